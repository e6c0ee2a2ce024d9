/*
 * Writes one debug log line whose text is the mode, a space, then the message.
 */
package base.core.app.log;

import android.util.Log;

public class LogWriter {
	public static void writeLog(String tag, String mode, String message) {
		Log.d(tag, mode + " " + message);
	}
}
