/*
 * Stand-in for Mob SecVerify (one-click phone-number sign-in, not served by any registry): the
 * pre-verification callback.
 */
package com.mob.secverify;

import com.mob.secverify.common.exception.VerifyException;

public interface PreVerifyCallback {
    void onComplete(Void result);

    void onFailure(VerifyException e);
}
