/*
 * One no-argument change notification, setChange, for implementers to handle.
 */
package com.jalreto.zto.management.communication.biz;

public interface ManagementListener {
	public void setChange();
}
