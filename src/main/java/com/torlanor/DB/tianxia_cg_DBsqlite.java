/*
 * Creates and migrates a local SQLite database with three tables: search history, shopping cart
 * items and a purchase list. onCreate builds the newest schema directly, including the isselect
 * and stock columns. onUpgrade adds those same columns step by step to databases made by older
 * versions. The caller supplies the database name and version.
 */
package com.torlanor.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class tianxia_cg_DBsqlite extends SQLiteOpenHelper {

    /**
     * Passes null as the cursor factory, so queries return default SQLite cursors.
     */
    public tianxia_cg_DBsqlite(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table history_JL(_id integer primary key autoincrement,hisname text)");
        db.execSQL("create table shopping_car(_id integer primary key autoincrement," +
                "goods_id text," +
                "carcheck text," +
                "carname text," +
                "carunit text," +
                "carprice text," +
                "carimg text," +
                "carnum text," +
                "carxj text," +
                "economize text," +
                "song text," +
                "zeng text," +
                "province_id text," +
                "city_id text," +
                "zone_id text," +
                "county_id text," +
                "stock text)");

        db.execSQL("create table caigou_qd(_id integer primary key autoincrement," +
                "goods_id text," +
                "category_id text ," +
                "qdimg text," +
                "qdname text," +
                "qdprice text," +
                "province_id text," +
                "city_id text," +
                "zone_id text," +
                "county_id text ," +
                "price_difference text , " +
                "unit_num text ," +
                "buy_give text ," +
                "buy_present text ," +
                "shop_number text ," +
                "total_money Double ," +
                "isselect int," +
                "stock int )");

    }

    /**
     * The checks are separate ifs rather than else-if, so the steps accumulate. Going from version
     * 1 to 3 runs the isselect change and then both stock changes, while going from 2 to 3 runs
     * only the stock changes. SQLiteOpenHelper calls this only for an existing older database, so
     * fresh installs never reach these ALTERs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE caigou_qd ADD isselect int default '0'");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE shopping_car ADD stock text default '0'");
            db.execSQL("ALTER TABLE caigou_qd ADD stock int default 0 ");
        }
    }
}
