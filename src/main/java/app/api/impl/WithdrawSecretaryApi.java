/*
 * Implements the withdrawal model. The summary lookup and the point total pass a phone number to
 * the service, while withdraw builds a JSON body for payToUser. That body nests an account
 * identifier in "extra_data" under a key chosen by the exchange type. It then adds the amounts,
 * the phone and the shared client fields.
 */
package app.api.impl;

import com.obranex.app.base.BaseApplication;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.SecretaryDot;
import com.obranex.app.bean.WithDraw;
import app.contract.WithdrawContract;
import app.net.RetrofitClient2;
import app.util.ApiHelper;
import app.util.ChannelUtil;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawSecretaryApi implements WithdrawContract.WithdrawModel {
    @Override
    public Flowable<BaseObjectBean<String>> fetchWithdrawSummary(String cellphone) {
        return RetrofitClient2.getInstance().createApi().aliUserAuth(cellphone);
    }

    @Override
    public Flowable<BaseObjectBean<WithDraw>> withdraw(String exchangeType, int cashAmount, int secretPoint, String phoneNumber, String openId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject extralData = new JSONObject();
        try {
            // exchangeType must be non-null, since equals is called on it. "wechat" stores openId
            // as "openid", and any other value, including "WeChat" because the comparison is
            // case-sensitive, stores it as "ali_user_id".
            if (exchangeType.equals("wechat"))
                extralData.put("openid", openId);
            else
                extralData.put("ali_user_id", openId);
            jsonObject.put("extra_data", extralData);
            jsonObject.put("exchange_type", exchangeType);
            // cashAmount and secretPoint go in as ints exactly as passed; nothing here compares
            // them with each other or checks their range.
            jsonObject.put("cash_amount",cashAmount);
            jsonObject.put("secret_point",secretPoint);
            jsonObject.put("user_phone",phoneNumber);
            jsonObject.put("access_token", ApiHelper.getDateToken());
            jsonObject.put("app_plantform", "android");
            jsonObject.put("app_versionname", "2.2.10");
            jsonObject.put("app_versioncode", 202010);
            jsonObject.put("app_channel", ChannelUtil.getChannel(BaseApplication.context));
        } catch (JSONException e) {
            e.printStackTrace();
            // On JSONException the method returns null and payToUser is never called.
            return null;
        }
        String contentJsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), contentJsonStr);
        return RetrofitClient2.getInstance().createApi().payToUser(body);
    }

    @Override
    public Flowable<BaseObjectBean<SecretaryDot>> fetchSecretaryDot(String cellphone) {
        return RetrofitClient2.getInstance().createApi().getSecretPointTotal(cellphone);
    }
}
