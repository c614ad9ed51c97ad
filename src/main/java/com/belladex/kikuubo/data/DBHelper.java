/*
 * Keeps a local SQLite database with two tables that each hold a single row in normal use. One
 * table holds the current order id. The other holds a running quantity, subtotal and time. Writers
 * first count rows with DatabaseUtils.queryNumEntries, insert when the table is empty, and
 * otherwise update every row through a null where clause. The add, delete, increase and decrease
 * methods read the current totals through getTotalQuantity and getSubTotal and write back the
 * adjusted values. dropTable empties both tables without dropping them.
 */
package com.belladex.kikuubo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Schema version 1. SQLiteOpenHelper calls onCreate the first time the orderdata database is
 * opened, and calls onUpgrade only when DATABASE_VERSION is raised above the stored version.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "orderdata";

    private static final String TABLE_ORDER = "ordertable";
    private static final String TABLE_QUANTITY = "quantity";

    private static final String ID = "id";
    private static final String ORDER_ID = "orderid";
    private static final String QUANTITY = "quantity";
    private static final String SUBTOTAL = "subtotal";
    private static final String TIME = "time";


    /**
     * Neither CREATE statement supplies id on insert, and an INTEGER PRIMARY KEY column is
     * SQLite's rowid alias, so each inserted row gets its id assigned automatically.
     */
    private static final String CREATE_TABLE_ORDER = "CREATE TABLE "+TABLE_ORDER+"("+ID+" INTEGER PRIMARY KEY,"
                          + ORDER_ID + " INTEGER)";
    /**
     * SUBTOTAL has NUMERIC affinity, so 15.75 is stored as REAL while a whole value like 15.0 may
     * be stored as an integer. getSubTotal reads it back as a double either way.
     */
    private static final String CREATE_TABLE_QUANTITY = "CREATE TABLE "+TABLE_QUANTITY+"("+ID+" INTEGER PRIMARY KEY,"
                          + QUANTITY + " INTEGER,"
                          + SUBTOTAL + " NUMERIC,"
                          + TIME + " INTEGER)";


    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_ORDER);
        db.execSQL(CREATE_TABLE_QUANTITY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS CREATE_TABLE_ORDER");
        db.execSQL("DROP TABLE IF EXISTS CREATE_TABLE_QUANTITY");
    }

    /**
     * Stores id as the current order id: it inserts the first row into an empty table, and
     * otherwise overwrites orderid in every existing row. Only the insert path assigns insert, so
     * the result is the new rowid, -1 if the insert fails, or 0 when the row was updated.
     */
    public long addOrder(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ORDER_ID,id);
        long rows = DatabaseUtils.queryNumEntries(db,TABLE_ORDER);
        long insert = 0;
        if(rows==0){
            insert = db.insert(TABLE_ORDER,null,values);
        } else {
            db.update(TABLE_ORDER,values,null,null);
        }
        Log.e("insert",String.valueOf(insert));
        // The returned id is discarded, so this call only logs the stored order id.
        getAllOrder();

        return insert;
    }

    /**
     * Adds q and s to the running totals and replaces time with t. Example: with a stored quantity
     * of 3 and subtotal of 10.25, addQuantity(2, 5.5, 900) writes quantity 5, subtotal 15.75 and
     * time 900. Returns the rowid on insert or the updated row count, widened to double.
     */
    public double addQuantity(int q,double s,int t){
        Log.e("addQuantity: ",q+":"+s+":"+t);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long rows = DatabaseUtils.queryNumEntries(db,TABLE_QUANTITY);
        long insert = 0;
        if(rows==0){
            values.put(QUANTITY,q);
            values.put(SUBTOTAL,s);
            values.put(TIME,t);
            insert = db.insert(TABLE_QUANTITY,null,values);
        } else {
            // Both totals are read before update overwrites them, and getSubTotal has already
            // rounded the sum to two places.
            values.put(QUANTITY,getTotalQuantity()+q);
            values.put(SUBTOTAL,getSubTotal()+s);
            values.put(TIME,t);
            insert = db.update(TABLE_QUANTITY,values,null,null);
        }
        return insert;
    }
    /**
     * Overwrites the totals with the given absolute values instead of adding to them. On an empty
     * table nothing is written and 0 is returned, unlike addQuantity, which would insert.
     */
    public double updateQuantity(int q,double s,int t){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        long rows = DatabaseUtils.queryNumEntries(db,TABLE_QUANTITY);
        long update = 0;
        if(rows!=0){
            values.put(QUANTITY,q);
            values.put(SUBTOTAL,s);
            values.put(TIME,t);
            update = db.update(TABLE_QUANTITY,values,null,null);
        }
        return update;
    }
    /**
     * Returns orderid from the first row the query yields, or 0 when the table is empty.
     */
    public int getAllOrder(){
        String selectQuery = "SELECT  * FROM " + TABLE_ORDER;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int id = 0;
        if (cursor.moveToFirst()) {
            Log.e("order id",cursor.getInt(cursor.getColumnIndex(ORDER_ID))+"");
            id = cursor.getInt(cursor.getColumnIndex(ORDER_ID));
        }

        return id;
    }
    /**
     * SUM without GROUP BY always yields exactly one row, so moveToFirst succeeds even on an empty
     * table. With a single stored row, the sum equals that row's quantity.
     */
    public int getTotalQuantity(){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT SUM("+QUANTITY+") FROM "+TABLE_QUANTITY,null);
        int qua = 0;
        if(cursor.moveToFirst()) {
            Log.e("total quantity",String.valueOf(cursor.getInt(0)));
            qua = cursor.getInt(0);
        }

        return qua;
    }
    public double getSubTotal(){
        SQLiteDatabase db = this.getReadableDatabase();
        // ROUND(...,2) returns a stored 15.756 as 15.76, and every writer that adjusts the
        // subtotal builds on this rounded value.
        Cursor cursor = db.rawQuery("SELECT ROUND(SUM("+SUBTOTAL+"),2) FROM "+TABLE_QUANTITY,null);
        double sub = 0;
        if(cursor.moveToFirst()) {
            Log.e("sub total",String.valueOf(cursor.getDouble(0)));
            sub = cursor.getDouble(0);
        }

        return sub;
    }


    /**
     * Returns time from the last row of the unordered SELECT, or 0 when there are no rows.
     */
    public int getTime(){
        String selectQuery = "SELECT  * FROM " + TABLE_QUANTITY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int time = 0;
        if (cursor.moveToLast()) {
            time = cursor.getInt(cursor.getColumnIndex(TIME));
        }
        return time;
    }

    /**
     * Deletes all rows but keeps both tables, so the next addOrder or addQuantity takes the insert
     * path again.
     */
    public void dropTable(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_ORDER,null,null);
        db.delete(TABLE_QUANTITY, null, null);
    }
    /**
     * Subtracts q and s from the totals and sets time to t in every row. This method has no insert
     * path, so on an empty table the update changes nothing.
     */
    public void deleteItem(int q,double s,int t){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUANTITY, getTotalQuantity() - q);
        values.put(SUBTOTAL, getSubTotal() - s);
        values.put(TIME, t);
        db.update(TABLE_QUANTITY,values,null,null);
    }
    /**
     * Adds exactly one to quantity and s to the subtotal. decreaseItem mirrors this with
     * subtraction, and neither method writes a row when the table is empty.
     */
    public void increaseItem(double s,int t){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUANTITY, getTotalQuantity() + 1);
        values.put(SUBTOTAL, getSubTotal() + s);
        values.put(TIME, t);
        db.update(TABLE_QUANTITY,values,null,null);
    }
    public void decreaseItem(double s,int t){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(QUANTITY, getTotalQuantity() - 1);
        values.put(SUBTOTAL, getSubTotal() - s);
        values.put(TIME, t);
        db.update(TABLE_QUANTITY,values,null,null);
    }
}
