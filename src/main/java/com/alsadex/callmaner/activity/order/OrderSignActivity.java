package com.alsadex.callmaner.activity.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alsadex.callmaner.activity.BaseActivity;

/** The customer's signature for order seq: a 233x112 one-bit pad (3262 bytes) sent as 7901. */
public class OrderSignActivity extends BaseActivity {
	static final int WIDTH = 233, HEIGHT = 112, BYTES = 3262;
	private final Bitmap signature = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			Toast.makeText(getApplicationContext(), result.replace("\u0003", ""), Toast.LENGTH_SHORT).show();
			if (msg.what == 7901 && result.equals("저장되었습니다..\u0003")) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String seq = getIntent().getStringExtra("seq");
		signature.eraseColor(Color.WHITE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(new Pad(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button ok = new Button(this);
		ok.setText("확인");
		layout.addView(ok);
		setContentView(layout);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				byte[] body = new byte[seq.length() + 1 + BYTES];
				System.arraycopy(seq.getBytes(), 0, body, 0, seq.length());
				body[seq.length()] = 0x03;
				for (int y = 0; y < HEIGHT; y++) {
					for (int x = 0; x < WIDTH; x++) {
						int bit = y * WIDTH + x;
						if (signature.getPixel(x, y) != Color.WHITE) body[seq.length() + 1 + bit / 8] |= 0x80 >> (bit % 8);
					}
				}
				sendPacket(handler, 7901, body, true);
			}
		});
	}

	private class Pad extends View {
		private final Paint ink = new Paint();
		private final Canvas canvas = new Canvas(signature);
		private float lastX, lastY;

		Pad(Context context) {
			super(context);
			ink.setColor(Color.BLACK);
			ink.setStrokeWidth(2);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() * WIDTH / Math.max(1, getWidth());
			float y = event.getY() * HEIGHT / Math.max(1, getHeight());
			if (event.getAction() != MotionEvent.ACTION_DOWN) canvas.drawLine(lastX, lastY, x, y, ink);
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		}

		@Override
		protected void onDraw(Canvas c) {
			c.drawBitmap(signature, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
