/*
 * Wraps an already-open okio BufferedSource as an OkHttp ResponseBody, reporting the length and
 * media type string it was handed.
 */
package app.http;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public final class ResponseBodyImpl extends ResponseBody {

    private final String mediaType;
    private final long length;
    private final BufferedSource bodySource;

    public ResponseBodyImpl(String mediaType, long length, BufferedSource bodySource) {
        this.mediaType = mediaType;
        this.length = length;
        this.bodySource = bodySource;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public MediaType contentType() {
        // The string is parsed again on every call; a null string gives null, and MediaType.parse
        // also yields null for a malformed value.
        return mediaType != null ? MediaType.parse(mediaType) : null;
    }

    @Override
    public BufferedSource source() {
        return bodySource;
    }
}
