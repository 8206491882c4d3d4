/*
 * Builds a multipart form for a user feedback submission and sends its parts through the service
 * from RetrofitClient2. Up to three image files are attached first. Then come the shared client
 * fields (token, platform, version, channel), the caller's text fields, and the network and OS
 * details read from the device. Building the body and taking build().parts() gives the list of
 * parts that saveUserFeedback accepts.
 */
package app.api.impl;

import android.os.Build;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseBean;
import app.contract.InfoContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.AppInfoUtil;
import app.util.ChannelUtil;
import app.util.NetworkUtil;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.List;

public class FeedbackApi implements InfoContract.InfoModel {
    @Override
    public Flowable<BaseBean> updateUserInfo(String type, String name, String cellphone, String content, String contract, String image1, String image2, String image3) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each image path is optional and a null path leaves out that part. For example, passing
        // only image2 yields one part named img2 and no img1 or img3.
        if (image1 != null) {
            //动态添加图片
            File file1 = new File(image1);
            // The body wraps the File object itself, so okhttp reads the file's bytes when the
            // request is written, not at this line; the part's filename is the file's own name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file1);
            builder.addFormDataPart("img1", file1.getName(), fileBody);
        }
        if (image2 != null) {
            File file2 = new File(image2);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file2);
            builder.addFormDataPart("img2", file2.getName(), fileBody);
        }
        if (image3 != null) {
            File file3 = new File(image3);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file3);
            builder.addFormDataPart("img3", file3.getName(), fileBody);
        }
        builder.addFormDataPart("access_token", ApiHelper.getDateToken());
        builder.addFormDataPart("app_plantform", "android");
        builder.addFormDataPart("app_versionname", AppInfoUtil.getVersionName(BaseApplication.context));
        // The version code is numeric, so it is joined with an empty string to fit the String
        // value that addFormDataPart takes.
        builder.addFormDataPart("app_versioncode", AppInfoUtil.getVersionCode(BaseApplication.context) + "");
        builder.addFormDataPart("app_channel", ChannelUtil.getChannel(BaseApplication.context));
        builder.addFormDataPart("type", type);
        builder.addFormDataPart("user_phone", cellphone);
        builder.addFormDataPart("name", name);
        builder.addFormDataPart("content", content);
        builder.addFormDataPart("contact_info", contract);
        builder.addFormDataPart("network_provider", NetworkUtil.getNetworkProvider(BaseApplication.context));
        builder.addFormDataPart("network", NetworkUtil.getNetworkType(BaseApplication.context));
        // SDK_INT is turned into text the same way; an SDK level of 29 is sent as "29".
        builder.addFormDataPart("system_version", Build.VERSION.SDK_INT + "");
        List<MultipartBody.Part> parts = builder.build().parts();
        return RetrofitClient2.getInstance().createApi().saveUserFeedback(parts);
    }
}
