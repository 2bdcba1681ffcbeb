/*
 * Runs the mod's ironsepicspellslingers commands as a player and checks their replies, chat
 * colour, argument errors and permission gate. It also checks their effect on the arcane effect
 * state: applying, clearing and listing sickness and nullification entries, and switching debug
 * output and categories. TestHost.run returns the feedback lines a command produced, so assertions
 * compare exact text.
 */
package com.branovia.forge;

import static org.junit.jupiter.api.Assertions.*;

import com.branovia.forge.init.ModEffects;
import com.branovia.forge.util.ArcaneEffectState;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

class CommandsTest {
    private static final String ROOT = "ironsepicspellslingers ";
    private static final SchoolType FIRE = SchoolRegistry.getSchool(new ResourceLocation("irons_spellbooks", "fire"));
    private static final SchoolType ICE = SchoolRegistry.getSchool(new ResourceLocation("irons_spellbooks", "ice"));

    @Test
    void sicknessAppliesStateAndEffectWithGreenFeedback() {
        ServerPlayer dev = TestHost.startWithPlayer("SickDev");
        Mob mob = TestHost.mob(dev, 2);
        int before = dev.getMessages().size();
        // Targets the mob by UUID; level 3 maps to amplifier 2, and power 1.5 is echoed with two
        // decimals.
        List<String> out = TestHost.run(dev, ROOT + "effect sickness " + mob.m_20148_() + " irons_spellbooks:fire 30 3 1.5");
        assertEquals(List.of("Applied Spell Sickness to Zombie | school=irons_spellbooks:fire | duration=30s | level=3 | amplifier=2 | power=1.50"), out);
        assertEquals(ChatFormatting.GREEN.getColor(), dev.getMessages().get(before).m_7383_().m_131135_().m_131265_());
        assertTrue(ArcaneEffectState.hasSickness(mob, FIRE));
        assertFalse(ArcaneEffectState.hasSickness(mob, ICE));
        // 30 seconds become 30 × 20 = 600 ticks on the base effect.
        assertEquals(600, mob.m_21124_(ModEffects.getSicknessEffect()).m_19557_());
        // Level and power may be left out, @s targets the sender, and infinite is accepted as a
        // duration.
        TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:ice infinite");
        assertTrue(ArcaneEffectState.hasSickness(dev, ICE));
    }

