/*
 * Receives payment results from the WeChat open SDK and acts on them. onCreate and onNewIntent
 * pass each incoming intent to the IWXAPI, which calls back onResp. For a payment response, onResp
 * shows a toast, starts the order and coupon state queries on success, clears both stored order
 * ids and finishes. Each query reads its id from PreferenceStore, runs the request on an I/O
 * thread and handles the answer on the main thread, posting events on EventBus.
 */
package com.obranex.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obranex.app.activity.MainActivity;
import com.obranex.app.bean.BaseBean;
import com.obranex.app.bean.BaseObjectBean;
import com.obranex.app.bean.OrderBonus;
import com.obranex.app.widget.ToastUtils;
import com.obranex.app.widget.bus.EventBus;

import app.net.RetrofitClient2;
import app.util.PreferenceStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI wxApi;

    private TextView textView,titleView;
    private ImageView imageView;

    /**
     * Does nothing when no coupon order id is stored. A successful state check shows a toast,
     * posts "to_buy_coupon" with true on the event bus, and finishes this activity. An
     * unsuccessful bean or an error has no effect.
     */
    public void queryCouponOrder() {
        String order = PreferenceStore.getInstance(this).getString("coupon_order_id","");
        if(TextUtils.isEmpty(order)){
            return;
        }
        RetrofitClient2.getInstance().createApi().getCouponOrderState(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseBean>() {
                    @Override
                    public void accept(BaseBean bean) throws Exception {
                        if(bean.isSuccess()){
                            ToastUtils.showToast("支付成功1");
                            EventBus.getInstance().post("to_buy_coupon",true);
                            finish();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
    /**
     * Works like queryCouponOrder for the order stored under "order_id". On success it opens
     * MainActivity and then posts "to_main" with the returned OrderBonus.
     */
    public void queryOrderBonus() {
        String order = PreferenceStore.getInstance(this).getString("order_id","");
        if(TextUtils.isEmpty(order)){
            return;
        }
        RetrofitClient2.getInstance().createApi().getOrderState(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseObjectBean<OrderBonus>>() {
                    @Override
                    public void accept(BaseObjectBean<OrderBonus> bean) throws Exception {
                        if(bean.isSuccess()){
                            startActivity(new Intent(WXPayEntryActivity.this,MainActivity.class));
                            EventBus.getInstance().post("to_main",bean.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The IWXAPI must exist before any intent arrives, because onNewIntent uses it too.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }
    

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent. handleIntent then parses it and
        // calls onReq or onResp on this activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are handled; any other type leaves the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // Judging by the toasts, code 0 is success (支付成功, payment succeeded), -1 is
                // failure (支付失败, payment failed) and -2 is cancel (取消支付, payment cancelled). Each
                // of these clears both stored ids, while any other code keeps them.
                case 0:
                    ToastUtils.showToast("支付成功");
                    // Both queries read their stored order id synchronously, before their request
                    // starts, so they come ahead of the removeOrderId calls on the same keys.
                    queryOrderBonus();
                    queryCouponOrder();
                    PreferenceStore.getInstance(this).removeOrderId("order_id");
                    PreferenceStore.getInstance(this).removeOrderId("coupon_order_id");
                    break;
                case -1:
                    ToastUtils.showToast("支付失败");
                    PreferenceStore.getInstance(this).removeOrderId("order_id");
                    PreferenceStore.getInstance(this).removeOrderId("coupon_order_id");
                    break;
                case -2:
                    ToastUtils.showToast("取消支付");
                    PreferenceStore.getInstance(this).removeOrderId("order_id");
                    PreferenceStore.getInstance(this).removeOrderId("coupon_order_id");
                    break;
                default:
                    break;
            }
            // Runs for every payment response, whatever its code.
            finish();
        }
    }

}
