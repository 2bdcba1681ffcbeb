// Stand-in for FML's FMLClientSetupEvent: the client set-up step on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
