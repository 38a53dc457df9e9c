package cn.com.jalrenia.lingyang.widget.hotarea;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * Closes a stream in a finally block: a null stream is skipped and a failed close is ignored.
	 */
	public static void closeInputStream(InputStream is) {
		if (is == null) {
			return;
		}
		try {
			is.close();
		} catch (IOException e) {
		}
	}
}
