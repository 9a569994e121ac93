package com.peltetro.bitempire;

import java.io.Serializable;

/**
 * One local notification: what it shows, when it first fires, its period and its end time (-1
 * for a single alarm). NotificationReceiver stores it serialized under its id.
 */
public class NotifiVO implements Serializable
{
		private static final long serialVersionUID = 1L;

		private String id;
		private String title;
		private String msg;
		private long notificationTime;
		private long intervalTime;
		private long endTime;

		public NotifiVO(String id, String title, String msg, long notificationTime, long intervalTime, long endTime)
		{
			this.id = id;
			this.title = title;
			this.msg = msg;
			this.notificationTime = notificationTime;
			this.intervalTime = intervalTime;
			this.endTime = endTime;
		}

		public String getId()
		{
			return id;
		}

		public String getTitle()
		{
			return title;
		}

		public String getMsg()
		{
			return msg;
		}

		public long getNotificationTime()
		{
			return notificationTime;
		}

		public long getIntervalTime()
		{
			return intervalTime;
		}

		public long getEndTime()
		{
			return endTime;
		}
}