    @Test
    void sicknessErrors() {
        ServerPlayer dev = TestHost.startWithPlayer("ErrDev");
        ItemEntity item = EntityType.ITEM.create(dev.m_9236_());
        dev.m_9236_().m_7967_(item);
        assertEquals(List.of("Unknown school: irons_spellbooks:earth"), TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:earth 10"));
        assertEquals(List.of("Duration must be positive."), TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:fire 0"));
        assertEquals(List.of("Duration must be positive."), TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:fire -5"));
        assertEquals(List.of("Duration must be a positive integer or 'infinite'."), TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:fire soon"));
        // The item entity is found by UUID but rejected because it is not living.
        assertEquals(List.of("Target must be a living entity."), TestHost.run(dev, ROOT + "effect sickness " + item.m_20148_() + " irons_spellbooks:fire 10"));
        // A level below 1 and a power above 2.0 are caught by the argument parser, hence its own
        // wording.
        assertEquals("Integer must not be less than 1, found 0", TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:fire 10 0").get(0));
        assertEquals("Float must not be more than 2.0, found 2.5", TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:fire 10 1 2.5").get(0));
        assertFalse(ArcaneEffectState.hasSickness(dev, FIRE));
        // At permission level 0 the command is not offered, so parsing fails as an unknown
        // command, and no fire entry appears.
        dev.setPermissionLevel(0);
        assertEquals("Unknown or incomplete command, see below for error", TestHost.run(dev, ROOT + "effect sickness @s irons_spellbooks:fire 10").get(0));
        assertFalse(ArcaneEffectState.hasSickness(dev, FIRE));
    }

    @Test
    void nullificationClearAndStatus() {
        ServerPlayer dev = TestHost.startWithPlayer("NullDev");
        assertEquals("No entity was found", TestHost.run(dev, ROOT + "effect nullification Ghost all 10").get(0));
        TestHost.run(dev, ROOT + "effect nullification NullDev all 10");
        TestHost.run(dev, ROOT + "effect nullification NullDev irons_spellbooks:ice 20");
        TestHost.run(dev, ROOT + "effect sickness NullDev irons_spellbooks:fire 30 2");
        assertTrue(ArcaneEffectState.hasNullification(dev, FIRE), "all schools");
        assertTrue(dev.m_21023_(ModEffects.getNullificationEffect()));
        List<String> status = TestHost.run(dev, ROOT + "effect status NullDev");
        // All-schools nullification, ice nullification and fire sickness each give one live line.
        assertEquals(3, status.stream().filter(line -> line.contains("remaining=")).count(), String.join("\n", status));

        assertEquals(List.of("Unknown family: curse"), TestHost.run(dev, ROOT + "effect clear NullDev curse"));
        // Clearing one family leaves the other intact, and clearing all leaves no nullification
        // entries.
        assertEquals(List.of("Cleared sickness effect state from NullDev"), TestHost.run(dev, ROOT + "effect clear NullDev sickness"));
        assertFalse(ArcaneEffectState.hasSickness(dev, FIRE));
        assertTrue(ArcaneEffectState.hasNullification(dev, ICE));
        TestHost.run(dev, ROOT + "effect clear NullDev all");
        assertEquals(0, ArcaneEffectState.getActiveNullificationCount(dev));
        assertTrue(TestHost.run(dev, ROOT + "effect status NullDev").stream().noneMatch(line -> line.contains("remaining=")));
    }

    @Test
    void debuggingSessionsAndDebugLines() {
        ServerPlayer dev = TestHost.startWithPlayer("DebugDev");
        assertEquals(List.of("Unknown output mode: loud"), TestHost.run(dev, ROOT + "debugging output loud"));
        // Output mode names ignore case, while the category must be lower case and the subcategory
        // may be upper case.
        assertEquals(List.of("Debug output mode set to chat"), TestHost.run(dev, ROOT + "debugging output CHAT"));
        assertEquals(List.of("Unknown category: EFFECT"), TestHost.run(dev, ROOT + "debugging EFFECT effect_execution true"));
        assertEquals(List.of("Debug effect_execution set to true"), TestHost.run(dev, ROOT + "debugging effect EFFECT_EXECUTION true"));
        assertEquals(List.of("Debug output: chat", "effect: effect_execution"), TestHost.run(dev, ROOT + "debugging status"));

        TestHost.run(dev, ROOT + "effect sickness DebugDev irons_spellbooks:fire 10");
        int before = dev.getMessages().size();
        // Within 16 ticks the enabled effect_execution category posts a tagged line to the
        // player's chat.
        TestHost.tick(dev, 16);
        assertTrue(dev.getMessages().subList(before, dev.getMessages().size()).stream()
                .anyMatch(line -> line.getString().startsWith("[effect/effect_execution] target=DebugDev")));

        assertEquals(List.of("All debug subcategories disabled."), TestHost.run(dev, ROOT + "debugging off_all"));
        assertEquals(List.of("Debug output: chat", "effect: (none)"), TestHost.run(dev, ROOT + "debugging status"));

        List<Component> console = new ArrayList<>();
        // A source with no entity, at permission level 4, collects replies into a list, and the
        // status command still demands a player.
        dev.m_20194_().getCommands().performPrefixedCommand(
                new CommandSourceStack(console::add, null, dev.serverLevel(), dev.m_20194_(), 4), ROOT + "debugging status");
        assertEquals("This command must be run by a player.", console.get(0).getString());
    }
}
