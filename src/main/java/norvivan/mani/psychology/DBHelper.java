/*
 * Wraps one SQLite table of quote rows, each with a category, item index, text, read status and
 * bookmark, all stored as TEXT. Every reader runs a query and copies each cursor row into a Data
 * object, so the result is a list of Data objects. App calls numberOfRows and insertData through
 * DataGenerator to seed the table. AlarmReceiver uses numberOfRows and getData to pick a random
 * row. Ids come from AUTOINCREMENT, so rows inserted into a fresh table are numbered 1 to n in
 * insert order. Picking a random id relies on that.
 */
package norvivan.mani.psychology;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import norvivan.mani.psychology.model.Data;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Psychology.db";
    public static final String TABLE_NAME = "Quotes";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MAIN_CATEGORY = "main_category";
    public static final String COLUMN_ITEM_INDEX = "item_index";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_READ_STATUS = "read_status";
    public static final String COLUMN_BOOKMARK = "bookmark";

    public DBHelper(Context context)
    {
        // Schema version 1. Raising it makes the next open run onUpgrade.
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT starts at 1 and never reuses an id, so 10 inserts into a new table give
        // ids 1 to 10.
        db.execSQL(
                "create table " + TABLE_NAME +
                        "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_MAIN_CATEGORY + " TEXT, " + COLUMN_ITEM_INDEX + " TEXT, " + COLUMN_VALUE + " TEXT, " + COLUMN_READ_STATUS + " TEXT, " + COLUMN_BOOKMARK + " TEXT)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table also loses every stored read status and bookmark, and the new table
        // starts empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean insertData (String main_category, String item_index, String value, String read_status, String bookmark)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_MAIN_CATEGORY, main_category);
        contentValues.put(COLUMN_ITEM_INDEX, item_index);
        contentValues.put(COLUMN_VALUE, value);
        contentValues.put(COLUMN_READ_STATUS, read_status);
        contentValues.put(COLUMN_BOOKMARK, bookmark);
        // A null nullColumnHack is fine here because contentValues always carries five columns.
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    public ArrayList<Data> getData(int id)
    {
        ArrayList<Data> dataArrayList = new ArrayList<Data>();
        SQLiteDatabase db = this.getReadableDatabase();
        // id is an int, so the concatenated SQL holds only a number, such as "where id=5".
        Cursor res =  db.rawQuery( "select * from " + TABLE_NAME + " where " + COLUMN_ID + "=" + id, null );

        // The row must exist. With no match, moveToFirst gives an empty cursor and the getString
        // calls below throw.
        res.moveToFirst();

        Data data = new Data();
        // Every column is read as a string, so an integer id of 5 comes back as "5".
        data.id = res.getString(res.getColumnIndex(COLUMN_ID));
        data.main_category = res.getString(res.getColumnIndex(COLUMN_MAIN_CATEGORY));
        data.item_index = res.getString(res.getColumnIndex(COLUMN_ITEM_INDEX));
        data.value = res.getString(res.getColumnIndex(COLUMN_VALUE));
        data.read_status = res.getString(res.getColumnIndex(COLUMN_READ_STATUS));
        data.bookmark = res.getString(res.getColumnIndex(COLUMN_BOOKMARK));

        dataArrayList.add(data);

        res.close();
        return dataArrayList;
    }

    public int numberOfRows()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries runs a COUNT(*) over the table, and its long result is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    public boolean updateReadStatus (Integer id, String read_status)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_READ_STATUS, read_status);
        // The id is bound as a parameter. If no row has it, no row changes and the method still
        // returns true.
        db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public boolean updateBookmark (Integer id, String bookmark)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_BOOKMARK, bookmark);
        db.update(TABLE_NAME, contentValues, COLUMN_ID + " = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public ArrayList<Data> getAllData() {

        ArrayList<Data> dataArrayList = new ArrayList<Data>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from " + TABLE_NAME , null );
        // On an empty result, moveToFirst leaves the cursor past the end, so the loop never runs
        // and an empty list comes back.
        res.moveToFirst();

        while(res.isAfterLast() == false){

            Data data = new Data();

            data.id = res.getString(res.getColumnIndex(COLUMN_ID));
            data.main_category = res.getString(res.getColumnIndex(COLUMN_MAIN_CATEGORY));
            data.item_index = res.getString(res.getColumnIndex(COLUMN_ITEM_INDEX));
            data.value = res.getString(res.getColumnIndex(COLUMN_VALUE));
            data.read_status = res.getString(res.getColumnIndex(COLUMN_READ_STATUS));
            data.bookmark = res.getString(res.getColumnIndex(COLUMN_BOOKMARK));

            dataArrayList.add(data);
            res.moveToNext();
        }

        res.close();
        return dataArrayList;
    }

    public ArrayList<Data> getMainCategoryData(int main_category_id) {

        ArrayList<Data> dataArrayList = new ArrayList<Data>();

        SQLiteDatabase db = this.getReadableDatabase();
        // main_category has TEXT affinity, so SQLite compares the numeric literal as text: 3
        // matches a stored "3" but not "03".
        Cursor res =  db.rawQuery( "select * from " + TABLE_NAME + " where " + COLUMN_MAIN_CATEGORY + "=" + main_category_id, null );

        res.moveToFirst();

        while(res.isAfterLast() == false){

            Data data = new Data();

            data.id = res.getString(res.getColumnIndex(COLUMN_ID));
            data.main_category = res.getString(res.getColumnIndex(COLUMN_MAIN_CATEGORY));
            data.item_index = res.getString(res.getColumnIndex(COLUMN_ITEM_INDEX));
            data.value = res.getString(res.getColumnIndex(COLUMN_VALUE));
            data.read_status = res.getString(res.getColumnIndex(COLUMN_READ_STATUS));
            data.bookmark = res.getString(res.getColumnIndex(COLUMN_BOOKMARK));

            dataArrayList.add(data);
            res.moveToNext();
        }

        res.close();
        return dataArrayList;
    }

    public ArrayList<Data> getBookData() {

        ArrayList<Data> dataArrayList = new ArrayList<Data>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The same text-affinity rule applies here, so only rows whose bookmark is stored as
        // exactly "1" are returned.
        Cursor res =  db.rawQuery( "select * from " + TABLE_NAME + " where " + COLUMN_BOOKMARK + "=1", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){

            Data data = new Data();

            data.id = res.getString(res.getColumnIndex(COLUMN_ID));
            data.main_category = res.getString(res.getColumnIndex(COLUMN_MAIN_CATEGORY));
            data.item_index = res.getString(res.getColumnIndex(COLUMN_ITEM_INDEX));
            data.value = res.getString(res.getColumnIndex(COLUMN_VALUE));
            data.read_status = res.getString(res.getColumnIndex(COLUMN_READ_STATUS));
            data.bookmark = res.getString(res.getColumnIndex(COLUMN_BOOKMARK));

            dataArrayList.add(data);
            res.moveToNext();
        }

        res.close();
        return dataArrayList;
    }
}
