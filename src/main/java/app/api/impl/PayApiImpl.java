/*
 * Implements the payment model over the RetrofitClient2 API. The order-state and user-info lookups
 * forward a single argument. fetchPrice, createPay and createZhifubaoPay build org.json bodies
 * that carry an industry_ids or user_subscribe array plus the shared token, platform, version and
 * channel fields. These builders post the body as UTF-8 application/json, return null if a
 * JSONException is thrown, and use the same keys and endpoints as IndustryApiImpl's price and
 * payment methods.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.Login;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

import app.activity.UserInfoManager;
import app.contract.PayContract2;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayApiImpl implements PayContract2.PayModel {
    @Override
    public Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String order_number) {
        return RetrofitClient2.getInstance().createApi().getOrderState(order_number);
    }

    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int industry_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // For industry_id 8, industry_ids goes out as [8]. The phone comes from
            // UserInfoManager's stored login.
            array.put(industry_id);
            jsonObject.put("user_phone", UserInfoManager.getInstance().getLogin().getUser_phone());
            jsonObject.put("industry_ids",array);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            // Uses the same endpoint and keys as IndustryApiImpl.getPriceIndustry; only the order
            // in which the keys are inserted differs.
            return RetrofitClient2.getInstance().createApi().getIndustryConfig(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Flowable<BaseObjectBean<Pay>> createPay(boolean isFree, Industry industry, String couponId, int user_phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            // industry must be non-null, because its getters run inside a try that only catches
            // JSONException.
            object.put("industry_id",industry.getId());
            object.put("service_id",industry.getService_id());
            // user_subscribe holds one object pairing the industry's id with its service id, e.g.
            // [{"industry_id":4,"service_id":9}].
            array.put(object);
            jsonObject.put("coupon_id",user_phone);
            jsonObject.put("user_subscribe",array);
            jsonObject.put("user_phone", couponId);
            jsonObject.put("description","");
            jsonObject.put("ip","");
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            // isFree chooses between subscribeIndustryCoupon (true) and getPrepayId (false). The
            // same body is posted either way.
            return isFree ? RetrofitClient2.getInstance().createApi().subscribeIndustryCoupon(requestBody) : RetrofitClient2.getInstance().createApi().getPrepayId(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, so callers must handle a null Flowable.
        return null;
    }

    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> createZhifubaoPay(int industry_id, int service_id, String coupon_id, int user_phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            // Uses the same one-element user_subscribe shape as createPay, but built from raw ids
            // rather than an Industry.
            object.put("industry_id",industry_id);
            object.put("service_id",service_id);
            array.put(object);
            jsonObject.put("coupon_id",user_phone);
            jsonObject.put("user_subscribe",array);
            jsonObject.put("user_phone", coupon_id);
            jsonObject.put("subject", "Service Fee");
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            // Always posts to getAlipaySign. Unlike createPay, there is no free branch here.
            return RetrofitClient2.getInstance().createApi().getAlipaySign(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Flowable<BaseObjectBean<Login>> fetchLogin(String phone) {
        return RetrofitClient2.getInstance().createApi().getPhoneUserInfo(phone);
    }


}
