package com.sdsmdg.tastytoast;

// Stand-in for the TastyToast library: makeText shows a plain android.widget.Toast at once.

import android.content.Context;
import android.widget.Toast;

public class TastyToast {
	public static final int LENGTH_LONG = Toast.LENGTH_LONG;
	public static final int SUCCESS = 1;

	public static Toast makeText(Context context, String msg, int length, int type) {
		Toast toast = Toast.makeText(context, msg, length);
		toast.show();
		return toast;
	}
}
