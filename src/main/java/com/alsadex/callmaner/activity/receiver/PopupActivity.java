package com.alsadex.callmaner.activity.receiver;

import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.callmaner.activity.AActivity;
import com.alsadex.callmaner.activity.CallManerApplication;
import com.alsadex.callmaner.activity.MainTabActivity;
import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.R;
import com.alsadex.callmaner.activity.order.OrderTodayDetailActivity;
import com.alsadex.callmaner.data.ManerAdapterInfo;
import com.alsadex.callmaner.data.PickupInfo;
import com.alsadex.callmaner.data.parser.OrderMessage;
import com.alsadex.callmaner.data.order.OrderDetail;
import com.alsadex.callmaner.service.mchangesvc;
import com.alsadex.callmaner.util.PhoneUtil;
import com.alsadex.callmaner.util.CoordinateConverter;

import java.util.Timer;
import java.util.TimerTask;

public class PopupActivity extends Activity {
    private static final int TIMER_TICK_WHAT = 1111;
    private static final int TIMEOUT_WHAT = 3222;
    private static boolean started = false;
    Context context;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    public int notifyid = 9337; // 노티아이디
    AudioManager.OnAudioFocusChangeListener focusListener = null;
    String detailText = "\n";
    String startAddress = ""; // 출발지
    String recevAddress = ""; // 도착지
    private String orderSeq = ""; // 오더번호
    private String startDetail; // 출발 상세지
    private String destDetail; // 도착 상세지
    private String payYn; // 결제 유무

    private int orderPrice; // 가격
    private String mark = ""; // 마크
    RemoteViews remoteViews;
    // Member
    protected AppSettings appState = AppSettings.getInstance();
    ManerAdapterInfo selectedOrder = null;
    int price = 0; // 금액
    private int sendSeq = 0;
    private String baechaTypeText = "";
    private String baechaTypeTag = "";
    private String cancelRequest;
    private BatchCountdownThread batchThread;
    CoordinateConverter geoHelper = CoordinateConverter.getInstance();

    boolean busy = false;
    boolean pendingFlag = false;

    private int viewWidth = 0;
    private EditText memoEdit = null;

    public static boolean getStarted() {
        return started;
    }

    public static void setStarted(boolean started) {
        PopupActivity.started = started;
    }

    Timer batchTimer = new Timer();

    boolean responseReceived = false;

    // button
    private Button okButton, cancelButton, closeButton;
    private Button okButton1, okButton2, cancelButton1;
    LinearLayout orderLayout;
    RelativeLayout orderDetailLayout;

    private TextView timerText; // 타이머용
    private TextView timerSubText; // 서브
    private TextView btypeText; // 타입
    private ViewGroup tracks;
    private String cancelAmount = "";
    private String cancelTime = "";

    private int defaultCancelTime = 15;
    private int cancelFlagType = 0;
    public MainTabActivity CallData = MainTabActivity.getInstance();
    // Message handler
    private Handler messageHandler;

    public void SendMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;

        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            context = this;
            setContentView(R.layout.bacha_complex); // layout xml 파일

            orderLayout = findViewById(R.id.orderbechaone);
            orderDetailLayout = findViewById(R.id.orderdetail);
            orderDetailLayout.setVisibility(View.GONE);
            okButton = orderLayout.findViewById(R.id.okButtonOS);
            cancelButton = orderLayout.findViewById(R.id.cancelButtonOS);
            closeButton = orderLayout.findViewById(R.id.closeButton);

            okButton1 = orderLayout.findViewById(R.id.okButtonOS1);
            okButton2 = orderLayout.findViewById(R.id.okButtonOS2);
            cancelButton1 = orderLayout.findViewById(R.id.cancelButtonOS1);
            closeButton.setVisibility(View.INVISIBLE);

            selectedOrder = CallData.getselectOrder();
            if (selectedOrder != null) {
                orderSeq = selectedOrder.getOrder_seq();
                mark = selectedOrder.getMark();
                price = selectedOrder.getPrice();
                startDetail = selectedOrder.getStart_detail(); // 출발 상세지
                destDetail = selectedOrder.getDest_detail(); // 도착 상세지
                orderPrice = selectedOrder.getPrice(); // 가격
                payYn = selectedOrder.getPay_yn(); // 결제 유무
                baechaTypeText = selectedOrder.getbaechaType();
                baechaTypeTag = selectedOrder.getbaechaTypeTag();
            }

            CallManerApplication.wakeUpScreen();
            trace(" 배차==================>" + orderSeq + ", " + appState.BACHASENDTYPE);

