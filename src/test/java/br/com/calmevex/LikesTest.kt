package br.com.calmevex

import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import br.com.calmevex.storage.LikeStore
import br.com.calmevex.ui.LikesActivity
import br.com.calmevex.viewmodel.ThoughtViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LikesTest {
    private fun icon(main: android.app.Activity) =
        shadowOf(main.findViewById<ImageButton>(R.id.btn_like).drawable).createdFromResId

    private fun startLikes(intent: android.content.Intent? = null): Pair<LikesActivity, RecyclerView> {
        freshViewModelFactory()
        val likes = Robolectric.buildActivity(LikesActivity::class.java, intent).setup().get()
        val liked = ViewModelProvider(likes)[ThoughtViewModel::class.java].getLikedThoughts()
        idleUntil { liked.value != null }
        val rv = likes.findViewById<RecyclerView>(R.id.rv)
        rv.measure(0, 0)
        rv.layout(0, 0, 480, 800)
        return likes to rv
    }

    @Test
    fun heartTogglesTheLikeWhichLastsAcrossStarts() {
        val id = thoughtFor(today()).id
        val main = startMain()
        main.findViewById<View>(R.id.btn_like).performClick()
        assertTrue(LikeStore.isLiked(app, id))
        assertEquals(R.drawable.ic_liked, icon(main))

        val restarted = startMain()
        assertEquals(R.drawable.ic_liked, icon(restarted))
        restarted.findViewById<View>(R.id.btn_like).performClick()
        assertFalse(LikeStore.isLiked(app, id))
        assertEquals(R.drawable.ic_like, icon(restarted))
    }

    @Test
    fun likesScreenListsTheLikedThoughtsOrKeepsTheError() {
        val (empty, emptyList) = startLikes()
        assertEquals(0, emptyList.adapter!!.itemCount)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.error).visibility)

        LikeStore.toggleLike(app, 1)
        LikeStore.toggleLike(app, 3)
        val (likes, list) = startLikes()
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, likes.findViewById<View>(R.id.error).visibility)
    }

    @Test
    fun tappingALikedThoughtShowsItOnTheMainScreen() {
        LikeStore.toggleLike(app, 4)
        val main = startMain()
        main.pickMenu(R.id.menu_likes)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(12345, request.requestCode)

        val (likes, list) = startLikes(request.intent)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(likes.isFinishing)
        assertEquals(-1, shadowOf(likes).resultCode)
        shadowOf(main).receiveResult(request.intent, shadowOf(likes).resultCode, shadowOf(likes).resultIntent)
        idleUntil { main.text(R.id.txt_message) == thoughtFor(4).text }
        assertEquals(R.drawable.ic_liked, icon(main))
    }

    @Test
    fun aThoughtHandedBackToTheMainScreenIsStoredAsLiked() {
        val main = startMain()
        main.pickMenu(R.id.menu_likes)
        val request = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(request.intent, -1, android.content.Intent().putExtra("THOUGHT", thoughtFor(2)))
        idleUntil { main.text(R.id.txt_message) == thoughtFor(2).text }
        assertTrue(LikeStore.isLiked(app, thoughtFor(2).id))
    }
}
