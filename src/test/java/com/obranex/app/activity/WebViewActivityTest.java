/*
 * Opens WebViewActivity with a title and an address in its extras and checks what reaches the
 * WebView's shadow, since nothing is fetched. It covers the title bar, going back through the page
 * history, links that leave the page, and the handler_back mode. open builds the screen with
 * setup, so the address is already loaded when a case inspects it. page holds the two extras the
 * screen reads, and title reads the header text.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obranex.app.BoundUser;
import com.obranex.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages: the address is handed to the WebView (nothing is fetched under Robolectric), the
 * title bar, back through the page's history, and the links that lead into the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The agreement address is both loaded and pushed as history, so back-navigation is checked on
     * the same page.
     */
    private static final String AGREEMENT = "https://webapp.newsapp.example/app_web/user_agreement.html";

    @Before
    public void setUp() {
        BoundUser.login();
    }

    /**
     * setup runs create, start and resume, which load the address before the case inspects the
     * WebView.
     */
    private static WebViewActivity open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static Bundle page(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("titleText", title);
        bundle.putString("webUrl", url);
        return bundle;
    }

    private static String title(WebViewActivity screen) {
        return ((TextView) screen.findViewById(R.id.header_title)).getText().toString();
    }

    @Test
    public void pageOpensWithItsTitleAndBackClosesIt() {
        Bundle agreement = page("用户协议", AGREEMENT);
        agreement.putBoolean("hide_right", true);
        WebViewActivity screen = open(agreement);
        WebView web = screen.findViewById(R.id.webView);
        assertEquals(AGREEMENT, shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", title(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.header_right_title).getVisibility());
        // Only the user agent's ending is checked, so any prefix the WebView supplies passes.
        assertTrue(web.getSettings().getUserAgentString().endsWith("/FeUser-1001"));

        // A page the user followed is stepped back first (the close button then shows), then the screen closes.
        ShadowWebView shadow = shadowOf(web);
        // Two history entries make the WebView able to go back, so the back icon steps back once
        // instead of closing.
        shadow.pushEntryToHistory(AGREEMENT);
        shadow.pushEntryToHistory(AGREEMENT + "#terms");
        screen.findViewById(R.id.header_left_icon).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.close).getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAddressWithoutSchemeAndATitleFromThePage() {
        // With a null title, the screen takes its title from the page.
        WebViewActivity screen = open(page(null, "webapp.example/web/article/1"));
        WebView web = screen.findViewById(R.id.webView);
        assertEquals("http://webapp.example/web/article/1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "行业资讯(3)");
        // The first received title loses its trailing bracketed count; a later title does not
        // replace it.
        assertEquals("行业资讯", title(screen));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "别的标题");
        assertEquals("行业资讯", title(screen));
    }

    @Test
    public void linksIntoTheApp() {
        Bundle rules = page("规则", "https://webapp.example/web/rules");
        rules.putString("rightText", "使用说明");
        rules.putBoolean("show_customer", true);
        WebViewActivity screen = open(rules);
        WebView web = screen.findViewById(R.id.webView);

        // Web links stay in the page; any other scheme is handed to the app that takes it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://webapp.example/web/next"));
        // A web link returns false and starts nothing, so it loads inside the WebView.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Any other scheme returns true and is started as an ACTION_VIEW intent in the BROWSABLE
        // category.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        Intent out = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("weixin://dl/business"), out.getData());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));

        // The title's right part opens the instructions page, the customer button the feedback screen.
        assertEquals("使用说明", ((TextView) screen.findViewById(R.id.header_right_title)).getText().toString());
        screen.findViewById(R.id.header_right_title).performClick();
        // MineScreens.follow builds the activity that the screen just started.
        WebViewActivity help = MineScreens.follow(screen, WebViewActivity.class).get();
        assertEquals("使用说明", title(help));
        // The help page opened from the right title shows no right title of its own.
        assertEquals(View.GONE, help.findViewById(R.id.header_right_title).getVisibility());
        screen.findViewById(R.id.customer).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageOpenedWithHandlerBackGoesToTheMainScreen() {
        Bundle bundle = page("活动", "https://webapp.example/web/event");
        bundle.putBoolean("handler_back", true);
        WebViewActivity screen = open(bundle);
        shadowOf(screen.<WebView>findViewById(R.id.webView)).pushEntryToHistory("https://webapp.example/web/event");
        shadowOf(screen.<WebView>findViewById(R.id.webView)).pushEntryToHistory("https://webapp.example/web/event/2");
        // Even with history to go back through, handler_back makes back start MainActivity and
        // finish the screen.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
