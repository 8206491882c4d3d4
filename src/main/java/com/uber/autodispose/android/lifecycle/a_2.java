package com.uber.autodispose.android.lifecycle;

import android.arch.lifecycle.d_2;
import android.arch.lifecycle.f_2;

import autodispose.u;
import autodispose.w;

import e.a.b0;
import e.a.x0.o;

public final class a_2 implements w<d_2.a_2> {

    /** Maps each lifecycle event to the event that ends it. */
    private static final o<d_2.a_2, d_2.a_2> c =
            new o<d_2.a_2, d_2.a_2>() {
                @Override
                public d_2.a_2 a(d_2.a_2 lastEvent) throws Exception {
                    // With the default mapping, ON_PAUSE ends at ON_STOP, not ON_DESTROY.
                    switch (lastEvent) {
                        case ON_CREATE:
                            return d_2.a_2.ON_DESTROY;
                        case ON_START:
                            return d_2.a_2.ON_STOP;
                        case ON_RESUME:
                            return d_2.a_2.ON_PAUSE;
                        case ON_PAUSE:
                            return d_2.a_2.ON_STOP;
                        // Any other event, such as one at or after ON_STOP, has nothing left to
                        // end, so u is thrown.
                        default:
                            throw new u(
                                    "Lifecycle has ended! Last event was " + lastEvent);
                    }
                }
            };

    /** Creates an instance for a given {@link d_2} with the default end events. */
    public static a_2 d(d_2 lifecycle) {
        return f(lifecycle, c);
    }

    /**
     * Creates an instance for a given {@link d_2} whose end event is always the given event.
     */
    public static a_2 e(
            d_2 lifecycle, final d_2.a_2 event) {
        // The end event is fixed, so, unlike the default mapping, this one never throws for a late
        // start event.
        return f(
                lifecycle,
                new c_2(event));
    }

    /** Creates an instance for a given {@link d_2} with a custom mapping. */
    public static a_2 f(
            d_2 lifecycle,
            o<d_2.a_2, d_2.a_2> correspondingEvents) {
        return new a_2(lifecycle, correspondingEvents);
    }

    /** Creates an instance for a given {@link f_2} with the default end events. */
    public static a_2 g(f_2 owner) {
        // The owner-based factories only unwrap getLifecycle() and delegate to the d_2-based ones.
        return d(owner.getLifecycle());
    }

    /**
     * Creates an instance for a given {@link f_2} whose end event is always the given event.
     */
    public static a_2 h(
            f_2 owner, final d_2.a_2 event) {
        return e(owner.getLifecycle(), event);
    }

    /** Creates an instance for a given {@link f_2} with a custom mapping. */
    public static a_2 i(
            f_2 owner, o<d_2.a_2, d_2.a_2> correspondingEvents) {
        return f(owner.getLifecycle(), correspondingEvents);
    }

    private final LifecycleEventsObservable b_4;

    private final o<d_2.a_2, d_2.a_2> a;

    private a_2(
            d_2 lifecycle,
            o<d_2.a_2, d_2.a_2> correspondingEvents) {
        // Each instance owns one observable over its lifecycle, and c() hands out that same object
        // every time.
        this.b_4 = new LifecycleEventsObservable(lifecycle);
        this.a = correspondingEvents;
    }

    @Override
    public o<d_2.a_2, d_2.a_2> b() {
        return a;
    }

    @Override
    public b0<d_2.a_2> c() {
        return b_4;
    }

    @Override
    public d_2.a_2 a() {
        // c() is called on the observable before e() is read.
        b_4.c();
        return b_4.e();
    }

    /** Always returns the event it was created with. */
    private static class c_2 implements o<d_2.a_2, d_2.a_2> {
        private final d_2.a_2 a;

        c_2(d_2.a_2 event) {
            this.a = event;
        }

        @Override
        public d_2.a_2 a(d_2.a_2 event) throws Exception {
            // The incoming event is ignored.
            return a;
        }
    }
}
