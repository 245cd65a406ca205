/*
 * Dumps a whole SQLite database into one UTF-8 text file. exportData lists the table names from
 * sqlite_master, then reads each table in full and writes it as a block of lines. IOExceptions are
 * logged, not thrown, so the caller gets no result and a partly written file may remain.
 */
package com.jalreto.zto.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Writes every table of a database as text (table name, column names, then one tab-separated line
 * per row) to dir + fileName, replacing an older file.
 */
public class ExportdbUtils {
	private static final String TAG = "ExportdbUtils";
	private SQLiteDatabase db;
	private String dir;
	private String fileName;

	public ExportdbUtils(SQLiteDatabase db, String dir, String fileName) {
		this.db = db;
		this.dir = dir;
		this.fileName = fileName;
	}

	public void exportData() {
		new File(dir).mkdirs();
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName)), "UTF-8");
			// Names are gathered and this cursor closed before any table is read, so only one
			// cursor is open at a time.
			ArrayList<String> tables = new ArrayList<String>();
			Cursor cursor = db.rawQuery("select name from sqlite_master where type = ?",
					new String[] { "table" });
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
			cursor.close();
			for (String table : tables) {
				writer.write("table: " + table + "\n");
				cursor = db.query(table, null, null, null, null, null, null);
				try {
				writer.write(join(cursor.getColumnNames()) + "\n");
				while (cursor.moveToNext()) {
					String[] values = new String[cursor.getColumnCount()];
					for (int i = 0; i < values.length; i++) {
						// Blob columns get a placeholder because Cursor.getString cannot read
						// them; a null column appears as the text "null" once join appends it.
						values[i] = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "[blob]"
								: cursor.getString(i);
					}
					writer.write(join(values) + "\n");
				}
				} finally {
					cursor.close();
				}
				writer.write("\n");
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LogUtil.e(TAG, e);
				}
			}
		}
	}

	private String join(String[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append('\t');
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}
}
