package dravelio.brandoc.cn;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The images under assets/package/ and the app's version, for the menu and info screens.
 */
public class AppUtils {
	/**
	 * Indexed by the screens: 1 sound settings, 2 high score, 3 exit, 5–8 the four more-apps
	 * images, 10 start. The other slots are not used.
	 */
	public static String[] imageNames = {null, "sound.png", "score.png", "exit.png", null,
			"moreapp.png", "jiwei.png", "youju.png", "m139.png", null, "start.png"};

	/**
	 * Decodes assets/folder/name, or gives null when it can't be read.
	 */
	public static Bitmap loadBitmap(Context context, String folder, String name)
	{
		try(InputStream in = context.getAssets().open(folder + "/" + name))
		{
			return BitmapFactory.decodeStream(in);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The versionName from the manifest.
	 */
	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(NameNotFoundException e)
		{
			e.printStackTrace();
			return "";
		}
	}
}
