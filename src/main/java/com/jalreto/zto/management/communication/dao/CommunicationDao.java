/*
 * Reads and writes three local SQLite tables, t_Dept, t_staff and t_News, on a database the caller
 * opens and passes in, so the class itself holds no state. Insert methods copy entity getters into
 * ContentValues column by column. Query methods return open cursors that the caller must read and
 * close. The delete helpers also call revertSeq, which resets the table's AUTOINCREMENT counter so
 * that ids start again from 1 once the table is empty.
 */
package com.jalreto.zto.management.communication.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalreto.zto.bean.management.Department;
import com.jalreto.zto.bean.management.NewsEntity;
import com.jalreto.zto.bean.management.StaffEntity;

public class CommunicationDao {
	/**
	 * Returns true whatever db.insert does, because the row id it returns, which is -1 on failure,
	 * is discarded.
	 */
	public boolean insert(Department entity, SQLiteDatabase db) {
		ContentValues values = new ContentValues();
		values.put("deptId", entity.getDeptId());
		values.put("deptName", entity.getDeptName());
		values.put("pId", entity.getpId());
		db.insert("t_Dept", null, values);
		return true;
	}

	/**
	 * Column names do not always follow getter names: getRealName fills name, getEnable fills
	 * is_disabled, getDeptName fills departmentName and getHasTrace fills isLocus, while info
	 * comes from the caller rather than from the entity.
	 */
	public boolean insert(StaffEntity entity, SQLiteDatabase db, String info) {
		ContentValues values = new ContentValues();
		values.put("courierId", entity.getCourierId());
		values.put("uuid", entity.getUuid());
		values.put("name", entity.getRealName());
		values.put("phoneNumber", entity.getPhoneNumber());
		values.put("deptId", entity.getDeptId());
		values.put("info", info);
		values.put("is_disabled", entity.getEnable());
		values.put("is_spadmin", entity.getIsSpadmin());
		values.put("is_admin", entity.getIsAdmin());
		values.put("is_all", entity.getIsAll());
		values.put("title", entity.getTitle());
		values.put("courierType", entity.getCourierType());
		values.put("ParentmentId", entity.getParentmentId());
		values.put("privilege", entity.getPrivilege());
		values.put("departmentName", entity.getDeptName());

		values.put("avatar", entity.getAvatar());
		values.put("isSelect", entity.getIsSelect());
		values.put("isFriend", entity.getIsFriend());
		values.put("isLocus", entity.getHasTrace());

		db.insert("t_staff", null, values);
		return true;
	}

	/**
	 * 按部门查询员工并排序
	 */
	public Cursor queryAllStaff(SQLiteDatabase db, String deptId) {
		// Rows with is_spadmin set come first, and ties are then ordered by courierType ascending.
		String sql = "select * from " + "t_staff" + " where deptId=?" + " order by is_spadmin desc , courierType asc";
		Cursor c = db.rawQuery(sql, new String[] { deptId });

		return c;
	}

	/**
	 * 按照关键字匹配员工
	 */
	public Cursor queryStaff(SQLiteDatabase db, String name) {
		String sql = "select * from " + "t_staff" + " where name like ?";
		// The keyword is wrapped as a substring pattern, so "Li" becomes "%Li%"; any % or _ inside
		// the keyword also acts as a wildcard.
		Cursor c = db.rawQuery(sql, new String[] { "%" + name + "%" });

		return c;
	}

	public Cursor queryStaffFromDeptId(SQLiteDatabase db, String name, String deptId) {
		String sql = "select * from " + "t_staff" + " where name like ? and deptId = ?";
		Cursor c = db.rawQuery(sql, new String[] { "%" + name + "%", deptId });

		return c;
	}

	/**
	 * Both values are numeric and written straight into the SQL text; the method always returns
	 * null because the update produces no cursor.
	 */
	public Cursor updateStaff(SQLiteDatabase db, long courierId, int is_disabled) {
		Cursor c = null;
		String sql = "update " + "t_staff" + " set " + "is_disabled" + " = " + is_disabled
				+ " where courierId = " + courierId;
		db.execSQL(sql);
		return c;
	}

	/**
	 * parameter is inserted into the SQL text as the column name, so it must name an existing
	 * t_staff column; only courierId is bound as an argument, and the method always returns null.
	 */
	public Cursor updateStaff(SQLiteDatabase db, String courierId, int status, String parameter) {
		Cursor c = null;
		String sql = "update " + "t_staff" + " set " + parameter + " = " + status + " where courierId = ?";
		db.execSQL(sql, new Object[] { courierId });
		return c;
	}

