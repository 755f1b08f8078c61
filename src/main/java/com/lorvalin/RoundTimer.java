/*
 * Holds the settings of one round timer in public fields and lets Android copy them between
 * components through the Parcelable contract. The string constants name the columns of a timer
 * table, and implementing BaseColumns adds the _ID and _COUNT column names alongside them.
 * writeToParcel and the private Parcel constructor work as a pair: the constructor must read every
 * value in the same order and type that the writer emits. The CREATOR field is how the framework
 * runs that constructor.
 */
package com.lorvalin;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class RoundTimer implements Parcelable, BaseColumns {
	
	// Timer table's fields
	public static final String TIMER_NAME = "timer_name";
	public static final String ROUNDS_NUMBER = "timer_rounds_number";
	public static final String ROUND_TIME = "timer_round_time";
	public static final String REST_TIME = "timer_rest_time";
	public static final String ROUND_WARNING = "timer_round_warning";
	public static final String REMOVED = "timer_can_be_removed";
	
	public String name;
	public int roundsNumber;
	public long roundTime;
	public long restTime;
	public long roundWarning;
	public boolean removed;
	
	public String timertype;
	public long roundChirp;

	public int prep_time;
	
	
	  public Boolean mMutecheck;
	  

	
	public int large_clock;
	public String bell;
	public String text_bell;
	public int vibrate;
	public String sound_path;
	
	public int end10s;
	public int end321;
	
	 public long roundTime1;
	 public long roundTime2;
	 public long roundTime3;
	 public long roundTime4;
	 public long roundTime5;
	 public long roundTime6;
	 public long roundTime7;
	 public long roundTime8;
	 public long roundTime9;
	 public long roundTime10;
	 public long roundTime11;
	 public long roundTime12;
	 
	 public int mytime_flag;
	 
	 public long restTime1;
	 public long restTime2;
	 public long restTime3;
	 public long restTime4;
	 public long restTime5;
	 public long restTime6;
	 public long restTime7;
	 public long restTime8;
	 public long restTime9;
	 public long restTime10;
	 public long restTime11;
	 public long restTime12;
	 
	 public int myrest_flag;
	 
	
	
	
	
	/**
	 * A new timer starts with removed set to true, and every other field keeps its Java default of
	 * null or zero until the caller fills it in.
	 */
	public RoundTimer() {
		removed = true;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(roundsNumber);
		dest.writeLong(roundTime);
		dest.writeLong(restTime);
		dest.writeLong(roundWarning);
		// The boolean is stored as one byte: 1 for true and 0 for false.
		dest.writeByte((byte) (removed ? 1 : 0));
		
		dest.writeString(timertype);
		dest.writeLong(roundChirp);
		dest.writeInt(prep_time);
		dest.writeInt(large_clock);
		dest.writeString(bell);
		dest.writeString(text_bell);
		dest.writeInt(vibrate);
		dest.writeString(sound_path);
		dest.writeInt(end10s);
		dest.writeInt(end321);
		 
		dest.writeLong(roundTime1);
		dest.writeLong(roundTime2);
		dest.writeLong(roundTime3);
		dest.writeLong(roundTime4);
		dest.writeLong(roundTime5);
		dest.writeLong(roundTime6);
		dest.writeLong(roundTime7);
		dest.writeLong(roundTime8);
		dest.writeLong(roundTime9);
		dest.writeLong(roundTime10);
		dest.writeLong(roundTime11);
		dest.writeLong(roundTime12);
		dest.writeInt(mytime_flag);
		
		dest.writeLong(restTime1);
		dest.writeLong(restTime2);
		dest.writeLong(restTime3);
		dest.writeLong(restTime4);
		dest.writeLong(restTime5);
		dest.writeLong(restTime6);
		dest.writeLong(restTime7);
		dest.writeLong(restTime8);
		dest.writeLong(restTime9);
		dest.writeLong(restTime10);
		dest.writeLong(restTime11);
		dest.writeLong(restTime12);
		 
		dest.writeInt(myrest_flag);
	}
	
	/**
	 * Reads values back in writeToParcel's exact order and types. For example, reading a long
	 * where an int was written would misalign every field after it.
	 */
	private RoundTimer(Parcel in) {
		name = in.readString();
		roundsNumber = in.readInt();
		roundTime = in.readLong();
		restTime = in.readLong();
		roundWarning = in.readLong();
		// Any byte other than 1 reads back as false.
		removed = in.readByte() == (byte) 1;
		
		timertype = in.readString();
		roundChirp = in.readLong();
		prep_time = in.readInt();
		large_clock = in.readInt();
		bell = in.readString();
		text_bell = in.readString();
		vibrate = in.readInt();
		sound_path = in.readString();
		end10s = in.readInt();
		end321 = in.readInt();
		
		 roundTime1 = in.readLong();
		 roundTime2 = in.readLong();
		 roundTime3 = in.readLong();
		 roundTime4 = in.readLong();
		 roundTime5 = in.readLong();
		 roundTime6 = in.readLong();
		 roundTime7 = in.readLong();
		 roundTime8 = in.readLong();
		 roundTime9 = in.readLong();
		 roundTime10 = in.readLong();
		 roundTime11 = in.readLong();
		 roundTime12 = in.readLong();
	
		 mytime_flag = in.readInt();
		 
		 restTime1 = in.readLong();
		 restTime2= in.readLong();
		 restTime3 = in.readLong();
		 restTime4 = in.readLong();
		 restTime5 = in.readLong();
		 restTime6 = in.readLong();
		 restTime7 = in.readLong();
		 restTime8 = in.readLong();
		 restTime9 = in.readLong();
		 restTime10 = in.readLong();
		 restTime11 = in.readLong();
		 restTime12 = in.readLong();
	
		 myrest_flag = in.readInt();
		 
	}
	
	/**
	 * The framework finds this public static field by name to recreate instances. newArray returns
	 * an array whose slots are all null.
	 */
	public static final Parcelable.Creator<RoundTimer> CREATOR = new Parcelable.Creator<RoundTimer>() {
		public RoundTimer createFromParcel(Parcel in) {
			return new RoundTimer(in);
		}
		
		public RoundTimer[] newArray(int size) {
			return new RoundTimer[size];
		}
	};
	
	
	
	
}
