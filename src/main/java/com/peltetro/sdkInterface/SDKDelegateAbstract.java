/*
 * Default delegate for the SDK interface in which nearly every hook is an empty no-op, so a
 * platform subclass overrides only the calls its SDK supports. The logic it does carry covers
 * several pieces. These are the pay result codes and their names, and storing the activity at
 * initDelegate. They also include holding the logout callback, a loose check of a login JSON
 * reply, and realgameExit, which answers the exit callback with an empty string.
 */
package com.peltetro.sdkInterface;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public class SDKDelegateAbstract implements SDKDelegateInterface {

	/**
	 * Pay result codes are decimal strings; getPayCodeDes maps each of 0 to 13 back to its field
	 * name, so a new code needs a matching case there as well.
	 */
	public String PAY_SUCCESS = "0"; // 支付成功
	public String PAY_FAILED = "1"; // 支付失败
	public String PAY_CANCELED = "2"; // 支付取消
	public String PAY_DEALING = "3"; // 支付进行中
	public String PAY_TOKEN_TIMEOUT = "4"; // token过期
	public String PAY_LOGIN_TIMEOUT = "5"; // 账号未登录
	public String PAY_INFO_NOT_ENOUGH = "6"; // 订单信息不完整
	public String PAY_PROCESS = "7"; // 订单已经支付成功，等待发货
	public String PAY_ALREADY_BUY = "8"; // 订单已经支付过
	public String PAY_ARGU_ERROR = "9"; // 参数错误
	public String PAY_EXCEPTION = "10";
	public String PAY_UPGRADE = "11";//游戏需要升级重启
	public String PAY_CHECK_FAIL = "12"; // 检测失败
	public String PAY_CHECK_TIME_OUT = "13"; // 检测超时
	/**
	 * False until initDelegate has stored the main activity.
	 */
	protected boolean isDelegateInited = false;
	protected Activity mainActivity;

	public SDKDelegateAbstract() {
	}
	
	@Override
	public boolean isDelegateInited(){
		return isDelegateInited;
	}
	
	/**
	 * Stores the activity for subclasses and marks the delegate ready; it does not call initSDK.
	 */
	@Override
	public void initDelegate(Activity mainActivity) {
		this.mainActivity = mainActivity;
		isDelegateInited = true;
	}
	@Override
	public void initSDK() {
	}
	
	@Override
	public void onCreate() {
		
	}

	@Override
	public void sdkDestroy() {
		
	}

	@Override
	public void doSdkSwitchAccount(CallFunctionInterface luaFuncObj) {
		
	}

	@Override
	public void initUserInfo(String userName) {
		
	}

	@Override
	public void buy(GoodItemInfo goodItem, CallFunctionInterface luaObj) {
		
	}

	@Override
	public void showUserCenter(CallFunctionInterface luaFuncObj) {
		
	}

	@Override
	public void showFloatingBar(int isShow) {
		
	}

	@Override
	public void initPaymentSdk(CallFunctionInterface luaCallbackFuncObj) {
		
	}

	@Override
	public void getGooglePlayProductsInfo(CallFunctionInterface luaCallbackFuncObj) {
		
	}

	@Override
	public void queryInventoryAsync(CallFunctionInterface luaCallbackFuncObj) {
		
	}

	@Override
	public void bindLoginCallback(CallFunctionInterface luaCallbackFuncObj) {
		
	}

	@Override
	public void setLogoutCallBack(CallFunctionInterface luaCallbackFuncObj) {
		
	}

	@Override
	public void setUserInfo(String gameServerID, String gameLevel, String gameRoleID, String gameRoleName, String gameAccountID,
			String gameVipLv, String roleMoney, String allianceName, String roleCreateTime, String actionName) {
	}

	@Override
	public void setNewUserGuideFinished() {
		
	}

  @Override
  public void onLoginSuccess(String uid, boolean isGuest, boolean isAllowThirdPay,String sign,String timestamp)
  {

  }
  
  
  @Override
  public void onLoginError(int code, String msg)
  {

  }

	@Override
	public void OnPayComplete(int type) {
		
	}

	@Override
	public void gameExit(CallFunctionInterface mLoginCallBackFuncObj) {
		
	}

	@Override
	public String getSDKName() {
		return null;
	}

	@Override
	public void setRoleData(RoleInfo info) {
		
	}

	@Override
	public SdkUserInfo getUserInfo() {
		return null;
	}

	@Override
	public void getUserInfo(LuaFunctionWrap luaCallPayFuncObj) {
		
	}

	@Override
	public void onResume() {
		
	}


	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onStop() {
		
	}
	
	@Override
	public void onRestart() {
		
	}
	
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void handleIntent(Intent intent) {
		
	}

	/**
	 * Set through setLogoutCallBackFunc and left for subclasses to invoke; nothing in this class
	 * calls it.
	 */
	public CallFunctionInterface mLogoutCallBackFuncObj;
	@Override
	public void setLogoutCallBackFunc(CallFunctionInterface callBack) {
		mLogoutCallBackFuncObj = callBack;
	}


	@Override
	public void onNewIntent(Intent intent) {
		
	}
	
	/**
	 * Completes an exit request by calling back with an empty string; a null callback is skipped.
	 */
	@Override
	public void realgameExit(CallFunctionInterface mLoginCallBackFuncObj) {
		if (null != mLoginCallBackFuncObj) {
			mLoginCallBackFuncObj.callBack("");
		}
	}

	/**
	 * Returns true when the object under key data holds at least one of accessToken, sessionId or
	 * uid as a non-empty string. Each field is checked in its own try, so a missing key only skips
	 * that field. If data is absent, not an object or the argument is null, loginData stays null,
	 * every lookup throws and is swallowed, and the result is false. Example:
	 * {"data":{"uid":"42"}} gives matchNum 1 and true; {"data":{}} gives false.
	 */
	@Override
	public Boolean checkLoginJson(JSONObject data) {
		Boolean res = false;
		int matchNum = 0;
		JSONObject loginData = null;
		try {
			loginData = (JSONObject) data.get("data");
		} catch (Exception e) {
			
		}
		try {
			String accessToken = loginData.getString("accessToken");
			if ((accessToken != null) & !"".equals(accessToken)) {
				matchNum++;
			}
		} catch (Exception e) {
		}
		try {
			String sessionId = loginData.getString("sessionId");
			if ((sessionId != null) & !"".equals(sessionId)) {
				matchNum++;
			}
		} catch (Exception e) {
		}
		try {
			String uid = loginData.getString("uid");
			if ((uid != null) & !"".equals(uid)) {
				matchNum++;
			}
		} catch (Exception e) {
		}

		if (matchNum != 0) {
			res = true;
		}
		return res;
	}

	@Override
	public void doSdkLogin(CallFunctionInterface luaCallbackFuncObj, float mode,float payMode) {
	}

	/**
	 * Parses the code as an integer and returns the matching field name. Anything that fails to
	 * parse, including null, leaves _code at -1. Unknown values fall through to "unkowncode" plus
	 * the raw input, so "14" yields "unkowncode14" and "x" yields "unkowncodex".
	 */
	@Override
	public String getPayCodeDes(String code) {
		int _code = -1;
				
		try {
			_code = Integer.valueOf(code);
		} catch(Exception e) {
		}
		switch (_code) {
		case 0:
			return "PAY_SUCCESS";
		case 1:
			return "PAY_FAILED";
		case 2:
			return "PAY_CANCELED";
		case 3:
			return "PAY_DEALING";
		case 4:
			return "PAY_TOKEN_TIMEOUT";
		case 5:
			return "PAY_LOGIN_TIMEOUT";
		case 6:
			return "PAY_INFO_NOT_ENOUGH";
		case 7:
			return "PAY_PROCESS";
		case 8:
			return "PAY_ALREADY_BUY";
		case 9:
			return "PAY_ARGU_ERROR";
		case 10:
			return "PAY_EXCEPTION";
		case 11:
			return "PAY_UPGRADE";
		case 12:
			return "PAY_CHECK_FAIL";
		case 13:
			return "PAY_CHECK_TIME_OUT";
		}
		return "unkowncode" + code;
	}

	/**
	 * Reports any platform id as installed.
	 */
	@Override
	public boolean isPlatformInstalled(int platform) {
		return true;
	}

	@Override
	public boolean isAnySDK() {
		return false;
	}
	
	@Override
	public boolean isTencentYYB() {
		return false;
	}

	@Override
	public void shareToFacebook(String title, String description,
			String suggestMessage, String imgUrl, CallFunctionInterface func) {
		
	}

	@Override
	public void inviteToFacebook(String message, String title, String customString, CallFunctionInterface func) {
		
	}
	
	@Override
	public void shareToWechat(String description, String message, String media, String mediaType, CallFunctionInterface func) {
		
	}

	@Override
	public void inviteToWechat(String message, String title,
			CallFunctionInterface func) {
		
	}

	@Override
	public void doSdkLogout(CallFunctionInterface func) {
		
	}

	@Override
	public void getLocalAndCurrency(CallFunctionInterface luaCallbackFuncObj) {
		
	}
	
	@Override
	public void getSdkPriceByProductIds(CallFunctionInterface luaCallbackFuncObj, String productIdsJsonStr) {
		
	}


	@Override
	public void doSdkBindAccount(CallFunctionInterface func, String accounttype, String accountID, String accountname,
			String yyblevel) {
		
	}


	@Override
	public void doSdkUserUpgrade(CallFunctionInterface func) {
		
	}

}
