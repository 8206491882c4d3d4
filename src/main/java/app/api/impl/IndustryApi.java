/*
 * Implements the industry model. Several methods pass their arguments straight to the service from
 * RetrofitClient2, while price lookup, per-industry purchase history and both payment requests
 * build a JSON body in place. Those bodies share a fixed set of client fields: the token from
 * ApiHelper.getDateToken(), the "android" platform, a fixed version name and code, and the channel
 * from ChannelUtil. Each is sent as UTF-8 JSON. If building a body throws JSONException, the
 * method prints the trace and returns null instead of a Flowable, so callers must handle a null
 * result. No state is kept between calls.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.Code;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Page;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.Remind;
import com.obranex.app.bean.Update;
import com.obranex.app.bean.ZhifubaoPay;
import app.activity.UserInfoManager;
import app.contract.IndustryContract;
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

public class IndustryApi implements IndustryContract.IndustryModel {

    @Override
    public Flowable<BaseObjectBean<Remind>> getRemind(String cellphone, long industryId) {
        return RetrofitClient2.getInstance().createApi().getResearcherRemind(cellphone, industryId);
    }

    /**
     * The single industryId is wrapped in a JSON array under "industry". For example, industryId
     * 12 gives {"industry":[12],"date_start":startDate,"date_end":endDate,...}, and the dates are
     * passed on as the given strings without parsing.
     */
    @Override
    public Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustries(int industryId, String cellphone, String startDate, String endDate) {
        JSONObject jsonObject = new JSONObject();
        JSONArray industryArray = new JSONArray();
        try {
            industryArray.put(industryId);
            jsonObject.put("industry", industryArray);
            jsonObject.put("date_start", startDate);
            jsonObject.put("date_end", endDate);
            jsonObject.put("user_phone", cellphone);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform", "android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode", 202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
            // A null return skips the request, so the caller has no Flowable to subscribe to.
            return null;
        }
        String contentJsonStr = jsonObject.toString();
        // okhttp encodes the JSON string with the charset named in the media type, so the body is
        // sent as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        return RetrofitClient2.getInstance().createApi().getBuyIndustryListPost(body);
    }

    @Override
    public Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String cellphone) {
        return RetrofitClient2.getInstance().createApi().getOrderState(cellphone);
    }

    /**
     * Unlike getBuyIndustries, this puts the array under "industry_ids" and reads the phone from
     * UserInfoManager's current login. The result of getLogin() is dereferenced, so a login must
     * be set before this runs.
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
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        return RetrofitClient2.getInstance().createApi().getIndustryConfig(body);
    }

    /**
     * Builds one subscription entry from the Industry's id and service id, wraps it in a
     * one-element "user_subscribe" array and adds the coupon id. "description" and "ip" are always
     * sent as empty strings.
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
            contentJsonObj.put("coupon_id", couponId);
            contentJsonObj.put("user_phone", userPhone);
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
        // Both branches send the identical body; useNewPay only picks the target,
        // subscribeIndustryCoupon when true and getPrepayId otherwise.
        if (useNewPay) {
            return RetrofitClient2.getInstance().createApi().subscribeIndustryCoupon(body);
        } else {
            return RetrofitClient2.getInstance().createApi().getPrepayId(body);
        }
    }

    /**
     * Uses the same subscription shape as getPay but takes separate industry and service ids
     * instead of an Industry object. It puts a fixed "subject" field in place of description and
     * ip, and always sends to getAlipaySign.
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
     * A fresh map goes through CommonParams.addCommonParams, and that call's return value is used
     * directly as the query map, so the update check carries only the common fields.
     */
    @Override
    public Flowable<BaseObjectBean<Update>> getUpdate() {
        return RetrofitClient2.getInstance().createApi().checkOnlineUpdate(CommonParams.addCommonParams(new HashMap<>()));
    }

    @Override
    public Flowable<BaseObjectBean<Code>> getCode(int industryId, int industryScopeId) {
        return RetrofitClient2.getInstance().createApi().getUrlCode(industryId, industryScopeId);
    }

    /**
     * This is the plain-parameter form of the purchase-history request. getBuyIndustries instead
     * posts a JSON body scoped to one industry to getBuyIndustryListPost.
     */
    @Override
    public Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustryList(String cellphone, String startDate, String endDate) {
        return RetrofitClient2.getInstance().createApi().getBuyIndustryList(cellphone, startDate, endDate);
    }
}
