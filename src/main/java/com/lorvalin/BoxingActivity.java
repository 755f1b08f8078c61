/*
 * Shows a round-based workout timer whose counting runs in BoxingService, which the activity
 * starts as a foreground service and reaches through the IRemoteService binder. onCreate wires
 * views and listeners and starts the service. onResume loads the selected timer and binds to the
 * service. When the connection arrives, the activity registers mCallback and may push a fresh
 * timer through setInitialState. The service then sends DisplayedTimer snapshots to mCallback,
 * which hands them to InternalHandler on the main thread to repaint the screen. onPause
 * unregisters, unbinds, saves the mute checkbox and, unless the static flags mExit and mExit2 say
 * the screen is being left on purpose, stops the service and finishes when the timer is idle.
 */
package com.lorvalin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lorvalin.util.TimeOperations;

/**
 * The class-level onClick does nothing; every button gets its own anonymous listener in onCreate.
 */
public class BoxingActivity extends Activity implements View.OnClickListener {

    //---------------------------------------------------
    public static final String TIMER_PREFERENCES = "timer_prefs";
    /**
     * Used both as the intent extra carrying the selected timer id to ChangeSettings and
     * ProfilesActivity and as the key under TIMER_PREFERENCES that onResume reads.
     */
    public static final String TIMER_ID = "com.lorvalin.timer_id";
    /**
     * When the launching intent carries this extra as true, onServiceConnected resets the timer
     * even if it is running, then removes the extra.
     */
    public static final String TIMER_RESET = "com.lorvalin.timer_reset";
    //---------------------------------------------------

    private static final String TAG = "BoxingActivity";

    /**
     * The only message code handleMessage acts on; mCallback tags every service snapshot with it.
     */
    private static final int MSG_UPDATE = 12;

    //---------------------------------------------------
    private static final int MENU_SWITCH_PROFILE = 911;
    /**
     * These ids are passed to menu.add in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    private static final int MENU_RESET_TIMER = 912;
    private static final int MENU_CHANGE_SETTINGS = 910;
    private static final int MENU_SCREEN_ON = 913;
    private static final int MENU_MUTE = 914;
    private static final int MENU_UNMUTE = 915;
    private static final int MENU_EXIT = 916;

    //---------------------------------------------------

    private View mParentLayout;
    private View mTopLayout;

    private ProgressBar mCurrentRoundProgress;
    private ProgressBar mTotalWorkoutProgress;
    private LinearLayout mCurrentRoundProgressLayout;
    private LinearLayout mTotalWorkoutProgressLayout;

    private Button mStartPauseButton;
    private Button mResetButton;
    private Button mExitButton;

    private TextView mTimerName;
    private TextView mTimerText;
    private TextView mTimerCurRound;
    private TextView mTimerRounds;
    private TextView mTimerWork;
    private TextView mTimerRest;
    private TextView mTimerType;

    /**
     * A negative id means the timer is built from the default preferences rather than read from
     * the database. onResume falls back to 1 when nothing is stored.
     */
    private long mUsingTimerId = 0;
    /**
     * Reloaded in onResume and again in setInitialState, so edits made in ChangeSettings show up
     * once the activity comes back.
     */
    private RoundTimer mRoundTimer;
    private TimersDataBase mDB;


    /**
     * Built during field initialisation, so it is tied to the main thread's Looper and
     * handleMessage may touch views.
     */
    private InternalHandler mHandler = new InternalHandler();
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; onPause and
     * isServiceRunning check it before calling.
     */
    private IRemoteService mService = null;

    private AudioManager audio;
    /**
     * Mirrors the STREAM_MUSIC volume index, and is forced to 0 while the mute checkbox is
     * checked.
     */
    private ProgressBar volumeControl = null;
    /**
     * Keeps the service intent from onCreate so onPause can stop the same service.
     */
    private Intent intentS;

