/*
 * Implements the account model with two uploads to the RetrofitClient2 API. fetchToken builds a
 * multipart form with the token, phone, open id, ucm_id and the file at filePath as the avatar
 * part, then passes the built parts to updateUserAvatar. register fills a map with the common
 * parameters plus the profile fields and sends it to updateUserInfo.
 */
package app.api.impl;

import app.contract.AccountContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.CommonParams;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;

import io.reactivex.Flowable;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class UserRemote implements AccountContract.AccountModel {

    @Override
    public Flowable<BaseObjectBean<String>> fetchToken(String user_phone, String ucm_id, String open_id, String filePath) {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        final File file = new File(filePath);
        final RequestBody fileBody = RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("access_token", ApiHelper.getDateToken());
        builder.addFormDataPart("user_phone", user_phone);
        builder.addFormDataPart("user_wechat_openid", open_id);
        // ucm_id is sent under the user_wechat_unionid field, both here and in register.
        builder.addFormDataPart("user_wechat_unionid", ucm_id);
        builder.addFormDataPart("avatar", file.getName(), fileBody);
        // The form is built only to extract its parts, which the API method takes as a list.
        List<okhttp3.MultipartBody.Part> parts = builder.build().parts();
        return RetrofitClient2.getInstance().createApi().updateUserAvatar(parts);
    }

    @Override
    public Flowable<BaseBean> register(String user_phone, String ucm_id, String user_name, String industry_profession_name, String company_profession_name, String interview_profession_name) {
        HashMap<String, Object> map = new HashMap<>();
        // Common parameters go in first, so the explicit fields put afterwards win on any shared
        // key.
        CommonParams.addCommonParams(map);
        map.put("user_phone", user_phone);
        map.put("user_wechat_unionid", ucm_id);
        map.put("user_name", user_name);
        map.put("user_industry", industry_profession_name);
        map.put("user_company", company_profession_name);
        map.put("user_profession", interview_profession_name);
        return RetrofitClient2.getInstance().createApi().updateUserInfo(map);
    }
}
