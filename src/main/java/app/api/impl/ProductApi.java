/*
 * Implements the home-screen model. Most methods pass their arguments, or a fixed value, to the
 * service from RetrofitClient2. Price lookup and both payment requests instead build JSON bodies
 * with the shared client fields and send them as UTF-8 JSON. A JSONException while building a body
 * prints its trace and makes the method return null, so callers must test for null before
 * subscribing. The industry group and update checks send only the fields that
 * CommonParams.addCommonParams supplies.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.IndustryGroup;
import com.obranex.app.bean.IndustryObject;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.ZhifubaoPay;
import app.activity.UserInfoManager;
import app.contract.HomeContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import app.util.CommonParams;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductApi implements HomeContract.HomeModel {
    /**
     * The industry list comes from getLikedIndustries for the given phone.
     */
    @Override
    public Flowable<BaseArrayBean<Industry>> getIndustryList(String cellphone) {
        return RetrofitClient2.getInstance().createApi().getLikedIndustries(cellphone);
    }

    @Override
    public Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String cellphone) {
        return RetrofitClient2.getInstance().createApi().getOrderState(cellphone);
    }

    /**
     * The phone comes from UserInfoManager's current login, and getLogin() is dereferenced, so a
     * login must be present. The keys and values match the other models' price lookup even though
     * the phone is put first here.
     */
    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> getPriceIndustry(int industryId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray industryArray = new JSONArray();
        try {
            // One industry id becomes a one-element array; for example, 3 gives
            // "industry_ids":[3].
            industryArray.put(industryId);
            jsonObject.put("user_phone", UserInfoManager.getInstance().getLogin().getUser_phone());
            jsonObject.put("industry_ids", industryArray);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform", "android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode", 202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        String contentJsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        return RetrofitClient2.getInstance().createApi().getIndustryConfig(body);
    }

    /**
     * The map starts empty, so only the common parameters reach getIndustryGroup.
     */
    @Override
    public Flowable<BaseObjectBean<IndustryGroup>> getIndustryGroup() {
        HashMap<String, Object> map = new HashMap<>();
        CommonParams.addCommonParams(map);
        return RetrofitClient2.getInstance().createApi().getIndustryGroup(map);
    }

    /**
     * The Industry argument supplies both ids of the lone "user_subscribe" entry. "description"
     * and "ip" always go as empty strings, and the coupon id is added as passed.
     */
    @Override
    public Flowable<BaseObjectBean<Pay>> getPay(boolean useNewPay, Industry industry, String userPhone, int couponId) {
        JSONObject contentJsonObj = new JSONObject();
        JSONObject subscribeObj = new JSONObject();
        JSONArray subscribeArr = new JSONArray();
        try {
            subscribeObj.put("industry_id", industry.getId());
            subscribeObj.put("service_id", industry.getService_id());
            subscribeArr.put(subscribeObj);
            contentJsonObj.put("user_subscribe", subscribeArr);
            contentJsonObj.put("user_phone", userPhone);
            contentJsonObj.put("description", "");
            contentJsonObj.put("ip", "");
            contentJsonObj.put("coupon_id", couponId);
            contentJsonObj.put("access_token", ApiHelper.getDateToken());
            contentJsonObj.put("app_plantform", "android");
            contentJsonObj.put("app_versionname", "2.2.10");
            contentJsonObj.put("app_versioncode", 202010);
            contentJsonObj.put("app_channel", ChannelUtil.getChannel(BaseApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        String contentJsonStr = contentJsonObj.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        // Both branches post the same body; the flag only selects subscribeIndustryCoupon over
        // getPrepayId.
        if (useNewPay){
            return RetrofitClient2.getInstance().createApi().subscribeIndustryCoupon(body);
        } else {
            return RetrofitClient2.getInstance().createApi().getPrepayId(body);
        }
    }

    /**
     * Uses the same subscription shape as getPay but built from plain ids, with a fixed "subject"
     * instead of description and ip, and sent only to getAlipaySign.
     */
    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(int industryId, int serviceId, String userPhone, int couponId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject industryObject = new JSONObject();
        try {
            industryObject.put("industry_id", industryId);
            industryObject.put("service_id", serviceId);
            jsonArray.put(industryObject);
            jsonObject.put("user_subscribe", jsonArray);
            jsonObject.put("user_phone", userPhone);
            jsonObject.put("subject", "Service Fee");
            jsonObject.put("coupon_id", couponId);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform", "android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode", 202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
            // A null return skips the network call entirely.
            return null;
        }
        String contentJsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        return RetrofitClient2.getInstance().createApi().getAlipaySign(body);
    }

    @Override
    public Flowable<BaseObjectBean<Page>> getPage(String name) {
        return RetrofitClient2.getInstance().createApi().getPageMessage(name);
    }

    /**
     * PayApi.getJumpData calls this same endpoint. Here position and won fill the two slots that
     * the other call fills with a user phone and an order number.
     */
    @Override
    public Flowable<BaseObjectBean<JumpData>> getJumpData(String position, String won) {
        return RetrofitClient2.getInstance().createApi().jumpExtraServiceUrl(position, won);
    }

    @Override
    public Flowable<BaseArrayBean<Banner>> getBannerList(String position) {
        return RetrofitClient2.getInstance().createApi().getCarousel(position);
    }

    /**
     * addCommonParams is given a new map and its return value is sent as is, so the update check
     * carries only the common fields.
     */
    @Override
    public Flowable<BaseObjectBean<Update>> getUpdate() {
        return RetrofitClient2.getInstance().createApi().checkOnlineUpdate(CommonParams.addCommonParams(new HashMap<>()));
    }

    @Override
    public Flowable<BaseObjectBean<Action>> getAction(String type) {
        return RetrofitClient2.getInstance().createApi().getTermAction(type);
    }

    /**
     * Always passes the fixed argument "buy" to getSystemNotice; callers cannot choose another
     * value.
     */
    @Override
    public Flowable<BaseArrayBean<String>> getStringList() {
        return RetrofitClient2.getInstance().createApi().getSystemNotice("buy");
    }

    /**
     * Passes an empty string to getFesConfig, and nothing here varies it.
     */
    @Override
    public Flowable<BaseObjectBean<IndustryObject>> getIndustryObject() {
        return RetrofitClient2.getInstance().createApi().getFesConfig("");
    }
}
