package com.jalreto.zto.bean.products;

/**
 * Weight range for one segment. The weights are strings, while segmentType is an int code.
 */
public class WeightSectionEntity {

	/*
	 * { "segmentType": 1, "segmentTypeTxt": "string", "minWeight": 0,
	 * "maxWeight": 0, "firstWeight": 0, "unitWeight": 0, "packIng": "string",
	 * "lstWeight": 0, "cumulative": true }
	 */

	public int segmentType;
	public String segmentTypeTxt;
	public String minWeight;
	public String maxWeight;
	public String unitWeight;
	public String packIng;//包装类型 
	public String lstWeight;
	public boolean cumulative;
}
