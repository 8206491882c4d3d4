/*
 * Collects a feedback form made of one feedback type chosen from a tag flow, free text, a contact,
 * and up to maxImages pictures taken from the gallery, then hands them to SubmitPresenterImpl,
 * which reports back through onUserInfoUpdated. Tapping the add button asks for storage
 * permission, opens a picker, and routes the result through onActivityResult and handlePickedImage
 * into addImageBitmap. The bitmaps list and the thumbnails in imageContainer are kept in the same
 * order, with the add button as the last child, so a thumbnail's child index is also its index in
 * bitmaps. On submit each bitmap is recompressed and turned into Base64, and up to three strings
 * go into fixed presenter slots. A second button shares a bundled QR image to WeChat through the
 * UMeng share API.
 */
package com.obranex.app.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obranex.app.R;
import com.obranex.app.base.BaseMvpActivity;
import com.obranex.app.widget.DataImageView;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.WarpLinearLayout;
import com.obranex.app.widget.permission.PermissionRequest;
import com.obranex.app.widget.tagflow.FlowLayout;
import com.obranex.app.widget.tagflow.TagAdapter;
import com.obranex.app.widget.tagflow.TagFlowLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.contract.InfoContract;
import app.activity.UserInfoManager;
import app.presenter.SubmitPresenterImpl;
import app.util.AppUtils;
import app.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

/**
 * @Description: 意见反馈
 */

public class FeedBackActivity extends BaseMvpActivity<SubmitPresenterImpl> implements View.OnClickListener, InfoContract.InfoView {

