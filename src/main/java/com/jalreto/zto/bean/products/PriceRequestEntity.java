/*
 * Price request grouping PriceEntity segments with two long time ranges.
 */
package com.jalreto.zto.bean.products;

import java.util.ArrayList;

public class PriceRequestEntity {
	
	public long startTime1;
	public long endTime1;
	public long startTime2;
	public long endTime2;
	
	public ArrayList<PriceEntity> detail;

}
