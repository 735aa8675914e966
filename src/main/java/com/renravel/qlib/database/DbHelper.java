/*
 * Builds the schema from the classes that DbDefiner lists. For each class, the value of every
 * DbDescriptor field is joined with commas into CREATE TABLE IF NOT EXISTS for the class's static
 * TABLE. SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored
 * version is below getDbVersion. onUpgrade drops each listed table and recreates it, so a version
 * increase discards stored rows.
 */
package com.renravel.qlib.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    private Context context;
    List<Class> dbObjects;


    public DbHelper(Context context, DbDefiner dbDefiner) {
        // The file is only opened later by getWritableDatabase, which is when onCreate or
        // onUpgrade runs.
        super(context, dbDefiner.getDbName(), null, dbDefiner.getDbVersion());
        dbObjects = dbDefiner.getItemClasses();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        for (Class dbObject : dbObjects) {
            Log.d("Going to parse", dbObject.toString());
            String query = "";
            for (Field f : dbObject.getDeclaredFields()) {
                for (Annotation an : f.getDeclaredAnnotations()) {
                    if (an instanceof DbDescriptor) {
                        DbDescriptor descriptor = (DbDescriptor) an;
                        Log.d("Found Value", descriptor.value());
                        query += descriptor.value() + ",";
                    }
                }
            }
            Log.d("Going to parse", dbObject.toString());
            // Skips classes with no annotated field, then removes the trailing comma, e.g. "id
            // INTEGER,name TEXT," becomes "id INTEGER,name TEXT".
            if (query.length() > 2) {
                query = query.substring(0, query.length() - 1);
                String table = "";
                try {
                    Field fild = dbObject.getDeclaredField("TABLE");

                    table = (String) fild.get(null);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    // A class without a readable TABLE gets no table; the others are still created.
                    continue;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    continue;
                }
                query = "CREATE TABLE IF NOT EXISTS " + table + " (" + query + ")";
                sqLiteDatabase.execSQL(query);

            }
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A class whose TABLE cannot be read keeps its table, and IF NOT EXISTS in onCreate then
        // leaves that table's old schema in place.
        for (Class dbObject : dbObjects) {
            Log.d("Going to parse", dbObject.toString());
            String query = "";
            String table = "";
            try {
                Field fild = dbObject.getDeclaredField("TABLE");

                table = (String) fild.get(null);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
                continue;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                continue;
            }
            query = "DROP TABLE IF EXISTS " + table;
            sqLiteDatabase.execSQL(query);
            Log.d("Going to Create", query);
        }
        onCreate(sqLiteDatabase);
    }

}
