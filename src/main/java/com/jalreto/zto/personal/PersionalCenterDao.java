/*
 * Writes and reads message rows in the t_News table. The caller supplies the SQLiteDatabase and
 * keeps ownership of opening and closing it.
 */
package com.jalreto.zto.personal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.bean.MessageEntity;

public class PersionalCenterDao {

  public boolean insert(MessageEntity entity,android.database.sqlite.SQLiteDatabase db)
  {
    ContentValues values = new ContentValues();
    values.put("title", entity.getTitle());
    values.put("time", entity.getTime());
    values.put("body", entity.getBody());
    // Each call adds a new row, even when an identical title, time and body is already stored.
    long rowId = db.insert("t_News", null, values);

    // Returns true only when db.insert stored the row.
    return rowId != -1;
  }

  public Cursor queryAll(android.database.sqlite.SQLiteDatabase db)
  {
    // Returns every column of every row. The caller must close the cursor.
    return db.rawQuery("select * from t_News", null);
  }

}
