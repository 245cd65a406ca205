/*
 * Callback interface whose one method passes an int type and its name.
 */
package com.jalreto.zto.products.biz;

public interface ProductsListener {
	public void setChangeList(int type, String typename);
}
