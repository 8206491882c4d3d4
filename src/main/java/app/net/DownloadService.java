package app.net;

import e.a.l;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    @Streaming
    @GET
    l<ResponseBody> downloadFile(@Url String fileUrl);
}
