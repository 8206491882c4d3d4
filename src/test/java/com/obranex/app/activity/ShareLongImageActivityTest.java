/*
 * Signs the seed user in through the login screen and opens ShareLongImageActivity with a
 * BuyIndustry fetched from the API. It renders the root layout with the screen's own viewToBitmap,
 * writes that as a PNG and decodes it back. It then checks that the brief's text views and every
 * sampled QR module show in the decoded picture. NATIVE graphics mode makes Canvas drawing produce
 * real pixels, which the pixel checks rely on. bounds maps a view into root coordinates, hasInk
 * looks for dark pixels there, and the QR check recomputes where the ImageView draws the server's
 * code so code pixels and picture pixels can be compared one to one.
 */
package com.obranex.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.TestServer;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Code;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import app.activity.UserInfoManager;
import app.net.RetrofitClient2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An industry's brief and the server's QR code drawn as one long image, written to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareLongImageActivityTest {

    /** Signs the seed's bound user in through the login screen, as the app's start does. */
    static void signIn() {
        TestServer.get();
        // The WeChat account must be set before the login click; tearDown clears it so later cases
        // don't sign in with it.
        UMShareAPI.setWeixinAccount(LoginActivityTest.wechat("wx-openid-bound", "张三", "上海"));
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.ll_wechat_login).performClick();
        // Login completes asynchronously; the case waits until UserInfoManager holds the seed
        // user's phone.
        TestServer.await(() -> "13800000001".equals(UserInfoManager.getInstance().getLogin().getUser_phone()));
    }

    @After
    public void tearDown() {
        UMShareAPI.setWeixinAccount(null);
    }

    @Test
    public void longImageShowsTheBriefAndTheQrCode() throws Exception {
        signIn();
        // The Market tab hands over one of the user's industries as it came from the server.
        BuyIndustry industry = RetrofitClient2.getInstance().createApi()
                .getBuyIndustryList("13800000001", "", "").blockingFirst().getData().get(0);
        // The intent gets its component from setClassName on the next line, built from the package
        // and the class name.
        Intent intent = new Intent().putExtra("buy_industry", industry);
        ShareLongImageActivity screen = Robolectric.buildActivity(ShareLongImageActivity.class, intent.setClassName(
                "com.obranex.app", ShareLongImageActivity.class.getName())).setup().get();
        ImageView qr = screen.findViewById(R.id.QR);
        // The QR image arrives asynchronously; later steps need its drawable, so the case waits
        // for it.
        TestServer.await(() -> qr.getDrawable() != null);

        // Sharing goes to the share stand-in, where WeChat is not installed.
        screen.findViewById(R.id.wx).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // A failed share must leave the screen open.
        assertFalse(screen.isFinishing());

        ViewGroup root = screen.findViewById(R.id.rl_all);
        // Width is exactly 720 and height UNSPECIFIED, so the root measures to its full content
        // height: the long image.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        File png = new File("target/share/long_image.png");
        png.getParentFile().mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // compress returns false on failure. PNG is lossless, so the decoded pixels equal the
        // drawn ones, which the exact module checks depend on.
        assertTrue(screen.viewToBitmap(root).compress(Bitmap.CompressFormat.PNG, 100, out));
        Files.write(png.toPath(), out.toByteArray());
        byte[] saved = Files.readAllBytes(png.toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // The written image has exactly the laid-out root's size.
        assertEquals(root.getWidth(), picture.getWidth());
        assertEquals(root.getHeight(), picture.getHeight());

        // The brief: industry name, date and the report's heading are drawn where their views are.
        TextView title = root.findViewById(R.id.title);
        assertEquals(industry.getIndustry_name() + "行业情报", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("【今日要点】", title.getText().toString());
        assertEquals("一、政策解读 二、风险提示", ((TextView) root.findViewById(R.id.content)).getText().toString());
        // Each of the name and time views must have drawn something within its bounds.
        for (int id : new int[]{R.id.name, R.id.time}) {
            assertTrue(hasInk(picture, bounds(root, root.findViewById(id))));
        }
        assertTrue(hasInk(picture, bounds(root, title)));

        // The QR code: every module of the server's WeChat code, sampled at its centre, is in the picture.
        Code served = RetrofitClient2.getInstance().createApi().getUrlCode(industry.getIndustry_id(),
                UserInfoManager.getInstance().getLogin().getFe_user_id()).blockingFirst().getData();
        byte[] bytes = Base64.decode(served.getWxapp_url_code_base64(), Base64.DEFAULT);
        Bitmap code = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Rect box = bounds(root, qr);
        // shown is the drawable's intrinsic width over the decoded code's width. scale multiplies
        // that by the smaller of the box-to-drawable ratios, then centres the result. Example:
        // code 270 px, intrinsic 270, box 540 by 540 gives shown 1, scale 2 and left = box.left.
        float shown = qr.getDrawable().getIntrinsicWidth() / (float) code.getWidth();
        float scale = shown * Math.min(box.width() / (float) qr.getDrawable().getIntrinsicWidth(),
                box.height() / (float) qr.getDrawable().getIntrinsicHeight());
        float left = box.left + (box.width() - code.getWidth() * scale) / 2;
        float top = box.top + (box.height() - code.getHeight() * scale) / 2;
        // cell is the code width over 27; the loops sample a 25 by 25 grid of cells starting one
        // cell in. Example: width 270 gives cell 10, so module 0,0 is sampled at 15,15 in the code
        // and at left + 15·scale in the picture.
        int cell = code.getWidth() / 27;
        int darkModules = 0;
        for (int y = 0; y < 25; y++) {
            for (int x = 0; x < 25; x++) {
                int cx = (x + 1) * cell + cell / 2;
                int cy = (y + 1) * cell + cell / 2;
                // A pixel counts as dark when its red channel is under 128, and the same threshold
                // is used in the picture.
                boolean dark = Color.red(code.getPixel(cx, cy)) < 128;
                darkModules += dark ? 1 : 0;
                int px = picture.getPixel((int) (left + cx * scale), (int) (top + cy * scale));
                assertEquals("module " + x + "," + y, dark, Color.red(px) < 128);
            }
        }
        // Requiring over 100 dark modules keeps an all-light code from passing the comparison
        // trivially.
        assertTrue(darkModules > 100);
    }

    /**
     * Sums the left and top offsets from view up to, but not including, root. view must sit under
     * root; otherwise the walk leaves the tree and the cast or the read fails.
     */
    private static Rect bounds(View root, View view) {
        int x = 0;
        int y = 0;
        for (View v = view; v != root; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        return new Rect(x, y, x + view.getWidth(), y + view.getHeight());
    }

    /** Whether the area holds pixels darker than the white page, i.e. something is drawn there. */
    private static boolean hasInk(Bitmap picture, Rect r) {
        // Returns at the first pixel whose red channel is under 200; an empty rect returns false.
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                if (Color.red(picture.getPixel(x, y)) < 200) {
                    return true;
                }
            }
        }
        return false;
    }
}
