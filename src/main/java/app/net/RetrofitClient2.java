package app.net;

import com.obranex.app.base.BaseApplication;

import app.util.AppConfig;
import app.util.AppInfoUtil;
import app.util.ApiHelper;
import app.util.ChannelUtil;
import app.util.Logger;

import f.c0;
import f.e0;
import f.s;
import f.w;
import f.z;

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
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RetrofitClient2 instance = null;

    private ApiService apiService;

    /**
     * Read once, when the singleton is constructed; later changes to AppConfig.providerApiUrl do
     * not reach it.
     */
    private String baseUrl = AppConfig.providerApiUrl;

    private RetrofitClient2() {
    }

    public static RetrofitClient2 getInstance() {
        if (instance == null) {
            //加锁
            synchronized (RetrofitClient2.class) {
                if (instance == null){
                    instance = new RetrofitClient2();
                }
            }
        }
        return instance;
    }

    /**
     * Log lines go through Logger.error, so they appear only when Logger.enabled is true.
     */
    private w createLoggingInterceptor() {
        f.k0.a_2 httpLoggingInterceptor = new f.k0.a_2(new f.k0.a_2.b_2() {
            @Override
            public void log(String s) {
                Logger.error("RetrofitLog", "retrofitBack = " + s);
            }
        });
        httpLoggingInterceptor.f(f.k0.a_2.a_3.BODY);
        return httpLoggingInterceptor;
    }

    /**
     * Builds a new client and service on every call and replaces the previously stored apiService.
     */
    public ApiService createApi() {
        z okHttpClient = new z()
                .u()
                .i(30000, TimeUnit.MILLISECONDS)
                .C(30000, TimeUnit.MILLISECONDS)
                .a(new ParamInterceptor())
                .a(createLoggingInterceptor())
                .d();
        // Retrofit consults converter factories in the order they are added, so the Gson factory
        // is asked before NonNullConverterFactory.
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
     * Adds the shared parameters (same keys as CommonParams) to POST requests whose body is an s.
     * Every other method or body type passes through unchanged.
     */
    static class ParamInterceptor implements w {

        @Override
        public e0 intercept(w.a_2 chain) throws IOException {
            c0 request = chain.request();
            c0.a_2 builder = request.h();
            if ("POST".equals(request.g())) {
                if (request.a() instanceof s) {
                    // The existing fields are copied first, by index, so they keep their order and
                    // the shared parameters follow them.
                    s.a_2 newBuilder = new s.a_2();
                    s formBody = (s) request.a();
                    int size = formBody.d();
                    for (int i = 0; i < size; i++) {
                        newBuilder.a(formBody.a(i), formBody.b(i));
                    }
                    // The token is fetched per request rather than cached on the interceptor.
                    newBuilder.a("access_token", ApiHelper.getDateToken());
                    newBuilder.a("app_plantform", AppConfig.PLATFORM);
                    newBuilder.a("app_versionname", AppInfoUtil.getVersionName(BaseApplication.instance));
                    newBuilder.a("app_versioncode", AppInfoUtil.getVersionCode(BaseApplication.instance) + "");
                    newBuilder.a("app_channel", ChannelUtil.getChannel(BaseApplication.instance));
                    request = builder.l(newBuilder.c()).b();
                }
            }
            return chain.proceed(request);
        }
    }

}
