/*
 * Red packet push request: user id, amount, message body and callback.
 */
package com.jalreto.zto.bean.redpacket;

public class PushRedPacket {

	public long userId;// 	[long]用户id
	public double amount;// 	[int]赠送金额(分) 
	public String body;// 	[string]用户看到的信息 
	public String callback;// 	[string]回到此接口返回
}
