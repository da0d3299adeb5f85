/*
 * Stand-in for U-Share's UMWeb media (U-Share is not served by any registry): holds its address.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        this.url = url;
    }
}
