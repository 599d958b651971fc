/*
 * Serves the UI a daily thought, a list of liked thoughts and a pending state, all as LiveData.
 * Thoughts are loaded from app resources on first use, on a background dispatcher, and the result
 * is published on the main thread. Like flags are read and written through LikeStore by thought
 * id. Each change mutates the shared Thought object and publishes it again. Pending state arrives
 * through a listener that observeState registers and onCleared removes.
 */
package br.com.calmevex.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.calmevex.data.model.PendingState
import br.com.calmevex.data.model.Thought
import br.com.calmevex.data.source.resources.ThoughtRepository
import br.com.calmevex.data.source.state.PendingStateSource
import br.com.calmevex.util.DateUtils
import br.com.calmevex.storage.LikeStore
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ThoughtViewModel(
    application: Application
) : AndroidViewModel(application) {

    // Carregada uma única vez, no primeiro acesso
    private val thoughts: ArrayList<Thought> by lazy {
        ThoughtRepository.load(application.resources)
    }

    private val selectedThought = MutableLiveData<Thought>()
    private val thoughtList = MutableLiveData<MutableList<Thought>?>()
    private val pendingState = MutableLiveData<PendingState?>()
    private val stateListener: (PendingState) -> Unit = { state -> pendingState.value = state }

    fun showThoughtForDay(day: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            // The lazy list is first touched on Default, so the resource load runs off the main
            // thread; later calls reuse the cached list.
            val allThoughts = async(Dispatchers.Default) { thoughts }.await()
            if (allThoughts.isNotEmpty()) {
                // The modulo wraps the day onto the list, so day 370 with 365 thoughts selects
                // index 5.
                val thought = allThoughts[day % allThoughts.size]
                val ctx = getApplication<Application>()
                // The liked flag is refreshed from LikeStore on each show because the Thought
                // instances are cached and shared.
                thought.liked = LikeStore.isLiked(ctx, thought.id)
                thought.day = day
                selectedThought.value = thought
            }
        }
    }

    fun likeThought(t: Thought) {
        val cal = Calendar.getInstance()
        val today = DateUtils.getDayIndex(cal)
        // The thought's day is set to today's index, whatever day was being shown.
        t.day = today
        t.liked = true
        LikeStore.like(getApplication(), t.id)
        selectedThought.value = t
    }

    fun toggleLike(t: Thought) {
        LikeStore.toggleLike(
            getApplication<Application>(), t.id
        )
        t.liked = !t.liked
        selectedThought.value = t
        // Liked-list observers receive null until getLikedThoughts runs again and rebuilds the
        // list.
        thoughtList.value = null
    }

    fun loadDailyThought(): LiveData<Thought> {
        val cal = Calendar.getInstance()
        val today = DateUtils.getDayIndex(cal)
        showThoughtForDay(today)
        return selectedThought
    }

    fun observeState(): LiveData<PendingState?> {
        // The same listener instance is added on each call and is removed once in onCleared.
        PendingStateSource.addListener(stateListener)
        return pendingState
    }

    override fun onCleared() = PendingStateSource.removeListener(stateListener)

    fun getLikedThoughts(): LiveData<MutableList<Thought>?> {
        GlobalScope.launch(Dispatchers.Main) {
            val allThoughts = async(Dispatchers.Default) { thoughts }.await()
            val likedIds = LikeStore.getLikedIds(getApplication<Application>())
            // If there are no thoughts, the previous list value is left unchanged.
            if (allThoughts.isNotEmpty()) {
                // Filtra a lista usando o estado real de curtidas
                thoughtList.value = allThoughts.filter { likedIds.contains(it.id) }.toMutableList()
            }
        }
        return thoughtList
    }
}
