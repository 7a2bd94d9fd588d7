package com.umeng.fb;

/**
 * Stand-in for the Umeng feedback SDK's kinds of reply notice.
 */
public enum a_2 {
	AlertDialog
}
