/*
 * Gives AutoDispose a scope tied to an Android Lifecycle. lifecycle() streams the lifecycle's
 * events. currentEvent() reports the event that brought the lifecycle to its present state.
 * correspondingEvents() maps that event to the one that ends the scope. Every factory, whether it
 * takes a Lifecycle or a LifecycleOwner and a default mapping, a fixed end event or a custom
 * function, ends in the private constructor.
 */
package com.uber.autodispose.android.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import autodispose.LifecycleScopeProvider;
import autodispose.OutsideScopeException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class AndroidLifecycleScopeProvider implements LifecycleScopeProvider<Lifecycle.Event> {

    /** Maps each lifecycle event to the event that ends it. */
    private static final Function<Lifecycle.Event, Lifecycle.Event> DEFAULT_CORRESPONDING_EVENTS =
            new Function<Lifecycle.Event, Lifecycle.Event>() {
                @Override
                public Lifecycle.Event apply(Lifecycle.Event lastEvent) throws Exception {
                    // With the default mapping, ON_PAUSE ends at ON_STOP, not ON_DESTROY.
                    switch (lastEvent) {
                        // The default mapping: ON_CREATE ends at ON_DESTROY, ON_START at ON_STOP,
                        // and ON_RESUME at ON_PAUSE.
                        case ON_CREATE:
                            return Lifecycle.Event.ON_DESTROY;
                        case ON_START:
                            return Lifecycle.Event.ON_STOP;
                        case ON_RESUME:
                            return Lifecycle.Event.ON_PAUSE;
                        case ON_PAUSE:
                            return Lifecycle.Event.ON_STOP;
                        // Any other event, such as one at or after ON_STOP, has nothing left to
                        // end, so OutsideScopeException is thrown.
                        default:
                            throw new OutsideScopeException(
                                    "Lifecycle has ended! Last event was " + lastEvent);
                    }
                }
            };

    /** Creates an instance for a given {@link Lifecycle} with the default end events. */
    public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle) {
        return from(lifecycle, DEFAULT_CORRESPONDING_EVENTS);
    }

    /**
     * Creates an instance for a given {@link Lifecycle} whose end event is always the given event.
     */
    public static AndroidLifecycleScopeProvider from(
            Lifecycle lifecycle, final Lifecycle.Event event) {
        // The end event is fixed, so, unlike the default mapping, this one never throws for a late
        // start event.
        return from(
                lifecycle,
                new UntilEventFunction(event));
    }

    /** Creates an instance for a given {@link Lifecycle} with a custom mapping. */
    public static AndroidLifecycleScopeProvider from(
            Lifecycle lifecycle,
            Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents) {
        // All six factories reach this call, and each returns a new provider with its own
        // observable.
        return new AndroidLifecycleScopeProvider(lifecycle, correspondingEvents);
    }

    /** Creates an instance for a given {@link LifecycleOwner} with the default end events. */
    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner) {
        // The owner-based factories only unwrap getLifecycle() and delegate to the Lifecycle-based ones.
        return from(owner.getLifecycle());
    }

    /**
     * Creates an instance for a given {@link LifecycleOwner} whose end event is always the given event.
     */
    public static AndroidLifecycleScopeProvider from(
            LifecycleOwner owner, final Lifecycle.Event event) {
        return from(owner.getLifecycle(), event);
    }

    /** Creates an instance for a given {@link LifecycleOwner} with a custom mapping. */
    public static AndroidLifecycleScopeProvider from(
            LifecycleOwner owner, Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents) {
        return from(owner.getLifecycle(), correspondingEvents);
    }

    private final LifecycleEventsObservable lifecycleObservable;

    /**
     * The same function is returned by correspondingEvents().
     */
    private final Function<Lifecycle.Event, Lifecycle.Event> boundaryResolver;

    private AndroidLifecycleScopeProvider(
            Lifecycle lifecycle,
            Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents) {
        // Each instance owns one observable over its lifecycle, and lifecycle() hands out that same object
        // every time.
        this.lifecycleObservable = new LifecycleEventsObservable(lifecycle);
        this.boundaryResolver = correspondingEvents;
    }

    @Override
    public Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents() {
        return boundaryResolver;
    }

    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return lifecycleObservable;
    }

    @Override
    public Lifecycle.Event currentEvent() {
        // backfillEvents() is called on the observable before getValue() is read.
        lifecycleObservable.backfillEvents();
        // Without the backfill, getValue() stays null until some subscriber has seen an event.
        // With it, a RESUMED lifecycle gives ON_RESUME, which the default mapping turns into
        // ON_PAUSE as the end event.
        return lifecycleObservable.getValue();
    }

    /** Always returns the event it was created with. */
    private static class UntilEventFunction implements Function<Lifecycle.Event, Lifecycle.Event> {
        /**
         * Fixed at construction, and returned for any event passed in, even one after ON_STOP.
         */
        private final Lifecycle.Event untilEvent;

        UntilEventFunction(Lifecycle.Event event) {
            this.untilEvent = event;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event event) throws Exception {
            // The incoming event is ignored.
            return untilEvent;
        }
    }
}
