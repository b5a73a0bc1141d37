/*
 * Runs a stopwatch screen that keeps its state in the private "STOPWATCH" preferences file, so
 * onCreate can rebuild the display and lap list when the activity is recreated. That state is the
 * running, paused or reset status, the start time, the banked time and the lap times. Start, pause
 * and lap act on touch-down through OnTouchListeners. Reset is a click listener, which onCreate
 * also fires to restore the reset state. While running, tickRunnable reposts itself on the shared
 * Handler and recomputes elapsedTime from currentTime (time banked by earlier runs) plus the
 * wall-clock span since startTime. Laps go to the front of two parallel string lists that
 * LapAdapter renders, while user settings (colour, haptics, lap-on-pause, keep-screen-on) come
 * from the default preferences and are reapplied in onResume.
 */
package polis.app.stopwatch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    Button startButton, resetButton, pauseButton, lapButton;
    Handler handler;
    /**
     * startTime is the wall-clock millisecond at which the current run began, currentTime is the
     * total banked by runs that ended in a pause, and elapsedTime is their sum plus the running
     * span, last written by tickRunnable or a restore path. Example: paused at 3000, restarted at
     * clock 10000, read at clock 10500 gives 3000 + 10500 - 10000 = 3500.
     */
    long elapsedTime, startTime, currentTime;
    AdView adView;
    Button shareButton;
    FrameLayout settingsLayout;
    Button settingsButton;
    FirebaseAnalytics analytics;

    TextView millisecondsBackground, milliseconds, numberDaysBackground, numberDays, numberHoursBackground, numberHours;
    TextView daysLabel, hoursLabel, chronoBackground, chrono;
    ImageView bgScreen;
    TextView lapTitle, elapsedTitle, lapTimeTitle;
    TimeFormatter timeFormatter = new TimeFormatter();
    /**
     * True between a lap press and its release, so a second ACTION_DOWN before ACTION_UP adds no
     * extra lap.
     */
    boolean lapHeld;
    private Vibrator vibrator;
    /**
     * Elapsed time of the most recent lap; the list rebuild in onCreate and buildLapsText also
     * overwrite it while looping over stored laps.
     */
    long lastLapTime;
    /**
     * Parallel lists with the newest lap at index 0: lapList holds total elapsed time at each lap
     * and lapDeltaList the time since the previous lap. Every path that adds to one adds to the
     * other at the same index, and LapAdapter.getView relies on that pairing.
     */
    ArrayList<String> lapList = new ArrayList<String>();
    ArrayList<String> lapDeltaList = new ArrayList<String>();
    /**
     * Number of laps recorded; lap N's elapsed time is stored under key "lap" + N in the STOPWATCH
     * file, so this count also bounds the keys that onCreate and buildLapsText read.
     */
    Integer lapCount;
    ListView lapListView;
    LapAdapter lapAdapter;
    /**
     * Default preferences with the user settings read here (clock_color, email, displayMode,
     * hapticFeedback, lapOnPause); stopwatch state lives in the separate STOPWATCH file.
     */
    SharedPreferences prefs;

    /**
     * Field defaults before onCreate runs; onCreate then overwrites currentTime and lapCount from
     * the stored state.
     */
    public MainActivity() {
        this.currentTime = 0L;
        this.lapCount = 0;
        lapHeld = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The colour setting must go through setTheme before setContentView inflates the layout; a
        // value outside the four cases keeps the theme the activity already has.
        String clockColor = prefs.getString("clock_color","blue");
        switch (clockColor) {
            case "red":
                setTheme(R.style.AppThemeRed);
                break;
            case "blue":
                setTheme(R.style.AppTheme);
                break;
            case "orange":
                setTheme(R.style.AppThemeYellow);
                break;
            case "magenta":
                setTheme(R.style.AppThemeMagenta);
                break;
        }

        setContentView(R.layout.activity_main);

        //remove 3 dots
        try {
            // Forces ViewConfiguration's private permanent-menu-key flag to false through
            // reflection; if the field is absent or not writable, the exception is swallowed and
            // startup continues.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }

        // The STOPWATCH file holds runtime state: stopwatchStatus (1 reset, 2 running, 3 paused),
        // startTime, currentTime, lapNumber, the lapN entries, RunCount and is_premium.
        SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
        boolean premium = prefsReader.getBoolean("is_premium", false);

            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        adView = findViewById(R.id.adView);

        //Google AdView
        //hide ad if user wants full version
        if (premium)
        {
            adView.setVisibility(View.GONE);
        }

        else {
            // An ad is requested only for non-premium users; onPause, onResume and onDestroy
            // repeat the same is_premium check before touching adView.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);
        }

        shareButton = findViewById(R.id.button_share);
        shareButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Sharing does anything only once a lap exists. The address falls back to a prompt
                // string when none is set in Settings, and the body comes from buildLapsText,
                // which reads the stored laps rather than the on-screen lists.
                if(lapCount.intValue() > 0) {
                    String email = prefs.getString("email", "Configure email address in Settings");

                    final Intent email_intent = new Intent(Intent.ACTION_SEND);
                    //send a plain text email
                    email_intent.setType("text/plain");
                    // EXTRA_EMAIL takes an array of recipients; here it holds the single
                    // configured address or the fallback text.
                    email_intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
                    //put a subject into the intent
                    email_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                    //put the laps text as the body of the email
                    email_intent.putExtra(Intent.EXTRA_TEXT, buildLapsText());

                    //start the activity with the chooser
                    startActivity(Intent.createChooser(email_intent, getString(R.string.share)));
                }
            }
        });

        settingsButton = findViewById(R.id.button_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Opens the Settings screen; changes made there to display mode and colour are
                // picked up by onResume on return.
                Intent myIntent = new Intent(getApplicationContext(), polis.app.stopwatch.Settings.class);
                startActivity(myIntent);
            }
        });

        // Each listener vibrates for 30 ms through this service, on top of view haptic feedback,
        // and only when hapticFeedback is enabled.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        startButton = findViewById(R.id.start_button);
        pauseButton = findViewById(R.id.pause_button);
        resetButton = findViewById(R.id.reset_button);
        lapButton = findViewById(R.id.lap_button);
        // Start, pause and lap use touch listeners so they act on ACTION_DOWN; reset uses a click
        // listener, which lets onCreate trigger it with performClick.
        startButton.setOnTouchListener(startTouchListener);
        pauseButton.setOnTouchListener(pauseTouchListener);
        resetButton.setOnClickListener(resetClickListener);
        lapButton.setOnTouchListener(lapTouchListener);

        //cache view objects
        bgScreen = findViewById(R.id.bg_screen);
        // One font asset is shared by the clock digits and the matching *_background text views
        // drawn with them.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ds-digital.TTF");
        chronoBackground = findViewById(R.id.chrono_background);
        chronoBackground.setTypeface(font);
        chrono = findViewById(R.id.chrono);
        chrono.setTypeface(font);
        millisecondsBackground = findViewById(R.id.milliseconds_background);
        millisecondsBackground.setTypeface(font);
        milliseconds = findViewById(R.id.milliseconds);
        milliseconds.setTypeface(font);

        daysLabel = findViewById(R.id.text_days);
        hoursLabel = findViewById(R.id.text_hours);

        numberDaysBackground = findViewById(R.id.number_days_background);
        numberDaysBackground.setTypeface(font);
        numberDays = findViewById(R.id.number_days);
        numberDays.setTypeface(font);
        numberHoursBackground = findViewById(R.id.number_hours_background);
        numberHoursBackground.setTypeface(font);
        numberHours = findViewById(R.id.number_hours);
        numberHours.setTypeface(font);

        lapTitle = findViewById(R.id.lap_title);
        elapsedTitle = findViewById(R.id.elapsed_title);
        lapTimeTitle = findViewById(R.id.lap_time);

        // Needs every view above to be looked up first, since it recolours them directly.
        applyClockColor();

        settingsLayout = findViewById(R.id.layout_settings);
        lapListView = findViewById(R.id.list);
        // The adapter is given lapList as its data, but getView reads both lapList and
        // lapDeltaList from the activity.
        lapAdapter = new LapAdapter(this, R.id.list, lapList);
        lapListView.setAdapter(lapAdapter);
        handler = new Handler();
        // Restores the banked time, start time and lap count from the last saved state;
        // stopwatchStatus below decides how they are used.
        startTime = prefsReader.getLong("startTime", 0);
        currentTime = prefsReader.getLong("currentTime", 0);
        lapCount = prefsReader.getInt("lapNumber", 0);

        //rate check
        Integer runCount = prefsReader.getInt("RunCount", 0);
        // Launch counter for the rating prompt: the dialog appears when the count reaches exactly
        // 10, and choosing later resets it to 0 so it can reach 10 again.
        runCount++;

        final SharedPreferences.Editor prefsEditor = prefsReader.edit();
        prefsEditor.putInt("RunCount", runCount);
        prefsEditor.apply();
        if (runCount == 10)
        {
            showRateDialog();
        }

        // displayMode comes from the default preferences and keeps the screen on while this layout
        // is shown; onResume reapplies it.
        boolean displayMode = prefs.getBoolean("displayMode", false);
        // Defaults to 1 so a first launch with nothing stored starts in the reset state.
        int stopwatchStatus = prefsReader.getInt("stopwatchStatus", 1);
        final View main = findViewById(R.id.main);

        //display
        if (displayMode) {
            main.setKeepScreenOn(true);
        } else {
            main.setKeepScreenOn(false);
        }

        //laps list
        if(lapCount.intValue() > 0) {
            // Rebuilds the display lists from stored laps, inserting each at index 0 so the newest
            // ends up first. Key lap0 is never written, so for lap 1 the prior lookup returns its
            // default, equal to the lap's own time, and the ternary makes the delta the full
            // elapsed time. Example: lap1 = 5000 and lap2 = 8200 give deltas 5000 and 3200.
            for (Integer lapCounter = 1; lapCounter.intValue() <= lapCount.intValue(); ++lapCounter) {
                Integer lapCounterPrior = lapCounter - 1;
                lastLapTime = prefsReader.getLong("lap" + lapCounter.toString(), 0);
                long lastLapTimePrior = prefsReader.getLong("lap" + lapCounterPrior, lastLapTime);
                long lapDelta = lastLapTimePrior != lastLapTime ? lastLapTime - lastLapTimePrior : lastLapTimePrior;
                // A day count plus the localised d suffix is added only when the value spans at
                // least one day; the same format choice is repeated everywhere laps are rendered.
                if (timeFormatter.getDays(lastLapTime).intValue() > 0)
                    lapList.add(0, timeFormatter.formatDays(lastLapTime) + getString(R.string.d) + " " + timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                else
                    lapList.add(0, timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                if (timeFormatter.getDays(lapDelta).intValue() > 0)
                    lapDeltaList.add(0, timeFormatter.formatDays(lapDelta) + getString(R.string.d) + " " + timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
                else
                    lapDeltaList.add(0, timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
            }
            lapAdapter.notifyDataSetChanged();
        }
        else{
            // With no stored laps there is nothing to share; the first lap press enables the
            // button.
            shareButton.setEnabled(false);
        }

        //set button and timer status
        switch (stopwatchStatus) {
            // Status 1 runs the reset handler, which clears the display, the lists and the stored
            // state.
            case 1:
                resetButton.performClick();
                break;
            // Status 2 means a run was in progress. The stored startTime is kept so time that
            // passed while the activity was gone still counts, the text fields are filled at once,
            // and tickRunnable is scheduled to continue.
            case 2: {
                //restore running state
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                if(prefs.getBoolean("hapticFeedback",false))
                {
                    // Unlike the listeners, this passes FLAG_IGNORE_GLOBAL_SETTING, so the
                    // feedback happens even when system-wide haptics are off.
                    startButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                final SharedPreferences statusReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
                // The status is read again from the file; when it is 2 the stored startTime is
                // reused, otherwise the run starts from the current clock.
                if (statusReader.getInt("stopwatchStatus", 1) == 2) {
                    startTime = statusReader.getLong("startTime", System.currentTimeMillis());
                    // Example: currentTime 3000 and startTime stored at clock 10000, activity
                    // recreated at clock 70000, gives elapsedTime 3000 + 70000 - 10000 = 63000.
                    elapsedTime = currentTime + System.currentTimeMillis() - startTime;
                    Integer seconds = timeFormatter.getSeconds(elapsedTime);
                    Integer minutes = timeFormatter.getMinutes(elapsedTime);
                    chrono.setText(timeFormatter.padTwoDigits(minutes) + ":" + timeFormatter.padTwoDigits(seconds));
                    numberHours.setText(timeFormatter.formatHours(elapsedTime));
                    numberDays.setText(timeFormatter.formatDays(elapsedTime));
                    // Past 99 days the count needs three digits, so the background text behind it
                    // is widened to three characters to match.
                    if(timeFormatter.getDays(elapsedTime).intValue() > 99)
                        numberDaysBackground.setText("000");
                }
                else {
                    startTime = System.currentTimeMillis();
                }
                // The first tick comes after 10 ms; tickRunnable then reposts itself every 47 ms.
                handler.postDelayed(tickRunnable, 10L);

                //save to preferences
                prefsEditor.putLong("startTime", startTime);
                prefsEditor.putInt("stopwatchStatus", 2);
                // commit writes synchronously, unlike the apply used for RunCount, so the running
                // state is on disk before onCreate goes on.
                prefsEditor.commit();

                // Running layout: pause and an enabled lap button replace start and reset.
                startButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                lapButton.setVisibility(View.VISIBLE);
                lapButton.setEnabled(true);
                resetButton.setVisibility(View.INVISIBLE);
                break;
            }
            // Status 3 means paused: the banked currentTime is shown frozen, including
            // milliseconds, and no tick is scheduled.
            case 3: {
                //restore paused state
                prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                if(prefs.getBoolean("hapticFeedback",false))
                {
                    pauseButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                }

                final SharedPreferences statusReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
                final SharedPreferences.Editor statusEditor = statusReader.edit();
                if (statusReader.getInt("stopwatchStatus", 1) == 3) {
                    // currentTime was already loaded above; rereading it with itself as the
                    // default leaves it unchanged when the key is absent.
                    currentTime = statusReader.getLong("currentTime", currentTime);
                    Integer minutes = timeFormatter.getMinutes(currentTime);
                    Integer seconds = timeFormatter.getSeconds(currentTime);
                    Integer millisec = timeFormatter.getMilliseconds(currentTime);
                    numberHours.setText(timeFormatter.formatHours(currentTime));
                    numberDays.setText(timeFormatter.formatDays(currentTime));
                    chrono.setText(timeFormatter.padTwoDigits(minutes) + ":" + timeFormatter.padTwoDigits(seconds));
                    milliseconds.setText(timeFormatter.padMilliseconds(millisec));
                    if(timeFormatter.getDays(currentTime).intValue() > 99)
                        numberDaysBackground.setText("000");
                }
                else {
                    currentTime += (System.currentTimeMillis() - startTime);
                    handler.removeCallbacks(tickRunnable);
                    statusEditor.putLong("currentTime", currentTime);

                    //check lapOnPause setting
                    if(prefs.getBoolean("lapOnPause",false)) {
                        lastLapTime = elapsedTime;

                        //populate list
                        long lastLapTimePrior = statusReader.getLong("lap" + lapCount.toString(), lastLapTime);
                        long lapDelta = lastLapTimePrior != lastLapTime ? lastLapTime - lastLapTimePrior : lastLapTimePrior;
                        lapCount += 1;
                        if (timeFormatter.getDays(lastLapTime).intValue() > 0)
                            lapList.add(0, timeFormatter.formatDays(lastLapTime) + getString(R.string.d) + " " + timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                        else
                            lapList.add(0, timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                        if (timeFormatter.getDays(lapDelta).intValue() > 0)
                            lapDeltaList.add(0, timeFormatter.formatDays(lapDelta) + getString(R.string.d) + " " + timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
                        else
                            lapDeltaList.add(0, timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
                        lapAdapter.notifyDataSetChanged();

                        //save to preferences
                        statusEditor.putInt("lapNumber", lapCount);
                        statusEditor.putLong("lap" + lapCount.toString(), lastLapTime);
                        statusEditor.putLong("currentTime", lastLapTime);
                    }

                    //save to preferences
                    statusEditor.putInt("stopwatchStatus", 3);
                    statusEditor.commit();
                }

                // Paused layout: start and reset are shown, pause and lap hidden.
                startButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                lapButton.setVisibility(View.INVISIBLE);
                resetButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    //clock running
    private Runnable tickRunnable = new Runnable() {
        // Milliseconds are rewritten on every tick. The minutes:seconds text is rewritten only
        // when the millisecond part is above 900 or below 100. Hours are rewritten only when, in
        // addition, seconds is below 1 or above 59, and days only when hours is also below 1 or
        // above 23. Each larger field therefore updates only near its rollover.
        public void run() {
            // Recomputed from the wall clock each tick rather than incremented, so late or skipped
            // ticks do not accumulate error in the total.
            elapsedTime = currentTime + System.currentTimeMillis() - startTime;
            Integer milliseconds_raw = timeFormatter.getMilliseconds(elapsedTime);
            milliseconds.setText(timeFormatter.padMilliseconds(milliseconds_raw));
            if(milliseconds_raw > 900 || milliseconds_raw < 100) {
                Integer seconds = timeFormatter.getSeconds(elapsedTime);
                Integer minutes = timeFormatter.getMinutes(elapsedTime);
                // This path ends the text with a period, while the restore paths in onCreate and
                // the listeners write it without one.
                chrono.setText(timeFormatter.padTwoDigits(minutes) + ":" + timeFormatter.padTwoDigits(seconds) + ".");
                if (seconds > 59 || seconds < 1) {
                    Integer hours = timeFormatter.getHours(elapsedTime);
                    numberHours.setText(timeFormatter.formatHours(elapsedTime));
                    if ((hours > 23 || hours < 1) && (seconds > 59 || seconds < 1))
                        numberDays.setText(timeFormatter.formatDays(elapsedTime));
                }
            }
            // The runnable reposts itself, so it keeps ticking until removeCallbacks is called on
            // pause, reset or destroy.
            handler.postDelayed(this, 47L);
        }
    };

    View.OnTouchListener startTouchListener = new View.OnTouchListener() {
        // Returns true for every event, so the view dispatches no click; the work is split between
        // ACTION_DOWN and ACTION_UP.
        public boolean onTouch(View v, MotionEvent motion) {
            // Starting happens on press so timing is not delayed until release.
            if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);

                final SharedPreferences prefsCache = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                if(prefsCache.getBoolean("hapticFeedback",false))
                {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    vibrator.vibrate(30);
                }

                final SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
                // If the stored state is already running, the stored startTime is kept so the run
                // is not restarted, and the fields are refreshed. Otherwise the new run begins
                // now, with any paused total still held in currentTime.
                if (prefsReader.getInt("stopwatchStatus", 1) == 2) {
                    startTime = prefsReader.getLong("startTime", System.currentTimeMillis());
                    elapsedTime = currentTime + System.currentTimeMillis() - startTime;
                    Integer seconds = timeFormatter.getSeconds(elapsedTime);
                    Integer minutes = timeFormatter.getMinutes(elapsedTime);
                    Integer hours = timeFormatter.getHours(elapsedTime);
                    Integer days = timeFormatter.getDays(elapsedTime);
                    chrono.setText(timeFormatter.padTwoDigits(minutes) + ":" + timeFormatter.padTwoDigits(seconds));
                    // Hours and days are written here as plain Integer.toString values rather than
                    // through formatHours and formatDays.
                    numberHours.setText(hours.toString());
                    numberDays.setText(days.toString());
                    if(days > 99)
                        numberDaysBackground.setText("000");
                }
                else {
                    startTime = System.currentTimeMillis();
                }
                handler.postDelayed(tickRunnable, 10L);

                //save to preferences
                final SharedPreferences.Editor prefsEditor = prefsReader.edit();
                prefsEditor.putLong("startTime", startTime);
                prefsEditor.putInt("stopwatchStatus", 2);
                // Saved so that onCreate can resume counting from startTime if the activity is
                // recreated.
                prefsEditor.commit();
               }

            // Buttons swap only on release so the pressed button stays visible while held.
            if (motion.getAction() == MotionEvent.ACTION_UP) {
                v.setPressed(false);
                startButton.setVisibility(View.INVISIBLE);
                pauseButton.setVisibility(View.VISIBLE);
                lapButton.setVisibility(View.VISIBLE);
                lapButton.setEnabled(true);
                resetButton.setVisibility(View.INVISIBLE);
            }
            return true;
        }
    };

    View.OnTouchListener pauseTouchListener = new View.OnTouchListener() {
        // Returns true so no click follows; ACTION_DOWN freezes the time and ACTION_UP swaps the
        // buttons.
        public boolean onTouch(View v, MotionEvent motion) {
            if (motion.getAction() == MotionEvent.ACTION_DOWN) {
                v.setPressed(true);

                final SharedPreferences prefsCache = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                if(prefsCache.getBoolean("hapticFeedback",false))
                {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    vibrator.vibrate(30);
                }

                //pause, or show the stored paused time
                final SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
                final SharedPreferences.Editor prefsEditor = prefsReader.edit();
                Integer currentStatus =  prefsReader.getInt("stopwatchStatus", 1);
                // When the stored state is already paused, the press only reloads and redisplays
                // the banked time without changing it.
                if(currentStatus == 3) {
                    currentTime = prefsReader.getLong("currentTime", currentTime);
                    Integer days = timeFormatter.getDays(currentTime);
                    Integer hours = timeFormatter.getHours(currentTime);
                    Integer minutes = timeFormatter.getMinutes(currentTime);
                    Integer seconds = timeFormatter.getSeconds(currentTime);
                    Integer millisec = timeFormatter.getMilliseconds(currentTime);
                    numberHours.setText(hours.toString());
                    numberDays.setText(days.toString());
                    if(days > 99)
                        numberDaysBackground.setText("000");

                    chrono.setText(timeFormatter.padTwoDigits(minutes) + ":" + timeFormatter.padTwoDigits(seconds));
                    milliseconds.setText(timeFormatter.padMilliseconds(millisec));
                }
                else {
                    // Banks the span of this run; example: currentTime 3000, startTime 10000,
                    // pause at clock 12500 gives 5500. Removing tickRunnable leaves the display at
                    // its last tick.
                    currentTime += (System.currentTimeMillis() - startTime);
                    handler.removeCallbacks(tickRunnable);
                    prefsEditor.putLong("currentTime", currentTime);

                    //check lapOnPause setting
                    if(prefsCache.getBoolean("lapOnPause",false)) {
                        // With lapOnPause, the pause also records a lap at elapsedTime, the value
                        // from the last tick, which can trail the banked currentTime by less than
                        // one tick interval; the stored currentTime is then set to this lap value.
                        lastLapTime = elapsedTime;

                        //populate list
                        long lastLapTimePrior = prefsReader.getLong("lap" + lapCount.toString(), lastLapTime);
                        // lapCount still holds the previous lap's number, so the lookup reads the
                        // previous lap's stored time; with no laps, the default makes the delta
                        // equal the whole time, as in onCreate.
                        long lapDelta = lastLapTimePrior != lastLapTime ? lastLapTime - lastLapTimePrior : lastLapTimePrior;
                        lapCount += 1;
                        if (timeFormatter.getDays(lastLapTime).intValue() > 0)
                            lapList.add(0, timeFormatter.formatDays(lastLapTime) + getString(R.string.d) + " " + timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                        else
                            lapList.add(0, timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                        if (timeFormatter.getDays(lapDelta).intValue() > 0)
                            lapDeltaList.add(0, timeFormatter.formatDays(lapDelta) + getString(R.string.d) + " " + timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
                        else
                            lapDeltaList.add(0, timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
                        lapAdapter.notifyDataSetChanged();

                        //save to preferences
                        prefsEditor.putInt("lapNumber", lapCount);
                        // Written under the incremented count, so keys lap1 through lapNumber stay
                        // contiguous for onCreate and buildLapsText.
                        prefsEditor.putLong("lap" + lapCount.toString(), lastLapTime);
                        prefsEditor.putLong("currentTime", lastLapTime);
                    }

                    //save to preferences
                    prefsEditor.putInt("stopwatchStatus", 3);
                    prefsEditor.commit();
                }
            }

            if (motion.getAction() == MotionEvent.ACTION_UP) {
                v.setPressed(false);
                // Paused layout, applied on release so the pause button stays visible while held.
                startButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                lapButton.setVisibility(View.INVISIBLE);
                resetButton.setVisibility(View.VISIBLE);
            }
            return true;
        }
    };

    //lap button
    //click the press - hold functionality
    View.OnTouchListener lapTouchListener = new View.OnTouchListener() {
        // Takes a lap on ACTION_DOWN only when not already held, and release clears lapHeld. The
        // lap uses elapsedTime as last set by tickRunnable rather than reading the clock afresh.
        public boolean onTouch(View v, MotionEvent motion) {
            if (motion.getAction() == MotionEvent.ACTION_DOWN && !lapHeld) {
                v.setPressed(true);
                lapHeld = true;
                lastLapTime = elapsedTime;

                final SharedPreferences prefsCache = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                if(prefsCache.getBoolean("hapticFeedback",false))
                {
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    vibrator.vibrate(30);
                }

                //append to list
                final SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);

                //populate list
                long lastLapTimePrior = prefsReader.getLong("lap"+lapCount.toString(), lastLapTime);
                // The lookup uses the previous lap's key, so laps at 5000 then 8200 give a delta
                // of 3200. The first lap's delta equals its own time because the default is
                // lastLapTime.
                long lapDelta = lastLapTimePrior != lastLapTime ? lastLapTime - lastLapTimePrior : lastLapTimePrior;
                // Incremented only after the previous key has been read, and before the new lap is
                // saved under lap + lapCount.
                lapCount += 1;

                if (timeFormatter.getDays(lastLapTime).intValue() > 0)
                {
                    lapList.add(0, timeFormatter.formatDays(lastLapTime) + getString(R.string.d) + " " + timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                }
                else
                {
                    lapList.add(0, timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime));
                }

                if (timeFormatter.getDays(lapDelta).intValue() > 0)
                {
                    lapDeltaList.add(0, timeFormatter.formatDays(lapDelta) + getString(R.string.d) + " " + timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
                }
                else
                {
                    lapDeltaList.add(0, timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta));
                }

                // Prepending keeps the newest lap at position 0, where LapAdapter labels it with
                // the highest number.
                lapAdapter.notifyDataSetChanged();

                //save to preferences
                final SharedPreferences.Editor prefsEditor = prefsReader.edit();
                prefsEditor.putInt("lapNumber", lapCount);
                prefsEditor.putLong("lap"+ lapCount.toString(), lastLapTime);
                prefsEditor.commit();
                // The first lap makes sharing available; reset disables it again.
                if(shareButton.isEnabled() == false)
                    shareButton.setEnabled(true);
            }

            if (motion.getAction() == MotionEvent.ACTION_UP) {
                v.setPressed(false);
                lapHeld = false;
            }
            return true;
        }
    };

    //reset button
    View.OnClickListener resetClickListener = new View.OnClickListener() {
        // Runs on reset clicks and, through performClick, from onCreate for status 1. It stops
        // ticking, zeroes the display and both lists, and rewrites the STOPWATCH file.
        public void onClick(View v) {
            lapCount = 0;

            final SharedPreferences prefsCache = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            if(prefsCache.getBoolean("hapticFeedback",false))
            {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                vibrator.vibrate(30);
            }

            // Reset layout: lap is visible but disabled and reset is hidden; start and pause
            // visibility are left as they were.
            lapButton.setVisibility(View.VISIBLE);
            lapButton.setEnabled(false);
            resetButton.setVisibility(View.INVISIBLE);

            //get stored state
            final SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);

            //clear stuff
            handler.removeCallbacks(tickRunnable);
            chrono.setText("00:00");
            milliseconds.setText("000");
            numberHours.setText("00");
            numberDays.setText("00");
            currentTime = 0L;

            //clear list
            lapList.clear();
            lapDeltaList.clear();
            lapAdapter.notifyDataSetChanged();

            // displayMode, lapOnPause and RunCount are read from the STOPWATCH file before the
            // clear and written back, so they survive. Every other key in that file, such as
            // startTime, lapNumber and the lapN entries, is removed when the commit applies the
            // clear.
            final SharedPreferences.Editor prefsEditor = prefsReader.edit();

            //save display mode setting
            boolean displayMode = prefsReader.getBoolean("displayMode", false);

            //save lap on pause setting
            boolean lapOnPause = prefsReader.getBoolean("lapOnPause",false);

            //save launch count
            int runCount = prefsReader.getInt("RunCount", 0);

            //reset stored values
            prefsEditor.clear();

            //restore display mode setting
            prefsEditor.putBoolean("displayMode", displayMode);

            //restore lap on pause setting
            prefsEditor.putBoolean("lapOnPause",lapOnPause);

            //restore launch count
            prefsEditor.putInt("RunCount", runCount);

            // Status 1 and a zero currentTime are written explicitly so the next launch restores
            // the reset state.
            prefsEditor.putInt("stopwatchStatus", 1);
            prefsEditor.putLong("currentTime", 0);
            prefsEditor.commit();

            shareButton.setEnabled(false);
        }
    };

    /**
     * Builds one line per stored lap, oldest first: the lap label and number, the elapsed time, a
     * dash and the time since the previous lap, each line ending in CRLF. It reads lap1 through
     * lap + lapCount from the STOPWATCH file, computes deltas as onCreate does and overwrites the
     * lastLapTime field as it goes. With lapCount 0 it returns an empty string.
     */
    public String buildLapsText()
    {
        String lapsText = "";
        Integer lapCounterPrior;
        SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);

        for(Integer lapCounter = 1; lapCounter.intValue() <= lapCount.intValue(); ++lapCounter)
        {
            lapCounterPrior = lapCounter - 1;
            lastLapTime = prefsReader.getLong("lap" + lapCounter.toString(), 0);
            long lastLapTimePrior = prefsReader.getLong("lap"+ lapCounterPrior, lastLapTime);
            long lapDelta = lastLapTimePrior != lastLapTime ? lastLapTime - lastLapTimePrior : lastLapTimePrior;
            if (timeFormatter.getDays(lastLapTime).intValue() > 0)
                lapsText = lapsText + getString(R.string.lap) + lapCounter.toString() + " " + timeFormatter.formatDays(lastLapTime) + getString(R.string.d) + " " + timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" +  timeFormatter.formatSeconds(lastLapTime) + "." +  timeFormatter.formatMilliseconds(lastLapTime);
            else
                lapsText = lapsText + getString(R.string.lap) + lapCounter.toString() + " " + timeFormatter.formatHours(lastLapTime) + ":" + timeFormatter.formatMinutes(lastLapTime) + ":" + timeFormatter.formatSeconds(lastLapTime) + "." + timeFormatter.formatMilliseconds(lastLapTime);

            if (timeFormatter.getDays(lapDelta).intValue() > 0)
                lapsText = lapsText + " - " + timeFormatter.formatDays(lapDelta) + getString(R.string.d)+ " " + timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." + timeFormatter.formatMilliseconds(lapDelta) + "\r\n";
            else
                lapsText = lapsText + " - " + timeFormatter.formatHours(lapDelta) + ":" + timeFormatter.formatMinutes(lapDelta) + ":" + timeFormatter.formatSeconds(lapDelta) + "." +  timeFormatter.formatMilliseconds(lapDelta) + "\r\n";
        }
        return lapsText;
    }

    /**
     * Renders one row per lapList entry together with the lapDeltaList entry at the same position,
     * reusing convertView when one is passed in.
     */
    public class LapAdapter extends ArrayAdapter<String>
    {
        private LayoutInflater inflater;
        public LapAdapter(Context context, int textViewResourceId, ArrayList<String> elapsedList)
        {
            super(context, textViewResourceId, elapsedList);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null) {
                // Inflated with a null parent, so layout params declared on the row's root element
                // are not applied.
                view = inflater.inflate(R.layout.list, null);
            }
            String elapsed = lapList.get(position);
            String lapTime = lapDeltaList.get(position);
            Integer listCounter = lapList.size();
            // Rows are numbered from the list size down: with 3 laps, position 0 shows 3 and
            // position 2 shows 1, matching the newest-first order.
            Integer rowCounter = listCounter - position;
            if (elapsed != null)
            {
                ((TextView) view.findViewById(R.id.LAPNumber)).setText(rowCounter.toString());
                TextView lapTimeText = view.findViewById(R.id.LAPTime);
                // Strings longer than 15 characters, such as those with a day prefix, get a
                // smaller text size so they fit the row; shorter ones get the row's base size back.
                if(lapTime.length() > 15)
                {
                    lapTimeText.setTextSize(14);
                }
                else
                {
                    lapTimeText.setTextSize(18);
                }
                lapTimeText.setText(lapTime);
                TextView elapsedText = view.findViewById(R.id.ElapsedTime);
                // The elapsed column uses the same 15-character cutoff, with sizes 18 and 22.
                if(elapsed.length() > 15)
                {
                    elapsedText.setTextSize(18);
                }
                else
                {
                    elapsedText.setTextSize(22);
                }
                elapsedText.setText(elapsed);
            }
            return view;
        }
    }


    /**
     * Non-cancelable prompt shown from onCreate on the tenth launch. The positive button opens the
     * store app's page for this package and falls back to the web page when no app handles that
     * URI. The neutral button resets RunCount to 0 so the prompt returns after ten more launches.
     */
    private void showRateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.rate))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.rateOk), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        try
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=polis.app.stopwatch")));
                        }
                        catch (android.content.ActivityNotFoundException anfe)
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=polis.app.stopwatch")));
                        }
                    }})
                .setNeutralButton(getString(R.string.rateLater), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = prefsReader.edit();
                        prefsEditor.putInt("RunCount", 0);
                        prefsEditor.apply();
                    }
                });
        builder.create().show();
    }

