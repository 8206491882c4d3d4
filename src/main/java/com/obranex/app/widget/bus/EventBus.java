/*
 * Keeps a map from tag to a list of subjects, one per registration, changed under this object's
 * lock in register and unregister; post reads without the lock and relies on the concurrent map
 * and copy-on-write lists. Events are not stored, so an Observable gets only events posted after
 * it is subscribed.
 */
package com.obranex.app.widget.bus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's one event bus. Listeners register under a tag and get back an Observable; post(tag, event)
 * hands the event to every Observable registered under that tag at the time of the post, on the
 * posting thread. unregister (or remove) with the Observable that register (or observe) returned
 * ends that listener's deliveries.
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map<Object, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * type only sets the Observable's element type; the poster must send events of that type.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> register(Object tag, Class<T> type) {
        // A new subject per call, so two registrations under one tag both get every event;
        // toSerialized keeps onNext calls from different threads from overlapping.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        list.add(subject);
        // The cast is unchecked: an event of another type fails only when a subscriber uses it.
        return (Observable<T>) (Observable<?>) subject;
    }

    public <T> Observable<T> observe(Object tag, Class<T> type) {
        return register(tag, type);
    }

    public synchronized void unregister(Object tag, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null || observable == null) {
            return;
        }
        for (Subject<Object> subject : list) {
            // Matched by identity, so only the Observable register returned works; one derived
            // from it with operators never matches and stays registered.
            if (subject == observable) {
                // Removing while iterating is allowed because a copy-on-write list iterates over a
                // snapshot.
                list.remove(subject);
                subject.onComplete();
            }
        }
        // An emptied tag is dropped so the map keeps no tags without listeners.
        if (list.isEmpty()) {
            subjects.remove(tag);
        }
    }

    public void remove(Object tag, Observable<?> observable) {
        unregister(tag, observable);
    }

    public void post(Object tag, Object event) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            for (Subject<Object> subject : list) {
                subject.onNext(event);
            }
        }
    }

    /** Drops every registration; their Observables complete. */
    public void clear() {
        for (List<Subject<Object>> list : subjects.values()) {
            for (Subject<Object> subject : list) {
                subject.onComplete();
            }
        }
        subjects.clear();
    }
}
