/*
 * Registers an operator command tree and turns each subcommand into a call on the arcane effect
 * state or on a player's debug settings. The Forge command event hands the dispatcher to register,
 * whose branches parse arguments and call one private handler each. Handlers validate first
 * (target, player source, school, duration), report any failure to the source and return 0; only
 * then do they change state, send green feedback and return 1. Effect commands work on any living
 * entity, while debugging commands key settings by the executing player's UUID and so need a
 * player source.
 */
package com.branovia.forge.debug;

import com.branovia.forge.init.ModEffects;
import com.branovia.forge.util.ArcaneEffectScaling;
import com.branovia.forge.util.ArcaneEffectState;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The class-level subscriber annotation is what makes the static onRegisterCommands below a
 * listener, with no explicit registration call.
 */
@Mod.EventBusSubscriber(modid = "irons_epic_spell_slingers")
public final class DebugCommands {
    /**
     * Root literal of every command here, e.g. 'ironsepicspellslingers effect status <target>'.
     */
    private static final String ROOT = "ironsepicspellslingers";

    private DebugCommands() {}

    /**
     * Only forwards the event's dispatcher, so register can also be called directly with any
     * dispatcher.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Builds the whole tree in one call. Brigadier runs the executes of the node where the input
     * ends, so optional trailing arguments are nested nodes, each with its own executes: 'sickness
     * <target> <school> <seconds>' uses level 1 and power 1.0, adding <level> keeps power 1.0, and
     * adding <power_scale> supplies both.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires predicate on the root covers every branch below, so a source that fails the
        // check with argument 2 can neither see nor run any subcommand.
        dispatcher.register(
            Commands.m_82127_(ROOT)
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("effect")
                    .then(Commands.m_82127_("sickness")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                            .then(Commands.m_82129_("school", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // School completions are hints only: any resource location
                                    // parses here, and resolveSchool rejects unregistered ones at
                                    // execution.
                                    suggestSchools(builder);
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("seconds", StringArgumentType.word())
                                    .suggests((context, builder) -> {
                                        // Seconds is a plain word rather than an integer argument
                                        // so that it can hold a number or 'infinite'; these
                                        // suggestions do not restrict input, and
                                        // parseDurationTicks does all the checking.
                                        builder.suggest("10");
                                        builder.suggest("30");
                                        builder.suggest("60");
                                        builder.suggest("infinite");
                                        return builder.buildFuture();
                                    })
                                    .executes(context -> applySickness(
                                        context.getSource(),
                                        EntityArgument.m_91452_(context, "target"),
                                        ResourceLocationArgument.m_107011_(context, "school"),
                                        StringArgumentType.getString(context, "seconds"),
                                        1,
                                        1.0F
                                    ))
                                    .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, 4))
                                        .executes(context -> applySickness(
                                            context.getSource(),
                                            EntityArgument.m_91452_(context, "target"),
                                            ResourceLocationArgument.m_107011_(context, "school"),
                                            StringArgumentType.getString(context, "seconds"),
                                            IntegerArgumentType.getInteger(context, "level"),
                                            1.0F
                                        ))
                                        .then(Commands.m_82129_("power_scale", FloatArgumentType.floatArg(1.0F, 2.0F))
                                            .executes(context -> applySickness(
                                                context.getSource(),
                                                EntityArgument.m_91452_(context, "target"),
                                                ResourceLocationArgument.m_107011_(context, "school"),
                                                StringArgumentType.getString(context, "seconds"),
                                                IntegerArgumentType.getInteger(context, "level"),
                                                FloatArgumentType.getFloat(context, "power_scale")
                                            ))
                                        )
                                    )
                                )
                            )
                        )
                    )
                    .then(Commands.m_82127_("nullification")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                            .then(Commands.m_82127_("all")
                                .then(Commands.m_82129_("seconds", StringArgumentType.word())
                                    .suggests((context, builder) -> {
                                        // The 'all' literal sits beside the <school> argument; its
                                        // executes passes a null school with allSchools=true, so
                                        // applyNullification never resolves a school on this path.
                                        builder.suggest("10");
                                        builder.suggest("30");
                                        builder.suggest("60");
                                        builder.suggest("infinite");
                                        return builder.buildFuture();
                                    })
                                    .executes(context -> applyNullification(
                                        context.getSource(),
                                        EntityArgument.m_91452_(context, "target"),
                                        null,
                                        true,
                                        StringArgumentType.getString(context, "seconds")
                                    ))
                                )
                            )
                            .then(Commands.m_82129_("school", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> {
                                    // Same completions as the sickness branch; this path passes
                                    // allSchools=false, so the parsed id must resolve to a
                                    // registered school.
                                    suggestSchools(builder);
                                    return builder.buildFuture();
                                })
                                .then(Commands.m_82129_("seconds", StringArgumentType.word())
                                    .suggests((context, builder) -> {
                                        // Duration follows the same rules as for sickness: a
                                        // positive whole number of seconds or 'infinite'.
                                        builder.suggest("10");
                                        builder.suggest("30");
                                        builder.suggest("60");
                                        builder.suggest("infinite");
                                        return builder.buildFuture();
                                    })
                                    .executes(context -> applyNullification(
                                        context.getSource(),
                                        EntityArgument.m_91452_(context, "target"),
                                        ResourceLocationArgument.m_107011_(context, "school"),
                                        false,
                                        StringArgumentType.getString(context, "seconds")
                                    ))
                                )
                            )
                        )
                    )
                    .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                            .then(Commands.m_82129_("family", StringArgumentType.word())
                                .suggests((context, builder) -> {
                                    // Family is a free word, so other words parse fine and are
                                    // rejected afterwards by clearEffects, whose match is
                                    // case-sensitive.
                                    builder.suggest("sickness");
                                    builder.suggest("nullification");
                                    builder.suggest("all");
                                    return builder.buildFuture();
                                })
                                .executes(context -> clearEffects(
                                    context.getSource(),
                                    EntityArgument.m_91452_(context, "target"),
                                    StringArgumentType.getString(context, "family")
                                ))
                            )
                        )
                    )
                    .then(Commands.m_82127_("status")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                            .executes(context -> showEffectStatus(
                                context.getSource(),
                                EntityArgument.m_91452_(context, "target")
                            ))
                        )
                    )
                )
                .then(Commands.m_82127_("debugging")
                    .then(Commands.m_82127_("output")
                        .then(Commands.m_82129_("mode", StringArgumentType.word())
                            .suggests((context, builder) -> {
                                // Completions come from the enum ids, so they follow the declared
                                // modes; setOutputMode accepts any letter case through fromId.
                                for (DebugOutputMode mode : DebugOutputMode.values()) {
                                    builder.suggest(mode.id());
                                }
                                return builder.buildFuture();
                            })
                            .executes(context -> setOutputMode(context.getSource(), StringArgumentType.getString(context, "mode")))
                        )
                    )
                    .then(Commands.m_82127_("status")
                        .executes(context -> showStatus(context.getSource()))
                    )
                    .then(Commands.m_82127_("off_all")
                        .executes(context -> clearAll(context.getSource()))
                    )
                    .then(Commands.m_82129_("category", StringArgumentType.word())
                        .suggests((context, builder) -> {
                            // This category argument is a sibling of the literals output, status
                            // and off_all; Brigadier prefers a matching literal over an argument,
                            // so those words are never read as a category.
                            for (DebugCategory category : DebugCategory.values()) {
                                builder.suggest(category.id());
                            }
                            return builder.buildFuture();
                        })
                        .then(Commands.m_82129_("subcategory", StringArgumentType.word())
                            .suggests((context, builder) -> {
                                // Uses the category already typed in this input to narrow
                                // completions, e.g. 'effect' offers effect_registration,
                                // effect_application and effect_execution; an id that matches no
                                // category exactly offers nothing.
                                String categoryId = StringArgumentType.getString(context, "category");
                                for (DebugSubcategory subcategory : DebugSubcategory.values()) {
                                    if (subcategory.category().id().equals(categoryId)) {
                                        builder.suggest(subcategory.id());
                                    }
                                }
                                return builder.buildFuture();
                            })
                            .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(context -> {
                                    // BoolArgumentType has already parsed the last word, so only
                                    // true or false reach setSubcategory.
                                    return setSubcategory(
                                        context.getSource(),
                                        StringArgumentType.getString(context, "category"),
                                        StringArgumentType.getString(context, "subcategory"),
                                        BoolArgumentType.getBool(context, "enabled")
                                    );
                                })
                            )
                        )
                    )
                )
        );
    }

    /**
     * Stores the caller's output mode. Because the mode is keyed by the player's UUID, a source
     * without a player is refused first; an unknown word, e.g. 'file', returns 0 and leaves the
     * stored mode unchanged.
     */
    private static int setOutputMode(CommandSourceStack source, String rawMode) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        // fromId lowercases first, so 'CHAT' and 'chat' both select CHAT.
        DebugOutputMode mode = DebugOutputMode.fromId(rawMode).orElse(null);
        if (mode == null) {
            source.m_81352_(Component.m_237113_("Unknown output mode: " + rawMode));
            return 0;
        }

