package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Stand-in for the Umeng feedback SDK, which can't be had here. A sent message is kept in the
 * "umeng_fb" preferences on the device, which play the feedback server.
 */
public class b_2 {
	/** How a reply is to be shown. */
	public static a_2 replyNotice;
	private static Context context;

	public static void a(Context context, a_2 notice)
	{
		replyNotice = notice;
	}

	/** The screen that the feedback dialog opens over. */
	public static void a(Context context)
	{
		b_2.context = context;
	}

	/** Opens the feedback dialog. */
	public static void b()
	{
		Context context = b_2.context;
		EditText message = new EditText(context);
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(message)
				.setPositiveButton("发送", (dialog, which) -> {
					String text = message.getText().toString().trim();
					if(text.isEmpty())
					{
						Toast.makeText(context, "请输入反馈内容", Toast.LENGTH_SHORT).show();
						return;
					}
					SharedPreferences server = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
					server.edit().putString("message" + server.getAll().size(), text).commit();
					Toast.makeText(context, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				})
				.setNegativeButton("取消", null).show();
	}
}
