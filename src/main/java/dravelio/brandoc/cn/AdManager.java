package dravelio.brandoc.cn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's ad switches, kept in DravelioSetting. Each is on unless switched off there.
 */
public class AdManager {
	private static final String PUSH = "AdPush", APPS_MENU = "AdAppsMenu";

	/**
	 * Nothing to set up: each switch is read from DravelioSetting when it is asked for.
	 */
	public static void init(Context context)
	{
	}

	public static boolean isPushEnabled(Context context)
	{
		return settings(context).getBoolean(PUSH, true);
	}

	public static boolean isAppsMenuEnabled(Context context)
	{
		return settings(context).getBoolean(APPS_MENU, true);
	}

	private static SharedPreferences settings(Context context)
	{
		return context.getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);
	}
}
