/*
 * Wraps one SQLite table of saved streams. The helper creates the table on first open, and the
 * constructor opens the database for writing at once, so every DbManager holds an open connection.
 * The four methods pass the table name and the caller's values, selection and arguments straight
 * to SQLiteDatabase.
 */
package com.live.ayatvplayer

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The saved streams: one table with ID, Title (name), Description (URL), Agent (user agent) and
 * Type (player type).
 */
class DbManager(context: Context) {

    private val dbName = "Streams"
    private val dbTable = "Streams"
    private val dbVersion = 1
    private val sqlCreateTable =
        "CREATE TABLE IF NOT EXISTS $dbTable (ID INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Description TEXT, Agent TEXT, Type TEXT);"
    private val sqlDB: SQLiteDatabase = DatabaseHelper(context).writableDatabase

    inner class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, dbName, null, dbVersion) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(sqlCreateTable)
        }

        /**
         * A version change drops the table with all its saved rows and then builds it again,
         * empty.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            db.execSQL("DROP TABLE IF EXISTS $dbTable")
            onCreate(db)
        }
    }

    fun Insert(values: ContentValues): Long {
        return sqlDB.insert(dbTable, null, values)
    }

    /**
     * There is no grouping or having clause, and the caller owns the returned cursor and must
     * close it, as PlayerActivity.loadStreams does.
     */
    fun Query(projection: Array<String>, selection: String, selectionArgs: Array<String>, sortOrder: String): Cursor {
        return sqlDB.query(dbTable, projection, selection, selectionArgs, null, null, sortOrder)
    }

    fun Delete(selection: String, selectionArgs: Array<String>): Int {
        return sqlDB.delete(dbTable, selection, selectionArgs)
    }

    fun Update(values: ContentValues, selection: String, selectionArgs: Array<String>): Int {
        return sqlDB.update(dbTable, values, selection, selectionArgs)
    }
}
