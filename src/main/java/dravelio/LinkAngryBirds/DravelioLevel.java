/*
 * Level-select screen: a 60-cell grid in which levels up to the stored GameLevel show their number
 * and an icon picked by GameGrade, while the rest show a lock. Tapping an unlocked cell stores its
 * zero-based position as CurrentLevel and opens Main. The options menu opens the info screen (help
 * or about, through the MenuId extra), an apps screen when AdManager allows it, and a plain-text
 * share chooser, or calls b_2. The screen is kept on while this activity is shown.
 */
package dravelio.LinkAngryBirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.umeng.fb.b_2;

import dravelio.brandoc.cn.AdManager;
import dravelio.brandoc.cn.DravelioApk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DravelioLevel extends Activity {
	private GridView levelGrid;
	/**
	 * Looked up with GameGrade, which must be 0 or 1; the default 1 picks the second entry.
	 */
	private Integer[] levelIcons = {R.drawable.level_picture,R.drawable.level_picture};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate and setContentView.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dravelio_level);
		
		SharedPreferences settings = getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);
		// Both values are read once here and captured by the click listener, so later changes show
		// only after the activity is recreated.
		int gameGrade = settings.getInt("GameGrade", 1);
		int gameLevel = settings.getInt("GameLevel", 1);
		
		List <Map <String, Object>>listItems = new ArrayList<Map <String ,Object>>();
		// Cells are numbered from 1 to 60; with GameLevel 3, cells 1 to 3 show the icon and
		// number, and cells 4 to 60 show the lock.
		for(int i=1;i<=60;i++)
		{
			Map <String, Object> listItem = new HashMap<String, Object>();
			if(i <= gameLevel)
			{
				listItem.put("imageItem", levelIcons[gameGrade]);
				listItem.put("textItem", i);
			}
			else
			{
				listItem.put("imageItem", R.drawable.level_lock_picture);
				// Locked cells get an empty label, so no number is drawn.
				listItem.put("textItem", "");
			}
			listItems.add(listItem);
		}
		
		// Each key in the from array feeds the view id at the same position in the to array.
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.level_item, new String[]{"imageItem","textItem"}, new int[]{R.id.level_item_image,R.id.level_item_text});
		levelGrid = findViewById(R.id.level_grid);
		levelGrid.setAdapter(simpleAdapter);
		
		levelGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// Positions are zero-based, so with GameLevel 3 only positions 0, 1 and 2
					// (cells 1 to 3) react; taps on locked cells do nothing.
					if(position < gameLevel)
					{
						Editor editor = settings.edit();
						// Stores the zero-based position, so cell 1 is saved as 0; commit writes
						// before Main starts.
						editor.putInt("CurrentLevel", position);
						editor.commit();
						
						Intent intent = new Intent(DravelioLevel.this, Main.class);
						// CLEAR_TOP reuses an existing Main in the task and closes the activities
						// above it.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST+0, 1, "帮助介绍").setIcon(R.drawable.key_help);
    	menu.add(Menu.NONE, Menu.FIRST+1, 2, "关于作者").setIcon(R.drawable.key_info);
    	// This item is added only when enabled, so item id FIRST+2 may be missing from the menu.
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
    	// The ids tested here match the Menu.FIRST offsets used in onCreateOptionsMenu.
    	if(item.getItemId() == Menu.FIRST+0)
    	{
    		Intent intent = new Intent(DravelioLevel.this,DravelioInfo.class);
    		// MenuId 0 opens the help page, and 1 below opens the about page.
    		intent.putExtra("MenuId",0);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == Menu.FIRST+1)
    	{
    		Intent intent = new Intent(DravelioLevel.this,DravelioInfo.class);
    		intent.putExtra("MenuId",1);
    		startActivity(intent);
    	}
    	else if(item.getItemId() == Menu.FIRST+2)
    	{
			Intent intent = new Intent(DravelioLevel.this,DravelioApk.class);
			startActivity(intent);
    	}
    	else if(item.getItemId() == Menu.FIRST+3)
    	{
    		Intent intent=new Intent(Intent.ACTION_SEND);  
            intent.setType("text/plain");  
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享一个好应用");  
            intent.putExtra(Intent.EXTRA_TEXT, "非常好玩的『"+getString(R.string.app_name)+"』软件，赶紧试试：http://www.studio.example/apk/f/LinkAngryBirds.html");  
            // The chooser lists the apps that accept plain-text sends and uses the activity title
            // as its heading.
            startActivity(Intent.createChooser(intent, getTitle()));
    	}
    	else if(item.getItemId() == Menu.FIRST+4)
		{
			b_2.a(this);
			b_2.b();
		}
    	// Returns true for every item, including ids not matched above.
    	return true;
    }
    
    @Override
	public void onPause()
	{
		super.onPause();
		// Runs after the superclass pause handling each time the screen leaves the foreground.
		com.umeng.a.a.a(this);
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs after the superclass resume handling each time the screen returns.
		com.umeng.a.a.b(this);
	}
    
}
