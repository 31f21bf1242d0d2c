/*
 * Stand-in for Google Analytics' hit builders: each builds the map of fields that a Tracker logs.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds maps keyed by plain names such as "type" and "category", where Google Analytics' builders
 * use Measurement Protocol keys such as "&t" and "&ec".
 */
public class HitBuilders {
    protected static class HitBuilder<T extends HitBuilder> {
        protected final Map<String, String> mFields = new HashMap<>();

        @SuppressWarnings("unchecked")
        protected T set(String key, String value) {
            mFields.put(key, value);
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mFields);
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("type", "event");
        }

        public EventBuilder setCategory(String category) {
            return set("category", category);
        }

        public EventBuilder setAction(String action) {
            return set("action", action);
        }
    }

    public static class ExceptionBuilder extends HitBuilder<ExceptionBuilder> {
        public ExceptionBuilder() {
            set("type", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            return set("description", description);
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            return set("fatal", String.valueOf(fatal));
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("type", "screenview");
        }
    }
}