/**
 * Recolours the clock from clock_color in the default preferences. Each case picks a background
 * drawable and one colour family for the digits, their background text, the day and hour labels
 * and counts, and the three list headings. An unmatched value leaves the views as they are. Called
 * from onCreate after the views are looked up and again from onResume; the theme itself is set
 * only in onCreate.
 */
private void applyClockColor()
{
    String clockColor = prefs.getString("clock_color","blue");
    switch (clockColor){
        case "blue":
            bgScreen.setBackgroundResource(R.drawable.bg_screen_1);
            chronoBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundBlue));
            chrono.setTextColor(getResources().getColor(R.color.colorTimeTextBlue));
            millisecondsBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundBlue));
            milliseconds.setTextColor(getResources().getColor(R.color.colorTimeTextBlue));
            daysLabel.setTextColor(getResources().getColor(R.color.colorDayTextBlue));
            hoursLabel.setTextColor(getResources().getColor(R.color.colorDayTextBlue));
            numberDaysBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundBlue));
            numberDays.setTextColor(getResources().getColor(R.color.colorDayTextBlue));
            numberHoursBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundBlue));
            numberHours.setTextColor(getResources().getColor(R.color.colorDayTextBlue));
            lapTitle.setTextColor(getResources().getColor(R.color.colorAccentBlue));
            elapsedTitle.setTextColor(getResources().getColor(R.color.colorAccentBlue));
            lapTimeTitle.setTextColor(getResources().getColor(R.color.colorAccentBlue));
            break;
        case "magenta":
            bgScreen.setBackgroundResource(R.drawable.bg_screen_2);
            chronoBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundMagenta));
            chrono.setTextColor(getResources().getColor(R.color.colorTimeTextMagenta));
            millisecondsBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundMagenta));
            milliseconds.setTextColor(getResources().getColor(R.color.colorTimeTextMagenta));
            daysLabel.setTextColor(getResources().getColor(R.color.colorDayTextMagenta));
            hoursLabel.setTextColor(getResources().getColor(R.color.colorDayTextMagenta));
            numberDaysBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundMagenta));
            numberDays.setTextColor(getResources().getColor(R.color.colorDayTextMagenta));
            numberHoursBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundMagenta));
            numberHours.setTextColor(getResources().getColor(R.color.colorDayTextMagenta));
            lapTitle.setTextColor(getResources().getColor(R.color.colorAccentMagenta));
            elapsedTitle.setTextColor(getResources().getColor(R.color.colorAccentMagenta));
            lapTimeTitle.setTextColor(getResources().getColor(R.color.colorAccentMagenta));
            break;
        case "red":
            bgScreen.setBackgroundResource(R.drawable.bg_screen_3);
            chronoBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundRed));
            chrono.setTextColor(getResources().getColor(R.color.colorTimeTextRed));
            millisecondsBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundRed));
            milliseconds.setTextColor(getResources().getColor(R.color.colorTimeTextRed));
            daysLabel.setTextColor(getResources().getColor(R.color.colorDayTextRed));
            hoursLabel.setTextColor(getResources().getColor(R.color.colorDayTextRed));
            numberDaysBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundRed));
            numberDays.setTextColor(getResources().getColor(R.color.colorDayTextRed));
            numberHoursBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundRed));
            numberHours.setTextColor(getResources().getColor(R.color.colorDayTextRed));
            lapTitle.setTextColor(getResources().getColor(R.color.colorAccentRed));
            elapsedTitle.setTextColor(getResources().getColor(R.color.colorAccentRed));
            lapTimeTitle.setTextColor(getResources().getColor(R.color.colorAccentRed));
            break;
        case "orange":
            bgScreen.setBackgroundResource(R.drawable.bg_screen_4);
            chronoBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundYellow));
            chrono.setTextColor(getResources().getColor(R.color.colorTimeTextYellow));
            millisecondsBackground.setTextColor(getResources().getColor(R.color.colorTimeTextBackgroundYellow));
            milliseconds.setTextColor(getResources().getColor(R.color.colorTimeTextYellow));
            daysLabel.setTextColor(getResources().getColor(R.color.colorDayTextYellow));
            hoursLabel.setTextColor(getResources().getColor(R.color.colorDayTextYellow));
            numberDaysBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundYellow));
            numberDays.setTextColor(getResources().getColor(R.color.colorDayTextYellow));
            numberHoursBackground.setTextColor(getResources().getColor(R.color.colorDayTextBackgroundYellow));
            numberHours.setTextColor(getResources().getColor(R.color.colorDayTextYellow));
            lapTitle.setTextColor(getResources().getColor(R.color.colorAccentYellow));
            elapsedTitle.setTextColor(getResources().getColor(R.color.colorAccentYellow));
            lapTimeTitle.setTextColor(getResources().getColor(R.color.colorAccentYellow));
            break;
    }
}
    //pause the ad unless the user has premium
    @Override
    public void onPause() {
        // The ad is paused only in the non-premium case, where onCreate loaded it; tickRunnable is
        // not removed here, so ticks continue while the activity is paused.
        super.onPause();
        SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
        if (!prefsReader.getBoolean("is_premium", false))
        {
            adView.pause();
        }
    }

    //destroy the ad view unless the user has premium
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting tick so it does not outlive the activity; the stored startTime
        // and status let the next onCreate resume the count.
        handler.removeCallbacks(tickRunnable);
        SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
        if (!prefsReader.getBoolean("is_premium", false))
        {
            adView.destroy();
        }
    }

    //resume with premium check
    @Override
    protected void onResume() {
        super.onResume();
        //hide ads if user has premium, otherwise resume them
        SharedPreferences prefsReader = getSharedPreferences("STOPWATCH", MODE_PRIVATE);
        // A premium flag set while this activity existed hides the ad on return; otherwise the ad
        // resumes.
        if (prefsReader.getBoolean("is_premium", false))
        {
            adView.setVisibility(View.GONE);
        }
        else
        {
            adView.resume();
        }

        //display
        boolean displayMode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("displayMode", false);
        // Reread on every resume so a change made in Settings takes effect without recreating the
        // activity.
        final View main = findViewById(R.id.main);
        if (displayMode) {
            main.setKeepScreenOn(true);
        } else {
            main.setKeepScreenOn(false);
        }

        // Colours are reapplied as well, though the theme chosen in onCreate stays until the
        // activity is recreated.
        applyClockColor();
    }

}
