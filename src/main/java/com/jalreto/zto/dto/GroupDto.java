/*
 * A Serializable record of a message group: string ids, a title, message text, a sender, two
 * counters and a send time held in a long. Every String getter maps null and empty to "", while
 * unread, count and cTime stay 0 until set.
 */
package com.jalreto.zto.dto;

import android.text.TextUtils;

import java.io.Serializable;

public class GroupDto implements Serializable {
	private String autoId ;
	private int unread;
	private String touuid;
	
	private String title;
	private String message;
	private int count;
	private String fromuuid;   //发信人手机
	private String fromName;   //发信人姓名
	private long cTime;  //消息的发送时间
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so a field set to null reads back as an
	 * empty string. The setters store whatever they are given, so the stored field itself can
	 * still be null.
	 */
	public String getFromName() {
		return TextUtils.isEmpty(fromName) ? "" : fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public int getUnread() {
		return unread;
	}
	public void setUnread(int unread) {
		this.unread = unread;
	}
	public String getTouuid() {
		return TextUtils.isEmpty(touuid) ? "" : touuid;
	}
	public void setTouuid(String touuid) {
		this.touuid = touuid;
	}
	public String getAutoId() {
		return TextUtils.isEmpty(autoId) ? "" : autoId;
	}
	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}
	public String getTitle() {
		return  TextUtils.isEmpty(title) ? "" :  title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return TextUtils.isEmpty(message) ? "" : message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public String getFromuuid() {
		return TextUtils.isEmpty(fromuuid) ? "" : fromuuid ;
	}
	public void setFromuuid(String fromuuid) {
		this.fromuuid = fromuuid;
	}
	public long getcTime() {
		return cTime;
	}
	public void setcTime(long cTime) {
		this.cTime = cTime;
	}
}
