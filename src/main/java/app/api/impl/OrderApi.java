/*
 * Implements the order model with the same request shapes IndustryApi uses for bonus state, price
 * lookup and payment. The price and payment methods build JSON bodies carrying the shared client
 * fields and send them as UTF-8 JSON. On JSONException they print the trace and return null, so
 * callers must check for null. Nothing is stored between calls.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;
import app.activity.UserInfoManager;
import app.contract.OrderContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi implements OrderContract.OrderModel {
    @Override
    public Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String phoneNum) {
        return RetrofitClient2.getInstance().createApi().getOrderState(phoneNum);
    }

    /**
     * The phone is read from UserInfoManager's current login, and getLogin() is dereferenced, so a
     * login must exist. industryId becomes a one-element array; for example, 5 is sent as
     * "industry_ids":[5].
     */
    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> getPriceIndustry(int industryId) {
        JSONObject jsonObject = new JSONObject();
        JSONArray industryArray = new JSONArray();
        try {
            industryArray.put(industryId);
            jsonObject.put("industry_ids", industryArray);
            jsonObject.put("user_phone", UserInfoManager.getInstance().getLogin().getUser_phone());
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
        // okhttp encodes the string with the charset in the media type, which is UTF-8 here.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        return RetrofitClient2.getInstance().createApi().getIndustryConfig(body);
    }

    /**
     * The goods parameter supplies both ids of the single "user_subscribe" entry; couponId is sent
     * as passed.
     */
    @Override
    public Flowable<BaseObjectBean<Pay>> getPay(boolean useNewPay, Industry goods, String userPhone, int couponId) {
        JSONObject contentJsonObj = new JSONObject();
        JSONObject subscribeObj = new JSONObject();
        JSONArray subscribeArr = new JSONArray();
        try {
            subscribeObj.put("industry_id", goods.getId());
            subscribeObj.put("service_id", goods.getService_id());
            subscribeArr.put(subscribeObj);
            contentJsonObj.put("coupon_id", couponId);
            contentJsonObj.put("user_subscribe", subscribeArr);
            contentJsonObj.put("user_phone", userPhone);
            // "description" and "ip" are always present, as empty strings, so every call sends the
            // same set of keys.
            contentJsonObj.put("description", "");
            contentJsonObj.put("ip", "");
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
        // Both branches send the identical body; useNewPay only chooses between
        // subscribeIndustryCoupon and getPrepayId.
        if (useNewPay) {
            return RetrofitClient2.getInstance().createApi().subscribeIndustryCoupon(body);
        } else {
            return RetrofitClient2.getInstance().createApi().getPrepayId(body);
        }
    }

    /**
     * Built from separate industry and service ids instead of an Industry object, with a fixed
     * "subject" in place of description and ip. The result is the signing response from
     * getAlipaySign.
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
            jsonObject.put("coupon_id", couponId);
            jsonObject.put("user_subscribe", jsonArray);
            jsonObject.put("user_phone", userPhone);
            jsonObject.put("subject", "Service Fee");
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform", "android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode", 202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null means no request is made and the caller gets no Flowable to subscribe
            // to.
            return null;
        }
        String contentJsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        return RetrofitClient2.getInstance().createApi().getAlipaySign(body);
    }
}
