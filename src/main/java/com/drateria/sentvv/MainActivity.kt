/*
 * Home screen that lists videos from the Firestore "videos" collection, newest first by "timeSt",
 * in a RecyclerView under a banner ad and a search box. onCreate wires the search box to open
 * SearchActivity with the query and fires a Volley GET for a remote text flag that can reveal the
 * "sory" message. It then creates the empty list and starts the Firestore query. The recycler gets
 * its MyAdapter only when that query succeeds; a failure hides the spinner and shows the same
 * message view.
 */
package com.drateria.sentvv

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.drateria.sentvv.modal.Loaded
import com.drateria.sentvv.modal.VideoModal

class MainActivity : AppCompatActivity() {
    var TAG = "MAINACTIVITY"
    private var mNewsList: ArrayList<VideoModal>? = null
    private var mRecyclerView: RecyclerView? = null
    private var mNewsAdapter: MyAdapter? = null
    var editsearch: SearchView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var pbar: ProgressBar? = null
    /**
     * Obtained when the activity object is constructed, before onCreate runs.
     */
    var db: FirebaseFirestore = FirebaseFirestore.getInstance()
    lateinit var mAdView : AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        editsearch = findViewById<SearchView>(R.id.simpleSearchView)
        pbar = findViewById(R.id.pbar)
       editsearch?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                val intent = Intent(applicationContext, SearchActivity::class.java)
                intent.putExtra("searchTag", query)
                // Needed because the activity is started from the application context rather than
                // from this activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                applicationContext.startActivity(intent)
                // Returning false lets the SearchView carry out its default submit handling as
                // well.
                return false
            }
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
       sendAndRequestResponse()
        // Must exist before firebaseCall, whose success listener adds to it through !!.
        mNewsList = ArrayList<VideoModal>()
        mRecyclerView = findViewById(R.id.recyclerView)

        if (mRecyclerView != null) {
            mRecyclerView!!.setHasFixedSize(true)
            mRecyclerView!!.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
            // mNewsAdapter is still null here; firebaseCall sets the real adapter once the data
            // arrives.
            mRecyclerView!!.adapter = mNewsAdapter
        }
       firebaseCall()
    }

    private fun sendAndRequestResponse() {

        //RequestQueue initialized
        val mRequestQueue = Volley.newRequestQueue(this)

        //String Request initialized
        val mStringRequest = StringRequest(Request.Method.GET, "https://content.example/test/main/demo.txt", Response.Listener<String> { response ->
            val loaded = Loaded()
            loaded.isLoaded = response?.trim()
            // A plain substring test: both "no" and "not ready" show the message, "yes" does not.
            if(response.contains("no")){
                val sorryView = findViewById<TextView>(R.id.sory)
                sorryView.visibility = View.VISIBLE
            }
        }, Response.ErrorListener { error -> Log.i(TAG, "Error :" + error.toString()) })

        mRequestQueue.add(mStringRequest)
    }
    private fun firebaseCall(){
        db.collection("videos").orderBy("timeSt", Query.Direction.DESCENDING)
            .get()
            .addOnSuccessListener { result ->
                for (document in result.documents) {
                    // Each field is cast to String, so a document lacking title, url or thumbnail,
                    // or holding a non-string there, throws inside the listener.
                    mNewsList!!.add(VideoModal(document.get("title") as String, document.get("url") as String, document.get("thumbnail") as String))
                }
                pbar?.visibility = View.GONE
                // Builds the adapter over the filled list and puts it on the recycler, replacing
                // the null adapter set in onCreate.
                mNewsAdapter = mNewsList?.let { MyAdapter(it, applicationContext) }
                mRecyclerView?.adapter = mNewsAdapter
            }
            .addOnFailureListener { exception ->
                Log.d(TAG, "get failed with ", exception)
                pbar?.visibility = View.GONE
                // The same "sory" view used by the remote flag signals a failed load.
                findViewById<TextView>(R.id.sory).visibility = View.VISIBLE
            }
    }
}
