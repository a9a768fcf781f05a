// Stand-in for NeoForge's config spec. It writes no file, so comments are dropped.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();

    // A missing or disallowed value (read gives null) gives the default. List entries that fail
    // their validator are dropped.
    public void load(Config file) {
        for (ConfigValue<?> value : values) value.load(file);
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();

        public Builder comment(String... lines) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, raw -> raw instanceof Boolean value ? value : null);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElement, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), path, defaultValue,
                    raw -> raw instanceof List<?> list ? (List<T>) list.stream().filter(elementValidator).toList() : null);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T defaultValue, Function<Object, T> read) {
            value.read = file -> Optional.ofNullable(file.get(path)).map(read).orElse(defaultValue);
            spec.values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> {
        Function<Config, T> read;
        private T value;

        /**
         * Before load this gives null; NeoForge's get throws IllegalStateException when the config
         * is not loaded.
         */
        public T get() {
            return value;
        }

        void load(Config file) {
            value = read.apply(file);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
