/*
 * Builds a fixed list of ten sample Info records and hands it back through setInfo. Each call
 * empties the single list this instance holds and refills it. Every caller of the same instance
 * therefore gets the same list object and sees its contents replaced on the next call.
 */
package com.jalreto.zto.adapter;

import java.util.ArrayList;
import java.util.List;

public class SetInfo {
	/**
	 * Reused across calls rather than recreated; setInfo returns this very list, so anything
	 * holding an earlier result sees it cleared and refilled.
	 */
	private List<Info> mlistInfo=new ArrayList<Info>();
	/**
	 * Returns ten records in insertion order with ids 1 through 9 and then 0. They differ only in
	 * id and date string, and the list is sorted by neither.
	 */
	public List<Info> setInfo(){

		// Clearing first keeps the count at ten on repeated calls instead of growing by ten each
		// time.
		mlistInfo.clear();
		// The bound of 1 makes the body run once, with i = 0. Every title and details string
		// therefore ends in "0", every phone string gets "0" appended, and every speech string
		// starts with "0".
		for (int i = 0; i < 1; i++) {
			Info info=new Info();
			info.setDate("1407915397895");
			info.setId(1);
			info.setTitle("标题"+i);
			info.setDetails("详细信息"+i);
			info.setCustomer("张三"+i);
			// Latitude and longitude are empty strings, not null, on every record.
			info.setLatitude("");
			info.setLongtitude("");
			info.setSpeechInformation(i+"听我说话");
			info.setPhoneNumber("1380013800"+i);
			// Readed takes the string "true", not a boolean, and every record gets it.
			info.setReaded("true");
			mlistInfo.add(info);
			
			Info infoo=new Info();
			infoo.setId(2);
			infoo.setDate("1407915597895");
			infoo.setTitle("标题"+i);
			infoo.setDetails("详细信息"+i);
			infoo.setCustomer("张三"+i);
			infoo.setLatitude("");
			infoo.setLongtitude("");
			infoo.setSpeechInformation(i+"听我说话");
			infoo.setPhoneNumber("1380013800"+i);
			infoo.setReaded("true");
			mlistInfo.add(infoo);
			
			Info infooo=new Info();
			infooo.setId(3);
			infooo.setDate("1407915497895");
			infooo.setTitle("标题"+i);
			infooo.setDetails("详细信息"+i);
			infooo.setCustomer("张三"+i);
			infooo.setLatitude("");
			infooo.setLongtitude("");
			infooo.setSpeechInformation(i+"听我说话");
			infooo.setPhoneNumber("1380013800"+i);
			infooo.setReaded("true");
			mlistInfo.add(infooo);
			
			Info infoooo=new Info();
			infoooo.setId(4);
			infoooo.setDate("1407915393895");
			infoooo.setTitle("标题"+i);
			infoooo.setDetails("详细信息"+i);
			infoooo.setCustomer("张三"+i);
			infoooo.setLatitude("");
			infoooo.setLongtitude("");
			infoooo.setSpeechInformation(i+"听我说话");
			infoooo.setPhoneNumber("1380013800"+i);
			infoooo.setReaded("true");
			mlistInfo.add(infoooo);
			
			Info infooooo=new Info();
			infooooo.setId(5);
			infooooo.setDate("1407915397595");
			infooooo.setTitle("标题"+i);
			infooooo.setDetails("详细信息"+i);
			infooooo.setCustomer("张三"+i);
			infooooo.setLatitude("");
			infooooo.setLongtitude("");
			infooooo.setSpeechInformation(i+"听我说话");
			infooooo.setPhoneNumber("1380013800"+i);
			infooooo.setReaded("true");
			mlistInfo.add(infooooo);
			
			Info infoooooo=new Info();
			infoooooo.setId(6);
			infoooooo.setDate("1407915397855");
			infoooooo.setTitle("标题"+i);
			infoooooo.setDetails("详细信息"+i);
			infoooooo.setCustomer("张三"+i);
			infoooooo.setLatitude("");
			infoooooo.setLongtitude("");
			infoooooo.setSpeechInformation(i+"听我说话");
			infoooooo.setPhoneNumber("1380013800"+i);
			infoooooo.setReaded("true");
			mlistInfo.add(infoooooo);
			
			Info infooooooo=new Info();
			infooooooo.setId(7);
			infooooooo.setDate("1407915397095");
			infooooooo.setTitle("标题"+i);
			infooooooo.setDetails("详细信息"+i);
			infooooooo.setCustomer("张三"+i);
			infooooooo.setLatitude("");
			infooooooo.setLongtitude("");
			infooooooo.setSpeechInformation(i+"听我说话");
			infooooooo.setPhoneNumber("1380013800"+i);
			infooooooo.setReaded("true");
			mlistInfo.add(infooooooo);
			
			Info infoooooooo=new Info();
			infoooooooo.setId(8);
			infoooooooo.setDate("1407915397295");
			infoooooooo.setTitle("标题"+i);
			infoooooooo.setDetails("详细信息"+i);
			infoooooooo.setCustomer("张三"+i);
			infoooooooo.setLatitude("");
			infoooooooo.setLongtitude("");
			infoooooooo.setSpeechInformation(i+"听我说话");
			infoooooooo.setPhoneNumber("1380013800"+i);
			infoooooooo.setReaded("true");
			mlistInfo.add(infoooooooo);
			
			Info infooooooooo=new Info();
			infooooooooo.setId(9);
			infooooooooo.setDate("1407915398895");
			infooooooooo.setTitle("标题"+i);
			infooooooooo.setDetails("详细信息"+i);
			infooooooooo.setCustomer("张三"+i);
			infooooooooo.setLatitude("");
			infooooooooo.setLongtitude("");
			infooooooooo.setSpeechInformation(i+"听我说话");
			infooooooooo.setPhoneNumber("1380013800"+i);
			infooooooooo.setReaded("true");
			mlistInfo.add(infooooooooo);
			
			Info infoooooooooo=new Info();
			// The last record gets id 0, so it sits after id 9 in the list.
			infoooooooooo.setId(0);
			infoooooooooo.setDate("1407915597395");
			infoooooooooo.setTitle("标题"+i);
			infoooooooooo.setDetails("详细信息"+i);
			infoooooooooo.setCustomer("张三"+i);
			infoooooooooo.setLatitude("");
			infoooooooooo.setLongtitude("");
			infoooooooooo.setSpeechInformation(i+"听我说话");
			infoooooooooo.setPhoneNumber("1380013800"+i);
			infoooooooooo.setReaded("true");
			mlistInfo.add(infoooooooooo);
		}
		// The field itself is returned, not a copy, so later calls change what the caller holds.
		return mlistInfo;
		
		
		
	}
	
	

}
