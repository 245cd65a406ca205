/*
 * Callback interface whose one method, setChangeList, takes no arguments and returns nothing.
 */
package com.jalreto.zto.products.biz;

public interface PriceListener {
	public void setChangeList();
}
