/*
 * Robolectric tests for the level grid and the game screen. openLevel stores GameLevel, taps a
 * grid cell and builds Main from the intent the grid started, so each game begins as in play. deal
 * then overwrites the tiles to fix a layout, and click and joinAny tap through the grid's
 * item-click path, so selection, scoring, reshuffles and level changes all run.
 */
package dravelio.LinkAngryBirds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("DravelioSetting", Context.MODE_PRIVATE);

	private static void click(Main main, int position)
	{
		// Goes through the GridView's item click so Main.onItemClick applies its selection rules.
		shadowOf((GridView)main.findViewById(R.id.game_grid)).performItemClick(position);
	}

	/** Joins the first pair that can be joined. */
	private static void joinAny(Main main)
	{
		// Taps the first pair in index order that canLink accepts; does nothing if none can be
		// joined.
		for(int a=0;a<main.tiles.length;a++)
			for(int b=a+1;b<main.tiles.length;b++)
				if(main.canLink(a, b)) { click(main, a); click(main, b); return; }
	}

	/** Lays out the board from the given rows: '.' empty, a letter a kind; rows not given are full of X. */
	private static Main deal(Main main, String... rows)
	{
		// 'X' - 'A' is 23, the kind X stands for, so rows not given are full of X.
		Arrays.fill(main.tiles, 'X' - 'A');
		for(int i=0;i<rows.length*Main.COLS;i++)
		{
			char cell = rows[i / Main.COLS].charAt(i % Main.COLS);
			// '.' becomes -1, empty; a letter becomes its offset from 'A', so A is 0 and B 1; each
			// row must hold COLS characters.
			main.tiles[i] = cell == '.' ? -1 : cell - 'A';
		}
		return main;
	}

	private Main openLevel(int gameLevel, int position)
	{
		settings.edit().putInt("GameLevel", gameLevel).commit();
		DravelioLevel grid = Robolectric.buildActivity(DravelioLevel.class).setup().get();
		// position is zero-based, so position 0 starts level 1.
		shadowOf((GridView)grid.findViewById(R.id.level_grid)).performItemClick(position);
		return Robolectric.buildActivity(Main.class, shadowOf(grid).getNextStartedActivity()).setup().get();
	}

	@Test
	public void levelGridOpensOnlyTheOpenLevels()
	{
		settings.edit().putInt("GameLevel", 3).commit();
		DravelioLevel grid = Robolectric.buildActivity(DravelioLevel.class).setup().get();
		GridView cells = grid.findViewById(R.id.level_grid);
		assertEquals(60, cells.getCount());
		// With GameLevel 3, position 2 is open and shows level number 3, while position 3 shows
		// the lock and starts nothing.
		assertEquals(3, ((Map<?, ?>)cells.getItemAtPosition(2)).get("textItem"));
		assertEquals(R.drawable.level_lock_picture, ((Map<?, ?>)cells.getItemAtPosition(3)).get("imageItem"));
		shadowOf(cells).performItemClick(3);
		assertNull(shadowOf(grid).getNextStartedActivity());
		shadowOf(cells).performItemClick(2);
		assertEquals(Main.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		// CurrentLevel keeps the zero-based position, which Main adds one to.
		assertEquals(2, settings.getInt("CurrentLevel", -1));
	}

	@Test
	public void playingLevelOneScoresAndPassesIt()
	{
		Main main = openLevel(1, 0);
		TextView title = main.findViewById(R.id.game_title);
		assertTrue(title.getText().toString().contains("第1关"));
		int[] counts = new int[12];
		for(int kind : main.tiles) counts[kind]++;
		// Level 1 gives min(12, 4 + 0 / 6) = 4 kinds, and i / 2 % 4 deals each to 12 of the 48
		// cells.
		assertEquals("[12, 12, 12, 12, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(counts));

		// A different kind, then a blocked one of the same kind, only move the selection.
		int a = 7, other = 0, blocked = 0;
		while(main.tiles[other] == main.tiles[a]) other++;
		while(blocked == a || main.tiles[blocked] != main.tiles[a] || main.canLink(a, blocked)) blocked++;
		click(main, a);
		assertTrue(((GridView)main.findViewById(R.id.game_grid)).isItemChecked(a));
		click(main, other);
		click(main, a);
		click(main, blocked);
		// Neither tap joined anything: score stays 0 and the blocked tile is now selected.
		assertEquals(0, main.score);
		assertEquals(blocked, main.selected);

		joinAny(main);
		assertEquals(5, main.score);
		assertTrue(title.getText().toString().contains("积分：5"));
		assertEquals(46, Arrays.stream(main.tiles).filter(kind -> kind >= 0).count());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.os.Vibrator.class)).isVibrating());

		// 24 pairs at 5 points each give 120; clearing the board moves to level 2 and opens it in
		// GameLevel.
		for(int i=1;i<24;i++) joinAny(main);
		assertEquals(2, main.level);
		assertEquals(120, main.score);
		assertEquals(2, settings.getInt("GameLevel", 0));
		assertEquals(120, settings.getInt("GameScoreMax", 0));

		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		Intent back = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		DravelioLevel grid = Robolectric.buildActivity(DravelioLevel.class, back).setup().get();
		assertEquals(2, ((Map<?, ?>)((GridView)grid.findViewById(R.id.level_grid)).getItemAtPosition(1)).get("textItem"));
	}

	@Test
	public void tilesJoinByAtMostThreeLines()
	{
		Main main = openLevel(1, 0);
		String full = "XXXXXX";
		// Cell index is row * 6 + column, so 7 is (1,1) and 10 is (1,4).
		assertTrue("straight", deal(main, full, "XA..AX").canLink(7, 10));
		assertFalse("blocked straight", deal(main, full, "XA.XAX").canLink(7, 10));
		assertTrue("one turn", deal(main, full, "XA..XX", "XXX.XX", "XXXAXX").canLink(7, 21));
		// 22 is (3,4): across to column 2, down to row 3, across to column 4.
		assertTrue("two turns", deal(main, full, "XA.XXX", "XX.XXX", "XX..AX").canLink(7, 22));
		// Row 2 is full, so column 2 is cut between the turns.
		assertFalse("blocked between the turns", deal(main, full, "XA.XXX", full, "XX.AXX").canLink(7, 21));
		assertFalse("three turns", deal(main, full, "XA.XXX", "XX.XXX", "XX..XX", "XXX.AX").canLink(7, 28));
		// The path runs along row -1 above the board.
		assertTrue("along the outside", deal(main, "AXXXXA").canLink(0, 5));
		// The path runs along column -1, left of the board.
		assertTrue("around the side", deal(main, "AXXXXX", "XXXXXX", "AXXXXX").canLink(0, 12));
		assertFalse("other kind", deal(main, full, "XAB..X").canLink(7, 8));
	}

	@Test
	public void stuckTilesAreReshuffled()
	{
		// Once the C pair goes, the A's at 20 and 27 and the B's at 21 and 26 sit on diagonals
		// with the other kind in both corners, so nothing links and remove must reshuffle.
		Main main = deal(openLevel(1, 0), "CC....", "......", "......", "..AB..", "..BA..", "......", "......", "......");
		click(main, 0);
		click(main, 1);
		assertTrue(main.hasMove());
		List<Integer> left = new ArrayList<Integer>();
		for(int kind : main.tiles) if(kind >= 0) left.add(kind);
		assertEquals(4, left.size());
		// Shuffling moves kinds among occupied cells only, so the same four cells stay full.
		assertTrue(main.tiles[20] >= 0 && main.tiles[21] >= 0 && main.tiles[26] >= 0 && main.tiles[27] >= 0);
		assertEquals(2, left.stream().filter(kind -> kind == 0).count());
	}

	@Test
	public void passingLevelSixtyReturnsToTheGrid()
	{
		Main main = deal(openLevel(60, 59), "AA....", "......", "......", "......", "......", "......", "......", "......");
		assertEquals(60, main.level);
		click(main, 0);
		click(main, 1);
		assertTrue(main.isFinishing());
		// Passing level 60 returns to the grid instead of starting level 61, and GameLevel stays
		// at 60.
		assertEquals(DravelioLevel.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(60, settings.getInt("GameLevel", 0));
	}

	@Test
	public void gameHonoursSoundAndVibrationSettings()
	{
		settings.edit().putBoolean("gameMusic", true).putBoolean("bgMusic", true).putBoolean("gameShock", false).commit();
		for(int sound : new int[]{R.raw.link, R.raw.background})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://dravelio.LinkAngryBirds/" + sound), new ShadowMediaPlayer.MediaInfo(100, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Main main = openLevel(1, 0);
		assertEquals(1, players.size());
		// At first only the looping background music from onResume plays.
		assertTrue(players.get(0).isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		joinAny(main);
		assertEquals(2, players.size());
		// The join plays the link sound on a second player, and with gameShock off nothing
		// vibrates.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(1)).getState());
		assertFalse(shadowOf(main.getSystemService(android.os.Vibrator.class)).isVibrating());
	}
}
