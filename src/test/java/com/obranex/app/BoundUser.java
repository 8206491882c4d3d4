/*
 * Signs the tests in as the bound user from the seed: login() fetches that user's Login from the
 * server and keep() stores it in the two places LoginActivity stores a login, returning it so
 * calls can be chained.
 */
package com.obranex.app;

import com.obranex.app.bean.Login;

import org.robolectric.RuntimeEnvironment;

import app.activity.UserInfoManager;
import app.net.RetrofitClient2;
import app.util.PreferenceStore;

/** The seed's bound user (openid wx-openid-bound, phone 13800000001), fetched and kept as LoginActivity keeps it. */
public final class BoundUser {

    private BoundUser() {
    }

    public static Login login() {
        TestServer.get();
        // BlockingFirst waits on the calling thread for the first answer and rethrows any error,
        // so the test fails at once if the server cannot be reached.
        return keep(RetrofitClient2.getInstance().createApi()
                .getUserInfo("wx-openid-bound", "", "", "", "", "", "").blockingFirst().getData());
    }

    /** Keeps a login where LoginActivity keeps it: the preferences and UserInfoManager. */
    public static Login keep(Login login) {
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putLogin(login);
        UserInfoManager.getInstance().setLogin(login);
        return login;
    }
}
