/*
 * Robolectric tests of SearchActivity, which takes its tag from the "searchTag" extra and lists
 * matching videos from the in-memory Firestore. They check matching that ignores case and its
 * order, the not-found text, and the Up button. They also check that a failing query stops the
 * spinner and shows the not-available text.
 */
package com.drateria.sentvv

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private fun search(tag: String): SearchActivity {
        putVideos("Dogs in the park" to 3L, "Cats at play" to 1L, "A black cat" to 2L)
        return open(tag)
    }

    private fun open(tag: String): SearchActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), SearchActivity::class.java).putExtra("searchTag", tag)
        return Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
    }

    @Test
    fun listsTheTitlesThatContainTheTagIgnoringCase() {
        val found = search("CAT")
        // "Cats at play" (timeSt 1) comes before "A black cat" (2), so matches come in ascending
        // timeSt order. "Dogs in the park" drops out.
        assertEquals(listOf("Cats at play", "A black cat"), rows(found).map(::title))
        assertEquals(View.GONE, found.findViewById<View>(R.id.textView).visibility)
    }

    @Test
    fun showsNotFoundWhenNothingMatchesAndUpFinishes() {
        val none = search("horse")
        assertEquals(emptyList<View>(), rows(none))
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.textView).visibility)
        // android.R.id.home is the id of the action bar's Up arrow.
        assertTrue(shadowOf(none).clickMenuItem(android.R.id.home))
        assertTrue(none.isFinishing)
    }

    @Test
    fun aFailedQueryStopsTheSpinnerAndSaysSo() {
        // The replacement fails the query when timeSt values can't be ordered against each other.
        putVideos("A black cat" to 2L)
        // There are two documents so that the sort must compare them. With only one, nothing is
        // compared and the query succeeds.
        FirebaseFirestore.getInstance().collection("videos").add(mapOf("title" to "Cats", "timeSt" to "yesterday"))
        val failed = open("cat")
        assertEquals(emptyList<View>(), rows(failed))
        assertEquals(View.GONE, failed.findViewById<View>(R.id.pbar).visibility)
        // The same TextView carries the error message, so its text is checked and not only its
        // visibility.
        assertEquals(failed.getString(R.string.not_available), failed.findViewById<TextView>(R.id.textView).text.toString())
    }
}
