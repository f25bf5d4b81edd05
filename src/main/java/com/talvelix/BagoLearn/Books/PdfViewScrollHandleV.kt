package com.talvelix.BagoLearn.Books

import android.content.Context
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle

// Scroll handle of the vertical reading mode: the pages are shown in their own order,
// so the library's handle (dragging + page number) is used as it is.
class PdfViewScrollHandleV(context: Context) : DefaultScrollHandle(context)
