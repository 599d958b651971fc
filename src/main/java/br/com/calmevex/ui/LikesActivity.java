/*
 * Lists the user's liked thoughts and returns the one the user picks to the screen that opened it.
 * onCreate sets the layout, attaches the adapter and observes the view model's liked thoughts.
 * Each emitted list goes to the adapter, and a non-empty list also hides the error view. A tap on
 * an item reaches ThoughtClickHandler through the adapter, which sets the activity result and
 * closes the screen. The view model is created on the first getViewModel call.
 */
package br.com.calmevex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import br.com.calmevex.data.model.Thought;
import br.com.calmevex.viewmodel.ThoughtViewModel;

import br.com.calmevex.R;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LikesActivity extends AppCompatActivity {

    /**
     * Maps view ids to views for findCachedView; created on first lookup.
     */
    private HashMap viewCache;

    private final Lazy viewModel =
            LazyKt.lazy(new ViewModelInitializer());

    private final ThoughtAdapter adapter =
            new ThoughtAdapter(new ThoughtClickHandler());

    private ThoughtViewModel getViewModel() {
        return (ThoughtViewModel)viewModel.getValue();
    }

    /**
     * Returns the cached view for id, or calls findViewById on a miss and stores the result. A
     * null result is stored but counts as a miss again next time, so the lookup repeats until the
     * view exists.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View resultView = (View)viewCache.get(id);

        if (resultView == null) {
            resultView = findViewById(id);
            viewCache.put(id, resultView);
        }

        return resultView;
    }

    /**
     * The home button closes the screen; true is returned for every item, handled or not.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        RecyclerView rv = (RecyclerView)findCachedView(R.id.rv);

        rv.setAdapter(adapter);
        // Observation is bound to this activity's lifecycle, so the handler only runs while the
        // screen is active.
        getViewModel().getLikedThoughts().observe(this, new ThoughtsHandler());
    }

    private final class ViewModelInitializer
            extends Lambda<ThoughtViewModel>
            implements Function0<ThoughtViewModel> {

        ViewModelInitializer() {
            super(0);
        }

        @Override
        public final ThoughtViewModel invoke() {
            // With this activity as owner, ViewModelProvider hands back the same ThoughtViewModel
            // across configuration changes.
            return new ViewModelProvider(LikesActivity.this)
                    .get(ThoughtViewModel.class);
        }
    }

    // Returns the chosen thought to the caller and closes the screen.
    private final class ThoughtClickHandler
            extends Lambda
            implements Function1 {

        ThoughtClickHandler() {
            super(1);
        }

        public final void onThoughtSelected(Thought thought) {
            Intent intent = new Intent();
            intent.putExtra("THOUGHT", thought);
            // RESULT_OK, the "THOUGHT" key and MainActivity's request code 12345 must
            // agree with what MainActivity's onActivityResult checks.
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public Object invoke(Object value) {
            this.onThoughtSelected((Thought)value);
            return Unit.INSTANCE;
        }
    }

    private final class ThoughtsHandler
            implements Observer {

        ThoughtsHandler() {
        }

        @Override
        public final void onChanged(Object value) {
            // LiveData delivers the list untyped; it is cast and passed on.
            onThoughtsChanged((List<Thought>)value);
        }

        /**
         * A null list is ignored. An empty list still reaches the adapter but leaves the error
         * view as it is, so the view is only hidden here, never shown.
         */
        public final void onThoughtsChanged(List<Thought> it) {
            if (it != null) {
                adapter.setItems(it);

                if (!it.isEmpty()) {
                    TextView errorView = (TextView)findCachedView(R.id.error);
                    errorView.setVisibility(View.GONE);
                }
            }
        }
    }
}
