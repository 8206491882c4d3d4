/*
 * Shows a bottom sheet of share options in one of two modes chosen at construction. Type 0 shows
 * the ll_caimi row, whose WeChat, moments and picture buttons report to ShareListener. Any other
 * type shows the ll_web row, whose two buttons report to WebShareListener with the matching
 * SHARE_MEDIA value. Every button, cancel included, dismisses the dialog.
 */
package com.obranex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obranex.app.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private int shareType;
    private Context context;
    private ShareListener shareListener;
    private WebShareListener webShareListener;

    /**
     * shareType must be stored before initView runs, because initView picks the row and its click
     * handlers from it.
     */
    public ShareDialog(Context context, int shareType) {
        super(context, R.style.shaow_dialog);
        this.shareType = shareType;
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        LinearLayout ll_caimi = (LinearLayout) view.findViewById(R.id.ll_caimi);
        LinearLayout ll_web = (LinearLayout) view.findViewById(R.id.ll_web);
        // Only the visible row's buttons get click handlers, so the hidden row's buttons never
        // reach onClick.
        if (shareType==0){
            ll_caimi.setVisibility(View.VISIBLE);
            ll_web.setVisibility(View.GONE);
            view.findViewById(R.id.wx).setOnClickListener(this);
            view.findViewById(R.id.wx_circle).setOnClickListener(this);
            view.findViewById(R.id.gen_picture).setOnClickListener(this);
        }else {
            ll_caimi.setVisibility(View.GONE);
            ll_web.setVisibility(View.VISIBLE);
            view.findViewById(R.id.wx_web).setOnClickListener(this);
            view.findViewById(R.id.wx_circle_web).setOnClickListener(this);
        }

        view.findViewById(R.id.cancel).setOnClickListener(this);
        setContentView(view);
        setWindowStyle(R.style.scale_in_out_style);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setWebShareListener(WebShareListener webShareListener){
        this.webShareListener=webShareListener;
    }

    /**
     * Sizes the window to full width and content height, pins it to the bottom and applies the
     * AnimBottom animation; initView calls it after setContentView.
     */
    public void setWindowStyle(int animAlpha) {
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wx:
                dismiss();
                if (shareListener != null) {
                    shareListener.onWeixinShare(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.wx_circle:
                dismiss();
                if (shareListener != null) {
                    shareListener.onWeixinCircleShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.gen_picture:
                dismiss();
                if (shareListener != null) {
                    shareListener.onGeneratePicture();
                }
                break;
            // Web mode sends both choices through the single onWebShare method, and only the
            // platform argument tells them apart.
            case R.id.wx_web:
                dismiss();
                if (webShareListener!=null){
                    webShareListener.onWebShare(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.wx_circle_web:
                dismiss();
                if (webShareListener!=null){
                    webShareListener.onWebShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }


    public interface WebShareListener{
        void onWebShare(SHARE_MEDIA platform);
    }

    /**
     * Callbacks for type 0: one per WeChat target, plus a request to generate a picture.
     */
    public interface ShareListener {
        void onWeixinCircleShare(SHARE_MEDIA platform);

        void onWeixinShare(SHARE_MEDIA platform);

        void onGeneratePicture();
    }


}
