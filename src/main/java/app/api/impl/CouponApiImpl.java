/*
 * Implements the coupon model as thin wrappers over the RetrofitClient2 API. Most methods pass
 * their arguments straight to one endpoint. fetchCoupons either runs a phone-only query or posts a
 * JSON body that lists service ids. That body also carries the logged-in user's phone, a date
 * token from ApiHelper, and fixed platform, version and channel fields, which is the same envelope
 * the other JSON-building models in this package send.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.Banner;
import com.obranex.app.bean.BaseArrayBean;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.Coupon;
import com.obranex.app.bean.InvalidCoupon;
import com.obranex.app.bean.JumpData;

import app.activity.UserInfoManager;
import app.contract.CouponContract2;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import io.reactivex.Flowable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券实现
 */
public class CouponApiImpl implements CouponContract2.CouponModel {

    //查找无效优惠券
    @Override
    public Flowable<BaseArrayBean<InvalidCoupon>> fetchInvalidCoupons(String phone, long size) {
        return RetrofitClient2.getInstance().createApi().getInvalidCouponList(phone,size);
    }

    /**
     * 获取优惠券，industries 不为空时按服务筛选
     */
    @Override
    public Flowable<BaseArrayBean<Coupon>> fetchCoupons(String phone, int[] industries) {
        // A null array selects the phone-only endpoint. An empty array still takes the JSON branch
        // and sends an empty service_ids list.
        if (industries == null) {
            return RetrofitClient2.getInstance().createApi().getValidCouponListByPhone(phone);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                // For industries {3, 7} this builds service_ids [3,7]. Order and duplicates are
                // kept as given.
                for (int i : industries) {
                    array.put(i);
                }
                jsonObject.put("service_ids",array);
                // On this branch the phone in the body comes from UserInfoManager's stored login,
                // not from the phone argument.
                jsonObject.put("user_phone", UserInfoManager.getInstance().getLogin().getUser_phone());
                jsonObject.put("access_token", ApiHelper.getDateToken());
                jsonObject.put("app_plantform","android");
                jsonObject.put("app_versionname", "2.2.10");
                jsonObject.put("app_versioncode",202010);
                jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
                String jsonStr = jsonObject.toString();
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),jsonStr);
                return RetrofitClient2.getInstance().createApi().getValidCouponList(requestBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This is reached only when building the JSON throws JSONException, so callers of the
            // filtered branch can receive null instead of a Flowable.
            return null;

        }
    }

    @Override
    public Flowable<BaseBean> receiveCoupon(String phone, int type) {
        return RetrofitClient2.getInstance().createApi().sendGiftCoupon(phone,type);
    }

    @Override
    public Flowable<BaseObjectBean<JumpData>> fetchJumpData(String type, String id) {
        return RetrofitClient2.getInstance().createApi().jumpExtraServiceUrl(type,id);
    }

    @Override
    public Flowable<BaseArrayBean<Banner>> fetchBanners(String phone) {
        return RetrofitClient2.getInstance().createApi().getCarousel(phone);
    }

    @Override
    public Flowable<BaseBean> exchangeCoupon(String user_phone, String coupon_code) {
        return RetrofitClient2.getInstance().createApi().exchangeCoupon(user_phone,coupon_code);
    }
}
