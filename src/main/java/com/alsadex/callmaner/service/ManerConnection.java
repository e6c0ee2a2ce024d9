package com.alsadex.callmaner.service;

import android.os.Handler;
import android.os.RemoteException;

import com.alsadex.callmaner.activity.AppSettings;
import com.alsadex.callmaner.activity.CallManerApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The TCP connection to the dispatch server. A frame to the server is: int packet id, UTF position
 * ("lat,lng" or ""), int body length, body; a frame from the server: int packet id, int body length, body.
 * A reply goes to the handler that sent the request (what = packet id, obj = body); pushes go to the
 * main window's handler, which also hears 0 when the connection comes up and 9910 when it is lost.
 */
public class ManerConnection {
	public static final int PUSH_ORDER = 7100;
	public static final int PUSH_MESSAGE = 7110;
	public static final int GPS_REPORT = 7160;
	public static final int LOST = 9910;

	private final String host;
	private final int port;
	private final Handler pushHandler;
	private final ExecutorService io = Executors.newSingleThreadExecutor();
	private final Map<Integer, Handler> waiting = new ConcurrentHashMap<Integer, Handler>();
	private volatile Handler lastHandler;
	private volatile Socket socket;
	private DataOutputStream out;

	public ManerConnection(String host, int port, Handler pushHandler) {
		this.host = host;
		this.port = port;
		this.pushHandler = pushHandler;
	}

	public void connect() {
		io.execute(new Runnable() {
			public void run() {
				open();
			}
		});
	}

	private void open() {
		if (isconnected()) return;
		try {
			final Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), 3000);
			out = new DataOutputStream(s.getOutputStream());
			socket = s;
			new Thread(new Runnable() {
				public void run() {
					read(s);
				}
			}, "maner-read").start();
			pushHandler.sendEmptyMessage(0);
		} catch (IOException e) {
			lost();
		}
	}

	private void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int id = in.readInt();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				String text = new String(body, StandardCharsets.UTF_8);
				if (id == PUSH_ORDER || id == PUSH_MESSAGE) {
					pushHandler.obtainMessage(id, text).sendToTarget();
					continue;
				}
				Handler h = waiting.remove(id);
				if (h == null) h = lastHandler;
				if (h != null) h.obtainMessage(id, text).sendToTarget();
			}
		} catch (IOException e) {
			if (socket == s) lost();
		}
	}

	private synchronized void lost() {
		close();
		for (Handler h : waiting.values()) {
			h.obtainMessage(LOST, "").sendToTarget();
		}
		waiting.clear();
		pushHandler.obtainMessage(LOST, "").sendToTarget();
	}

	private void close() {
		Socket s = socket;
		socket = null;
		try {
			if (s != null) s.close();
		} catch (IOException ignore) {
		}
	}

	public boolean send(int id, String body, boolean reply, boolean gps, Handler handler) throws RemoteException {
		return send(id, body.getBytes(StandardCharsets.UTF_8), reply, gps, handler);
	}

	/** Sends a request; gps attaches the current position. Throws when not connected. */
	public boolean send(final int id, final byte[] body, boolean reply, boolean gps, Handler handler) throws RemoteException {
		if (!isconnected()) throw new RemoteException("not connected");
		if (reply && handler != null) {
			waiting.put(id, handler);
			lastHandler = handler;
		}
		CallManerApplication app = AppSettings.getInstance().callmanerinstance;
		final String position = gps && app != null && !app.getLat().equals("") ? app.getLat() + "," + app.getLng() : "";
		final Socket s = socket;
		io.execute(new Runnable() {
			public void run() {
				try {
					out.writeInt(id);
					out.writeUTF(position);
					out.writeInt(body.length);
					out.write(body);
					out.flush();
				} catch (IOException e) {
					if (socket == s) lost();
				}
			}
		});
		return true;
	}

	/** Drops the current socket and connects again. */
	public void reconnectOfNet(String caller) {
		close();
		connect();
	}

	/** Forgets every waiting request, drops the socket and connects again. */
	public void resetSocket(String caller) {
		waiting.clear();
		reconnectOfNet(caller);
	}

	public boolean isconnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}
}
