/*
 * Runs the daily-thought screen: it observes the view model's thought, keeps it in currentThought
 * and redraws text, like icon and day-based colors in updateUi. Buttons open the editor, toggle
 * the like, open a popup menu or open a date picker whose accepted date is passed to the view
 * model. The menu can start LikesActivity for result, and onActivityResult passes the returned
 * thought to likeThought. Billing results come back through RemoveAdsHandler into removeAds, which
 * stores the premium flag. Dialog dismissals, system UI changes and onStart all hide the system UI
 * again.
 */
package br.com.calmevex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import br.com.calmevex.ColorPalette;
import br.com.calmevex.data.model.Thought;
import br.com.calmevex.service.AppInitializer;
import br.com.calmevex.service.BillingHelper;
import br.com.calmevex.util.ActivityUtils;
import br.com.calmevex.util.DateUtils;
import br.com.calmevex.viewmodel.ThoughtViewModel;

import br.com.calmevex.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Lambda;

public final class MainActivity extends AppCompatActivity {

    /**
     * Holds the selected date shared by the date picker, onDateSet and updateUi's colors. It is
     * created on the first getCalendar call, so it starts at the time of that call.
     */
    private final Lazy calendar =
            LazyKt.lazy(CalendarFactory.INSTANCE);

    private final Lazy viewModel =
            LazyKt.lazy(new MainViewModelInitializer());

    /**
     * Built during field initialization, before onCreate runs; its callback is a bound reference
     * to removeAds.
     */
    private final BillingHelper billing =
            new BillingHelper(this, new RemoveAdsHandler(this));

    /**
     * Latest thought from the observer; null until the first emission. The like button and
     * updateUi skip null, but the edit button passes it on as it is.
     */
    private Thought currentThought;

    /**
     * Counts updateUi calls. It is an instance field, so a recreated activity starts again from
     * zero.
     */
    private int updateCount;

    /**
     * Maps view ids to views for findCachedView; created on first lookup.
     */
    private HashMap viewCache;

    private Calendar getCalendar() {
        return (Calendar)calendar.getValue();
    }

    private ThoughtViewModel getViewModel() {
        return (ThoughtViewModel)viewModel.getValue();
    }

    /**
     * setContentView must come first, because setupListeners and setupAds look up views by id.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupListeners();
        observeThought();
        setupAds();
    }

    /**
     * Hides the system UI each time the screen becomes visible again.
     */
    protected void onStart() {
        super.onStart();
        ActivityUtils.hideSystemUi((Activity)this);
    }

