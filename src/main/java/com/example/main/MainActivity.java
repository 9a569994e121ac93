/*
 * Demo screen that wires fourteen buttons to two analytics SDKs: button0 to button7 call ReYunGame
 * and button8 to button13 call ReYunTrack. onCreate turns on SDK debug output and registers this
 * activity as the one click listener for every button. onResume starts the ReYunGame heartbeat,
 * and onClick dispatches on the clicked view's id. Account ids, levels, order ids and amounts are
 * randomised on each press, while keys, channels and other strings are fixed sample values.
 */
package com.example.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.reyun.common.ReYunConst;
import com.reyun.sdk.ReYunGame;
import com.reyun.sdk.ReYunTrack;

import org.cocos2dx.lib.R;

public class MainActivity extends Activity implements View.OnClickListener {
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set before any SDK call in this activity, so init and every later call run with debug
        // output.
        ReYunConst.DebugMode = true;	// 是否开启调试模式，如果设为true，容易看到调试信息；如果设为false，不出屏任何调试信息。
        // The layout must contain button0 to button13; if an id is missing, findViewById returns
        // null and the setOnClickListener call after it throws a NullPointerException.
        setContentView(R.layout.activity_main);
       
        findViewById(R.id.button0).setOnClickListener(this);

        findViewById(R.id.button1).setOnClickListener(this);
        
        findViewById(R.id.button2).setOnClickListener(this);
       
        // The cases in onClick must use the same ids, and they must all differ, or the switch will
        // not compile.
        findViewById(R.id.button3).setOnClickListener(this);
        
        findViewById(R.id.button4).setOnClickListener(this);

        findViewById(R.id.button5).setOnClickListener(this);

        findViewById(R.id.button6).setOnClickListener(this);
       
        findViewById(R.id.button7).setOnClickListener(this);
       
        findViewById(R.id.button8).setOnClickListener(this);
        
        findViewById(R.id.button9).setOnClickListener(this);
        
        findViewById(R.id.button10).setOnClickListener(this);
        
        findViewById(R.id.button11).setOnClickListener(this);
        
        findViewById(R.id.button12).setOnClickListener(this);
        