    /**
     * Static, so both flags outlive this instance; onCreate sets them back to false. mExit is set
     * when leaving for settings, profiles or exit. mExit2 is set only on exit, and onPause skips
     * its own stop-and-finish only when both are true.
     */
    static Boolean mExit;
    static Boolean mExit2 = mExit = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setTitle(R.string.activity_name);
        setContentView(R.layout.main);

        // The database helper is owned by the application object and shared rather than opened
        // here.
        mDB = ((BoxingApplication) getApplication()).mHelperDB;

        mParentLayout = findViewById(R.id.parent_layout);
        mTopLayout = findViewById(R.id.top_layout);

        mTimerName = (TextView) findViewById(R.id.timer_name);
        mTimerType = (TextView) findViewById(R.id.timer_type);

        mTimerText = (TextView) findViewById(R.id.timer_text);
        mTimerCurRound = (TextView) findViewById(R.id.current_round);
        mTimerRounds = (TextView) findViewById(R.id.round_number);
        mTimerWork = (TextView) findViewById(R.id.work_time);
        mTimerRest = (TextView) findViewById(R.id.rest_time);

        mCurrentRoundProgress = (ProgressBar) findViewById(R.id.current_round_progress);
        mTotalWorkoutProgress = (ProgressBar) findViewById(R.id.total_workout_progress);
        mCurrentRoundProgressLayout = (LinearLayout) findViewById(R.id.LinearLayoutCurrentProgress);
        mTotalWorkoutProgressLayout = (LinearLayout) findViewById(R.id.LinearLayoutTotalProgress);

