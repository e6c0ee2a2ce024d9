package com.alsadex.callmaner.activity.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import base.config.constants.AreaConstants;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.alsadex.callmaner.activity.AActivity;
import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.BaseActivity;
import com.alsadex.callmaner.activity.CallManerApplication;
import com.alsadex.callmaner.activity.MainTabActivity;
import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.showordermap;
import com.alsadex.callmaner.data.RecvMessageItem;
import com.alsadex.callmaner.data.SubDataItem;
import com.alsadex.callmaner.data.order.OrderCompleteResult;
import com.alsadex.callmaner.data.order.OrderDetail;
import com.alsadex.callmaner.service.OrderCancelReceiver;
import com.alsadex.callmaner.service.OrderDetailSendGpsService;
import com.alsadex.callmaner.util.CoordinateConverter;
import com.alsadex.callmaner.util.MapNaviLauncher;
import com.alsadex.callmaner.util.PacketFactory;
import com.alsadex.callmaner.util.PhoneUtil;
import com.alsadex.callmaner.util.StringMatcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrderTodayDetailActivity extends BaseActivity {
	protected static final int DIALOG_TEXT_CALL				= 0;	// 전화걸기 - 고객/콜센터
	protected static final int DIALOG_TEXT_CALL_FULL			= 1;	// 전화걸기 - 고객/콜센터/동행
	protected static final int DIALOG_SIGN_RESEND = 10; // 전송 실패한 서명파일 재전송 확인
	protected static final int DIALOG_CANCEL_CONFIRM = 10020; // 취소 벌금 안내

	protected static final int DIALOG_MAP_SELECT = 10030;	// 지도앱 선택
	protected static final int DIALOG_NAVI_SELECT = 10040;	// 내비게이션 선택

	protected static final int DIALOG_POST_PAY = 10050;	// 후불 금액 안내
	protected static final int DIALOG_UNUSED_33 = 33;
	protected static final int DIALOG_TEXT_CALL2_FULL = 2;

	private static final int MSG_TIMER_TICK = 1111;
	private static final int MSG_TIMER_DONE = 3222;
	private static final int REQUEST_GPS_RESOLUTION = 20000;
	private static final int REQUEST_SIGN = 4; // 오더사인

	private String myLat; // 내위치좌표
	private String myLng;
	private String startAddress; // 출발지 주소
	private String endAddress; // 도착지 주소
	private ViewGroup detailContainer;
	private Context appContext;
	private long lastRecvTime;
	private long lastCheckTime;
	private long lastSendTime;
	ProgressBar progressBar;
	private Button callButton; // 전화걸기 버튼
	private BroadcastReceiver gpsStateReceiver;
	private Button closeButton;
	private BroadcastReceiver spareReceiver;
	private Button findRouteButton1; // 출발지 길찾기 버튼
	private Button pickCancelButton;
	private Button findRouteButton2; // 도착지 길찾기 버튼
	private Button resultButton; // 완료 버튼
	private Button orderStartButton; // 운행시작 버튼
	private Button resultErrButton;
	private Button orderClearButton;
	private Button signButton;
	private TextView noticeText;
	private Button startMapButton; // 출발지 지도 보기
	private Button endNaviButton; 	// 도착지 내비
	private TextView callNumberText;
	private TextView customerNameText;
	OrderCancelReceiver orderCancelReceiver;
	private Handler uiHandler;
	private String orderSeq; // 오더번호
	private RelativeLayout progressLayout;
	private TextView progressText;
	AlertDialog.Builder retryDialogBuilder;
	AlertDialog retryDialog;
	private Button userPositionButton = null;
	private final int statusCode = 0;
	private String signedSeqList = "";
	private String custPhone = ""; // 고객번호
	private String accompanyPhone = ""; // 동행번호
	private String keyPhone = ""; // 상황번호
	private String companyPhone = ""; // 발주처번호
	private String startX = ""; // 출발지 좌표
	private String startY = "";
	private String endX = ""; // 도착지 좌표
	private String endY = "";
	private ArrayList<String> pendingSignSeqs = new ArrayList<String>();
	private String pendingOrderCall = "";
	private int mapRequestType = -1;
	MainTabActivity mainHost = null;
	private String cancelPenaltyAmount = "";
	OrderDetail orderData = null;
	int callTargetType = 0; // 1:고객 2:콜센터/동행
	String callTargetNumber = "";
	CoordinateConverter coordConverter = CoordinateConverter.getInstance();
	String[] splitResult = null;
	List<String> areaItems = new ArrayList<String>();
	List<String> payItems = new ArrayList<String>();
	ListView payListView = null;
	AreaListAdapter areaAdapter = null;
	PayListAdapter payAdapter = null;
	TextView selectedText = null;
	String selectedItem = "";
	EditText areaSearchInput = null; // 출발지
	EditText paySearchInput = null;
	private EditText arriveTimeInput = null;
	public BatchTimerThread m_batchThread = null;
	public TextView canseltimeshow = null;
	public View orderCancelView = null;
	boolean isPickupOrder = false;  // 픽업콜 여부
	private BroadcastReceiver recvMessageReceiver = null;	// 콜마너 전달 메세지 수신
	private final int cancelReasonRequestCode = 20001;
	Dialog recvMessageDialog = null;
	Dialog cancelPopupDialog = null;
	Dialog errorPopupDialog = null;
	Timer workTimer = new Timer();
	volatile boolean isReceived = false;     // 응답 수신 여부. 전송 시 false로 초기화
	int retryCount = 0;

	public void DialogShow(int i) {
		if (isFinishing()) {
			// 액티비티 종료 중에는 화면을 생성하지 않음
			return;
		}
		showDialog(i);
	}

	public String calcDistance(double sLat , double sLon , double eLat , double eLon) {
		double EARTH_R = 6371000;
		double Rad = Math.PI / 180;

		double phiA = sLat * Rad;
		double phiB = eLat * Rad;

		double t1 = Math.sin(phiA) * Math.sin(phiB);
		double t2 = Math.cos(phiA) * Math.cos(phiB);
		double t3 = Math.cos((sLon - eLon) * Rad);
		double distance = Math.acos(t1 + t2 * t3) * EARTH_R;

		String returnStr;

		if (Math.round(Math.round(distance) / 1000) <= 0) {
			returnStr = Math.round(distance) + " m";
		} else {
			returnStr = (float) (Math.round(distance / 1000 * 10) / 10.0) + " km";
		}

		return returnStr;
	}

	public void callCancelPopup(){
		Context context = OrderTodayDetailActivity.this;
		LayoutInflater factory = LayoutInflater.from(context);
		cancelPopupDialog = new Dialog(OrderTodayDetailActivity.this, R.style.Dialog);
		final View errorPopupView = factory.inflate(R.layout.alertdialog_custom, null);
		TextView tv = errorPopupView.findViewById(R.id.message);
		((Button)errorPopupView.findViewById(R.id.popbtn1)).setText("예");
		((Button)errorPopupView.findViewById(R.id.popbtn2)).setText("아니요");
		String message = "배차를 취소하시겠습니까?";
		tv.setText(message);
		cancelPopupDialog.setContentView(errorPopupView);
		WindowManager.LayoutParams lp1 = cancelPopupDialog.getWindow().getAttributes();
		lp1.x = 0;
		lp1.y = -20;
		errorPopupView.findViewById(R.id.popbtn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderCancel(orderData.getOrderOrderSeq(), "0", "1", "C", "1");
				cancelPopupDialog.dismiss();
				cancelPopupDialog = null;
			}
		});
		errorPopupView.findViewById(R.id.popbtn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainHost.cancelReasonStr = "";
				cancelPopupDialog.dismiss();
				cancelPopupDialog = null;
			}
		});

		cancelPopupDialog.setCancelable(false);
		cancelPopupDialog.getWindow().setAttributes(lp1);
		cancelPopupDialog.getWindow().setGravity(Gravity.CENTER);
		cancelPopupDialog.show();
	}

	public void cancelbatchThread(){
		try {
			if (m_batchThread!=null) {
				m_batchThread.setflag(false);
				m_batchThread.sethandler(null);
				m_batchThread.interrupt();
				m_batchThread = null;
			}
		} catch (Exception e) {
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		}
	}

	public View childView(Context context, String titleStr, String valueStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_order_detail, null);

		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);
		((TextView) singleValueDetailView.findViewById(R.id.titleval)).setText(valueStr);

		return singleValueDetailView;
	}

	public View childViewArea(Context context, String titleStr, String valueStr, String cDstr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_order_detail, null);

		if (titleStr!= null)
			((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);
		StringBuffer sb = new StringBuffer();
		sb.append("<big>").append(valueStr).append("</big>").append("<br><small>").append(cDstr).append("</small>");
		try{((TextView) singleValueDetailView.findViewById(R.id.titleval)).setText(Html.fromHtml(sb.toString()));}catch(Exception ignore){}

		// 출발지/도착지 클릭 시 지도 보기
		if (titleStr.contains("출발")) {
			singleValueDetailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickViewArea(true);
				}
			});
		}else {
			singleValueDetailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickViewArea(false);
				}
			});
		}

		return singleValueDetailView;
	}

	public View childViewEdit(Context context, String titleStr, String valueStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_detail_edit, null);

		if (titleStr!= null)
		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);

		arriveTimeInput = singleValueDetailView.findViewById(R.id.titleval);

		arriveTimeInput.requestFocus();
		singleValueDetailView.findViewById(R.id.orderendtime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String inputvstr = arriveTimeInput.getText().toString();
					if (inputvstr!=null&&!inputvstr.equals("")) {
						sendPacket(uiHandler, 7211, orderSeq	+ "\u0003" + arriveTimeInput.getText().toString() + "\u0003", true);
						Message msg1 = Message.obtain();
						msg1.what = MSG_TIMER_DONE;
						msg1.obj = "";
						if (uiHandler!=null) {
							uiHandler.sendMessage(msg1);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		canseltimeshow = singleValueDetailView.findViewById(R.id.timetitle);

		return singleValueDetailView;
	}

	public View childViewOneLine(Context context, String titleStr, String valueStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_order_detail_oneline, null);

		if (titleStr!= null) {
			((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);
		}

		TextView tv = singleValueDetailView.findViewById(R.id.titlevaloneline);

		if (valueStr!= null) {
			tv.setText(valueStr);
		}

		return singleValueDetailView;
	}

	public View childViewOrderCompany(Context context, String titleStr, String call, String valueStr) {
		String str=null;
		LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if (call!=null&&!call.equals("")) {
			str = call + "  " +valueStr;
		} else {
			str = ""+valueStr;
		}

		LinearLayout singleValueDetailView = (LinearLayout) inflater.inflate(R.layout.action_item_order_detail_oneline, null);
		if (titleStr!= null) {
			((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);
		}

		TextView tv = singleValueDetailView.findViewById(R.id.titlevaloneline);

		if (str!= null) {
			tv.setText(str);
		}
		if (call!=null&&!call.equals("")&&titleStr.contains("발주")){
			singleValueDetailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + companyPhone));
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
			});
		}else if (call!=null&&!call.equals("")&&titleStr.contains("상황")){

			singleValueDetailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + keyPhone));
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
			});
		}

		return singleValueDetailView;
	}

	public View childViewPayment(Context context, String titleStr, String fdjStr, String priceStr, String feeStr, String cancelStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_order_detail, null);

		if (titleStr!= null)
		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);

		TextView tv = singleValueDetailView.findViewById(R.id.titleval);
		StringBuffer sb = new StringBuffer();

		sb.append("<font color=\"red\"> ");
		if (fdjStr!=null&&!fdjStr.equals("")) {
			sb.append(fdjStr).append(" ");
		}
		sb.append(priceStr).append(" </font>");
		sb.append("<font color=#000000><small>(수수료 ");
		sb.append(feeStr+")</small></font>");
		if (cancelStr!=null && !cancelStr.equals("") && !cancelStr.equals("0")) {
			sb.append("<small><br>누적취소 ").append(cancelStr);
		}
		try{tv.setText(Html.fromHtml(sb.toString()));}catch(Exception ignore){}

		return singleValueDetailView;
	}

	public View childViewcall(Context context, String titleStr, final String valueStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_detailsm, null);

		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);

		((TextView) singleValueDetailView.findViewById(R.id.titleval)).setText(valueStr);
		((TextView) singleValueDetailView.findViewById(R.id.titleval)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String fphone = "tel:" + valueStr;
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(fphone)));
			}
		});
		return singleValueDetailView;
	}

	public View childViewred(Context context, String titleStr, String valueStr) {

		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_order_detail, null);

		((TextView) singleValueDetailView.findViewById(R.id.title)).setTextColor(Color.RED);
		((TextView) singleValueDetailView.findViewById(R.id.titleval)).setTextColor(Color.RED);

		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);

		((TextView) singleValueDetailView.findViewById(R.id.titleval)).setText(valueStr);

		return singleValueDetailView;
	}

	public View childViewsh(Context context, String titleStr, String valueStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_detail_sh, null);

		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);
		((TextView) singleValueDetailView.findViewById(R.id.titleval)).setText(valueStr);

		singleValueDetailView.findViewById(R.id.pricesh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					sendPacket(uiHandler, 7830, "", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		return singleValueDetailView;
	}

	public View childViewshPayment(Context context, String titleStr,String fdjStr, String priceStr, String feeStr, String cancelStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_detail_sh, null);
		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);
		StringBuffer sb = new StringBuffer();

		sb.append("<font color=\"red\"> ");
		if (fdjStr!=null&&!fdjStr.equals("")) {
			sb.append(fdjStr).append(" ");
		}
		sb.append(priceStr).append(" </font>");
		sb.append("<font color=#000000><small>(수수료 ");
		sb.append(feeStr+")</small></font>");
		if (cancelStr!=null && !cancelStr.equals("") && !cancelStr.equals("0")) {
			sb.append("<small><br>누적취소 ").append(cancelStr);
		}

		try{((TextView) singleValueDetailView.findViewById(R.id.titleval)).setText(Html.fromHtml(sb.toString()));}catch(Exception ignore){}

		singleValueDetailView.findViewById(R.id.pricesh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					sendPacket(uiHandler, 7830, "", true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return singleValueDetailView;
	}

	public View childViewsm(Context context, String titleStr, String valueStr) {
		LinearLayout singleValueDetailView = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.action_item_detailsm, null);

		((TextView) singleValueDetailView.findViewById(R.id.title)).setText(titleStr);
		((TextView) singleValueDetailView.findViewById(R.id.titleval)).setText(valueStr);

		return singleValueDetailView;
	}

	public void errorMessagePopup(String message){
		LayoutInflater factory = LayoutInflater.from(this);
		errorPopupDialog = new Dialog(this, R.style.Dialog);
		final View errorPopupView = factory.inflate(R.layout.alertdialog_custom, null);
		TextView tv = errorPopupView.findViewById(R.id.message);
		((Button)errorPopupView.findViewById(R.id.popbtn1)).setText("예");
		((Button)errorPopupView.findViewById(R.id.popbtn2)).setVisibility(View.GONE);
		tv.setText(message);
		errorPopupDialog.setContentView(errorPopupView);
		WindowManager.LayoutParams lp1 = errorPopupDialog.getWindow().getAttributes();
		lp1.x = 0;
		lp1.y = -20;
		errorPopupView.findViewById(R.id.popbtn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPopupDialog.dismiss();
				errorPopupDialog = null;
			}
		});
		errorPopupView.findViewById(R.id.popbtn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorPopupDialog.dismiss();
				errorPopupDialog = null;
			}
		});

		errorPopupDialog.setCancelable(false);
		errorPopupDialog.getWindow().setAttributes(lp1);
		errorPopupDialog.getWindow().setGravity(Gravity.CENTER);
		errorPopupDialog.show();
	}

	@Override
	public void finish() {
		trace("OrderTodayDetailActivity finish()");
		super.finish();
	}

	public boolean getGps() {
		boolean isGpsOpen = false;
		try {
			String gpsEnabled = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			if (gpsEnabled.indexOf("gps", 0) < 0) {
				LocationRequest locationRequest = new LocationRequest();
				locationRequest.setInterval(5000);
				locationRequest.setFastestInterval(2000);
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

				LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
				builder.setAlwaysShow(true);

				Task<LocationSettingsResponse> result =
						LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

				result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
					@Override
					public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
						try {
							LocationSettingsResponse response = task.getResult(ApiException.class);
						} catch (ApiException exception) {
							switch (exception.getStatusCode()) {
								case LocationSettingsStatusCodes.RESOLUTION_REQUIRED :
									try {
										ResolvableApiException resolvable = (ResolvableApiException) exception;

										if (AActivity.m_Con != null) {
											if(!AActivity.m_Con.showGpsPop) {
												AActivity.m_Con.showGpsPop = true;
												resolvable.startResolutionForResult(OrderTodayDetailActivity.this,REQUEST_GPS_RESOLUTION);
											}
										}

									} catch (IntentSender.SendIntentException e) {
									} catch (ClassCastException e) {
									}
									break;
							}
						}
					}
				});
			} else {
				isGpsOpen = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isGpsOpen;
	}

	public AlertDialog.Builder getRetryBuilder(){
		retryDialogBuilder = new AlertDialog.Builder(this);

		retryDialogBuilder.setMessage("네트워크 상태가 좋지않습니다. 재시도 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("재접속", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); retryDialog = null;
						showProgress("연결 중입니다.");
						mainHost.getServicefn().resetSocket("OT");
						retryCount = 0;
						retryConnection(false);

					}
				})
				.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); retryDialog = null; retryDialogBuilder=null;
						finish();
					}
				});

		return retryDialogBuilder;
	}

	@Override
	public void manerResume() {
		try {
			hideProgress();

			if (mainHost.m_batchThread!=null) {
				mainHost.m_batchThread.setflag(false);
				mainHost.m_batchThread.interrupt();
				mainHost.m_batchThread.sethandler(null);
				mainHost.m_batchThread = null;
			}
			appSettings.baechaOk = true;
			mainHost.setselectOrder(null);
			sendWithTimer(uiHandler, 7210, mainHost.getorderseq() + "\u0003", true);
		} catch (Exception e) {
			e.printStackTrace();
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		}
	}

	public void newbatchThread(int time){
		try {
			if (m_batchThread==null) {
				appSettings.baechaOk = false;
				m_batchThread = new BatchTimerThread(time);
				m_batchThread.start();
			}
			m_batchThread.sethandler(uiHandler);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 5001 && resultCode == RESULT_OK) {
			OrderDetailSendGpsService.send(orderSeq);
		}

		if(requestCode == REQUEST_GPS_RESOLUTION) {
			if (AActivity.m_Con != null) {
				AActivity.m_Con.showGpsPop = false;
			}
			switch (resultCode) {
				case RESULT_OK:// GPS켜기 YES 선택
					OrderDetailSendGpsService.send(orderSeq);
					break;
				case RESULT_CANCELED: // GPS켜기 NO 선택
					getGps();
					break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		trace("OrderTodayDetailActivity onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmorderdetail);
		detailContainer = findViewById(R.id.tracks);

		// 화면 잠금 방지
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		appContext = this;
		mainHost = MainTabActivity.getInstance();
		orderSeq = mainHost.getorderseq();
		noticeText = findViewById(R.id.mNoti);
		noticeText.setVisibility(View.GONE);

		pickCancelButton = findViewById(R.id.pickCancelBtn);
		pickCancelButton.setVisibility(View.GONE);

		orderStartButton = findViewById(R.id.orderStartBtn);
		orderClearButton = findViewById(R.id.orderclear);
		orderClearButton.setVisibility(View.GONE);
		orderClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mainHost.cancelReasonStr = "";
				Intent intent = new Intent(OrderTodayDetailActivity.this, OrderBaechaCancelReason.class);
				startActivityForResult(intent, cancelReasonRequestCode);
			}
		});
		orderStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(orderData != null) {
					if(orderData.getarriveWorker().toUpperCase().equals("Y")) {
						mainHost = MainTabActivity.getInstance();
						sendWithTimer(uiHandler, 7132,
								PacketFactory.makePacket7132(mainHost.getorderseq()), true);
					}else {
						mainHost = MainTabActivity.getInstance();
						sendWithTimer(uiHandler, 7131,
								PacketFactory.makePacket7131(mainHost.getorderseq()), true);
					}
				}
			}
		});

		try {
			pendingOrderCall = mainHost.getordercall();
			mainHost.setordercall("");
		} catch (Exception e) {
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		}

		if (appSettings.callmanerinstance == null) {
			appSettings.callmanerinstance = (CallManerApplication) getApplication();
		}

		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					hideProgress();
					String result = (String) msg.obj;

					trace("SR", msg.what + "_" + result);

					switch (msg.what) {
					case MSG_TIMER_TICK:
						canseltimeshow.setText(msg.obj+"초");
						break;
					case MSG_TIMER_DONE:
						if (orderCancelView!=null) {
							orderCancelView.setVisibility(View.GONE);
							cancelbatchThread();
						}
						break;

					case 7130:
					case 7210: {	// 오더 상세
						stopWorkTimer();
						detailContainer.removeAllViews();
						orderData = new OrderDetail(result);
						orderData.makeToken(result);
						if (orderData.getCustapp().equals("n")) {
							userPositionButton.setVisibility(View.GONE);
						} else {
							userPositionButton.setVisibility(View.VISIBLE);
						}
						String custTel = orderData.getCust_tel();
						String key_tel_no = orderData.getKey_tel();
						String recevInfo = orderData.getRecev_info();
						String carName = orderData.getCar_name();
						String orderState = orderData.getOrder_status();
						orderState = orderState.replace("(", "");
						orderState = orderState.replace(")", "");

						String[] custTels = PhoneUtil.getSplitTellNo(custTel);

						callNumberText.setText("전화 : " + custTels[0] + "-" + custTels[1] + "-" + custTels[2]);
						PhoneUtil.setAdujstFontSize(callNumberText, callNumberText.getTextSize(), callNumberText.getWidth(), callNumberText.getHeight(), callNumberText.getText().toString());

						custPhone = custTel;
						keyPhone = key_tel_no;
						companyPhone = orderData.getrepresentativeNumber();
						accompanyPhone = orderData.getAccompany_tel();
						callNumberText.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								callTargetType = 1;
								callTargetNumber = custPhone;
								requestCallConnect();
							}

						});

						boolean isPickupCall = false;

						if (recevInfo == null) {
							// 적요 정보가 없으면 수신 메시지만 표시
							if (!result.equals("")) {
								Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
							}
							if(mainHost.getflagfinish()){
								mainHost.setflagfinish(false);
							}else{
								mainHost.tabHost.setCurrentTab(1);
								finish();
							}
						} else {
							if(recevInfo.length() > 1){
								isPickupCall = recevInfo.substring(0, 2).equals("픽업");
								if (!isPickupCall) {
									recevInfo += "\n";
									if(carName != null)
										recevInfo+="      " + carName;
								}else {
									recevInfo = "픽업";
								}
							} else {
								recevInfo = "";
							}

							PhoneUtil.getSplitTellNo(key_tel_no);
							String startDetail1 = orderData.getStart_detail1();
							String startDetail2 = orderData.getStart_detail2();
							String endDetail1 = orderData.getRecev_deatail1();
							String endDetail2 = orderData.getRecev_detail2();

							startAddress = orderData.getStart_nm1()+"/ ";
							startAddress += startDetail1;

							if (!startDetail1.equals(startDetail2))
								startAddress += "/ " + startDetail2;

							startAddress = startAddress.replace("<", "&lt;");

							endAddress = orderData.getRecev_nm1()+"/ ";
							endAddress += endDetail1;
							if (!endDetail1.equals(endDetail2))
								endAddress += "/ " + endDetail2;
							endAddress = endAddress.replace("<", "&lt;");

							if (orderData.getARRIVE_EST_TIME().equals("y") || orderData.getARRIVE_EST_TIME().equals("Y")) {
								if (orderData.getARRIVE_EST_TIME_VAL() != null && !orderData.getARRIVE_EST_TIME_VAL().equals("0")) {
									String arrtime = orderData.getARRIVE_EST_TIME_VAL();
									try {
										int arrtimeint = Integer.parseInt(arrtime);
										if (arrtimeint>0) {
											orderCancelView = childViewEdit(appContext," 도착예정(분) ", "");
											detailContainer.addView(orderCancelView);
											newbatchThread(arrtimeint);
										}
									} catch (NumberFormatException e1) {
										e1.printStackTrace();
									}
								}
							}

							isPickupOrder = false;
							// 픽업이면
							if (recevInfo.equals("픽업")) {
								detailContainer
										.addView(childView(appContext,
												"자사이름", orderData.getCompany_name()));

								isPickupOrder = true;
								resultButton.setVisibility(View.INVISIBLE);
								findRouteButton1.setVisibility(View.INVISIBLE);
								findRouteButton2.setVisibility(View.INVISIBLE);
								startMapButton.setVisibility(View.INVISIBLE);
								endNaviButton.setVisibility(View.INVISIBLE);

								detailContainer
								.addView(childViewsm(appContext,	"기사 전화 ",
										custTels[0] + "-" + custTels[1] + "-" + custTels[2]));

								pickCancelButton.setVisibility(View.VISIBLE);
								pickCancelButton.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										sendPacket(uiHandler, 7670, orderSeq + "\u00037\u0003", true);
									}
								});
							}
							//----------------고객
							customerNameText.setText(orderData.getCust_name());
							PhoneUtil.setAdujstFontSize(customerNameText, customerNameText.getTextSize(), customerNameText.getWidth(), customerNameText.getHeight(), customerNameText.getText().toString());

							String startX1 = orderData.getStart_x();
							String startY1 = orderData.getStart_y();
							String endX1 = orderData.getEnd_x();
							String endY1 = orderData.getEnd_y();

							String startDis;

							if(!startX1.equals("") && !startX1.equals("0") && !startY1.equals("") && !startY1.equals("0")) {
								if (coordConverter == null) {
									coordConverter = CoordinateConverter.getInstance();
								}

								try {
									String gpsType;
									if (appSettings.callmanerinstance.gpsType == null) {
										gpsType = "null";
									} else {
										gpsType = appSettings.callmanerinstance.gpsType;
									}
									double myx, myy;
									if (gpsType.equals("+G")) {
										myx= appSettings.callmanerinstance.getLatlocation();
										myy= appSettings.callmanerinstance.getLnglocation();
									} else if (gpsType.equals("+N")) {
										myx= Double.parseDouble(appSettings.callmanerinstance.getnetworkLat());
										myy= Double.parseDouble(appSettings.callmanerinstance.getnetworkLng());
									} else {
										myx = 0;
										myy = 0;
									}
									trace("gpsType= "+gpsType);
									double[] p = coordConverter.toLatLng(startX1, startY1);

									if (myx>0&&myy>0) {
										startDis = calcDistance(myx, myy, p[0], p[1]) + " (현위치->출발)";
									} else {
										startDis = "위치확인 안됨 (현위치->출발)";
									}
								} catch (Exception e) {
									e.printStackTrace();
									startDis = "";
								}
							} else {
								startDis = "좌표 정보가 없습니다. (현위치->출발)";
							}

							detailContainer.addView(childViewArea(appContext, "출발 ", startAddress, startDis));
							String pathDis;
							if (orderData.getcarPathDis()!=null&&!orderData.getcarPathDis().equals("")) {
								pathDis = "경로거리 "+orderData.getcarPathDis()+"km (출발->도착)";
							} else if (startX1.equals("")||startX1.equals("0")||startY1.equals("")||startY1.equals("0")) {
								pathDis = "좌표 정보가 없습니다. (출발->도착)";
							} else if(!endX1.equals("") && !endX1.equals("0") && !endY1.equals("") && !endY1.equals("0")) {
								if (coordConverter == null) {
									coordConverter = CoordinateConverter.getInstance();
								}
								try {
									double[] p1 = coordConverter.toLatLng(startX1, startY1);
									double[] p2 = coordConverter.toLatLng(endX1, endY1);
									pathDis = "직선거리 "+calcDistance(p1[0], p1[1], p2[0], p2[1]) + " (출발->도착)";
								} catch (Exception e) {
									e.printStackTrace();
									pathDis = "";
								}
							} else {
								pathDis = "좌표 정보가 없습니다. (출발->도착)";
							}

							detailContainer.addView(childViewArea(appContext, "도착 ", endAddress, pathDis));

							String fdjStr = orderData.getPay_method();

							if (fdjStr.equals("0")) {
								fdjStr = "현금";
							} else if(fdjStr.equals("2") || fdjStr.equals("8") || fdjStr.equals("4")) {
								fdjStr = "후불";
							}

							if (AppSettings.getInstance().PRICE_SH_YN) {
								//실거래가 체크
								detailContainer.addView(childViewshPayment(appContext, "요금 ", fdjStr, orderData.getPayment(), orderData.getOrderfee(), orderData.getPanalty_sum()));
							} else {
								detailContainer.addView(childViewPayment(appContext, "요금 ", fdjStr, orderData.getPayment(), orderData.getOrderfee(), orderData.getPanalty_sum()));
							}

							detailContainer.addView(childView(appContext, "적요 ", recevInfo));
							detailContainer.addView(childView(appContext, "고객 ", orderData.getCust_name()));
							detailContainer.addView(childViewOrderCompany(appContext, "발주 ", orderData.getrepresentativeNumber(), orderData.getCompany_name()));
							detailContainer.addView(childViewOrderCompany(appContext, "상황 ", key_tel_no, ""));

							String waitedTime;
							try
							{
								int minute = Integer.parseInt(orderData.getTime())/60;
								int hour = minute/60;
								minute%=60;
								waitedTime = hour > 0 ? " " + "("+hour+"시간" + minute+"분경과)" : " " + "("+minute+"분경과)";
							}
							catch(NumberFormatException e)
							{
								e.printStackTrace();
								waitedTime = "";
							}

							detailContainer.addView(childView(appContext, "법인 ", orderData.getCp_name()));
							detailContainer.addView(childView(appContext, "접수", orderData.getIn_time() + waitedTime));

							String fiaction = orderData.getFinish_action();
							if (fiaction!=null) {
								if (fiaction.equals("0")||fiaction.equals("1")||fiaction.equals("2")||fiaction.equals("6")) {
								}
							}

							if (!orderData.getACCOMPANY_TEL1().equals("none")) {
								detailContainer.addView(childViewcall(appContext, "동행기사 전화번호1", orderData.getACCOMPANY_TEL1()));
							}
							if (!orderData.getACCOMPANY_TEL2().equals("none")) {
								detailContainer.addView(childViewcall(appContext, "동행기사 전화번호2", orderData.getACCOMPANY_TEL2()));
							}
							if (!orderData.getACCOMPANY_TEL3().equals("none")) {
								detailContainer.addView(childViewcall(appContext, "동행기사 전화번호3", orderData.getACCOMPANY_TEL3()));
							}
							if (!orderData.getACCOMPANY_TEL4().equals("none")) {
								detailContainer.addView(childViewcall(appContext, "동행기사 전화번호4", orderData.getACCOMPANY_TEL4()));
							}
							if (!orderData.getACCOMPANY_TEL5().equals("none")) {
								detailContainer.addView(childViewcall(appContext, "동행기사 전화번호5", orderData.getACCOMPANY_TEL5()));
							}

							String recOrderSeq = orderData.getOrderOrderSeq();
							if (recOrderSeq != null && !recOrderSeq.equals("")) {
								orderSeq = recOrderSeq;
							}

							if (!isPickupCall) {
								startX = orderData.getStart_x();
								startY = orderData.getStart_y();
								endX = orderData.getEnd_x();
								endY = orderData.getEnd_y();
								accompanyPhone = orderData.getAccompany_tel();
								trace( " today.getCustapp() "+ orderData.getCustapp()+", "+orderData.getOrder_status() );
								if (orderData.getOrder_status().equals("(취소)")) {
									Toast.makeText(getApplicationContext(), "배차가 취소된 콜입니다.",
											Toast.LENGTH_SHORT).show();
									finish();
								}

								if (orderData.getOrder_status().equals("(배차)")) {
									mainHost.userorder=true;
									if (AActivity.m_Con != null) {
										AActivity.m_Con.startLocation1();
									}
									resultButton.setVisibility(View.VISIBLE);
									userPositionButton.setVisibility(View.VISIBLE);

									if (getGps()) {
										appSettings.callmanerinstance.setOrderseq(orderSeq);
										AActivity.m_Con.sendGps(orderSeq);
									}
									cancelPenaltyAmount = orderData.getOrdercancelpay();
									if (orderData.getOrderCancelYn().equals("y")) {
										orderSeq = orderData.getOrderOrderSeq();
									}

								} else if (orderData.getOrder_status().equals(
										"(완료)")) {
									resultButton.setVisibility(View.INVISIBLE);
									userPositionButton.getLayoutParams().height = 0;
									userPositionButton.setVisibility(View.INVISIBLE);
								}

								if (orderData.getSign_yn().toUpperCase().equals("Y")) {
									signButton.setVisibility(View.VISIBLE);
								} else {
									signButton.setVisibility(View.GONE);
								}

							}else {
								if (!orderData.getOrder_status().equals("배차")) {
									orderData.getOrder_status().equals("완료");
								}
								signButton.setVisibility(View.GONE);
							}

							String driver_startyn = AActivity.m_Con.getDRIVER_START_YN(); /* 운행시작 필수여부 */
							trace("today.getarriveWorker() ="+orderData.getarriveWorker().toUpperCase()+" today.getDRIVER_START_YN() = "+orderData.getDRIVER_START_YN().toUpperCase()+", 필수여부"+driver_startyn);
							noticeText.setVisibility(View.GONE);
							if(orderData.getcallCancelYN().toUpperCase().equals("Y")){
								orderClearButton.setVisibility(View.VISIBLE);
							}else{
								orderClearButton.setVisibility(View.GONE);
							}
							if (!(orderData.getarriveWorker().toUpperCase().equals("Y") || orderData.getDRIVER_START_YN().toUpperCase().equals("Y"))) {
								if (orderData.getOrder_status().equals("(배차)")) {
									resultButton.setVisibility(View.VISIBLE);
								}
								else if (orderData.getOrder_status().equals("(운행)")) {
									resultButton.setVisibility(View.INVISIBLE);
								}
								orderStartButton.setVisibility(View.GONE);
							}
							else {

								if (orderData.getarriveWorker().toUpperCase().equals("Y")) {
									orderStartButton.setText("도착알림");
									orderStartButton.setBackgroundResource(R.drawable.action_item_arrive_driver_btn);
								} else {
									orderStartButton.setText("운행시작");
									orderStartButton.setBackgroundResource(R.drawable.action_item_start_btn);
								}
								orderStartButton.setVisibility(View.VISIBLE);
								resultButton.setVisibility(View.VISIBLE);
								if (driver_startyn.equals("Y")) {
									if (AActivity.m_Con.getWK_INS_TYPE().equals("C")) {
										noticeText.setVisibility(View.VISIBLE);
									}
									resultButton.setVisibility(View.GONE);
								}
								if (orderData.getOrder_status().equals("(완료)")){
									orderStartButton.setVisibility(View.INVISIBLE);
									resultButton.setVisibility(View.INVISIBLE);
								}
							}
						}

						if (!mainHost.cancelReasonStr.equals("")) {
							callCancelPopup();
							break;
						}
						if (!orderData.getPostpay().equals("") && !orderData.getPostpay().equals("0")
								&& !orderData.getOrder_status().equals("(완료)")) {
							DialogShow(DIALOG_POST_PAY);
						}
						if (mainHost.mRecvMessage.size() > 0) {
							showRecvMessagePopup();
						}
					}break;

					case 7131: /* 운행시작 */
					case 7132:{ /* 도착알림 */
						stopWorkTimer();
						showServerMessage((String) msg.obj);
						cancelbatchThread();
						manerResume();
					}break;

					case 7140: /* 전화 걸기 */
						try {
							mainHost.callringphon = result.replace("\u0003", "");
							Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mainHost.callringphon));
							intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							startActivity(intent1);
						} catch (Exception e) {
							MainTabActivity.Errorsend("1", e.toString(), null, false);
						}
						break;

					case 7220: {	/* 완료 결과*/
						stopWorkTimer();
						OrderCompleteResult resultToken = new OrderCompleteResult();
						resultToken.token(result);
						appSettings.todayok = true;
						if (resultToken.isOk()) {
							String message = resultToken.getMessage();

							if(!message.equals("")){
								Toast.makeText(getApplicationContext(),
										message, Toast.LENGTH_SHORT).show();
							}

							OrderDetailSendGpsService.cancel();

							if (!resultToken.getWkArea().equals("")) {
								AreaConstants.DONG_WK_AREA = resultToken.getWkArea();
							}

							try {
								mainHost.tabHost.setCurrentTab(2);
								mainHost.tabHost.setCurrentTab(0);
								finish();
							} catch (Exception e) {
								MainTabActivity.Errorsend("1", e.toString(), null, false);
							}
						} else {

							Toast.makeText(getApplicationContext(),
									"완료메세지 처리중 오류 발생!\n"+ resultToken.getFailueMessage(),Toast.LENGTH_SHORT).show();
						}

						MainTabActivity.getInstance().startLocationclose();
					}break;

					case 7230:	/* 배차취소 */
						mainHost.bSelfCallcancel=true;
						showServerMessage((String) msg.obj);
						finish();
						break;

					case 7400: {
						String[] cacheSplit = result.split("\u0003");
						mainHost.setcacheStr(cacheSplit[4]);
						selectContent("오더");
					}break;

					case 7670:	/* 픽업 취소 */
						trace("PICKUP_CANCEL_7670 = "+result);
						showServerMessage((String) msg.obj);
						finish();
						break;

					case 7830:
						if (msg.obj instanceof String) {
							String arrptr = (String) msg.obj;
							areaItems.removeAll(areaItems);
							splitResult = arrptr.split("\u0003");

							String fdp = splitResult[0];

							for (int i = 1; i < splitResult.length; i++) {
								areaItems.add(splitResult[i]);
							}
							DialogShow(7830);
						}
						break;

					case 7831:
						if (msg.obj instanceof String) {
							String arrptr = (String) msg.obj;
							splitResult = arrptr.split("\u0003");

							payItems.removeAll(payItems);

							if(splitResult!=null&&!splitResult[0].equals("0")&&!splitResult[0].equals(""))
							{
								for (int i = 1; i < splitResult.length;) {
									payItems.add(splitResult[i]+"|"+PhoneUtil.convertstrMoneytoStr(splitResult[i+1])+"원");
									i+=2;
								}

								if (payAdapter==null) {
									payAdapter = new PayListAdapter(appContext, payItems);
								}
								payListView.setAdapter(payAdapter);
							}

						}
						break;

					/* 전송 실패한 서명파일 재전송 결과 */
					case 7901:
						if (pendingSignSeqs.size()>0) {
							if (result.equals("저장되었습니다..\u0003")) {
								File fp = new File("/sdcard/" + pendingSignSeqs.get(0) + ".txt");
								fp.delete();
								pendingSignSeqs.remove(0);
								sendSignFiles(pendingSignSeqs);
								return;
							}
							signedSeqList += pendingSignSeqs.get(0) + "|";
							pendingSignSeqs.remove(0);
							Toast.makeText(getApplicationContext(), result.replace("\u0003", ""),Toast.LENGTH_SHORT).show();
							return;
						}
						if (signedSeqList.equals("")) {
							Toast.makeText(
									getApplicationContext(),
									"이전 서명파일 전송이 모두 완료 되었습니다.",
									Toast.LENGTH_SHORT).show();
							SharedPreferences pref = getSharedPreferences("signlist"+appSettings.appgubun, 0);
							SharedPreferences.Editor edit = pref.edit();
							edit.putString("seqlist", "");
							edit.commit();
							Intent intent = new Intent(appContext, OrderSignActivity.class);
							intent.putExtra("seq",	"" + orderSeq);

							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, REQUEST_SIGN);
							overridePendingTransition(0, 0);
							return;
						}
						{
							ArrayList seqlist = manertoken.DividerToken(signedSeqList);
							Toast.makeText(
									getApplicationContext(),
									seqlist.size()
											+ "개의 서명파일이 전송이 실패 되었습니다.\n이후에 다시 전송 하시기 바랍니다.",
									Toast.LENGTH_SHORT).show();
							SharedPreferences pref = getSharedPreferences("signlist"+appSettings.appgubun,
									0);
							SharedPreferences.Editor edit = pref.edit();
							edit.putString("seqlist", signedSeqList);
							edit.commit();

							Intent intent = new Intent(appContext, OrderSignActivity.class);
							intent.putExtra("seq",	"" + orderSeq);

							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, REQUEST_SIGN);
							overridePendingTransition(0, 0);
						}
						break;

					case 7910:
						stopWorkTimer();
						Toast.makeText(getApplicationContext(), result.replace("\u0003", ""), Toast.LENGTH_SHORT).show();
						break;

					case 9910:
						Toast.makeText(getApplicationContext(), "통신이 끊켰습니다. 잠시후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
						if(mainHost.getflagfinish()){
							mainHost.setflagfinish(false);
						}else{
							mainHost.tabHost.setCurrentTab(1);
						}
						sendWithTimer(uiHandler, 7210,
								mainHost.getorderseq() + "\u0003", true);
						break;

					case 9920: { /* 기타 응답처리 */
						String orderResultMsg = (String) msg.obj;
						if(orderResultMsg != null && !orderResultMsg.equals("")){
							if(orderResultMsg.contains("배차취소")){
								errorMessagePopup(orderResultMsg);
							}else{
								Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
							}
						}

						if(mainHost.getflagfinish()){
							mainHost.setflagfinish(false);
						}else{
							mainHost.tabHost.setCurrentTab(1);
						}

						// 픽업콜에서 취소 불가 응답을 받으면 화면 종료
						if (isPickupOrder && orderResultMsg.contains("취소할 수")) {
							finish();
						}
					}break;

					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					MainTabActivity.Errorsend("1", e.toString(), null, false);
				}
			}

		};

		callButton = findViewById(R.id.callButtonOD);
		closeButton = findViewById(R.id.closeButtonOD);
		findRouteButton1 = findViewById(R.id.findButtonOD1);
		findRouteButton2 = findViewById(R.id.findButtonOD2);
		signButton = findViewById(R.id.signButtonOD);
		callNumberText = findViewById(R.id.callOD);
		resultButton = findViewById(R.id.resultButtonOD);
		resultErrButton = findViewById(R.id.resultButtonERR);
		startMapButton = findViewById(R.id.findload2);
		endNaviButton = findViewById(R.id.findload3);
		userPositionButton = findViewById(R.id.userposition);
		/* 고객위치버튼 기본 숨김 */
		userPositionButton.setVisibility(View.INVISIBLE);
		if (!AppSettings.getInstance().ACCIDENT_LIST_YN) {
			resultErrButton.setVisibility(View.GONE);
		}

		customerNameText = findViewById(R.id.username);

		if (!pendingOrderCall.equals("")) {
			resultButton.setVisibility(View.INVISIBLE);
		}

		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (accompanyPhone != null && !accompanyPhone.equals("")) {
					if (!accompanyPhone.equals("")) {
						DialogShow(DIALOG_TEXT_CALL_FULL);
					}
				} else {
					DialogShow(DIALOG_TEXT_CALL);
				}
			}
		});

		resultErrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderTodayDetailActivity.this, OrderERRActivity_sub.class);
				intent.putExtra("seq", "" + orderSeq);
				intent.putExtra("startaddr", "" + startAddress);
				intent.putExtra("endaddr", "" + endAddress);
				startActivity(intent);
			}
		});

		// 완료 버튼
		resultButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgress("연결 중입니다.");
				try {
					String lat = appSettings.callmanerinstance.getLat();
					String lng = appSettings.callmanerinstance.getLng();
					try {
						if (lat == null || lat.equals("") || lng == null || lng.equals("")) {
							LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
							Criteria criteria = new Criteria();
							criteria.setAccuracy(Criteria.ACCURACY_FINE);
							criteria.setPowerRequirement(Criteria.POWER_LOW);
							criteria.setAltitudeRequired(false);
							criteria.setBearingRequired(false);
							criteria.setSpeedRequired(false);
							criteria.setCostAllowed(true);
							String bestProvider = locationManager.getBestProvider(criteria, true);
							Location lastKnownLocation = null;
							if (ContextCompat.checkSelfPermission(OrderTodayDetailActivity.this,
									"android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
									|| ContextCompat.checkSelfPermission(OrderTodayDetailActivity.this,
									"android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
								lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);
							}
							if (lastKnownLocation != null) {
								if (bestProvider.equals(LocationManager.GPS_PROVIDER)) {
									appSettings.callmanerinstance.checkFakeGPS(lastKnownLocation, getApplicationContext());
								} else {
									appSettings.callmanerinstance.checkFakeGPS(lastKnownLocation, getApplicationContext());
								}
								String.valueOf(lastKnownLocation.getLatitude());
								String.valueOf(lastKnownLocation.getLongitude());
							}
						}
					} catch (Exception e) {
					}
					sendWithTimer(uiHandler, 7220, PacketFactory.makePacket7220(orderSeq), true);
					appSettings.callmanerinstance.gpsType = "+N";
					appSettings.callmanerinstance.setGPS("", "");
				} catch (Exception e) {
					hideProgress();
					MainTabActivity.Errorsend("1", e.toString(), null, false);
				}
			}
		});

		resultButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					resultButton.setText("완료");
				}
				return false;
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				TabHost th = mainHost.tabHost;
				if (th != null) {
					th.setCurrentTab(2);
					mainHost.tabHost.setCurrentTab(1);
				}
			}
		});

		// 고객 위치보기
		userPositionButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!startX.equals("") && !startX.equals("0") && !startY.equals("") && !startY.equals("0")) {
					Intent intent = new Intent(OrderTodayDetailActivity.this,showordermap.class);
					if (coordConverter == null) {
						coordConverter = CoordinateConverter.getInstance();
					}
					double[] p = coordConverter.toLatLng(startX, startY);
					intent.putExtra("x", p[0]);
					intent.putExtra("y", p[1]);
					intent.putExtra("area", startAddress);
					intent.putExtra("phonenum", custPhone == null ? "" : custPhone);
					intent.putExtra("myy",myLng);
					intent.putExtra("order_seq",orderSeq);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(),"좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 출발지 지도 보기
		startMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapRequestType = 4;
				if(!startX.equals("") && !startX.equals("0") && !startY.equals("") && !startY.equals("0")){
					if(!endX.equals("") && !endX.equals("0") && !endY.equals("") && !endY.equals("0")) {
						if (appSettings.isSelectMapShowPopup) {
							DialogShow(DIALOG_MAP_SELECT);
						} else {
							if (appSettings.selectMap.equals("미설정")) {
								DialogShow(DIALOG_MAP_SELECT);
							} else {
								if (appSettings.selectMap.equals("카카오맵")) {
									MapNaviLauncher.startMapApp(getApplicationContext(), 3, startX, startY, startAddress, endX, endY, endAddress);
								} else if (appSettings.selectMap.equals("네이버지도")){
									MapNaviLauncher.startMapApp(getApplicationContext(), 1, startX, startY, startAddress, endX, endY, endAddress);
								} else if (appSettings.selectMap.equals("구글지도")){
									myLat = appSettings.callmanerinstance.getLat(); // 내위치좌표
									myLng = appSettings.callmanerinstance.getLng();

									Intent intent = new Intent(OrderTodayDetailActivity.this,OrderFindRoadActivity.class);
									if (startX.charAt(0) != "0".charAt(0)) {
										startX = "0"+startX;
									}
									intent.putExtra("x", startX);
									intent.putExtra("y", startY);
									intent.putExtra("ex", endX);
									intent.putExtra("ey", endY);
									intent.putExtra("myx", myLat);
									intent.putExtra("myy", myLng);
									intent.putExtra("type", 3);
									intent.putExtra("dochac", "1");
									startActivity(intent);
								}
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "도착지 좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "출발지 좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 도착지 내비
		endNaviButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!endX.equals("") && !endX.equals("0") && !endY.equals("") && !endY.equals("0")) {
					if (appSettings.isSelectNaviShowPopup) {
						DialogShow(DIALOG_NAVI_SELECT);
					} else {
						if (appSettings.selectNavi.equals("미설정")) {
							DialogShow(DIALOG_NAVI_SELECT);
						} else {
							if (appSettings.selectNavi.equals("카카오내비")) {
								MapNaviLauncher.startNavi(appContext, 0, endX, endY, endAddress);
							} else if (appSettings.selectNavi.equals("네이버지도")){
								MapNaviLauncher.startNavi(appContext, 1, endX, endY, endAddress);
							} else if (appSettings.selectNavi.equals("T map")){
								MapNaviLauncher.startNavi(appContext, 2, endX, endY, endAddress);
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(), "도착지 좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 출발지 길찾기 버튼
		findRouteButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapRequestType = 3;
				if(!startX.equals("") && !startX.equals("0") && !startY.equals("") && !startY.equals("0")){
					myLat = appSettings.callmanerinstance.getLat(); // 내위치좌표
					myLng = appSettings.callmanerinstance.getLng();

					if(!myLat.equals("") && !myLat.equals("0") && !myLng.equals("") && !myLng.equals("0")) {
						if (appSettings.isSelectMapShowPopup) {
							DialogShow(DIALOG_MAP_SELECT);
						} else {
							if (appSettings.selectMap.equals("미설정")) {
								DialogShow(DIALOG_MAP_SELECT);
							} else {
								if (appSettings.selectMap.equals("카카오맵")) {
									MapNaviLauncher.startMapApp(getApplicationContext(), 3, myLat, myLng, null, startX, startY, startAddress);
								} else if (appSettings.selectMap.equals("네이버지도")){
									MapNaviLauncher.startMapApp(getApplicationContext(), 1, myLat, myLng, null, startX, startY, startAddress);
								} else if (appSettings.selectMap.equals("구글지도")){
									Intent intent = new Intent(OrderTodayDetailActivity.this,OrderFindRoadActivity.class);
									if (startX.charAt(0) != "0".charAt(0)) {
										startX = "0"+startX;
									}
									intent.putExtra("x", startX);
									intent.putExtra("y", startY);
									intent.putExtra("ex", endX);
									intent.putExtra("ey", endY);
									intent.putExtra("myx", myLat);
									intent.putExtra("myy", myLng);
									intent.putExtra("type", 1);
									intent.putExtra("dochac", "1");
									startActivity(intent);
								}
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "현위치 좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "출발지 좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 도착지 길찾기 버튼
		findRouteButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!endX.equals("") && !endX.equals("0") && !endY.equals("") && !endY.equals("0")) {
					Intent intent = new Intent(OrderTodayDetailActivity.this,OrderFindRoadActivity.class);
					intent.putExtra("x", endX);
					intent.putExtra("y", endY);
					intent.putExtra("myx", "");
					intent.putExtra("myy", "");
					intent.putExtra("dochac", "2");
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		signButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderTodayDetailActivity.this,
						OrderSignActivity.class);
				intent.putExtra("seq", "" + orderSeq);

				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_SIGN);
				overridePendingTransition(0, 0);
			}
		});

		setupUi();

		gpsStateReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
					LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

					boolean gpsState = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
					boolean networkState = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

					trace(" gps 체인지 "+(gpsState || networkState));

					if(!gpsState && !networkState) {
						OrderDetailSendGpsService.cancel();
						getGps();
					} else {
						OrderDetailSendGpsService.send(orderSeq);
					}
				}
			}
		};

		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		filter1.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(gpsStateReceiver, filter1);
		registerCancelReceiver();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder list_alert;
		LayoutInflater dialogLayout = LayoutInflater.from(this);

		switch (id) {
		case DIALOG_TEXT_CALL: {		//전화걸기 - 고객/콜센터
			list_alert = new AlertDialog.Builder(this);
			final View toggleLayout1 = dialogLayout.inflate(R.layout.alert_dialog_text_call, null);

			final Button _clientButton = toggleLayout1.findViewById(R.id.clientButtonDC);
			final Button _callcenterButton = toggleLayout1.findViewById(R.id.callcenterButtonDC);
			final Button _toButton = toggleLayout1.findViewById(R.id.toButtonDC);
			_toButton.setVisibility(View.INVISIBLE);

			_clientButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (custPhone.equals("") || custPhone == null) {
							Toast.makeText(getApplicationContext(),"전화 정보가 없습니다.", Toast.LENGTH_SHORT).show();
						} else {
							callTargetType = 1;
							callTargetNumber = custPhone;
							requestCallConnect();
						}
					} catch (Exception e) {
						MainTabActivity.Errorsend("1", e.toString(), null, false);
					}
				}
			});

			_callcenterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (keyPhone.equals("") || keyPhone == null) {
						Toast.makeText(getApplicationContext(),	"전화 정보가 없습니다.", Toast.LENGTH_SHORT).show();
					} else {
						callTargetType = 2;
						callTargetNumber = keyPhone;
						requestCallConnect();
					}
				}
			});

			list_alert.setTitle("전화 걸기");
			list_alert.setView(toggleLayout1);

			list_alert.setNegativeButton("닫 기 ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			return list_alert.create();
		}
		case DIALOG_TEXT_CALL_FULL: {		//전화걸기 고객/콜센터/동행
			final View toggleLayoutFull = dialogLayout.inflate(R.layout.alert_dialog_text_call,	null);
			final Button clientButtonFull = toggleLayoutFull.findViewById(R.id.clientButtonDC);
			final Button callcenterButtonFull = toggleLayoutFull.findViewById(R.id.callcenterButtonDC);
			final Button toButtonFull = toggleLayoutFull.findViewById(R.id.toButtonDC);
			clientButtonFull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (custPhone.equals("")|| custPhone == null) {
						Toast.makeText(getApplicationContext(),	"전화 정보가 없습니다.", Toast.LENGTH_SHORT).show();
					} else {
						callTargetType = 1;
						callTargetNumber = custPhone;
						requestCallConnect();
					}

				}
			});

			callcenterButtonFull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (keyPhone.equals("")|| keyPhone == null) {
						Toast.makeText(getApplicationContext(),	"전화 정보가 없습니다.", Toast.LENGTH_SHORT).show();
					} else {
						callTargetType = 2;
						callTargetNumber = keyPhone;
						requestCallConnect();
					}
				}
			});

			toButtonFull.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (accompanyPhone.equals("")
							|| accompanyPhone == null) {
						Toast.makeText(getApplicationContext(),
								"전화 정보가 없습니다.", Toast.LENGTH_SHORT)
								.show();
					} else {
						callTargetType = 2;
						callTargetNumber = accompanyPhone;
						requestCallConnect();
					}

				}
			});

			return new AlertDialog.Builder(this).setTitle("전화 걸기").setView(toggleLayoutFull).create();
		}
		case DIALOG_SIGN_RESEND:	// 전송 실패한 서명파일 재전송
			return new AlertDialog.Builder(this)
					.setMessage("이전오더에서 전송 실패한 서명파일이 " + pendingSignSeqs.size() + "개 있습니다.\n전송하시겠습니까?")
					.setCancelable(false)
					.setPositiveButton("확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendSignFiles(pendingSignSeqs);
						}
					})
					.setNegativeButton("취소", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(OrderTodayDetailActivity.this, OrderSignActivity.class);
							intent.putExtra("seq", "" + orderSeq);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, REQUEST_SIGN);
							overridePendingTransition(0, 0);
						}
					}).create();
		case DIALOG_CANCEL_CONFIRM: {
			final Dialog d = new Dialog(this, R.style.Dialog);
			final View popupView = dialogLayout.inflate(R.layout.alert_dialog_order_check, null);
			d.setContentView(popupView);
			TextView tv = popupView.findViewById(R.id.title);
			tv.setText("취소 하시면 벌금" + cancelPenaltyAmount + "원 과 초의 패널티가 적용됩니다.");
			WindowManager.LayoutParams lp = d.getWindow().getAttributes();
			lp.x = 0;
			lp.y = -20;

			popupView.findViewById(R.id.popbtn1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeDialog(DIALOG_CANCEL_CONFIRM);
				}
			});
			popupView.findViewById(R.id.popbtn2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg(302, "");
					removeDialog(DIALOG_CANCEL_CONFIRM);
				}
			});
			d.getWindow().setAttributes(lp);
			d.getWindow().setGravity(Gravity.CENTER);

			return d;
		}
		case DIALOG_MAP_SELECT: {
			Dialog selectMapDialog = new Dialog(this, R.style.SelectMapDialog);
			selectMapDialog.setContentView(dialogLayout.inflate(R.layout.dialog_custom_selectmap_app, null));

			WindowManager.LayoutParams lp1 = selectMapDialog.getWindow().getAttributes();
			lp1.x = 0;
			lp1.y = -20;
			selectMapDialog.setTitle("지도앱 선택");
			selectMapDialog.getWindow().setAttributes(lp1);
			selectMapDialog.getWindow().setGravity(Gravity.CENTER);
			final RadioGroup mapSel = selectMapDialog.findViewById(R.id.radiogroup);

			mapSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId){
					int selectedRadioBtnId = group.getCheckedRadioButtonId();
					myLat = appSettings.callmanerinstance.getLat(); // 내위치좌표
					myLng = appSettings.callmanerinstance.getLng();
					SharedPreferences pref = getSharedPreferences("selectordermap"+appSettings.appgubun, 0);
					SharedPreferences.Editor edit = pref.edit();
					if (selectedRadioBtnId == R.id.toggle) {
						appSettings.selectMap = "카카오맵";
						edit.putString("selectordermapApp", "카카오맵");
						edit.commit();
						dismissDialog(DIALOG_MAP_SELECT);
						removeDialog(DIALOG_MAP_SELECT);

						if (mapRequestType == 4) {
							MapNaviLauncher.startMapApp(getApplicationContext(), 3, startX, startY, startAddress, endX, endY, endAddress);
						} else if(mapRequestType == 3) {
							MapNaviLauncher.startMapApp(getApplicationContext(), 3, myLat, myLng, null, startX, startY, startAddress);
						} else if(mapRequestType == 1) {
							MapNaviLauncher.startMapApp(getApplicationContext(),appSettings.selectMap, startX, startY, startAddress);
						} else if(mapRequestType == 2) {
							MapNaviLauncher.startMapApp(getApplicationContext(),appSettings.selectMap, endX, endY, endAddress);
						}
					} else if (selectedRadioBtnId == R.id.toggle1) {
						appSettings.selectMap = "네이버지도";
						edit.putString("selectordermapApp", "네이버지도");
						edit.commit();
						dismissDialog(DIALOG_MAP_SELECT);
						removeDialog(DIALOG_MAP_SELECT);

						if (mapRequestType == 4) {
							MapNaviLauncher.startMapApp(getApplicationContext(), 1, startX, startY, startAddress, endX, endY, endAddress);
						} else if(mapRequestType == 3) {
							MapNaviLauncher.startMapApp(getApplicationContext(),1, myLat, myLng, null, startX, startY, startAddress);
						} else if(mapRequestType == 1) {
							MapNaviLauncher.startMapApp(getApplicationContext(),appSettings.selectMap, startX, startY, startAddress);
						} else if(mapRequestType == 2) {
							MapNaviLauncher.startMapApp(getApplicationContext(),appSettings.selectMap, endX, endY, endAddress);
						}
					} else if (selectedRadioBtnId == R.id.toggle2) {
						appSettings.selectMap = "구글지도";
						edit.putString("selectordermapApp", "구글지도");
						edit.commit();
						dismissDialog(DIALOG_MAP_SELECT);
						removeDialog(DIALOG_MAP_SELECT);

						if(mapRequestType == 1){
							MapNaviLauncher.startMapApp(getApplicationContext(),appSettings.selectMap, startX, startY, startAddress);
						} else if(mapRequestType == 2){
							MapNaviLauncher.startMapApp(getApplicationContext(),appSettings.selectMap, endX, endY, endAddress);
						}
						else {
							Intent intent = new Intent(OrderTodayDetailActivity.this,OrderFindRoadActivity.class);

							if (startX.charAt(0) != "0".charAt(0)) {
								startX = "0"+startX;
							}

							intent.putExtra("x", startX);
							intent.putExtra("y", startY);
							intent.putExtra("ex", endX);
							intent.putExtra("ey", endY);
							intent.putExtra("myx", myLat);
							intent.putExtra("myy", myLng);
							if (mapRequestType == 4) {
								intent.putExtra("type", 3);
							} else if (mapRequestType == 3) {
								intent.putExtra("type", 1);
							}
							intent.putExtra("dochac", "1");
							startActivity(intent);
						}
					}
				}
			});
			return selectMapDialog;
		}
		case DIALOG_NAVI_SELECT: {
			Dialog selectNaviDialog = new Dialog(this, R.style.SelectMapDialog);
			selectNaviDialog.setContentView(dialogLayout.inflate(R.layout.dialog_custom_selectnavi_app, null));

			WindowManager.LayoutParams lp2 = selectNaviDialog.getWindow().getAttributes();
			lp2.x = 0;
			lp2.y = -20;
			selectNaviDialog.setTitle("내비앱 선택");
			selectNaviDialog.getWindow().setAttributes(lp2);
			selectNaviDialog.getWindow().setGravity(Gravity.CENTER);
			final RadioGroup naviSel = selectNaviDialog.findViewById(R.id.radiogroup);

			naviSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId){
					int selectedRadioBtnId = group.getCheckedRadioButtonId();
					SharedPreferences pref = getSharedPreferences("selectordermap"+appSettings.appgubun, 0);
					SharedPreferences.Editor edit = pref.edit();
					if (selectedRadioBtnId == R.id.toggle) {
						appSettings.selectNavi = "카카오내비";
						edit.putString("selectordernaviApp", "카카오내비");
						edit.commit();
						dismissDialog(DIALOG_NAVI_SELECT);
						removeDialog(DIALOG_NAVI_SELECT);

						MapNaviLauncher.startNavi(appContext, 0, endX, endY, endAddress);
					} else if (selectedRadioBtnId == R.id.toggle1) {
						appSettings.selectNavi = "네이버지도";
						edit.putString("selectordernaviApp", "네이버지도");
						edit.commit();
						dismissDialog(DIALOG_NAVI_SELECT);
						removeDialog(DIALOG_NAVI_SELECT);

						MapNaviLauncher.startNavi(appContext, 1, endX, endY, endAddress);
					} else if (selectedRadioBtnId == R.id.toggle2) {
						appSettings.selectNavi = "T map";
						edit.putString("selectordernaviApp", "T map");
						edit.commit();
						dismissDialog(DIALOG_NAVI_SELECT);
						removeDialog(DIALOG_NAVI_SELECT);

						MapNaviLauncher.startNavi(appContext, 2, endX, endY, endAddress);
					}
				}
			});
			return selectNaviDialog;
		}
		case 7830: {
			final View v7830 = dialogLayout.inflate(R.layout.orderpayseartch, null);

			Dialog areadialog = new Dialog(this, R.style.Dialog);
			areadialog.setContentView(v7830);

			ListView arealist = v7830.findViewById(R.id.listView1);
			areaAdapter = new AreaListAdapter(appContext, areaItems);

			arealist.setAdapter(areaAdapter);

			payListView = v7830.findViewById(R.id.listView2);
			selectedText = v7830.findViewById(R.id.selectsel);

			areaSearchInput=v7830.findViewById(R.id.listView1srch);
			areaSearchInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if(s.length()>0) {
						List<String> chkareaitem=new ArrayList<String>();

						String chars = s.toString();
						for (String st : areaItems) {
							try {
								boolean matched = StringMatcher.matchString(st,chars);
								if(matched)
								chkareaitem.add(st);
							} catch (Exception ignor) {
								ignor.printStackTrace();
							}
						}
						if(areaAdapter!=null) areaAdapter.setdata(chkareaitem);
					}else {
						if(areaAdapter!=null) areaAdapter.setdata(areaItems);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			paySearchInput=v7830.findViewById(R.id.listView2srch);
			paySearchInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					if(s.length()>0) {
						List<String> chkareaitem=new ArrayList<String>();

						String chars = s.toString();
						for (String st : payItems) {
							try {
								boolean matched = StringMatcher.matchString(st,chars);
								if(matched)
								chkareaitem.add(st);
							} catch (Exception ignor) {
								ignor.printStackTrace();
							}
						}
						if(payAdapter!=null) payAdapter.setdata(chkareaitem);
					}else {
						if(payAdapter!=null) payAdapter.setdata(payItems);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			arealist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					String item = (String) areaAdapter.getItem((int)id);

					if(selectedText!=null)
					{
						selectedItem = item;
						selectedText.setText("");
						selectedText.setText(selectedItem);
						paySearchInput.setText("");
					}
					try {

						sendPacket(uiHandler, 7831, item +"\u0003", true);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			payListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					String item = (String) payAdapter.getItem((int)id);
					if(selectedText!=null)
					{
						selectedText.setText(selectedItem+" ==> "+item);
					}
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			});

			v7830.findViewById(R.id.dialogclose).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) {
					removeDialog(7830);
				}
			});

			WindowManager.LayoutParams lp13 = areadialog.getWindow().getAttributes();
			lp13.x = 0;
			lp13.y = -20;
			areadialog.getWindow().setAttributes(lp13);
			areadialog.getWindow().setGravity(Gravity.CENTER);
			return areadialog;
		}
		case 7831: {
			hideProgress();
			final View v = dialogLayout.inflate(R.layout.dialogarealist, null);
			AlertDialog.Builder list_alert1 = new AlertDialog.Builder(this);
			ListView lv = v.findViewById(R.id.arealist);
			final PayListAdapter adapter = new PayListAdapter(appContext, areaItems);
			lv.setAdapter(adapter);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String item = (String) adapter.getItem((int)id);
					try {
						sendPacket(uiHandler, 7831, item +"\u0003", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					removeDialog(7831);
				}
			});

			list_alert1.setTitle("출발지선택");
			list_alert1.setView(v);
			list_alert1.setNegativeButton("닫기",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(7831);
				}
			});
			return list_alert1.create();
		}
		case 7832: {
			hideProgress();
			final View v7832 = dialogLayout.inflate(R.layout.dialogarealist, null);
			AlertDialog.Builder list_alert7832 = new AlertDialog.Builder(this);
			ListView lv7832 = v7832.findViewById(R.id.arealist);
			final PayListAdapter adapter7832 = new PayListAdapter(appContext, areaItems);
			lv7832.setAdapter(adapter7832);

			lv7832.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String item = (String) adapter7832.getItem((int)id);
					try {
						sendPacket(uiHandler, 7831, item +"\u0003", true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					removeDialog(7830);
				}
			});
			list_alert7832.setTitle("출발지선택");
			list_alert7832.setView(v7832);
			list_alert7832.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(7830);
				}
			});
			return list_alert7832.create();
		}
		case DIALOG_POST_PAY: {

			if (orderData==null) {
				return null;
			}

			int paymentTotal = Integer.parseInt(orderData.getPayment());
			int postpayTotal = Integer.parseInt(orderData.getPostpay());

			String postPayAlertMessage = String.format("고객님께 받을 현금은 %d입니다.\n%s원은 후불입금 됩니다.", (paymentTotal - postpayTotal),
					PhoneUtil.convertMoneyToStr(postpayTotal));
			final Dialog fullScreenDialog = new Dialog(OrderTodayDetailActivity.this, R.style.Dialog);
			final View fullScreenView = dialogLayout.inflate(R.layout.alertdialog_custom, null);
			TextView errorText = fullScreenView.findViewById(R.id.message);

			((Button) fullScreenView.findViewById(R.id.popbtn1)).setText("확인");
			((Button) fullScreenView.findViewById(R.id.popbtn2)).setVisibility(View.GONE);

			errorText.setText(postPayAlertMessage);
			fullScreenDialog.setContentView(fullScreenView);
			WindowManager.LayoutParams lp15 = fullScreenDialog.getWindow().getAttributes();
			lp15.x = 0;
			lp15.y = -20;

			fullScreenView.findViewById(R.id.popbtn1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(appSettings.usesmartauto) appSettings.issmartauto = false;
					dismissDialog(DIALOG_POST_PAY);
				}
			});
			fullScreenDialog.setCancelable(false);
			fullScreenDialog.getWindow().setAttributes(lp15);
			fullScreenDialog.getWindow().setGravity(Gravity.CENTER);
			fullScreenDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (event.getKeyCode()==KeyEvent.KEYCODE_BACK){
						dismissDialog(DIALOG_POST_PAY);
					}
					return false;
				}
			});
			return fullScreenDialog;
		}
		default:
			return super.onCreateDialog(id);
		}

	}

	@Override
	protected void onDestroy() {
		trace("OrderTodayDetailActivity onDestroy");

		unregisterRecvMessageReceiver();
		unregisterReceivers();
		stopWorkTimer();

		if(errorPopupDialog != null){
			errorPopupDialog.dismiss();
			errorPopupDialog = null;
		}

		if(cancelPopupDialog != null){
			cancelPopupDialog.dismiss();
			cancelPopupDialog = null;
		}

		if(AActivity.m_Con != null) {
			AActivity.m_Con.showGpsPop = false;
		}

		try {
			if (mainHost.tabHost != null) {
				mainHost.tabHost.setCurrentTab(2);
				mainHost.tabHost.setCurrentTab(1);
			}
		} catch(Exception e){}
		cancelbatchThread();

		hideProgress();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		unregisterRecvMessageReceiver();
		if( recvMessageDialog != null ){
			recvMessageDialog.dismiss();
			recvMessageDialog =null;
		}

		if(errorPopupDialog != null){
			errorPopupDialog.dismiss();
			errorPopupDialog = null;
		}

		if(cancelPopupDialog != null) {
			cancelPopupDialog.dismiss();
			cancelPopupDialog = null;
		}
		super.onPause();
		cancelbatchThread();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		registerRecvMessageReceiver();
		trace("OrderTodayDetailActivity onResume");
		resultButton.setVisibility(View.VISIBLE);
		findRouteButton1.setVisibility(View.VISIBLE);
		signButton.setVisibility(View.VISIBLE);
		manerResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		trace("OrderTodayDetailActivity onStart");
		onStartHook();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	public void orderCancel(String orderSeq1, String cancelMoney, String penalty, String message1, String appreciation){
		trace("CALLMANER"," orderCancel==================>"+orderSeq1);
		String sendStr = orderSeq1+"\u0003"+cancelMoney+"\u0003"+penalty+"\u0003"+message1+"\u0003"+ appreciation+"\u0003"+mainHost.cancelReasonStr+"\u0003";
		sendlo(uiHandler,sendStr,7230);
		mainHost.cancelReasonStr = "";
	}

	public void sendMsg(int i, Object obj) {
		Message m = Message.obtain();
		m.what = i;
		m.obj = obj;
		uiHandler.sendMessage(m);
	}

	public void sendlo(final Handler handler, final String payload,final int protocolNum) {
		if (handler != null) {
			try {
				sendPacket(uiHandler, protocolNum, payload, false);
				trace( "CALLMANER", " orderCancel str ==================>"+payload );
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setClickViewArea(boolean isStart){
		if(isStart)
		{
			if( startX.equals("") || startX.equals("0") || startY.equals("") || startY.equals("0")){
				Toast.makeText(getApplicationContext(), "출발지 좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			mapRequestType = 1;
			if(appSettings.isSelectMapShowPopup) {
				DialogShow(DIALOG_MAP_SELECT);
			} else {
				if(appSettings.selectMap.equals("미설정")){
					DialogShow(DIALOG_MAP_SELECT);
				} else {
					MapNaviLauncher.startMapApp(getApplicationContext(), appSettings.selectMap, startX, startY, startAddress);
				}
			}
		}else
		{
			if( endX.equals("") || endX.equals("0") || endY.equals("") || endY.equals("0")){
				Toast.makeText(getApplicationContext(), "도착지 좌표 정보가 없습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			mapRequestType = 2;
			if(appSettings.isSelectMapShowPopup) {
				DialogShow(DIALOG_MAP_SELECT);
			} else {
				if(appSettings.selectMap.equals("미설정")){
					DialogShow(DIALOG_MAP_SELECT);
				} else {
					MapNaviLauncher.startMapApp(getApplicationContext(), appSettings.selectMap, endX, endY, endAddress);
				}
			}
		}
	}

	public void showRecvMessagePopup(){
		final LayoutInflater inflater = LayoutInflater.from(this);
		if(recvMessageDialog != null && recvMessageDialog.isShowing()){
			return;
		}

		recvMessageDialog = new Dialog(this, R.style.SelectMapDialog);
		View popupView = inflater.inflate(R.layout.alertdialog_custom, null);

		recvMessageDialog.setTitle("콜마너 알림");
		final TextView tv = popupView.findViewById(R.id.message);
		((Button) popupView.findViewById(R.id.popbtn1)).setText("확인");
		((Button) popupView.findViewById(R.id.popbtn2)).setVisibility(View.GONE);

		RecvMessageItem item;
		item = mainHost.mRecvMessage.entrySet().iterator().next().getValue();
		tv.setText(item.message+"\n\n일시 : "+item.time);

		recvMessageDialog.setContentView(popupView);
		WindowManager.LayoutParams lp1 = recvMessageDialog.getWindow().getAttributes();
		lp1.x = 0;
		lp1.y = -20;
		popupView.findViewById(R.id.popbtn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecvMessageItem item1;
				Iterator<Map.Entry<String, RecvMessageItem>> itr = mainHost.mRecvMessage.entrySet().iterator();
				if(!itr.hasNext()) {
					recvMessageDialog.dismiss();
					return;
				}

				item1 = itr.next().getValue();
				mainHost.mRecvMessage.remove(item1.index);

				if(!itr.hasNext()) {
					recvMessageDialog.dismiss();
					return;
				}

				item1 = mainHost.mRecvMessage.entrySet().iterator().next().getValue();
				tv.setText(item1.message+"\n\n일시 : "+item1.time);

			}
		});
		recvMessageDialog.setCancelable(false);
		recvMessageDialog.getWindow().setAttributes(lp1);
		recvMessageDialog.getWindow().setGravity(Gravity.CENTER);
		recvMessageDialog.show();
	}

	private void registerCancelReceiver(){
		orderCancelReceiver = new OrderCancelReceiver(){
			@Override
			public void orderCancel() {
				super.orderCancel();
				finish();
			}
		};

		registerReceiver(orderCancelReceiver, new IntentFilter("com.jwayA.OrderDetailSendGpsReceiver.cancel"));
	}

	private void unregisterRecvMessageReceiver(){
		if(recvMessageReceiver != null){
			unregisterReceiver(recvMessageReceiver);
			recvMessageReceiver = null;
		}
	}

	private void unregisterReceivers(){
		try{
			if(gpsStateReceiver != null){
				unregisterReceiver(gpsStateReceiver);
			}
			if(orderCancelReceiver != null){
				unregisterReceiver(orderCancelReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		orderCancelReceiver = null;
		gpsStateReceiver = null;
	}

	private synchronized boolean sendWithTimer(final Handler handler, final int what, String payload, boolean gps){

		stopWorkTimer();
		if(workTimer == null)
			workTimer = new Timer();
		workTimer.schedule(new RetryTimerTask(), 0, 1000);
		isReceived = false;
		trace("SS", what +"_"+payload);
		return sendPacket(handler, what, payload, gps);
	}

	private String getLastCallDuration(String callnumber){
		String strDuration = "";
		try{
			Cursor c = managedQuery(CallLog.Calls.CONTENT_URI, null,
					CallLog.Calls.TYPE + "= ? AND " + CallLog.Calls.NUMBER + "= ?",
					new String[]{String.valueOf(CallLog.Calls.OUTGOING_TYPE),  callnumber},
					CallLog.Calls.DATE + " DESC");

			if (c.moveToFirst() && c.getCount() > 0 && !c.isAfterLast()) {
				StringBuffer tempbuffer = new StringBuffer();

				tempbuffer.append("call type=").append(c.getString(c.getColumnIndex(CallLog.Calls.TYPE)))
						.append(", cashed name=").append(c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME)))
						.append(", content number=").append(c.getString(c.getColumnIndex(CallLog.Calls.NUMBER)))
						.append(", duration=").append(c.getString(c.getColumnIndex(CallLog.Calls.DURATION)));

				strDuration = c.getString(c.getColumnIndex(CallLog.Calls.DURATION));

				tempbuffer.append(", new=").append(c.getString(c.getColumnIndex(CallLog.Calls.NEW)))
						.append(", date=").append(c.getLong(c.getColumnIndex(CallLog.Calls.DATE)))
						.append("]");

				c.moveToNext();
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return strDuration;
	}

	private void showProgress(final String message) {
		if(!appSettings.isLoading) return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressLayout == null) {
					progressLayout = findViewById(R.id.customPro);
				}
				if (progressText == null) {
					progressText = findViewById(R.id.progressTxt);
				}
				ProgressBar progressBar = findViewById(R.id.progress);
				progressBar.setIndeterminate(true);
				progressLayout.setVisibility(View.VISIBLE);

				progressText.setText(message);
			}
		});
	}

	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressLayout == null) {
					progressLayout = findViewById(R.id.customPro);
				}
				progressLayout.setVisibility(View.GONE);
			}
		});
	}

	private void registerRecvMessageReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alsadex.RecvMessage");
		if(recvMessageReceiver == null){
			recvMessageReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if(mainHost.mRecvMessage.size() > 0){
						showRecvMessagePopup();
					}
				}
			};

			registerReceiver(recvMessageReceiver, intentFilter);
		}
	}

	private synchronized void stopWorkTimer() {
		isReceived = true;

		if(workTimer != null)
			workTimer.cancel();
		workTimer = null;
	}

	protected void sendStatusUpdate(String nodeX, String nodeY, String address) {
		try {
			hideProgress();
			sendPacket(uiHandler, 7150, mainHost.getorderseq() + "\u0003" + callTargetType	+ "\u0003" + nodeX + "\u0003" + nodeY + "\u0003" + address + "\u0003", true);
		} catch (Exception e) {
			hideProgress();
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		}
	}

	protected void sendSignFiles(ArrayList<String> seqlist) {
		showProgress("연결 중입니다.");
		String seq = seqlist.get(0);
		String file_Path2 = "/sdcard/" + seq + ".txt";
		byte[] imgbyte = new byte[3262];
		try (FileInputStream fis = new FileInputStream(file_Path2)) {
			fis.read(imgbyte);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		} catch (IOException e) {
			e.printStackTrace();
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		}

		byte[] sendbyte = new byte[3271];

		int i = 0;
		for (i = 0; i < seq.length(); i++) {
			sendbyte[i] = (byte) seq.charAt(i);
		}
		sendbyte[i] = (byte) 0x03;
		i = i + 1;
		int end = i + 3262;
		for (int k = i; k != end; k++) {
			sendbyte[k] = imgbyte[k - i];
		}

		try {
			sendPacket(uiHandler, 7901, sendbyte,	true);
		} catch (Exception e) {
			hideProgress();
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		}
	}

	protected void requestCallConnect() {
		try {
			showProgress("연결 중입니다.");
			sendPacket(uiHandler, 7140,
					orderSeq + "\u0003" + callTargetType + "\u0003" + callTargetNumber + "\u0003", true);
		} catch (Exception e) {
			hideProgress();
			MainTabActivity.Errorsend("1", e.toString(), null, false);
		}
	}

	private void retryConnection(boolean isFromTimer){
		if(isFromTimer) {
			stopWorkTimer();
			retryCount = 0;

			mainHost.getServicefn().reconnectOfNet( "OT");
		}
		else
		{
			retryCount++;
		}

		Handler retry = new Handler(Looper.getMainLooper());
		retry.postDelayed(new Runnable() {
			@Override
			public void run () {
				boolean connection = OrderTodayDetailActivity.this.mainHost.getServicefn().isconnected();

				trace("resetPostDelayrrrr = " + " " + OrderTodayDetailActivity.this.mainHost.getServicefn().isconnected()+", retryCount = "+retryCount);
				if( connection ) {
					manerResume();
				} else {
					if(retryCount == 5) {
						hideProgress();
						if( retryDialog != null ){
							retryDialog.dismiss();
							retryDialog = null;
						}

						retryDialog = getRetryBuilder().create();
						if (!isFinishing()) {
							retryDialog.show();
						}
					} else {
						retryConnection(false);
					}
				}
			}
		}, 500);

	}

	private void onStartHook() {
	}

	@Override
	public void manerpush() {

	}

	public class BatchTimerThread extends Thread {

		protected boolean running=true;
		protected Handler targetHandler=null;
		public int batchtime = 15;

		public BatchTimerThread(int time){
			batchtime=time;
		}

		@Override
		public void run() {

			try {
				while( running ){
					SystemClock.sleep(500);
					playBatchSound(appSettings.nbechasound);
					batchtime--;

					if(batchtime < 1){
						running = false;
						Message msg1 = Message.obtain();
						msg1.what = MSG_TIMER_DONE;
						msg1.obj = "";
						if (targetHandler!=null) {
							targetHandler.sendMessage(msg1);
						}
					}else{
						Message msg1 = Message.obtain();
						msg1.what = MSG_TIMER_TICK;
						msg1.obj =""+batchtime;
						if (targetHandler!=null) {
							targetHandler.sendMessage(msg1);
						}
					}
				}
			} catch (Exception e) {
				MainTabActivity.Errorsend("1", e.toString(), null, false);
				e.printStackTrace();
			}
		}

		public void setflag( boolean flag) {
			running = flag;
		}

		public void sethandler( Handler handler) {
			targetHandler = handler;
		}
	}

	private class AreaListAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private final Context context;
		List<String> items;

		public AreaListAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		public void clear() {
			if (items != null) {
				items.clear();
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return (items == null) ? null : items.get(position);
		}

		public String getItemNum() {

			if (items != null && items.size() > 0) {
				Object item = getItem(selectedPosition);
				if (item != null) {
					return ((SubDataItem) item).getsubdata();
				}
			}
			return "";
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			selectedPosition = position;

			if (convertView == null) {

				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinnerlayoutpay_sub, parent,false);
			}

			String base = items.get(position);

			if (items.size() > 0) {
				TextView spinnerTarget = convertView.findViewById(R.id.spinnerTarget);
				spinnerTarget.setText(base);
			}

			return convertView;
		}

		public void setdata(List<String> list) {
			items = list;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	private class PayListAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private final Context context;
		List<String> items;

		public PayListAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		public void clear() {
			if (items != null) {
				items.clear();
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return (items == null) ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return (items == null) ? null : items.get(position);
		}

		public String getItemNum() {

			if (items != null && items.size() > 0) {
				Object item = getItem(selectedPosition);
				if (item != null) {
					return ((SubDataItem) item).getsubdata();
				}
			}
			return "";
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			selectedPosition = position;

			if (convertView == null) {

				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinnerlayoutpay, parent,false);
			}

			String base = items.get(position);

			if (items.size() > 0) {
				String[] basearr=base.split("\\|");
				try {
					TextView spinnerTarget = convertView.findViewById(R.id.spinnerTarget);
					spinnerTarget.setText(basearr[0]);
					TextView spinnerTarget1 = convertView.findViewById(R.id.spinnerTarget1);
					spinnerTarget1.setText(basearr[1]);
				} catch (Exception e) {
				}
			}

			return convertView;
		}

		public void setdata(List<String> list) {
			items = list;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	class RetryTimerTask extends TimerTask {
		int ticks = 0;

		@Override
		public void run() {
			trace("workTask = " + ticks + " isReceive = " + OrderTodayDetailActivity.this.isReceived);

			if(ticks >= 3 && !OrderTodayDetailActivity.this.isReceived){
				retryConnection(true);
				ticks = 0;
			}

			ticks++;
		}
	}
}
