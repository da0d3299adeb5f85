/*
 * Stand-in for U-Share's UMVideo media (U-Share is not served by any registry): holds its address.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        this.url = url;
    }
}
