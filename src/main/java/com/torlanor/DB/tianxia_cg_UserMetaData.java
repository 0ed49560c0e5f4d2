/*
 * Constants for the database name, schema version and table and column names. Version 3 matches
 * the last upgrade step in the helper. UserMetaTable implements BaseColumns and so inherits _ID,
 * which is "_id", matching the autoincrement key of each table.
 */
package com.torlanor.DB;

import android.provider.BaseColumns;

/**
 * 用來保存常量的類別，我們將使用名稱和表格的名稱
 */
public class tianxia_cg_UserMetaData {
	/** 
	 * 数据库版本.
	 */
	public static final int DABASE_VERSION=3;
	/**
	 * 数据库名称.
	 */
	public static final String DABASE_NAME="tianxia_Sqlite.db";
	
	/**
	 * 表格.
	 * @see tianxia_cg_UserMetaData
	 */
	
	public class UserMetaTable implements BaseColumns{
		//搜索记录表格
		public static final String HIS_TABLE ="history_JL";
		/**
		 * hisname is the only data column of the history_JL table.
		 */
		public static final String HIS_NAME="hisname";
		//购物车记录表
		public static final String SHOPPING_CAR_TABLE ="shopping_car";
		/**
		 * These four name columns of shopping_car. Other columns such as goods_id or stock have no
		 * constant here.
		 */
		public static final String SHOPPING_CAR_NAME="carname";
		public static final String SHOPPING_CAR_NUM="carnum";
		public static final String SHOPPING_CAR_PRICE="carprice";
		public static final String SHOPPING_CAR_IMG="carimg";
		//采购清单表	
		public static final String GOODS_TABLE="goods_info";
		public static final String GOODS_NAME="goodsname";
		public static final String GOODS_CHECK="goodscheck";
		public static final String GOODS_PRICE="goodsprice";
		public static final String GOODS_IMG="goodsimg";
		public static final String GOODS_PEOPLE="goodspeople";
	}
}
