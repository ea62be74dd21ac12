package com.dornebex.activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's event bus: fire hands an event to every subscriber registered at that moment.
 */
public class EventBus {

    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final List<Subscriber> mSubscribers = new CopyOnWriteArrayList<Subscriber>();

    public static EventBus get() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void fire(Object event) {
        for (Subscriber s : mSubscribers) {
            s.onEvent(event);
        }
    }
}
