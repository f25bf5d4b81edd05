/*
 * Opens a full-screen dialog holding a ViewPager with one image page per URL. Each page is an
 * ImageView created on demand, filled by Picasso and removed when the pager drops it.
 */
package com.talvelix.BagoLearn.Classes

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso

class MethodsStatic {
    object images {
        // Shows the images full screen, one page each, swiping between them.
        fun viewImage(context: Context, urls: Array<String>) {
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val pager = ViewPager(context)
            pager.adapter = object : PagerAdapter() {
                override fun getCount(): Int = urls.size
                // The page object returned by instantiateItem is the ImageView itself, so identity
                // comparison links pages to their views.
                override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val image = ImageView(context)
                    image.scaleType = ImageView.ScaleType.FIT_CENTER
                    // Tapping any image closes the whole viewer.
                    image.setOnClickListener { dialog.dismiss() }
                    // An empty URL leaves the page blank instead of being passed to Picasso.
                    if (urls[position].isNotEmpty()) Picasso.get().load(urls[position]).into(image)
                    container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return image
                }
                override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                    container.removeView(obj as View)
                }
            }
            dialog.setContentView(pager)
            dialog.show()
        }
    }
}
