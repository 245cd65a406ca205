/*
 * Contract for persisting an Entity subtype; each call gets the entity plus a caller-supplied
 * SQLiteDatabase, and query returns a Cursor.
 */
package com.jalreto.zto.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.common.Entity.Entity;

public interface BaseDao<E extends Entity> {
	public boolean insert(E entity,SQLiteDatabase db);
	public boolean update(E entity,SQLiteDatabase db);
	public boolean delete(E entity,SQLiteDatabase db);
	public Cursor query(E entity,SQLiteDatabase db);
	
}
