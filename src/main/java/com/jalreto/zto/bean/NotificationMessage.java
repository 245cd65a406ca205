package com.jalreto.zto.bean;

/**
 * A user's notification subscriptions (1 on, 0 off), as stored by NotificationProvider.
 */
public class NotificationMessage {
	private String userId;
	private int news;
	private int order;
	private int logistics;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNews(int news) {
		this.news = news;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setLogistics(int logistics) {
		this.logistics = logistics;
	}
}
