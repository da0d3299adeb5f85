/*
 * Stand-in for Mob SecVerify (not served by any registry): the error a verification reports.
 */
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }
}
