/*
 * Plain JUnit on the EventBus singleton. listen registers an observable for a tag and subscribes a
 * collector into received; the tests post by tag and check what arrived. tearDown clears the bus
 * because its registrations outlive each test.
 */
package com.obranex.app.widget.bus;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import static org.junit.Assert.assertEquals;

public class EventBusTest {

    private final List<Object> received = new ArrayList<>();

    @After
    public void tearDown() {
        EventBus.getInstance().clear();
    }

    private Observable<Object> listen(String tag) {
        Observable<Object> observable = EventBus.getInstance().register(tag, Object.class);
        observable.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                received.add(event);
            }
        });
        return observable;
    }

    @Test
    public void postReachesTheTagsListenerAndNotAfterUnregister() {
        Observable<Object> observable = listen("to_main");

        EventBus.getInstance().post("to_main", "buy");
        // A post under another tag reaches none of this test's listeners.
        EventBus.getInstance().post("refresh_coupon", true);
        assertEquals(1, received.size());
        assertEquals("buy", received.get(0));

        EventBus.getInstance().unregister("to_main", observable);
        EventBus.getInstance().post("to_main", "watch");
        assertEquals(1, received.size());
    }

    @Test
    public void removingOneListenerLeavesTheOthersOfTheTag() {
        Observable<Object> first = listen("to_has_buycaimi");
        listen("to_has_buycaimi");

        // remove drops only the given observable, so of the two listeners the second alone
        // receives 7, once.
        EventBus.getInstance().remove("to_has_buycaimi", first);
        EventBus.getInstance().post("to_has_buycaimi", 7);

        assertEquals(1, received.size());
        assertEquals(7, received.get(0));
    }
}
