/*
 * Wraps an OkHttp Response with a caller-supplied index, capturing the status code and declared
 * body length at construction and reading the body text lazily.
 */
package com.tencent.open.a;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Http请求响应数据包装类
 */
public class b_2 {
    private String b = null;
    private Response a;
    private int e;
    private int d;
    private int c;

    b_2(Response response, int index) {
        this.a = response;
        this.d = index;
        c = this.a.code();
        ResponseBody body = this.a.body();
        if (body != null) {
            // contentLength is -1 when the length is unknown, and the int cast truncates lengths
            // beyond int range.
            e = (int) body.contentLength();
        } else {
            e = 0;
        }
    }

    /** 响应体内容，首次调用时读取并缓存，无内容时返回空串 */
    public String a() throws IOException {
        // Cached because an OkHttp body can be read only once; later calls return the stored text.
        if (b == null) {
            ResponseBody body = a.body();
            if (body != null) {
                this.b = body.string();
            }
            if (this.b == null) {
                this.b = "";
            }
        }
        return b;
    }

    /** 响应体长度 */
    public int b() {
        return e;
    }

    /** 构造时传入的序号 */
    public int c() {
        return d;
    }

    /** 响应状态码 */
    public int d() {
        return c;
    }

}
