package com.uber.autodispose.android.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import autodispose.LifecycleScopeProvider;
import autodispose.OutsideScopeException;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class AndroidLifecycleScopeProvider implements LifecycleScopeProvider<Lifecycle.Event> {

    /** Maps each lifecycle event to the event that ends it. */
    private static final Function<Lifecycle.Event, Lifecycle.Event> c =
            new Function<Lifecycle.Event, Lifecycle.Event>() {
                @Override
                public Lifecycle.Event apply(Lifecycle.Event lastEvent) throws Exception {
                    // With the default mapping, ON_PAUSE ends at ON_STOP, not ON_DESTROY.
                    switch (lastEvent) {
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
        return from(lifecycle, c);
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
                new c_2(event));
    }

    /** Creates an instance for a given {@link Lifecycle} with a custom mapping. */
    public static AndroidLifecycleScopeProvider from(
            Lifecycle lifecycle,
            Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents) {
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

    private final LifecycleEventsObservable b_4;

    private final Function<Lifecycle.Event, Lifecycle.Event> a;

    private AndroidLifecycleScopeProvider(
            Lifecycle lifecycle,
            Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents) {
        // Each instance owns one observable over its lifecycle, and lifecycle() hands out that same object
        // every time.
        this.b_4 = new LifecycleEventsObservable(lifecycle);
        this.a = correspondingEvents;
    }

    @Override
    public Function<Lifecycle.Event, Lifecycle.Event> correspondingEvents() {
        return a;
    }

    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return b_4;
    }

    @Override
    public Lifecycle.Event currentEvent() {
        // backfillEvents() is called on the observable before getValue() is read.
        b_4.backfillEvents();
        return b_4.getValue();
    }

    /** Always returns the event it was created with. */
    private static class c_2 implements Function<Lifecycle.Event, Lifecycle.Event> {
        private final Lifecycle.Event a;

        c_2(Lifecycle.Event event) {
            this.a = event;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event event) throws Exception {
            // The incoming event is ignored.
            return a;
        }
    }
}
