/*
 * Plain data holder for one order's details: ids and waybill, address parts, status, quantity and
 * weight as strings, price, contact and pickup time, coordinates as strings, payment and source
 * codes, and score figures.
 */
package com.jalreto.zto.bean.order;

public class OrderDetailEntity {

	public String orderId;
	public String waybill;
	public String cityName;
	public String provinceName;
	public String countryName;
	public String areaName;
	public String addressDetail;
	public int status;
	public String tag;
	public String quantity;
	public String weight;
	public double price;
	public String contactPerson;
	public String contactPhone;
	public String collectTime;
	public String latitude;
	public String longitude;
	public int isFirstOrder;
	public int paymentType;
	public int orderFrom;
	public String userUuid;
	public boolean existsOrderPreferential;
	public int scoreValue;
	public double scoreAmount;
}
