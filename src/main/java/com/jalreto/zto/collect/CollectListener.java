/*
 * Callbacks from the collect screen: refresh start and finish, order change, and result size.
 */
package com.jalreto.zto.collect;

public interface CollectListener {

	// 停留在界面
	public void changeListener(long orderNum);

	// 开启刷新并刷新
	public void reflishListener();

	// 开启刷新
	public void reFinishListener();
	
	//没有更多查询或者接单
	public void collectListener(int size);
}
