package com.umeng.b;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update SDK, which can't be had here: it only logs.
 */
public class b {
	/** Sets up the update check. */
	public static void a()
	{
		Log.i("umeng", "update check set up");
	}

	/** Checks for an update. */
	public static void a(Context context)
	{
		Log.i("umeng", "update check for " + context.getPackageName());
	}
}
