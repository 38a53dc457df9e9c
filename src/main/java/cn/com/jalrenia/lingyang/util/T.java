/*
 * Static helpers used across the app: loading asset images, reading and writing string
 * preferences, lenient number and date parsing, random picks without repeats, date arithmetic,
 * decimal division, and checking or opening app-store pages. The parsing helpers catch their
 * failures and return the default the caller passes in. The image loader returns null when it
 * fails.
 */
package cn.com.jalrenia.lingyang.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import cn.com.jalrenia.lingyang.R;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 工具类：图片、存储、字符串、随机数、日期和应用市场。所有方法都是静态的，不抛出受检异常。
 */
public class T {

	/**
	 * 从assets读取图片（如 "home_bg.dll"、"ad/banner_1.dll"），文件不存在时返回null。
	 */
	public static Drawable getImageFromAssets(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			// decodeStream returns null for data it cannot decode, so a file that exists but is
			// not an image also yields null.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null) {
				return null;
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			return null;
		} finally {
			// The stream is closed on every path, including the early null return, and a failing
			// close is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String getSP(Context context, String file, String key, String def) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
	}

	// commit() writes synchronously, so the value can be read at once.
	public static void putSP(Context context, String file, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static int intValue(String str, int def) {
		try {
			// trim() lets " 42 " parse as 42. A null string (through the NullPointerException), ""
			// and "4.2" all return def.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static int integerValue(String str, int def) {
		return intValue(str, def);
	}

	/**
	 * 按正则regex拆分（String.split的规则，如 ","、"_"、"\\|"）。
	 */
	public static List<String> string2List(String str, String regex) {
		// Wrapped in a new ArrayList so callers can add or remove items. split drops trailing
		// empty strings, so "a,b,," split on "," gives [a, b].
		return new ArrayList<String>(Arrays.asList(str.split(regex)));
	}

	/**
	 * 随机取出count个不同的元素（顺序随机），返回新的列表。
	 */
	public static <E> List<E> randomListByCount(List<E> list, int count) {
		List<E> result = new ArrayList<E>(list);
		// Shuffles a copy, so the caller's list keeps its order, and the final copy makes the
		// result independent of that shuffled list. A count above the size returns every element
		// in random order. count must be zero or more for subList.
		Collections.shuffle(result);
		return new ArrayList<E>(result.subList(0, Math.min(count, result.size())));
	}

	public static List<Integer> randomIntListByCount(List<Integer> list, int count) {
		return randomListByCount(list, count);
	}

	/**
	 * 在[min, max]中随机取count个不同的整数。
	 */
	public static int[] randomCommon(int min, int max, int count) {
		// Clamping count to the number of values in the range lets the loop below finish. For
		// example, min 1, max 5, count 9 gives count 5 and returns all of 1..5 in random order.
		// When max is below min, count becomes 0 and the result is an empty array.
		count = Math.max(0, Math.min(count, max - min + 1));
		Random random = new Random();
		Set<Integer> set = new LinkedHashSet<Integer>();
		// Draws with repetition until the set holds count distinct values. LinkedHashSet keeps the
		// draw order, and that random order is the order returned.
		while (set.size() < count) {
			set.add(min + random.nextInt(max - min + 1));
		}
		int[] result = new int[count];
		int i = 0;
		for (Integer value : set) {
			result[i++] = value;
		}
		return result;
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
		// The drawable is stretched to exactly width by height. Both must be above zero for
		// createBitmap.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static Date getNow() {
		return new Date();
	}

	public static Date dateAdd(Date date, int amount, TimeUnit unit) {
		// Adds plain milliseconds, so adding one day always moves the time by 24 hours. A negative
		// amount moves it back.
		return new Date(date.getTime() + unit.toMillis(amount));
	}

	/**
	 * to - from，单位为Calendar.DATE（天）或Calendar.SECOND（秒）。
	 */
	public static long dateDiff(Date from, Date to, int unit) {
		// Any unit other than Calendar.DATE is treated as seconds. Integer division truncates
		// toward zero: 36 hours gives 1 day, and minus 36 hours gives -1.
		long diff = to.getTime() - from.getTime();
		if (unit == Calendar.DATE) {
			return diff / (24 * 60 * 60 * 1000L);
		}
		return diff / 1000;
	}

	/**
	 * 解析 yyyy-MM-dd，解析不了时返回def。
	 */
	public static Date dateValue(String str, Date def) {
		try {
			// A new formatter is made on each call, so none is shared between threads. The default
			// lenient parser reads from the start of the string and ignores any text after a valid
			// yyyy-MM-dd prefix.
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (ParseException e) {
			return def;
		}
	}

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String format() {
		return format(new Date(), "yyyy-MM-dd");
	}

	public static String format(Date date, String pattern) {
		// Formats with the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * v1 / v2，保留scale位小数，四舍五入。
	 */
	public static double div(double v1, double v2, int scale) {
		// Going through Double.toString keeps the short decimal form of each value. So div(2.675,
		// 1, 2) rounds half-up to 2.68, where the exact binary value would round to 2.67. A v2 of
		// 0 makes divide throw ArithmeticException.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
	}

	public static boolean checkIsApkInstalledByPkgName(Context context, String pkgName) {
		try {
			// Flags 0 ask for no extra package details. Only NameNotFoundException is read as "not
			// installed".
			context.getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 打开应用市场中pkg的详情页。
	 */
	public static void installApp(Context context, String pkg) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.dialog_msg_installmarket, Toast.LENGTH_SHORT).show();
		}
	}
}
