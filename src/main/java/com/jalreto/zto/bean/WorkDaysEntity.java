/*
 * One int flag per weekday, Monday to Sunday, each starting at 0.
 */
package com.jalreto.zto.bean;

public class WorkDaysEntity {
	public int isMon = 0;
	public int isTue = 0;
	public int isWen = 0;
	public int isThu = 0;
	public int isFir = 0;
	public int isSat = 0;
	public int isSun = 0;
}
