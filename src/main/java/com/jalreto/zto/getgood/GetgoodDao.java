/*
 * Stores and reads cached orders in an SQLite database: unfinished orders in t_NoFinishOrder,
 * finished ones in t_FinishOrder, and bare order ids in t_OrderId. Callers pass in an open
 * SQLiteDatabase, and each method runs a single query, insert, update or delete on it, mostly
 * keyed by orderId or by the millisecond value in lastTime. The two sync methods write a whole
 * list in one transaction, and rows that clash on a unique key are overwritten. The three lookup
 * methods at the end ignore the database passed in and open their own through DBManager to map a
 * code to a name.
 */
package com.jalreto.zto.getgood;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.common.BaseDao;
import com.jalreto.zto.common.Entity.OrderCacheEntity;
import com.jalreto.zto.db.DBManager;
import com.jalreto.zto.util.DateParser;
import com.jalreto.zto.util.LogUtil;

import java.util.ArrayList;

/**
 * Implements BaseDao for OrderCacheEntity; the update override is a no-op that returns false, so
 * changes to unfinished orders go through the named update methods instead.
 */
public class GetgoodDao implements BaseDao<OrderCacheEntity> {

	/**
	 * 查询所有已完成订单
	 */
	@Override
	public Cursor query(OrderCacheEntity entity,SQLiteDatabase sqlh){
		return sqlh.rawQuery("select * from t_FinishOrder", null);
	}
	/**
	 * 查询所有未完成订单
	 */
	public Cursor queryAll(SQLiteDatabase sqlh){
		return sqlh.rawQuery("select * from t_NoFinishOrder", null);
	}
	
	public  Cursor queryFinish(SQLiteDatabase sqlh){
		return sqlh.rawQuery("select * from t_FinishOrder", null);
	}

	@Override
	public boolean insert(OrderCacheEntity entity,SQLiteDatabase sqlh){
		 // Maps entity fields to columns: date is stored as lastTime and Info as info, which the
		 // time-based deletes below compare against.
		 ContentValues values = new ContentValues();  
	     values.put("orderId", entity.orderId);  
	     values.put("status", entity.status);  
	     values.put("lastTime", entity.date);
	     values.put("info", entity.Info);
	     sqlh.insert("t_NoFinishOrder", null, values);
		return true;
	}
	/**
	 * The where argument is the orderId of the row to overwrite; all four columns, orderId
	 * included, are replaced with the entity's values.
	 */
	public boolean updateNofinishOrder(OrderCacheEntity entity,SQLiteDatabase sqlh,String where){
		ContentValues values = new ContentValues();  
	     values.put("orderId", entity.orderId);  
	     values.put("status", entity.status);  
	     values.put("lastTime", entity.date);
	     values.put("info", entity.Info);
	     String whereclause = "orderId=?";
		 String[] whereargs = {String.valueOf(where)};
	     sqlh.update("t_NoFinishOrder", values, whereclause, whereargs);
		return true;
	}

/**
 * 同步未完成订单列表
 */
	public void replace(SQLiteDatabase sqlh, ArrayList<OrderCacheEntity> listMember) { 
        // All inserts run in one transaction, so the whole list is committed together when
        // endTransaction follows setTransactionSuccessful.
        sqlh.beginTransaction();
        for (int i = 0; i < listMember.size(); i++) {
        	OrderCacheEntity entity = listMember.get(i);
        	 ContentValues values = new ContentValues();  
   	      
   	     values.put("orderId", entity.orderId);  
   	     values.put("status", entity.status);  
   	     values.put("lastTime", entity.date);
   	     values.put("info", entity.Info);
          // An entity with a null orderId is skipped, so it never creates a row without an order
          // id.
          Object object = values.get("orderId");
          if (object != null) {
              // CONFLICT_REPLACE deletes any existing row that clashes on a unique or primary key
              // and inserts the new one, so syncing the same order twice leaves a single row.
              sqlh.insertWithOnConflict("t_NoFinishOrder", null, values,SQLiteDatabase.CONFLICT_REPLACE);
          }
        }   
        sqlh.setTransactionSuccessful();
        sqlh.endTransaction();
    } 
	/**
	 * 同步已完成订单列表
	 */
	public void replaceFinish(SQLiteDatabase sqlh, ArrayList<OrderCacheEntity> listMember) { 
		sqlh.beginTransaction();
		for (int i = 0; i < listMember.size(); i++) {
			OrderCacheEntity entity = listMember.get(i);
			ContentValues values = new ContentValues();  
			// Unlike the unfinished-order sync, no status value is written for finished orders.
			values.put("orderId", entity.orderId);  
			values.put("lastTime", entity.date);
			values.put("info", entity.Info);
			Object object = values.get("orderId");
			if (object != null) {
				sqlh.insertWithOnConflict("t_FinishOrder", null, values,SQLiteDatabase.CONFLICT_REPLACE);
			}
		}   
		sqlh.setTransactionSuccessful();
		sqlh.endTransaction();
	} 
	
