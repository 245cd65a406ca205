/*
 * Stores collected orders in the SQLite table t_MyCollectOrder, keyed by orderId. Each row holds
 * the order time and the whole OrderDto serialized to JSON in info. The caller passes an open
 * database to every method, and the batch methods wrap their work in one transaction.
 */
package com.jalreto.zto.collect;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.dto.OrderDto;
import com.jalreto.zto.util.JsonParser;

import java.util.ArrayList;

public class CollectDao {

	public Cursor queryCollect(SQLiteDatabase sd) {
		Cursor c = sd.rawQuery("select * from t_MyCollectOrder", null);
		return c;
	}

	public void insertOrReplace(SQLiteDatabase sd, ArrayList<OrderDto> listMember) {
		sd.beginTransaction();
		for (int i = 0; i < listMember.size(); i++) {
			OrderDto entity = listMember.get(i);
			ContentValues values = new ContentValues();
			values.put("orderId", entity.getOrderId());
			values.put("time", entity.orderTime);
			String strInfo = JsonParser.object2Json(entity);
			values.put("info", strInfo);
			// Rows with a null orderId are skipped; the rest replace any row with the same
			// orderId.
			if (values.get("orderId") != null) {
				sd.insertWithOnConflict("t_MyCollectOrder", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
		}
		sd.setTransactionSuccessful();
		sd.endTransaction();
	}

	public boolean deleteList(ArrayList<OrderDto> listMember, SQLiteDatabase sd) {
		sd.beginTransaction();
		long myCurrentTime = System.currentTimeMillis();
		for (int i = 0; i < listMember.size(); i++) {
			OrderDto entity = listMember.get(i);
			long dbTime = entity.orderTime;
			// This is fifteen minutes in milliseconds, and orders whose orderTime is older than
			// that are deleted. For example, an order timed 20 minutes ago is removed, while one
			// timed 10 minutes ago is kept.
			long xTime = 1000 * 60 * 15;
			if (myCurrentTime - dbTime > xTime) {
				String whereArgs = " orderId=? ";
				String[] strModel = new String[1];
				strModel[0] = entity.getOrderId();
				sd.delete("t_MyCollectOrder", whereArgs, strModel);
			}
		}
		sd.setTransactionSuccessful();
		sd.endTransaction();
		return true;
	}

	public boolean delete(OrderDto DispatchOrderEntiy, SQLiteDatabase sd) {
		String whereArgs = " orderId=? ";
		String[] strModel = new String[1];
		strModel[0] = DispatchOrderEntiy.getOrderId();
		sd.delete("t_MyCollectOrder", whereArgs, strModel);
		return true;
	}
}
