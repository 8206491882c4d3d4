/*
 * Builds a shareable long image of an industry report from the BuyIndustry passed in the intent.
 * initView lays out the title, date and first Info's content rows, then asks CodePresenter for QR
 * codes. showCode shows the WEIXIN code and only then wires the three share buttons, so shareTo
 * always finds a code on buyIndustry. A share click sets the footer text and swaps the QR image
 * for the target. It then draws rootLayout into a bitmap and sends it through the UMeng
 * ShareAction; the QQ path first asks for storage permission. Activity results are forwarded to
 * UMShareAPI, and pause and resume report the page to analytics.
 */
package com.obranex.app.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obranex.app.R;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Code;
import com.obranex.app.bean.Content;
import com.obranex.app.bean.Info;
import com.obranex.app.widget.LoadingDialog;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.permission.PermissionRequest;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.activity.UserInfoManager;
import app.contract.CodeContract;
import app.presenter.CodePresenter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A plain FragmentActivity that provides the loading dialog and AutoDispose hooks the CodeView
 * contract needs itself.
 */
public class ShareLongImageActivity extends FragmentActivity implements View.OnClickListener, CodeContract.CodeView {

    private ImageView coverImage;
    private TextView nameView;
    private TextView timeView;
    private SerializableQuickAdapter<Object> adapter;
    /**
     * Serializable extra read in initView; it also holds the QR codes once showCode succeeds.
     */
    private BuyIndustry buyIndustry;
    private RecyclerView recyclerView;
    private CodePresenter presenter;
    private ImageView qrImage;
    /**
     * The view drawn into the shared bitmap, so everything inside it appears in the image.
     */
    private RelativeLayout rootLayout;
    private TextView bottomTipsView;

    /**
     * Each content row reuses the detail item layout with its name and time hidden, since the
     * header already shows them.
     */
    private void bindContent(QuickViewHolder helper, Object item) {
        helper.getTextView(R.id.name).setVisibility(View.GONE);
        helper.getTextView(R.id.time).setVisibility(View.GONE);
        Content content = (Content) item;
        helper.getTextView(R.id.title).setText("【" + Html.fromHtml(content.getH1()) + "】");
        // Turns getP() into a string, drops every comma and cuts off the first and last
        // characters. For a List whose text form is [x, y] this gives x y. Commas inside the text
        // are removed too, and a result shorter than 2 characters makes substring throw.
        String ce = content.getP().toString().replaceAll(",", "");
        helper.getTextView(R.id.content).setText(Html.fromHtml(ce.substring(1, ce.length() - 1)));
    }

    private Bitmap captureBitmap() {
        Bitmap bitmap = viewToBitmap(rootLayout);
        return bitmap;
    }

