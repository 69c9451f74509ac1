/*
 * Lists the videos whose titles contain the search term passed in the "searchTag" extra. onCreate
 * sets up the views and a banner ad, attaches the still-null adapter to the list, then calls
 * firebaseCall. That method fetches the whole "videos" Firestore collection and filters it on the
 * device. It then builds MyAdapter over the matches and hides the progress bar. A failed fetch
 * shows the not_available message instead.
 */
package com.drateria.sentvv

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.FirebaseFirestore
import com.drateria.sentvv.modal.VideoModal

import java.util.ArrayList
import java.util.Locale

class SearchActivity : AppCompatActivity() {
    var db = FirebaseFirestore.getInstance()
    var TAG = "MAINACTIVITY"
    private var pbar : ProgressBar? = null
    private var mRecyclerView: RecyclerView? = null
    private var mNewsAdapter: MyAdapter? = null
    private var mNewsList: ArrayList<VideoModal>? = null
    private var searchTag: String? = null
    private var searchNot: TextView? = null
    lateinit var mAdView : AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The up arrow this enables is handled in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setContentView(R.layout.activity_search)
        searchNot = findViewById(R.id.textView)
        pbar = findViewById(R.id.pbar)
        // Null when the extra is missing. The filter's toString then yields the text "null", so
        // only titles containing "null" match.
        searchTag = intent.extras?.getString("searchTag")
        MobileAds.initialize(this){}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        mNewsList = ArrayList()

        mRecyclerView = findViewById(R.id.recyclerView)

        mRecyclerView?.apply {
            this.setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(this@SearchActivity)
            // mNewsAdapter is still null here, so the list shows nothing until the query succeeds.
            this.adapter = mNewsAdapter
                }
        firebaseCall()
    }
    private fun firebaseCall(){

        // Sorted ascending by "timeSt"; matches keep that order.
        val query = db.collection("videos")
                .orderBy("timeSt")
        query.get()
                .addOnSuccessListener { result ->
                    for (document in result.documents) {
                        // Both sides are lowercased with the default locale. For example, title
                        // "Cat Video" and tag "CAT" become "cat video" and "cat", so the entry is
                        // added. A missing or non-string title, url or thumbnail makes its cast
                        // throw.
                        if((document.get("title") as String).lowercase(Locale.getDefault()).contains(searchTag.toString().lowercase(Locale.getDefault()))) {
                            mNewsList!!.add(VideoModal(document.get("title") as String, document.get("url") as String, document.get("thumbnail") as String))

                        }
                    }
                    pbar?.visibility = View.GONE
                    // A fresh adapter is built only after the list is complete, so no change
                    // notifications are needed.
                    mNewsAdapter = mNewsList?.let { MyAdapter(it, applicationContext) }
                    mRecyclerView?.adapter = mNewsAdapter
                    if (mNewsList?.size == 0) {
                        // Shown only when nothing matched.
                        searchNot?.visibility = View.VISIBLE
                    }
                }
                .addOnFailureListener { exception ->
                    Log.d(TAG, "get failed with ", exception)
                    pbar?.visibility = View.GONE
                    // Replaces the text view's layout text with the not_available string.
                    searchNot?.setText(R.string.not_available)
                    searchNot?.visibility = View.VISIBLE
                }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this activity instead of navigating elsewhere.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
