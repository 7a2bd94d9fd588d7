/*
 * Shows the apk_names array as a plain list; tapping a row views the link at the same index of
 * apk_links.
 */
package dravelio.brandoc.cn;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import dravelio.LinkAngryBirds.R;

/**
 * The studio's apps (示例应用). Tapping one opens its page.
 */
public class DravelioApk extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.apk_names)));
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		// Indexed by list position, so apk_links needs at least as many entries as apk_names, in
		// the same order.
		String link = getResources().getStringArray(R.array.apk_links)[position];
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}
}
