/*
 * Implements the industry-info model over the RetrofitClient2 API. Most methods forward their
 * arguments to a single endpoint. fetchBuyIndustries posts an org.json body with the shared phone,
 * token, platform, version and channel envelope, and returns null on JSONException. fetchInfoShare
 * instead sends a HashMap seeded by CommonParams.addCommonParams.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.InfoCommentBean;
import com.obranex.app.bean.Page;

import app.contract.IndustryInfoContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import app.util.CommonParams;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Flowable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoApiImpl implements IndustryInfoContract.IndustryInfoModel {
    @Override
    public Flowable<BaseArrayBean<BuyIndustry>> fetchBuyIndustries(int industry_id, String user_phone, String date_start, String date_end) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // industry_id becomes a one-element array, so 5 goes out as "industry":[5]. Null dates
            // drop their keys, because org.json's put removes a key when given null.
            array.put(industry_id);
            jsonObject.put("industry",array);
            jsonObject.put("date_start",date_start);
            jsonObject.put("date_end",date_end);
            jsonObject.put("user_phone",user_phone);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            // The body and endpoint are identical to IndustryApiImpl.getBuyIndustries.
            return RetrofitClient2.getInstance().createApi().getBuyIndustryListPost(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, leaving the caller with null.
        return null;
    }

    @Override
    public Flowable<BaseBean> fetchInfoLike(String phone, int info_id) {
        return RetrofitClient2.getInstance().createApi().completeSecretPointTask(phone,info_id);
    }

    @Override
    public Flowable<BaseBean> fetchInfoFavor(String phone, int info_id,String isCollect) {
        return RetrofitClient2.getInstance().createApi().submitInfoScore(phone,info_id,isCollect);
    }

    @Override
    public Flowable<BaseBean> fetchInfoStatus(int status, int industry_id, String user_phone) {
        return RetrofitClient2.getInstance().createApi().praiseInfoComment(status,industry_id,user_phone);
    }

    @Override
    public Flowable<BaseBean> fetchInfoShare(String phone, int size, String text) {
        // Unlike the JSON methods, this one hands the API a map, so the request encoding is
        // decided by the API interface.
        HashMap<String, Object> params = new HashMap<String, Object>();
        // CommonParams fills its fields first, so if a key overlaps, the three puts after it win,
        // because HashMap keeps only the last value for each key.
        CommonParams.addCommonParams(params);
        params.put("user_phone",phone);
        params.put("comment_id",size);
        params.put("content",text);
        return RetrofitClient2.getInstance().createApi().replyInfoComment(params);
    }

    @Override
    public Flowable<BaseBean> fetchInfoReport(String phone, int id, String question) {
        return RetrofitClient2.getInstance().createApi().updateInfoCommentStatus(phone,id,question);
    }

    @Override
    public Flowable<BaseObjectBean<Banner>> fetchBanner(String phone) {
        // The platform argument is fixed to "android", matching app_plantform in the JSON bodies.
        return RetrofitClient2.getInstance().createApi().getPositionAdvertisement(phone,"android");
    }

    @Override
    public Flowable<BaseBean> fetchInfoRead(String phone, int info_id) {
        return RetrofitClient2.getInstance().createApi().deleteInfoCommentReply(phone,info_id);
    }

    @Override
    public Flowable<BaseObjectBean<Page>> fetchPage(String phone) {
        return RetrofitClient2.getInstance().createApi().getPageMessage(phone);
    }

    @Override
    public Flowable<BaseArrayBean<Industry>> fetchIndustries(int user_phone) {
        return RetrofitClient2.getInstance().createApi().getRecommendIndustryList(user_phone);
    }

    @Override
    public Flowable<BaseObjectBean<InfoCommentBean>> fetchInfoComments(String phone, String sort, String user_phone) {
        return RetrofitClient2.getInstance().createApi().getInfoComments(phone,sort,user_phone);
    }
}
