// Stand-in for the rating-dialog library: counts launches and days since install in
// SharedPreferences and asks for a rating once both thresholds are reached. "Rate" and "No, thanks"
// end the asking; "Later" restarts the day count from that moment.
package apprating.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class RatePrompt {
    static final String PREFS = "rate_prompt";
    static final String KEY_INSTALL_DATE = "install_date";
    static final String KEY_LAUNCHES = "launch_count";
    static final String KEY_REMIND_DATE = "remind_date";
    static final String KEY_DONE = "done";
    static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static RatePrompt instance;

    private final Context context;
    private int daysUntilPrompt = 10;
    private int launchesUntilPrompt = 10;
    private int remindDays = 1;
    private boolean showNeutralButton = true;
    private RateButtonListener listener;

    private RatePrompt(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RatePrompt with(Context context) {
        instance = new RatePrompt(context);
        return instance;
    }

    public RatePrompt setDaysUntilPrompt(int days) {
        daysUntilPrompt = days;
        return this;
    }

    public RatePrompt setLaunchesUntilPrompt(int launches) {
        launchesUntilPrompt = launches;
        return this;
    }

    public RatePrompt setRemindDays(int days) {
        remindDays = days;
        return this;
    }

    public RatePrompt setShowNeutralButton(boolean show) {
        showNeutralButton = show;
        return this;
    }

    public RatePrompt setButtonListener(RateButtonListener listener) {
        this.listener = listener;
        return this;
    }

    /** Counts this launch; the first one also stores the install date. */
    public void start() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCHES, prefs.getInt(KEY_LAUNCHES, 0) + 1);
        editor.apply();
    }

    /** Shows the dialog when the settings given to the last with(...) say it is due. */
    public static void showIfConditionsMet(Activity activity) {
        if (instance != null && instance.isDue()) {
            instance.show(activity);
        }
    }

    boolean isDue() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONE, false) || prefs.getInt(KEY_LAUNCHES, 0) < launchesUntilPrompt) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (prefs.contains(KEY_REMIND_DATE)) {
            return now - prefs.getLong(KEY_REMIND_DATE, now) >= remindDays * DAY_MS;
        }
        return now - prefs.getLong(KEY_INSTALL_DATE, now) >= daysUntilPrompt * DAY_MS;
    }

    private void show(Activity activity) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEUTRAL) {
                    prefs.edit().putLong(KEY_REMIND_DATE, System.currentTimeMillis()).apply();
                } else {
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                }
                if (listener != null) {
                    listener.onButtonClicked(which);
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Do you like the app? A rating in the store helps it a lot.")
                .setPositiveButton("Rate", onClick)
                .setNegativeButton("No, thanks", onClick);
        if (showNeutralButton) {
            builder.setNeutralButton("Later", onClick);
        }
        builder.show();
    }
}
