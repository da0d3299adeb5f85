/*
 * Wraps an OkHttp Response with a caller-supplied type flag, capturing status code and declared
 * body length at construction and reading the body text lazily.
 */
package com.tencent.open.response;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseInfo {

    private Response response;
    private int code;
    private int type;
    private String body = null;
    private int contentLength;

    /**
     * Package-private constructor; only the body is left unread here.
     */
    ResponseInfo(Response response, int type) {
        this.response = response;
        this.type = type;

        code = response.code();
        ResponseBody responeBody = this.response.body();
        // OkHttp reports an unknown length as -1.
        if (responeBody != null) {
            // 获取返回数据长度
            contentLength = (int) responeBody.contentLength();
        } else {
            contentLength = 0;
        }
    }


    public String getBody() throws IOException {

        // string() consumes the stream, so the first result is cached for later calls; a missing
        // body caches as an empty string.
        if (body == null) {
            ResponseBody responeBody = this.response.body();
            if (responeBody != null) {
                body = responeBody.string();
            }
            if (body == null) {
                body = "";
            }
        }
        return body;
    }

    /**
     * 返回下载数据的长度
     *
     * @return int
     */
    public int getContentLength() {
        return contentLength;
    }

    /**
     * 返回标志
     *
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * 获取返回码
     *
     * @return int
     */
    public int getCode() {
        return code;
    }
}
