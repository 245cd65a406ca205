/*
 * The local database schema, written as one nested class per table. Each class gives the table
 * name, its column names and the CREATE statement built from them, and AppDatabaseHelper runs
 * these statements. Because every statement uses IF NOT EXISTS, changing a column string only
 * affects newly created tables; an existing file keeps the old layout until its tables are dropped
 * and recreated.
 */
package com.jalreto.zto.db;

import android.provider.BaseColumns;

public class DBConstants {

	/**
	 * 数据接口
	 * 
	 *
	 */
	public static final class TableDataCache implements BaseColumns {
		/**
		 * The key column is not unique, so writing the same key twice leaves two rows. size and
		 * lastTime are plain INTEGERs with no default.
		 */
		public static final String TABLE_NAME = "t_datacache_new";

		public static final String COLUMN_KEY = "key";
		public static final String COLUMN_DATA = "data";
		public static final String COLUMN_SIZE = "size";
		public static final String COLUMN_LASTTIME = "lastTime";

		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_KEY + " TEXT , " + COLUMN_DATA + " TEXT , "
				+ COLUMN_SIZE + " INTEGER , " + COLUMN_LASTTIME + " INTEGER " + ")";
	}

	/**
	 * 存储未完成的订单详情列表
	 * 
	 *
	 */
	public static final class TableNoFinishOrder implements BaseColumns {
		public static final String TABLE_NAME = "t_NoFinishOrder";

		public static final String COLUMN_ORDERID = "orderId";
		public static final String COLUMN_ORDERSTATUS = "status";
		public static final String COLUMN_LASTTIME = "lastTime";
		public static final String COLUMN_INFO = "info";

		/**
		 * orderId is the INTEGER PRIMARY KEY, so it becomes the rowid and no _id column exists
		 * even though the class implements BaseColumns. Inserting an orderId that is already
		 * present fails under the default ABORT rule; omitting it lets SQLite assign the next
		 * number. lastTime is TEXT, so SQL compares it as a string.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ORDERID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_ORDERSTATUS + " TEXT , " + COLUMN_LASTTIME
				+ " TEXT , " + COLUMN_INFO + " TEXT " + ")";
	}

	/**
	 * 存储已完成的订单详情列表
	 * 
	 *
	 */
	public static final class TableFinishOrder implements BaseColumns {
		public static final String TABLE_NAME = "t_FinishOrder";

		public static final String COLUMN_ORDERID = "orderId";
		public static final String COLUMN_INFO = "info";
		public static final String COLUMN_LASTTIME = "lastTime";

		/**
		 * Same layout as the unfinished table without status. orderId doubles as the rowid, so one
		 * order id cannot be stored twice.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_ORDERID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_INFO + " TEXT , " + COLUMN_LASTTIME + " TEXT )";
	}

	/**
	 * 存储订单编号列表
	 *
	 */
	public static final class TableOrderID implements BaseColumns {
		public static final String TABLE_NAME = "t_OrderId";
		/**
		 * ID is BaseColumns._ID, the "_id" name that Android cursor adapters look for.
		 */
		public static final String ID = _ID;

		public static final String COLUMN_ORDERID = "orderId";

		/**
		 * orderId is TEXT with no unique constraint, so the same id can be listed more than once.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + _ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_ORDERID + " TEXT " + ")";
	}

	/**
	 * 存储新闻列表
	 * 
	 *
	 */
	public static final class TableNews implements BaseColumns {
		public static final String TABLE_NAME = "t_News";
		public static final String ID = _ID;
		public static final String COLUMN_TITLE = "title";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_BODY = "body";
		public static final String COLUMN_TYPE = "type";
		public static final String COLUMN_NAME = "name";
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_TITLE + " TEXT , " + COLUMN_TIME + " TEXT , "
				+ COLUMN_BODY + " TEXT , " + COLUMN_TYPE + " TEXT , " + COLUMN_NAME + " TEXT " + ")";
	}

	/**
	 * 存储从公司员工中拉出部门集合
	 * 
	 *
	 */
	public static final class TableCompanyDept implements BaseColumns {
		public static final String TABLE_NAME = "t_Dept";
		public static final String ID = _ID;
		public static final String COLUMN_DEPTID = "deptId";
		public static final String COLUMN_DEPTNAME = "deptName";
		public static final String COLUMN_PID = "pId";
		/**
		 * UNIQUE ON CONFLICT REPLACE on deptId turns a repeat insert into a delete plus an insert.
		 * For example, with a row of _id 3 and deptId 7 present, inserting deptId 7 again removes
		 * that row and stores the new values under a fresh _id such as 4, because AUTOINCREMENT
		 * never reuses a number.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_DEPTID + " INTEGER UNIQUE ON CONFLICT REPLACE, "
				+ COLUMN_DEPTNAME + " TEXT , " + COLUMN_PID + " INTEGER " + ")";
	}
	
	/**
	 * 存储从公司中拉出快递员集合
	 * 
	 *
	 */
	public static final class TableCompanyStaff implements BaseColumns {
		public static final String TABLE_NAME = "t_staff";
		public static final String ID = _ID;
		