    /**
     * The QR image is swapped before the capture below, so the shared picture carries the code for
     * the chosen target: the app-url code for QQ, the wxapp code otherwise.
     */
    private void shareTo(SHARE_MEDIA shareMedia) {
        if (shareMedia == SHARE_MEDIA.QQ) {
            byte[] bytes = Base64.decode(buyIndustry.getCode().getApp_url_code_base64(), Base64.DEFAULT);
            qrImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            byte[] bytes = Base64.decode(buyIndustry.getCode().getWxapp_url_code_base64(), Base64.DEFAULT);
            qrImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        // Returns before capturing when the target client is missing, leaving the swapped QR code
        // on screen.
        if (!UMShareAPI.get(ShareLongImageActivity.this).isInstall(ShareLongImageActivity.this, shareMedia)) {
            ToastUtils.showToast("请安装" + (shareMedia == SHARE_MEDIA.QQ ? "QQ" : "微信") + "客户端");
            return;
        }
        Bitmap bitmap = captureBitmap();
        UMImage image = new UMImage(ShareLongImageActivity.this, bitmap);
        // The same bitmap serves as both the image and its thumbnail.
        image.setThumb(new UMImage(ShareLongImageActivity.this, bitmap));
        new ShareAction(ShareLongImageActivity.this).setPlatform(shareMedia)
                .withText("hello")
                .withMedia(image)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        ToastUtils.showToast("分享成功");
                        finish();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        ToastUtils.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        ToastUtils.showToast("取消分享");
                        finish();
                    }
                }).share();
    }

    @Override
    public void showCode(boolean isSuccess, Code code, String msg) {
        if (isSuccess) {
            buyIndustry.setCode(code);
            // The wxapp code is shown by default because the WEIXIN buttons use it.
            byte[] bytes = Base64.decode(buyIndustry.getCode().getWxapp_url_code_base64(), Base64.DEFAULT);
            qrImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));

            // Share buttons are only wired after a code arrives, which guarantees shareTo a
            // non-null code.
            findViewById(R.id.wx).setOnClickListener(this);
            findViewById(R.id.wx_circle).setOnClickListener(this);
            findViewById(R.id.qq).setOnClickListener(this);
        } else {
            ToastUtils.showToast(msg);
            // Without a code there is nothing to share, so the screen closes.
            finish();
        }
    }

    public Bitmap viewToBitmap(View view) {
        // Relies on the view having been laid out, since createBitmap rejects a zero width or
        // height.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Filling before drawing gives the view's transparent areas the fixed background color
        // instead of leaving them transparent.
        screenshot.eraseColor(Color.parseColor("#F2F3F5"));//填充颜色
        Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);//执行绘制操作
        return screenshot;
    }

    protected LoadingDialog loadingDialog;

    protected void dismissLoadingDialog() {
        // Skips dismissing while the activity is finishing.
        if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public <T> com.uber.autodispose.AutoDisposeConverter<T> bindAutoDispose() {
        // Subscriptions using this converter are disposed when the activity reaches ON_DESTROY.
        return com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY));

    }

    protected void showLoadingDialog() {
        // Created once and reused; show is skipped when finishing or already showing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onRequestFailure(Throwable err, int loadType) {
    }

    public void initView() {
        // The presenter is attached before the request below so its callbacks reach this view.
        presenter = new CodePresenter();
        presenter.attachView(this);
        buyIndustry = (BuyIndustry) getIntent().getSerializableExtra("buy_industry");
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        coverImage = (ImageView) findViewById(R.id.cover);
        nameView = (TextView) findViewById(R.id.name);
        bottomTipsView = (TextView) findViewById(R.id.bottom_tips);
        timeView = (TextView) findViewById(R.id.time);
        // Loads the digit font for the date from the app's assets.
        timeView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DINAlternateBold.ttf"));
        coverImage = (ImageView) findViewById(R.id.cover);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        qrImage = (ImageView) findViewById(R.id.QR);

        // 指定常规布局线性布局
        LinearLayoutManager manager = new LinearLayoutManager(this);

        //设置RecyclerView 布局
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        MultiItemSupport<Object> support = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_industry_detail_inner;
            }

            @Override
            public int getItemViewType(int position, Object data) {
                return 0;
            }
        };
        // Every item goes through bindContent, which casts it to Content.
        adapter = new SerializableQuickAdapter<Object>(this, support) {
            @Override
            protected void convert(QuickViewHolder helper, Object item) {
                bindContent(helper, item);
            }
        };
        //创建加载更多适配器
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
        // Asks for the QR codes with the industry id and the logged-in user's id; the answer
        // arrives in showCode.
        presenter.onCodeLoaded(buyIndustry.getIndustry_id(), UserInfoManager.getInstance().getLogin().getFe_user_id());
        // The drawable is set directly on the cover, with no placeholder.
        Glide.with(this).load(buyIndustry.getThumbnail()).into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                coverImage.setImageDrawable(resource);
            }
        });
        nameView.setText(buyIndustry.getIndustry_name() + "行业情报");
        // Only the first Info is used, so info_list must not be empty.
        timeView.setText(((Info) buyIndustry.getInfo_list().get(0)).getDate());
        adapter.addAll(((Info) buyIndustry.getInfo_list().get(0)).getContent());
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the share SDK receive the result when the sharing client returns.
        UMShareAPI.get(ShareLongImageActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx:
                // The two WEIXIN targets share one footer text; QQ sets its own before sharing.
                bottomTipsView.setText("扫描识别二维码，查看行业新情报");
                shareTo(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wx_circle:
                bottomTipsView.setText("扫描识别二维码，查看行业新情报");
                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                bottomTipsView.setText("扫描识别二维码，下载财经秘书App");
                // QQ sharing waits for both storage permissions. On denial it only shows a message
                // asking to enable storage access in settings.
                new PermissionRequest(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            shareTo(SHARE_MEDIA.QQ);
                        } else {
                            ToastUtils.showToast("请到设置中心打开存储权限");
                        }
                    }
                });
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_longimage);
        // initView runs after setContentView so that every findViewById lookup finds its view.
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The activity-level and page-level analytics calls are paired across onPause and
        // onResume.
        MobclickAgent.onPause(ShareLongImageActivity.this);
        MobclickAgent.onPageEnd("分享长图");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(ShareLongImageActivity.this);
        MobclickAgent.onPageStart("分享长图");
    }
}