    /**
     * The selected tag indices from tagFlowLayout index straight into this array, because
     * setupTagFlow builds the tags from this same array in the same order.
     */
    private String[] feedbackTypes = new String[]{"功能建议", "体验不好"
            , "UI设计", "行业分类", "程序BUG", "其他"};
    private EditText feedbackInput;
    private EditText contactInput;
    private TagFlowLayout tagFlowLayout;
    private LayoutInflater inflater;
    private WarpLinearLayout imageContainer;
    /**
     * Scratch field shared by two paths: handlePickedImage stores the picked image here, and
     * submit overwrites it with each recompressed image.
     */
    private Bitmap bitmap;
    /**
     * Ten dp converted to pixels in initData, and used as the add button's top and right padding.
     */
    private int padding;
    private ImageView addButton;
    /**
     * Upper limit on thumbnails. The container holds at most maxImages thumbnails plus the add
     * button, so a child count of maxImages + 1 means the container is full.
     */
    public int maxImages = 3;
    private static final int PICK_IMAGE_REQUEST = 3021;
    /**
     * Full-size picked images, kept in the same order as their thumbnails; deleteClickListener
     * removes from this list by the thumbnail's child index.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData() {
        // The presenter is created and attached before any click can submit, so its callback can
        // reach onUserInfoUpdated.
        presenter = new SubmitPresenterImpl();
        presenter.attachView(this);
        inflater = LayoutInflater.from(this);
        padding = AppUtils.dp2px(this, 10);
        tagFlowLayout = (TagFlowLayout) findView(R.id.feedback_list);
        feedbackInput = (EditText) findView(R.id.edt_feedback);
        contactInput = (EditText) findView(R.id.edt_contact);

        // Final so that the TextWatcher below can update the character counter.
        final TextView countView = (TextView) findView(R.id.count);
        setupTagFlow();

        // Fills the contact field in advance with the logged-in user's phone; the user may still
        // edit it.
        contactInput.setText(UserInfoManager.getInstance().getLogin().getUser_phone());
        imageContainer = (WarpLinearLayout) findView(R.id.warpLinearLayout);
        // 第一张图为添加图片
        addButton = new ImageView(this);
        addButton.setImageResource(R.mipmap.feedback_add);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtils.dp2px(this, 80), AppUtils.dp2px(this, 80));
        addButton.setLayoutParams(params);
        // Padding only on the top and right sides.
        addButton.setPadding(0, padding, padding, 0);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
// 打开图库
                PermissionRequest request = new PermissionRequest(FeedBackActivity.this);
                // The gallery opens only when the emitted Boolean is true; any other value shows a
                // toast pointing the user to the settings.
                request.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            openGallery();
                        } else {
                            ToastUtils.showToast("请到设置中心打开存储权限");
                        }
                    }
                });
            }
        });
        // The add button starts as the only child, so addImageBitmap always inserts thumbnails in
        // front of it.
        imageContainer.addView(addButton);
        feedbackInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String word = feedbackInput.getText().toString();
                countView.setText(word.length() + "");
                // At 140 characters or more this only shows a toast; the watcher does not shorten
                // the text.
                if (word.length() >= 140) {
                    ToastUtils.showToast("140字以内");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        findView(R.id.save_info).setOnClickListener(this);
        findView(R.id.ll_share).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing. Any OK result is treated as a picked image, whatever
        // its request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        handlePickedImage(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_info:
                // Holds the positions of the selected tags, which are indices into feedbackTypes.
                Set<Integer> set = tagFlowLayout.getSelectedList();
                if (set.size() <= 0) {
                    ToastUtils.showToast("请选择反馈类型");
                    return;
                }

                String feedback = feedbackInput.getText().toString().trim();
                if (TextUtils.isEmpty(feedback)) {
                    ToastUtils.showToast("请输入反馈内容");
                    return;
                }
                String contact = contactInput.getText().toString().trim();
                if (TextUtils.isEmpty(contact)) {
                    ToastUtils.showToast("请正确填写联系方式");
                    return;
                }

                showLoading();

                String suggest_type = "";
                // Takes the first element the Set yields and stops, so only one type is sent even
                // when several tags are selected.
                for (Integer type : set) {
                    suggest_type = feedbackTypes[type];
                    break;
                }

                // One slot for each picked image, from zero up to maxImages.
                String[] images = new String[bitmaps.size()];
                if (bitmaps.size() > 0) {
                    for (int i = 0; i < bitmaps.size(); i++) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Round-trips each image through JPEG at quality 30 in memory, then
                        // decodes it again, so ImageUtils encodes the reduced-quality bitmap.
                        bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 30, baos);
                        bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                        images[i] = ImageUtils.bitmapToBase64(bitmap);
                    }
                }


                // The presenter takes exactly three image arguments. With two images, for example,
                // it gets images[0], images[1] and null.
                presenter.updateUserInfo(suggest_type,
                        UserInfoManager.getInstance().getLogin().getUser_wechat_nickname(),
                        UserInfoManager.getInstance().getLogin().getUser_phone(),
                        feedback, contact,
                        images.length >= 1 ? images[0] : null,
                        images.length >= 2 ? images[1] : null,
                        images.length >= 3 ? images[2] : null);
                break;
            case R.id.ll_share:
                UMShareAPI umShareAPI = UMShareAPI.get(this);
                // Sharing goes only to WeChat, so it stops with a toast when that app is not
                // installed.
                boolean installApp = umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
                if (!installApp) {
                    ToastUtils.showToast("请安装微信客户端");
                    return;
                }
                UMImage image = new UMImage(this, R.mipmap.feedback_qr);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showToast("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showToast("取消分享");
                    }
                }).share();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This page name must match the one passed to onPageStart in onResume, so that the two
        // calls pair up.
        MobclickAgent.onPageEnd("意见反馈");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("意见反馈");
    }

    /**
     * Inflated with no parent, so addImageBitmap sets the 80 dp layout params itself. The close
     * button is wired to deleteClickListener.
     */
    private RelativeLayout inflateDeletableImage() {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.custom_delete_image, null);
        layout.findViewById(R.id.image_close).setOnClickListener(
                deleteClickListener);
        return layout;
    }

    /**
     * The close button's parent is the thumbnail layout. Its index in the container is also its
     * index in bitmaps, because thumbnails sit in pick order in front of the add button.
     */
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RelativeLayout layout = (RelativeLayout) v.getParent();
            ViewGroup parentView = (ViewGroup) layout.getParent();
            int i = parentView.indexOfChild(layout);

            imageContainer.removeView(layout);
            bitmaps.remove(i);
            // Brings back the add button after removing from a full set. Deleting one of three
            // thumbnails leaves 2 children, which equals maxImages - 1, and because the button is
            // detached it is added again at index 2.
            if (imageContainer.getChildCount() == maxImages - 1 && addButton.getParent() == null) {
                imageContainer.addView(addButton,
                        imageContainer.getChildCount());
            }
            // When only the add button is left, its icon goes back to the initial image.
            if (imageContainer.getChildCount() == 1) {
                addButton.setImageResource(R.mipmap.feedback_add);
            }
        }
    };

    protected void openGallery() {
        try {
            Intent intent = createPickImageIntent();
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } catch (ActivityNotFoundException anfe) {
            // Thrown by startActivityForResult when no installed app can handle the pick intent.
            Toast.makeText(this, "not find photo", Toast.LENGTH_LONG).show();
        }
    }

    public static Intent createPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        // The "return-data" extra asks pickers that honour it to return the bitmap inline under
        // the "data" key, which handlePickedImage checks first.
        intent.putExtra("return-data", true);

        return intent;
    }

    private void handlePickedImage(Intent data) {
        // Tries the inline bitmap first, then loads from the returned URI through MediaStore. If
        // both are missing, or the read throws, nothing is added.
        bitmap = data.getParcelableExtra("data");
        if (bitmap == null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            try {
                ContentResolver contentResolver = this.getContentResolver();
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
                // Added to the list before the thumbnail is made, so the two stay aligned in
                // order.
                bitmaps.add(bitmap);
                addImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bitmaps.add(bitmap);
            addImageBitmap(bitmap);
        }
    }

    public void addImageBitmap(Bitmap bitmap) {
        // The preview is scaled to half size. A 1000x800 image, for example, becomes a 500x400
        // bitmap; the full-size original stays in bitmaps for upload.
        Matrix matrix = new Matrix();
        matrix.setScale(0.5f, 0.5f);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        RelativeLayout layout = inflateDeletableImage();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(AppUtils.dp2px(this, 80), AppUtils.dp2px(this, 80));
        layout.setLayoutParams(params);
        DataImageView imageView = (DataImageView) layout.findViewById(R.id.edit_imageView);
        imageView.setImageBitmap(newBitmap);
        // Inserted at childCount - 1, just in front of the add button.
        imageContainer.addView(layout, imageContainer.getChildCount() - 1);
        // With 3 thumbnails plus the button there are 4 children, which equals maxImages + 1, so
        // the button is removed. Below that, the button switches to the feedback_add_1 icon.
        if (imageContainer.getChildCount() >= maxImages + 1) {
            imageContainer.removeView(addButton);
        } else {
            addButton.setImageResource(R.mipmap.feedback_add_1);
        }
    }

    private void setupTagFlow() {
        TagAdapter<String> tagAdapter = new TagAdapter<String>(feedbackTypes) {
            @Override
            public View getView(FlowLayout parent, int position, String course) {
                // Inflated against tagFlowLayout to get its layout params but not attached to it;
                // the tag layout adds the view itself.
                TextView result = (TextView) (LayoutInflater.from(FeedBackActivity.this)
                        .inflate(R.layout.item_feedback, tagFlowLayout, false));
                result.setText(course);
                return result;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
    }

    @Override
    public void onUserInfoUpdated(boolean result, String error, String img1, String img2, String img3) {
        if (result) {
            if (img1 != null) {
                ImageUtils.deleteFile(img1);
            }
            if (img2 != null) {
                ImageUtils.deleteFile(img2);
            }
            if (img3 != null) {
                ImageUtils.deleteFile(img3);
            }
            ToastUtils.showToast("感谢您的反馈！");
            finish();
        } else {
            ToastUtils.showToast(error);
        }
    }
}
