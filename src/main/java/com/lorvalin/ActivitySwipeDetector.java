/*
 * Lets a horizontal swipe on a BoxingActivity switch to the next or previous saved timer. onTouch
 * remembers where a touch went down and, when it lifts, turns the travel into a swipe direction. A
 * horizontal swipe looks up the stored current timer id in the database's id list, picks its
 * neighbour (wrapping at either end), writes that id back to the TIMER_ID preference and restarts
 * BoxingActivity with TIMER_RESET. Nothing changes while the activity reports its service as
 * running.
 */
package com.lorvalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

// Swipe detector for Activities
public class ActivitySwipeDetector implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private Activity activity;
    /**
     * Travel must be strictly greater than 100 (in the event's pixel coordinates), so a move of
     * exactly 100 is not a swipe.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Down coordinates are set on ACTION_DOWN and read again on the matching ACTION_UP.
     */
    private float downX, downY, upX, upY;

    public ActivitySwipeDetector(Activity activity){
        this.activity = activity;
    }

    /**
     * Advances to the id after the stored one. Example: ids [3, 5, 9] with stored 5 gives 9;
     * stored 9 or an id not in the list gives 3.
     */
    public void onRightToLeftSwipe(){
        if (!((BoxingActivity) activity).isServiceRunning()){
            SharedPreferences prefs = activity.getSharedPreferences(
                    BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
            // Falls back to id 1 when nothing is stored; the long is narrowed to int so it can be
            // compared with the Integer list.
            Integer timerId = (int) prefs.getLong(BoxingActivity.TIMER_ID, 1L);
            List<Integer> ids = ((BoxingApplication) activity.getApplication()).mHelperDB.queryID();
            boolean found = false;

            if (!ids.isEmpty()) {
                // Move to the next timer, wrapping around to the first one
                for (int index = 0; index < ids.size(); index++) {
                    // equals compares the boxed values (== could compare references). The bound
                    // check keeps the last element from matching, so it falls through to the wrap
                    // below.
                    if (ids.get(index).equals(timerId) && index + 1 < ids.size()) {
                        timerId = ids.get(index + 1);
                        found = true;
                        break;
                    }
                }
                long id = found ? timerId : ids.get(0);

                Intent i = new Intent(activity, BoxingActivity.class);
                i.putExtra(BoxingActivity.TIMER_RESET, true);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(BoxingActivity.TIMER_ID, id);
                // commit writes synchronously, so the new id is saved before the restarted
                // activity starts.
                editor.commit();
                BoxingActivity.mExit = true;
                activity.startActivity(i);
            }
        }
    }

    /**
     * Steps back to the id before the stored one. Example: ids [3, 5, 9] with stored 5 gives 3;
     * stored 3 or an unknown id gives 9.
     */
    public void onLeftToRightSwipe(){
        if (!((BoxingActivity) activity).isServiceRunning()){
            SharedPreferences prefs = activity.getSharedPreferences(
                    BoxingActivity.TIMER_PREFERENCES, Context.MODE_PRIVATE);
            Integer timerId = (int) prefs.getLong(BoxingActivity.TIMER_ID, 1L);
            List<Integer> ids = ((BoxingApplication) activity.getApplication()).mHelperDB.queryID();
            boolean found = false;

            if (!ids.isEmpty()) {
                // Move to the previous timer, wrapping around to the last one
                for (int index = ids.size() - 1; index > 0; index--) {
                    if (ids.get(index).equals(timerId)) {
                        timerId = ids.get(index - 1);
                        found = true;
                        break;
                    }
                }
                long id = found ? timerId : ids.get(ids.size() - 1);

                Intent i = new Intent(activity, BoxingActivity.class);
                i.putExtra(BoxingActivity.TIMER_RESET, true);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putLong(BoxingActivity.TIMER_ID, id);
                editor.commit();
                BoxingActivity.mExit = true;
                activity.startActivity(i);
            }
        }
    }

    public void onTopToBottomSwipe(){

    }

    public void onBottomToTopSwipe(){

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP are handled; every other action returns false at once.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            default:
                return false;
        }

        // On ACTION_DOWN the up point equals the down point, so both deltas are 0 and the event is
        // not consumed, which lets the later UP arrive.
        upX = event.getX();
        upY = event.getY();

        // Deltas are start minus end: a positive deltaX means the finger moved left (right to
        // left), a negative one means it moved right.
        float deltaX = downX - upX;
        float deltaY = downY - upY;

        // swipe horizontal?
        if(Math.abs(deltaX) > MIN_DISTANCE){
            // left or right
            if(deltaX < 0) { this.onLeftToRightSwipe(); return true; }
            if(deltaX > 0) { this.onRightToLeftSwipe(); return true; }

            // swipe vertical?
            if(Math.abs(deltaY) > MIN_DISTANCE){
                // top or down
                if(deltaY < 0) { this.onTopToBottomSwipe(); return true; }
                if(deltaY > 0) { this.onBottomToTopSwipe(); return true; }
            }
        }

        return false; // We don't consume the event
    }

}
