/*
 * Stand-in for U-Share's UMusic media (U-Share is not served by any registry): holds its address.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    public UMusic(String url) {
        this.url = url;
    }
}
