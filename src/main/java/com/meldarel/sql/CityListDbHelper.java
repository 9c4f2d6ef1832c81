/*
 * SQLite helper for the single region table, whose columns are all stored as TEXT. The version
 * given to the constructor controls upgrades.
 */
package com.meldarel.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The region table (province level 1, city level 2, district level 3) filled by CityDBManager.
 */
public class CityListDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "city_list.db";
    public static final String TABLE_CITY = "city";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String LEVEL = "level";
    public static final String SUPERIOR_ID = "superior_id";

    public CityListDbHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CITY + " (" + ID + " TEXT, " + NAME + " TEXT, "
                + LEVEL + " TEXT, " + SUPERIOR_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade drops the table with all its rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CITY);
        onCreate(db);
    }
}