        findViewById(R.id.button13).setOnClickListener(this);
    }
    @Override
    public void onResume() {
    	super.onResume();
        // Runs on every resume, including the first one right after onCreate, which comes before
        // any button has called an init method.
        ReYunGame.startHeartBeat(this.getApplicationContext());	// 可以确保设备活跃时长的准确高效
    }
    @Override
    public void onClick(View v) {
    	// A view id matching no case falls out of the switch with no effect.
    	switch(v.getId())
    	{
    		// 1. 初始化SDK
    		case R.id.button0:
    			// 请指定参数的值:reyunAppkey(此key是由热云为您的应用提供的专属key)
    			String reyunAppkey = "YOUR_REYUN_APPKEY";
    			// 请指定参数的值:currentChannel(此参数是需要区分游戏推广渠道，没有游戏渠道，请填写大写的“TEST”)
    			String currentChannel = "320110" ;
    			// The ReYunTrack group has its own init on button8, which uses the same key and
    			// channel values.
    			ReYunGame.initWithKeyAndChannelId(this.getApplicationContext(), reyunAppkey,currentChannel);
    			break;
    		case R.id.button1:
    			// 3. 设置玩家属性
    			String Account = String.valueOf((int)((1000000+Math.random()*1000000)));
    			// Account is 1000000 plus Math.random()*1000000, truncated, so it is a 7-digit id
    			// from 1000000 to 1999999, e.g. 0.25 gives 1250000. Level is truncated from [0,
    			// 60), so it runs from 0 to 59, e.g. 0.999 gives 59.94 and then 59.
    			int Level = (int)(Math.random()*60);
    			// 有的玩家订单属于某服务器，此参数用来统计此订单是属于哪个服务器的。
    			String Server = "servid";
    			// 有的玩家角色扮演成某角色，此参数用来统计是属于哪个角色的
    			String Role = "name";
    			ReYunGame.Gender Gender = ReYunGame.Gender.F;
    			String Age = "18";
    			// Each press sends a new random account, so repeated presses report different
    			// players.
    			ReYunGame.setLoginWithAccountID(Account,Level,Server,Role,Gender,Age);
    			break;
    		case R.id.button2:
    			// 2. 设置玩家注册时调用的功能此功能用来记录玩家注册行为，如果未对应玩家ID，则页面用*代替玩家的账户ID，请在玩家注册成功之后调用！
    			String nameAccount = String.valueOf((int)((1000000+Math.random()*1000000)));
    			String register = "testType";
    			ReYunGame.Gender gender = ReYunGame.Gender.F;
    			String age = "18";
    			String bindId = "test01";
    			String name = "testName";
    			// nameAccount uses the same formula as the login account but is drawn separately,
    			// so it will usually differ from the id sent by button1.
    			ReYunGame.setRegisterWithAccountID(nameAccount,register,gender,age,bindId,name);
    			break;
    		
    		case R.id.button3:
    			// 4. 成功付费统计：
    			String oid = String.valueOf((int)((1000000+Math.random()*1000000)));
    			// 请指定参数的值:iapName(支付类别 如支付宝)
    			String iapName = "iapName";
    			// 请指定参数的值:paymentType(货币类别 如RMB、金币数等)
    			String paymentType = "test";
    			// 请指定参数的值:iapId(商品ID)
    			String iapId = "test";
    			// 支付金额(按币种的最小单位)
    			float currencyAmount = 648.0F * (float) Math.random();
    			// currencyAmount lies in [0, 648); iapCount is its truncation, e.g. 123.7 gives
    			// 123.
    			int iapCount = (int) currencyAmount;
    			float currencyAmountPayment = currencyAmount;
    			// setPaymentStart and setPayment get the same oid and amounts, so both calls
    			// describe one order; setPayment also takes iapCount twice.
    			ReYunGame.setPaymentStart(oid,paymentType,iapId,currencyAmount,currencyAmountPayment,iapName,iapCount);
    			ReYunGame.setPayment(oid,paymentType,iapId,currencyAmount,currencyAmountPayment,iapName,iapCount,iapCount);
    			break;
    			
    		case R.id.button4:
    		   // 5. 设置游戏内触发的事件：
    		   ReYunGame.setEvent("testEvent",null);
    		   break;
    		   
    		case R.id.button5:
    		   // 6. 设置任务系统,参数为：任务ID、任务完成状态、任务类型
    		   ReYunGame.setQuest("3001",ReYunGame.QuestStatus.a,"daily");
    		   break;
    		   
    		case R.id.button6:
    		   // 7. 设置游戏币流动：
    		   ReYunGame.setEconomy("testItem",10,200);
    		   break;
    		   
    		case R.id.button7:
    		   // 9. 退出SDK：
    		   ReYunGame.exitSdk();
    		   break;
    		case R.id.button8:
    			// 1. 初始化SDK
    			// 请指定参数的值:reyunAppkey(此key是由热云为您的应用提供的专属key)
    			String reyunAppkeyTwo = "YOUR_REYUN_APPKEY";
    			// 请指定参数的值:currentChannel(此参数是需要区分游戏推广渠道，没有游戏渠道，请填写大写的“TEST”)
    			String currentChannelTwo = "320110" ;
    			ReYunTrack.initWithKeyAndChannelId(this.getApplicationContext(), reyunAppkeyTwo,currentChannelTwo);
    			break;
    		case R.id.button9:
    			// 2. 玩家登陆成功统计，需要为登陆用户提供唯一的accountId
    			String loginAccountId = String.valueOf((int)((1000000+Math.random()*1000000)));
    			// Like the other ReYunTrack ids, this is a fresh 7-digit random value, independent
    			// of button10's register id.
    			ReYunTrack.setLoginSuccessBusiness(loginAccountId);
    			break;
    		case R.id.button10:
    			// 3. 账户注册成功事件，需要为注册用户提供唯一的accountId:
    			String registerAccountId = String.valueOf((int)((1000000+Math.random()*1000000)));
    			ReYunTrack.setRegisterWithAccountID(registerAccountId);
    			break;
    		case R.id.button11:
    			// 4. 成功付费统计：
    			String oidTwo = String.valueOf((int)((1000000+Math.random()*1000000)));
    			// 请指定参数的值:iapName(支付类别 如支付宝)
    			String iapNameTwo = "iapName";
    			// 请指定参数的值:paymentType(货币类别 如RMB、金币数等)
    			String paymentTypeTwo = "test";
    			// 请指定参数的值:iapId(商品ID)
    			String iapIdTwo = "test";
    			// 支付金额(按币种的最小单位)
    			float currencyAmountTwo = (float) Math.random() * 648.0F;
    			// Same pattern as button3, but ReYunTrack takes only order id, payment type, item
    			// id and an amount in [0, 648).
    			ReYunTrack.setPaymentStart(oidTwo,paymentTypeTwo,iapIdTwo,currencyAmountTwo);
    			ReYunTrack.setPayment(oidTwo,paymentTypeTwo,iapIdTwo,currencyAmountTwo);
    			break;
    		case R.id.button12:
    			// 5. 设置游戏内触发的事件：
    			ReYunTrack.setEvent("test");
    			break;
    		case R.id.button13:
    			// 9. 退出SDK：
    			ReYunTrack.exitSdk();
	       
    		   
    		   
    	}
    }
}
