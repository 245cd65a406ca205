/*
 * Groups PriceDetailEntity rows under one segment and segment type.
 */
package com.jalreto.zto.bean.products;

import java.util.ArrayList;

public class PriceEntity {
	public String segment;//分区
	public String segmentType;// 区间类型
	public ArrayList<PriceDetailEntity> detail;

}