            tracks = orderLayout.findViewById(R.id.tracks);
            timerText = orderLayout.findViewById(R.id.timerOS);
            timerSubText = orderLayout.findViewById(R.id.timerOSs);
            btypeText = orderLayout.findViewById(R.id.btype);
            layoutParams =
                    new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PRIORITY_PHONE, 0, PixelFormat.TRANSLUCENT);
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Object response = msg.obj;
                    String str = "";

                    try {
                        trace("SR", msg.what + "_" + response.toString());

                        switch (msg.what) {
                            case TIMEOUT_WHAT:
                                orderCancel(orderSeq, "1", "2");
                                break;
                            case 7120:
                                stopBatchTimer();
                                if (response instanceof String) {
                                    CallData.setstrBaechaData((String) response);
                                    audiofocus(true);
                                    orderBaechaToChild((String) response);
                                    CallData.userorder = true;
                                    if (AActivity.m_Con != null)
                                        AActivity.m_Con.startLocation1();
                                }
                                break;
                            case 7130:
                                stopBatchTimer();

                                if (orderSeq.endsWith("0120")) {
                                    cancelbatchThread();

                                    CallData.tabHost.setCurrentTab(2);
                                    CallData.tabHost.setCurrentTab(1);
                                } else {
                                    Intent intent = new Intent(context, OrderTodayDetailActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("todaydetail", (String) response);
                                    intent.putExtra("ordertype", baechaTypeTag);
                                    PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                                    try {
                                        pi.send();
                                        cancelbatchThread();
                                        finish();
                                    } catch (PendingIntent.CanceledException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case 7230:
                                // 콜 취소
                                stopBatchTimer();
                                CallManerApplication.setCancelOrderSq("");
                                if (appState.ordertts) {
                                    if (appState.tts != null) {
                                        appState.tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
                                        appState.tts.speak("취소되었습니다.", TextToSpeech.QUEUE_ADD, null);
                                    }
                                }
                                appState.callmanerinstance.setComplete(2);
                                appState.baechaType = 3;
                                cancelbatchThread();
                                MainTabActivity acti = MainTabActivity.getInstance();
                                if (!baechaTypeText.contains("근거리")) {
                                    acti.chadan.add("\u0003" + orderSeq);
                                }
                                trace("차단 된 오더 = " + baechaTypeText + ", 근거리 배차? = " + baechaTypeText.contains("근거리") + ", " + orderSeq);
                                CallData.tabHost.setCurrentTab(2);
                                CallData.tabHost.setCurrentTab(0);

                                break;
                            case 9920:
                                // ERROR
                                stopBatchTimer();

                                str = (String) msg.obj;
                                appState.baechaOk = false;
                                timerText.setText(str);

                                if (str.matches(".*잔액.*") || str.matches(".*부족.*")) {
                                    appState.baechaType = 3;
                                }
                                if (str.matches(".*복구.*") == false) {
                                    if (CallData.flagwidget()) {
                                        CallData.setflagwidget(false);
                                        Intent mIntent = new Intent("android.action.BUTTON_CLICK");
                                        sendBroadcast(mIntent);
                                        timerText.setText((String)msg.obj);
                                    } else {
                                        timerText.setText((String) msg.obj);
                                    }
                                    closeButton.setVisibility(View.VISIBLE);
                                    okButton.setVisibility(View.VISIBLE);
                                    cancelButton.setVisibility(View.VISIBLE);
                                    cancelbatchThreadErr();
                                    if (!str.equals("")) {
                                        Toast.makeText(context,str,Toast.LENGTH_LONG).show();
                                    }
                                }
                                break;
                            case TIMER_TICK_WHAT:
                                // 남은 취소 가능 시간 표시
                                btypeText.setText(baechaTypeText);
                                timerText.setText("배차 취소 가능 시간 " + response + "초 전 입니다.");

                                break;
                            case 93332:
                                timerText.setText("정상적으로 처리되지 않았습니다. ");
                                okButton.setVisibility(View.VISIBLE);
                                cancelButton.setVisibility(View.VISIBLE);
                                closeButton.setVisibility(View.VISIBLE);

                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        MainTabActivity.Errorsend("1", e.toString(), null, false);
                        trace("ER", e.toString());
                        if (!orderSeq.equals("")) {
                            orderCancel(orderSeq, "1", "1");
                        }
                    }
                }
            };

            trace(" 배차 ==================>" + orderSeq + ", BeachaData.equals( '' ) = ? " + CallData.strBaechaData().equals(""));

            if (CallData.strBaechaData().equals("")) {
                if (orderSeq.equals("")) {

                    cancelbatchThread();
                    return;
                }

                sendlo(messageHandler, orderSeq + "\u0003" + sendSeq + "\u0003" + baechaTypeTag + "\u0003", 7120);
            } else {
                SendMessage(7120, CallData.strBaechaData());
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appState.baechaOk = true;
                    appState.baechaType = 3;
                    CallData.setorderseq(orderSeq);
                    CallData.setstrBaechaData("");
                    if (price == 9881234) {
                        PickupInfo acceptInfo = new PickupInfo(0, orderSeq, "", "", "", startAddress, recevAddress, "");
                        CallData.setselectpickup(acceptInfo);
                        Intent intent = new Intent(context, OrderTodayDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
                        try {
                            pi.send();
                            cancelbatchThread();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }

                        if (memoEdit != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
                        }
                    } else {
                        CallData.setordercall("vi");
                        if (memoEdit != null) {
                            sendToService(messageHandler, 7130, orderSeq + "\u0003" + memoEdit.getText().toString() + "\u0003", true);
                        } else {
                            sendToService(messageHandler, 7130, orderSeq + "\u0003", true);
                        }
                        if (memoEdit != null) {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(memoEdit.getWindowToken(), 0);
                        }
                    }
                    CallData.setselectOrder(null);
                    finish();
                    stopBatchTimer();
                }
            });

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    okButton1.setVisibility(View.VISIBLE);
                    okButton2.setVisibility(View.VISIBLE);
                    if (cancelAmount != null && (cancelAmount.equals("0") || cancelAmount.equals(""))) {
                        if (cancelTime != null && (cancelTime.equals("0") || cancelTime.equals(""))) {

                            orderCancel(orderSeq, "1", "1");
                        } else {
                            okButton1.setVisibility(View.GONE);
                            showMessage("취소 하시면 벌금" + cancelTime + "초의 패널티가 적용됩니다. 취소하시겠습니까.");
                        }
                    } else {
                        if (cancelTime != null && (cancelTime.equals("0") || cancelTime.equals(""))) {
                            okButton2.setVisibility(View.GONE);
                            showMessage("취소 하시면 벌금" + cancelAmount + "원의 패널티가 적용됩니다. 취소하시겠습니까.");
                        } else {
                            showMessage("취소 하시면 벌금" + cancelAmount + "원이부과됩니다  \r\n시간 선택 취소시 " + cancelTime + "초의 패널티가 적용됩니다. 취소하시겠습니까.");
                        }
                    }
                }
            });

            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        cancelbatchThread();
                        if (CallData.tabHost != null) {
                            CallData.tabHost.setCurrentTab(2);
                            CallData.tabHost.setCurrentTab(0);
                        }
                    } catch (Exception e) {
                    }
                }
            });

            okButton1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderCancel(orderSeq, "1", "1");
                }
            });

            okButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderCancel(orderSeq, "2", "1");
                }
            });

            cancelButton1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMessage("취소 하시면 벌금" + cancelAmount + "원 과 " + cancelTime + "초의 패널티가 적용됩니다.");
                }
            });
            started = true;
        } catch (Exception e) {
            e.printStackTrace();
            trace("TE", e.toString());
            MainTabActivity.Errorsend("1", e.toString(), null, false);
        }
    }

    protected boolean sendToService(Handler handler, int subCode, String payload, boolean allowDuplicate) {
        try {
            trace("SS", subCode + "_" + payload);

            return CallData.getServicefn().send(subCode, payload, true, allowDuplicate, handler);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        return false;
    }


    @Override
    public void onDestroy() {
        started = false;
        trace(" ondestory()");
        messageHandler = null;
        cancelbatchThread();
        stopBatchTimer();
        abandonFocus();
        super.onDestroy();
        Log.e("popupactivity", "destory2");
    }

    public String calcDistance(double lat1, double lng1, double lat2, double lng2) {
        double DEG_TO_RAD = Math.PI / 180;
        double RADIUS = 6371000;
        double dlng = (lng1 - lng2) * DEG_TO_RAD;
        double dlat = (lat1) * DEG_TO_RAD;
        double dlat2 = (lat2) * DEG_TO_RAD;

        try {
            double distance = RADIUS * Math.acos(Math.sin(dlat) * Math.sin(dlat2) + Math.cos(dlat) * Math.cos(dlat2) * Math.cos(dlng));
            long dd = Math.round(distance);

            if ((Math.round(dd / 1000)) <= 0f) {

                return Math.round(distance) + " m";
            } else {

                double dQ = Math.round(distance / 1000d * 10d);
                float dResult = (float) (dQ / 10d);

                return dResult + " km";
            }
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("popupactivitY", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("popupactivitY", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("onStart", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("popupactivitY", "onStop");
    }

    public void orderBaechaToChild(String tokens) {
        OrderMessage orderMessage;
        try {
            orderMessage = new OrderMessage(tokens);
            orderMessage.makeToken(tokens);
            newbatchThread(orderMessage.getcancelTime());

            ttsset(orderMessage);

            String tmp = orderMessage.getOrderseq();
            if (tmp != null && !tmp.equals("")) {
                orderSeq = tmp;
            }
            String cancelFlag = orderMessage.getCancel_flag();
            if (cancelFlag != null && cancelFlag.equals("n")) {
                CallData.setselectOrder(null);
                CallData.setordercall("vi");
                CallData.setorderseq(orderSeq);
                return;
            }
            if (orderMessage.getRecev_info().length() > 1) {
                if (!orderMessage.getRecev_info().substring(0, 2).equals("픽업")) {
                    detailText = orderMessage.getRecev_info() + "\n";
                    if (orderMessage.getCar_name() != null) {
                        detailText += "          " + orderMessage.getCar_name() + "\n";
                    }
                } else {
                    price = 9881234;
                    detailText = "픽업\n";
                }
            }

            if (cancelFlag != null) {
                cancelAmount = orderMessage.getCancel_amt();
                cancelTime = orderMessage.getCancel_time();
                if (cancelFlag.equals("m")) {
                    cancelFlagType = 2;
                } else if (cancelFlag.equals("y")) {
                    cancelFlagType = 1;
                }
            }

            startAddress = orderMessage.getStart_nm1() + orderMessage.getStart_detail1() + "/" + orderMessage.getStart_detail2();
            recevAddress = orderMessage.getRecev_nm1() + orderMessage.getRecev_detail1() + "/" + orderMessage.getRecev_detail2();

            tracks.addView(childView1(context));
            tracks.addView(childViewjuk(context, "적요 ", detailText, true));
            tracks.addView(childView(context, "출발지 ", startAddress, true));

            String sx = orderMessage.getStart_x();
            String sy = orderMessage.getStart_y();
            if (sx.equals("") || sx.equals("0") || sy.equals("") || sy.equals("0")) {
                tracks.addView(childView(context, "거리 ", "좌표 정보가 없습니다."));
            } else {
                if (geoHelper == null) {
                    geoHelper = CoordinateConverter.getInstance();
                }

                try {
                    double latlocation = 0;
                    double lnglocation = 0;
                    if (appState.callmanerinstance.gpsType.equals("+G")) {
                        latlocation = appState.callmanerinstance.getLatlocation();
                        lnglocation = appState.callmanerinstance.getLnglocation();
                    } else {
                        latlocation = Double.parseDouble(appState.callmanerinstance.getnetworkLat());
                        lnglocation = Double.parseDouble(appState.callmanerinstance.getnetworkLng());
                    }
                    double[] geo = geoHelper.toLatLng(sx, sy); // 출발지 좌표 변환
                    if (latlocation > 0 && lnglocation > 0) {
                        String distance = calcDistance(latlocation, lnglocation, geo[0], geo[1]);

                        tracks.addView(childView(context, " 거리 ", "[현위치->출발지] " + distance));
                    } else {
                        tracks.addView(childView(context, " 거리 ", "위치확인 안됨"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            tracks.addView(childView(context, " 고객 정보 ", orderMessage.getCar_name()));
            tracks.addView(childView(context, "도착지 ", recevAddress, true));
            tracks.addView(childView(context, "요금 ", orderMessage.getPayment(), true));

            if (orderMessage.getOrderrate() == null || orderMessage.getOrderrate().equals("") || orderMessage.getOrderrate().equals("0")) {
                tracks.addView(childView(context, "수수료 ", orderMessage.getorderfee(), true));
            } else {
                tracks.addView(childView(context, "수수료 ", orderMessage.getorderfee() + " (" + orderMessage.getOrderrate() + "%)", true));
            }

            tracks.addView(childView(context, "취소 벌금 합계 ", orderMessage.getPanalty_sum(), false));
            tracks.addView(childView(context, "지사 이름", orderMessage.getCompany_name(), false));
            tracks.addView(childView(context, "상황실 ", orderMessage.getRep_number(), false));
            tracks.addView(childView(context, "접수 ", orderMessage.getIn_time(), false));
            tracks.addView(childView(context, "경과 ", orderMessage.getFormatTime(), false));
        } catch (Exception e) {
        }
    }

    public View childView(Context context, String text, String val) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) vi.inflate(R.layout.action_item_detail, null);
        if (text != null) {
            TextView textView = layout.findViewById(R.id.title);
            textView.setText(text);
        }

        TextView to = layout.findViewById(R.id.titleval);
        if (val != null) {
            to.setText(val);
        }
        viewWidth = to.getWidth();

        return layout;
    }

    public View childView(Context context, String text, String val, boolean red) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) vi.inflate(R.layout.action_item_myinfo, null);
        if (text != null) {
            TextView cc = layout.findViewById(R.id.title);
            cc.setText(text);
        }

        TextView to = layout.findViewById(R.id.titleval);
        if (red) {
            to.setTextColor(Color.BLUE);
        }
        if (val != null) {
            to.setText(val);
        }
        return layout;
    }

    public View childView1(Context context) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) vi.inflate(R.layout.action_item_panulty, null);

        TextView to = layout.findViewById(R.id.title);
        StringBuffer buff = new StringBuffer();
        if (cancelAmount != null) {
            buff.append("취소 하시면 벌금 <font color=\"blue\">").append(cancelAmount).append("</font>");
        }
        if (cancelTime != null) {
            buff.append("원과 <font color=\"blue\">").append(cancelTime).append("</font>초의 패널티가 적용됩니다.");
        }

        try {
            to.setText(Html.fromHtml(buff.toString()));
            to.setTextColor(Color.RED);
        } catch (Exception e) {
        }

        return layout;
    }

    public View childViewEdit(Context context, String text, String val) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) vi.inflate(R.layout.action_item_detail_edit, null);
        if (text != null) {
            TextView cc = layout.findViewById(R.id.title);
            cc.setText(text);
        }

        memoEdit = layout.findViewById(R.id.titleval);
        memoEdit.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        return layout;
    }

    public View childViewred(Context context, String text, String val, boolean red) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) vi.inflate(R.layout.action_item_detail, null);
        TextView cc = layout.findViewById(R.id.title);
        cc.setText(text);
        TextView to = layout.findViewById(R.id.titleval);
        if (red) {
            to.setTextColor(Color.RED);
        }
        to.setText(val);
        return layout;
    }

    public View childViewjuk(Context context, String text, String val, boolean red) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) vi.inflate(R.layout.action_item_myinfo_juk, null);
        TextView cc = layout.findViewById(R.id.title);
        cc.setText(text);

        TextView to = layout.findViewById(R.id.titleval);
        if (red) {
            to.setTextColor(Color.BLUE);
        }
        to.setText(val);
        Animation an = AnimationUtils.loadAnimation(this, R.anim.translate_alpha);
        to.setAnimation(an);
        return layout;
    }

    public View childViewsm(Context context, String text, String val) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) vi.inflate(R.layout.action_item_detailsm, null);
        if (text != null) {
            TextView cc = layout.findViewById(R.id.title);
            cc.setText(text);
        }

        if (val != null) {
            TextView to = layout.findViewById(R.id.titleval);
            to.setText(val);
        }
        return layout;
    }

    public void orderCancel(String orderSeq, String res, String res2) {
        appState.baechaType = 3;
        CallData.setstrBaechaData("");
        if (appState.baechaOk) {
        } else {
            okButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);

            trace(" orderCancel==================>" + orderSeq);
            CallData.userorder = false;

            cancelRequest = orderSeq + "\u0003" + res + "\u0003" + res2 + "\u0003";
            sendlo(messageHandler, cancelRequest, 7230);
            CallManerApplication.setCancelOrderSq(orderSeq);
            stopBatchTimer();
            finish();
            if (AActivity.m_Con == null || AActivity.m_Con.isResume == false)
                CallManerApplication.showApp();
        }
    }

    public void orderDetailChild(String token) {
        try {
            OrderDetail orderDetail = new OrderDetail(token);
            orderDetail.makeToken(token);
            tracks.removeAllViews();
            String cust_tel = orderDetail.getCust_tel();
            String key_tel = orderDetail.getKey_tel();
            String recev_info = orderDetail.getRecev_info();
            String car_name = orderDetail.getCar_name();
            String orderStatus = orderDetail.getOrder_status();
            orderStatus = orderStatus.replace("(", "");
            orderStatus = orderStatus.replace(")", "");
            String custTelNo[] = PhoneUtil.getSplitTellNo(cust_tel);

            if (recev_info == null) {
                Toast.makeText(getApplicationContext(), token, Toast.LENGTH_SHORT).show();
                if (CallData.getflagfinish()) {
                    CallData.setflagfinish(false);
                } else {
                    CallData.tabHost.setCurrentTab(1);
                }
            } else {
                String detailText = "\n";
                if (recev_info != null && recev_info.length() > 1) {
                    if (!(recev_info.substring(0, 2).equals("픽업"))) {
                        detailText = recev_info + "\n";
                        if (car_name != null) {
                            detailText += "      " + car_name;
                        }
                    } else {
                        price = 9881234;
                        detailText = "픽업";
                    }
                }

                String keyNo[] = PhoneUtil.getSplitTellNo(key_tel);
                String sd1 = orderDetail.getStart_detail1();
                String sd2 = orderDetail.getStart_detail2();
                String rd1 = orderDetail.getRecev_deatail1();
                String rd2 = orderDetail.getRecev_detail2();

                String startAddress = orderDetail.getStart_nm1() + "/ ";
                startAddress = startAddress + sd1;
                if (!sd1.equals(sd2)) {
                    startAddress = startAddress + sd2;
                }
                String recevAddress = orderDetail.getRecev_nm1() + "/ ";
                recevAddress = recevAddress + rd1;
                if (!rd1.equals(rd2)) {
                    recevAddress = recevAddress + rd2;
                }

                tracks.addView(childView(context, "자사이름", orderDetail.getCompany_name()));

                if (detailText.equals("픽업")) {
                    tracks.addView(childViewsm(context, "기사 전화 ", custTelNo[0] + "-" + custTelNo[1] + "-" + custTelNo[2]));
                } else {
                    tracks.addView(childViewsm(context, "상황실 ", keyNo[0] + "-" + keyNo[1] + "-" + keyNo[2]));
                }

                tracks.addView(childView(context, "출발지 ", startAddress));
                tracks.addView(childView(context, "도착지 ", recevAddress));
                tracks.addView(childView(context, "법인명 ", orderDetail.getCp_name()));
                tracks.addView(childViewred(context, "적요 ", detailText, true));
                tracks.addView(childView(context, "요금 ", orderDetail.getPayment()));

                if (orderDetail.getOrderrate() == null || orderDetail.getOrderrate().equals("") || orderDetail.getOrderrate().equals("0")) {
                    tracks.addView(childView(context, "수수료 ", orderDetail.getOrderfee()));
                } else {
                    tracks.addView(childView(context, "수수료 ", orderDetail.getOrderfee() + " (" + orderDetail.getOrderrate() + "%)"));
                }

                tracks.addView(childView(context, "고객 정보 ", orderDetail.getCar_name()));
                tracks.addView(childViewsm(context, "상태 ", orderStatus));
                tracks.addView(childViewsm(context, "접수", orderDetail.getIn_time()));

                int minutes = Integer.parseInt(orderDetail.getTime());
                minutes = minutes / 60;

                int hours = minutes / 60;
                String time = hours > 0 ? hours + "시간" + minutes % 60 + "분" : minutes % 60 + "분";

                tracks.addView(childViewsm(context, "경과", time));

                String paymethod = "";
                String pay = orderDetail.getPay_method();
                if (pay.equals("0")) paymethod = "현금";
                else if (pay.equals("2") || pay.equals("8") || pay.equals("4")) paymethod = "후불";
                else paymethod = pay;

                tracks.addView(childView(context, "결제방식", paymethod));

                String finishAction = orderDetail.getFinish_action();
                if (finishAction != null) {
                    if (finishAction.equals("0")) finishAction = "현금";
                    else if (finishAction.equals("1")) finishAction = "벡스텍";
                    else if (finishAction.equals("2")) finishAction = "KSNET";
                    else if (finishAction.equals("6")) finishAction = "카드";
                }

                tracks.addView(childView(context, "완료 방법", finishAction));
                tracks.addView(childView(context, "취소벌금 합계", orderDetail.getPanalty_sum()));
                tracks.addView(childViewsm(context, "동행기사 전화번호", orderDetail.getAccompany_tel()));
                tracks.addView(childView(context, "도착지명", orderDetail.getWk_area()));

                String tmp = orderDetail.getOrderOrderSeq();
                if (tmp != null && !tmp.equals("")) {
                    orderSeq = tmp;
                }
            }
        } catch (Exception e) {
        }
    }

    public void newbatchThread(int cancelTime) {
        try {
            if (batchThread == null) {
                appState.baechaOk = false;

                int canceltime = 0;
                if (cancelTime <= 0 && appState.callmanerinstance != null) {
                    canceltime = appState.callmanerinstance.getCancelTime();
                } else {
                    canceltime = cancelTime;
                }

                batchThread = new BatchCountdownThread(canceltime);
                batchThread.firstflag = true;
                batchThread.start();
            }

            if (batchThread != null) {
                batchThread.sethandler(messageHandler);
            }
        } catch (Exception e) {
        }
    }

    public void cancelbatchThread() {
        try {
            if (batchThread != null) {
                batchThread.setflag(false);
                batchThread.interrupt();
                batchThread = null;
            }

            stopBatchTimer();
            Intent intent = new Intent(context, mchangesvc.class);
            stopService(intent);
            finish();
        } catch (Exception e) {
        }
    }

    public void cancelbatchThreadErr() {
        try {
            if (batchThread != null) {
                batchThread.setflag(false);
                batchThread.interrupt();
                batchThread = null;
            }

            Intent intent = new Intent(context, mchangesvc.class);
            stopService(intent);
            finish();
            if (CallData.tabHost != null) {
                CallData.tabHost.setCurrentTab(2);
                CallData.tabHost.setCurrentTab(0);
            }
        } catch (Exception e) {
        }
    }

    public void abandonFocus() {
        final AudioManager am = CallData.getaudioManager();
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }
        if (am != null) {
            am.abandonAudioFocus(focusListener);
        }
    }

    public void audiofocus(boolean focus) {
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                }
            };
        }

        final AudioManager am = CallData.getaudioManager();
        int ret;
        if (focus) {
            ret = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        } else {
            ret = AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
        }

        if (am != null) {
            am.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, ret);
        }
    }

    public void sendlo(Handler handler, String seq, int code) {
        if (handler != null) {
            try {
                startSendTimer(messageHandler, code, seq, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void trace(Object str) {
        trace("MS", str);
    }

    public void trace(String method, Object str) {
        base.core.app.log.LogWriter.writeLog("BP", method, str.toString());
    }

    public void showMessage(String message) {
        ViewGroup.LayoutParams params = orderLayout.findViewById(R.id.servicedlg).getLayoutParams();
        ViewGroup.LayoutParams params2 = orderLayout.findViewById(R.id.servicedlg1).getLayoutParams();

        if (params.height > 0) {
            params.height = 0;
            params2.height = MainTabActivity.getInstance().getXScale(75);
        } else {
            params2.height = 0;
            params.height = MainTabActivity.getInstance().getXScale(230);
            timerSubText.setText(message);
        }
        orderLayout.findViewById(R.id.servicedlg).setLayoutParams(params);
        orderLayout.findViewById(R.id.servicedlg1).setLayoutParams(params2);
    }

    public void ttsset(OrderMessage orderMessage) {
        try {
            if (appState.ordertts) {
                if (appState.tts != null) {
                    appState.tts.speak("", TextToSpeech.QUEUE_FLUSH, null);
                    if (baechaTypeTag != null && (baechaTypeTag.equals("A0") || baechaTypeTag.equals("A1") || baechaTypeTag.equals("A2"))) {

                        if (baechaTypeTag != null && (baechaTypeTag.equals("A0"))) {
                            appState.tts.speak("   자동 배차", TextToSpeech.QUEUE_ADD, null);
                        } else if (baechaTypeTag != null && (baechaTypeTag.equals("A1"))) {
                            appState.tts.speak("   근거리 배차", TextToSpeech.QUEUE_ADD, null);
                        } else if (baechaTypeTag != null && (baechaTypeTag.equals("A2"))) {
                            appState.tts.speak("   스마트 배차", TextToSpeech.QUEUE_ADD, null);
                        }

                        startAddress = orderMessage.getStart_nm1() + orderMessage.getStart_detail1() + orderMessage.getStart_detail2();
                        recevAddress = orderMessage.getRecev_nm1() + orderMessage.getRecev_detail1() + orderMessage.getRecev_detail2();

                        if (appState.orderttsstrstart && startAddress != null && startAddress.length() > 0) {
                            appState.tts.speak("출발 " + startAddress, TextToSpeech.QUEUE_ADD, null);
                        }
                        if (appState.orderttsstrend && recevAddress != null && recevAddress.length() > 0) {
                            appState.tts.speak("도착 " + recevAddress, TextToSpeech.QUEUE_ADD, null);
                        }
                        if (appState.orderttsstrpay) {
                            String payment = orderMessage.getPayment();
                            if (!payment.equals("")) {
                                try {
                                    String tmp[] = payment.split("\\[");
                                    appState.tts.speak("요급" + tmp[0] + "원", TextToSpeech.QUEUE_ADD, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return;
        }

    }

    public class BaechaSoundTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... ids) {
            try {
                AudioManager audio = CallData.getaudioManager();
                int currentVolume = audio.getRingerMode();
                if (appState.bachaSound <= 0) {
                    if (currentVolume == 0 || currentVolume == 1) {
                        CallData.getvibrator().vibrate(1000);
                    } else {
                        CallData.getvibrator().vibrate(1000);
                    }
                } else {
                    if (CallData.getaudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                        CallData.getvibrator().vibrate(1000);
                    } else {
                        if (currentVolume == 2) {
                            CallData.getmSoundManager().playSound(ids[0], appState.bachaSound);
                        } else {
                            CallData.getmSoundManager().playSound(ids[0], appState.bachaSound);
                        }
                    }

                }
            } catch (Exception e) {
                MainTabActivity.Errorsend("1", e.toString(), null, false);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }


    class ReceiveWatchTask extends TimerTask {
        int workTick = 0;

        @Override
        public void run() {
            trace("workTask = " + workTick + " isReceive = " + responseReceived);
            if (workTick >= 5 && !responseReceived) {
                CallData.getServicefn().reconnectOfNet("BP");
                workTick = 0;
            }
            workTick++;
        }
    }

    private boolean startSendTimer(Handler messageHandler, int subCode, String payload, boolean allowDuplicate) {
        stopBatchTimer();

        if (batchTimer == null) {
            batchTimer = new Timer();
        }
        batchTimer.schedule(new ReceiveWatchTask(), 0, 1000);

        responseReceived = false;

        trace("sendTimer " + subCode + " : " + payload);
        return sendToService(messageHandler, subCode, payload, allowDuplicate);
    }

    private void stopBatchTimer() {
        responseReceived = true;
        if (batchTimer != null) {
            batchTimer.cancel();
        }
        batchTimer = null;
    }

    protected void vibrateOrPlaySound(int sound) {
        AudioManager audio = CallData.getaudioManager();
        final int currentVolume = audio.getRingerMode();
        if (appState.bachaSound <= 0) {
            if (currentVolume == AudioManager.RINGER_MODE_SILENT || currentVolume == AudioManager.RINGER_MODE_VIBRATE) {
                CallData.getvibrator().vibrate(1000);
            } else {
                CallData.getvibrator().vibrate(1000);
            }
            SystemClock.sleep(500);
        } else {
            if (CallData.getaudioManager().getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
                CallData.getvibrator().vibrate(1000);
            } else {
                CallData.getmSoundManager().playSound(sound, appState.bachaSound);
            }
            SystemClock.sleep(500);
        }
    }

    public class BatchCountdownThread extends Thread {
        protected boolean running = true;
        protected Handler handler = null;

        public int batchtime = 15;
        public boolean firstflag = true;

        public BatchCountdownThread(int canceltime) {
            this.batchtime = canceltime;
        }

        public int getSoundType() {
            // 배차 유형별 사운드
            if ("A1".equals(baechaTypeTag)) {
                return appState.distbaechasound;
            } else if ("A2".equals(baechaTypeTag)) {
                return appState.smartbaechasound;
            } else if ("A0".equals(baechaTypeTag)) {
                return appState.autobaechasound;
            } else {
                return appState.nbechasound;
            }
        }

        @Override
        public void run() {
            try {
                while (running) {
                    SystemClock.sleep(500);
                    batchtime--;

                    if (firstflag) {
                        if (appState.tts == null || appState.tts.isSpeaking() == false) {   // 한번만 체크하자
                            firstflag = false;

                            if (appState.ordertts && appState.tts != null) {
                                appState.tts.speak(batchtime + "", TextToSpeech.QUEUE_FLUSH, null);
                                SystemClock.sleep(500);
                            } else {
                                vibrateOrPlaySound(getSoundType());
                            }
                        } else {
                            SystemClock.sleep(500);
                        }
                    } else {
                        if (appState.ordertts && appState.tts != null) {
                            appState.tts.speak(batchtime + "", TextToSpeech.QUEUE_FLUSH, null);
                            SystemClock.sleep(500);
                        } else {
                            vibrateOrPlaySound(getSoundType());
                        }
                    }

                    if (batchtime <= 1) {
                        running = false;
                        Message msg = Message.obtain();
                        msg.what = TIMEOUT_WHAT;
                        msg.obj = "";
                        SystemClock.sleep(500);

                        if (handler != null && appState.baechaOk == false) {
                            handler.sendMessage(msg);
                        } else {
                            Intent intent = new Intent(context, mchangesvc.class);
                            stopService(intent);
                            finish();
                        }
                        break;
                    } else {
                        Message msg = Message.obtain();
                        msg.what = TIMER_TICK_WHAT;
                        msg.obj = batchtime + "";
                        if (handler != null) {
                            handler.sendMessage(msg);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        orderCancel(orderSeq, "1", "1");
                    }
                });
            }
        }

        public void setflag(boolean flag) {
            running = flag;
        }

        public void sethandler(Handler handler) {
            this.handler = handler;
        }
    }
}
