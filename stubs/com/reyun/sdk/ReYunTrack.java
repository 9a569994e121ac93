/*
 * Stand-in for the ReYun ad-tracking SDK's tracker, which is not rebuilt here: each call writes
 * one log line with its name and arguments while ReYunConst.DebugMode is on.
 */
package com.reyun.sdk;

import android.content.Context;

public class ReYunTrack {

    public static void initWithKeyAndChannelId(Context context, String appKey, String channel) {
        ReYunGame.log("ReYunTrack", "initWithKeyAndChannelId", appKey, channel);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        ReYunGame.log("ReYunTrack", "setLoginSuccessBusiness", accountId);
    }

    public static void setRegisterWithAccountID(String accountId) {
        ReYunGame.log("ReYunTrack", "setRegisterWithAccountID", accountId);
    }

    public static void setPaymentStart(String oid, String paymentType, String iapId,
            float currencyAmount) {
        ReYunGame.log("ReYunTrack", "setPaymentStart", oid, paymentType, iapId, currencyAmount);
    }

    public static void setPayment(String oid, String paymentType, String iapId,
            float currencyAmount) {
        ReYunGame.log("ReYunTrack", "setPayment", oid, paymentType, iapId, currencyAmount);
    }

    public static void setEvent(String eventName) {
        ReYunGame.log("ReYunTrack", "setEvent", eventName);
    }

    public static void exitSdk() {
        ReYunGame.log("ReYunTrack", "exitSdk");
    }
}
