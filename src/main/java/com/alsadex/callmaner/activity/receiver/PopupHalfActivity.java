package com.alsadex.callmaner.activity.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import base.core.app.activity.BaseActivity;
import base.core.app.log.LogWriter;
import com.alsadex.callmaner.activity.AActivity;
import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.CallManerApplication;
import com.alsadex.callmaner.activity.MainTabActivity;
import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;
import com.alsadex.callmaner.data.ManerAdapterInfo;
import com.alsadex.callmaner.data.PickupInfo;
import com.alsadex.callmaner.data.parser.OrderMessage;
import com.alsadex.callmaner.data.order.OrderDetail;
import com.alsadex.callmaner.service.mchangesvcauto;
import com.alsadex.callmaner.util.PhoneUtil;
import com.alsadex.callmaner.util.CoordinateConverter;

import java.util.Timer;
import java.util.TimerTask;

public class PopupHalfActivity extends BaseActivity {
	
	AudioManager.OnAudioFocusChangeListener focusListener = null;
	
	private Button closeButton;
	LinearLayout orderLayout;

	private Handler messageHandler;
	RemoteViews remoteViews;
	String startAddress = "";
	String destAddress = "";
	String receiveInfo = "\n";
	
	private String cancelAmount="";
	private String cancelTime="";
	private String mark = "";
	private BatchTimerThread batchThread;
	private int batchSeconds = 15;
	private int cancelFlagState = 0;
	private static boolean started = false;
	 private Button okButton, cancelButton;
	
	private static final int TIMEOUT_MESSAGE = 3222;
	private static final int TICK_MESSAGE = 1111;
	private ViewGroup detailContainer; 
	private String lastCancelParams; 
    private TextView timerText, typeText;
    private TextView messageText;
    private String orderSeq = "";
    protected AppSettings appState = AppSettings.getInstance();
    public MainTabActivity CallData = MainTabActivity.getInstance();
    RelativeLayout orderDetailLayout;
    
    boolean orderReady = false;
    boolean notified = false; 
    
    ManerAdapterInfo selectedOrder = null;
	private Button cancelInfoButton;
	private Button okButton1;
	private Button okButton2;
	private int sendMode  = 0;
	int orderKind = 0;
	
	private String startDetail;
	private String payYn;
	
	private String destDetail;
	private int fare;
	
    private String baechaType = "";
    private String baechaTypeTag = "";
    
	public int notifyid = 9337;
	CoordinateConverter geoHelper = CoordinateConverter.getInstance();
	private int valueWidth = 0;
	public static boolean getStarted() {
		return started;
	}
	public static void setStarted(boolean started) {
		PopupHalfActivity.started = started;
	}
	
	public void SendMessage(int what , Object obj)
	{
			Message msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;

			if( messageHandler != null)
				messageHandler.sendMessage(msg);
	}
	
