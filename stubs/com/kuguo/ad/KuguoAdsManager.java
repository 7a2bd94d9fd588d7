package com.kuguo.ad;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Kuguo ad SDK, which can't be had here: it only keeps which screens asked for
 * push messages. No ads are shown.
 */
public class KuguoAdsManager {
	private static final KuguoAdsManager instance = new KuguoAdsManager();
	/** The screens registered for push messages. */
	public final Set<Context> pushReceivers = new HashSet<Context>();

	public static KuguoAdsManager getInstance()
	{
		return instance;
	}

	public void receivePushMessage(Context context, boolean enabled)
	{
		if(enabled)
		{
			pushReceivers.add(context);
		}
	}

	public void recycle(Context context)
	{
		pushReceivers.remove(context);
	}
}
