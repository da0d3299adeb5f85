/*
 * Stand-in for Mob SecVerify (not served by any registry): the authorization page's result
 * callback that verify() takes.
 */
package com.mob.secverify;

public interface PageCallback {
    void pageCallback(int code, String desc);
}
