package com.drateria.sentvv

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Empties the Firestore replacement and puts these videos, title to timeSt, into "videos". */
fun putVideos(vararg videos: Pair<String, Long>) {
    val db = FirebaseFirestore.getInstance()
    db.clearPersistence()
    for ((title, timeSt) in videos) {
        db.collection("videos").add(mapOf("title" to title, "url" to "https://videos.example/$timeSt",
            "thumbnail" to "https://videos.example/$timeSt.jpg", "timeSt" to timeSt))
    }
}

/** Runs what waits on the main thread, lays the list out and gives its rows. */
fun rows(activity: Activity): List<View> {
    shadowOf(Looper.getMainLooper()).idle()
    val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 8000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun title(row: View) = row.findViewById<TextView>(R.id.nameOfTheVideo).text.toString()

fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Runs what other threads post to the main thread until [done] holds, for three seconds at most; gives [done]. */
fun idleUntil(done: () -> Boolean): Boolean {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(10)
    }
    return false
}