	public void abandonFocus()
	{
		AudioManager am = CallData.getaudioManager();
		if( focusListener == null )
		{
			focusListener = new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
				}
			};
		}
		if( am != null)	am.abandonAudioFocus(this.focusListener);
	
	}
	public void audiofocus(boolean flag) {
		// Request audio focus for playback

		if( this.focusListener == null )
		{
			focusListener = new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
				}
			};
		}

		int durationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
		if(!flag ) durationHint = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;

		AudioManager am = CallData.getaudioManager();
		if( am != null) am.requestAudioFocus(this.focusListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				durationHint);
	}
	public String calcDistance(double startLat ,double startLng , double endLat,double endLng ){
		
		double pi = Math.PI;

		double lat1 =(startLat * pi/180);
		double lat2 =(endLat*pi/180); 	
		double lng1 =(startLng*pi/180);
		double lng2 =(endLng*pi/180); 						

		try {
			double R = 6371000; // m
			double d = Math.acos(
					Math.sin(lat1)*Math.sin(lat2) +
					Math.cos(lat1)*Math.cos(lat2)*Math.cos(lng1-lng2))*R;						
			long distance = Math.round(d);
			double kil = d / 1000;
			double disRound = 0;
			double disResult = 0;
			String result=null;
			if(distance / 1000 > 0) {
				disRound = Math.round(kil * 10);

				double k = disRound / 10;
				disResult = (float)k;
				
				result  = Float.toString((float)disResult)  + " km";
			}else {
				distance =   Math.round(d);	
				result  =( distance ) + " m";

			}						

			return result;

		}catch (Exception e){
			return "";
		}

	}
	public void cancelbatchThread() {
		try {
			if(batchThread != null) {
				batchThread.setflag(false);
				batchThread.interrupt(); 
				batchThread = null;
			}
			stopTimer();
			Intent service = new Intent(context, mchangesvcauto.class);
			stopService(service); 

		}
		catch(Exception ex) {}
	}
	public void cancelbatchThreadErr() {
		try {
			if(batchThread != null) { 
				batchThread.setflag(false); 
				batchThread.interrupt(); 
				batchThread = null;
			}
			Intent service = new Intent(context, mchangesvcauto.class);
			stopService(service); 
			 
			if(CallData.tabHost !=null) { 
				CallData.tabHost.setCurrentTab(2);
				CallData.tabHost.setCurrentTab(0);
			}

		}
		catch(Exception ex) {}		
	}
	Context context;
	public View childView(Context context, String title, String titleval , boolean isRed) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.action_item_myinfo , null);
		if( title != null )
			((TextView) linearLayout.findViewById(R.id.title)).setText(title);

		TextView  titlevalView = linearLayout.findViewById(R.id.titleval);
		if( isRed) {
			titlevalView.setTextColor(Color.BLUE);			
		}
		if( titleval != null )
			titlevalView.setText(titleval);
			
		return linearLayout;
	}
	public View childView1(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.action_item_panulty , null);
			TextView  titlevalView = linearLayout.findViewById(R.id.title);

		StringBuffer buffer = new StringBuffer();
		if( cancelAmount != null) {
			buffer.append("취소 하시면 벌금 ");
			buffer.append("<font color=\"blue\">");
			buffer.append(cancelAmount);
			buffer.append("</font>");
		}
		if( cancelTime != null) {
			buffer.append("원과 ");
			buffer.append("<font color=\"blue\">");
			buffer.append(cancelTime);
			buffer.append("</font>");
			buffer.append("초의 패널티가 적용됩니다.");
		}
		 
		try{
			titlevalView.setText( Html.fromHtml(buffer.toString()));
			titlevalView.setTextColor(Color.RED);			
		}
		catch(Exception ax){}
		return linearLayout;
	}
	public View childViewEdit(Context context, String title, String titleval ) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.action_item_detail_edit , null);
		if( title != null )
			((TextView) linearLayout.findViewById(R.id.title)).setText(title);

		memoEdit = linearLayout.findViewById(R.id.titleval);

		memoEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		return linearLayout;
	}
	public View childViewjuk(Context context, String title, String titleval , boolean isRed) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.action_item_myinfo_juk , null);
		((TextView) linearLayout.findViewById(R.id.title)).setText(title);
		TextView  titlevalView = linearLayout.findViewById(R.id.titleval);
		if( isRed) {
			titlevalView.setTextColor(Color.BLUE);			
		}		
		titlevalView.setText(titleval);		
		titlevalView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_alpha));
		return linearLayout;
	}
	public View childViewred(Context context, String title, String titleval , boolean isRed) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.action_item_detail , null);
		((TextView) linearLayout.findViewById(R.id.title)).setText(title);
		TextView  titlevalView = linearLayout.findViewById(R.id.titleval);
		if( isRed) {
			titlevalView.setTextColor(Color.RED);			
		}
		titlevalView.setText(titleval);		
		return linearLayout;
	}
	public View childViewsm(Context context, String title, String titleval ) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.action_item_detailsm , null);
		if( title != null )
			((TextView) linearLayout.findViewById(R.id.title)).setText(title);
		
		if( titleval != null)
			((TextView) linearLayout.findViewById(R.id.titleval)).setText(titleval);

		return linearLayout;
	}
	public View childView(Context context, String title, String titleval ) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.action_item_detail , null);
		if( title != null )
			((TextView) linearLayout.findViewById(R.id.title)).setText(title);

		TextView  titlevalView = linearLayout.findViewById(R.id.titleval);
		if( titleval != null )
			titlevalView.setText(titleval);

		valueWidth = titlevalView.getWidth();
		return linearLayout;
	}
	
	public void newbatchThread( int time ) {
		try {
			if(batchThread == null) {
				appState.baechaOk = false;//default false
				int canceltime = time;
				if( time <= 0 && appState.callmanerinstance != null ){
					canceltime = appState.callmanerinstance.getCancelTime();
				}
				batchThread = new BatchTimerThread(canceltime);
				batchThread.firstflag = true;
				batchThread.start();
			}
			if(batchThread != null) {
				batchThread.sethandler(messageHandler);
			}
		}
		catch(Exception ex) {}
	}
	public class BaechaSoundTask extends AsyncTask<Integer, Integer, Integer> {
    	@Override
        protected Integer doInBackground(Integer... params) {  
    		try {
	    		int nMode = CallData.getaudioManager().getRingerMode();
	            if( appState.bachaSound <= 0) {
	            	if (nMode == AudioManager.RINGER_MODE_SILENT || nMode == AudioManager.RINGER_MODE_VIBRATE) {
	            		CallData.getvibrator().vibrate(1000);
	            	} else { 
	            		CallData.getvibrator().vibrate(1000);
	            	} 
	            } else {
	            	if(CallData.getaudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) <= 0){
	            		CallData.getvibrator().vibrate(1000);
	            	} else {
	            		if(nMode == AudioManager.RINGER_MODE_NORMAL) {
			            	CallData.getmSoundManager().playSound(params[0] , appState.bachaSound);
			            }
	            		else{
	            			CallData.getmSoundManager().playSound(params[0] , appState.bachaSound);
	            		}
	            	}
	            }
    		}
    		catch( Exception ax ) {
    			MainTabActivity.Errorsend("1",ax.toString(),null,false);
    		}
    		
            return 0;
    	} 
    	
     	@Override
        protected void onProgressUpdate(Integer... progress) {
     		
        } 
     	@Override
        protected void onPostExecute(Integer result) {
        	
        }
    }
	public class BatchTimerThread extends Thread {
		protected boolean running = true; 
		protected Handler replyHandler = null;
		public int batchtime = 15;
		public boolean firstflag = true;

		public BatchTimerThread( int canceltime ){
			batchtime = canceltime;
		}
		
		@Override
		public void run() {
			try {
				while(running) {
					SystemClock.sleep(500);
					batchtime--;
					if( firstflag ) {
						if( appState.tts != null && appState.tts.isSpeaking() ) {
							SystemClock.sleep(500);
						}
						else {
							firstflag = false; 
							if(appState.ordertts && appState.tts != null){ 
								appState.tts.speak("" + batchtime, TextToSpeech.QUEUE_FLUSH, null);
								SystemClock.sleep(500); 
							}

							else {
								playAlert( getSoundType() );
							}
						}						
					}
					else {
						if(appState.ordertts && appState.tts != null){ 
							appState.tts.speak("" + batchtime, TextToSpeech.QUEUE_FLUSH, null); 
							SystemClock.sleep(500); 
						}
						else {
							playAlert( getSoundType() );
						}
					}

					if( batchtime <= 1 ){
						running = false;
						Message msg = Message.obtain();
						msg.what = TIMEOUT_MESSAGE;
						msg.obj = "";
						SystemClock.sleep(500);

						if(replyHandler != null && !appState.baechaOk ) {
							replyHandler.sendMessage(msg); 
						}
						else{
							Intent service = new Intent(context, mchangesvcauto.class);
							stopService(service);
						}
					}else{
							Message msg = Message.obtain();
							msg.what = TICK_MESSAGE;
							msg.obj = "" + batchtime;
							if(replyHandler != null) {
								replyHandler.sendMessage(msg);
							}
					}
				}
			}catch(Exception ex ) {
				ex.printStackTrace(); 
				runOnUiThread(new Runnable() {
					public void run() {
						orderCancel(orderSeq, "1", "1");
					}
				});
			}
		}		                   
		public int getSoundType(){
			if("A1".equals(baechaTypeTag)){
				return appState.distbaechasound;
			} 
			else if("A2".equals(baechaTypeTag)){
				return appState.smartbaechasound;
			} 
			else if("A0".equals(baechaTypeTag)){
				return appState.autobaechasound;
			}
			else{
				return appState.nbechasound;
			}
		}

		public void setflag(boolean flag){
			running = flag;
		}
		public void sethandler(Handler handler){
			replyHandler = handler;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

			context = this; 
			setContentView(R.layout.bacha_complex);
 			orderLayout = findViewById(R.id.orderbechaone);

			orderDetailLayout = findViewById(R.id.orderdetail);
			orderDetailLayout.setVisibility(View.GONE);
			okButton = orderLayout.findViewById(R.id.okButtonOS);
			cancelButton = orderLayout.findViewById(R.id.cancelButtonOS);
			closeButton = orderLayout.findViewById(R.id.closeButton);
			okButton1 = orderLayout.findViewById(R.id.okButtonOS1);
			okButton2 = orderLayout.findViewById(R.id.okButtonOS2);
			cancelInfoButton = orderLayout.findViewById(R.id.cancelButtonOS1);
			closeButton.setVisibility(View.INVISIBLE);
			selectedOrder = CallData.getselectOrder();
			if(selectedOrder != null ) {
				orderSeq = selectedOrder.getOrder_seq();
				mark = selectedOrder.getMark();
				orderKind = selectedOrder.getPrice();
				startDetail = selectedOrder.getStart_detail();
				destDetail= selectedOrder.getDest_detail();
				fare = selectedOrder.getPrice();
				payYn = selectedOrder.getPay_yn();
                baechaType = selectedOrder.getbaechaType();
                baechaTypeTag = selectedOrder.getbaechaTypeTag();
			} 
			CallManerApplication.wakeUpScreen();
			 
			trace(" 배차==================>" + orderSeq +", "+appState.BACHASENDTYPE );
	
			detailContainer = orderLayout.findViewById(R.id.tracks); 
			messageText = orderLayout.findViewById(R.id.timerOS);
			timerText = orderLayout.findViewById(R.id.timerOSs);
	        typeText = orderLayout.findViewById(R.id.btype);
	        
	        windowParams = new WindowManager.LayoutParams(
	    			WindowManager.LayoutParams.MATCH_PARENT,
	    			WindowManager.LayoutParams.MATCH_PARENT,
	    			WindowManager.LayoutParams.TYPE_PRIORITY_PHONE ,
	    			0,
	    			PixelFormat.TRANSLUCENT
	    			);
	        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        messageHandler = new Handler() {
				public void handleMessage(Message msg) {
						Object obj = msg.obj;
					try {
						trace("SR", msg.what + "_" + obj.toString());
						switch(msg.what) {
						case TICK_MESSAGE :
							typeText.setText(baechaType);
							messageText.setText("배차 취소 가능 시간 " + obj + "초 전 입니다."  );
							break;
						case TIMEOUT_MESSAGE:
							orderCancel(orderSeq,"1","2");
							  
							break;
						case 9920:
							{
								stopTimer();
								String result = (String) msg.obj;
								appState.baechaOk = false;
								messageText.setText(result);
								if( result.matches(".*잔액.*")  || result.matches(".*부족.*") ) {
									appState.baechaType = 3;
								}									
								if( result.matches(".*복구.*") ) {
									// do nothing..
								}
								else {
									if (CallData.flagwidget()) {
										CallData.setflagwidget(false);
										Intent intent = new Intent("android.action.BUTTON_CLICK");
										sendBroadcast(intent);
										messageText.setText( (String) msg.obj );

									}else{
										messageText.setText( (String) msg.obj );
									}

									closeButton.setVisibility(View.VISIBLE);

									okButton.setVisibility(View.VISIBLE);
									cancelButton.setVisibility(View.VISIBLE);

									cancelbatchThreadErr();
									if( !result.equals("") ) {
										Toast.makeText(context,  result, Toast.LENGTH_LONG).show();
									}
								}

							}
							break;
						case 7230:
							// 자동 취소후 다시 메인으로 전환.
							stopTimer();
							CallManerApplication.setCancelOrderSq("");
							if(appState.ordertts && appState.tts != null) {
								appState.tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
								appState.tts.speak("취소되었습니다.", TextToSpeech.QUEUE_ADD, null);
							}
							appState.callmanerinstance.setComplete(2);
							appState.baechaType = 3;

							cancelbatchThread();
							MainTabActivity mainTab = MainTabActivity.getInstance();

							if(! baechaType.contains("근거리") )
								mainTab.chadan.add("\u0003" + orderSeq);

							trace("차단 된 오더 = " + baechaType + ", 근거리 배차? = " + baechaType.contains("근거리") + ", " +orderSeq);
							CallData.tabHost.setCurrentTab(2);
							CallData.tabHost.setCurrentTab(0);
						  
								
							break;

						case 7130:
							stopTimer();
							if(orderSeq.endsWith("0120")){
                                cancelbatchThread();
								CallData.tabHost.setCurrentTab(2);
								CallData.tabHost.setCurrentTab(1);
							} else {
								Intent intent = new Intent(context, OrderTodayDetailActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_SINGLE_TOP
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("todaydetail", (String) obj);  
								intent.putExtra("ordertype", baechaTypeTag);

								PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
								try {
									contentIntent.send();
									cancelbatchThread();

								}
								catch (PendingIntent.CanceledException e) {
									e.printStackTrace();
								}
							}
							  
							break;
						case 7120: //오더 배차시,
							stopTimer();
							if(obj instanceof String){
								CallData.setstrBaechaData((String)obj);
								audiofocus(true);
								orderBaechaToChild((String)obj); 
								CallData.userorder = true;
								if( AActivity.m_Con != null)
								AActivity.m_Con.startLocation1();
							}
							break;

						case 93332 :
							messageText.setText("정상적으로 처리되지 않았습니다. ");
							okButton.setVisibility(View.VISIBLE);
							cancelButton.setVisibility(View.VISIBLE);
							closeButton.setVisibility(View.VISIBLE);
							break;
						} 
					}
					catch(Exception ex){
						MainTabActivity.Errorsend("1",ex.toString(),null,false); 
						trace("ER", ex.toString());
						
						if( !orderSeq.equals("") )
							orderCancel(orderSeq,"1","1");
					}
					}
			};
 
			trace(" 배차 ==================>" + orderSeq + ", BeachaData.equals( '' ) = ? " + CallData.strBaechaData().equals("") );
			if( CallData.strBaechaData().equals("")) {
				if( orderSeq.equals("")) {
					cancelbatchThread();
					return;
				}
				this.sendlo(messageHandler,orderSeq + "\u0003"+sendMode + "\u0003"+baechaTypeTag+"\u0003" , 7120);

			} 
			else {
				SendMessage( 7120 , CallData.strBaechaData() );
			}
			okButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

						appState.baechaOk = true; //버튼 클릭시 True
						appState.baechaType = 3;
						CallData.setorderseq(orderSeq);
						CallData.setstrBaechaData("");
						if(orderKind == 9881234) {
							PickupInfo selectedPickup = new PickupInfo(0, orderSeq, "", "", "", startAddress, destAddress, "");
							CallData.setselectpickup(selectedPickup);
							Intent intent = new Intent(context, OrderTodayDetailActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
							try {
								contentIntent.send();
								cancelbatchThread();

							}
							catch (PendingIntent.CanceledException e) {
								e.printStackTrace();
							}
							if(memoEdit != null){
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(memoEdit.getWindowToken(),0);
							}

						} else {
							// 상세 정보 조회 요청 전송.

							CallData.setordercall("vi");
							if( memoEdit != null)
								send(messageHandler,7130, orderSeq + "\u0003" + memoEdit.getText().toString()+ "\u0003",true);
							else
								send(messageHandler,7130, orderSeq + "\u0003" ,true);

							if(memoEdit != null){
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(memoEdit.getWindowToken(),0);
							}
						}
						CallData.setselectOrder(null);
						finish();
						stopTimer();
						  
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {  
					okButton1.setVisibility(View.VISIBLE);
					okButton2.setVisibility(View.VISIBLE);
					if( cancelAmount != null && (cancelAmount.equals("0") || cancelAmount.equals("")) ) {
						if( cancelTime != null && (cancelTime.equals("0") || cancelTime.equals("")) ) {
							orderCancel(orderSeq,"1","1");
						}
						else {
							okButton1.setVisibility(View.GONE);
							showMessage("취소 하시면 벌금" + cancelTime + "초의 패널티가 적용됩니다. 취소하시겠습니까?");
						}
					}
					else if( cancelTime != null && (cancelTime.equals("0") || cancelTime.equals("")) ) {
						okButton2.setVisibility(View.GONE);
						showMessage("취소 하시면 벌금" + cancelAmount + "원의 패널티가 적용됩니다. 취소하시겠습니까?");
					}
					else {
						showMessage("취소 하시면 벌금" +cancelAmount +"원이부과됩니다  \r\n시간 선택 취소시 "+cancelTime+"초의 패널티가 적용됩니다. 취소하시겠습니까?" );
					}
				}
			});
			closeButton.setOnClickListener(new Button.OnClickListener() {			 
				public void onClick(View v) {
 
					try { 
						cancelbatchThread();
						 
						if(CallData.tabHost !=null) {
							CallData.tabHost.setCurrentTab(2);
							CallData.tabHost.setCurrentTab(0);
							
						}
					} 
					catch(Exception ex){}

				} 
			});
			okButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					orderCancel(orderSeq,"1","1");
				}
			});
			okButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					orderCancel(orderSeq,"2","1");
				}
			});
			cancelInfoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showMessage("취소 하시면 벌금" + cancelAmount + "원 과 " + cancelTime + "초의 패널티가 적용됩니다.");
				}
			});
 			started =  true;
		} catch (Exception e) {
			e.printStackTrace();
			trace("TE", e.toString());
			MainTabActivity.Errorsend("1",e.toString(),null,false); 
		}
	}

	WindowManager windowManager;
	WindowManager.LayoutParams windowParams;
	EditText memoEdit =null;

 	@Override
 	public void onDestroy() { 
 		started = false;
		trace(" ondestory()");   

		this.messageHandler = null;
		cancelbatchThread();
		NotificationManager nt = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		nt.cancel(notifyid);

		stopTimer();
		abandonFocus();
		Intent service = new Intent(context, mchangesvcauto.class);
		stopService(service); 
		super.onDestroy();
	}
 	@Override
 	public void onPause() { 
 		Intent service = new Intent(context, mchangesvcauto.class);
		stopService(service); 
 		 super.onPause();
 	}
  	
 	@Override
 	public void onStop() { 
 		Intent service = new Intent(context, mchangesvcauto.class);
		stopService(service); 
 		 super.onStop();
 	}
	protected void playAlert(int nCustomSound){
		int nMode = CallData.getaudioManager().getRingerMode();
		// Check sound mode.
		if( appState.bachaSound <= 0) {
        	if (nMode == AudioManager.RINGER_MODE_SILENT || nMode == AudioManager.RINGER_MODE_VIBRATE) {
        		CallData.getvibrator().vibrate(1000);
        	} else { 
        		CallData.getvibrator().vibrate(1000);
        	}
        	SystemClock.sleep(500);
       } else {
        	if(CallData.getaudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) <= 0){
        		CallData.getvibrator().vibrate(1000);
        	} else { 
        		CallData.getmSoundManager().playSound(nCustomSound , appState.bachaSound);
        	}
        	SystemClock.sleep(500);
        }
	}
	public void orderBaechaToChild( 	String tokens	) {		 
		try {
			 
			OrderMessage bm = new OrderMessage( tokens  );
			bm.makeToken(tokens );	
			newbatchThread( bm.getcancelTime() );
			// text to speech.
			ttsset(bm);

			String p = bm.getOrderseq();
			if( p != null && !p.equals(""))
				orderSeq = p; 

			String status = bm.getCancel_flag(); 
			if( status != null && status.equals("n") ){
				CallData.setselectOrder(null);
				CallData.setordercall("vi");
				CallData.setorderseq( orderSeq );
				return; 
			}

			if( bm.getRecev_info().length() > 1) {
				if( !bm.getRecev_info().substring(0,2).equals("픽업") ){
					receiveInfo = bm.getRecev_info() + "\n";
					if( bm.getCar_name() != null)
						receiveInfo += "          " + bm.getCar_name()+ "\n";
				}
				else {
					orderKind = 9881234;
					receiveInfo = "픽업" + "\n";
				}
			}

			if( status != null ) {				
				cancelAmount = bm.getCancel_amt();
				cancelTime = bm.getCancel_time();
 
				if( status.equals("m") ) {
					cancelFlagState = 2;
				}
				else if( status.equals("y") ) {
					cancelFlagState = 1;
				}
			}
			// 출발지 //목적지-->
			startAddress = bm.getStart_nm1() + bm.getStart_detail1() + "/" + bm.getStart_detail2();
			destAddress = bm.getRecev_nm1() + bm.getRecev_detail1() + "/"+ bm.getRecev_detail2();

			detailContainer.addView( childView1(context));
			detailContainer.addView( childViewjuk(context, "적요 ", receiveInfo , true)); 


			detailContainer.addView( childView(context,"출발지 ", startAddress , true )); 
			String start_x = bm.getStart_x();
			String start_y = bm.getStart_y();
			if( start_x.equals("") || start_x.equals("0") || start_y.equals("") || start_y.equals("0")) {
				detailContainer.addView( childView(context,"거리 ", "좌표 정보가 없습니다."));
			}
			else {
				double startLat, startLng;
				if( geoHelper == null) 
					geoHelper = CoordinateConverter.getInstance();
				try {
					if( appState.callmanerinstance.gpsType.equals("+G")) {
						startLat = appState.callmanerinstance.getLatlocation();
						startLng = appState.callmanerinstance.getLnglocation();		
					}
					else {
						startLat = Double.parseDouble(appState.callmanerinstance.getnetworkLat());
						startLng = Double.parseDouble(appState.callmanerinstance.getnetworkLng());		
					}
					double latlng[] =  geoHelper.toLatLng(start_x, start_y);//위도 경도 재산출. 
					String distance = "";
					try {
						if( startLat > 0 && startLng > 0) { 
							distance = calcDistance(startLat, startLng, latlng[0], latlng[1]);
							detailContainer.addView( childView(context," 거리 ", "[현위치->출발지] " + distance));
						}
						else {
							distance = "위치확인 안됨" ;
							detailContainer.addView( childView(context," 거리 ", distance));
						}
					}
					catch(Exception ex) {
						ex.printStackTrace();
					} 
				}
				catch(Exception ex){
					ex.printStackTrace();
				}
			}
			// 고객이 정보 
			detailContainer.addView( childView(context," 고객 정보 ", bm.getCar_name()));  
			// 도착지
			detailContainer.addView( childView(context,"도착지 ", destAddress, true));
			detailContainer.addView( childView(context,"요금 ",bm.getPayment() , true));
			 
			if( bm.getOrderrate() == null || bm.getOrderrate().equals("") || bm.getOrderrate().equals("0")) {
				detailContainer.addView( childView(context,"수수료 ", bm.getorderfee()  , true));  
			}
			else {
				detailContainer.addView( childView(context,"수수료 ", bm.getorderfee() +" (" +bm.getOrderrate()+ "%)" , true));  
			}
			
			detailContainer.addView( childView(context,"취소 벌금 합계 ", bm.getPanalty_sum() ,false));

			detailContainer.addView( childView(context,"지사 이름", bm.getCompany_name() ,false));
			detailContainer.addView( childView(context,"상황실 ", bm.getRep_number() ,false));
			detailContainer.addView( childView(context,"접수 ", bm.getIn_time() ,false));
			detailContainer.addView( childView(context,"경과 ", bm.getFormatTime() ,false));
		}catch(Exception ax){}
	}
	public void orderCancel(String seq , String arg1 , String arg2) {	 
		appState.baechaType = 3;
		CallData.setstrBaechaData("");
		if( !appState.baechaOk ) {  
			okButton.setVisibility(View.INVISIBLE);
			cancelButton.setVisibility(View.INVISIBLE);
			trace(" orderCancel==================>" + seq );

			CallData.userorder = false;
			lastCancelParams = seq + "\u0003"+arg1+"\u0003"+arg2+"\u0003"; 
			this.sendlo(messageHandler, lastCancelParams, 7230);
			CallManerApplication.setCancelOrderSq(seq);
			stopTimer();
			finish();
			if( AActivity.m_Con == null || !AActivity.m_Con.isResume ){
				CallManerApplication.showApp();  
			} 
		}
	}
	/*
	 * 오더상세 조회 결과를 화면에 표시한다.
	 */
	public void orderDetailChild(String token) {
		try { 
			OrderDetail od = new OrderDetail(token );
			od.makeToken(token);

			 
			detailContainer.removeAllViews();
			String call_no = od.getCust_tel();
			String mobile = od.getKey_tel();
			String recevInfo = od.getRecev_info();
			String customName = od.getCar_name();			
			String status = od.getOrder_status().replace("(", "").replace(")", "");
		 
			String []  custTelNo = PhoneUtil.getSplitTellNo( call_no );
		
			if(recevInfo == null) { 
				Toast.makeText(getApplicationContext(), token, Toast.LENGTH_SHORT).show();
            	if(CallData.getflagfinish()) {
            		CallData.setflagfinish(false);
            	}
            	else{
            		CallData.tabHost.setCurrentTab(1);
            	}
			} else {
				String receive_info = "\n";
				if( recevInfo.length()> 1) {
					if( !recevInfo.substring(0,2).equals("픽업") ){
						receive_info = recevInfo + "\n" ;
						if( customName != null)
							receive_info += "      " + customName;
					}
					else {
						orderKind = 9881234;
						receive_info = "픽업";
					}
				}  
				
				String []   keyTelNo = PhoneUtil.getSplitTellNo( mobile );

			    String start_detail = od.getStart_detail1();
			    String start_detail2 = od.getStart_detail2();
			    String recev_detail_1 = od.getRecev_deatail1();
			    String recev_detail_2 = od.getRecev_detail2();
			    
			    String startInfo = od.getStart_nm1()+"/ " + start_detail;
			    if(!start_detail.equals(start_detail2) )
			    	startInfo += start_detail2;
			    
			    String destInfo = od.getRecev_nm1()+"/ " + recev_detail_1;
			    if(!recev_detail_1.equals(recev_detail_2) )
			    	destInfo += recev_detail_2;
			    
				detailContainer.addView( childView(context,"자사이름", od.getCompany_name())); 
				if(receive_info.equals("픽업"))
					detailContainer.addView( childViewsm(context,"기사 전화 ",  custTelNo[0]+"-"+custTelNo[1]+"-"+custTelNo[2] )); 
				else
					detailContainer.addView( childViewsm(context,"상황실 ",  keyTelNo[0]+"-"+keyTelNo[1]+"-"+keyTelNo[2] )); 
			
				detailContainer.addView( childView(context,"출발지 ", startInfo));
				detailContainer.addView( childView(context,"도착지 ", destInfo));
				
				detailContainer.addView( childView(context,"법인명 ", od.getCp_name()));
				detailContainer.addView( childViewred(context,"적요 ", receive_info , true));

				detailContainer.addView( childView(context,"요금 ", od.getPayment() ));
				if( od.getOrderrate() == null || od.getOrderrate().equals("") || od.getOrderrate().equals("0")) {
					detailContainer.addView( childView(context,"수수료 ", od.getOrderfee() ));
				}
				else {
					detailContainer.addView( childView(context,"수수료 ",  od.getOrderfee() +" (" +od.getOrderrate()+ "%)" ));
				}
				
				detailContainer.addView( childView(context,"고객 정보 ", od.getCar_name()));

				detailContainer.addView( childViewsm(context,"상태 ", status)); 
				detailContainer.addView( childViewsm(context,"접수", od.getIn_time() ));

				String time  = od.getTime();
				int timeval = Integer.parseInt( time) / 60;
				
				int hours = timeval / 60;
				int minutes = timeval % 60;
				
				String timestr = hours > 0 ? hours+"시간" + minutes +"분" : minutes +"분" ;  
				detailContainer.addView( childViewsm(context,"경과", timestr ));  
				String pay_m = od.getPay_method();
				if( pay_m.equals("0") ) 
					pay_m = "현금";
				else if( pay_m.equals("2") || pay_m.equals("8") || pay_m.equals("4")) 
					pay_m = "후불";
 				detailContainer.addView( childView(context,"결제방식",pay_m));
 				String finishAction = od.getFinish_action();
 				if( finishAction!= null ) {
 					if( !finishAction.equals("0") ){
	 					if( finishAction.equals("1") ) 
	 						finishAction = "베스텍";
	 					else if( finishAction.equals("2") ) 
	 						finishAction = "KSNET";
	 					else if( finishAction.equals("6") ) 
	 						finishAction = "카드";	 					
 					}
 					else
	 					finishAction = "현금";
 				}
 				detailContainer.addView( childView(context,"완료 방법", finishAction));
 				
 				detailContainer.addView( childView(context,"취소벌금 합계", od.getPanalty_sum()));
 				detailContainer.addView( childViewsm(context,"동행기사 전화번호", od.getAccompany_tel() ));  
 				detailContainer.addView( childView(context,"도착지명", od.getWk_area()));  

				try {
					String sq = od.getOrderOrderSeq();
					if( sq != null && !sq.equals("")) {
						orderSeq = sq;
					} 
				}catch(Exception ax) {}
			}
		}catch(Exception ax){}
	}
	protected boolean send(Handler replyHandler, int id, String params , boolean gps) {
		try { 
			trace("SS", id + "_" + params);
			return  CallData.getServicefn().send(id, params , true, gps, replyHandler);
		} catch (RemoteException e) { 
			e.printStackTrace();
			return false;
		}
	}
	public void sendlo(Handler replyHandler, String params, int id) {
		if (replyHandler != null) { 
 			try {
 				sendWithTimer(messageHandler,id,params,false);
			} catch (Exception e) {
				e.printStackTrace(); 
			}
		}
	}
	public void showMessage (String arg) { 
		ViewGroup.LayoutParams params = orderLayout.findViewById(R.id.servicedlg).getLayoutParams();
		ViewGroup.LayoutParams params2 = orderLayout.findViewById(R.id.servicedlg1).getLayoutParams();
 				if( params.height > 0 ) { 
					params.height = 0;
					params2.height = MainTabActivity.getInstance().getXScale(75);
  				} else { 
					params2.height = 0;  
					params.height = MainTabActivity.getInstance().getXScale(230);
					timerText.setText(arg);
				} 
				orderLayout.findViewById(R.id.servicedlg).setLayoutParams(params) ;
				orderLayout.findViewById(R.id.servicedlg1).setLayoutParams(params2) ;
	}
	@Override
	public void trace(Object value) {
		trace("MS", value );
	} 

	public void trace(String mode , Object value) {
		LogWriter.writeLog("BP",mode, value.toString());
	}


	/**
	 * 1초에 한번씩 카운트를 해서 5카운트가 되면 접속을 시도함.
	 */

	private Timer timer = new Timer();
	boolean received = false;
	private boolean sendWithTimer(Handler replyHandler, int id, String params, boolean gps) {
		stopTimer();
		if( timer == null )
			timer = new Timer();
		timer.schedule(new ReconnectTimerTask(), 0, 1000);
		received = false;
		trace("sendTimer "+id+" : " + params);
		return  send(replyHandler, id, params, gps);
	}

	class ReconnectTimerTask extends TimerTask {
		int count =0;
		@Override
		public void run() {
			trace("workTask = "+count+" isReceive = "+received);
			if(count>=5 && !received) {
				CallData.getServicefn().reconnectOfNet("BP");
				count=0;
			}
			count++;
		}
	}

	private void stopTimer() {
		received = true;
		if( timer != null )
			timer.cancel();

		timer = null;
	}

	public void ttsset(OrderMessage bm) {
		try {

			// text to speech.
			if(appState.ordertts && appState.tts != null){

				appState.tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
				if( baechaTypeTag != null && ( baechaTypeTag.equals("A0") || baechaTypeTag.equals("A1") || baechaTypeTag.equals("A2") ) ) {
					if( baechaTypeTag != null  && baechaTypeTag.equals("A0") ) {
						appState.tts.speak("   자동 배차", TextToSpeech.QUEUE_ADD, null);
					}
					else if( baechaTypeTag != null  && baechaTypeTag.equals("A1") ) {
						appState.tts.speak("   근거리 배차", TextToSpeech.QUEUE_ADD, null);
					}
					else if( baechaTypeTag != null  && baechaTypeTag.equals("A2") ) {
						appState.tts.speak("   스마트 배차", TextToSpeech.QUEUE_ADD, null);

					}

					startAddress = bm.getStart_nm1() + bm.getStart_detail1()+ bm.getStart_detail2();
					destAddress = bm.getRecev_nm1() + bm.getRecev_detail1() + bm.getRecev_detail2();
					
					if(appState.orderttsstrstart){
						if(startAddress != null && startAddress.length() > 0)
							appState.tts.speak("출발 "+startAddress, TextToSpeech.QUEUE_ADD, null);
					}
					
					if(appState.orderttsstrend){
						if(destAddress != null && destAddress.length() > 0)
							appState.tts.speak("도착 "+destAddress, TextToSpeech.QUEUE_ADD, null);
					}
					
					if(appState.orderttsstrpay){
						String payment = bm.getPayment();
						String[] tempPayment = null;
						if( !payment.equals("") ) {
							try {
								tempPayment = payment.split("\\[");
								appState.tts.speak("요급"+tempPayment[0]+"원", TextToSpeech.QUEUE_ADD, null);
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
					}

				}
			}
		}
		catch(Exception e){}
	}
}
