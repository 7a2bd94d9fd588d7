package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which can't be had here: it only logs.
 */
public class a {
	/** A screen pauses. */
	public static void a(Context context)
	{
		Log.i("umeng", "pause " + context.getClass().getSimpleName());
	}

	/** A screen resumes. */
	public static void b(Context context)
	{
		Log.i("umeng", "resume " + context.getClass().getSimpleName());
	}

	/** The app starts. */
	public static void c(Context context)
	{
		Log.i("umeng", "start " + context.getPackageName());
	}
}
