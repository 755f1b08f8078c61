/*
 * Runs a workout round timer as a foreground, bound service. Clients get an IRemoteService binder
 * from onBind, register IRemoteServiceCallback objects, pass in a RoundTimer through setTimer, and
 * then start, pause, resume, mute or reset it. A start from the stopped state first runs a
 * preparation countdown on the handler. After that, a self-rescheduling TICK_MSG counts each work
 * or rest phase down from its length, switches phase at zero, plays sounds, speech or vibration,
 * and stops after the last round. Every change goes to all callbacks as the single shared
 * DisplayedTimer, whose progress fields are recomputed just before each broadcast. setTimer must
 * come first, since it is the only place that assigns the RoundTimer and, through resetTimer, the
 * per-round rest flag.
 */
package com.lorvalin;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Implements TextToSpeech.OnInitListener so the TextToSpeech created in onCreate reports back to
 * onInit on this same service.
 */
public class BoxingService extends Service implements TextToSpeech.OnInitListener
{
	private static final String TAG = "BoxingService";
	private TextToSpeech tts;
	static final private int STOPPED = 2;
	static final private int PAUSED = 3;
	static final private int RESUMED = 4;
    private PowerManager.WakeLock mWakeLock;


	/**
	 * The service starts in STOPPED, so isTimerRunning reports false and registerCallback sends
	 * nothing until a timer has been set and started.
	 */
	private int mState = STOPPED;
	/**
	 * Uptime in milliseconds from which the current phase's elapsed seconds are counted. It is set
	 * at a start or resume, and one second ahead at each phase change. SystemClock.uptimeMillis
	 * does not advance in deep sleep, which is one reason the partial wake lock is held while
	 * rounds run.
	 */
	private long mStartTime = 0;
	/**
	 * Length in seconds of the phase now running, work or rest. Each tick subtracts the elapsed
	 * seconds from it, and a pause shortens it by the seconds already run.
	 */
	private long mWorkTime = 0;
	private long mRestTime = 0;
	/**
	 * One-based round number. The value roundsNumber + 1 marks a finished workout and triggers the
	 * end block in handleMessage.
	 */
	private int mRound = 0;

	/**
	 * The only message type the handler acts on. Each tick schedules the next one, so at most one
	 * should be queued at a time.
	 */
	static final private int TICK_MSG = 7;
	static final private int NOTIFICATION_ID = 71;

    private String mMute = "NO";


	private RoundTimer mRoundTimer;
	/**
	 * Chirp interval in seconds. mNextChirp is the offset from the start of the round at which the
	 * next chirp is due. Both are reset from this interval at each new round, and 0 disables
	 * chirps.
	 */
	private Integer mRoundChirp;
	private Integer mNextChirp;
	private Boolean mVib;
	private String mSound;
	private String mSoundRest;
	private String mSoundEnd;
	private Boolean mEndRest;
	private Boolean mEndCnt;
	private Boolean mEndWrk;
	private Integer mPrepTime;
	/**
	 * Set to 1 when a pause arrives, which the preparation runnable reads as a request to stop. It
	 * is boxed, so it must be non-null before resetTimer switches on it; onCreate sets it to 0.
	 */
	private Integer mPrepTimeFlag;
    private Boolean mMyTimerFlag;
	private Boolean mMyRestFlag;
    /**
     * Seconds of the preparation countdown already shown before an interruption. The next
     * countdown starts from prep_time minus this value.
     */
    private Integer mPrepSecondsDone;
    private Integer noSound;


	/**
	 * One object that is changed in place and handed to every callback. It is the only state
	 * clients see: time, round, colors, button label, phase label and progress.
	 */
	private DisplayedTimer mTimer = new DisplayedTimer();

	// Fields for Bell
	private int mSndRoundBell;
	private int mSndWarning;
	private int mSndChirp;
	private int mSndJustABell;
	private int mSndBeep1;
	private int mSndBeep2;
	private int mSndRestBell;
	private int mSndEndBell;
	private int mSndMy;
	private String mSoundPath;

	/**
	 * Shared pool for all short sounds. The int fields above hold the sound IDs that load
	 * returned.
	 */
	private SoundPool mSounds;