    /**
     * Only results from the likes screen are handled: request code 12345 with RESULT_OK. A
     * missing intent or a non-Thought extra is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12345 && resultCode == RESULT_OK) {
            // The extra is read only when data is non-null; a null extra fails the instanceof
            // check below.
            Serializable serializableExtra = data != null ? data.getSerializableExtra("THOUGHT") : null;
            if (serializableExtra instanceof Thought) {
                getViewModel().likeThought((Thought)serializableExtra);
            }
        }

    }

    /**
     * Premium users get no banner. For the others the banner is requested here and made visible by
     * the listener's V callback.
     */
    private final void setupAds() {
        if (ActivityUtils.isPremium((Activity)this)) {
            return;
        }

        AdView bannerView = (AdView)findCachedView(R.id.banner);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void V() {
                findCachedView(R.id.banner).setVisibility(View.VISIBLE);
            }
        });
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    private final void observeThought() {
        // Observation is bound to this activity's lifecycle; each emitted thought replaces
        // currentThought and redraws the screen.
        this.getViewModel().loadDailyThought().observe(this, new Observer<Thought>() {
            @Override
            public final void onChanged(Thought it) {
                currentThought = it;
                updateUi();
            }
        });
    }

    /**
     * The picker opens on the stored calendar date. onDateSet writes the picked date into that
     * calendar and puts the previous date back when it rejects it as future.
     */
    private final void showDatePicker() {
        // DateSetHandler is wrapped in DatePickerListener so the dialog can call it with the
        // picked year, month and day.
        DatePickerDialog dialog =
            new DatePickerDialog(
                    (Context)this,
                    new DatePickerListener(new DateSetHandler()),
                    DateUtils.getYear(this.getCalendar()),
                    DateUtils.getMonth(this.getCalendar()),
                    DateUtils.getDayOfMonth(this.getCalendar())
            );

        // Closing the picker hides the system UI again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface) {
                ActivityUtils.hideSystemUi((Activity)MainActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * The menu is anchored to the menu button. Its click listener returns true for every item,
     * including ids with no case.
     */
    private final void showPopupMenu() {
        PopupMenu popupMenu = new PopupMenu((Context)this, findCachedView(R.id.btn_menu));
        popupMenu.getMenuInflater().inflate(R.menu.options, popupMenu.getMenu());
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            public final void onDismiss(PopupMenu it) {
                ActivityUtils.hideSystemUi((Activity)MainActivity.this);
            }
        });
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public final boolean onMenuItemClick(MenuItem it) {
                switch(it.getItemId()) {
                    case R.id.menu_restore:
                        billing.restorePurchases();
                        break;
                    case R.id.menu_notification:
                        showTimePicker();
                        break;
                    case R.id.menu_likes:
                        Intent i = new Intent((Context)MainActivity.this, LikesActivity.class);
                        // Request code 12345 is the one onActivityResult checks to accept the
                        // returned thought.
                        MainActivity.this.startActivityForResult(i, 12345);
                        break;
                    case R.id.menu_email:
                        ActivityUtils.showToast((Activity)MainActivity.this, MainActivity.this.getString(R.string.txt_contact));
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
        popupMenu.show();
    }

    private final void showTimePicker() {
        // The picker is preset from the "NOTIFICATION" preferences, falling back to 10:00 when
        // nothing is stored; true selects the 24-hour view.
        final SharedPreferences pref = this.getSharedPreferences("NOTIFICATION",
            Context.MODE_PRIVATE);
        TimePickerDialog dialog =
            new TimePickerDialog(
                    (Context)this,
                    new TimePickerListener(new TimeSetHandler()),
                    pref.getInt("HOUR", 10),
                    pref.getInt("MINUTE", 0),
                    true
            );

        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener() {
                    public final void onDismiss(DialogInterface dialogInterface) {
                        ActivityUtils.hideSystemUi((Activity)MainActivity.this);
                    }
                });
        dialog.show();
    }

    /**
     * Stores the billing result itself as the premium flag, so a failed purchase or restore writes
     * false, not just a message. For example, success false stores PREMIUM=false and shows
     * txt_remove_ads_fail. apply writes asynchronously.
     */
    private final void removeAds(boolean success) {
        SharedPreferences.Editor editor =
            getSharedPreferences("PREMIUM", Context.MODE_PRIVATE)
                .edit();

        editor.putBoolean("PREMIUM", success);
        editor.apply();

        String message =
                getString(success ? R.string.txt_remove_ads_restore
                            : R.string.txt_remove_ads_fail);

        ActivityUtils.showSnackbar(
            (Activity)this, message
        );
    }

    private final void setupListeners() {
        // Whenever the system bars become visible, they are hidden again at once.
        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        public final void onSystemUiVisibilityChange(int visibility) {
                            ActivityUtils.hideSystemUi((Activity)MainActivity.this);
                        }
                    });
        ((ImageButton)this.findCachedView(R.id.btn_edit)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                Intent i = new Intent((Context)MainActivity.this, EditActivity.class);
                // currentThought may still be null if no thought has been emitted yet.
                i.putExtra("THOUGHT", currentThought);
                MainActivity.this.startActivity(i);
            }
        });
        ((ImageButton)this.findCachedView(R.id.btn_like))
            .setOnClickListener(
                    new View.OnClickListener() {
                        public final void onClick(View it) {
                            // Reads the field once so the null check and the call see the same
                            // thought.
                            Thought thought = currentThought;

                            if (thought != null) {
                                getViewModel().toggleLike(thought);
                            }

                        }
                    });
        ((ImageButton)this.findCachedView(R.id.btn_menu))
            .setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        showPopupMenu();
                    }
                });
        ((FloatingActionButton)this.findCachedView(R.id.fab))
            .setOnClickListener(
                new View.OnClickListener() {
                    public final void onClick(View it) {
                        showDatePicker();
                    }
                });
    }

    private final void updateUi() {
        // Every third update shows an interstitial.
        ++updateCount;
        // For example, calls 1 and 2 show nothing, call 3 shows the interstitial, then calls 6, 9
        // and so on.
        if (updateCount % 3 == 0) {
            ActivityUtils.showInterstitial((Activity)this);
        }

        ColorPalette pal = ColorPalette.INSTANCE;
        // The day index wraps around the palette: with a day index of 10 and 7 backgrounds, index
        // 3 is used. Colors are applied even when no thought is loaded yet.
        int background =
                pal.getBackgrounds()[
                        DateUtils.getDayIndex(getCalendar())
                                % pal.getBackgrounds().length];

        getWindow().setBackgroundDrawableResource(background);

        // Tints wrap the same way but over their own array length, so background and tint can
        // cycle independently.
        int tint =
                pal.getTints()[
                        DateUtils.getDayIndex(getCalendar())
                                % pal.getTints().length];

        FloatingActionButton fab =
                (FloatingActionButton)findCachedView(R.id.fab);

        fab.setBackgroundTintList(
            ColorStateList.valueOf(
                    ContextCompat.getColor((Context)this, tint)
            )
        );

        // Text and like icon are only updated once a thought exists; until then the old views stay
        // as they are.
        Thought thought = currentThought;
        if (thought != null) {
            TextView textView =
                    (TextView)findCachedView(R.id.txt_day);

            // txt_day is a format string filled with the thought's day.
            String text =
                getString(
                    R.string.txt_day,
                    thought.getDay()
                );

            textView.setText(text);
            textView =
                    (TextView)findCachedView(R.id.txt_author);

            text =
                getString(
                    R.string.txt_author,
                    thought.getAuthor()
                );

            textView.setText(text);
            textView = (TextView)findCachedView(R.id.txt_message);
            textView.setText(thought.getText());
            ((ImageButton)this.findCachedView(R.id.btn_like))
                .setImageResource(
                    thought.getLiked()
                        ? R.drawable.ic_liked : R.drawable.ic_like);
        }

    }

    /**
     * Same per-id cache as in LikesActivity: a miss calls findViewById, and a null result is
     * looked up again next time.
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

    private final class MainViewModelInitializer
            extends Lambda<ThoughtViewModel>
            implements Function0<ThoughtViewModel> {

        MainViewModelInitializer() {
            super(0);
        }

        @Override
        public final ThoughtViewModel invoke() {
            // With this activity as owner, ViewModelProvider hands back the same ThoughtViewModel
            // across configuration changes.
            return new ViewModelProvider(MainActivity.this)
                    .get(ThoughtViewModel.class);
        }
    }

    // Applies the picked date unless it lies in the future.
    private final class DateSetHandler
            extends Lambda
            implements Function4 {

        DateSetHandler() {
            super(4);
        }

        /**
         * For example, if the calendar holds a past day and the user picks tomorrow, selectedDate
         * exceeds now: the old millis are restored and an alert is shown. Picking today or an
         * earlier date keeps it and asks the view model for that day's thought.
         */
        public final void onDateSet(DatePicker picker, int year, int month, int day) {
            // The shared calendar is changed before the future check; a rejected date is undone.
            long previousDate = getCalendar().getTimeInMillis();
            DateUtils.setDate(getCalendar(), year, month, day);
            long selectedDate = getCalendar().getTimeInMillis();
            long now = System.currentTimeMillis();
            MainActivity activity = MainActivity.this;

            if (selectedDate > now) {
                getCalendar().setTimeInMillis(previousDate);
                // The alert is skipped while the activity is finishing.
                if (!activity.isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder((Context)activity);
                    builder.setTitle(activity.getString(R.string.txt_alert_future_title));
                    builder.setMessage(activity.getString(R.string.txt_alert_future_message));
                    builder.setPositiveButton(activity.getString(R.string.txt_ok), null);
                    builder.show();
                }
            } else {
                // The day index comes from the calendar that was just updated, so it matches the
                // date that was picked.
                getViewModel().showThoughtForDay(
                        DateUtils.getDayIndex(getCalendar()));
            }

        }

        @Override
        public Object invoke(Object picker, Object year, Object month, Object day) {
            // The dialog's ints arrive boxed and are unboxed through Number.
            this.onDateSet(
                (DatePicker) picker,
                ((Number) year).intValue(),
                ((Number) month).intValue(),
                ((Number) day).intValue()
            );
            return Unit.INSTANCE;
        }
    }

    // Bound reference to removeAds, called with the billing result.
    private final class RemoveAdsHandler
            extends FunctionReferenceImpl
            implements Function1 {

        RemoveAdsHandler(MainActivity activity) {
            // Arity 1, the activity as bound receiver, and the name and JVM signature of
            // removeAds(boolean).
            super(1, activity, MainActivity.class,
                "removeAds", "removeAds(Z)V", 0);
        }

        @Override
        public Object invoke(Object value) {
            // The billing helper passes a boxed Boolean; unboxing a null value would throw.
            this.onRemoveAds((Boolean) value);
            return Unit.INSTANCE;
        }

        public final void onRemoveAds(boolean success) {
            ((MainActivity) receiver).removeAds(success);
        }
    }

    private final class TimeSetHandler
            extends Lambda
            implements Function3 {

        TimeSetHandler() {
            super(3);
        }

        public final void onTimeSet(TimePicker picker, int hour, int minute) {
            // Schedules the notification at the picked hour and minute, then confirms with a
            // snackbar.
            AppInitializer.INSTANCE.scheduleNotification(
                    (Context)MainActivity.this, hour, minute);

            MainActivity activity = MainActivity.this;

            String message = activity.getString(R.string.txt_schedule);
            ActivityUtils.showSnackbar(
                (Activity)activity, message);
        }

        @Override
        public Object invoke(Object picker, Object hour, Object minute) {
            // Unboxes the dialog's hour and minute and returns Unit to satisfy Function3.
            this.onTimeSet((TimePicker) picker,
                ((Number) hour).intValue(), ((Number) minute).intValue());
            return Unit.INSTANCE;
        }
    }
}
