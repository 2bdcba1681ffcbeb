// Stand-in for Forge's ForgeConfigSpec: typed config values with defaults, read from a TOML file (night-config).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = List.copyOf(values);
        this.comments = Map.copyOf(comments);
    }

    // Reads the TOML file when it exists; each value absent, of the wrong type or out of range keeps its default.
    public void load(Path file) {
        // A missing file just leaves every default in place here, whereas Forge's config handling
        // writes a new file holding the defaults and saves corrected values back to it.
        if (!Files.isRegularFile(file)) {
            acceptConfig(null);
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            acceptConfig(new TomlParser().parse(reader));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void acceptConfig(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) value.accept(config == null ? null : config.get(value.path));
        loaded = true;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            takeComment(List.copyOf(currentPath));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements from " + currentPath);
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(fullPath(path), defaultValue, raw -> type.isInstance(raw) ? raw : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // One element that fails the validator makes the whole list fall back to its default
            // here, whereas Forge's correction removes only the failing elements.
            return add(new ConfigValue<List<? extends T>>(fullPath(path), List.copyOf(defaultValue),
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator) ? List.copyOf(list) : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values, comments);
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            takeComment(full);
            return List.copyOf(full);
        }

        private void takeComment(List<String> path) {
            if (pendingComment != null) comments.put(path, pendingComment);
            pendingComment = null;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Function<Object, Object> reader;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Function<Object, Object> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.reader = reader;
        }

        @SuppressWarnings("unchecked")
        void accept(Object raw) {
            Object read = raw == null ? null : reader.apply(raw);
            value = read == null ? defaultValue : (T) read;
        }

        @Override
        public T get() {
            return value == null ? defaultValue : value;
        }

        public void set(T newValue) {
            // Only changes the value held in memory, whereas Forge's set writes the new value into
            // the loaded config.
            value = newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean ? raw : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            // An out-of-range number falls back to the default here, whereas Forge's range
            // correction clamps it to min or max.
            super(path, defaultValue, raw -> (raw instanceof Integer || raw instanceof Long)
                    && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number number
                    && number.doubleValue() >= min && number.doubleValue() <= max ? number.doubleValue() : null);
        }
    }
}
