package com.talvelix.BagoLearn.Books

import android.content.Context
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle

// Scroll handle of the horizontal (right to left) reading mode: PdfViewActivity shows the pages
// in reverse order (listReverse), so the handle shows the number of the real page of the book.
class PdfViewScrollHandleH(context: Context, var listReverse: IntArray) : DefaultScrollHandle(context) {

    /**
     * pageNum is 1-based and listReverse is 0-based: if listReverse[0] is 9, page 1 shows 10.
     * Pages outside the array show as they are.
     */
    override fun setPageNum(pageNum: Int) {
        val index = pageNum - 1
        if (index in listReverse.indices) {
            super.setPageNum(listReverse[index] + 1)
        } else {
            super.setPageNum(pageNum)
        }
    }
}
