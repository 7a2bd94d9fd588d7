/*
 * Main menu screen. Four image buttons start level select, edit the sound and vibration
 * preferences, show the best score, or ask to exit. onCreate also sets up the ad and feedback
 * libraries inside a single try block, so a failure there is only printed and the buttons still
 * work. The sound and score dialogs read the DravelioSetting preferences that the other screens
 * use. The Back key and the exit button share one confirmation dialog, and confirming it ends the
 * process. Its options menu has the same items and handling as the level screen's menu.
 */
package dravelio.LinkAngryBirds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kuguo.ad.KuguoAdsManager;
import com.umeng.fb.a_2;
import com.umeng.fb.b_2;

import dravelio.brandoc.cn.AdManager;
import dravelio.brandoc.cn.AppUtils;
import dravelio.brandoc.cn.DravelioApk;

public class DravelioWelcome extends Activity implements View.OnClickListener {
    private ImageButton playButton, soundButton, scoreButton, exitButton;
    /**
     * Assigned just before the sound dialog is shown and read by that dialog's OK handler.
     */
    ListView soundListView;
    /**
     * The order must match the three preference keys gameMusic, bgMusic and gameShock that the OK
     * handler writes by index.
     */
    String [] soundEffectNames = {"游戏音效","背景音效","震动效果"};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The keep-screen-on flag is set before the content view is created.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dravelio_welcome);
		playButton = findViewById(R.id.startgame);
		soundButton = findViewById(R.id.soundsetting);
		scoreButton = findViewById(R.id.viewscore);
		exitButton = findViewById(R.id.exitgame);
		
		// Image indices 10, 1, 2 and 3 go to play, sound, score and exit, in that order.
		playButton.setBackgroundDrawable(loadDrawable(10));
		soundButton.setBackgroundDrawable(loadDrawable(1));
		scoreButton.setBackgroundDrawable(loadDrawable(2));
		exitButton.setBackgroundDrawable(loadDrawable(3));
		
		// All four buttons share this activity's onClick, which dispatches on the view id.
		playButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		scoreButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.welcome_animation);
		findViewById(R.id.dravelio_welcome).startAnimation(animation);
		
		
    	// After the first exception, the remaining setup calls in this block are skipped, and the
    	// activity keeps running.
    	try
    	{
	        AdManager.init(this);
	        // Push messages are requested only when AdManager reports push as enabled for this
	        // context.
	        if(AdManager.isPushEnabled(this))
			{
				KuguoAdsManager.getInstance().receivePushMessage(this, true);
			}
	        
	        //意见反馈
	        b_2.a(this,a_2.AlertDialog);
	        
			com.umeng.b.b.a();
	        com.umeng.b.b.a(this);
			
	        com.umeng.a.a.c(this);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}

	}
	
	private Drawable loadDrawable(int imageIndex)
	{
		return new BitmapDrawable(AppUtils.loadBitmap(this, "package", AppUtils.imageNames[imageIndex]));
	}	
	public void onClick(View v)
	{
		if(v.getId() == R.id.startgame)
		{
			Intent intent = new Intent(this,DravelioLevel.class);
			// CLEAR_TOP reuses an existing level screen in the task instead of stacking another
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else if(v.getId() == R.id.soundsetting)
		{
			SharedPreferences settings = getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);		
			// The defaults are music off, background music off and vibration on; they set the
			// initial checkmarks.
			boolean gameMusic = settings.getBoolean("gameMusic",false);
			boolean bgMusic = settings.getBoolean("bgMusic",false);
			boolean gameShock = settings.getBoolean("gameShock",true);
			boolean []soundEffectEnables = {gameMusic,bgMusic,gameShock};
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			AlertDialog alertDialog = dialog.setTitle("声音震动设置").setMultiChoiceItems(soundEffectNames, soundEffectEnables, new DialogInterface.OnMultiChoiceClickListener(){
				// Toggles are not stored here; the preferences change only when OK is pressed, so
				// Cancel or dismissing the dialog keeps the old values.
				@Override
				public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
					
				}
				
			}).setPositiveButton("确定",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// the checked states are read back from the dialog's list
					SparseBooleanArray choiceList = soundListView.getCheckedItemPositions();
					// One slot per option, so indices 0 to 2 line up with the keys written below.
					boolean [] didSelected= new boolean[soundEffectNames.length];
					
					for(int i=0;i<didSelected.length;i++)
					{
						// SparseBooleanArray.get returns false for a position it holds no entry
						// for, so an option that was never checked is saved as off.
						didSelected[i]=choiceList.get(i);
					}
					Editor editor = settings.edit();
					
					editor.putBoolean("gameMusic", didSelected[0]);
					editor.putBoolean("bgMusic", didSelected[1]);
					editor.putBoolean("gameShock", didSelected[2]);
					// All three keys are written on every OK, even if nothing changed.
					editor.commit();
				}				
			}).setNegativeButton("取消", null).create();
			// The list view exists once create() has run, and the OK handler can only run after
			// show(), so the field is set by the time it is read.
			soundListView = alertDialog.getListView();
			alertDialog.show();
		}
		else if(v.getId() == R.id.viewscore)
		{
			SharedPreferences settings = getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);	
			int gameScoreMax = settings.getInt("GameScoreMax",0);
			AlertDialog dialog = new AlertDialog.Builder(DravelioWelcome.this).create();
			// The custom layout is set after show() because AlertDialog installs its own content
			// when first shown, which would replace a layout set earlier.
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.icon_dialog);
			window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			
			ImageView dialogIcon = window.findViewById(R.id.dialog_icon);
			TextView dialogContent = window.findViewById(R.id.dialog_content);
			Button btnOK = window.findViewById(R.id.btn_ok);
			
			dialogIcon.setImageResource(R.drawable.dravelio_user);
			// The stored best score is shown in color; it reads 0 if no score has been saved.
			dialogContent.setText(Html.fromHtml("最高积分：<font color=#C33910>"+gameScoreMax+"</font>分<br>加油，挑战更高积分"));
			btnOK.setText("确  认");
			btnOK.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// Cancelling dismisses the dialog; nothing else is changed.
					dialog.cancel();
				}
			});
		}
		else if(v.getId() == R.id.exitgame)
		{
			showExitDialog();
		}
	}
	
	@Override
	protected void onDestroy()
	{
    	super.onDestroy();
    	// Runs after the superclass teardown, passing this activity to the ad manager's recycle
    	// call.
    	KuguoAdsManager.getInstance().recycle(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean isKeyHandled = false;
		// Only the first press event of Back opens the dialog, so holding the key does not open
		// more dialogs; repeated events go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			showExitDialog();
			// Returning true consumes Back, so the activity is not finished by the default
			// handling.
			isKeyHandled = true;
		}
		else
		{
			// Every other key gets the default handling and its result.
			isKeyHandled = super.onKeyDown(keyCode, event);
		}
		return isKeyHandled;
	}
	
	private void showExitDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(DravelioWelcome.this).create();
		// As in the score dialog, show() comes before setContentView so the custom layout is not
		// replaced.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog);
		window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		TextView textTitle = window.findViewById(R.id.dialog_title);
		TextView textContent = window.findViewById(R.id.dialog_content);
		textTitle.setText("温馨提示");
		textContent.setText("要退出『"+this.getString(R.string.app_name)+"』吗？");
		Button btnOK = window.findViewById(R.id.btn_ok);
		btnOK.setText("决意退出");
		btnOK.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				finish();
                // After finish, System.exit ends the whole process, including any other activities
                // left in the task.
                System.exit(0);
				
			}
		});
		
		Button btnCancel = window.findViewById(R.id.btn_cancel);
		btnCancel.setText("意犹未尽");
		btnCancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				// The cancel button closes the dialog and leaves the menu screen open.
				dialog.cancel();
			}
			
		});
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST+0, 1, "帮助介绍").setIcon(R.drawable.key_help);
    	menu.add(Menu.NONE, Menu.FIRST+1, 2, "关于作者").setIcon(R.drawable.key_info);
    	// The apps item appears only when AdManager enables it; the other four items are always
    	// present.
    	if(AdManager.isAppsMenuEnabled(this))
    	{
    		menu.add(Menu.FIRST, Menu.FIRST+2, 3, "示例应用").setIcon(R.drawable.key_apk);
    	}
    	menu.add(Menu.FIRST, Menu.FIRST+3, 4, "好友分享").setIcon(R.drawable.key_share);
    	menu.add(Menu.FIRST, Menu.FIRST+4, 5, "意见反馈").setIcon(R.drawable.review_icon);
    	return super.onCreateOptionsMenu(menu);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	if(item.getItemId() == Menu.FIRST+0)
    	{
    		Intent intent = new Intent(DravelioWelcome.this,DravelioInfo.class);
    		// MenuId 0 opens the help page on the info screen.
    		intent.putExtra("MenuId",0);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == Menu.FIRST+1)
    	{
    		Intent intent = new Intent(DravelioWelcome.this,DravelioInfo.class);
    		// MenuId 1 opens the about page.
    		intent.putExtra("MenuId",1);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == Menu.FIRST+2)
    	{
			Intent intent = new Intent(DravelioWelcome.this,DravelioApk.class);
			startActivity(intent);
    	}
    	else if(item.getItemId() == Menu.FIRST+3)
    	{
    		Intent intent=new Intent(Intent.ACTION_SEND);  
            intent.setType("text/plain");  
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享一个好应用");  
            intent.putExtra(Intent.EXTRA_TEXT, "非常好玩的『"+getString(R.string.app_name)+"』软件，赶紧试试：http://www.studio.example/apk/f/LinkAngryBirds.html");  
            // The share goes through a chooser titled with the activity title, listing the apps
            // that accept plain text.
            startActivity(Intent.createChooser(intent, getTitle()));
    	}
    	else if(item.getItemId() == Menu.FIRST+4)
		{
			b_2.a(this);
			b_2.b();
		}
    	// The item is reported as handled whatever its id.
    	return true;
    }
    
    @Override
	public void onPause()
	{
		super.onPause();
		// Runs after the superclass pause handling each time the menu screen leaves the
		// foreground.
		com.umeng.a.a.a(this);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs after the superclass resume handling each time the menu screen returns to the
		// foreground.
		com.umeng.a.a.b(this);
	}
}
