package dravelio.LinkAngryBirds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game. Two tiles of one kind are removed when at most three straight lines join them, through
 * empty cells or along the outside of the board. Clearing the board passes the level.
 */
public class Main extends Activity implements OnItemClickListener {
	static final int ROWS = 8, COLS = 6;
	private Integer[] tileIcons = {R.drawable.tile0,R.drawable.tile1,R.drawable.tile2,R.drawable.tile3,
			R.drawable.tile4,R.drawable.tile5,R.drawable.tile6,R.drawable.tile7,R.drawable.tile8,
			R.drawable.tile9,R.drawable.tile10,R.drawable.tile11};
	/**
	 * The kind of each cell's tile, row by row, or -1 once it is removed.
	 */
	int[] tiles = new int[ROWS * COLS];
	int selected = -1, level, score;
	private List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
	private SharedPreferences settings;
	private GridView board;
	private TextView title;
	private MediaPlayer music;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dravelio_main);
		settings = getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);
		title = findViewById(R.id.game_title);
		for(int i=0;i<tiles.length;i++)
		{
			cells.add(new HashMap<String, Object>());
		}
		board = findViewById(R.id.game_grid);
		board.setAdapter(new SimpleAdapter(this, cells, R.layout.level_item, new String[]{"imageItem"}, new int[]{R.id.level_item_image}));
		board.setOnItemClickListener(this);
		// CurrentLevel is stored zero-based by the level grid.
		startLevel(settings.getInt("CurrentLevel", 0) + 1);
	}

	/**
	 * Deals a full board of pairs, with more kinds of tile on later levels.
	 */
	private void startLevel(int level)
	{
		this.level = level;
		int kinds = Math.min(tileIcons.length, 4 + (level - 1) / 6);
		for(int i=0;i<tiles.length;i++)
		{
			tiles[i] = i / 2 % kinds;
		}
		shuffle();
	}

	/**
	 * Shuffles the remaining tiles among their cells until some pair can be joined.
	 */
	private void shuffle()
	{
		List<Integer> kinds = new ArrayList<Integer>();
		for(int kind : tiles)
		{
			if(kind >= 0) kinds.add(kind);
		}
		do
		{
			Collections.shuffle(kinds);
			for(int i=0,k=0;i<tiles.length;i++)
			{
				if(tiles[i] >= 0) tiles[i] = kinds.get(k++);
			}
		} while(!hasMove());
		show();
	}

	boolean hasMove()
	{
		for(int a=0;a<tiles.length;a++)
		{
			for(int b=a+1;b<tiles.length;b++)
			{
				if(canLink(a, b)) return true;
			}
		}
		return false;
	}

	/**
	 * Whether tiles a and b are of one kind and joined by a path of at most two turns: across to
	 * column x, along it, then across to b; or the same with rows. x may lie just outside the board.
	 */
	boolean canLink(int a, int b)
	{
		if(a < 0 || a == b || tiles[a] < 0 || tiles[a] != tiles[b]) return false;
		int ra = a / COLS, ca = a % COLS, rb = b / COLS, cb = b % COLS;
		for(int x=-1;x<=COLS;x++)
		{
			if(isClear(ra, ca, ra, x, a, b) && isClear(ra, x, rb, x, a, b) && isClear(rb, x, rb, cb, a, b)) return true;
		}
		for(int y=-1;y<=ROWS;y++)
		{
			if(isClear(ra, ca, y, ca, a, b) && isClear(y, ca, y, cb, a, b) && isClear(y, cb, rb, cb, a, b)) return true;
		}
		return false;
	}

	/**
	 * Whether every cell on the straight line from (r1,c1) to (r2,c2) is outside the board, empty,
	 * or one of the two tiles being joined.
	 */
	private boolean isClear(int r1, int c1, int r2, int c2, int a, int b)
	{
		for(int r=r1,c=c1;;r+=Integer.signum(r2-r1),c+=Integer.signum(c2-c1))
		{
			boolean inside = r >= 0 && r < ROWS && c >= 0 && c < COLS;
			int cell = r * COLS + c;
			if(inside && cell != a && cell != b && tiles[cell] >= 0) return false;
			if(r == r2 && c == c2) return true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(canLink(selected, position))
		{
			remove(selected, position);
		}
		else if(tiles[position] >= 0)
		{
			selected = position;
		}
		board.clearChoices();
		if(selected >= 0) board.setItemChecked(selected, true);
	}

	private void remove(int a, int b)
	{
		tiles[a] = tiles[b] = -1;
		selected = -1;
		score += 5;
		if(score > settings.getInt("GameScoreMax", 0))
		{
			settings.edit().putInt("GameScoreMax", score).commit();
		}
		// The same defaults as the settings dialog: vibration on, sound off.
		if(settings.getBoolean("gameShock", true))
		{
			((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
		}
		if(settings.getBoolean("gameMusic", false))
		{
			MediaPlayer sound = MediaPlayer.create(this, R.raw.link);
			if(sound != null)
			{
				sound.setOnCompletionListener(MediaPlayer::release);
				sound.start();
			}
		}
		if(hasMove())
		{
			show();
		}
		else if(Arrays.stream(tiles).anyMatch(kind -> kind >= 0))
		{
			shuffle();
		}
		else if(level < 60)
		{
			settings.edit().putInt("GameLevel", Math.max(settings.getInt("GameLevel", 1), level + 1)).commit();
			startLevel(level + 1);
		}
		else
		{
			backToGrid();
		}
	}

	private void show()
	{
		title.setText("第" + level + "关    积分：" + score);
		for(int i=0;i<tiles.length;i++)
		{
			cells.get(i).put("imageItem", tiles[i] < 0 ? 0 : tileIcons[tiles[i]]);
		}
		((SimpleAdapter)board.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Reopens the level grid. Without SINGLE_TOP, CLEAR_TOP builds it anew, so it shows the levels
	 * opened meanwhile.
	 */
	private void backToGrid()
	{
		Intent intent = new Intent(this, DravelioLevel.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			backToGrid();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(settings.getBoolean("bgMusic", false))
		{
			music = MediaPlayer.create(this, R.raw.background);
			if(music != null)
			{
				music.setLooping(true);
				music.start();
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(music != null)
		{
			music.release();
			music = null;
		}
	}
}
