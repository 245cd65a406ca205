/*
 * Receives broadcasts and turns them into callbacks on a listener chosen by the action string and
 * by integer flag extras. Most actions call reflishListener or reFinishListener on the
 * CollectListener when a flag extra such as reflish or finish equals 1, and a missing extra
 * defaults to 0, which triggers nothing. Only the show_popu action uses the MainListener. Each
 * constructor sets just one of the two listeners, so the instance can only serve the actions aimed
 * at the listener it was built with.
 */
package com.jalreto.zto.getgood;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalreto.zto.collect.CollectListener;
import com.jalreto.zto.interfaces.MainListener;

public class GoodsBroadcastReceiver extends BroadcastReceiver {
	
	private CollectListener collectListener;
	private MainListener mMainListener;
	
	public GoodsBroadcastReceiver(CollectListener collectListener){
		this.collectListener=collectListener;
	}
	
	public GoodsBroadcastReceiver(MainListener mMainListener){
		this.mMainListener=mMainListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if(intent.getAction().equals("com.jalreto.zto.collect")){
			int reflish=intent.getIntExtra("reflish", 0);
			if(1==reflish){
				collectListener.reflishListener();
			}
		}
		
		if(intent.getAction().equals("com.jalreto.zto.ProductsMain")){
			int reflish=intent.getIntExtra("reflish", 0);
			if(1==reflish){
				collectListener.reflishListener();
			}
		}
		
		if(intent.getAction().equals("broadcast.quickPaymentActivty.finish.action")){
			int finish=intent.getIntExtra("finish", 0);
			if(1==finish){
				collectListener.reflishListener();
			}
		}
		if(intent.getAction().equals("broadcast.MyQRcodePayActivity.finish.action")){
			int finish=intent.getIntExtra("finish", 0);
			if(1==finish){
				collectListener.reFinishListener();
			}
		}
		
		// This action reads two flags, so one broadcast can trigger both reFinishListener and
		// reflishListener; finish is handled first.
		if(intent.getAction().equals("broadcast.AllRedPacket.action")){
			int finish=intent.getIntExtra("finish", 0);
			int reflish=intent.getIntExtra("reflish", 0);
			if(1==finish){
				collectListener.reFinishListener();
			}
			if (1==reflish) {
				collectListener.reflishListener();
			}
		}
		
		if(intent.getAction().equals("broadcast.account.refresh_list.action")){
			int reflish=intent.getIntExtra("reflish", 0);
			if(1==reflish){
				collectListener.reflishListener();
			}
		}
		
		if(intent.getAction().equals("broadcast.creditActivity.action")){
			int flash=intent.getIntExtra("reflish", 0);
			int finish = intent.getIntExtra("finish", 0);
			if(1==flash){
				collectListener.reflishListener();
			}
			if (1 == finish) {
				collectListener.reFinishListener();
			}
		}
		
		// Here a finish value of 1 triggers a refresh, not reFinishListener.
		if (intent.getAction().equals("broadcast.selectPaymentPlatform.finish.action")){
			int finish = intent.getIntExtra("finish", 0);
			if (1 == finish) {
				collectListener.reflishListener();
			}
		}
		
		if (intent.getAction().equals("com.jalreto.zto.show_popu")){
			int showPopu = intent.getIntExtra("showPopu", 0);
			if (1 == showPopu) {
				mMainListener.showPopu();
			}
		}
		
		// The finish extra selects the callback: 1 refreshes and 2 calls reFinishListener, while
		// change == 1 passes the long extra "result" (default 0) to changeListener.
		if (intent.getAction().equals("com.jalreto.zto.MainActivity")){
			int finish = intent.getIntExtra("finish", 0);
			int finishType = intent.getIntExtra("finish", 0);
			int change = intent.getIntExtra("change", 0);
			if(1==finish){
				collectListener.reflishListener();
			}
			
			if(2==finishType){
				collectListener.reFinishListener();
			}
			if(1==change){
				long currentPosition = intent.getLongExtra("result", 0);
				collectListener.changeListener(currentPosition);
			}
		}
		
		if (intent.getAction().equals("com.jalreto.zto.PersionalInfoServiceActivity")){
			int finish = intent.getIntExtra("finish", 0);
			if(1==finish){
				collectListener.reflishListener();
			}
		}
		if (intent.getAction().equals("com.jalreto.zto.PersionalInfoServiceCityActivity")){
			int finish = intent.getIntExtra("finish", 0);
			if(1==finish){
				collectListener.reflishListener();
			}
		}
	}

}
