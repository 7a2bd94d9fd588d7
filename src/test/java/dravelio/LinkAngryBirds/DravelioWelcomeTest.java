/*
 * Robolectric tests that start the welcome screen from the launcher intent and drive its buttons,
 * dialogs and options menu, plus the info, sample-app and soft-key screens. All tests share the
 * DravelioSetting preferences, and a test that needs a switch writes it before launching. launch()
 * builds the screen from the launcher intent, idle() runs work posted to the main looper so a
 * dialog or click handler has taken effect before an assertion, and dialogView() reads views from
 * the newest dialog.
 */
package dravelio.LinkAngryBirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kuguo.ad.KuguoAdsManager;
import com.umeng.fb.a_2;
import com.umeng.fb.b_2;

import dravelio.brandoc.cn.DravelioApk;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app from its launcher entry, as README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class DravelioWelcomeTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The file the app reads; commit() writes at once, so a screen built afterwards sees the
	 * value.
	 */
	private final SharedPreferences settings = app.getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);

	private ActivityController<DravelioWelcome> launch()
	{
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry no longer resolves to DravelioWelcome.
		assertEquals(DravelioWelcome.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DravelioWelcome.class, intent);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View dialogView(int id)
	{
		return ShadowDialog.getLatestDialog().getWindow().findViewById(id);
	}

	@Test
	public void startOpensTheMenuWithAdsAndFeedback()
	{
		// Only create() runs first, so the welcome view's animation is checked before the screen
		// starts and resumes.
		ActivityController<DravelioWelcome> controller = launch().create();
		DravelioWelcome welcome = controller.get();
		assertNotNull(welcome.findViewById(R.id.dravelio_welcome).getAnimation());
		controller.start().resume().visible();
		for(int id : new int[]{R.id.startgame, R.id.soundsetting, R.id.viewscore, R.id.exitgame})
		{
			assertNotNull(((BitmapDrawable)welcome.findViewById(id).getBackground()).getBitmap());
		}
		// Creating the welcome screen must have set the feedback reply notice to a_2.AlertDialog.
		assertEquals(a_2.AlertDialog, b_2.replyNotice);
		assertTrue(KuguoAdsManager.getInstance().pushReceivers.contains(welcome));
		welcome.findViewById(R.id.startgame).performClick();
		assertEquals(DravelioLevel.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		controller.destroy();
		// destroy() must unregister the screen from push messages.
		assertFalse(KuguoAdsManager.getInstance().pushReceivers.contains(welcome));
	}

	@Test
	public void adSwitchesTurnPushAndSampleAppsOff()
	{
		// Both switches are off before launch, so push registration and the sample-apps item are
		// skipped during creation.
		settings.edit().putBoolean("AdPush", false).putBoolean("AdAppsMenu", false).commit();
		DravelioWelcome welcome = launch().setup().get();
		assertFalse(KuguoAdsManager.getInstance().pushReceivers.contains(welcome));
		RoboMenu menu = new RoboMenu(welcome);
		welcome.onCreateOptionsMenu(menu);
		// Menu.FIRST + 2 is the sample-apps item, as the menu test below shows.
		assertNull(menu.findItem(Menu.FIRST + 2));
	}

	@Test
	public void soundSettingsShowStoredChoicesAndSaveOnOk()
	{
		DravelioWelcome welcome = launch().setup().get();
		welcome.findViewById(R.id.soundsetting).performClick();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With nothing stored only item 2 starts checked, since vibration is the only setting on
		// by default.
		for(int i=0;i<3;i++) assertEquals(i == 2, dialog.getListView().isItemChecked(i));
		shadowOf(dialog.getListView()).performItemClick(1);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancel drops the toggle of item 1: nothing is written, not even false.
		assertFalse(settings.contains("bgMusic"));

		welcome.findViewById(R.id.soundsetting).performClick();
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog reopens from stored values, so the cancelled toggle is gone; only item 0 is
		// ticked here.
		shadowOf(dialog.getListView()).performItemClick(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// OK writes all three keys: item 0 sound now on, item 1 background music still off, item 2
		// vibration still on.
		assertTrue(settings.getBoolean("gameMusic", false));
		assertFalse(settings.getBoolean("bgMusic", true));
		assertTrue(settings.getBoolean("gameShock", false));
	}

	@Test
	public void highScoreDialogShowsZeroAndCloses()
	{
		DravelioWelcome welcome = launch().setup().get();
		welcome.findViewById(R.id.viewscore).performClick();
		// No score is stored, so it reads zero; only the start is compared because the text goes
		// on.
		assertTrue(((TextView)dialogView(R.id.dialog_content)).getText().toString().startsWith("最高积分：0分"));
		dialogView(R.id.btn_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void exitAsksThenEndsTheApp()
	{
		DravelioWelcome welcome = launch().setup().get();
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("要退出『连连看』吗？", ((TextView)dialogView(R.id.dialog_content)).getText().toString());
		dialogView(R.id.btn_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Cancel only closes the dialog; the screen keeps running.
		assertFalse(welcome.isFinishing());

		welcome.findViewById(R.id.exitgame).performClick();
		// Turns System.exit into a SecurityException so the test JVM survives and the status can
		// be checked; the empty checkPermission lets every other check pass, including removing
		// this manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {}
			@Override
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try
		{
			// OK must call System.exit(0); fail() is reached only if it returned instead.
			dialogView(R.id.btn_ok).performClick();
			fail("System.exit was not called");
		}
		catch(SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			// Removed in finally so later tests run without it even when an assertion fails.
			System.setSecurityManager(null);
		}
		// finish() must run before System.exit, since nothing after the intercepted exit call ran.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void optionsMenusOfBothScreensOpenInfoSampleAppsAndShare()
	{
		// The welcome screen and the level grid must build the same five-item menu.
		for(Activity screen : new Activity[]{launch().setup().get(), Robolectric.buildActivity(DravelioLevel.class).setup().get()})
		{
			RoboMenu menu = new RoboMenu(screen);
			screen.onCreateOptionsMenu(menu);
			assertEquals(5, menu.size());
			for(int item=0;item<2;item++)
			{
				shadowOf(screen).clickMenuItem(Menu.FIRST + item);
				Intent intent = shadowOf(screen).getNextStartedActivity();
				assertEquals(DravelioInfo.class.getName(), intent.getComponent().getClassName());
				// Items 0 and 1 open DravelioInfo with MenuId set to the item's offset from
				// Menu.FIRST.
				assertEquals(item, intent.getIntExtra("MenuId", -1));
			}
			shadowOf(screen).clickMenuItem(Menu.FIRST + 2);
			assertEquals(DravelioApk.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			shadowOf(screen).clickMenuItem(Menu.FIRST + 3);
			// The share item starts a chooser; the text is read from the send intent it wraps in
			// EXTRA_INTENT.
			Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("非常好玩的『连连看』软件"));
		}
	}

	@Test
	public void sampleAppsOpenTheirPages()
	{
		DravelioApk apk = Robolectric.buildActivity(DravelioApk.class).setup().get();
		assertEquals(2, apk.getListView().getCount());
		// Row 1 of the two rows must view the second apk_links entry.
		shadowOf(apk.getListView()).performItemClick(1);
		Intent intent = shadowOf(apk).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.studio.example/apk.php", intent.getDataString());
	}

	@Test
	public void feedbackKeepsOnlyNonEmptyMessages()
	{
		DravelioWelcome welcome = launch().setup().get();
		// Sent feedback is stored in these preferences, so an empty file means nothing was sent.
		SharedPreferences server = app.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
		shadowOf(welcome).clickMenuItem(Menu.FIRST + 4);
		// Sending with nothing typed shows a toast and stores nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getAll().isEmpty());

		shadowOf(welcome).clickMenuItem(Menu.FIRST + 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText("很好玩");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Messages are keyed by the count already stored, so this first one goes under message0.
		assertTrue(server.getAll().containsValue("很好玩"));
	}

	@Test
	public void infoPagesShowTheirTextAndClose()
	{
		for(int menuId=0;menuId<2;menuId++)
		{
			Intent intent = new Intent(app, DravelioInfo.class).putExtra("MenuId", menuId);
			DravelioInfo info = Robolectric.buildActivity(DravelioInfo.class, intent).setup().get();
			assertEquals(menuId == 0 ? "帮助介绍" : "关于作者", ((TextView)info.findViewById(R.id.actionBar_Title)).getText().toString());
			TextView text = info.findViewById(R.id.dravelio_info);
			assertTrue(text.getText().toString().contains("V1.0"));
			// The more-apps row shows on the help page only.
			assertEquals(menuId == 0 ? View.VISIBLE : View.GONE, info.findViewById(R.id.layoutMoreApp).getVisibility());
			assertNotNull(((BitmapDrawable)info.findViewById(R.id.imageBtnM139).getBackground()).getBitmap());
			if(menuId == 1)
			{
				URLSpan link = ((Spanned)text.getText()).getSpans(0, text.length(), URLSpan.class)[0];
				// The about text carries a link span; clicking it must view the same address as
				// the second sample app.
				link.onClick(text);
				assertEquals("http://www.studio.example/apk.php", shadowOf(info).getNextStartedActivity().getDataString());
			}
			info.findViewById(R.id.actionBar_BottomButton).performClick();
			assertTrue(info.isFinishing());
		}
	}

	@Test
	public void softKeyOpensSettingsElseAsksByHand()
	{
		// A stored DravelioSoftKey of 1 makes the soft-key button visible.
		settings.edit().putInt("DravelioSoftKey", 1).commit();
		DravelioInfo info = Robolectric.buildActivity(DravelioInfo.class).setup().get();
		View softKey = info.findViewById(R.id.btnSoftKey);
		assertEquals(View.VISIBLE, softKey.getVisibility());
		// With activity checking on, an intent no activity resolves fails to start, so with no
		// settings screen nothing starts and a dialog asks the user to act by hand.
		shadowOf(app).checkActivities(true);
		softKey.performClick();
		assertNull(shadowOf(info).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// HWSettings is added and opened first; once the plain Settings is added too, it is the
		// one opened, so it wins when both resolve.
		for(String settingsClass : new String[]{"com.android.settings.HWSettings", "com.android.settings.Settings"})
		{
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", settingsClass));
			softKey.performClick();
			assertEquals(settingsClass, shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
