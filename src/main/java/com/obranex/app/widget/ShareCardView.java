/*
 * Lays out a share card offscreen and renders it to a bitmap or a gallery image. setInfo fills the
 * header, a QR image decoded from Base64, the content list and a cover that loads asynchronously;
 * ImageLoadListener reports how the cover load ended. captureBitmap measures and lays out the view
 * at screen size itself, so the card does not have to be attached to a window. saveImageToGallery
 * stores that capture and resolves its file path.
 */
package com.obranex.app.widget;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.util.AppUtils;
import com.obranex.app.R;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Content;
import com.obranex.app.widget.loadmorerecyclerview.LoadMoreAdapter;
import com.obranex.app.widget.quickadpter.MultiItemSupport;
import com.obranex.app.widget.quickadpter.QuickViewHolder;
import com.obranex.app.widget.quickadpter.SerializableQuickAdapter;

public class ShareCardView extends FrameLayout {
    private BuyIndustry industry;
    private TextView nameView, timeView;
    private ImageView coverView, qrView;
    private RecyclerView recyclerView;
    private SerializableQuickAdapter adapter;

    private Context context;

    private final int width = 720;
    private final int height = 1280;

    public ShareCardView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Binds one Content row. The name and time views of the row layout are hidden and the title is
     * wrapped in 【】. Every comma is removed from getP()'s string form and its first and last
     * characters are cut, so "(a,b)" becomes "ab". A string shorter than two characters makes
     * substring throw.
     */
    private void bindItem(QuickViewHolder holder, Object object) {
        holder.getTextView(R.id.name).setVisibility(GONE);
        holder.getTextView(R.id.time).setVisibility(GONE);
        Content content = (Content) object;
        holder.getTextView(R.id.title).setText("【" + Html.fromHtml(content.getH1()) + "】");
        String text = content.getP().toString().replaceAll(",", "");
        holder.getTextView(R.id.content).setText(Html.fromHtml(text.substring(1, text.length() - 1)));
    }

    //根据Uri获取图片绝对路径
    private static String getPathFromUri(Context context, Uri uri) {
        // Reads the DATA column of the first row and returns "" when the resolver gives no cursor;
        // the finally block closes the cursor on every path.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return "";
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inflates the layout with this view as parent and sets the time font from assets. It then
     * wires a vertical list whose adapter has a single view type and passes each item to bindItem;
     * that adapter is wrapped in LoadMoreAdapter before it is set.
     */
    private void initViews() {
        View view = View.inflate(getContext(), R.layout.share_view_layout, this);
        coverView = (ImageView) view.findViewById(R.id.cover);
        nameView = (TextView) view.findViewById(R.id.name);
        timeView = (TextView) view.findViewById(R.id.time);
        timeView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DINAlternateBold.ttf"));
        coverView = (ImageView) view.findViewById(R.id.cover);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        qrView = (ImageView) view.findViewById(R.id.QR);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        MultiItemSupport multiItemSupport = new MultiItemSupport<Object>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_industry_detail_inner;
            }

            @Override
            public int getItemViewType(int position, Object item) {
                return 0;
            }
        };
        adapter = new SerializableQuickAdapter<Object>(context, multiItemSupport) {
            @Override
            protected void convert(QuickViewHolder holder, Object item) {
                bindItem(holder, item);
            }
        };
        LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter(adapter);
        recyclerView.setAdapter(loadMoreAdapter);
    }

    /**
     * Local width and height shadow the 720×1280 fields, so the card takes the screen size. The
     * view gets an exact measure and layout, then draws into a new ARGB_8888 bitmap: a 1080×1920
     * screen gives 1080·1920·4 = 8,294,400 bytes. The caller owns the returned bitmap.
     */
    public Bitmap captureBitmap() {
        int width = AppUtils.getScreenWidth(context);
        int height = AppUtils.getScreenHeight(context);
        this.measure(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(height, MeasureSpec.EXACTLY));
        this.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Renders a fresh bitmap on each call.
     */
    public Bitmap getBitmap() {
        return captureBitmap();
    }


    public String saveImageToGallery() {
        String imgPath = "";
        Bitmap bitmap = captureBitmap();
        // insertImage returns the new content URI as a string, or null when the insert fails; the
        // bitmap is recycled right after because only the stored copy is used.
        String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, null, null);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Returns "" when nothing was stored, the same value getPathFromUri gives when the query
        // returns no cursor.
        if (TextUtils.isEmpty(url)) {
            return imgPath;
        }
        imgPath = getPathFromUri(getContext(), Uri.parse(url));
        return imgPath;
    }

    public void setInfo(BuyIndustry industry) {
        this.industry = industry;
        // Only the first info_list entry is used, for both the list and the date, so an empty list
        // throws here.
        adapter.addAll(industry.getInfo_list().get(0).getContent());
        byte[] decode = Base64.decode(industry.getCode().getWxapp_url_code_base64(), Base64.DEFAULT);
        qrView.setImageBitmap(BitmapFactory.decodeByteArray(decode, 0, decode.length));
        Glide.with(context)
                .load(industry.getThumbnail())
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        super.onLoadFailed(e, drawable);
                        if (listener != null) {
                            listener.onImageLoaded(false);
                        }
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        coverView.setImageDrawable(resource);
                        if (listener != null) {
                            listener.onImageLoaded(true);
                        }
                    }
                });
        nameView.setText(this.industry.getIndustry_name());
        timeView.setText(this.industry.getInfo_list().get(0).getDate());
    }

    /**
     * Receives true once the cover drawable is set and false when Glide fails to load it.
     */
    public interface ImageLoadListener {
        void onImageLoaded(boolean success);
    }

    private  ImageLoadListener listener;

    public void setListener(ImageLoadListener listener) {
        this.listener = listener;
    }
}
