/*
 * Robolectric tests of MainActivity against the in-memory Firestore filled by putVideos and a
 * local HTTP server. The companion object reroutes every https URL in this JVM to the local
 * machine at noticePort. The notice text the activity fetches therefore comes from the server that
 * noticeShownFor starts. The route is set once, when the class loads, because URL accepts only one
 * stream handler factory per JVM and throws on a second.
 */
package com.drateria.sentvv

import android.view.View
import android.widget.ImageView
import android.widget.SearchView
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLStreamHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun listsTheVideosNewestFirstAndHidesTheSpinner() {
        // Inserted with timeSt 20, 10 and 30, the videos are expected back as 30, 20, 10:
        // descending timeSt, not insertion order.
        putVideos("Middle" to 20L, "Oldest" to 10L, "Newest" to 30L)
        val main = start()
        assertEquals(listOf("Newest", "Middle", "Oldest"), rows(main).map(::title))
        assertEquals(View.GONE, main.findViewById<View>(R.id.pbar).visibility)
    }

    @Test
    fun noticeShowsOnlyWhenTheBodySaysNo() {
        // Only the served body differs: the first is expected to show the R.id.sory notice and the
        // second not.
        assertTrue(noticeShownFor("videos are not available"))
        assertFalse(noticeShownFor("all videos play"))
    }

    /** Serves [body] as the notice from this machine, starts MainActivity and tells whether the notice shows. */
    private fun noticeShownFor(body: String): Boolean {
        val served = CountDownLatch(1)
        // Port 0 lets the system pick a free port. It is read back into noticePort before the
        // activity starts, so the rerouted request reaches this server.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/test/main/demo.txt") { exchange ->
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
            // Counted down after the body is written, so the await below returns once the activity
            // has been served.
            served.countDown()
        }
        server.start()
        noticePort = server.address.port
        try {
            // An empty collection keeps the list out of this test.
            putVideos()
            val main = start()
            assertTrue(served.await(10, TimeUnit.SECONDS))
            // Volley hands the response over to the main thread.
            return idleUntil { main.findViewById<View>(R.id.sory).visibility == View.VISIBLE }
        } finally {
            // stop(0) closes at once, and each call of noticeShownFor gets a fresh server and
            // port.
            server.stop(0)
        }
    }

    @Test
    fun submittingASearchOpensSearchActivityWithTheTag() {
        putVideos()
        // Passing true submits the query, as pressing search would.
        start().findViewById<SearchView>(R.id.simpleSearchView).setQuery("cats", true)
        val search = nextStarted()
        assertEquals(SearchActivity::class.java.name, search.component?.className)
        assertEquals("cats", search.getStringExtra("searchTag"))
    }

    @Test
    fun tappingATitleOrThumbnailOpensThatVideo() {
        putVideos("First" to 1L, "Second" to 2L, "Third" to 3L)
        // Rows come newest first, so index 1 is "Second", whose url from putVideos ends in /2.
        val row = rows(start())[1]
        // The title and the thumbnail are each expected to open the same video.
        for (tapped in listOf(row.findViewById<View>(R.id.nameOfTheVideo), row.findViewById<ImageView>(R.id.imageThumbnail))) {
            assertTrue(tapped.performClick())
            val player = nextStarted()
            assertEquals(DriveViewerActivity::class.java.name, player.component?.className)
            assertEquals("https://videos.example/2", player.getStringExtra("commentId"))
            assertEquals("Second", player.getStringExtra("videottl"))
        }
    }

    companion object {
        /** Port of the server that stands for the notice's host; every https request goes to it. */
        @Volatile
        var noticePort = 1

        init {
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    // url.file keeps path and query, so only scheme, host and port change. Other
                    // protocols return null above and keep the JVM's default handler.
                    override fun openConnection(url: URL) = URL("http", "127.0.0.1", noticePort, url.file).openConnection()
                }
            }
        }
    }
}