        // Stored against the UUID, so later dispatches to this player use the new mode until it is
        // changed again.
        DebugSessionManager.setOutputMode(player.m_20148_(), mode);
        source.m_288197_(() -> Component.m_237113_("Debug output mode set to " + mode.id()).m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Applies Spell Sickness for one school to a living target. Checks run target, then school,
     * then duration, and the first failure returns 0 with its own message. The level, limited to
     * 1–4 by the argument, is turned into an amplifier; the amplifier, duration and power scale go
     * to ArcaneEffectState, and a mob effect for the same tick count is added alongside.
     */
    private static int applySickness(CommandSourceStack source, Entity entity, ResourceLocation schoolId, String secondsArg, int level, float powerScale) {
        LivingEntity target = requireLivingEntity(source, entity);
        if (target == null) {
            return 0;
        }

        // School is checked before duration here, so an unknown school is reported even if the
        // seconds word is also bad.
        SchoolType school = resolveSchool(source, schoolId);
        if (school == null) {
            return 0;
        }

        // A result of -1 means parseDurationTicks already sent its error; '30' arrives as 600
        // ticks.
        int durationTicks = parseDurationTicks(source, secondsArg);
        if (durationTicks <= 0) {
            return 0;
        }

        // ArcaneEffectScaling.sicknessAmplifier turns the 1–4 level into the amplifier shown in
        // the feedback.
        int amplifier = ArcaneEffectScaling.sicknessAmplifier(level);
        ArcaneEffectState.applySickness(target, school, durationTicks, amplifier, powerScale);
        // The added mob effect always has amplifier 0; in this method the level-derived amplifier
        // goes only to ArcaneEffectState.
        target.m_7292_(new MobEffectInstance(ModEffects.getSicknessEffect(), durationTicks, 0));
        // Durations near the "infinite" tick value are shown as infinite
        String durationLabel = durationTicks >= 536869911 ? "infinite" : secondsArg + "s";
        // Feedback echoes the inputs: level as typed, the derived amplifier, and power with two
        // decimals under Locale.ROOT, so 1.5 prints as 1.50 whatever the server locale.
        source.m_288197_(
            () -> Component.m_237113_(
                "Applied Spell Sickness to " + target.m_7755_().getString()
                    + " | school=" + school.getId()
                    + " | duration=" + durationLabel
                    + " | level=" + level
                    + " | amplifier=" + amplifier
                    + " | power=" + String.format(Locale.ROOT, "%.2f", powerScale)
            ).m_130940_(ChatFormatting.GREEN),
            false
        );
        return 1;
    }

    /**
     * Applies Spell Nullification to every school or to one. Target and duration are checked
     * first; only the single-school path calls resolveSchool. Both paths record the state in
     * ArcaneEffectState and add a mob effect with amplifier 0 for the same duration.
     */
    private static int applyNullification(CommandSourceStack source, Entity entity, @Nullable ResourceLocation schoolId, boolean allSchools, String secondsArg) {
        LivingEntity target = requireLivingEntity(source, entity);
        if (target == null) {
            return 0;
        }

        int durationTicks = parseDurationTicks(source, secondsArg);
        if (durationTicks <= 0) {
            return 0;
        }

        if (allSchools) {
            // This branch returns below, so the single-school code never runs with the null school
            // id the 'all' command passes.
            ArcaneEffectState.applyAllSchoolNullification(target, durationTicks);
            target.m_7292_(new MobEffectInstance(ModEffects.getNullificationEffect(), durationTicks, 0));
            // Uses the same infinite threshold as applySickness; any other duration echoes the
            // typed seconds, e.g. '60s'.
            source.m_288197_(() -> Component.m_237113_(
                "Applied Spell Nullification to " + target.m_7755_().getString()
                    + " | school=all"
                    + " | duration=" + (durationTicks >= 536869911 ? "infinite" : secondsArg + "s")
            ).m_130940_(ChatFormatting.GREEN), false);
            return 1;
        }

        SchoolType school = resolveSchool(source, schoolId);
        if (school == null) {
            return 0;
        }

        ArcaneEffectState.applyNullification(target, school, durationTicks);
        target.m_7292_(new MobEffectInstance(ModEffects.getNullificationEffect(), durationTicks, 0));
        source.m_288197_(
            () -> Component.m_237113_(
                "Applied Spell Nullification to " + target.m_7755_().getString()
                    + " | school=" + school.getId()
                    + " | duration=" + (durationTicks >= 536869911 ? "infinite" : secondsArg + "s")
            ).m_130940_(ChatFormatting.GREEN),
            false
        );
        return 1;
    }

    /**
     * Clears one family of effect state from a living target. The switch matches exact words, so
     * 'Sickness' falls to the default branch and returns 0 with nothing cleared. This method
     * removes no mob effect itself; clearing goes through the ArcaneEffectState calls.
     */
    private static int clearEffects(CommandSourceStack source, Entity entity, String family) {
        LivingEntity target = requireLivingEntity(source, entity);
        if (target == null) {
            return 0;
        }

        switch (family) {
            case "sickness" -> ArcaneEffectState.clearSickness(target);
            case "nullification" -> ArcaneEffectState.clearNullification(target);
            case "all" -> ArcaneEffectState.clearAll(target);
            default -> {
                source.m_81352_(Component.m_237113_("Unknown family: " + family));
                return 0;
            }
        }

        // Reached only after a recognised family, so the message names the family that was
        // cleared.
        source.m_288197_(() -> Component.m_237113_("Cleared " + family + " effect state from " + target.m_7755_().getString()).m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Sends each line from ArcaneEffectState.buildStatusLines as its own feedback message, in list
     * order; it returns 1 even when there are no lines.
     */
    private static int showEffectStatus(CommandSourceStack source, Entity entity) {
        LivingEntity target = requireLivingEntity(source, entity);
        if (target == null) {
            return 0;
        }

        for (Component line : ArcaneEffectState.buildStatusLines(target)) {
            // The loop variable is effectively final for each pass, so each supplier captures its
            // own line.
            source.m_288197_(() -> line, false);
        }
        return 1;
    }

    /**
     * Toggles one debug subcategory for the caller after three checks: the category must match an
     * id exactly through parseCategory, the subcategory is matched in any case by fromId, and the
     * subcategory must belong to that category. 'effect EFFECT_EXECUTION true' passes all three
     * and enables effect_execution.
     */
    private static int setSubcategory(CommandSourceStack source, String rawCategory, String rawSubcategory, boolean enabled) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        DebugCategory category = parseCategory(rawCategory);
        if (category == null) {
            source.m_81352_(Component.m_237113_("Unknown category: " + rawCategory));
            return 0;
        }

        DebugSubcategory subcategory = DebugSubcategory.fromId(rawSubcategory).orElse(null);
        if (subcategory == null) {
            source.m_81352_(Component.m_237113_("Unknown subcategory: " + rawSubcategory));
            return 0;
        }

        // Rejects a real subcategory typed under a category it does not belong to.
        if (subcategory.category() != category) {
            source.m_81352_(Component.m_237113_("Subcategory " + rawSubcategory + " does not belong to category " + rawCategory));
            return 0;
        }

        // The changed-flag from setEnabled is ignored, so enabling an already enabled subcategory
        // still reports success.
        DebugSessionManager.setEnabled(player.m_20148_(), subcategory, enabled);
        source.m_288197_(() -> Component.m_237113_("Debug " + subcategory.id() + " set to " + enabled).m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Prints the caller's output mode, LOG if never set, then one line per category listing
     * enabled subcategory ids sorted by id, or '(none)'. With effect_execution and
     * effect_application on, the line reads 'effect: effect_application, effect_execution'.
     */
    private static int showStatus(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Debug output: " + DebugSessionManager.getOutputMode(player.m_20148_()).id()), false);

        // getEnabled hands back a copy, so streaming it here leaves the stored set untouched.
        EnumSet<DebugSubcategory> enabled = DebugSessionManager.getEnabled(player.m_20148_());
        for (DebugCategory category : DebugCategory.values()) {
            String values = enabled.stream()
                .filter(subcategory -> subcategory.category() == category)
                .sorted(Comparator.comparing(DebugSubcategory::id))
                .map(DebugSubcategory::id)
                .collect(Collectors.joining(", "));
            if (values.isEmpty()) {
                values = "(none)";
            }
            String line = category.id() + ": " + values;
            source.m_288197_(() -> Component.m_237113_(line), false);
        }
        return 1;
    }

    /**
     * Drops the caller's whole enabled set. The stored output mode is kept, so a subcategory
     * enabled later reports through the same mode.
     */
    private static int clearAll(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        DebugSessionManager.clear(player.m_20148_());
        source.m_288197_(() -> Component.m_237113_("All debug subcategories disabled.").m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Exact-match linear lookup; unlike the enums' fromId methods it does not lowercase, so
     * 'EFFECT' returns null.
     */
    private static DebugCategory parseCategory(String rawCategory) {
        for (DebugCategory category : DebugCategory.values()) {
            if (category.id().equals(rawCategory)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Effects and effect state need a LivingEntity; any other parsed entity, e.g. an item entity,
     * gets an error and null, which every caller turns into a return of 0.
     */
    @Nullable
    private static LivingEntity requireLivingEntity(CommandSourceStack source, Entity entity) {
        if (entity instanceof LivingEntity livingEntity) {
            return livingEntity;
        }
        source.m_81352_(Component.m_237113_("Target must be a living entity."));
        return null;
    }

    /**
     * Turns both a null id and an unregistered one into an error plus null; callers stop on null
     * without sending more, so each failure gets one message.
     */
    @Nullable
    private static SchoolType resolveSchool(CommandSourceStack source, @Nullable ResourceLocation schoolId) {
        if (schoolId == null) {
            source.m_81352_(Component.m_237113_("Invalid school id."));
            return null;
        }

        SchoolType school = SchoolRegistry.getSchool(schoolId);
        if (school == null) {
            source.m_81352_(Component.m_237113_("Unknown school: " + schoolId));
            return null;
        }

        return school;
    }

    /**
     * Converts the seconds word to ticks at 20 per second, e.g. '30' gives 600. 'infinite' in any
     * letter case returns ArcaneEffectState.DEBUG_INFINITE_TICKS. Zero, negatives and non-numbers
     * send an error and return -1, which callers catch with their durationTicks <= 0 check.
     */
    private static int parseDurationTicks(CommandSourceStack source, String rawDuration) {
        if ("infinite".equalsIgnoreCase(rawDuration)) {
            return ArcaneEffectState.DEBUG_INFINITE_TICKS;
        }

        try {
            int seconds = Integer.parseInt(rawDuration);
            if (seconds <= 0) {
                source.m_81352_(Component.m_237113_("Duration must be positive."));
                return -1;
            }
            return seconds * 20;
        } catch (NumberFormatException exception) {
            source.m_81352_(Component.m_237113_("Duration must be a positive integer or 'infinite'."));
            return -1;
        }
    }

    /**
     * Suggests each registered school's id as text; a null registry suggests nothing, and schools
     * without an id are skipped.
     */
    private static void suggestSchools(SuggestionsBuilder builder) {
        IForgeRegistry<SchoolType> registry = SchoolRegistry.REGISTRY.get();
        if (registry == null) {
            return;
        }
        for (SchoolType school : registry.getValues()) {
            if (school.getId() != null) {
                builder.suggest(school.getId().toString());
            }
        }
    }
}
