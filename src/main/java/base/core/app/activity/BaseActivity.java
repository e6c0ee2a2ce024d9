/*
 * Sends an activity's trace output to LogWriter, tagged with the runtime class's simple name and a
 * mode.
 */
package base.core.app.activity;

import android.app.Activity;

import base.core.app.log.LogWriter;

public class BaseActivity extends Activity {
	public void trace(Object value) {
		trace("MS", value);
	}

	public void trace(String mode, Object value) {
		LogWriter.writeLog(getClass().getSimpleName(), mode, String.valueOf(value));
	}
}