		/**
		 * The constants are declared in a different order from the CREATE statement below: avatar
		 * comes first here but is created after info in the table.
		 */
		public static final String COLUMN_AVATAR = "avatar";	
		public static final String COLUMN_COURIERID = "courierId";	
		public static final String COLUMN_UUID = "uuid";	
		public static final String COLUMN_NAME = "name";	
		public static final String COLUMN_DEPARTMENT_NAME = "departmentName";
		public static final String COLUMN_PHONE = "phoneNumber";	
		public static final String COLUMN_IS_DISABLED = "is_disabled";	
		public static final String COLUMN_IS_SPADMIN = "is_spadmin";	
		public static final String COLUMN_PRIVILEGE = "privilege";	
		public static final String COLUMN_IS_ADMIN = "is_admin";	
		public static final String COLUMN_IS_ALL = "is_all";	
		public static final String COLUMN_IS_SELECT = "isSelect";	
		public static final String COLUMN_DEPTID = "deptId";	
		public static final String COLUMN_INFO = "info";
		
		// 是否在显示在地图上 1 显示 0 不显示
		public static final String COLUMN_IS_LOCUS = "isLocus";
		
		// 员工类型 
		public static final String COLUMN_COURIERTYPE = "courierType";
		// 父级部门Id 
		public static final String COLUMN_PARENTMENTID = "ParentmentId";
		// 好友 1 是好友  0是非好友
		public static final String COLUMN_IS_FRIEND = "isFriend";
		// 头衔
		public static final String COLUMN_TITLE = "title";	
		
		/**
		 * courierId gets the same REPLACE behaviour as deptId in t_Dept, so any _id kept from an
		 * earlier read can go stale after a re-insert. The flag columns hold integers, for example
		 * isLocus 1 for shown and 0 for hidden. Columns 1 to 6 (courierId, uuid, name, phoneNumber,
		 * deptId, info) are read by position in several screens.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ COLUMN_COURIERID + 
				" INTEGER UNIQUE ON CONFLICT REPLACE, " + COLUMN_UUID + " TEXT , " + COLUMN_NAME + " TEXT , "
				+ COLUMN_PHONE + " TEXT , " + COLUMN_DEPTID + " INTEGER , "+ COLUMN_INFO + " TEXT , " + COLUMN_AVATAR +  " TEXT, "
				+ COLUMN_DEPARTMENT_NAME + " TEXT, " + COLUMN_IS_DISABLED +  " INTEGER , "+ COLUMN_IS_SPADMIN + " INTEGER , "
				+ COLUMN_PRIVILEGE + " INTEGER, " + COLUMN_IS_ADMIN + " INTEGER , "+ COLUMN_IS_ALL + " INTEGER , "+COLUMN_IS_SELECT + " INTEGER, "
				+ COLUMN_IS_LOCUS + " INTEGER ,"+ COLUMN_COURIERTYPE + " INTEGER, "+ COLUMN_PARENTMENTID + " INTEGER, "
				+ COLUMN_IS_FRIEND + " INTEGER ," 
				+ COLUMN_TITLE + " TEXT )";
	}
	
	/**
	 * 存储从询价中获取的报价参数
	 * 
	 *
	 */
	public static final class TablePriceDetail implements BaseColumns {
		public static final String TABLE_NAME = "t_price";
		public static final String ID = _ID;
		/**
		 * Some field names do not match their stored strings: COLUMN_WEIGHT is firstWeight,
		 * COLUMN_PROMOTION is promotion_price and COLUMN_WILL_PROMOTION is promotion. Queries must
		 * go through the constants.
		 */
		public static final String COLUMN_WEIGHT = "firstWeight";
		public static final String COLUMN_UNIT_WEIGHT = "unitWeight";
		public static final String COLUMN_STRIKE = "strike";
		public static final String COLUMN_PUBLISHED = "published";
		public static final String COLUMN_COST = "cost";
		public static final String COLUMN_GROSS = "gross";
		public static final String COLUMN_PROMOTION = "promotion_price";
		public static final String COLUMN_WILL_PROMOTION = "promotion";
		
		// 报名单号
		public static final String COLUMN_QUOTESN = "quoteSN";
		
		// 陆运或者空运
		public static final String COLUMN_SEGMENT_TYPE  = "segmentType";
		
		/**
		 * Every weight and price column is TEXT, so ORDER BY and comparisons in SQL work on
		 * strings. For example, "10" sorts before "9".
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_WEIGHT +  " TEXT , "
				+ COLUMN_UNIT_WEIGHT + " TEXT , " + COLUMN_STRIKE + " TEXT , "
				+ COLUMN_PUBLISHED + " TEXT , " + COLUMN_COST +  " TEXT , "+ COLUMN_GROSS + " TEXT , " + COLUMN_PROMOTION + " TEXT , "
				+ COLUMN_WILL_PROMOTION + " TEXT , " + COLUMN_QUOTESN + " TEXT , "+ COLUMN_SEGMENT_TYPE + " TEXT )";
	}
	
	/**
	 * 存储我收藏的订单列表
	 *
	 */
	public static final class TableMyCollectOrder implements BaseColumns {
		public static final String TABLE_NAME = "t_MyCollectOrder";
		public static final String ID = _ID;
		public static final String COLUMN_ORDERID = "orderId";
		public static final String COLUMN_TIME = "time";
		public static final String COLUMN_INFO = "info";
		/**
		 * orderId is the INTEGER PRIMARY KEY and rowid, so each collected order id appears at most
		 * once.
		 */
		public static final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ COLUMN_ORDERID + " INTEGER PRIMARY KEY AUTOINCREMENT , " + COLUMN_TIME + " TEXT , " + COLUMN_INFO + " TEXT )";
	}
}
