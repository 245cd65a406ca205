/*
 * Product summary: id, name, intro, remaining time and promotion status.
 */
package com.jalreto.zto.bean.products;

public class ProductEntity {
	public int productId;
	public String productName;// 产品名称
	public String productIntro;// 产品介绍
	public String surplusTime;// 剩余时间
	public int promotionStatus;// 推广中，及未开始
}
