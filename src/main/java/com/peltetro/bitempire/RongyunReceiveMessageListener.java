/*
 * Forwards incoming Rongyun IM messages to a Lua callback whose handle is held in
 * Rongyun.receiveMessageListener; while that handle is 0 or less, messages are dropped. Otherwise
 * a task on the GL thread builds a JSON string with code 1, the conversation type, ids, content
 * and sent time, plus uri and duration for voice messages. The string is passed to the Lua
 * function.
 */
package com.peltetro.bitempire;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * 类说明：融云消息接收监听，将收到的消息转为JSON交给Lua回调
 */
public class RongyunReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
	/**
	 * Must not be null: onReceived uses it to post work to the GL thread.
	 */
	private Cocos2dxActivity app = null ;
	public RongyunReceiveMessageListener(Cocos2dxActivity app)
	{
		this.app = app ;
	}
	@Override
	public boolean onReceived(final Message msg,int nLeft) {
		// As in Rongyun's callbacks, Lua is only called once a listener above 0 is registered.
		if (Rongyun.receiveMessageListener <= 0) {
			// true is returned in both branches, whether or not Lua is called.
			return true;
		}
		// The JSON is built in the posted task, so msg is read on the GL thread after onReceived
		// has returned, which is why it is final.
		app.runOnGLThread(new Runnable(){
			@Override
			public void run() {
			   try{
				   JSONObject obj = new JSONObject() ;
				   obj.put("code", 1);
				   obj.put("type", msg.getConversationType().getValue());
				   obj.put("messageId", msg.getMessageId()) ;
				   obj.put("targetId", msg.getTargetId()) ;
				   obj.put("senderId", msg.getSenderUserId()) ;
				   if(msg.getContent() instanceof TextMessage) {
					   TextMessage tm = (TextMessage)msg.getContent();
					   Log.d("onReceived", "收到文本消息内容"+tm.getContent());
					   obj.put("content", tm.getContent());
				   }
				   if(msg.getContent() instanceof VoiceMessage) {
					   VoiceMessage vm = (VoiceMessage)msg.getContent();
					   Log.d("onReceived", "收到语音消息,Uri: "+vm.getUri());
					   Log.d("onReceived", "收到语音消息,时长: "+vm.getDuration());
					   // For voice, content is taken from getExtra; messages that are neither text
					   // nor voice get no content key at all.
					   obj.put("content", vm.getExtra());
					   obj.put("uri", vm.getUri());
					   obj.put("duration", vm.getDuration());
				   }
				   obj.put("timestamp", msg.getSentTime());
	               
				   // The retain before the call and the release after it keep the reference count
				   // on the Lua function balanced across each message.
				   Cocos2dxLuaJavaBridge.retainLuaFunction(Rongyun.receiveMessageListener) ; //增加引用，确保此function不被回收
	               Cocos2dxLuaJavaBridge.callLuaFunctionWithString(Rongyun.receiveMessageListener, obj.toString()) ;
	               Cocos2dxLuaJavaBridge.releaseLuaFunction(Rongyun.receiveMessageListener) ;    
			   }catch (Exception e)
			   {
				   e.printStackTrace();
			   }
			}
        });       
		return true;
	}
}
