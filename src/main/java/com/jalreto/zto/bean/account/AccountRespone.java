/*
 * Account overview, courier id and a DealEntity list in one response.
 */
package com.jalreto.zto.bean.account;

import java.util.ArrayList;

public class AccountRespone {
	public AccountOverEntity accountOverView;
	public long courierId;
	public ArrayList<DealEntity> list;
}
