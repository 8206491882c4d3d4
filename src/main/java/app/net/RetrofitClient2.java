/*
 * Keeps one shared instance that builds the Retrofit ApiService for provider API calls. createApi
 * wires an OkHttpClient in which ParamInterceptor appends shared fields to form POSTs, and a
 * body-level logging interceptor then writes the traffic through Logger.error, which prints only
 * while Logger.enabled is true. Each createApi call builds a new client and service and replaces
 * the stored apiService.
 */
package app.net;

import com.obranex.app.base.BaseApplication;

import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import app.util.Logger;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建Retrofit的实例
 */

public class RetrofitClient2 {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed object.
     */
    private static volatile RetrofitClient2 instance = null;

    private ApiService apiService;

    /**
     * Copied once when the instance is constructed, so a later change to AppConfig.providerApiUrl
     * does not reach this client.
     */
    private String baseUrl = AppConfig.providerApiUrl;

    private RetrofitClient2() {
    }

    public static RetrofitClient2 getInstance() {
        if (instance == null) {
            //加锁
            synchronized (RetrofitClient2.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null){
                    instance = new RetrofitClient2();
                }
            }
        }
        return instance;
    }

    private Interceptor createLoggingInterceptor() {
        okhttp3.logging.HttpLoggingInterceptor httpLoggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor(new okhttp3.logging.HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                Logger.error("RetrofitLog", "retrofitBack = " + s);
            }
        });
        httpLoggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }

    public ApiService createApi() {
        // Connect and read timeouts are 30 seconds each. The parameter interceptor is added before
        // the logger, so the logged request already holds the appended form fields.
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .addInterceptor(new ParamInterceptor())
                .addInterceptor(createLoggingInterceptor())
                .build();
        // Retrofit asks converter factories in registration order, so Gson is consulted before
        // NonNullConverterFactory for each type. The RxJava2 adapter lets ApiService methods
        // return Rx types.
        apiService = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(NonNullConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
        return apiService;
    }

    /**
     * Adds the shared parameters (same keys as CommonParams) to POST requests whose body is a FormBody.
     * Every other method or body type passes through unchanged.
     */
    static class ParamInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            if ("POST".equals(request.method())) {
                if (request.body() instanceof FormBody) {
                    FormBody.Builder newBuilder = new FormBody.Builder();
                    FormBody formBody = (FormBody) request.body();
                    int size = formBody.size();
                    for (int i = 0; i < size; i++) {
                        // Existing fields are copied first in their original order and the shared
                        // fields are appended after them, so a name that is already present is
                        // sent twice.
                        newBuilder.add(formBody.name(i), formBody.value(i));
                    }
                    newBuilder.add("access_token", ApiHelper.getDateToken());
                    newBuilder.add("app_plantform", AppConfig.PLATFORM);
                    newBuilder.add("app_versionname", AppInfoUtil.getVersionName(BaseApplication.instance));
                    newBuilder.add("app_versioncode", AppInfoUtil.getVersionCode(BaseApplication.instance) + "");
                    newBuilder.add("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
                    // The builder came from the original request, so the URL and headers are kept
                    // and only the body is replaced.
                    request = builder.post(newBuilder.build()).build();
                }
            }
            return chain.proceed(request);
        }
    }

}
