/*
 * Declares a streaming GET that downloads any absolute URL as a raw response body.
 */
package app.net;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @Streaming
    @GET
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);
}