	/**
	 * 根据订单号  更新订单状态
	 */
	public boolean updateNofinishOrderStatus(int status,SQLiteDatabase sqlh,String where){
		ContentValues values = new ContentValues();  
	     // The status is stored as its string form, for example 3 becomes "3".
	     values.put("status", String.valueOf(status));  
	     String whereclause = "orderId=?";
		 String[]  whereargs = {String.valueOf(where)};
	     sqlh.update("t_NoFinishOrder", values, whereclause, whereargs);
		return true;
	}
	/**
	 * 根据订单号  更新订单状态
	 */
	public boolean updateIsFirst(int status, SQLiteDatabase sqlh,String where){
		ContentValues values = new ContentValues();  
	     values.put("status", String.valueOf(status));  
	     String whereclause = "orderId=?";
		 String[]  whereargs = {String.valueOf(where)};
	     sqlh.update("t_NoFinishOrder", values, whereclause, whereargs);
		return true;
	}
	
	/**
	 * 插入已完成订单信息
	 */
	public boolean insertFinish(OrderCacheEntity entity, SQLiteDatabase sqlh){
		ContentValues values = new ContentValues();  
		values.put("orderId", entity.orderId);  
		values.put("lastTime", entity.date);
		values.put("info", entity.Info);
		// Uses CONFLICT_REPLACE like replaceFinish, so re-inserting a finished order overwrites
		// the row it clashes with instead of failing.
		sqlh.insertWithOnConflict("t_FinishOrder", null, values,SQLiteDatabase.CONFLICT_REPLACE);
		return true;
	}
	
	/**
	 * 插入未完成订单的订单号
	 */
	public boolean insertOrderId(OrderCacheEntity entity,SQLiteDatabase sqlh){
		ContentValues values = new ContentValues();  
	     values.put("orderId", entity.orderId);  
	     // Plain insert with default conflict handling; the return value is true whether or not
	     // the row was written.
	     sqlh.insert("t_OrderId", null, values);
		return true;
	}
	@Override
	public boolean update(OrderCacheEntity entity,SQLiteDatabase sqlh){
		return false;
	}
	/**
	 * 删除时间不早于当前时间的未完成订单
	 */
	@Override
	public boolean delete(OrderCacheEntity entity,SQLiteDatabase sqlh){
		// Removes rows whose lastTime is equal to or later than the current time in milliseconds;
		// the entity argument is not used.
		String where = "lastTime>=?";
		Long maxTime = System.currentTimeMillis();
		String whereclause = String.valueOf(maxTime);
	    String[] whereargs = {whereclause};
		sqlh.delete("t_NoFinishOrder", where, whereargs);
		return true;
	}
	
	/**
	 * 根据订单号删除未完成订单
	 */
	public boolean deleteOrder(String orderid,SQLiteDatabase sqlh){
		
		String whereclause = "orderId=?";
		String[]  whereargs = {String.valueOf(orderid)};
		sqlh.delete("t_NoFinishOrder", whereclause, whereargs);
		return true;
	}
	/**
	 * 查询所有订单号
	 */
	public Cursor queryAllFromOrderId(SQLiteDatabase sqlh){
		return sqlh.rawQuery("select * from t_OrderId", null);
	}
	/**
	 * 根据订单号查询详情
	 */
	public Cursor queryFromOrderId(SQLiteDatabase sqlh,String orderId){
		return sqlh.rawQuery("select * from t_NoFinishOrder where orderId = ?", new String[]{String.valueOf(orderId)});
	}
	
	/**
	 * 查询所有已完成订单信息
	 */
	public Cursor queryFinishOrderAll(SQLiteDatabase sqlh,long date){
		return sqlh.rawQuery("select * from t_FinishOrder", null);
	}
	/**
	 * 查询已完成订单信息
	 */
	public Cursor queryOrderByDate(SQLiteDatabase sqlh){
		return sqlh.rawQuery("select * from t_FinishOrder", null);
	}
	
	/**
	 * 删除24小时之前的订单
	 */
	public boolean deleteOrder(SQLiteDatabase sqlh){
		String where = "lastTime<=?";
		String where1 = "lastTime<=?";
		// The cutoff is now minus 86,400,000 ms, one day; for example, at now = 1,000,000,000 the
		// cutoff is 913,600,000, and rows at or before it are deleted from both order tables.
		Long minTime = System.currentTimeMillis();
		Long maxTime = Long.valueOf("86400000");
		String whereclause = String.valueOf(minTime-maxTime);
	    String[] whereargs = {whereclause};
		sqlh.delete("t_NoFinishOrder", where, whereargs);
		sqlh.delete("t_FinishOrder", where1, whereargs);
		return true;
	}
	
