/*
 * Static facade over EventBus.getDefault() for register, unregister and post.
 */
package com.td.common.utils.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers on, and posts events to, the default EventBus, so every poster reaches
 * every registered subscriber.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        // Each registered subscriber must be unregistered again, or the default bus keeps a
        // reference to it.
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
