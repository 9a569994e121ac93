/*
 * Stand-in for the ReYun ad-tracking SDK's game tracker, which is not rebuilt here: each call
 * writes one log line with its name and arguments while ReYunConst.DebugMode is on.
 */
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

import com.reyun.common.ReYunConst;

import java.util.Arrays;
import java.util.Map;

/**
 * Unlike the real tracker, which reports these events to ReYun's service, nothing here leaves the
 * process or is kept: each call only becomes a debug log line, and with DebugMode off it is
 * dropped.
 */
public class ReYunGame {
    public enum Gender { F }

    public enum QuestStatus { a }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channel) {
        log("ReYunGame", "initWithKeyAndChannelId", appKey, channel);
    }

    public static void startHeartBeat(Context context) {
        log("ReYunGame", "startHeartBeat");
    }

    public static void setLoginWithAccountID(String account, int level, String server, String role,
            Gender gender, String age) {
        log("ReYunGame", "setLoginWithAccountID", account, level, server, role, gender, age);
    }

    public static void setRegisterWithAccountID(String account, String registerType, Gender gender, String age,
            String bindId, String name) {
        log("ReYunGame", "setRegisterWithAccountID", account, registerType, gender, age, bindId, name);
    }

    public static void setPaymentStart(String oid, String paymentType, String iapId,
            float currencyAmount, float currencyAmountPayment, String iapName, int iapCount) {
        log("ReYunGame", "setPaymentStart", oid, paymentType, iapId, currencyAmount,
                currencyAmountPayment, iapName, iapCount);
    }

    public static void setPayment(String oid, String paymentType, String iapId,
            float currencyAmount, float currencyAmountPayment, String iapName, int iapCount, int count) {
        log("ReYunGame", "setPayment", oid, paymentType, iapId, currencyAmount,
                currencyAmountPayment, iapName, iapCount, count);
    }

    public static void setEvent(String eventName, Map<String, Object> extra) {
        log("ReYunGame", "setEvent", eventName, extra);
    }

    public static void setQuest(String questId, QuestStatus status, String type) {
        log("ReYunGame", "setQuest", questId, status, type);
    }

    public static void setEconomy(String itemName, int count, int amount) {
        log("ReYunGame", "setEconomy", itemName, count, amount);
    }

    public static void exitSdk() {
        log("ReYunGame", "exitSdk");
    }

    static void log(String tag, String call, Object... args) {
        if (ReYunConst.DebugMode) {
            Log.d(tag, call + " " + Arrays.toString(args));
        }
    }
}
