// Stand-in for FML's FMLCommonSetupEvent: the common set-up step on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
