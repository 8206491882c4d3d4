/*
 * Turns an Android Lifecycle into an RxJava Observable of its events, and keeps the latest event
 * in a BehaviorSubject so it can be read at once. Each subscription registers its own
 * ArchLifecycleObserver. That observer writes every event to the shared subject, then to its
 * subscriber, and unregisters itself when disposed. backfillEvents fills the subject from the
 * lifecycle's current state, so a caller can read a last event without waiting for one.
 */
package com.uber.autodispose.android.lifecycle;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The events of a Lifecycle. A subscriber gets the events up to the current state (the registry
 * replays them when it registers), then each event as the lifecycle moves, until it disposes.
 */
class LifecycleEventsObservable extends Observable<Lifecycle.Event> {

    private final Lifecycle lifecycle;
    /**
     * Nothing subscribes to this subject here. It only stores the last event, so values pushed
     * into it reach no subscriber.
     */
    private final BehaviorSubject<Lifecycle.Event> eventsObservable = BehaviorSubject.create();

    LifecycleEventsObservable(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /** The last event seen, or null before backfillEvents or any event. */
    Lifecycle.Event getValue() {
        return eventsObservable.getValue();
    }

    /** Sets the last event to the one that brought the lifecycle to its current state. */
    void backfillEvents() {
        Lifecycle.Event event;
        // INITIALIZED counts as ON_CREATE. DESTROYED falls to the default and gives ON_DESTROY,
        // which the default mapping of AndroidLifecycleScopeProvider rejects with
        // OutsideScopeException.
        switch (lifecycle.getCurrentState()) {
            case INITIALIZED:
            case CREATED:
                event = Lifecycle.Event.ON_CREATE;
                break;
            case STARTED:
                event = Lifecycle.Event.ON_START;
                break;
            case RESUMED:
                event = Lifecycle.Event.ON_RESUME;
                break;
            default:
                event = Lifecycle.Event.ON_DESTROY;
                break;
        }
        eventsObservable.onNext(event);
    }

    @Override
    protected void subscribeActual(Observer<? super Lifecycle.Event> observer) {
        ArchLifecycleObserver archObserver = new ArchLifecycleObserver(lifecycle, observer, eventsObservable);
        // The subscriber gets its Disposable before registration, so it can dispose while the
        // registry replays the events up to the current state.
        observer.onSubscribe(archObserver);
        lifecycle.addObserver(archObserver);
        // If the subscriber disposed during that replay, the observer is removed again once
        // addObserver has finished, so it does not stay registered.
        if (archObserver.isDisposed()) {
            lifecycle.removeObserver(archObserver);
        }
    }

    static final class ArchLifecycleObserver extends MainThreadDisposable implements GenericLifecycleObserver {
        private final Lifecycle lifecycle;
        private final Observer<? super Lifecycle.Event> observer;
        private final BehaviorSubject<Lifecycle.Event> eventsObservable;

        ArchLifecycleObserver(Lifecycle lifecycle, Observer<? super Lifecycle.Event> observer,
                BehaviorSubject<Lifecycle.Event> eventsObservable) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            this.eventsObservable = eventsObservable;
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs onDispose on the main thread, so the lifecycle is always
            // changed there.
            lifecycle.removeObserver(this);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // Events that arrive after disposal change neither the subject nor the subscriber.
            if (isDisposed()) {
                return;
            }
            // The subject is updated before the subscriber is called, so a currentEvent() read
            // inside the subscriber's onNext already sees this event.
            eventsObservable.onNext(event);
            observer.onNext(event);
        }
    }
}
