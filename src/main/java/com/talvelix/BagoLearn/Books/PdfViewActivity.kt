/*
 * Displays a downloaded PDF book from app-private storage and lets the reader switch between
 * vertical scrolling and right-to-left horizontal paging, each in light or night mode. The flags
 * isScrollV and light pick which of the four load functions rebuilds the PDFView. pageNow carries
 * the current document page across every rebuild, so the reader stays on the same page. A
 * full-screen flag hides the toolbar until the back button brings it back.
 */
package com.talvelix.BagoLearn.Books

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.talvelix.BagoLearn.R
import java.io.File

class PdfViewActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any loader runs, and every loader reads it.
     */
    lateinit var file : File
    /**
     * Page count taken from the intent; the horizontal page order is built from it, so it has to
     * match the document.
     */
    var nPages = 0
    /**
     * Zero-based document page, not the position in the reversed horizontal order; every listener
     * stores it in this form.
     */
    var pageNow = 0
    var fullScreen = false
    var isScrollV = true
    var fileNameBook : String = ""
    var light = true


    /**
     * Builds the display order for horizontal mode: for nPages = 4 it yields [3, 2, 1, 0], so the
     * first position shows the last page and the book reads right to left. For 0 it yields an
     * empty array.
     */
    fun getListReverse(nPages : Int) :IntArray{

        var listReverse = (0 until nPages).toIntArray()
        listReverse.reverse()
        return listReverse
    }



    fun  loadPdfViewH() {

        val listReverse = getListReverse(nPages)
        // Converts the document page to its position in the reversed order; reversal is its own
        // inverse, so page 0 of 4 maps to position 3, the rightmost slot.
        pageNow = listReverse.indexOf(pageNow)

        isScrollV = false

        // Rotation 0 marks horizontal mode on the toggle icon; the vertical loaders set it to 90.
        findViewById<ImageView>(R.id.full_horizontal).rotation = 0F

        findViewById<PDFView>(R.id.pdfView)
            .fromFile(file)
            .pages(*listReverse)
            .defaultPage(pageNow)
            .swipeHorizontal(true)
            .spacing(7)
            .onPageChange(object : OnPageChangeListener {
                override fun onPageChanged(page: Int, pageCount: Int) {
                    // The listener reports a position, and indexOf turns it back into a document
                    // page: position 3 of 4 gives page 0, and the counter shows 1/4.
                    pageNow = listReverse.indexOf(page)


                    findViewById<TextView>(R.id.testPage).setText("${pageNow+1}/${pageCount}")






                }

            }).scrollHandle(PdfViewScrollHandleH(this,listReverse))
            .pageFling(true).load()


    }

    /**
     * Same steps as loadPdfViewH but rendered in night mode, so toggling colours keeps both the
     * order and the page.
     */
    fun  loadPdfViewH_Night() {

       val listReverse = getListReverse(nPages)

        pageNow = listReverse.indexOf(pageNow)

        isScrollV = false

        findViewById<ImageView>(R.id.full_horizontal).rotation = 0F

        findViewById<PDFView>(R.id.pdfView)
            .fromFile(file)
            .pages(*listReverse)
            .defaultPage(pageNow)
            .swipeHorizontal(true)
            .spacing(7)
            .onPageChange(object : OnPageChangeListener {
                override fun onPageChanged(page: Int, pageCount: Int) {
                    pageNow = listReverse.indexOf(page)


                    findViewById<TextView>(R.id.testPage).setText("${pageNow+1}/${pageCount}")

                }

            }).scrollHandle(PdfViewScrollHandleH(this,listReverse))
            .pageFling(true).nightMode(true).load()


    }

    fun  loadPdfViewV() {

        isScrollV = true

        // Evaluates to 90 degrees, marking vertical mode.
        findViewById<ImageView>(R.id.full_horizontal).rotation = -(90F) + 180F

        findViewById<PDFView>(R.id.pdfView)
            .fromFile(file)
            .defaultPage(pageNow)
            .swipeHorizontal(false)
            .spacing(7)
            .onPageChange(object : OnPageChangeListener {
                override fun onPageChanged(page: Int, pageCount: Int) {
                    pageNow = page


                    findViewById<TextView>(R.id.testPage).setText("${pageNow+1}/${pageCount}")



                }

            }).scrollHandle(PdfViewScrollHandleV(this))
            .pageFling(false).load()


    }

    /**
     * Night-mode twin of loadPdfViewV, keeping the same page and layout.
     */
    fun  loadPdfViewV_Night() {

        isScrollV = true

        findViewById<ImageView>(R.id.full_horizontal).rotation = -(90F) + 180F

        findViewById<PDFView>(R.id.pdfView)
            .fromFile(file)
            .defaultPage(pageNow)
            .nightMode(true)
            .swipeHorizontal(false)
            .spacing(7)
            .onPageChange(object : OnPageChangeListener {
                override fun onPageChanged(page: Int, pageCount: Int) {
                    pageNow = page


                    findViewById<TextView>(R.id.testPage).setText("${pageNow+1}/${pageCount}")



                }

            }).scrollHandle(PdfViewScrollHandleV(this))
            .pageFling(false).load()

    }
    fun loadToast(content : String?){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    //Override on backPress based on full screen condition
    override fun onBackPressed() {
        // The first back press in full screen only brings the toolbar back; the next one closes
        // the activity.
        if(fullScreen){
            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
            fullScreen = false
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_view)

        // Both extras are required: a missing file name throws here, and a missing page count
        // reads as 0.
        fileNameBook = intent.extras!!.getString("fileNameBook")!!
        nPages = intent.extras!!.getInt("nPages")



        // Books are looked up under downloads_books inside the app's private files directory.
        val path = this.filesDir.path +  "/downloads_books/" + fileNameBook
        file = File(path)

        // The reader always opens in vertical light mode at page 0.
        loadPdfViewV()


        findViewById<LinearLayout>(R.id.night_lightLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Flips colour mode while keeping the current scroll direction, reloading from
                // pageNow.
                if(light){
                    findViewById<ImageView>(R.id.night_light).setImageResource(R.drawable.night_mode)
                    light = false

                    if(isScrollV){
                        loadPdfViewV_Night()
                    }else{
                        loadPdfViewH_Night()
                    }
                }else{
                    findViewById<ImageView>(R.id.night_light).setImageResource(R.drawable.view_light)

                    light = true
                    if(isScrollV){
                        loadPdfViewV()
                    }else{
                        loadPdfViewH()
                    }

                }



            }
        })



        findViewById<LinearLayout>(R.id.FullScreen).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                fullScreen = true
            }
        })

        findViewById<LinearLayout>(R.id.typeScroll).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Flips scroll direction while keeping the colour mode; the called loader sets
                // isScrollV itself, so it is not changed here.
                if(isScrollV){
                    if(light){
                        loadPdfViewH()
                    }else{
                        loadPdfViewH_Night()
                    }



                }else{
                    if(light){
                        loadPdfViewV()
                    }else{
                        loadPdfViewV_Night()
                    }

                }



            }
        })


        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                finish()


            }
        })



    }

    // Collects the values of the range, in order, into an array
    fun IntRange.toIntArray(): IntArray {
        // An empty range such as 0 until 0 (first 0, last -1) returns an empty array instead of
        // asking for a negative size.
        if (last < first)
            return IntArray(0)

        val result = IntArray(last - first + 1)
        var index = 0
        for (value in this)
            result[index++] = value
        return result
    }


}