	public Cursor queryDept(SQLiteDatabase db, String name) {
		String sql = "select * from " + "t_Dept" + " where deptName like ?";
		Cursor c = db.rawQuery(sql, new String[] { "%" + name + "%" });

		return c;
	}

	public Cursor queryDeptFromPId(SQLiteDatabase db, String deptId) {
		// Matches on deptId, so it returns the department row with that id.
		String sql = "select * from " + "t_Dept" + " where deptId =?";
		Cursor c = db.rawQuery(sql, new String[] { deptId });
		return c;
	}

	public Cursor queryDeptFromId(SQLiteDatabase db, String deptId) {
		// Matches on pId, so it returns the direct child departments of the given id, ordered by
		// deptId.
		String sql = "select * from " + "t_Dept" + " where pId=?" + " order by deptId";
		Cursor c = db.rawQuery(sql, new String[] { deptId });

		return c;
	}

	public Cursor queryDept(SQLiteDatabase db) {
		// Departments whose pId is 0 are the top level of the hierarchy.
		String sql = "select * from " + "t_Dept" + " where pId=0";
		Cursor c = db.rawQuery(sql, null);

		return c;
	}

	public Cursor queryDeptLeaderFromDeptId(SQLiteDatabase db, String deptId) {
		// A department's leaders are its staff rows with is_spadmin equal to 1; the result can
		// hold zero, one or several rows.
		String sql = "select * from " + "t_staff" + " where deptId=?" + " and is_spadmin=1";
		Cursor c = db.rawQuery(sql, new String[] { deptId });

		return c;
	}

	public Cursor queryDeptId(SQLiteDatabase db, String courierId) {
		// Returns the whole staff row for that courierId, from which the caller reads deptId.
		String sql = "select * from " + "t_staff" + " where courierId=?";
		Cursor c = db.rawQuery(sql, new String[] { courierId });

		return c;
	}

	/**
	 * tableName is inserted into the SQL text, so it must name an existing table; the method
	 * always returns false.
	 */
	public boolean deleteAllDate(SQLiteDatabase db, String tableName) {
		String sql = "DELETE FROM " + tableName + ";";
		db.execSQL(sql);
		revertSeq(db, tableName);
		return false;
	}

	public boolean deleteDepartmentDate(SQLiteDatabase db, String tableName, String paramter, long departmentId) {
		// Removes only the rows whose column equals the numeric id, yet it still resets the
		// table's sequence afterwards, and it always returns false.
		String sql = "DELETE FROM " + tableName + " where " + paramter + " = " + departmentId + " ; ";
		db.execSQL(sql);
		revertSeq(db, tableName);
		return false;
	}

	public void revertSeq(SQLiteDatabase db, String name) {
		// Setting seq to 0 for a table makes its next AUTOINCREMENT id start from 1 again; if the
		// table has no row in sqlite_sequence, nothing is updated.
		String sql = "update sqlite_sequence set seq=0 where name=?";
		db.execSQL(sql, new Object[] { name });
	}

	/**
	 * getMessage fills the body column, and the return value is true whether or not the insert
	 * succeeds.
	 */
	public boolean insert(SQLiteDatabase db, NewsEntity entity) {
		ContentValues values = new ContentValues();
		values.put("title", entity.getTitle());
		values.put("time", entity.getTime());
		values.put("body", entity.getMessage());
		values.put("type", entity.getType());
		values.put("name", entity.getName());

		db.insert("t_News", null, values);
		return true;
	}

	public Cursor queryNewsByName(SQLiteDatabase db, String searchStr) {
		// The same substring pattern is bound three times, so a row matches if the keyword appears
		// in name, body or title.
		String sql1 = "select * from " + "t_News" + " where name like ? or body like ? or title like ?";
		Cursor c = db.rawQuery(sql1, new String[] { "%" + searchStr + "%", "%" + searchStr + "%",
				"%" + searchStr + "%" });

		return c;
	}

	public boolean deleteAllNews(SQLiteDatabase db) {
		// Clears every news row and then resets the t_News sequence; the method always returns
		// false.
		String sql = "DELETE FROM t_News;";
		db.execSQL(sql);
		revertSeq(db, "t_News");
		return false;
	}
}
