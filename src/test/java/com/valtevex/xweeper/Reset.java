package com.valtevex.xweeper;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import app.billing.SettingsStore;

/**
 * Robolectric keeps static fields between tests: forget the settings singleton of the previous
 * test, and let this test's application take a new one on its next getSettings().
 */
public final class Reset {

    private Reset() {
    }

    public static void settings() throws Exception {
        set(SettingsStore.class, null, "instance");
        JunkCleaner app = (JunkCleaner) RuntimeEnvironment.getApplication();
        set(JunkCleaner.class, app, "settings");
        set(JunkCleaner.class, app, "alarmScheduler");
    }

    private static void set(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, null);
    }
}
