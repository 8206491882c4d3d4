/*
 * Implements the service model over the RetrofitClient2 API. Simple queries forward their
 * arguments directly to one endpoint each. The purchase-list, price and payment methods first
 * build an org.json body that adds a shared envelope: the user's phone, a date token from
 * ApiHelper.getDateToken, a fixed platform string, hard-coded version name and code, and the
 * channel from ChannelUtil. These JSON builders post the body as application/json and return null
 * if a JSONException is thrown, so callers must check for null before subscribing.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.Action;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.BuyIndustry;
import com.obranex.app.bean.CommentBean;
import com.obranex.app.bean.Industry;
import com.obranex.app.bean.JumpData;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.bean.Pay;
import com.obranex.app.bean.PriceIndustry;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.Servicve;
import com.obranex.app.bean.ZhifubaoPay;

import app.activity.UserInfoManager;
import app.contract.ServiceContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryApiImpl implements ServiceContract.ServiceModel {
    @Override
    public Flowable<BaseBean> deleteService(int id, String user_phone) {
        return RetrofitClient2.getInstance().createApi().requestTrial(id,user_phone);
    }

    @Override
    public Flowable<BaseArrayBean<BuyIndustry>> getBuyIndustries(int industry_id, String phone, String date_start, String date_end) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // The single industry id is wrapped in a one-element array, so industry 5 goes out as
            // "industry":[5]. This is the same shape sortServices builds from many ids.
            array.put(industry_id);
            jsonObject.put("industry",array);
            // Under org.json, putting a null date_start or date_end removes the key, so the body
            // then omits that date instead of sending JSON null.
            jsonObject.put("date_start",date_start);
            jsonObject.put("date_end",date_end);
            jsonObject.put("user_phone", phone);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            // OkHttp takes the charset from the media type, so the JSON string is encoded as
            // UTF-8.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            return RetrofitClient2.getInstance().createApi().getBuyIndustryListPost(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException, in which case the caller receives null rather than
        // an error Flowable.
        return null;
    }

    @Override
    public Flowable<BaseArrayBean<BuyIndustry>> sortServices(int[] ids,String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // ids must not be null. The enhanced for loop would throw NullPointerException, and
            // the surrounding catch only handles JSONException. An empty array sends
            // "industry":[].
            for (int i : ids) {
                array.put(i);
            }
            jsonObject.put("industry",array);
            jsonObject.put("user_phone", phone);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            // Posts to the same endpoint as getBuyIndustries, but the body has no date_start or
            // date_end.
            return RetrofitClient2.getInstance().createApi().getBuyIndustryListPost(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Flowable<BaseObjectBean<OrderBonus>> getOrderBonus(String order_number) {
        return RetrofitClient2.getInstance().createApi().getOrderState(order_number);
    }

    @Override
    public Flowable<BaseObjectBean<PriceIndustry>> getPriceIndustry(int industry_id) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(industry_id);
            // The key here is industry_ids, not industry as in the purchase-list bodies. The phone
            // comes from UserInfoManager's stored login rather than from a parameter.
            jsonObject.put("industry_ids",array);
            jsonObject.put("user_phone",UserInfoManager.getInstance().getLogin().getUser_phone());
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            return RetrofitClient2.getInstance().createApi().getIndustryConfig(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Flowable<BaseObjectBean<Pay>> getPay(boolean free, Industry industry, String phone, int couponId) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            // user_subscribe becomes a one-element array holding {industry_id, service_id} read
            // from the Industry. industry must be non-null, because its getters run inside a try
            // that only catches JSONException.
            JSONObject object = new JSONObject();
            object.put("industry_id",industry.getId());
            object.put("service_id",industry.getService_id());
            array.put(object);
            jsonObject.put("coupon_id",couponId);
            jsonObject.put("user_subscribe",array);
            jsonObject.put("user_phone", phone);
            // description and ip go out as empty strings, whereas getZhifubaoPay sends a subject
            // field in their place.
            jsonObject.put("description","");
            jsonObject.put("ip","");
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            // free picks the endpoint for the identical body. For example, getPay(true, industry,
            // phone, 12) posts coupon_id 12 to subscribeIndustryCoupon, while getPay(false,
            // industry, phone, 12) posts it to getPrepayId.
            return free ? RetrofitClient2.getInstance().createApi().subscribeIndustryCoupon(requestBody) : RetrofitClient2.getInstance().createApi().getPrepayId(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(int industry_id, int service_id, String phone, int couponId) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("industry_id",industry_id);
            object.put("service_id",service_id);
            array.put(object);
            jsonObject.put("coupon_id",couponId);
            jsonObject.put("user_subscribe",array);
            jsonObject.put("user_phone", phone);
            // This uses the same user_subscribe shape as getPay but builds it from raw ids, and
            // always posts to getAlipaySign with the fixed subject "Service Fee".
            jsonObject.put("subject", "Service Fee");
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform","android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode",202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
            String jsonStr = jsonObject.toString();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
            return RetrofitClient2.getInstance().createApi().getAlipaySign(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Flowable<BaseObjectBean<SecretaryDot>> getSecretaryDot(String phone) {
        return RetrofitClient2.getInstance().createApi().getSecretPointTotal(phone);
    }

    @Override
    public Flowable<BaseObjectBean<com.obranex.app.bean.Page>> getPage(String name) {
        return RetrofitClient2.getInstance().createApi().getPageMessage(name);
    }

    @Override
    public Flowable<BaseObjectBean<JumpData>> getJumpData(String type, String id) {
        return RetrofitClient2.getInstance().createApi().jumpExtraServiceUrl(type,id);
    }

    @Override
    public Flowable<BaseObjectBean<CommentBean>> getCommentList(int ordernumber) {
        // ordernumber fills the endpoint's first slot. The visibility argument is fixed to
        // "public" and the phone is left empty.
        return RetrofitClient2.getInstance().createApi().getIndustryCommentList(ordernumber,"public","");
    }

    /**
     * getPayInfo, the String overload of getZhifubaoPay and confirmOrder pass service_id,
     * user_phone and coupon_id as direct arguments, without the JSON envelope built by the methods
     * above.
     */
    @Override
    public Flowable<BaseObjectBean<Pay>> getPayInfo(String service_id, String user_phone, int coupon_id) {
        return RetrofitClient2.getInstance().createApi().getExtraServicePrepayId(service_id,user_phone,coupon_id);
    }

    @Override
    public Flowable<BaseObjectBean<Action>> getAction(String user_phone) {
        return RetrofitClient2.getInstance().createApi().getTermAction(user_phone);
    }

    @Override
    public Flowable<BaseArrayBean<Industry>> getIndustryList(int id) {
        return RetrofitClient2.getInstance().createApi().getRecommendIndustryList(id);
    }

    /**
     * Java selects this overload when the first argument is a String. The int overload above
     * builds a JSON body for a specific industry and service id instead.
     */
    @Override
    public Flowable<BaseObjectBean<ZhifubaoPay>> getZhifubaoPay(String service_id, String user_phone, int coupon_id) {
        return RetrofitClient2.getInstance().createApi().getExtraServiceAlipaySign(service_id,user_phone,coupon_id);
    }

    @Override
    public Flowable<BaseBean> confirmOrder(String service_id, int coupon_id, String user_phone) {
        return RetrofitClient2.getInstance().createApi().subscribeCustomize(service_id,coupon_id,user_phone);
    }

    @Override
    public Flowable<ResponseBody> fetchRawResponse(String url) {
        // Returns the raw OkHttp ResponseBody for the URL without a BaseBean wrapper, so the
        // subscriber must read and close it itself.
        return RetrofitClient2.getInstance().createApi().downloadFile(url);
    }

    @Override
    public Flowable<BaseArrayBean<Servicve>> getServiceList(String user_phone, int status) {
        return RetrofitClient2.getInstance().createApi().getServiceList(user_phone,status);
    }
}
