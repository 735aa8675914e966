/*
 * Maps objects to SQLite rows by reflection: each field annotated with DbDescriptor is a column
 * named after the field, and the class's static TABLE string names the table. open() must be
 * called first, since it creates the DbHelper and the writable db that every other method uses.
 * Writes store each annotated value as its string form. Reads run SELECT * with caller-supplied
 * where and order fragments, turn each row into a JSON object keyed by field name and parse the
 * array through JsonTParser back into instances.
 */
package com.renravel.qlib.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renravel.qlib.json.JsonTParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DbAdapter {

    protected Context context;
    protected DbHelper dbHelper;
    protected SQLiteDatabase db;
    protected DbDefiner dbDefiner;

    public DbAdapter(Context context, DbDefiner dbDefiner) {
        this.context = context;
        this.dbDefiner = dbDefiner;
    }

    /**
     * Returns null rather than this when the database cannot be opened, so callers must check the
     * result before using the adapter.
     */
    public DbAdapter open() throws SQLException {
        this.dbHelper = new DbHelper(context, dbDefiner);
        try {
            db = this.dbHelper.getWritableDatabase();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return this;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Builds one ContentValues per object, then writes them all in one transaction with replace,
     * which removes a row with a conflicting key and inserts the new one. TABLE is read from each
     * object in turn, so the last object's table is used for the whole batch. A null element or an
     * unreadable TABLE ends the method before anything is written.
     */
    public <T> void replaceItems(List<T> toCache) {
        ArrayList<ContentValues> allCV = new ArrayList<>();
        String table = "";
        for (T object : toCache) {
            if (object == null) {
                return;
            }
            ContentValues cv = new ContentValues();
            for (Field f : object.getClass().getDeclaredFields()) {
                for (Annotation an : f.getDeclaredAnnotations()) {
                    if (an instanceof DbDescriptor) {

                        f.setAccessible(true);
                        try {

                            String x = "";
                            Object t = f.get(object);
                            // A null field is stored as an empty string, not SQL NULL.
                            if (t != null) {
                                x = t.toString();
                            }
                            cv.put(f.getName(), x);

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            allCV.add(cv);
            Log.d("REPLACE_FOR_DB", cv.toString());
            try {
                // getDeclaredField sees only fields declared on the object's own class. TABLE is
                // not made accessible like the annotated fields, so a private TABLE ends in
                // IllegalAccessException and an early return.
                Field fild = object.getClass().getDeclaredField("TABLE");

                table = (String) fild.get(null);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            }

        }

        db.beginTransaction();
        for (ContentValues c : allCV) {
            db.replace(table, null, c);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Updates existing rows matched on the field whose name equals ID. Null fields are left out of
     * the values, so their columns keep their stored contents.
     */
    public <T> void updateItems(List<T> toCache, String ID) {
        ArrayList<ContentValues> allCV = new ArrayList<>();
        ArrayList<String> allWhere = new ArrayList<>();
        ArrayList<String[]> allWhereArgs = new ArrayList<>();
        String table = "";
        for (T object : toCache) {
            if (object == null) {
                return;
            }
            // This default clause matches no row, so an object with a null ID field, or no field
            // named ID, updates nothing. Example: ID "id" and id=7 give where "id=?" with args
            // {"7"}.
            String where = "1 = 2";
            String[] whereArgs = null;
            ContentValues cv = new ContentValues();
            for (Field f : object.getClass().getDeclaredFields()) {
                for (Annotation an : f.getDeclaredAnnotations()) {
                    if (an instanceof DbDescriptor) {

                        f.setAccessible(true);
                        try {

                            String x = "";
                            Object t = f.get(object);
                            if (t != null) {
                                x = t.toString();
                                if (f.getName().equals(ID)) {
                                    where = f.getName() + "=?";
                                    whereArgs = new String[]{x};
                                }
                            }
                            if (t != null) {
                                cv.put(f.getName(), x);
                            }


                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            allCV.add(cv);
            allWhere.add(where);
            allWhereArgs.add(whereArgs);
            Log.d("UPDATE_FOR_DB", cv.toString() + "; WHERE: " + where);
            try {
                Field fild = object.getClass().getDeclaredField("TABLE");

                table = (String) fild.get(null);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            }

        }

        // allWhere and allWhereArgs are filled in step with allCV, so index x pairs each value set
        // with its own clause. If an update throws, the finally still ends the transaction, and
        // because it was never marked successful it rolls back.
        db.beginTransaction();
        int x = 0;

        try {
            for (ContentValues c : allCV) {
                db.update(table, c, allWhere.get(x), allWhereArgs.get(x));
                x++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Same mapping as replaceItems for one object; a null argument does nothing.
     */
    public <T> void replaceOneItem(T toCache) {
        ArrayList<ContentValues> allCV = new ArrayList<>();
        String table = "";
        if (toCache != null) {
            ContentValues cv = new ContentValues();

            for (Field f : toCache.getClass().getDeclaredFields()) {
                for (Annotation an : f.getDeclaredAnnotations()) {
                    if (an instanceof DbDescriptor) {
                        f.setAccessible(true);
                        try {
                            String x = "";
                            Object t = f.get(toCache);
                            if (t != null) {
                                x = t.toString();
                            }
                            cv.put(f.getName(), x);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
            allCV.add(cv);
            Log.d("OBJECT_FOR_DB", cv.toString());
            try {
                Field fild = toCache.getClass().getDeclaredField("TABLE");

                table = (String) fild.get(null);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return;
            }


            db.beginTransaction();
            for (ContentValues c : allCV) {
                db.replace(table, null, c);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Takes the first of getObjects' results, so the order fragment decides which row wins; null
     * when nothing matches.
     */
    public <T> T getObject(Class toCreate, String where, String order){
        List<T> all = getObjects(toCreate,where,order);
        if(all != null && all.size() != 0){
            return all.get(0);
        }
        return null;
    }

    /**
     * where and order are appended right after the table name with no space, so each must start
     * with its own space. Example: table "items", where " WHERE id=3" and order " ORDER BY unix
     * DESC" give "SELECT * FROM items WHERE id=3 ORDER BY unix DESC". Empty strings select every
     * row.
     */
    public <T> List<T> getObjects(Class toCreate, String where, String order){
        ArrayList<String> fieldNames = new ArrayList<>();
        for (Field f : toCreate.getDeclaredFields()) {
            for (Annotation an : f.getDeclaredAnnotations()) {
                if (an instanceof DbDescriptor) {

                    f.setAccessible(true);
                    fieldNames.add(f.getName());
                }
            }
        }
        String table = "";
        try {
            Field fild = toCreate.getDeclaredField("TABLE");

            table = (String) fild.get(null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
        // A table name under two characters returns null without running a query.
        if(table.length() < 2){
            return null;
        }

        String sqlRequest = "SELECT * FROM " + table + where + order;
        Log.d("Would select", sqlRequest);
        Cursor mCursor = db.rawQuery(sqlRequest, null);

        JsonArray toParse = new JsonArray();
        // With no rows, toParse stays an empty JSON array, and that is what the parser receives.
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            do{
                JsonObject obj = new JsonObject();
                // Only annotated field names are read, so each one must be a column of the table;
                // other columns from SELECT * are ignored. An integer column becomes a JSON number
                // and any other column becomes a string.
                for (String s : fieldNames) {
                    // Every type other than integer, NULL included, is read as a string.
                    int t = mCursor.getType(mCursor.getColumnIndex(s));
                    if(t == Cursor.FIELD_TYPE_INTEGER){
                        obj.addProperty(s, mCursor.getInt(mCursor.getColumnIndex(s)));
                    }
                    else {
                        obj.addProperty(s, mCursor.getString(mCursor.getColumnIndex(s)));
                    }
                }
                toParse.add(obj);
            }while(mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return JsonTParser.parseStringArray(toParse.toString(),toCreate);
    }

    /**
     * Builds the same query as getObjects but returns the cursor still open, so the caller must
     * close it.
     */
    public <T> Cursor getObjectsAsCursor(Class toCreate, String where, String order){
        ArrayList<String> fieldNames = new ArrayList<>();
        for (Field f : toCreate.getDeclaredFields()) {
            for (Annotation an : f.getDeclaredAnnotations()) {
                if (an instanceof DbDescriptor) {

                    f.setAccessible(true);
                    fieldNames.add(f.getName());
                }
            }
        }
        String table = "";
        try {
            Field fild = toCreate.getDeclaredField("TABLE");

            table = (String) fild.get(null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
        if(table.length() < 2){
            return null;
        }

        String sqlRequest = "SELECT * FROM " + table + where + order;
        Log.d("Would select", sqlRequest);
        return db.rawQuery(sqlRequest, null);
    }

    /**
     * Returns the unix value of the first row when sorted descending, or 0 if no row matches.
     * where follows a space and must carry its own WHERE keyword, e.g. "WHERE id=3"; an empty
     * string covers the whole table.
     */
    public int getUnix(String tableName, String where){
        String sqlRequest = "SELECT unix FROM " + tableName + " " + where + " ORDER BY unix DESC LIMIT 1";
        Cursor mCursor = db.rawQuery(sqlRequest, null);
        int unixTime = 0;
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            unixTime = mCursor.getInt(0);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return unixTime;
    }
}
