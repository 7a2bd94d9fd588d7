/*
 * Shows one of two HTML info pages, picked by the MenuId extra: the game help text or the about
 * text, each with a matching bar title. onCreate builds both messages and picks one. It renders
 * that one with clickable links, wires the bottom bar button to close the screen, and loads four
 * image backgrounds. A second button, shown only when the DravelioSoftKey preference equals 1,
 * tries two system settings screens in turn and falls back to a dialog asking the user to turn the
 * setting on by hand.
 */
package dravelio.LinkAngryBirds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import dravelio.brandoc.cn.AppUtils;

public class DravelioInfo extends Activity {
	/**
	 * Indexed by the reduced menu id from onCreate: 0 is the help text and 1 the about text. It is
	 * rebuilt on every onCreate.
	 */
	private StringBuffer[] infoTexts;
	/**
	 * Same order as infoTexts, so one index selects both the title and its body text.
	 */
	private String[] tabTitles = { "帮助介绍", "关于作者" };
	private Button actionButton;
	/**
	 * Wraps the bitmap that AppUtils.loadBitmap returns for the name at imageIndex in
	 * AppUtils.imageNames; the index must lie within that array.
	 */
	private Drawable loadDrawable(int imageIndex)
	{
		return new BitmapDrawable(AppUtils.loadBitmap(this, "package", AppUtils.imageNames[imageIndex]));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.dravelio_info);
		
		// The same version string goes into both pages, so they always show the same version.
		String version = AppUtils.getVersionName(this);
		StringBuffer aboutMessage = new StringBuffer()
				.append("名称：").append(getString(R.string.app_name))
				.append("<br>版本：V").append(version)
				.append("<br>作者：张三")
				.append("<br>团队：examplelab(示例实验室)")
				.append("<br>  Q Q ：10000001") 
				.append("<br>官网：<font color=#0088ff><a href=\"http://www.studio.example/apk.php\">www.studio.example/apk.php</a></font> ")
				.append("<br>邮箱：10000001@mail.example").append("<br>新浪微博：http://weibo.example/studio")
				.append("<br>腾讯微博：http://t.qq.example/studio").append("<br>网易微博：http://t.163.example/studio");				
				
		StringBuffer gameMessage = new StringBuffer().append("【游戏名称】").append(getString(R.string.app_name))
				.append("<br>【游戏版本】 V").append(version)
				.append("<br>【游戏简介】<br>以愤怒的小鸟为主题的一款连连看游戏。游戏融入了愤怒的小鸟各种可爱的图形元素和声音效果，加上经典耐玩的连连看游戏，这超好玩梦幻般的组合怎能忍着不玩呢！！其规则是只要将两个相同的图片用三根以内的直线连在一起就可以消除。")
				.append("<BR>本游戏为玩家提供了六十个关卡，")
				.append("游戏开始只为玩家开放了第一关，")
				.append("玩家必须过关后才能激活下一关，")
				.append("随着关卡的增加难度也不断增加。<BR>")
				.append("【游戏积分】<BR>")
				.append("玩家闯关时会有积分功能，")
				.append("玩家每消除一组图片可得5分，")
				.append("持续过关积分会被累计，")
				.append("玩家玩游戏过程中创下的最高积分会被记录下来，")
				.append("可以在主菜单的最高积分选项中查看。<BR>")
				.append("【游戏道具】<BR>")
				.append("游戏中为玩家提供了重排、消除和补时三种道具。<BR>")
				.append("游戏还提供了背景音乐、游戏音效和震动效果，")
				.append("玩家可以在“设置”里或者通过游戏中声音道具选择是否开启。 ");
		// This order defines the menu id meaning and must match tabTitles: swapping entries would
		// pair the help title with the about text.
		infoTexts = new StringBuffer[] { gameMessage, aboutMessage};

		Intent intent = getIntent();
		// A missing extra defaults to 1, which opens the about page.
		int menuId = intent.getIntExtra("MenuId", 1);
		// The more-apps layout is made visible only for the help page; on the about page it keeps
		// the visibility set in the layout.
		if (menuId == 0) {
			findViewById(R.id.layoutMoreApp).setVisibility(View.VISIBLE);
		}
		// Reduces any id into range, e.g. MenuId 3 gives 3 % 2 = 1, the about page; both arrays
		// have length 2, so tabId equals menuId.
		menuId = menuId % infoTexts.length;
		int tabId = menuId % tabTitles.length;
		TextView tabTextView = this.findViewById(R.id.actionBar_Title);
		tabTextView.setText(tabTitles[tabId]);
		
		TextView infoTextView = this.findViewById(R.id.dravelio_info);
		infoTextView.setText(Html.fromHtml(infoTexts[menuId].toString()));
		// Without LinkMovementMethod the anchor from Html.fromHtml would show as text but not
		// respond to taps.
		infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
		actionButton = findViewById(R.id.actionBar_BottomButton);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this activity returns to whichever screen started it.
				DravelioInfo.this.finish();
			}
		});
		
		SharedPreferences settings = getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);				
		// The button stays at its layout visibility unless the stored flag is exactly 1; a missing
		// key reads as 0.
		if(settings.getInt("DravelioSoftKey", 0)==1)
		{
			findViewById(R.id.btnSoftKey).setVisibility(View.VISIBLE);
		}
		// The listener is attached whether or not the button is visible.
		findViewById(R.id.btnSoftKey).setOnClickListener(softKeyListener);
		
		ImageView btn_moreapp_image = findViewById(R.id.imageBtnMoreApp);
		ImageView btn_jiwei_image = findViewById(R.id.imageBtnJiWei);
		ImageView btn_youju_image = findViewById(R.id.imageBtnYouJu);
		ImageView btn_m139_image = findViewById(R.id.imageBtnM139);
		// Image indices 5 to 8 fill the four image views in a fixed order.
		btn_moreapp_image.setBackgroundDrawable(loadDrawable(5));
		btn_jiwei_image.setBackgroundDrawable(loadDrawable(6));
		btn_youju_image.setBackgroundDrawable(loadDrawable(7));
		btn_m139_image.setBackgroundDrawable(loadDrawable(8));
	}	
	public View.OnClickListener softKeyListener = new View.OnClickListener()
    {
        @SuppressWarnings("deprecation")
        public void onClick(View s)
        {
        	String packageName = "com.android.settings";
        	String settingsClassName = "com.android.settings.Settings";
        	String hwSettingsClassName = "com.android.settings.HWSettings";
        	Intent startIntent = new Intent();
        	// REORDER_TO_FRONT brings an existing settings activity forward instead of stacking a
        	// new one.
        	startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        	try
        	{
        		// First tries the standard settings component; any exception, such as the activity
        		// not being found, moves on to the next attempt.
        		startIntent.setComponent(new ComponentName(packageName, settingsClassName));
        		startActivity(startIntent);
        	}
        	catch(Exception e1)
        	{
        		e1.printStackTrace();
        		try
        		{
        			// Reuses the same intent and flags, changing only the target class.
        			startIntent.setComponent(new ComponentName(packageName, hwSettingsClassName));
            		startActivity(startIntent);
        		}
        		catch(Exception e2)
        		{
        			e2.printStackTrace();
        			// Reached only when both components fail to start; the dialog gives manual
        			// instructions instead.
        			AlertDialog.Builder cue = new AlertDialog.Builder(DravelioInfo.this);
            		cue.setMessage("请在手机设置里手动开启"); 
            		cue.show(); 
            		e2.printStackTrace();
        		}
        	}
    		
        }
    };
}
