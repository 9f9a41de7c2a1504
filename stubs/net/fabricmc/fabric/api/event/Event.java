// Stand-in for Fabric API's Event: listeners in the order registered, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class Event<T> {
    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);

    /** Builds an event whose invoker, made by combiner over the listeners, calls each of them. */
    public static <T> Event<T> create(Function<List<T>, T> combiner) {
        List<T> listeners = new ArrayList<>();
        Event<T> event = new Event<>() {
            @Override
            public void register(T listener) {
                listeners.add(listener);
            }
        };
        event.invoker = combiner.apply(listeners);
        return event;
    }
}
