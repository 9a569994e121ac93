/*
 * Schedules local notifications with AlarmManager and shows them when the alarms fire.
 * addNotification stores a serialized NotifiVO in the notifiVO SharedPreferences under its id and
 * sets an alarm whose broadcast carries that id back to this receiver. onReceive checks the
 * action, reloads the entry by id, and either posts a notification that opens Wolo or, once the
 * end time has passed, cancels the alarm and deletes the entry. getAlarmPendingIntent builds an
 * equal intent for setting and for cancelling, so both refer to the same alarm.
 */
package com.peltetro.bitempire;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.peltetro.bitempire.hwbt.R;

public class NotificationReceiver extends BroadcastReceiver
{
		/**
		 * Public, static and not final; reassigning it changes both the check in onReceive and new
		 * alarm intents, so alarms set earlier would no longer match.
		 */
		public static String PushAction = "com.peltetro.wol.PushAction";
        @Override
        public void onReceive(Context context, Intent intent)
        {
                if (intent.getAction().equals(PushAction))
                {
                	try{
                		// Any exception from the lookup, deserialization or notify is caught here,
                		// so a bad entry only prints a stack trace.
                		String id = intent.getStringExtra("id");
                		notification(context,id); 
                	}catch(Exception e)
                	{
                		e.printStackTrace();
                	} 
                	 
                }
        }
        
        public void notification(Context context,String id)
        {
        	// An alarm intent without the id extra stops here.
        	if(id == null) return ;
    		// Null when no entry is stored under this id, e.g. it was already removed, so nothing
    		// is shown.
    		NotifiVO vo = this.getStoreNotificationVoById(context,id);
    		if(vo != null)
    		{
    			// Wall-clock time, the same RTC base the alarms were set with, so it compares
    			// directly with the end time.
    			long ct = System.currentTimeMillis();
    			Log.d("notification", String.valueOf(ct));
    			Log.d("notification", String.valueOf(vo.getEndTime()));
    			// Once the end time has passed, the alarm is cancelled and the stored entry is
    			// deleted instead of being shown. A single alarm (end time -1) always shows.
    			if(vo.getEndTime() == -1 || ct <= vo.getEndTime())
    			{   			       	
			        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			        
			        int smallIconId = R.drawable.icon;
			        String info = vo.getMsg();
			        
			        // Request code 0 and flags 0 are the same for every notification, so all of
			        // them share one PendingIntent to Wolo.
			        Intent nIntent = new Intent(context,Wolo.class) ;
			        builder.setSmallIcon(smallIconId)
			        .setContentTitle(vo.getTitle())
			        .setContentText(info)
			        .setTicker(info)
			        .setContentIntent(PendingIntent.getActivity(context, 0, nIntent, 0))
			        ;
			        
			        // The fixed notification id 1 makes each new notification replace the one
			        // currently shown from this receiver.
			        nm.notify(1, builder.build());
    			}else
    			{
    				this.removeNotification(context, vo);
    			}
    		}
        }
        
        /**
    	 * 添加一个notification
    	 * 注：若存在id 相同，则会保留最新的。
    	 */
    	public static void addNotification(Context context,NotifiVO nvo)
    	{
    		// A NotifiVO with an id already in use replaces the earlier one: the rebuilt
    		// PendingIntent matches the old one, FLAG_CANCEL_CURRENT cancels it, and putString
    		// overwrites the stored entry.
    		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE) ;
    		PendingIntent sender = getAlarmPendingIntent(context,nvo);
    		// An end time of -1 selects a single alarm at the notification time. Any other value
    		// sets a repeating alarm.
    		if(nvo.getEndTime() != -1)
    		{
        		// First fires at the notification time, then every interval, e.g. now+60000 with
        		// interval 3600000 fires in a minute and then hourly until notification() finds
        		// the end time has passed. RTC alarms do not wake the device.
        		alarm.setRepeating(AlarmManager.RTC, 
        				nvo.getNotificationTime(), /** 提醒的时间 */ 
        				nvo.getIntervalTime(), /** 周期  */ 
        				sender /** 发送的Broadcast，一个Intent */
        				);    			
    		}else
    		{
    			alarm.set(AlarmManager.RTC, nvo.getNotificationTime(), sender);
    		}
    		// Without this stored entry, the lookup in notification() returns null and the alarm
    		// would show nothing.
    		NotificationReceiver.storeNotificationVo(context,nvo);
    	}
    	
    	/**
    	 * 删除一个notification
    	 */
    	public static void removeNotification(Context context,NotifiVO nvo)
    	{
    		AlarmManager alarm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE) ;
    		// Cancelling works because getAlarmPendingIntent rebuilds an intent with the same
    		// component, action and data as the one the alarm was set with.
    		alarm.cancel(getAlarmPendingIntent(context,nvo)) ;
    		SharedPreferences sp = context.getSharedPreferences("notifiVO",Context.MODE_APPEND) ;
    		SharedPreferences.Editor spe = sp.edit();
    		spe.remove(nvo.getId()) ;
    		// commit writes synchronously, so the entry is gone before this method returns.
    		spe.commit() ;
    	}
    	
    	/**
    	 * 存储缓存notifiVO
    	 */
    	private static void storeNotificationVo(Context context,NotifiVO nvo)
    	{
    		SharedPreferences sp = context.getSharedPreferences("notifiVO",Context.MODE_APPEND) ;
    		SharedPreferences.Editor spe = sp.edit();
    		spe.putString(nvo.getId(), SerializeObjUtils.getSerializeString(nvo)) ;
    		spe.commit() ;
    	}
    	
    	private static NotifiVO getStoreNotificationVoById(Context context,String id)
    	{
    		SharedPreferences sp = context.getSharedPreferences("notifiVO",Context.MODE_APPEND) ;
    		// A missing key returns the default string itself, which the check below treats as
    		// "not stored".
    		String vos = sp.getString(id, "defaultValue") ;
    		NotifiVO vo = null ;
    		if(vos != "defaultValue")
    		{
    			// If the stored object is not a NotifiVO, the cast throws; from onReceive that is
    			// caught by its try block.
    			vo = (NotifiVO)SerializeObjUtils.unSerializeString(vos) ;	
    		}
    		return vo ;
    	}
    	
    	/**
    	 * 生成PendingIntent
    	 */
        private static PendingIntent getAlarmPendingIntent(Context context,NotifiVO nvo)
        {
    		Intent intent = new Intent(context, NotificationReceiver.class);
    		intent.setAction(PushAction);
			// All alarms use request code 100, so this per-id data URI is what keeps intents for
			// different ids distinct; without it every alarm would share one PendingIntent and
			// each new one would cancel the last.
			intent.setData(Uri.parse("content://calendar/calendar_alerts/" + nvo.getId()));
			intent.putExtra("id", nvo.getId()) ;
	        //PendingIntent主要是Intent对象的进一步封装，封装中包含着intent要执行的操作:  
	    	return PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
}
