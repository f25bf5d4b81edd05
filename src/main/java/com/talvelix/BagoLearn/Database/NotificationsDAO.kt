/*
 * Stores a user's notifications and reads them back newest first, ten at a time. Each notification
 * can be marked as viewed or deleted by its id.
 */
package com.talvelix.BagoLearn.Database

import androidx.room.Dao
import androidx.room.Query
import com.talvelix.BagoLearn.Database.Tables.NotificationsTable

@Dao
interface NotificationsDAO {
    /**
     * limitNumber is a row offset, not a page number: 0 returns the 10 newest rows, and 10 returns
     * the next 10.
     */
    @Query("SELECT * FROM NotificationsTable where idUserAccount=:idUserAccount order by id DESC Limit :limitNumber,10")
    fun getLimits(idUserAccount:Int,limitNumber:Int): List<NotificationsTable>
    @Query("UPDATE NotificationsTable SET viewUser=:viewUser WHERE id=:id")
    fun updateViewUser(viewUser: Int,id:Int)
    @Query("delete from NotificationsTable  WHERE id=:id")
    fun deleteNotifications(id: Int)
    @Query("INSERT INTO NotificationsTable(idUserAccount,type,title,imageUser,nameUser,time,idType,viewUser) VALUES (:idUserAccount,:type,:title,:imageUser,:nameUser,:time,:idType,:viewUser)")
    fun insertNotification(idUserAccount:Int,type:String,title:String,
                           imageUser:String,nameUser:String,time:String,
                           idType:String,viewUser:Int)
}
