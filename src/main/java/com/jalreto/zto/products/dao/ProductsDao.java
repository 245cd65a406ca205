/*
 * Writes and reads rows in the local SQLite tables t_Dept and t_price through an open
 * SQLiteDatabase that the caller supplies. Price rows are bulk-inserted in one transaction, edited
 * one column at a time by _id, read back as a raw cursor, and wiped together with their
 * autoincrement counter.
 */
package com.jalreto.zto.products.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.products.PriceDetailEntity;

import java.util.ArrayList;

public class ProductsDao {
	public  boolean insert(Department department,SQLiteDatabase db) {
		ContentValues values  = new ContentValues();
		values.put("deptId", department.getDeptId());
		values.put("deptName", department.getDeptName());
		values.put("pId", department.getpId());
		db.insert("t_Dept", null, values);
		return true;
	}
	/**
	 * Each PriceDetailEntity becomes one t_price row, and committing once at the end makes the
	 * whole list a single write rather than one per row.
	 */
	public void insert(SQLiteDatabase db, ArrayList<PriceDetailEntity> listMember) {
		db.beginTransaction();
		for (int i = 0; i < listMember.size(); i++) {
			PriceDetailEntity entity=listMember.get(i);
				ContentValues values = new ContentValues();
				values.put("firstWeight", entity.firstWeight);
				values.put("unitWeight", entity.unitWeight);
				values.put("strike", entity.strikePrice);
				// Field and column names differ here: strikePrice goes to strike, publicPrice to
				// published, and upcomingPrice to promotion.
				values.put("published", entity.publicPrice);
				values.put("cost", entity.costPrice);
				values.put("gross", entity.grossPrice);
				values.put("promotion_price", entity.promotionPrice);
				values.put("promotion", entity.upcomingPrice);
				values.put("quoteSN", entity.quoteSN);
				values.put("segmentType", entity.segmentType);
				db.insert("t_price", null, values);
		}
		db.setTransactionSuccessful();  
		db.endTransaction();
	}
	
	/**
	 * Sets the column named by key to value on the t_price row whose _id equals id. The column
	 * name is used as given, so it must be a real t_price column.
	 */
	public  boolean update(SQLiteDatabase db,String key,String value,String id){
		ContentValues args = new ContentValues();
		args.put(key, String.valueOf(value));
		String where = "_id=?";
		String[] whereValue = { String.valueOf(id) };
		db.update("t_price", args, where, whereValue);
		return true;
	}
	
	public Cursor queryAll(SQLiteDatabase db){
		Cursor cur=db.rawQuery("select * from t_price",null);
		return cur;  
	}
	public boolean deleteAllDate(SQLiteDatabase db){
		String date = "DELETE FROM t_price;";  
		db.execSQL(date);  
		// Resetting the sqlite_sequence entry makes the next autoincrement _id start from 1 again
		// once the table is empty.
		revertSeq(db,"t_price");
		return true;
	}
	
	public void revertSeq(SQLiteDatabase db,String tableName) {  
		 String seq = "update sqlite_sequence set seq=0 where name=?";  
		db.execSQL(seq, new Object[] { tableName });
	}  
	
}
