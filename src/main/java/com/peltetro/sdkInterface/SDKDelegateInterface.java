/*
 * Declares what the game asks of a channel SDK delegate: setup, login and logout, payment,
 * sharing, and the Activity lifecycle. Calls whose result comes later take a
 * CallFunctionInterface, which the delegate calls back with a string for Lua, while quick queries
 * return a value directly. The base delegate reports itself inited only after initDelegate has
 * been given an Activity, so that call comes first.
 */
package com.peltetro.sdkInterface;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * What the game asks of a channel SDK delegate. SDKDelegateAbstract gives the base behaviour.
 */
public interface SDKDelegateInterface {

	/**
	 * False on a new base delegate, and true once initDelegate has run.
	 */
	boolean isDelegateInited();

	void initDelegate(Activity mainActivity);

	void initSDK();

	void onCreate();

	void sdkDestroy();

	void doSdkSwitchAccount(CallFunctionInterface luaFuncObj);

	void initUserInfo(String userName);

	void buy(GoodItemInfo goodItem, CallFunctionInterface luaObj);

	void showUserCenter(CallFunctionInterface luaFuncObj);

	void showFloatingBar(int isShow);

	void initPaymentSdk(CallFunctionInterface luaCallbackFuncObj);

	void getGooglePlayProductsInfo(CallFunctionInterface luaCallbackFuncObj);

	void queryInventoryAsync(CallFunctionInterface luaCallbackFuncObj);

	void bindLoginCallback(CallFunctionInterface luaCallbackFuncObj);

	void setLogoutCallBack(CallFunctionInterface luaCallbackFuncObj);

	void setUserInfo(String gameServerID, String gameLevel, String gameRoleID, String gameRoleName, String gameAccountID,
			String gameVipLv, String roleMoney, String allianceName, String roleCreateTime, String actionName);

	void setNewUserGuideFinished();

	void onLoginSuccess(String uid, boolean isGuest, boolean isAllowThirdPay, String sign, String timestamp);

	void onLoginError(int code, String msg);

	void OnPayComplete(int type);

	void gameExit(CallFunctionInterface mLoginCallBackFuncObj);

	String getSDKName();

	void setRoleData(RoleInfo info);

	SdkUserInfo getUserInfo();

	/**
	 * This overload answers through the wrapped Lua function instead of returning an SdkUserInfo
	 * like the one above.
	 */
	void getUserInfo(LuaFunctionWrap luaCallPayFuncObj);

	void onResume();

	void onPause();

	void onStop();

	void onRestart();

	void onStart();

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void handleIntent(Intent intent);

	void setLogoutCallBackFunc(CallFunctionInterface callBack);

	void onNewIntent(Intent intent);

	/**
	 * The base delegate calls the given function back with an empty string.
	 */
	void realgameExit(CallFunctionInterface mLoginCallBackFuncObj);

	/**
	 * The base delegate accepts the JSON when its data object holds a sessionId, or a uid even
	 * beside an empty accessToken; it rejects data with only an empty accessToken, and JSON with
	 * no data object.
	 */
	Boolean checkLoginJson(JSONObject data);

	void doSdkLogin(CallFunctionInterface luaCallbackFuncObj, float mode, float payMode);

	/**
	 * In the base delegate, "0" through "13" map in order from PAY_SUCCESS to PAY_CHECK_TIME_OUT,
	 * and any other input such as "abc" comes back as "unkowncodeabc".
	 */
	String getPayCodeDes(String code);

	boolean isPlatformInstalled(int platform);

	boolean isAnySDK();

	boolean isTencentYYB();

	void shareToFacebook(String title, String description, String suggestMessage, String imgUrl, CallFunctionInterface func);

	void inviteToFacebook(String message, String title, String customString, CallFunctionInterface func);

	void shareToWechat(String description, String message, String media, String mediaType, CallFunctionInterface func);

	void inviteToWechat(String message, String title, CallFunctionInterface func);

	void doSdkLogout(CallFunctionInterface func);

	void getLocalAndCurrency(CallFunctionInterface luaCallbackFuncObj);

	void getSdkPriceByProductIds(CallFunctionInterface luaCallbackFuncObj, String productIdsJsonStr);

	void doSdkBindAccount(CallFunctionInterface func, String accounttype, String accountID, String accountname,
			String yyblevel);

	void doSdkUserUpgrade(CallFunctionInterface func);
}
