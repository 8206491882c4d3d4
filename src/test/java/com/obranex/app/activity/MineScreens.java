/*
 * Static helpers shared by the Mine-area screen tests. They sign a seed user in through the app's
 * own API client, and read TestServer's users and dots records directly so screens can be checked
 * against the server. They also follow started screens, and lay out or index RecyclerViews that
 * are wrapped in LoadMoreAdapter.
 */
package com.obranex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obranex.app.BoundUser;
import com.obranex.app.TestServer;
import com.obranex.app.bean.Login;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.net.RetrofitClient2;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers of the Mine area's screen tests. */
public final class MineScreens {

    private MineScreens() {
    }

    /** A seed user fetched by phone and kept as the app keeps its login. */
    public static Login signIn(String phone) {
        // Fetches the user with a blocking call through the app's client, keeps the answer's data
        // as the app's login, and returns what keep returns.
        TestServer.get();
        return BoundUser.keep(RetrofitClient2.getInstance().createApi().getPhoneUserInfo(phone).blockingFirst().getData());
    }

    /** The server's record of a user. */
    public static JsonObject serverUser(String phone) {
        // Returns the first record whose user_phone equals the phone, or null if there is none.
        for (JsonElement e : TestServer.get().records("users")) {
            if (phone.equals(e.getAsJsonObject().get("user_phone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's points as the server holds them (the sum of their history). */
    public static int serverTotal(String phone) {
        // Adds common_point and exchange_point over every dots record of the phone; records of
        // (10, 0) and (0, 5) give 15. With no records the total is 0.
        int total = 0;
        for (JsonObject dot : dots(phone)) {
            total += dot.get("common_point").getAsInt() + dot.get("exchange_point").getAsInt();
        }
        return total;
    }

    public static List<JsonObject> dots(String phone) {
        // The phone's records in the server's order; the list is empty when there are none.
        List<JsonObject> dots = new ArrayList<>();
        for (JsonElement e : TestServer.get().records("dots")) {
            if (phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                dots.add(e.getAsJsonObject());
            }
        }
        return dots;
    }

    /** The next screen the given one started, checked by class and built from its intent. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // Throws when nothing was started, and fails when the class differs. The controller is
        // returned so the caller can drive the lifecycle.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lays a list out tall enough to bind every row. */
    public static void layOut(RecyclerView list) {
        // 40000 pixels of exact height lets every row of these lists bind; a row outside the
        // laid-out area would have no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /** The bound row of an adapter position of the inner (quick) adapter. */
    public static View row(RecyclerView list, int position) {
        // Positions of the LoadMoreAdapter count its header views first, so with one header, inner
        // position 0 is adapter position 1. A row that is not bound gives a null holder, and this
        // throws.
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position + headers(list));
        return holder.itemView;
    }

    /** Rows of the inner adapter. */
    public static int items(RecyclerView list) {
        // Counts the inner adapter's items only, without header or footer rows.
        return ((LoadMoreAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    private static int headers(RecyclerView list) {
        return ((LoadMoreAdapter) list.getAdapter()).getHeaderViewsCount();
    }
}
