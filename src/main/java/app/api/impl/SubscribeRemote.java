/*
 * Implements the price model for one or several industries at once. Each list-taking method loops
 * over its industries and adds one entry per item to a JSON array. It then adds the shared token,
 * platform, version and channel fields, serializes the object, and posts it as a UTF-8 JSON body.
 * createPay resolves each service id from the industry's price config, whereas createZhifubaoPay
 * uses the id already on the Industry. If a JSONException occurs, the trace is printed and the
 * method returns null instead of a Flowable.
 */
package app.api.impl;

import app.contract.PriceContract;
import app.net.RetrofitClient2;
import app.activity.UserInfoManager;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.Price;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.ZhifubaoPay;

import io.reactivex.Flowable;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeRemote implements PriceContract.PriceModel {

    /**
     * An empty list still sends a request, with user_subscribe as [].
     */
    @Override
    public Flowable<BaseObjectBean<Pay>> createPay(boolean isAli, List<Industry> industries, String phone, int id) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            for (Industry i : industries) {

                // price config entry for the chosen period: year, season, otherwise the third one
                int index = 0;
                // equals is called on the category, so a null category throws
                // NullPointerException, which the JSONException handler does not catch.
                if (i.getCategory().equals("year")) {
                    index = 0;
                } else if (i.getCategory().equals("season")) {
                    index = 1;
                } else {
                    // Every category other than year and season, including unexpected strings,
                    // falls through to index 2.
                    index = 2;
                }
                JSONObject ob = new JSONObject();
                ob.put("industry_id", i.getId());
                // Worked example: an industry with id 4 and category "season" gets index 1, so its
                // service id is read from price config entry 1. The config must have an entry at
                // the chosen index, and the element is cast to Price, so an element of another
                // type throws ClassCastException.
                ob.put("service_id", ((Price) i.getPrice_config().get(index)).getService_id());
                ja.put(ob);
            }
            jo.put("user_subscribe", ja);
            jo.put("coupon_id", id);
            jo.put("user_phone", phone);
            jo.put("description", "");
            jo.put("ip", "");
            jo.put("access_token", ApiHelper.getDateToken());
            jo.put("app_plantform", "android");
            jo.put("app_versionname", "2.2.10");
            jo.put("app_versioncode", 202010);
            jo.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));

            String postString = jo.toString();

            RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json;charset=UTF-8"), postString);

            // The body is identical for both endpoints; isAli only chooses subscribeIndustryCoupon
            // over getPrepayId.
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

    /**
     * Sends every id from the list in one industry_ids array, for example industries 3 and 8 give
     * [3,8]. The phone is read from the stored login, which must be non-null.
     */
    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> fetchPrices(ArrayList<Industry> list) {

        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            for (Industry i : list) {
                // Ids are added in list order, and duplicates are kept.
                ja.put(i.getId());
            }

            jo.put("industry_ids", ja);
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
     * Unlike createPay, this method takes the service id directly from each Industry rather than
     * from its price config. A fixed subject replaces description and ip.
     */
    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> createZhifubaoPay(List<Industry> list, String user_phone, int coupon_id) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            for (Industry i : list) {
                JSONObject ob = new JSONObject();
                ob.put("industry_id", i.getId());
                ob.put("service_id", i.getService_id());
                ja.put(ob);
            }
            jo.put("user_subscribe", ja);
            jo.put("coupon_id", coupon_id);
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

    /**
     * Single-id form of fetchPrices: one id in a one-element industry_ids array, with the same
     * login requirement.
     */
    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> fetchPrice(int id) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            ja.put(id);
            jo.put("industry_ids", ja);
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
     * Forwards ucm_id unchanged to getOrderState.
     */
    @Override
    public Flowable<BaseObjectBean<OrderBonus>> fetchOrderBonus(String ucm_id) {
        return RetrofitClient2.getInstance().createApi().getOrderState(ucm_id);
    }
}
