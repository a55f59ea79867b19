/*
 * Resets the main-thread poster of the app's event bus through reflection, reaching the private
 * mainThreadPoster field of EventBus and the handlerActive field of the poster's type.
 */
package com.mellario.appstore;

import com.mellario.appstore.eventbus.BusProvider;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The app keeps state in statics, which outlive one Robolectric test: call
 * {@link #freeMainThreadBus} before each test, so onEventMainThread events arrive again (the bus's
 * main-thread poster may still wait for a message Robolectric dropped with the old looper queue).
 */
public final class AppStatics {

    public static void freeMainThreadBus() throws Exception {
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        Field active = poster.getType().getDeclaredField("handlerActive");
        active.setAccessible(true);
        // Works on the bus from BusProvider.get(), not on the EventBus default instance, and sets
        // the flag to false.
        active.set(poster.get(BusProvider.get()), false);
    }
}
