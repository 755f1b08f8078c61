/*
 * A Parcelable snapshot of what a timer display shows: the time, the text colour, the round, the
 * round indicator and progress values. writeToParcel writes the fields in a fixed order, and both
 * the private constructor and readFromParcel read them back in that same order, so adding or
 * moving a field means changing all three together. CREATOR builds new instances from a parcel.
 */
package com.lorvalin;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayedTimer implements Parcelable {
    // Constants for displaying timer colors
    public static final int
            COLOR_BLUE = 0x772E349B,
            COLOR_GREEN = 0x77176117,
            COLOR_YELLOW = 0xFFAAAA00,
            COLOR_RED = 0xFFFF0000,
            COLOR_BLACK = 0xFF000000;

    // Constants for displaying a round indicator.
    public static final int
            BCOLOR_R0 = R.drawable.rounditb,
            BCOLOR_R1 = R.drawable.rounditb2;

    public int type_id;
    public long time;       // Time to display
    public String timertype;
    public int color;       // color of the timer text
    public int round;       // id of a round, which the timer is representing
    public int spbutton_id;
    public int bColor;      // color of the round indicator
    public int tColor;
    public int currentRoundProgress; // Current round's progress
    public int totalWorkoutProgress; // Total workout's progress

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (long, four ints, string, four ints) must match the reads at both read sites
        // below.
        dest.writeLong(time);
        dest.writeInt(color);
        dest.writeInt(round);
        dest.writeInt(spbutton_id);
        dest.writeInt(type_id);
        dest.writeString(timertype);
        dest.writeInt(bColor);
        dest.writeInt(tColor);
        dest.writeInt(currentRoundProgress);
        dest.writeInt(totalWorkoutProgress);
    }

    public DisplayedTimer() {
        // Do nothing.
    }

    private DisplayedTimer(Parcel in) {
        time = in.readLong();
        color = in.readInt();
        round = in.readInt();
        spbutton_id = in.readInt();
        type_id = in.readInt();
        timertype = in.readString();
        bColor = in.readInt();
        tColor = in.readInt();
        currentRoundProgress = in.readInt();
        totalWorkoutProgress = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Refills an existing object in place; the IPC proxy uses this to copy values returned in a
     * reply back into the caller's instance.
     */
    public void readFromParcel(Parcel in) {
        time = in.readLong();
        color = in.readInt();
        round = in.readInt();
        spbutton_id = in.readInt();
        type_id = in.readInt();
        timertype = in.readString();
        bColor = in.readInt();
        tColor = in.readInt();
        currentRoundProgress = in.readInt();
        totalWorkoutProgress = in.readInt();
    }

    public static final Parcelable.Creator<DisplayedTimer> CREATOR
            = new Parcelable.Creator<DisplayedTimer>() {
        public DisplayedTimer createFromParcel(Parcel in) {
            return new DisplayedTimer(in);
        }

        // Required by Parcelable.Creator so that typed arrays can be unmarshalled.
        public DisplayedTimer[] newArray(int size) {
            return new DisplayedTimer[size];
        }
    };
}
