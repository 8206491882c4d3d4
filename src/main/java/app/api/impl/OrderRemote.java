/*
 * Implements the pay-order model for a single industry. The price and payment methods assemble a
 * JSON object, serialize it, and post it as a UTF-8 JSON body, while the order-state lookup
 * forwards ucm_id straight to getOrderState. Every JSON body ends with the same fields: the token
 * from ApiHelper, the platform, a fixed version name and code, and the app channel. If building
 * the JSON throws JSONException, the trace is printed and null is returned instead of a Flowable.
 */
package app.api.impl;

import app.contract.PayOrderContract;
import app.net.RetrofitClient2;
import app.activity.UserInfoManager;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

import io.reactivex.Flowable;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRemote implements PayOrderContract.PayOrderModel {

    /**
     * Wraps the one industry in a user_subscribe array, for example id 5 with service 9 gives
     * [{"industry_id":5,"service_id":9}], and sends the id parameter as coupon_id.
     */
    @Override
    public Flowable<BaseObjectBean<Pay>> createPay(boolean isAli, Industry industry, String phone, int id) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            JSONObject ob = new JSONObject();
            ob.put("industry_id", industry.getId());
            ob.put("service_id", industry.getService_id());
            ja.put(ob);
            jo.put("coupon_id", id);
            jo.put("user_subscribe", ja);
            jo.put("user_phone", phone);
            // The description and ip fields go out as empty strings rather than being omitted.
            jo.put("description", "");
            jo.put("ip", "");
            jo.put("access_token", ApiHelper.getDateToken());
            jo.put("app_plantform", "android");
            jo.put("app_versionname", "2.2.10");
            jo.put("app_versioncode", 202010);
            jo.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));

            String postString = jo.toString();

            // OkHttp encodes postString with the UTF-8 charset named in the media type.
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), postString);
            // The same body goes to subscribeIndustryCoupon when isAli is true and to getPrepayId
            // otherwise.
            if (isAli) {
                return RetrofitClient2.getInstance().createApi().subscribeIndustryCoupon(body);
            } else {
                return RetrofitClient2.getInstance().createApi().getPrepayId(body);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int id) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            // A single id still goes into an array under industry_ids.
            ja.put(id);
            jo.put("industry_ids", ja);
            // The phone is read from UserInfoManager's stored login, so a login must exist first.
            // If getLogin() returns null, this line throws NullPointerException.
            jo.put("user_phone", UserInfoManager.getInstance().getLogin().getUser_phone());
            jo.put("access_token", ApiHelper.getDateToken());
            jo.put("app_plantform", "android");
            jo.put("app_versionname", "2.2.10");
            jo.put("app_versioncode", 202010);
            jo.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));

            String postString = jo.toString();

            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), postString);

            return RetrofitClient2.getInstance().createApi().getIndustryConfig(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes raw industry and service ids instead of an Industry and sends a fixed subject in place
     * of description and ip. The result always comes from getAlipaySign.
     */
    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> createZhifubaoPay(int industry_id, int service_id, String user_phone, int coupon_id) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            JSONObject ob = new JSONObject();
            ob.put("industry_id", industry_id);
            ob.put("service_id", service_id);
            ja.put(ob);
            jo.put("coupon_id", coupon_id);
            jo.put("user_subscribe", ja);
            jo.put("user_phone", user_phone);
            jo.put("subject", "Service Fee");
            jo.put("access_token", ApiHelper.getDateToken());
            jo.put("app_plantform", "android");
            jo.put("app_versionname", "2.2.10");
            jo.put("app_versioncode", 202010);
            jo.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));

            String postString = jo.toString();

            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), postString);

            return RetrofitClient2.getInstance().createApi().getAlipaySign(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String ucm_id) {
        return RetrofitClient2.getInstance().createApi().getOrderState(ucm_id);
    }
}
