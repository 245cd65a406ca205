/*
 * Process-wide holder for state shared between screens: the user, registration phone and code,
 * location, several order lists, company and country lists, price details and open activities.
 * getInstance creates the single instance on first use, and clearAllData swaps in a fresh one.
 * Getters hand out the stored lists themselves, so callers change the shared data, and setters
 * replace references without copying.
 */
package com.jalreto.zto.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.jalreto.zto.bean.Company;
import com.jalreto.zto.bean.ConfirmOrderEntity;
import com.jalreto.zto.bean.Country;
import com.jalreto.zto.bean.HawbEntity;
import com.jalreto.zto.bean.Order;
import com.jalreto.zto.bean.ServiceRequestEntity;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.VersionDetail;
import com.jalreto.zto.bean.products.PriceCnEntity;
import com.jalreto.zto.bean.products.PriceDetailEntity;
import com.jalreto.zto.dto.OrderDto;

import java.util.ArrayList;

public class InfoCache {
	private User user;
	private ArrayList<User> arrNearby = new ArrayList<User>();

	
	private String registerPhone;
	private String registerCode;
	
	/**
	 * clearAcs finishes the activities in this list; it can be filled through getArrAcs or
	 * replaced by setArrAcs.
	 */
	private ArrayList<Activity> arrAcs = new ArrayList<Activity>();
	private ArrayList<Activity> arrMainAcs = new ArrayList<Activity>();
	/**
	 * Both stay 0.0 until their setters run, so an unset location reads the same as the point 0,0.
	 */
	private double latitude;
	private double longitude;
	private String address;
	private String city;
	private ArrayList<OrderDto> orderDtos = new ArrayList<OrderDto>();
	/**
	 * Orders backs getOrders, while the field getOrders backs getGetOrders; the names cross, so
	 * check which getter reads which list.
	 */
	private ArrayList<Order> Orders = new ArrayList<Order>();
	private ArrayList<Order> getOrders = new ArrayList<Order>();
	private ArrayList<Order> weightOrders = new ArrayList<Order>();
	private ArrayList<Order> payOrders = new ArrayList<Order>();
	private ArrayList<Order> sendOrders = new ArrayList<Order>();
	/**
	 * Starts as a new object, so getServiceEntity returns non-null before any setter runs.
	 */
	private ServiceRequestEntity serviceEntity = new ServiceRequestEntity();
	private ArrayList<Company> arrCompany = new ArrayList<Company>();
	private ArrayList<Country> arrCountry = new ArrayList<Country>();
	
	/**
	 * Unlike the lists, stays null until setConfirmOrderEntity is called.
	 */
	private ConfirmOrderEntity confirmOrderEntity;
	/**
	 * The one shared instance; null until the first getInstance call, and replaced whole by
	 * clearAllData.
	 */
	private static InfoCache infoCache = null;
	private VersionDetail version;
	private ArrayList<HawbEntity> orderHawbs = new ArrayList<HawbEntity>();
	private ArrayList<PriceDetailEntity> priceDetails = new ArrayList<PriceDetailEntity>();
	private ArrayList<PriceCnEntity> priceCnDetails = new ArrayList<PriceCnEntity>();
	private int fragmentPosition;
	
	/**
	 * Private so instances come only from getInstance and clearAllData.
	 */
	private InfoCache() {

	}

	public static InfoCache getInstance() {
		if (infoCache == null) {
			// Each field starts at its declared default: empty lists, a new ServiceRequestEntity,
			// nulls and zeros.
			infoCache = new InfoCache();
		}
		return infoCache;
	}

	public void clearAllData() {
		// Replaces the static instance instead of clearing fields, so a reference taken earlier
		// from getInstance still sees the old data; fetch getInstance again afterwards. Activities
		// in arrAcs are not finished here.
		infoCache = new InfoCache();
	}

	public int getFragmentPosition() {
		return fragmentPosition;
	}

	public void setFragmentPosition(int fragmentPosition) {
		this.fragmentPosition = fragmentPosition;
	}

