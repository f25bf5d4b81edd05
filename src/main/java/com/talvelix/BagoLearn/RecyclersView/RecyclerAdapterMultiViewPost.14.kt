/*
 * Provides an abstract RecyclerView adapter base over a list of nullable items, plus two nested
 * view holders for post rows that carry media. Each holder finds every child view it tracks by
 * resource id once, in its init block, when it is built from an inflated item view. It then hands
 * those references out through getters, while its setters only swap the stored reference and leave
 * the view tree untouched. The holders are nested rather than inner classes, so they keep no
 * reference to an adapter instance. The adapter overrides none of RecyclerView.Adapter's abstract
 * members, so a concrete subclass must supply holder creation, binding and the item count.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeThumbnailView
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.R

/**
 * Subclasses get the item list through the constructor, and the adapter keeps no other state, so
 * the choice of view type, the binding logic and the item count all come from the subclass.
 */
abstract class RecyclerAdapterMultiViewPost(
    val list: List<Any?>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Holder for a video post shown as a YouTube thumbnail.
    class PostVideoYoutubeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * Every lateinit field below is assigned in init, so by the time any getter can run the
         * field is set, and reading it never throws UninitializedPropertyAccessException.
         */
        private lateinit var mainLayoutv: LinearLayout
        private lateinit var imagUser: ImageView
        private lateinit var nameUserV: TextView
        private lateinit var verfy: ImageView
        private lateinit var timeT: TextView
        private lateinit var more: LinearLayout
        private lateinit var clickPostLin: LinearLayout
        private lateinit var textPostA: AutoLinkTextView
        private lateinit var clickComments: LinearLayout
        private lateinit var FrameLayoutClick: FrameLayout
        private lateinit var timeVideo: TextView
        private lateinit var nLikes: TextView
        private lateinit var like_dis: ImageView
        private lateinit var like_en: ImageView
        private lateinit var likeLin: LinearLayout
        private lateinit var clickLikes: LinearLayout
        private lateinit var nComments: TextView
        private lateinit var commentPostLin: LinearLayout
        /**
         * This holder tracks a YouTubeThumbnailView, where the other holder tracks a VideoView
         * found under R.id.videoView.
         */
        private lateinit var youTubeThumbnailView: YouTubeThumbnailView
        private lateinit var iconPlayLL: LinearLayout

        /**
         * Lookups run once per holder, when RecyclerView creates it, not on every bind, so binding
         * code can reuse the references as rows scroll. The fields have non-null types, so the
         * inflated layout must contain every id used here, including R.id.youTubeThumbnailView.
         */
        init {
            imagUser = itemView.findViewById(R.id.imagUser)
            // Field names do not match ids one to one: nameUserV reads R.id.nameUser, timeT reads
            // R.id.timeId and mainLayoutv reads R.id.mainLayout. Renaming an id therefore means
            // editing these lines, not searching for a field with the same name.
            nameUserV = itemView.findViewById(R.id.nameUser)
            verfy = itemView.findViewById(R.id.verfy)
            timeT = itemView.findViewById(R.id.timeId)
            nLikes = itemView.findViewById(R.id.nLikes)
            nComments = itemView.findViewById(R.id.nComments)
            like_dis = itemView.findViewById(R.id.like_dis)
            like_en = itemView.findViewById(R.id.like_en)
            commentPostLin = itemView.findViewById(R.id.commentPostLin)
            likeLin = itemView.findViewById(R.id.likeLin)
            more = itemView.findViewById(R.id.more)
            clickPostLin = itemView.findViewById(R.id.clickPostLin)
            textPostA = itemView.findViewById(R.id.textPostA)
            clickComments = itemView.findViewById(R.id.clickComments)
            clickLikes = itemView.findViewById(R.id.clickLikes)
            mainLayoutv = itemView.findViewById(R.id.mainLayout)
            FrameLayoutClick = itemView.findViewById(R.id.FrameLayoutClick)
            iconPlayLL = itemView.findViewById(R.id.iconPlayLL)
            timeVideo = itemView.findViewById(R.id.timeVideo)
            youTubeThumbnailView = itemView.findViewById(R.id.youTubeThumbnailView)

        }


        /**
         * Each getter returns the same view instance on every call. Binding code sets text,
         * images, visibility and listeners on these views. Holders are recycled, so any property
         * set for one post has to be set again, or reset, when the next post is bound to this
         * holder.
         */
        fun getImagUser(): ImageView = imagUser
        fun getNameUserV(): TextView = nameUserV
        fun getVerfy(): ImageView = verfy
        fun getTimeT(): TextView = timeT
        fun getNLikes(): TextView = nLikes
        fun getNComments(): TextView = nComments
        fun getLike_dis(): ImageView = like_dis
        fun getLike_en(): ImageView = like_en
        fun getCommentPostLin(): LinearLayout = commentPostLin
        fun getLikeLin(): LinearLayout = likeLin
        fun getMore(): LinearLayout = more
        fun getClickPostLin(): LinearLayout = clickPostLin
        fun getTextPostA(): AutoLinkTextView = textPostA
        fun getClickComments(): LinearLayout = clickComments
        fun getClickLikes(): LinearLayout = clickLikes
        fun getMainLayoutv(): LinearLayout = mainLayoutv
        fun getFrameLayoutClick(): FrameLayout = FrameLayoutClick
        fun getYouTubeThumbnailView(): YouTubeThumbnailView = youTubeThumbnailView
        fun getIconPlayLL(): LinearLayout = iconPlayLL
        fun getTimeVideo(): TextView = timeVideo


        /**
         * Each setter only replaces the stored reference. It neither adds the given view to
         * itemView nor removes the old one, so after a call the getter may return a view that is
         * not part of this row on screen.
         */
        fun setFrameLayoutClick(FrameLayoutClick: FrameLayout) {
            this.FrameLayoutClick = FrameLayoutClick
        }

        fun setTimeT(timeT: TextView) {
            this.timeT = timeT
        }

        fun setImagUser(imagUser: ImageView) {
            this.imagUser = imagUser
        }

        fun setClickPostLin(clickPostLin: LinearLayout) {
            this.clickPostLin = clickPostLin
        }

        fun setTextPostA(textPostA: AutoLinkTextView) {
            this.textPostA = textPostA
        }

        fun setMore(more: LinearLayout) {
            this.more = more
        }

        fun setLikeLin(likeLin: LinearLayout) {
            this.likeLin = likeLin
        }

        fun setCommentPostLin(commentPostLin: LinearLayout) {
            this.commentPostLin = commentPostLin
        }

        fun setLike_en(like_en: ImageView) {
            this.like_en = like_en
        }

        fun setLike_dis(like_dis: ImageView) {
            this.like_dis = like_dis
        }

        fun setNComments(nComments: TextView) {
            this.nComments = nComments
        }

        fun setNLikes(nLikes: TextView) {
            this.nLikes = nLikes
        }

        fun setVerfy(verfy: ImageView) {
            this.verfy = verfy
        }

        fun setNameUserV(nameUserV: TextView) {
            this.nameUserV = nameUserV
        }

        fun setTimeVideo(timeVideo: TextView) {
            this.timeVideo = timeVideo
        }

        fun setClickComments(clickComments: LinearLayout) {
            this.clickComments = clickComments
        }

        fun setClickLikes(clickLikes: LinearLayout) {
            this.clickLikes = clickLikes
        }

        fun setMainLayoutv(mainLayoutv: LinearLayout) {
            this.mainLayoutv = mainLayoutv
        }

        fun setYouTubeThumbnailView(youTubeThumbnailView: YouTubeThumbnailView) {
            this.youTubeThumbnailView = youTubeThumbnailView
        }

        fun setIconPlayLL(iconPlayLL: LinearLayout) {
            this.iconPlayLL = iconPlayLL
        }

    }
    // Holder for a video post played in a VideoView.
    class PostVideoFacebookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * These fields mirror the YouTube holder's fields one for one, except that videoView takes
         * the place of youTubeThumbnailView. The layout inflated for this holder therefore needs
         * the same ids, plus R.id.videoView.
         */
        private lateinit var mainLayoutv: LinearLayout
        private lateinit var imagUser: ImageView
        private lateinit var nameUserV: TextView
        private lateinit var verfy: ImageView
        private lateinit var timeT: TextView
        private lateinit var more: LinearLayout
        private lateinit var clickPostLin: LinearLayout
        private lateinit var textPostA: AutoLinkTextView
        private lateinit var clickComments: LinearLayout
        private lateinit var FrameLayoutClick: FrameLayout
        private lateinit var timeVideo: TextView
        private lateinit var nLikes: TextView
        private lateinit var like_dis: ImageView
        private lateinit var like_en: ImageView
        private lateinit var likeLin: LinearLayout
        private lateinit var clickLikes: LinearLayout
        private lateinit var nComments: TextView
        private lateinit var commentPostLin: LinearLayout
        private lateinit var iconPlayLL: LinearLayout

        private lateinit var videoView: VideoView

        /**
         * This is the same single lookup pass at construction as in the other holder. The order of
         * the assignments does not matter, because each line reads its own id independently of the
         * others.
         */
        init {
            imagUser = itemView.findViewById(R.id.imagUser)
            nameUserV = itemView.findViewById(R.id.nameUser)
            verfy = itemView.findViewById(R.id.verfy)
            timeT = itemView.findViewById(R.id.timeId)
            nLikes = itemView.findViewById(R.id.nLikes)
            nComments = itemView.findViewById(R.id.nComments)
            like_dis = itemView.findViewById(R.id.like_dis)
            like_en = itemView.findViewById(R.id.like_en)
            commentPostLin = itemView.findViewById(R.id.commentPostLin)
            likeLin = itemView.findViewById(R.id.likeLin)
            more = itemView.findViewById(R.id.more)
            clickPostLin = itemView.findViewById(R.id.clickPostLin)
            textPostA = itemView.findViewById(R.id.textPostA)
            clickComments = itemView.findViewById(R.id.clickComments)
            clickLikes = itemView.findViewById(R.id.clickLikes)
            mainLayoutv = itemView.findViewById(R.id.mainLayout)
            FrameLayoutClick = itemView.findViewById(R.id.FrameLayoutClick)
            iconPlayLL = itemView.findViewById(R.id.iconPlayLL)
            timeVideo = itemView.findViewById(R.id.timeVideo)
            // VideoView is looked up like any other view here. Nothing in this holder starts,
            // stops or releases playback, so that is left to whatever code binds or recycles the
            // holder.
            videoView = itemView.findViewById(R.id.videoView)

        }


        /**
         * These getters match the YouTube holder's, except that getVideoView replaces
         * getYouTubeThumbnailView. The two classes share no type below RecyclerView.ViewHolder, so
         * shared binding code must check which holder it has before calling them.
         */
        fun getImagUser(): ImageView = imagUser
        fun getNameUserV(): TextView = nameUserV
        fun getVerfy(): ImageView = verfy
        fun getTimeT(): TextView = timeT
        fun getNLikes(): TextView = nLikes
        fun getNComments(): TextView = nComments
        fun getLike_dis(): ImageView = like_dis
        fun getLike_en(): ImageView = like_en
        fun getCommentPostLin(): LinearLayout = commentPostLin
        fun getLikeLin(): LinearLayout = likeLin
        fun getMore(): LinearLayout = more
        fun getClickPostLin(): LinearLayout = clickPostLin
        fun getTextPostA(): AutoLinkTextView = textPostA
        fun getClickComments(): LinearLayout = clickComments
        fun getClickLikes(): LinearLayout = clickLikes
        fun getMainLayoutv(): LinearLayout = mainLayoutv
        fun getFrameLayoutClick(): FrameLayout = FrameLayoutClick
        fun getVideoView(): VideoView = videoView
        fun getIconPlayLL(): LinearLayout = iconPlayLL
        fun getTimeVideo(): TextView = timeVideo


        /**
         * Swaps only the reference that getVideoView returns. A VideoView already in the layout
         * keeps its playback state and stays attached.
         */
        fun setVideoView(videoView: VideoView) {
            this.videoView = videoView
        }

        fun setFrameLayoutClick(FrameLayoutClick: FrameLayout) {
            this.FrameLayoutClick = FrameLayoutClick
        }

        fun setTimeT(timeT: TextView) {
            this.timeT = timeT
        }

        fun setImagUser(imagUser: ImageView) {
            this.imagUser = imagUser
        }

        fun setClickPostLin(clickPostLin: LinearLayout) {
            this.clickPostLin = clickPostLin
        }

        fun setTextPostA(textPostA: AutoLinkTextView) {
            this.textPostA = textPostA
        }

        fun setMore(more: LinearLayout) {
            this.more = more
        }

        fun setLikeLin(likeLin: LinearLayout) {
            this.likeLin = likeLin
        }

        fun setCommentPostLin(commentPostLin: LinearLayout) {
            this.commentPostLin = commentPostLin
        }

        fun setLike_en(like_en: ImageView) {
            this.like_en = like_en
        }

        fun setLike_dis(like_dis: ImageView) {
            this.like_dis = like_dis
        }

        fun setNComments(nComments: TextView) {
            this.nComments = nComments
        }

        fun setNLikes(nLikes: TextView) {
            this.nLikes = nLikes
        }

        fun setVerfy(verfy: ImageView) {
            this.verfy = verfy
        }

        fun setNameUserV(nameUserV: TextView) {
            this.nameUserV = nameUserV
        }

        fun setTimeVideo(timeVideo: TextView) {
            this.timeVideo = timeVideo
        }

        fun setClickComments(clickComments: LinearLayout) {
            this.clickComments = clickComments
        }

        fun setClickLikes(clickLikes: LinearLayout) {
            this.clickLikes = clickLikes
        }

        fun setMainLayoutv(mainLayoutv: LinearLayout) {
            this.mainLayoutv = mainLayoutv
        }


        fun setIconPlayLL(iconPlayLL: LinearLayout) {
            this.iconPlayLL = iconPlayLL
        }

    }

}
