/*
 * Implements the invite dialog model against the RetrofitClient2 API. Most calls forward their
 * arguments unchanged. fetchNames builds a map holding only the common parameters. sendInvite
 * builds a JSON body with the shared token, platform, version and channel fields and posts it as
 * UTF-8 JSON. If sendInvite hits a JSONException, it prints the trace and returns null instead of
 * a Flowable.
 */
package app.api.impl;

import app.contract.InviteDialogContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import app.util.CommonParams;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.InviteData;

import io.reactivex.Flowable;
import okhttp3.RequestBody;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRemote implements InviteDialogContract.InviteDialogModel {

    @Override
    public Flowable<BaseArrayBean<String>> fetchNames() {
        HashMap<String, Object> map = new HashMap<>();
        // The map starts empty, so the request carries only what CommonParams.addCommonParams puts
        // in it.
        CommonParams.addCommonParams(map);
        return RetrofitClient2.getInstance().createApi().getInviteRecordTotal(map);
    }

    @Override
    public Flowable<BaseBean> sendInvite(String user_phone, String send_phone, String recommend_name) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("user_phone", user_phone);
            // The JSON keys differ from the parameter names: send_phone goes out as
            // send_user_phone and recommend_name as industry_name.
            jo.put("send_user_phone", send_phone);
            jo.put("industry_name", recommend_name);
            jo.put("access_token", ApiHelper.getDateToken());
            jo.put("app_plantform", "android");
            jo.put("app_versionname", "2.2.10");
            jo.put("app_versioncode", 202010);
            jo.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String postString = jo.toString();
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), postString);

            return RetrofitClient2.getInstance().createApi().sendShareMessage(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Flowable<BaseObjectBean<InviteData>> fetchInviteData(String user_phone) {
        return RetrofitClient2.getInstance().createApi().getInviteData(user_phone);
    }

    @Override
    public Flowable<BaseBean> bindInvite(String user_phone, String invite_code) {
        // invite_code is forwarded as it is to inviteSecretPointUser, with no local checks.
        return RetrofitClient2.getInstance().createApi().inviteSecretPointUser(user_phone, invite_code);
    }

    @Override
    public Flowable<BaseArrayBean<BuyIndustry>> fetchBuyIndustries(String user_phone, String ucm_id, String industry_ids) {
        return RetrofitClient2.getInstance().createApi().getBuyIndustryList(user_phone, ucm_id, industry_ids);
    }
}
