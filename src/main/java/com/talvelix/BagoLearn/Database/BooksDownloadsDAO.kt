/*
 * Reads and writes book download records. Rows are inserted with a state text, which is later
 * changed or read back. checkStatus turns that text into a number the caller can branch on.
 */
package com.talvelix.BagoLearn.Database

import androidx.room.Dao
import androidx.room.Query
import com.talvelix.BagoLearn.Database.Tables.BooksDownloadsTable

@Dao
interface BooksDownloadsDAO {
    /**
     * Sorting state text descending puts "downloading" rows before "complete" ones, with the
     * newest id first within each group.
     */
    @Query("SELECT * FROM BooksDownloadsTable order by state DESC,id DESC")
    fun getAll(): List<BooksDownloadsTable>
    @Query("SELECT state FROM BooksDownloadsTable  where idBook=:idBook")
    fun getStatusQuery(idBook: Int): String?
    fun checkStatus(idBook: Int): Int {
        // When no row exists for the book, the query returns null, and null or any unknown state
        // text maps to 0.
        return when (getStatusQuery(idBook)) {
            "downloading" -> 1//book Downloading
            "complete" -> 2//book download
            else -> {
                0//book not download
            }
        }
    }
    @Query("delete from BooksDownloadsTable  WHERE idBook=:idBook")
    fun deleteBookDownload(idBook: Int)
    @Query("INSERT INTO BooksDownloadsTable(idBook,idDownloadRequest,namebook,namepublish,npages,size,name_pdfbook,url_pdfbook,image,state) VALUES (:idBook,:idDownloadRequest,:namebook,:namepublish,:npages,:size,:name_pdfbook,:url_pdfbook,:image,:state)")
    fun insertBookDownload(idBook:Int,idDownloadRequest:Int,namebook:String,namepublish:String,npages:String,size:String,name_pdfbook:String,url_pdfbook:String,image:String,state:String)
    @Query("UPDATE BooksDownloadsTable SET state=:state WHERE idBook=:idBook")
    fun updateState(state:String,idBook:String)
}
