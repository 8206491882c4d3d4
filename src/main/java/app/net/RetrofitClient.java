/*
 * Builds Retrofit download services whose responses report read progress. A lazily created
 * singleton hands out services; each createService call builds a fresh OkHttp client whose network
 * interceptor wraps every response body in ProgressResponseBody bound to that call's listener.
 */
package app.net;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static volatile RetrofitClient instance = null;

    private RetrofitClient() {
    }

    /**
     * Double-checked locking: the field is volatile, so a thread that sees a non-null instance
     * also sees it fully constructed, and only the first creation takes the lock.
     */
    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }

        return instance;
    }

    /**
     * Every call creates a new client and Retrofit, so each listener gets its own service. Reusing
     * a service keeps reporting to the listener it was built with.
     */
    public DownloadService createService(final ProgressResponseBody.ProgressListener listener) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // As a network interceptor, this sees the response as it comes off the
                        // network.
                        Response originalResponse = chain.proceed(chain.request());

                        // wrap the body so that reading it reports progress
                        return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), listener)).build();
                    }
                })
                .build();

        // Retrofit requires a base URL even though downloadFile takes an absolute @Url. With no
        // converter, the service can only return raw ResponseBody results.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://static-public.downloads.example")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(DownloadService.class);
    }
}
