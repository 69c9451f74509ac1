/*
 * Shows a list of video entries as cards with a title and a thumbnail, and opens
 * DriveViewerActivity for an entry when either is tapped. The layout manager calls
 * onCreateViewHolder to inflate a card and onBindViewHolder to fill it for a position.
 * getItemCount limits positions to the size of the list the adapter was given.
 */
package com.drateria.sentvv

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.drateria.sentvv.modal.VideoModal

import java.util.ArrayList

class MyAdapter(private val mNewsList: ArrayList<VideoModal>, private val applicationContext: Context) :
    RecyclerView.Adapter<MyAdapter.MyViewHolder>() {

    /**
     * Looks up the two child views once per card, so each rebind reuses them instead of searching
     * the card again.
     */
    class MyViewHolder(v: CardView) : RecyclerView.ViewHolder(v) {
        var nameOfTheVideo: TextView = v.findViewById(R.id.nameOfTheVideo)
        var imgV: ImageView = v.findViewById(R.id.imageThumbnail)

    }


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        // The parent is passed only for layout params; RecyclerView attaches the view itself. The
        // cast requires the layout's root to be a CardView.
        val cv = LayoutInflater.from(parent.context)
                .inflate(R.layout.video_view, parent, false) as CardView
        return MyViewHolder(cv)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.nameOfTheVideo.text = mNewsList[position].title

        // Glide loads the thumbnail asynchronously, resized to 600 by 200 pixels, into the
        // recycled image view.
        Glide.with(applicationContext).load(mNewsList[position].thumbnail)
                .apply(RequestOptions().override(600, 200))
                .into(holder.imgV)

        // The title and the thumbnail start the same viewer, passing the entry's url under
        // "commentId" and its title under "videottl".
        holder.nameOfTheVideo.setOnClickListener {

            val inte = Intent(applicationContext, DriveViewerActivity::class.java)
            inte.putExtra("commentId", mNewsList[position].url)
            inte.putExtra("videottl", mNewsList[position].title)
            // Required because the activity is started from a plain Context rather than an
            // Activity.
            inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(inte)
        }
        holder.imgV.setOnClickListener {
            val inte = Intent(applicationContext, DriveViewerActivity::class.java)
            inte.putExtra("commentId", mNewsList[position].url)
            inte.putExtra("videottl", mNewsList[position].title)
            inte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            applicationContext.startActivity(inte)
        }



    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return mNewsList.size
    }
}
