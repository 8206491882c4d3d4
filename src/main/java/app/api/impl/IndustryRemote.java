/*
 * Implements the search model. Keyword search and order-state lookups pass their arguments
 * straight to the RetrofitClient2 API. The price and payment calls first assemble a JSON object,
 * serialize it, and post it as a UTF-8 JSON body. Every JSON body ends with the same fields: the
 * token from ApiHelper, the platform, a fixed version name and code, and the channel read through
 * ChannelUtil from BaseApplication.instance. If building the JSON throws JSONException, the stack
 * trace is printed and null is returned instead of a Flowable.
 */
package app.api.impl;

import app.activity.UserInfoManager;
import app.contract.SearchContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Search;
import com.obranex.app.bean.ZhifubaoPay;

import io.reactivex.Flowable;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryRemote implements SearchContract.SearchModel {

    @Override
    public Flowable<BaseObjectBean<Search>> searchIndustries(String search, int page, String user_phone) {
        return RetrofitClient2.getInstance().createApi().searchKeyword(search, page, user_phone);
    }

    @Override
    public Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String ucm_id) {
        return RetrofitClient2.getInstance().createApi().getOrderState(ucm_id);
    }

    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int industryId) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            // The single id still goes into an array, for example 12 becomes "industry_ids":[12],
            // which is the same shape that SubscribeRemote.fetchPrices fills with several ids.
            ja.put(industryId);
            jo.put("industry_ids", ja);
            // The phone comes from the stored login rather than from a parameter, so getLogin()
            // must return a non-null login before this runs.
            jo.put("user_phone", UserInfoManager.getInstance().getLogin().getUser_phone());
            jo.put("access_token", ApiHelper.getDateToken());
            jo.put("app_plantform", "android");
            jo.put("app_versionname", "2.2.10");
            jo.put("app_versioncode", 202010);
            jo.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));

            String postString = jo.toString();

            // OkHttp encodes postString with the UTF-8 charset named in this media type.
            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), postString);

            return RetrofitClient2.getInstance().createApi().getIndustryConfig(body);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Flowable<BaseObjectBean<Pay>> createPay(boolean alipay, Industry industry, String user_phone, int coupon_id) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            JSONObject ob = new JSONObject();
            // The one industry is nested as a single element of user_subscribe. For example, id 5
            // with service 9 gives [{"industry_id":5,"service_id":9}].
            ob.put("industry_id", industry.getId());
            ob.put("service_id", industry.getService_id());
            ja.put(ob);
            jo.put("coupon_id", coupon_id);
            jo.put("user_subscribe", ja);
            jo.put("user_phone", user_phone);
            // The description and ip fields are sent as empty strings rather than left out.
            jo.put("description", "");
            jo.put("ip", "");
            jo.put("access_token", ApiHelper.getDateToken());
            jo.put("app_plantform", "android");
            jo.put("app_versionname", "2.2.10");
            jo.put("app_versioncode", 202010);
            jo.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));

            String postString = jo.toString();

            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), postString);
            // Both branches post the identical body and only the endpoint differs:
            // subscribeIndustryCoupon when alipay is true, getPrepayId otherwise.
            if (alipay) {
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
            // Unlike createPay, this body carries a fixed subject and no description or ip. It
            // also takes the two ids directly instead of an Industry.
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
}
