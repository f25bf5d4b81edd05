/*
 * Stores notification rows for user accounts in one SQLite table inside a local database file at
 * schema version 1. Each data method opens the database through the inherited writableDatabase,
 * which runs onCreate the first time the file is created. Rows are inserted, have their viewUser
 * value changed or are deleted by id, and are read back ten at a time per account, newest first,
 * as ModelNotifaction objects. Table and column names come only from the companion constants, so
 * the schema and the queries must both use them.
 */
package com.talvelix.BagoLearn.Classes

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Toast
import com.talvelix.BagoLearn.Models.ModelNotifaction

class DataBaseHelper(var mContext: Context) :
    SQLiteOpenHelper(mContext, DATABASE_NAME, null, 1) {

    // Create Table
    override fun onCreate(db: SQLiteDatabase?) {
        // Every column except id and idUserAccount is TEXT, and AUTOINCREMENT keeps ids rising, so
        // a deleted id is never handed out again.
        db?.execSQL("create table $TABLE_NAME (" +
                "$ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                "$IdUserAccount INTEGER ," +
                "$Type TEXT ," +
                "$Title TEXT," +
                "$ImageUser TEXT," +
                "$NameUser TEXT," +
                "$Time TEXT," +
                "$IdType TEXT," +
                "$ViewUser TEXT)")
    }

    // onUpgrade DB
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS" + TABLE_NAME)
    }

    // loadToast
    fun loadToast(content: String?) {
        // Shows the text as a long toast using the context passed to the constructor.
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }

    //***************************************************************  NotificationsTable ***************************************************************//
    // Insert Data
    fun insertDataNotifications(idUserAccount: Int, type: String, title: String,imageUser: String,nameUser: String,time: String,idType: String,viewUser: String) {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(IdUserAccount, idUserAccount)
        contentValues.put(Type, type)
        contentValues.put(Title, title)
        contentValues.put(ImageUser, imageUser)
        contentValues.put(NameUser, nameUser)
        contentValues.put(Time, time)
        contentValues.put(IdType, idType)
        contentValues.put(ViewUser, viewUser)
        // The new row id is discarded; insert returns -1 rather than throwing on failure, so a
        // failed write goes unnoticed here.
        db.insert(TABLE_NAME, null, contentValues)
    }

    // update data
    fun updateDataNotifications(id: String,viewUser: String): Boolean {
        val db = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(ViewUser, viewUser)
        // Only viewUser changes, in the row whose id matches; true is returned whatever number of
        // rows matched.
        db.update(TABLE_NAME, contentValues, "id = ?", arrayOf(id))
        return true
    }

    // Delete data
    fun deleteDataNotifications(id: String): Int {
        val db = this.writableDatabase
        // SQLite column names ignore case, so ID matches the id column; the result is the deleted
        // row count, 0 when no id matched.
        return db.delete(TABLE_NAME, "ID = ?", arrayOf(id))
    }

    // Delete All Data
    fun deleteAllDataNotifications() {
        val db = this.writableDatabase
        // No count is reported, and under AUTOINCREMENT new rows keep numbering after the highest
        // id used before the wipe.
        db.execSQL("delete from $TABLE_NAME")
    }

    // Select a page of ten notifications of a user, newest first
    fun selectDataNotifications(idUserAccount: Int,limitNumber: String): ArrayList<ModelNotifaction> {
        val datalist: ArrayList<ModelNotifaction> = ArrayList()
        val db = this.writableDatabase
        // limitNumber is the number of newest rows to skip: for example "20" skips the account's
        // twenty newest rows and returns at most the 21st to 30th newest.
        val cursor = db.rawQuery("SELECT * FROM $TABLE_NAME where $IdUserAccount=$idUserAccount order by $ID DESC Limit ?,10", arrayOf(limitNumber))
        if (cursor == null) {
            throw NullPointerException()
        } else {
            // An empty result makes moveToFirst false, so an empty list is returned.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val id = cursor.getString(cursor.getColumnIndex(ID))
                    val type = cursor.getString(cursor.getColumnIndex(Type))
                    val title = cursor.getString(cursor.getColumnIndex(Title))
                    val imageUser = cursor.getString(cursor.getColumnIndex(ImageUser))
                    val nameUser = cursor.getString(cursor.getColumnIndex(NameUser))
                    val time = cursor.getString(cursor.getColumnIndex(Time))
                    val idType = cursor.getString(cursor.getColumnIndex(IdType))
                    val viewUser = cursor.getString(cursor.getColumnIndex(ViewUser))
                    // idUserAccount is not read back; the other columns go to the model as
                    // strings, including the numeric id.
                    datalist.add(ModelNotifaction(id,type,title ,imageUser,nameUser,time,idType,viewUser))
                    cursor.moveToNext()
                }
            }
        }

        return datalist
    }

    companion object {
        const val DATABASE_NAME = "StorageData.db"
        const val TABLE_NAME = "NotificationsTable"
        const val ID = "id"
        const val Type = "type"
        const val Title = "title"
        const val ImageUser = "imageUser"
        const val NameUser = "nameUser"
        const val Time = "time"
        const val IdType = "idType"
        const val ViewUser = "viewUser"
        const val IdUserAccount = "idUserAccount"
    }
}
