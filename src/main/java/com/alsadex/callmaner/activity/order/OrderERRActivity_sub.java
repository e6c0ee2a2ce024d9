package com.alsadex.callmaner.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.callmaner.activity.BaseActivity;

/** An accident report for the order (extras seq, startaddr, endaddr), sent as 7910. */
public class OrderERRActivity_sub extends BaseActivity {
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), ((String) msg.obj).replace("\u0003", ""), Toast.LENGTH_SHORT).show();
			if (msg.what == 7910) finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String seq = getIntent().getStringExtra("seq");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView order = new TextView(this);
		order.setText("오더 " + seq + "\n출발 " + getIntent().getStringExtra("startaddr") + "\n도착 " + getIntent().getStringExtra("endaddr"));
		final EditText report = new EditText(this);
		report.setHint("사고 내용");
		Button send = new Button(this);
		send.setText("접수");
		layout.addView(order);
		layout.addView(report);
		layout.addView(send);
		setContentView(layout);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendPacket(handler, 7910, seq + "\u0003" + report.getText() + "\u0003", true);
			}
		});
	}
}
