/*
 * Covers the withdrawal screen against records that persist on the test server for the whole run.
 * It checks the balance and earnings summary, the point prices of the tiles, the history tabs, the
 * rules link and the history button, then Alipay authorisation and then a refused overdraft. Cases
 * run in name order because each one changes the seed user's points that the next one reads. dots,
 * balance and the cash totals are read from the server's records, never from the screen. open
 * waits for the summary to be bound, and submit waits for a new outcome dialog.
 */
package com.obranex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.widget.CustomViewPager;
import com.obranex.app.widget.WithdrawDialog;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Withdrawal: the balance and its history tabs, the rules page, submitting. The seed user's
 * withdrawals stay on the server for the rest of the run, so the cases run in name order and
 * read the balance from the server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WithDrawActivityTest {

    /**
     * The seed user's phone, used to filter the server's point records.
     */
    private static final String PHONE = "13800000001";

    static WithDrawActivity open() {
        WithDrawActivity screen = Robolectric.buildActivity(WithDrawActivity.class).setup().get();
        // The earnings text becomes a Spanned only once the server's data is bound, so that marks
        // the screen as ready.
        TestServer.await(() -> ((TextView) screen.findViewById(R.id.make_money)).getText() instanceof Spanned);
        return screen;
    }

    /** The user's withdrawable points, and what was withdrawn, as the server holds them. */
    static List<JsonObject> dots() {
        // Keeps the server's dots records for PHONE, in the server's order; the last entry is read
        // as the newest withdrawal.
        List<JsonObject> dots = new ArrayList<>();
        for (JsonElement e : TestServer.get().records("dots")) {
            if (PHONE.equals(e.getAsJsonObject().get("phone").getAsString())) {
                dots.add(e.getAsJsonObject());
            }
        }
        return dots;
    }

    /**
     * The sum of exchange_point over the user's records must equal what the screen shows as
     * remaining.
     */
    static int balance() {
        int sum = 0;
        for (JsonObject d : dots()) {
            sum += d.get("exchange_point").getAsInt();
        }
        return sum;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps withdraw and waits for the outcome dialog. */
    static WithdrawDialog submit(WithDrawActivity screen) {
        // Remembering the current dialog makes the wait accept only a newly shown one, not one
        // left from an earlier submit.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.withdraw).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof WithdrawDialog);
        return (WithdrawDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        // Clears the authorisation result so later cases start not authorised.
        AuthTask.setResultForTest(null, null, null);
    }

    @Test
    public void a_summaryHistoryAndRules() {
        RewardActivityTest.signIn("wx-openid-bound", PHONE);
        WithDrawActivity screen = open();
        int withdrawn = 0;
        for (JsonObject d : dots()) {
            // Records without cash_amount count as 0 toward the total withdrawn.
            withdrawn += d.has("cash_amount") ? d.get("cash_amount").getAsInt() : 0;
        }
        assertEquals(String.valueOf(balance()), text(screen, R.id.remain));
        assertEquals("已累计赚取" + withdrawn + "元", text(screen, R.id.make_money));
        // Each tile asks the points that the screen takes for it: 100 points a yuan.
        assertEquals("需5000秘点", text(screen, R.id.fifty_dot));
        assertEquals("需10000秘点", text(screen, R.id.hundred_dot));
        assertEquals("需50000秘点", text(screen, R.id.fifty_hundred_dot));
        // The three history tabs: invited, done, expired.
        assertEquals(3, ((CustomViewPager) screen.findViewById(R.id.vp_content)).getAdapter().getCount());

        // The rules link opens the rules page, the title's right part the withdrawal history.
        Spanned rule = (Spanned) ((TextView) screen.findViewById(R.id.rule)).getText();
        ClickableSpan link = rule.getSpans(0, rule.length(), ClickableSpan.class)[0];
        assertEquals("《提现规则》", rule.subSequence(rule.getSpanStart(link), rule.getSpanEnd(link)).toString());
        // The span's onClick is called directly with the rule view, just as a tap on the link
        // would call it.
        link.onClick(screen.findViewById(R.id.rule));
        Intent rules = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(AppConfig.withdrawalsRuleUrl, rules.getStringExtra("webUrl"));
        screen.findViewById(R.id.header_right_title).performClick();
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(SecretaryDotDetailActivity.class.getName(), history.getComponent().getClassName());
        // getIntExtra defaults to 0, so 1 proves the history screen gets detail_style set.
        assertEquals(1, history.getIntExtra("detail_style", 0));
    }

    @Test
    public void b_alipayWithdrawalStopsAtAuthorisation() {
        RewardActivityTest.signIn("wx-openid-bound", PHONE);
        WithDrawActivity screen = open();
        int before = dots().size();
        // At least 5000 points are needed for the 50 yuan tile submitted below.
        assertTrue(balance() >= 5000);
        screen.findViewById(R.id.ll_zhifubao).performClick();
        screen.findViewById(R.id.withdraw).performClick();
        // The authorisation request comes from the server; Alipay's stand-in answers not authorised,
        // and nothing is submitted.
        TestServer.await(() -> true);
        // Keeps polling for 1.5 s of wall time, so a dialog that comes late would still be caught
        // before the assertion.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            TestServer.await(() -> true);
        }
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof WithdrawDialog));
        assertEquals(before, dots().size());

        // Only a test may authorise: then the second-to-last field of the answer (the Alipay user id)
        // goes with the withdrawal of the 50 yuan tile.
        AuthTask.setResultForTest("9000", "success=true&result_code=200&auth_code=A1&user_id=2088000000000001&target_id=T1", "");
        WithdrawDialog done = submit(screen);
        assertEquals("提现申请成功", ((TextView) done.findViewById(R.id.title)).getText().toString());
        // The newest record is the one just made.
        JsonObject last = dots().get(dots().size() - 1);
        assertEquals("提现到支付宝 50元", last.get("description").getAsString());
        assertEquals(String.valueOf(balance()), text(screen, R.id.remain));
    }

    @Test
    public void c_amountOverTheBalanceIsRefusedWithTheServersMessage() {
        RewardActivityTest.signIn("wx-openid-bound", PHONE);
        // This screen is opened before the other withdrawals, so its balance goes stale.
        WithDrawActivity stale = open();
        assertTrue(balance() >= 5000);
        // The same user withdraws on another screen until less than 50 yuan of points is left.
        WithDrawActivity other = open();
        // Each submit uses the default tile and method and must succeed, until fewer than 5000
        // points remain.
        while (balance() >= 5000) {
            WithdrawDialog done = submit(other);
            assertEquals("提现申请成功", ((TextView) done.findViewById(R.id.title)).getText().toString());
            // A WeChat withdrawal names no Alipay account.
            assertFalse(((TextView) done.findViewById(R.id.content)).getText().toString().contains("支付宝"));
        }
        assertEquals(String.valueOf(balance()), text(other, R.id.remain));
        int before = dots().size();
        // The first screen still shows the old balance; the server refuses and says why.
        WithdrawDialog refused = submit(stale);
        assertEquals("可提现秘点不足", ShadowToast.getTextOfLatestToast());
        assertEquals("提现申请失败", ((TextView) refused.findViewById(R.id.title)).getText().toString());
        // A refused withdrawal adds no record.
        assertEquals(before, dots().size());
    }
}
