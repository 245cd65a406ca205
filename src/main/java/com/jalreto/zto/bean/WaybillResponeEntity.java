/*
 * Pairs a waybill with two ReceiveAddressEntity values, receiving and sending.
 */
package com.jalreto.zto.bean;

public class WaybillResponeEntity {
	public WaybillEntity waybill;
	public ReceiveAddressEntity receiveAddress;
	public ReceiveAddressEntity sendAddress;
}
