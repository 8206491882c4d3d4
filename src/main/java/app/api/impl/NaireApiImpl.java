/*
 * Implements the questionnaire model. fetchNaire forwards the phone, union id and device id to the
 * questionnaire endpoint. submitNaire posts the answers as a JSON body, adds the shared token,
 * platform, version and channel fields, and returns null if building the JSON throws.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.NaireBean;

import app.contract.QuestionnaireContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Flowable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调查问卷
 */

public class NaireApiImpl implements QuestionnaireContract.QuestionnaireModel {

    @Override
    public Flowable<BaseObjectBean<NaireBean>> fetchNaire(String phone, String union_id, String device_id) {
        return RetrofitClient2.getInstance().createApi().getQuestionnaire(phone,union_id,device_id);
    }

    /**
     * 提交问卷
     */
    @Override
    public Flowable<BaseBean> submitNaire(String parent_code, String wx_union_id, String user_phone, String device_id, String answer) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null argument removes its key under org.json's put, so a null wx_union_id, for
            // example, is simply absent from the body.
            jsonObject.put("parent_code",parent_code);
            jsonObject.put("wx_union_id",wx_union_id);
            jsonObject.put("user_phone",user_phone);
            jsonObject.put("device_id",device_id);
            // answer is stored as a plain JSON string value, so any structured answers have to be
            // serialized by the caller beforehand.
            jsonObject.put("answer",answer);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            return RetrofitClient2.getInstance().createApi().submitQuestionnaireFeedback(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, in which case no request is made and the caller gets
        // null.
        return null;
    }
}
