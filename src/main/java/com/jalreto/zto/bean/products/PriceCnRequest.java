/*
 * Holds PriceCnEntity price rows with two long start/end time ranges.
 */
package com.jalreto.zto.bean.products;

import java.util.ArrayList;

public class PriceCnRequest {
	
	public ArrayList<PriceCnEntity> detail;

	public long startTime1;
	public long endTime1;
	public long startTime2;
	public long endTime2;
}
