package com.lorvalin;

import android.app.Application;

public class BoxingApplication extends Application {

	/**
	 * Our database adapter to read/write updates.
	 */
	TimersDataBase mHelperDB;

	@Override
	public void onCreate() {
	    super.onCreate();

	    // One helper per process, shared by every activity through getApplication().
	    mHelperDB = new TimersDataBase(this);
	}
}