	/**
	 * 删除未完成订单中的某一天的订单
	 */
	public boolean deleteOldOrder(SQLiteDatabase sqlh,String upTime){
		String where = "lastTime>=? and lastTime<=?";
		// upTime must be a numeric millisecond string, or Long.valueOf throws; it is formatted by
		// DateParser.dateToString and parsed back with StringToDate to get the window start.
		String date = DateParser.dateToString(Long.valueOf(upTime));
		Long time = DateParser.StringToDate(date);
		// The window spans 86,400,000 ms from that start and is inclusive at both ends, so a row
		// exactly at start plus one day also matches.
		Long endTime = time+24*3600*1000;
		String whereclause = String.valueOf(time);
		String whereclauseEnd = String.valueOf(endTime);
		String[] whereargs = {whereclause,whereclauseEnd};
		// Only this delete is wrapped in try/catch; the finished-order version below lets
		// exceptions reach the caller.
		try{
			sqlh.delete("t_NoFinishOrder", where, whereargs);
		}catch(Exception e){
			e.getStackTrace();
		}
		return true;
	}
	/**
	 * 删除已完成订单中的某一天的订单
	 */
	public boolean deleteOldFinishOrder(SQLiteDatabase sqlh,String upTime){
		String where = "lastTime>=? and lastTime<=?";
		String date = DateParser.dateToString(Long.valueOf(upTime));
		Long time = DateParser.StringToDate(date);
		Long endTime = time+24*3600*1000;
		String whereclause = String.valueOf(time);
		String whereclauseEnd = String.valueOf(endTime);
		String[] whereargs = {whereclause,whereclauseEnd};
		sqlh.delete("t_FinishOrder", where, whereargs);
		return true;
	}
	
	/**
	 * 删除符合条件的orderId订单
	 */
	public boolean deleteOldOrderFromId(SQLiteDatabase sqlh,String orderId){
		String whereclause = "orderId=?";
		String[] whereargs = {String.valueOf(orderId)};
		sqlh.delete("t_NoFinishOrder", whereclause, whereargs);
		return true;
	}

	/**
	 * 通过国家编码拿到国家名称
	 */
	public String queryCountryName(Context con,SQLiteDatabase sqlh,String code){
		// The sqlh parameter is replaced by the database DBManager opens, so whatever the caller
		// passed in is not queried.
		DBManager dbm = new DBManager(con);
		dbm.openDatabase();
		sqlh = dbm.getDatabase();
		String result = "";
		try{
			String sql = "select * from country";
			Cursor cursor = sqlh.rawQuery(sql,null);
			cursor.moveToFirst();
			// Scans every country row in order and stops at the first whose country_code equals
			// code; with no match, or after an exception, the empty string is returned.
			while (!cursor.isAfterLast()) {
				if(cursor.getString(cursor.getColumnIndex("country_code")).equals(code)){
					result = cursor.getString(cursor.getColumnIndex("country_name"));
					break;
				}
				cursor.moveToNext();
			}
			cursor.close();
			dbm.closeDatabase();
		}catch(Exception e){
			LogUtil.i("", "读取国家数据异常:"+e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 通过城市编码拿到城市名称
	 */
	public String queryCityName(Context con,SQLiteDatabase sqlh,String code){
		DBManager dbm = new DBManager(con);
		dbm.openDatabase();
		sqlh = dbm.getDatabase();
		String result = "";
		try{
			String sql = "select * from city where code =?";
			Cursor cursor = sqlh.rawQuery(sql,new String[]{String.valueOf(code)});
			cursor.moveToFirst();
			// If several rows share the code, each one overwrites result, so the last row's name
			// is returned; with no rows it stays "".
			while (!cursor.isAfterLast()) {
				result = cursor.getString(cursor.getColumnIndex("name"));
				cursor.moveToNext();
			}
			cursor.close();
			dbm.closeDatabase();
		}catch(Exception e){
			LogUtil.i("", "读取国家数据异常:"+e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * 通过省份编码拿到省份名称
	 */
	public String queryProvinceName(Context con,SQLiteDatabase sqlh,String code){
		DBManager dbm = new DBManager(con);
		dbm.openDatabase();
		sqlh = dbm.getDatabase();
		String result = "";
		try{
			String sql = "select * from province where code =?";
			Cursor cursor = sqlh.rawQuery(sql,new String[]{String.valueOf(code)});
			cursor.moveToFirst();
			// Same pattern as the city lookup: the last matching row wins, and failures are logged
			// and yield "".
			while (!cursor.isAfterLast()) {
				result = cursor.getString(cursor.getColumnIndex("name"));
				cursor.moveToNext();
			}
			cursor.close();
			dbm.closeDatabase();
		}catch(Exception e){
			LogUtil.i("", "读取国家数据异常:"+e.getMessage());
		}
		
		return result;
	}
	
}
