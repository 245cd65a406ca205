/*
 * Holds a raw weightSection string and size, the number following a plus or minus.
 */
package com.jalreto.zto.bean.products;

public class PriceWeight {
	/**
	 * weightSection,int,注意携带"+"以及"-"checkWeight://检测重量公式
	 * 1、当前运算规则为不带公式，即：不带"+"或者"-"的都遵从不带公式计算，则处理此字段
	 * 2、于“+”“—”混合的逻辑为：将“+”“-”后的值传递的一个字段size中，此类规则也为"不带公式计算"
	 * 3、纯正带有“+”“-”的公式计算，不管前面数值是多少，一律提交将其校验为false，并提示“不支持该公式计算”
	 */

	public String weightSection;// 重量区间
	public int size;
}
