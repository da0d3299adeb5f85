/*
 * Stand-in for U-Share's platform enum (U-Share is not served by any registry): the platforms the
 * app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA, MORE
}
