/*
 * Builds its form in code. On confirm it requires a nonblank reason, stores the trimmed text in
 * the main window, returns RESULT_OK and closes.
 */
package com.alsadex.callmaner.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alsadex.callmaner.activity.MainTabActivity;

/** The driver types why the order is cancelled; it goes to the main window's cancelReasonStr. */
public class OrderBaechaCancelReason extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText reason = new EditText(this);
		reason.setHint("취소 사유를 입력하세요.");
		Button ok = new Button(this);
		ok.setText("확인");
		layout.addView(reason);
		layout.addView(ok);
		setContentView(layout);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Because of the trim, input of only spaces counts as empty, and the form stays
				// open with a prompt.
				String text = reason.getText().toString().trim();
				if (text.equals("")) {
					Toast.makeText(OrderBaechaCancelReason.this, "취소 사유를 입력하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
				// The reason is stored before setResult and finish, so it is already in place when
				// the caller gets RESULT_OK; the main window instance must exist.
				MainTabActivity.getInstance().cancelReasonStr = text;
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