        SharedPreferences prefs = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0);
        // The same preference is read again in onResume, so a change made in the settings screen
        // applies on return.
        boolean hideProgressBars = prefs.getBoolean("hideprogressbars", false);
        if (hideProgressBars) {
            mCurrentRoundProgressLayout.setVisibility(View.GONE);
            mTotalWorkoutProgressLayout.setVisibility(View.GONE);
        } else {
            mCurrentRoundProgressLayout.setVisibility(View.VISIBLE);
            mTotalWorkoutProgressLayout.setVisibility(View.VISIBLE);
        }

        mStartPauseButton = (Button) findViewById(R.id.start_stop_timer);

        mResetButton = (Button) findViewById(R.id.buttonreset);
        mExitButton = (Button) findViewById(R.id.buttonP);

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Clears flags left over from an earlier instance, since statics survive finish().
        mExit = false;
        mExit2 = false;

        // Ads are initialised with an empty completion callback, and the banner request is sent
        // right away without waiting for it.
        MobileAds.initialize(this, initializationStatus -> {

        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The channel is registered before the service is started. Registering an existing channel
        // id again does not create a duplicate.
        createNotificationChannel();

        // The same intent is captured by the settings, profiles and exit listeners to stop the
        // service.
        final Intent intent = new Intent(BoxingActivity.this, BoxingService.class);
        intentS = intent;
        // Uses startForegroundService on newer platforms and startService on older ones.
        ContextCompat.startForegroundService(this, intent);


        volumeControl = (ProgressBar) findViewById(R.id.progressBar1);
        Integer maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Setting the bar's maximum to the stream's maximum index makes one bar step equal one
        // volume step.
        volumeControl.setMax(maxVolume);
        Integer currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeControl.setProgress(currentVolume);

        ActivitySwipeDetector setInitialSwipe = new ActivitySwipeDetector(BoxingActivity.this);
        // The swipe listener is removed when start/pause is pressed and reinstalled by
        // setInitialState.
        mParentLayout.setOnTouchListener(setInitialSwipe);

        final Intent changeSettingsIntent = new Intent(BoxingActivity.this, ChangeSettings.class);
        ImageButton mChangeSettingsButton = (ImageButton) findViewById(R.id.imageButton1);
        mChangeSettingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The service is stopped before opening settings. Because the activity is not
                // finished, onResume rebinds with BIND_AUTO_CREATE, finds the timer idle and
                // reloads the possibly edited timer.
                stopService(intent);
                CheckBox checkBoxMute = (CheckBox) findViewById(R.id.checkBoxMute);
                // Unchecking before leaving makes onPause save false for the mute state.
                checkBoxMute.setChecked(false);
                changeSettingsIntent.putExtra(TIMER_ID, mUsingTimerId);
                changeSettingsIntent.setAction(Intent.ACTION_EDIT);
                // Marks the pause as intentional; with mExit2 still false, onPause still stops the
                // service and finishes if the timer is idle.
                mExit = true;
                startActivity(changeSettingsIntent);
            }
        });

        final Intent profilesIntent = new Intent(BoxingActivity.this, ProfilesActivity.class);
        // Должна предыдущая активити сбрасывать стек (чтобы при нажатии "назад" выходить)
        ImageButton mProfilesButton = (ImageButton) findViewById(R.id.imageButton2);
        mProfilesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopService(intent);
                CheckBox checkBoxMute = (CheckBox) findViewById(R.id.checkBoxMute);
                checkBoxMute.setChecked(false);
                profilesIntent.putExtra(TIMER_ID, mUsingTimerId);
                mExit = true;
                // NEW_TASK together with CLEAR_TASK makes ProfilesActivity the root of a fresh
                // task, so Back from it leaves the app instead of returning here.
                profilesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                profilesIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(profilesIntent);
                finish();
            }
        });

        //выход по кнопке
        Button mExitButton = (Button) findViewById(R.id.buttonP);
        mExitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopService(intent);
                CheckBox checkBoxMute = (CheckBox) findViewById(R.id.checkBoxMute);
                checkBoxMute.setChecked(false);
                // Setting both flags makes onPause skip its own stop-and-finish, because this
                // listener already stops the service and finishes.
                mExit = true;
                mExit2 = true;
                // Cancels notification id 62, the same id notificationBar posts under.
                notificationClose(62);
                finish();
            }
        });

        //кнопка сброса таймера
        Button mResetButton = (Button) findViewById(R.id.buttonreset);
        mResetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reloads the timer and pushes it to the service, which replaces whatever run was
                // in progress.
                setInitialState();
            }
        });

        //Обработка нажатий на Старт/Пауз
        Button mStartStopTimer = (Button) findViewById(R.id.start_stop_timer);
        mStartStopTimer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swipes are disabled once the workout is started or paused; setInitialState turns
                // them back on.
                mParentLayout.setOnTouchListener(null);
                try {
                    // The service flips between running and paused. The button label comes back
                    // through the next DisplayedTimer snapshot, not from here.
                    mService.toggleTimer();
                } catch (RemoteException e) {
                }
            }
        });

        //Обработчик чекбокса mute
        CheckBox checkBoxMute = (CheckBox) findViewById(R.id.checkBoxMute);
        checkBoxMute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {

                    try {
                        // Only the timer's sound in the service is muted. The system volume is
                        // untouched, so the bar is just drawn at 0.
                        mService.muteTimerTF(true);
                        volumeControl = (ProgressBar) findViewById(R.id.progressBar1);

                        Integer currentVolume = 0;
                        volumeControl.setProgress(currentVolume);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mService.muteTimerTF(false);
                        volumeControl = (ProgressBar) findViewById(R.id.progressBar1);

                        // On unmute the bar goes back to the real stream volume, which did not
                        // change while muted.
                        Integer currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volumeControl.setProgress(currentVolume);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //Обработчик чекбокса (вкл/выкл экран)
        CheckBox checkBoxScON = (CheckBox) findViewById(R.id.checkBoxScON);
        // Here the checkbox still has its layout default; onResume may check it later from the
        // "screenonp" preference.
        if (checkBoxScON.isChecked()) {
            findViewById(R.id.top_layout).setKeepScreenOn(true);
        }
        checkBoxScON.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    // Keep-screen-on is set on top_layout, so it works only while that view is
                    // shown.
                    findViewById(R.id.top_layout).setKeepScreenOn(true);
                } else {
                    findViewById(R.id.top_layout).setKeepScreenOn(false);
                }
            }
        });

        // Text-size table shared with onConfigurationChanged and setInitialState. Portrait uses
        // 180 on tablets and 120 on phones. Landscape with "clockzoom" uses 300 on tablets and 180
        // on phones, and without it 180 and 120.
        Configuration config = getResources().getConfiguration(); //for change layout ortiantation !!!
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean isTablet = isTablet();
            if (isTablet) {
                mTimerText.setTextSize(180);
            } else {
                mTimerText.setTextSize(120);
            }
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SharedPreferences prefsLZ = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0);
            boolean clockzoom = prefsLZ.getBoolean("clockzoom", false);
            boolean isTablet = isTablet();
            if (isTablet) {
                if (clockzoom) {
                    mTimerText.setTextSize(300);
                } else {
                    mTimerText.setTextSize(180);
                }
            } else {
                if (clockzoom) {
                    mTimerText.setTextSize(180);
                } else {
                    mTimerText.setTextSize(120);
                }
            }
        }

    }

    /**
     * Masks the size bits of screenLayout and accepts LARGE or above. For example, a SIZE_NORMAL
     * phone (2) is below SIZE_LARGE (3) and returns false, while XLARGE (4) returns true.
     */
    public boolean isTablet() {
        return (getApplicationContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Looked up again on each key press rather than relying on the field set in onCreate.
        volumeControl = (ProgressBar) findViewById(R.id.progressBar1);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // FLAG_SHOW_UI still shows the system volume panel even though the key is consumed
                // here.
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                Integer currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeControl.setProgress(currentVolume);
                // Returning true consumes the key, so the platform does not apply a second volume
                // step on top of this one.
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                Integer currentVolume1 = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeControl.setProgress(currentVolume1);
                return true;
            default:
                // All non-volume keys keep their default handling.
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen stays hidden until onServiceConnected has set up the initial state and made
        // it visible.
        mTopLayout.setVisibility(View.INVISIBLE);

        SharedPreferences prefs = getSharedPreferences(TIMER_PREFERENCES, 0);
        mUsingTimerId = prefs.getLong(TIMER_ID, 1);
        // Same source choice as setInitialState: a negative id builds the timer from the default
        // preferences.
        if (mUsingTimerId < 0) {
            mRoundTimer = TimersDataBase.getTimerFromPreferences(getResources(),
                    getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0));
        } else {
            mRoundTimer = mDB.query(mUsingTimerId);
        }
        //отображаемое время
        RoundTimer timer = mRoundTimer;
        mTimerRounds.setText(TimeOperations.getRound(timer.roundsNumber));
        int mytime_flag = timer.mytime_flag;
        // When mytime_flag is 1 the work box shows "VAR*" and the big clock starts from
        // roundTime1; otherwise both show roundTime.
        if (mytime_flag == 1) {
            mTimerWork.setText("VAR*");
            mTimerText.setText(TimeOperations.getMinSec(timer.roundTime1));
        } else {
            mTimerWork.setText(TimeOperations.getMinSec(timer.roundTime));
            mTimerText.setText(TimeOperations.getMinSec(timer.roundTime));
        }
        int myrest_flag = timer.myrest_flag;
        if (myrest_flag == 1) {
            mTimerRest.setText("VAR*");
        } else {
            mTimerRest.setText(TimeOperations.getMinSec(timer.restTime));
        }

        // Binding happens on every resume and is undone in onPause, so service callbacks only
        // reach a visible activity.
        bindService(new Intent(BoxingActivity.this,
                BoxingService.class), mConnection, Context.BIND_AUTO_CREATE);

        //СЧИТЫВАЕМ НАСТРОЙКИ ЧЕКБОКСА "ВКЛЮЧЕНИЕ ЭКРАНА" НА ЭКРАНЕ
        //Создаем объект для работы с настройками, передаем ему название файла настроек
        SharedPreferences prefs1 = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0);
        //Извлекаем данные из настроек, ключу задаем значение по умолчанию
        boolean screenOn = prefs1.getBoolean("screenonp", false);
        // Only a true value changes the checkbox; false leaves its current state alone.
        if (screenOn) {
            CheckBox checkBoxScON = (CheckBox) findViewById(R.id.checkBoxScON);
            checkBoxScON.setChecked(true);
            findViewById(R.id.top_layout).setKeepScreenOn(true);
        }

        //СЧИТЫВАЕМ НАСТРОЙКИ ЧЕКБОКСА "СКРЫТЬ ПРОГРЕССБАРЫ" НА ЭКРАНАХ, СКРЫВАЕМ ПРОГРЕССБАРЫ при включении
        //Создаем объект для работы с настройками, передаем ему название файла настроек
        SharedPreferences prefsDefaultSettings = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0);
        boolean hideProgressBars = prefsDefaultSettings.getBoolean("hideprogressbars", false);
        if (hideProgressBars) {
            mCurrentRoundProgressLayout.setVisibility(View.GONE);
            mTotalWorkoutProgressLayout.setVisibility(View.GONE);
        } else {
            mCurrentRoundProgressLayout.setVisibility(View.VISIBLE);
            mTotalWorkoutProgressLayout.setVisibility(View.VISIBLE);
        }

        //загрузка  статуса чекбокса MUTE
        CheckBox checkBoxMute = (CheckBox) findViewById(R.id.checkBoxMute);
        // The mute state lives in this activity's private preferences (getPreferences), apart from
        // DEFAULT_PREFERENCES. Checking it here does not call the service.
        checkBoxMute.setChecked(load());
        volumeControl = (ProgressBar) findViewById(R.id.progressBar1);
        Integer currentVolume3 = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeControl.setProgress(currentVolume3);
        // The bar is first set to the real volume and then zeroed when muted, matching what the
        // mute listener does.
        if (checkBoxMute.isChecked()) {
            volumeControl = (ProgressBar) findViewById(R.id.progressBar1);
            volumeControl.setProgress(0);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();


        // Unregistering before unbinding stops the service from posting snapshots to a paused
        // activity.
        if (mService != null) {
            try {
                mService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
            }
        }

        // unbindService throws IllegalArgumentException when nothing is bound, for example if the
        // binding never succeeded; that case is ignored.
        try {
            unbindService(mConnection);
        } catch (IllegalArgumentException e) {
        }

        //сохранение чекбокса mute при выходе с программы
        CheckBox checkBoxMute = (CheckBox) findViewById(R.id.checkBoxMute);
        boolean checked = checkBoxMute.isChecked();
        // Saved on every pause; the settings, profiles and exit paths uncheck the box first, so
        // they store false.
        save(checked);

        // During a recreating configuration change the service is left alone, so rotating an idle
        // timer does not end the app.
        if (!isChangingConfigurations()) {
            // Both branches below do the same thing. The service is stopped and the activity
            // finished when the timer is idle, unless mExit and mExit2 are both true.
            if (mExit == false) {
                try {
                    if (mService != null && !mService.isTimerRunning()) {
                        stopService(intentS);
                        finish();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (mExit2 == false) {
                try {
                    if (mService != null && !mService.isTimerRunning()) {
                        stopService(intentS);
                        finish();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //запись и чтение данных сheckboxmute
    private void save(boolean checked) {
        // commit writes synchronously, so the value is on disk before the activity can be
        // destroyed.
        SharedPreferences.Editor ed = getPreferences(MODE_PRIVATE).edit();
        ed.putBoolean("check", checked);
        ed.commit();
    }

    // загрузка--------------------
    private boolean load() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        return prefs.getBoolean("check", false);
    }

    private void createNotificationChannel() {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        // The channel id is the text form of 62, the same number notificationBar uses for both its
        // channel and its notification id.
        NotificationChannel channel = new NotificationChannel(String.valueOf(62), "Workout Timer", importance);
        channel.setDescription("Touch Exit to stop the app");
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }

    //уведомление шторки
    private void notificationBar() {
        // Builds the ongoing notification on channel 62. Tapping it brings back this activity, and
        // SINGLE_TOP reuses the instance when it is already on top.
        String ns = Context.NOTIFICATION_SERVICE;
        // Получаем ссылку на Notification Manager:
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);

        // Настраиваем отображение уведомления:
        final long when = System.currentTimeMillis();

        int icon = R.drawable.icon;

        CharSequence tickerText = "Workout Timer";

        Notification notification = new Notification(icon, tickerText, when);


        Context context = getApplicationContext();
        CharSequence contentTitle = "Workout Timer";
        CharSequence contentText = "Touch Exit to stop the app";

        Intent notificationIntent = new Intent(this, BoxingActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with no extra flags; repeated calls refer to the same PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(context, String.valueOf(62))
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(icon)
                .setContentIntent(contentIntent);

        // Id позволяет обновлять уведомление - по идентификатору
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        // notificationId is a unique int for each notification that you must define
        notificationManagerCompat.notify(62, notificationBuilder.build());

    }

    //закрытие шторки
    private void notificationClose(int id) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nmgr = (NotificationManager) getSystemService(ns);
        // Removes the notification posted under the given id; the exit paths pass 62.
        nmgr.cancel(id);

    }
    //---------

    /*
     * Размер шрифта таймера в зависимости от ориентации экрана
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the same text-size table as onCreate when the orientation changes without
        // recreating the activity.
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean isTablet = isTablet();
            if (isTablet) {
                mTimerText.setTextSize(180);
            } else {
                mTimerText.setTextSize(120);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SharedPreferences prefs = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0);
            boolean clockzoom = prefs.getBoolean("clockzoom", false);
            boolean isTablet = isTablet();
            if (isTablet) {
                if (clockzoom) {
                    mTimerText.setTextSize(300);
                } else {
                    mTimerText.setTextSize(180);
                }
            } else {
                if (clockzoom) {
                    mTimerText.setTextSize(180);
                } else {
                    mTimerText.setTextSize(120);
                }
            }
        }

    }

    /** Here we handle updates from the service. */
    private class InternalHandler extends Handler {
        /**
         * msg.obj is the DisplayedTimer the service sent to mCallback. Every field is applied
         * directly to the views on the main thread.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_UPDATE:
                    DisplayedTimer displayedTimer = (DisplayedTimer) msg.obj;

                    mTimerText.setText(TimeOperations.getMinSec(displayedTimer.time));
                    mParentLayout.setBackgroundColor(displayedTimer.color);
                    mTopLayout.setBackgroundColor(displayedTimer.color);
                    mTimerCurRound.setText(TimeOperations.getRound(displayedTimer.round));
                    // spbutton_id and type_id are string resource ids, so setText(int) resolves
                    // them here.
                    mStartPauseButton.setText(displayedTimer.spbutton_id);
                    //---
                    mTimerType.setText(displayedTimer.type_id);
                    mTimerType.setBackgroundResource(displayedTimer.tColor);
                    //--
                    mResetButton.setBackgroundResource(displayedTimer.bColor);
                    mExitButton.setBackgroundResource(displayedTimer.bColor);
                    // Progress is written only while the progress layouts are visible; the
                    // "hideprogressbars" preference sets them to GONE.
                    if (mCurrentRoundProgressLayout.getVisibility() == View.VISIBLE) {
                        mCurrentRoundProgress.setProgress(displayedTimer.currentRoundProgress);
                        mTotalWorkoutProgress.setProgress(displayedTimer.totalWorkoutProgress);
                    }
                    mStartPauseButton.setBackgroundResource(displayedTimer.bColor);

                    break;
                default:
                    break;
            }
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {

            // asInterface returns the local object when the service runs in this process and a
            // proxy otherwise.
            mService = IRemoteService.Stub.asInterface(service);

            try {
                // After registration the service starts calling timeChanged on mCallback.
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {
            }

            Intent intent = getIntent();
            // The timer is reset when the service reports it idle (a fresh start or a return from
            // settings) or when TIMER_RESET is requested. Removing the extra stops the same intent
            // from triggering another reset on later resumes.
            if (!isServiceRunning() || intent.getBooleanExtra(TIMER_RESET, false)) {
                intent.removeExtra(TIMER_RESET);
                setInitialState();
            }

            // Показываем экран после полной загрузки прогрессбаров и пр.
            mTopLayout.setVisibility(View.VISIBLE);
        }

        public void onServiceDisconnected(ComponentName className) {
            // Called when the service process dies, not on a normal unbind.
            mService = null;
        }
    };

    /**
     * Treats no binding and a failed remote call alike as not running, which makes
     * onServiceConnected reset the timer.
     */
    boolean isServiceRunning() {
        if (mService != null) {
            try {
                return mService.isTimerRunning();
            } catch (RemoteException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reloads the timer, hands it to the service and rewrites every static field on screen. It
     * needs mService, so it runs from onServiceConnected, the reset button and the reset menu
     * item.
     */
    private void setInitialState() {

        ActivitySwipeDetector setInitialSwipe = new ActivitySwipeDetector(BoxingActivity.this);
        mParentLayout.setOnTouchListener(setInitialSwipe);

        final RoundTimer timer;
        if (mUsingTimerId < 0) {
            mRoundTimer = TimersDataBase.getTimerFromPreferences(getResources(),
                    getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0));
        } else {
            mRoundTimer = mDB.query(mUsingTimerId);
        }

        timer = mRoundTimer;

        try {
            // A RemoteException is ignored, and the screen is still refreshed from the locally
            // loaded timer.
            mService.setTimer(timer);
        } catch (RemoteException e) {
        }

        mTimerName.setText(timer.name);
        // The round counter starts at 0 until the service reports the first round.
        mTimerCurRound.setText(TimeOperations.getRound(0));
        mTimerRounds.setText(TimeOperations.getRound(timer.roundsNumber));
        // Overwritten below by the mytime_flag branch, which decides the clock's final starting
        // value.
        mTimerText.setText(TimeOperations.getMinSec(timer.roundTime));
        int mrt_flag = timer.myrest_flag;
        if (mrt_flag == 1) {
            mTimerRest.setText("VAR*");
        } else {
            mTimerRest.setText(TimeOperations.getMinSec(timer.restTime));
        }

        //for change layout ortiantation !!!
        Configuration config = getResources().getConfiguration();

        //------------------------------------------------------------
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean isTablet = isTablet();
            if (isTablet) {
                //устанавливаем размер шрифта в зависимости от времени тренировки, чтобы уместилось время в блоке
                mTimerText.setTextSize(180);

            } else {
                // On phones in portrait, a roundTime above 5999 gets the smaller size 100 so the
                // longer text fits; 6000 gives 100 and 5999 gives 120.
                if (timer.roundTime > 5999) {
                    mTimerText.setTextSize(100);
                } else {
                    mTimerText.setTextSize(120);
                }
            }
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SharedPreferences prefs = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES, 0);
            boolean clockzoom = prefs.getBoolean("clockzoom", false);
            boolean isTablet = isTablet();
            if (isTablet) {
                if (clockzoom) {
                    mTimerText.setTextSize(300);
                } else {
                    mTimerText.setTextSize(180);
                }
            } else {
                if (clockzoom) {
                    mTimerText.setTextSize(180);
                } else {
                    mTimerText.setTextSize(120);
                }
            }
        }

        //-------------------------------------------------------------------
        //время в квадрате воркаут
        int mt_flag = timer.mytime_flag;
        // Same rule as onResume: flag 1 shows "VAR*" and starts the clock from roundTime1.
        if (mt_flag == 1) {
            mTimerWork.setText("VAR*");
            mTimerText.setText(TimeOperations.getMinSec(timer.roundTime1));
        } else {
            mTimerWork.setText(TimeOperations.getMinSec(timer.roundTime));
            mTimerText.setText(TimeOperations.getMinSec(timer.roundTime));
        }

    }

    private IRemoteServiceCallback mCallback = new IRemoteServiceCallback.Stub() {
        // May be called off the main thread, so it only posts the snapshot to mHandler instead of
        // touching views.
        public void timeChanged(DisplayedTimer time) {
            Message msg = mHandler.obtainMessage(MSG_UPDATE, time);
            mHandler.sendMessage(msg);
        }

    };

    @Override
    /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {

        // Items use placeholder titles and rely on their icons; each gets numeric shortcut '3' and
        // its own letter.
        menu.add(0, MENU_SCREEN_ON, 0, "____________________________").setShortcut('3', 'a').setIcon(R.drawable.screenon);

        menu.add(0, MENU_SWITCH_PROFILE, 0, "____________________________").setShortcut('3', 'b').setIcon(R.drawable.profiles);

        menu.add(0, MENU_RESET_TIMER, 0, "____________________________").setShortcut('3', 'c').setIcon(R.drawable.reset);

        menu.add(0, MENU_EXIT, 0, "____________________________").setShortcut('3', 'd').setIcon(R.drawable.exit);

        menu.add(0, MENU_MUTE, 0, "____________________________").setShortcut('3', 'e').setIcon(R.drawable.mute);

        menu.add(0, MENU_CHANGE_SETTINGS, 0, "____________________________").setShortcut('3', 'f').setIcon(R.drawable.settings);

        return true;
    }

    @Override
    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch, including unknown ids, returns true and so claims the selection.
        switch (item.getItemId()) {
            case MENU_RESET_TIMER: {
                setInitialState();
                return true;
            }
            case MENU_SWITCH_PROFILE: {

                // Unlike the profiles button, this item neither stops the service nor finishes;
                // only mExit is set before opening ProfilesActivity.
                mExit = true;
                Intent switchProfileIntent = new Intent(this, ProfilesActivity.class);
                switchProfileIntent.putExtra(TIMER_ID, mUsingTimerId);
                startActivity(switchProfileIntent);
                return true;
            }
            case MENU_CHANGE_SETTINGS: {
                Intent changeTimerSettings = new Intent(this, ChangeSettings.class);
                changeTimerSettings.putExtra(TIMER_ID, mUsingTimerId);
                changeTimerSettings.setAction(Intent.ACTION_EDIT);
                mExit = true;
                startActivity(changeTimerSettings);
                return true;
            }
            case MENU_MUTE: {
                try {
                    // Calls the service's own muteTimer without touching the mute checkbox or the
                    // volume bar.
                    mService.muteTimer();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return true;
            }
            case MENU_SCREEN_ON: {
                // Turns keep-screen-on on without checking checkBoxScON, so the checkbox may show
                // the opposite.
                findViewById(R.id.top_layout).setKeepScreenOn(true);
                return true;
            }
            case MENU_EXIT: {
                // A new intent naming BoxingService stops the same service as intentS. Otherwise
                // this mirrors the exit button, setting both flags so onPause does nothing more.
                stopService(new Intent(this, BoxingService.class));
                CheckBox checkBoxMute = (CheckBox) findViewById(R.id.checkBoxMute);
                checkBoxMute.setChecked(false);
                mExit = true;
                mExit2 = true;
                notificationClose(62);
                finish();
                return true;

            }

            default:
                break;
        }

        return true;
    }

}