	public String getAppVersionName(Context context) {
		String versionName = "";
		// Reads versionName of this app's package; on any exception it logs under the tag
		// VersionInfo and returns the empty string.
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void clearAcs() {
		// Finishes every registered activity in list order but leaves them in arrAcs, so a later
		// call finishes the same objects again; an empty list does nothing.
		for (int i = 0; i < arrAcs.size(); i++) {
			arrAcs.get(i).finish();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public ArrayList<Activity> getArrAcs() {
		return arrAcs;
	}

	/**
	 * After this, activities in the previous list are no longer reached by clearAcs.
	 */
	public void setArrAcs(ArrayList<Activity> arrAcs) {
		this.arrAcs = arrAcs;
	}

	public String getRegisterPhone() {
		return registerPhone;
	}

	public void setRegisterPhone(String registerPhone) {
		this.registerPhone = registerPhone;
	}

	public String getRegisterCode() {
		return registerCode;
	}

	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}

	public ArrayList<Company> getArrCompany() {
		return arrCompany;
	}

	public void setArrCompany(ArrayList<Company> arrCompany) {
		this.arrCompany = arrCompany;
	}

	public VersionDetail getVersion() {
		return version;
	}

	public void setVersion(VersionDetail version) {
		this.version = version;
	}

	public ArrayList<Country> getArrCountry() {
		return arrCountry;
	}

	public void setArrCountry(ArrayList<Country> arrCountry) {
		this.arrCountry = arrCountry;
	}

	public ArrayList<User> getArrNearby() {
		return arrNearby;
	}

	public void setArrNearby(ArrayList<User> arrNearby) {
		this.arrNearby = arrNearby;
	}

	public ConfirmOrderEntity getConfirmOrderEntity() {
		return confirmOrderEntity;
	}

	public void setConfirmOrderEntity(ConfirmOrderEntity confirmOrderEntity) {
		this.confirmOrderEntity = confirmOrderEntity;
	}

	/**
	 * Returns the list itself; a later setter call swaps the reference, so a list held from an
	 * earlier get no longer matches the cache.
	 */
	public ArrayList<Order> getOrders() {
		return Orders;
	}

	public void setOrders(ArrayList<Order> orders) {
		Orders = orders;
	}

	public ArrayList<Order> getGetOrders() {
		return getOrders;
	}

	public void setGetOrders(ArrayList<Order> getOrders) {
		this.getOrders = getOrders;
	}

	public ArrayList<Order> getWeightOrders() {
		return weightOrders;
	}

	public void setWeightOrders(ArrayList<Order> weightOrders) {
		this.weightOrders = weightOrders;
	}

	public ArrayList<Order> getSendOrders() {
		return sendOrders;
	}

	public void setSendOrders(ArrayList<Order> sendOrders) {
		this.sendOrders = sendOrders;
	}

	public ArrayList<Order> getPayOrders() {
		return payOrders;
	}

	public void setPayOrders(ArrayList<Order> payOrders) {
		this.payOrders = payOrders;
	}

	public ArrayList<OrderDto> getOrderDtos() {
		return orderDtos;
	}

	public void setOrderDtos(ArrayList<OrderDto> orderDtos) {
		this.orderDtos = orderDtos;
	}

	public ServiceRequestEntity getServiceEntity() {
		return serviceEntity;
	}

	public void setServiceEntity(ServiceRequestEntity serviceEntity) {
		this.serviceEntity = serviceEntity;
	}

	public ArrayList<Activity> getArrMainAcs() {
		return arrMainAcs;
	}

	public void setArrMainAcs(ArrayList<Activity> arrMainAcs) {
		this.arrMainAcs = arrMainAcs;
	}

	public ArrayList<HawbEntity> getOrderHawbs() {
		return orderHawbs;
	}

	public void setOrderHawbs(ArrayList<HawbEntity> orderHawbs) {
		this.orderHawbs = orderHawbs;
	}

	public ArrayList<PriceDetailEntity> getPriceDetails() {
		return priceDetails;
	}

	public void setPriceDetails(ArrayList<PriceDetailEntity> priceDetails) {
		this.priceDetails = priceDetails;
	}

	public ArrayList<PriceCnEntity> getPriceCnDetails() {
		return priceCnDetails;
	}

	public void setPriceCnDetails(ArrayList<PriceCnEntity> priceCnDetails) {
		this.priceCnDetails = priceCnDetails;
	}



}