	// Fields for Foreground Service
	private static final Class<?>[] mStartForegroundSignature = new Class[] {
		int.class, Notification.class
	};
	private static final Class<?>[] mStopForegroundSignature = new Class[] {
		boolean.class
	};
	private Method mStartForeground;
	private Method mStopForeground;
	/**
	 * These argument arrays are reused on every reflective call instead of being allocated each
	 * time.
	 */
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];


	/**
	 * Holds the clients' callbacks. RemoteCallbackList drops a callback whose process dies and
	 * allows one broadcast at a time, which sendBroadcasts enforces with its lock.
	 */
	final RemoteCallbackList<IRemoteServiceCallback> mCallbacks = new RemoteCallbackList<IRemoteServiceCallback>();
	/**
	 * The stub methods can run on binder threads, while ticks and the preparation runnable run on
	 * mHandler's looper. Both sides read and write the same timer fields.
	 */
	private final IRemoteService.Stub mBinder = new IRemoteService.Stub()
	   {

		// A newly registered client gets an immediate broadcast only while a workout is running or
		// paused. That broadcast goes to every registered client, not only the new one.
		@Override
		public void registerCallback(IRemoteServiceCallback cb)
		{
			if (cb != null)
			{
				mCallbacks.register(cb);

				if (mState != STOPPED)
				{
					mHandler.sendBroadcasts();
				}
			}
		}

		@Override
		public void unregisterCallback(IRemoteServiceCallback cb)
		{
			Log.i(TAG, "unregisterCallback");
			if (cb != null)
			{
				mCallbacks.unregister(cb);
			}
		}


		// True both while running (PAUSED) and while paused (RESUMED).
		@Override
		public boolean isTimerRunning()
		{
			return mState != STOPPED;
		}

		// Acts as start, pause or resume depending on mState. A start from STOPPED runs the
		// preparation countdown first, a resume continues the current phase, and a pause freezes
		// the remaining time.
		@Override
		public void toggleTimer() throws RemoteException
		{
			// Clears queued ticks so a pause stops counting and a start or resume never leaves two
			// ticks pending. Runnables posted for the countdown carry a different what value and
			// are not removed here, so a running countdown is stopped through mPrepTimeFlag
			// instead.
			mHandler.removeMessages(TICK_MSG);

			// a running timer is in state PAUSED, a paused one in state RESUMED
			if (mState == STOPPED || mState == RESUMED)
			{
				// Restarting the clock here makes the first resumed tick, one second later,
				// subtract exactly one second.
				mStartTime = SystemClock.uptimeMillis();
				if (mState == STOPPED)
				{
					// A pause during the last workout left the flag at 1. Only a toggle during
					// this countdown may stop it.
					mPrepTimeFlag = 0;
					// The runnable runs on the handler's looper and posts itself again one second
					// per preparation step, so the looper stays free. The first tick is sent when
					// the countdown is over.
					mHandler.postDelayed(new Runnable()
					   {
						// Fixed when the runnable is created. With prep_time 5 and 2 seconds done
						// before an interruption, the countdown resumes at 3.
						Integer secondsLeft = mRoundTimer.prep_time - BoxingService.this.mPrepSecondsDone;
						// the second showing, 0 before the first step
						Integer secondShown = 0;

						@Override
						public void run()
						{
							// preparation countdown before the first round
							// toggleTimer sets mPrepTimeFlag to 1 while the countdown runs.
							// resetTimer then clears the flag but keeps the stored progress,
							// and it sets the state to STOPPED, so the next toggle restarts
							// the countdown.
							if (secondShown > 0 && mPrepTimeFlag == 1)
							{
								try
								{
									resetTimer();
								}
								catch (RemoteException e)
								{
									e.printStackTrace();
								}
								// Records how far the countdown got. If it was interrupted while
								// showing 3 of 5, the value stored is 2, and the next start shows
								// 3 again.
								BoxingService.this.mPrepSecondsDone = mRoundTimer.prep_time - secondShown;
								return;
							}
							// The assignment copies the remaining seconds into the displayed
							// value. With 5 left, the runs show 5, 4, 3, 2, 1 one second apart;
							// then a run with 0 left falls through and starts round 1. With
							// nothing left, round 1 starts after the first 100 ms delay.
							if ((secondShown = secondsLeft) > 0)
							{
								mTimer.time = secondShown;
								mTimer.type_id = R.string.prep_time;
								mHandler.sendBroadcasts();
								secondsLeft = secondShown - 1;
								mHandler.postDelayed(this, 1000);
								return;
							}
							// Countdown progress is cleared so a later start begins a full
							// countdown.
							BoxingService.this.mPrepSecondsDone = 0;
							mTimer.type_id = R.string.work_time;

							// The clock restarts here, after the countdown, so the first work
							// round is not shortened by the preparation seconds.
							mStartTime = SystemClock.uptimeMillis();

							// With per-round work times on, round 1 uses roundTime1. Later rounds
							// pick their own length in handleMessage.
							if (mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime1;
							} else
							{
								mWorkTime = mRoundTimer.roundTime;
							}

							// With per-round rests off, mRestTime keeps this common value for
							// every rest of the workout. handleMessage only replaces it when the
							// flag is on.
							if (mMyRestFlag)
							{
								mRestTime = mRoundTimer.restTime1;
							}
							else
								mRestTime = mRoundTimer.restTime;

							// Round numbering starts at 1 here. calculateProgress and the
							// per-round tables index by this value.
							mRound = 1;

							mTimer.color = DisplayedTimer.COLOR_GREEN;
								mTimer.bColor = DisplayedTimer.BCOLOR_R1;
								mTimer.tColor = R.drawable.rounditbgreen;

							// Chooses the start-of-round cue from the key_round_sound preference.
							// Speech and sounds both go through speakOut and play, which stay
							// silent while muted but can still vibrate. Round 1 says "Start Round"
							// without a number.
							if (mSound.equals("Just_a_Bell"))
							{
								play(mSndJustABell);
							}
							else if (mSound.equals("Go"))
							{
								speakOut("Go");
							}
							else if (mSound.equals("Start_Round"))
							{
								speakOut("Start Round");
							}
							else if (mSound.equals("Beep1"))
							{
								play(mSndBeep1);
							}
							else if (mSound.equals("Beep2"))
							{
								play(mSndBeep2);
							}
							else if (mSound.equals("NoSound"))
							{
								noSound = 1;
							}
							else if (mSound.equals("My_Bell") && !mSoundPath.equals(""))
							{
								play(mSndMy);
							}
							else
							{
								play(mSndRoundBell);
							}
                            Log.i(TAG, "acquire" );
                            // Acquired only when the countdown completes; an interrupted countdown
                            // returns above without acquiring. The matching release happens when
                            // the last round ends, or at a reset or destroy before that.
                            mWakeLock.acquire();
                            // The first tick shows the whole first round at once.
                            mHandler.sendEmptyMessage(TICK_MSG);
						}

					}, 100);

				}
				else
				{
					// A resumed round ticks one second after the toggle. Later ticks reschedule
					// themselves from handleMessage.
					mHandler.sendEmptyMessageDelayed(TICK_MSG, 1000);
				}

				// PAUSED is the running state, so the next toggle takes the pause branch below.
				mState = PAUSED;
				mTimer.spbutton_id = R.string.pause;
			}
			else
			{
				// also stops a running preparation countdown
				mPrepTimeFlag = 1;
				mState = RESUMED;

				// Whole seconds run are taken off the phase length. In a 180 s round paused after
				// 65.4 s, mWorkTime becomes 115, and the first tick after resuming shows 114.
				mWorkTime -= (SystemClock.uptimeMillis() - mStartTime) / 1000;
				mTimer.spbutton_id = R.string.resume;
				mHandler.sendBroadcasts();
			}
		}


		// Replaces the timer definition and resets all run state against it. The broadcast shows
		// the fresh stopped timer to every client.
		@Override
		public void setTimer(RoundTimer timer) throws RemoteException
		{

			mRoundTimer = timer;
			resetTimer();
			mHandler.sendBroadcasts();
		}


		// Flips mMute between "NO" and "YES". play and speakOut check this value on every call, so
		// the change applies from the next cue.
		@Override
		public void muteTimer()
		{
			if(mMute.equals("NO"))
			{
				mMute = "YES";
			}
			else
			{
				mMute = "NO";
			}
		}
		@Override
		public void unmuteTimer()
		{
			mMute = "NO";
		}
		// Writes the flag into the current RoundTimer, so setTimer must have run before this call,
		// and sets the service's mute to match.
		@Override
		public void muteTimerTF(boolean tf)
		{
			mRoundTimer.mMutecheck = tf;
			if(tf)
			{
				mMute ="YES";
			}
			else

			{
				mMute = "NO";
			}
		}

		// True only when mMute is exactly "YES".
		@Override
		public boolean checkmute()
		{
			boolean tmute;
			if(mMute.equals("YES"))
					tmute = true;
			else
				tmute = false;
			return tmute;
		}

		// Stops everything queued, returns the display to round 1 in blue with a start button, and
		// rereads every preference. A settings change therefore takes effect at the next reset or
		// setTimer.
		@Override
		public void resetTimer() throws RemoteException
		{
			Log.i(TAG, "ResetTimer");
			// also drops a running preparation countdown
			mHandler.removeCallbacksAndMessages(null);
			// A workout stopped before its end still holds the wake lock that its countdown took.
			if (mWakeLock.isHeld())
				mWakeLock.release();

			// Without this, a reset during a rest would start the next workout with the handler
			// still treating its first phase as a rest.
			mHandler.mIsRest = false;
			mTimer.time = mRoundTimer.roundTime;
			mTimer.color = DisplayedTimer.COLOR_BLUE;
			mTimer.bColor = DisplayedTimer.BCOLOR_R0;
			mTimer.tColor = R.drawable.rounditb;
			mTimer.round = 1;

			mTimer.spbutton_id = R.string.start;
			mTimer.type_id = R.string.work_time;
			mState = STOPPED;
			// The chirp interval comes from the RoundTimer, cast to int, and replaces the
			// key_round_chirp value read in onCreate.
			mRoundChirp = (int) mRoundTimer.roundChirp;
			mNextChirp = mRoundChirp;
			// Each preference is reread here, after the RoundTimer fields above have been applied.
			mVib = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
										Context.MODE_MULTI_PROCESS).getBoolean("vibrate", false);

			mSound = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			   Context.MODE_MULTI_PROCESS).getString("key_round_sound", "Boxing_Bell");
			mSoundRest = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getString("key_rest_round_sound", "Boxing_Bell");
			mSoundEnd = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getString("key_end_round_sound", "Boxing_Bell");

			mEndRest = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getBoolean("restwarning", false);
			mEndCnt = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getBoolean("restcnt", false);
			mEndWrk = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getBoolean("endvoice", false);

			mSoundPath = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getString("bellpath", "");
			// Each reset unloads the custom bell and loads it again from bellpath. Playback of it
			// is guarded by a non-empty bellpath.
			mSounds.unload(mSndMy);
			mSndMy = mSounds.load(mSoundPath, 0);

			// Integer.parseInt throws NumberFormatException if key_prep holds anything but a
			// decimal integer.
			mPrepTime = Integer.parseInt(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getString("key_prep", "0"));

			// Unboxes mPrepTimeFlag, so it must not be null here. A value of 1 means a pause hit a
			// running countdown: the flag is cleared and the countdown progress is kept. Any other
			// value discards that progress.
			switch (mPrepTimeFlag)
			{
				case 1:
					mPrepTimeFlag = 0;
					break;
				default:
					mPrepSecondsDone = 0;
			}

            mMyTimerFlag = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
                Context.MODE_MULTI_PROCESS).getBoolean("my_rounds_flag", false);

			mMyRestFlag = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getBoolean("my_rest_flag", false);

			// The stopped display shows the length of round 1, taking the per-round table into
			// account.
			if (mMyTimerFlag)
			{
				mTimer.time = mRoundTimer.roundTime1;
			} else
			{
				mTimer.time = mRoundTimer.roundTime;
			}


		}

	};

	private final InternalHandler mHandler = new InternalHandler();


	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the service. Ticks, the countdown and end-of-workout handling all run there.
	 */
	private class InternalHandler extends Handler
	{

		/**
		 * True during a rest phase. It selects rest colors and cues, and makes the next zero start
		 * a new work round.
		 */
		private boolean mIsRest = false;

		/**
		 * Fills currentRoundProgress and totalWorkoutProgress in mTimer as whole percentages
		 * clamped to 0..100. It must run after mTimer.time and mRound are updated, and only after
		 * setTimer, since it reads the RoundTimer and the boxed flags.
		 */
		private void calculateProgress()
		{
			long totalWorkoutTime = 0;
			long totalWorkoutCompletedTime = 0;
			long currentRoundTotalTime;
			long currentRoundTime;

			// Rounds 1 to 12 take their own rest or work length when the matching per-round flag
			// is on. Higher rounds, or an unset flag, use the common length.
			if (mIsRest)
			{
				if (mRound == 1 && mMyRestFlag)
				{
                    currentRoundTotalTime = mRoundTimer.restTime1;

                }
                else if (mRound == 2 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime2;

                }
                else if (mRound == 3 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime3;

                }
                else if (mRound == 4 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime4;

                }
                else if (mRound == 5 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime5;

                }
                else if (mRound == 6 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime6;

                }
                else if (mRound == 7 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime7;

                }
                else if (mRound == 8 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime8;

                }
                else if (mRound == 9 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime9;

                }
                else if (mRound == 10 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime10;

                }
                else if (mRound == 11 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime11;

                }
                else if (mRound == 12 && mMyRestFlag)
                {
                    currentRoundTotalTime = mRoundTimer.restTime12;

                }
                else
                {
                    currentRoundTotalTime = mRoundTimer.restTime;


                }


            }
			else
			{
				if (mRound == 1 && mMyTimerFlag)
				{
                    currentRoundTotalTime = mRoundTimer.roundTime1;

                }
                else if (mRound == 2 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime2;

                }
                else if (mRound == 3 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime3;

                }
                else if (mRound == 4 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime4;

                }
                else if (mRound == 5 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime5;

                }
                else if (mRound == 6 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime6;

                }
                else if (mRound == 7 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime7;

                }
                else if (mRound == 8 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime8;

                }
                else if (mRound == 9 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime9;

                }
                else if (mRound == 10 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime10;

                }
                else if (mRound == 11 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime11;

                }
                else if (mRound == 12 && mMyTimerFlag)
                {
                    currentRoundTotalTime = mRoundTimer.roundTime12;

                }
                else
                {
                    currentRoundTotalTime = mRoundTimer.roundTime;
                }
            }

			// Seconds already spent in this phase: with 180 total and 100 left, that is 80, which
			// gives 44 percent below.
			currentRoundTime = currentRoundTotalTime - mTimer.time;

			// A zero-length phase would divide by zero, so its progress is 0 instead.
			if (currentRoundTotalTime > 0)
			{
				mTimer.currentRoundProgress = (int) (currentRoundTime * 100 / currentRoundTotalTime);
			} else
			{
				mTimer.currentRoundProgress = 0;
			}

			// Adds every round's work time and the rests between rounds. With 3 rounds of 180 s
			// and 60 s rests the total is 180 * 3 + 60 * 2 = 660.
			for (int round = 1; round <= mRoundTimer.roundsNumber; round++)
			{
                if (round == 1 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime1;

                }
                else if (round == 2 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime2;

                }
                else if (round == 3 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime3;

                }
                else if (round == 4 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime4;

                }
                else if (round == 5 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime5;

                }
                else if (round == 6 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime6;

                }
                else if (round == 7 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime7;

                }
                else if (round == 8 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime8;

                }
                else if (round == 9 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime9;

                }
                else if (round == 10 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime10;

                }
                else if (round == 11 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime11;

                }
                else if (round == 12 && mMyTimerFlag)
                {
                    totalWorkoutTime += mRoundTimer.roundTime12;

                }
                else
                {
                    totalWorkoutTime += mRoundTimer.roundTime;

                }


                // No rest follows the last round, so it is left out of the total.
                if (round < mRoundTimer.roundsNumber)
				{
                    if (round == 1 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime1;

                    }
                    else if (round == 2 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime2;

                    }
                    else if (round == 3 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime3;

                    }
                    else if (round == 4 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime4;

                    }
                    else if (round == 5 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime5;

                    }
                    else if (round == 6 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime6;

                    }
                    else if (round == 7 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime7;

                    }
                    else if (round == 8 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime8;

                    }
                    else if (round == 9 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime9;

                    }
                    else if (round == 10 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime10;

                    }
                    else if (round == 11 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime11;

                    }
                    else if (round == 12 && mMyRestFlag)
                    {
                        totalWorkoutTime += mRoundTimer.restTime12;

                    }
                    else
                    {
                        totalWorkoutTime += mRoundTimer.restTime;

                    }
                }
			}

			// In rest the round's work is done too. Its rest is counted whole here and the seconds
			// left are taken off below: in the rest after round 1 with 40 s left, completed is
			// 180 + 60 - 40 = 200.
			for (int round = 1; round < (mIsRest ? mRound + 1 : mRound); round++)
			{
				if (round == 1 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime1;

				} else if (round == 2 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime2;

				} else if (round == 3 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime3;

				} else if (round == 4 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime4;

				} else if (round == 5 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime5;

				} else if (round == 6 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime6;

				} else if (round == 7 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime7;

				} else if (round == 8 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime8;

				} else if (round == 9 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime9;

				} else if (round == 10 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime10;

				} else if (round == 11 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime11;

				} else if (round == 12 && mMyTimerFlag)
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime12;

				} else
				{
					totalWorkoutCompletedTime += mRoundTimer.roundTime;

				}

				if (round < mRoundTimer.roundsNumber)
				{
					if (round == 1 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime1;

					} else if (round == 2 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime2;

					} else if (round == 3 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime3;

					} else if (round == 4 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime4;

					} else if (round == 5 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime5;

					} else if (round == 6 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime6;

					} else if (round == 7 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime7;

					} else if (round == 8 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime8;

					} else if (round == 9 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime9;

					} else if (round == 10 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime10;

					} else if (round == 11 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime11;

					} else if (round == 12 && mMyRestFlag)
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime12;

					} else
					{
						totalWorkoutCompletedTime += mRoundTimer.restTime;

					}
				}
			}

			// In work, adds the seconds spent in this round. In rest, takes off the seconds left,
			// because the rest was counted whole above. In round 2 work with 100 s left, completed
			// is 180 + 60 + 80 = 320, which gives 320 * 100 / 660 = 48 percent.
			totalWorkoutCompletedTime += mIsRest ? -mTimer.time : currentRoundTime;


			if (totalWorkoutTime > 0)
			{
				mTimer.totalWorkoutProgress = (int) (totalWorkoutCompletedTime * 100 / totalWorkoutTime);
			} else
			{
				mTimer.totalWorkoutProgress = 0;
			}

			// The clamps keep both bars within 0..100 even when the time shown lies outside the
			// lengths used above.
			if (mTimer.currentRoundProgress > 100)
			{
				mTimer.currentRoundProgress = 100;

			}

			if (mTimer.currentRoundProgress < 0)
			{
				mTimer.currentRoundProgress = 0;

			}

			if (mTimer.totalWorkoutProgress > 100)
			{
				mTimer.totalWorkoutProgress = 100;

			}

			if (mTimer.totalWorkoutProgress < 0)
			{
				mTimer.totalWorkoutProgress = 0;

			}
		}

		/**
		 * Each tick derives the remaining time from the clock rather than from a counter, so late
		 * messages never make the timer drift. At zero it switches phase, otherwise it checks the
		 * warning, chirp and countdown cues, then broadcasts and schedules the next tick.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case TICK_MSG:
				{
					// start time of this tick, before a new round may move it
					long startTime = mStartTime;
					long now = SystemClock.uptimeMillis();

					// Integer division drops the milliseconds, so the count changes only once a
					// full second has passed since startTime.
					long secondCounter = (now - startTime) / 1000;

					// Remaining seconds of the current phase, shown to clients as is.
					long timeLeft = mWorkTime - secondCounter;
					mTimer.time = timeLeft;
					mTimer.round = mRound;

					// At zero the phase ends in one of three ways: the workout finishes, a rest
					// starts, or the next work round starts.
					if (timeLeft == 0)
					{
						// Rest runs only when leaving a work phase and the common restTime is
						// nonzero, even when per-round rest times are in use. With restTime 0 the
						// next round follows directly, and the last round ends here as well.
						if (!mIsRest && (mRoundTimer.restTime != 0 || mRound == mRoundTimer.roundsNumber))
						{
							// Moving past the last round makes mRound equal roundsNumber + 1,
							// which the end block below checks on this same tick.
							if (mRound == mRoundTimer.roundsNumber)
							{
								mRound++;
							}
							else
							{
								// With per-round rests on, the rest after round N uses restTimeN
								// for N up to 12 and the common restTime beyond that.
								if (mMyRestFlag)
								{
									if (mRound == 1)
										mRestTime = mRoundTimer.restTime1;
									else if (mRound == 2)
										mRestTime = mRoundTimer.restTime2;
									else if (mRound == 3)
										mRestTime = mRoundTimer.restTime3;
									else if (mRound == 4)
										mRestTime = mRoundTimer.restTime4;
									else if (mRound == 5)
										mRestTime = mRoundTimer.restTime5;
									else if (mRound == 6)
										mRestTime = mRoundTimer.restTime6;
									else if (mRound == 7)
										mRestTime = mRoundTimer.restTime7;
									else if (mRound == 8)
										mRestTime = mRoundTimer.restTime8;
									else if (mRound == 9)
										mRestTime = mRoundTimer.restTime9;
									else if (mRound == 10)
										mRestTime = mRoundTimer.restTime10;
									else if (mRound == 11)
										mRestTime = mRoundTimer.restTime11;
									else if (mRound == 12)
										mRestTime = mRoundTimer.restTime12;
									else
										mRestTime = mRoundTimer.restTime;
								}
								// The -1 works with the one-second shift of mStartTime below.
								// After a 60 s rest begins, the next tick comes one second later,
								// shows 59 and reaches 0 exactly 60 s after the work phase hit 0.
								mWorkTime = mRestTime - 1;
								mTimer.color = DisplayedTimer.COLOR_RED;
								mTimer.bColor = DisplayedTimer.BCOLOR_R1;
								mTimer.tColor = R.drawable.rounditbred;
								mTimer.type_id = R.string.rest_time;

								// Picks the rest cue from key_rest_round_sound. When muted, "Rest"
								// is not spoken and falls through to play, which stays silent but
								// can still vibrate.
								if (mSoundRest.equals("Just_a_Bell"))
								{
									play(mSndJustABell);
								}

								else if (mSoundRest.equals("Beep1"))
								{
									play(mSndBeep1);
								}

								else if (mSoundRest.equals("Beep2"))
								{
									play(mSndBeep2);
								}
								else if (mSoundRest.equals("NoSound"))
								{
									noSound = 1;
								}
								else if (mSoundRest.equals("Rest") && mMute.equals("NO"))
								{
									speakOut("Rest");
								}
								else
								{
									play(mSndRestBell);
								}
								// Set after the cue so the next zero takes the new-round branch.
								mIsRest = true;

							}

						}

						else
						{
							// Reached from a rest, or directly after a work round when the common
							// restTime is 0.
							mRound++;

							// Same one-second adjustment as for rests. Round N takes roundTimeN
							// when per-round work times are on and N is 12 or less.
							if (mRound == 2 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime2 - 1;
							}
							else if (mRound == 3 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime3 - 1;
							}
							else if (mRound == 4 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime4 - 1;
							}
							else if (mRound == 5 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime5 - 1;
							}
							else if (mRound == 6 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime6 - 1;
							}
							else if (mRound == 7 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime7 - 1;
							}
							else if (mRound == 8 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime8 - 1;
							}
							else if (mRound == 9 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime9 - 1;
							}
							else if (mRound == 10 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime10 - 1;
							}
							else if (mRound == 11 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime11 - 1;
							}
							else if (mRound == 12 && mMyTimerFlag)
							{
								mWorkTime = mRoundTimer.roundTime12 - 1;
							}
							else
							{mWorkTime = mRoundTimer.roundTime - 1;}

							mTimer.color = DisplayedTimer.COLOR_GREEN;
								mTimer.bColor = DisplayedTimer.BCOLOR_R1;
								mTimer.tColor = R.drawable.rounditbgreen;
							mTimer.type_id = R.string.work_time;
							if (mSound.equals("Just_a_Bell"))
							{
								play(mSndJustABell);
							}
							else if (mSound.equals("Beep1"))
							{
							play(mSndBeep1);
							}
							else if (mSound.equals("Beep2"))
							{
							play(mSndBeep2);
							}
							else if (mSound.equals("NoSound"))
							{
							noSound = 1;
							}

							else if (mSound.equals("Go") && mMute.equals("NO"))
							{
								speakOut("Go");
							}

							else if (mSound.equals("Start_Round") && mMute.equals("NO"))
							{
								// From round 2 on, the spoken cue includes the round number, for
								// example "Start Round 3".
								speakOut("Start Round " + String.valueOf(mRound));
							}

							else if (mSound.equals("My_Bell") && !mSoundPath.equals(""))
							{
								play(mSndMy);
							}

							else
							{
								play(mSndRoundBell);
							}
							mIsRest = false;
							// Chirps count again from the start of the new round.
							mNextChirp = mRoundChirp;
						}

						// Moves the phase's reference one second ahead, so the first tick of the
						// new phase computes zero elapsed seconds.
						mStartTime = now + 1000;
					}

					else if (timeLeft == mRoundTimer.roundWarning && !mIsRest)
					{
							mTimer.color = DisplayedTimer.COLOR_YELLOW;
								mTimer.bColor = DisplayedTimer.BCOLOR_R1;
								mTimer.tColor = R.drawable.rounditbsalad;
						play(mSndWarning);
					}

					else if (timeLeft == (mRoundTimer.roundTime - mNextChirp) && !mIsRest && mNextChirp != 0 && !mMyTimerFlag)
					{
						play(mSndChirp);
						mNextChirp = mNextChirp + mRoundChirp;
					}

					else if (timeLeft == (mWorkTime - mNextChirp) && !mIsRest && mNextChirp != 0 && mMyTimerFlag)
					{
						play(mSndChirp);
						mNextChirp = mNextChirp + mRoundChirp;
					}

					else if (timeLeft == 10 && mEndRest && mIsRest)
					{
						play(mSndChirp);
					}

                    else if (timeLeft == 3 && mEndCnt && mIsRest)
                    {
                        if(mMute.equals("NO"))
                        {
                            speakOut("3");
                        }
                    }

                    else if (timeLeft == 2 && mEndCnt && mIsRest)
                    {
                        if(mMute.equals("NO"))
                        {
                            speakOut("2");
                        }
                    }

                    else if (timeLeft == 1 && mEndCnt && mIsRest)
                    {
                        if(mMute.equals("NO"))
                        {
                            speakOut("1");
                        }

                    }
					// if we have just finished the last round...
					if (mRound == mRoundTimer.roundsNumber + 1)
					{
						mIsRest = false;
						mTimer.color = DisplayedTimer.COLOR_BLUE;
							mTimer.bColor = DisplayedTimer.BCOLOR_R0;
							mTimer.tColor = R.drawable.rounditb;

						mTimer.spbutton_id = R.string.start;

						// Picks the end cue from key_end_round_sound. With endvoice on, most
						// choices say "Workout Completed" instead of their sound. While muted,
						// every choice except Just_a_Bell plays nothing and does not vibrate.
						if (mSoundEnd.equals("Just_a_Bell"))
						{
					            if (mEndWrk && mMute.equals("NO"))
                                {
                                    speakOut("Workout Completed");
                                }
                                else
                                {
                                    play(mSndJustABell);
                                }
                        }


						else if (mSoundEnd.equals("Boxing_Bell"))
						{
                            if(mMute.equals("NO"))
                            {
                                if (mEndWrk)
                                {
                                    speakOut("Workout Completed");
                                }
                                else
                                    {
								    play(mSndEndBell);
							        }
                            }
						}

                        else if (mSoundEnd.equals("Workout_Completed"))
                        {
                            if(mMute.equals("NO"))
                            {
                                if (mEndWrk)
                                {
                                    speakOut("Workout Completed");
                                }
                                else
                                {
                                    speakOut("Workout Completed");
                                }
                            }
                        }

						else if (mSoundEnd.equals("Beep1"))
						{
                            if(mMute.equals("NO"))
                            {
                                if (mEndWrk)
                                {
                                    speakOut("Workout Completed");
                                }
                                else
                                {
                                    play(mSndBeep1);
                                }
                            }
                        }

						else if (mSoundEnd.equals("Beep2"))
						{
                            if(mMute.equals("NO"))
                            {
                                if (mEndWrk)
                                {
                                    speakOut("Workout Completed");
                                }
                                else
                                {
                                    play(mSndBeep2);
                                }
                            }
                        }
                        else if (mSoundEnd.equals("NoSound"))
                        {
                            noSound = 1;
                        }

						else if (mSound.equals("My_Bell") && !mSoundPath.equals("") && (mMute.equals("NO")) )
						{
							speakOut("Workout Completed");
						}
                        else
                            {
                                if(mMute.equals("NO"))
                                {
                                    speakOut("Workout Completed");
                                }

						}

						Log.i(TAG, "release" );
						// Matches the acquire made when the countdown finished.
						mWakeLock.release();

						mState = STOPPED;

						mHandler.sendBroadcasts();

						// Leaving without scheduling another tick makes the handler go idle until
						// the next toggle.
						break;
					}

					// Broadcast before scheduling, so clients see this second's values at once.
					sendBroadcasts();

					// make sure we update at 00 milliseconds of every second
					long futureUpdateTime = secondCounter + 1;

					final Message message = obtainMessage(TICK_MSG);
					// The next tick is aligned to whole seconds from startTime. If a tick runs at
					// T+1003 ms, the next one is still due at T+2000 ms, so delays do not add up.
					long messageTime = startTime + (futureUpdateTime * 1000);
					sendMessageAtTime(message, messageTime);

					break;
				}
				default:
				{
					// Messages other than TICK_MSG get the base Handler behavior.
					super.handleMessage(msg);
				}
			}
		}


		/**
		 * Recomputes progress and sends mTimer to every registered client. The lock stops binder
		 * threads and the looper from nesting beginBroadcast calls, which RemoteCallbackList does
		 * not allow.
		 */
		public void sendBroadcasts()
		{
			synchronized (this)
			{
				calculateProgress();

				// beginBroadcast takes a snapshot of the clients and must be paired with
				// finishBroadcast, even when a callback throws.
				int count = mCallbacks.beginBroadcast();
				for (int i = 0; i < count; i++)
				{
					try
					{
						mCallbacks.getBroadcastItem(i).timeChanged(mTimer);
					}
					catch (RemoteException e)
					{
						// Anything caught here (including DeadObjectException) means the calling process is no longer running
					}
				}
				mCallbacks.finishBroadcast();
			}
		}
	}


  /**
   * Every client gets the same stub, so all of them control one shared timer.
   */
  @Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}


  /**
   * Creates a notification channel, which needs API level 26, then enters the foreground before
   * setting up sounds, speech, the reflection lookups, preferences and the wake lock.
   */
  @TargetApi(Build.VERSION_CODES.O)
  	@Override
	public void onCreate()
	{
		super.onCreate();

      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      String NOTIFICATION_CHANNEL_ID = "62";
      NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "WorkOut Timer", NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(channel);
      Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle("Workout Timer")
            .setContentText("Touch Exit to stop the app")
            .build();
      // Foreground status with this notification keeps the service running while the timer's
      // screen is not shown.
      startForeground(1, notification);

        initSoundSystem();
        // TextToSpeech initializes asynchronously and calls onInit when ready. Until then,
        // speakOut requests may not be spoken.
        tts = new TextToSpeech(this, this);
        initServiceCompat();

        // This preference value is only a starting point; resetTimer replaces the interval with
        // the RoundTimer's roundChirp.
        mRoundChirp = Integer.parseInt(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getString("key_round_chirp", "0"));
		mNextChirp = mRoundChirp;
		mVib = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
									Context.MODE_MULTI_PROCESS).getBoolean("vibrate", false);
        mSound = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getString("key_round_sound", "Boxing_Bell");
        mSoundRest = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getString("key_rest_round_sound", "Boxing_Bell");
			mSoundEnd = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
				Context.MODE_MULTI_PROCESS).getString("key_end_round_sound", "Boxing_Bell");
		mEndRest = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getBoolean("restwarning", false);
		mEndCnt = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getBoolean("restcnt", false);
		mEndWrk = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getBoolean("endvoice", false);
		mSoundPath = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getString("bellpath", "");
		mPrepTime = Integer.parseInt(getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getString("key_prep", "0"));
		// Gives the boxed flag a value so that the switch in resetTimer does not unbox null.
		mPrepTimeFlag = 0;
        mMyTimerFlag = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getBoolean("my_rounds_flag", false);

        PowerManager pm= (PowerManager) getSystemService (POWER_SERVICE);
        // A partial wake lock keeps the CPU, not the screen, running, so ticks continue with the
        // screen off. It is held only from the end of the preparation countdown to the end of the
        // workout, a reset or the service's destruction.
        mWakeLock = pm.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, "myapp:WorkTimer");

		// The countdown runnable subtracts this boxed value, so it needs a value before the first
		// start.
		mPrepSecondsDone = 0;
    }

	/**
	 * When the reflective lookup found startForeground, it calls it with the given id and
	 * notification through the reused argument array and logs any failure. Otherwise it builds an
	 * activity intent and a no-clear notification in place.
	 */
	void startForegroundCompat(int id, Notification notification)
	{
		if (mStartForeground != null )
		{
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			try
			{
				mStartForeground.invoke(this, mStartForegroundArgs);
			}
			catch (InvocationTargetException e)
			{
				// Should not happen.
				Log.e(TAG, "Unable to invoke:" + Log.getStackTraceString(e));
			} catch (IllegalAccessException e)
			{
				// Should not happen.
				Log.e(TAG, "Unable to invoke:" + Log.getStackTraceString(e));
			}
			return;
		}

		// Fall back on the old API.
		Intent intent = new Intent(this, BoxingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent.getActivity(this, 0, intent, 0);

		CharSequence text = "Ticker text";
		Notification notification2 = new Notification(R.drawable.icon, text, System.currentTimeMillis());
		notification2.flags |= Notification.FLAG_NO_CLEAR;

	}

	/**
	 * When the lookup succeeded, it calls stopForeground(true), which also removes the
	 * notification. Otherwise it falls back to stopForeground(false), which keeps the
	 * notification.
	 */
	void stopForegroundCompat(int id)
	{
		// If we have the new stopForeground API, then use it.
		if (mStopForeground != null)
		{
			Log.i(TAG, "Stop0");
			mStopForegroundArgs[0] = true ;
			try
			{

				mStopForeground.invoke(this, mStopForegroundArgs);
			}
			catch (InvocationTargetException e)
			{
				// Should not happen.
				Log.e(TAG, "Unable to invoke:"+ Log.getStackTraceString(e));
			}
			catch (IllegalAccessException e)
			{
				// Should not happen.
				Log.e(TAG, "Unable to invoke:"+ Log.getStackTraceString(e));
			}
			return;
		}
		// Fall back on the old API.
		stopForeground(false);
		Log.i(TAG, "Stop1");
	}

	/**
	 * getMethod searches public methods, including those inherited from Service. If either lookup
	 * fails, both references are set to null, so the compat methods take their fallback paths.
	 */
	private void initServiceCompat()
	{
		try
		{
			mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
			mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
		}
		catch (NoSuchMethodException e)
		{
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
			Log.i(TAG, "E1");
		}
	}
	/**
	 * Shuts down speech first, then detaches clients, drops any pending tick or countdown,
	 * releases the wake lock if a workout was still running, and finally frees the sound pool.
	 */
	@Override
	public void onDestroy()
	{
		if (tts !=null)
		{
			tts.stop();
			tts.shutdown();
		}
		Log.i(TAG, "ONDestroy");
		super.onDestroy();
		// Kill drops every registered client. Removing pending ticks and a running countdown
		// stops the handler from changing state after destruction.
		mCallbacks.kill();
		mHandler.removeCallbacksAndMessages(null);
		if (mWakeLock.isHeld())
			mWakeLock.release();
		mSounds.release();
	}

	/**
	 * Intentionally left empty; all start handling is in onStartCommand.
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// If the system kills the process, the service is recreated, with a null intent.
		return START_STICKY;
	}


	/**
	 * Builds a SoundPool that can play up to 10 streams at once and loads the bundled sounds plus
	 * the custom bell from bellpath. SoundPool loads asynchronously, so a play right after
	 * creation can find a sample not yet ready.
	 */
	private void initSoundSystem()
	{

		mSounds = new SoundPool.Builder()
			.setMaxStreams(10)
			.build();

		mSndRoundBell = mSounds.load(this, R.raw.s1, 0);
		mSndWarning = mSounds.load(this, R.raw.s2, 0);
		mSndRestBell = mSounds.load(this, R.raw.s3, 0);
		mSndEndBell = mSounds.load(this, R.raw.s4, 0);
		mSndChirp = mSounds.load(this, R.raw.s22, 0);
		mSndJustABell = mSounds.load(this, R.raw.s23, 0);
		mSndBeep1 = mSounds.load(this, R.raw.s024, 0);
		mSndBeep2 = mSounds.load(this, R.raw.s025, 0);
		mSoundPath = getSharedPreferences(TimersDataBase.DEFAULT_PREFERENCES,
			Context.MODE_MULTI_PROCESS).getString("bellpath", "");
		mSndMy = mSounds.load(mSoundPath, 0);

	}

		/**
		 * Plays a loaded sample once at full volume on both channels at normal rate, unless muted.
		 * Vibration for 500 ms follows the vibrate preference whether or not sound is muted.
		 */
		private void play(int id)
		{
            if(mMute.equals("NO")) {mSounds.play(id, 1, 1, 0, 0, 1);}
			if (mVib)
			{
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
        }

	/**
	 * QUEUE_FLUSH drops anything still queued, so each cue cuts off the one before. As in play,
	 * vibration ignores mute.
	 */
	private void speakOut(String speaktext)
	{
        if(mMute.equals("NO"))
            tts.speak(speaktext, TextToSpeech.QUEUE_FLUSH, null);
		if (mVib)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
	}

	/**
	 * Switches speech to US English once the engine is ready. A missing or unsupported language,
	 * or a failed start, is only logged, and later speakOut calls are still made.
	 */
	@Override
	public void onInit(int status)
	{

		if (status == TextToSpeech.SUCCESS)
		{

			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED)
			{
				Log.e(TAG, "This Language is not supported");
			}

		}
		else
		{
			Log.e(TAG, "Initilization Failed!");
		}
	}
}
