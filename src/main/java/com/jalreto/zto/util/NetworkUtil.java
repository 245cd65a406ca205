/*
 * Maps a TelephonyManager network type constant to a generation code through one switch whose
 * cases fall through to shared returns.
 */
package com.jalreto.zto.util;

import android.telephony.TelephonyManager;

/**
 * Mobile network generation of a TelephonyManager network type: 1 = 2G, 2 = 3G, 3 = 4G, 0 =
 * unknown (the device report uses 4 for Wi-Fi).
 */
public class NetworkUtil {

	public static int getNetworkClass(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
			return 1;
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			return 2;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			// IWLAN is grouped with LTE and counted as 4G.
			return 3;
		default:
			// Any other value, NETWORK_TYPE_UNKNOWN included, gives 0.
			return 0;
		}
	}
}
