/*
 * Stand-in for the dispatch center's server, which is not part of this project. It serves the app's
 * packets over TCP from the orders in a data file (orders.txt beside this file) and keeps each order's
 * state: status (대기) -> (배차) -> (운행) -> (완료) / (취소), accepted memo, arrival estimate, signature,
 * report, cancel reason and last position. It is not the real center's logic, only enough to run the app.
 *
 *   java stubs/dispatch/DispatchCenter.java [port] [orders file]      (port 7700, stubs/dispatch/orders.txt)
 *
 * Console commands: assign SEQ (push the order to the drivers), message TEXT (push a message),
 * cancel SEQ (the customer cancels), show SEQ (print the order's state), quit.
 *
 * Frames: to the center int id, UTF position ("lat,lng" or ""), int length, body; from the center
 * int id, int length, body. Body fields are separated by 0x03, in the order the app's parsers read.
 */
package dispatch;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchCenter {
	static final String ASSIGN = "seq mark price start_detail1 recev_detail1 pay_yn type tag";
	static final String MESSAGE = "seq cancel_flag cancel_amt cancel_time canceltime recev_info car_name start_nm1 start_detail1"
			+ " start_detail2 start_x start_y recev_nm1 recev_detail1 recev_detail2 payment orderfee orderrate panalty_sum"
			+ " company_name rep_number in_time elapsed";
	static final String DETAIL = "seq status cust_tel key_tel recev_info car_name cust_name start_nm1 start_detail1 start_detail2"
			+ " start_x start_y recev_nm1 recev_detail1 recev_detail2 end_x end_y payment orderfee orderrate panalty_sum pay_method"
			+ " finish_action company_name representative_number cp_name in_time elapsed accompany_tel accompany_tel1 accompany_tel2"
			+ " accompany_tel3 accompany_tel4 accompany_tel5 wk_area custapp car_path_dis arrive_est_time arrive_est_time_val"
			+ " ordercancelpay order_cancel_yn sign_yn arrive_worker driver_start_yn call_cancel_yn postpay";
	static final String DEFAULTS = "status=(대기);mark=;price=0;pay_yn=n;type=일반 배차;tag=;cancel_flag=y;cancel_amt=0;cancel_time=0;"
			+ "canceltime=15;payment=0;orderfee=0;orderrate=0;panalty_sum=0;pay_method=0;finish_action=0;accompany_tel=;"
			+ "accompany_tel1=none;accompany_tel2=none;accompany_tel3=none;accompany_tel4=none;accompany_tel5=none;custapp=y;"
			+ "arrive_est_time=n;arrive_est_time_val=0;ordercancelpay=0;order_cancel_yn=n;sign_yn=n;arrive_worker=n;"
			+ "driver_start_yn=n;call_cancel_yn=y;postpay=0;start_x=0;start_y=0;end_x=0;end_y=0";

	final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, List<String>> fares = new LinkedHashMap<String, List<String>>();
	public final List<DataOutputStream> drivers = new CopyOnWriteArrayList<DataOutputStream>();
	private ServerSocket server;
	private int messages = 0;

	public DispatchCenter(Path data) throws IOException {
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (line.startsWith("seq=")) {
				Map<String, String> order = fields(DEFAULTS + ";" + line);
				orders.put(order.get("seq"), order);
			} else if (line.startsWith("area=")) {
				String[] parts = line.split(";");
				List<String> list = new ArrayList<String>();
				for (int i = 1; i < parts.length; i++) list.addAll(Arrays.asList(parts[i].split("=", 2)));
				fares.put(parts[0].substring(5), list);
			}
		}
	}

	static Map<String, String> fields(String line) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : line.split(";")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) map.put(kv[0].trim(), kv[1]);
		}
		return map;
	}

	public Map<String, String> order(String seq) {
		return orders.get(seq);
	}

	/** Listens on the loopback address; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket s = server.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(s);
							}
						}).start();
					}
				} catch (IOException closed) {
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		for (DataOutputStream out : drivers) out.close();
	}

	void serve(Socket s) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(s.getOutputStream());
			drivers.add(out);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int id = in.readInt();
				String position = in.readUTF();
				byte[] body = new byte[in.readInt()];
				in.readFully(body);
				String[] reply = answer(id, position, body);
				write(out, Integer.parseInt(reply[0]), reply[1]);
			}
		} catch (IOException gone) {
			drivers.remove(out);
		}
	}

	static synchronized void write(DataOutputStream out, int id, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		out.writeInt(id);
		out.writeInt(b.length);
		out.write(b);
		out.flush();
	}

	static String join(Map<String, String> order, String keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys.split(" ")) {
			String value = key.equals("elapsed") ? elapsed(order) : order.get(key);
			sb.append(value == null ? "" : value).append('\u0003');
		}
		return sb.toString();
	}

	static String elapsed(Map<String, String> order) {
		String at = order.get("assigned_at");
		return at == null ? "0" : "" + (System.currentTimeMillis() - Long.parseLong(at)) / 1000;
	}

	/** The reply {id, body} to one packet. */
	public synchronized String[] answer(int id, String position, byte[] raw) {
		if (id == 7901) {
			int sep = 0;
			while (sep < raw.length && raw[sep] != 3) sep++;
			Map<String, String> order = orders.get(new String(raw, 0, sep, StandardCharsets.UTF_8));
			if (order == null) return error("오더 정보가 없습니다.");
			order.put("signature_bytes", "" + (raw.length - sep - 1));
			order.put("signature", toHex(Arrays.copyOfRange(raw, sep + 1, raw.length)));
			return reply(7901, "저장되었습니다..");
		}
		String[] f = new String(raw, StandardCharsets.UTF_8).split("\u0003", -1);
		if (id == 7830) {
			return new String[] {"7830", fares.size() + "\u0003" + String.join("\u0003", fares.keySet()) + "\u0003"};
		}
		if (id == 7831) {
			List<String> list = fares.get(f[0]);
			if (list == null) return new String[] {"7831", "0\u0003"};
			return new String[] {"7831", list.size() / 2 + "\u0003" + String.join("\u0003", list) + "\u0003"};
		}
		Map<String, String> order = orders.get(f[0]);
		if (order == null) return error("오더 정보가 없습니다.");
		if (!position.equals("")) order.put("position", position);
		String status = order.get("status");
		switch (id) {
		case 7120:
			if (status.equals("(취소)") || status.equals("(완료)")) return error("이미 종료된 오더입니다.");
			order.put("status", "(배차)");
			if (order.get("assigned_at") == null) order.put("assigned_at", "" + System.currentTimeMillis());
			return new String[] {"7120", join(order, MESSAGE)};
		case 7130:
			if (!status.equals("(배차)")) return error("배차 상태가 아닌 오더입니다.");
			order.put("accepted", "y");
			order.put("memo", f.length > 1 ? f[1] : "");
			return new String[] {"7130", join(order, DETAIL)};
		case 7131:
			order.put("status", "(운행)");
			return reply(7131, "운행을 시작합니다.");
		case 7132:
			order.put("arrive_worker", "n");
			order.put("arrived", "y");
			return reply(7132, "도착 알림을 보냈습니다.");
		case 7140:
			return reply(7140, f[2]);
		case 7150:
			return reply(7150, "위치가 전송되었습니다.");
		case 7160:
			return reply(7160, status);
		case 7210:
			return new String[] {"7210", join(order, DETAIL)};
		case 7211:
			order.put("arrival_minutes", f[1]);
			order.put("arrive_est_time", "n");
			return reply(7211, "도착 예정 시간을 보냈습니다.");
		case 7220:
			if (!status.equals("(배차)") && !status.equals("(운행)")) return reply(7220, "0\u0003완료할 수 없는 오더입니다.\u0003");
			order.put("status", "(완료)");
			return reply(7220, "1\u0003완료되었습니다.\u0003" + order.getOrDefault("wk_area", ""));
		case 7230:
			if (status.equals("(완료)")) return error("완료된 오더는 배차취소할 수 없습니다.");
			order.put("status", "(취소)");
			order.put("cancel_request", String.join(",", Arrays.copyOfRange(f, 1, f.length - 1)));
			return reply(7230, "배차가 취소되었습니다.");
		case 7670:
			if (!status.equals("(배차)")) return error("취소할 수 없는 오더입니다.");
			order.put("status", "(취소)");
			return reply(7670, "픽업이 취소되었습니다.");
		case 7910:
			order.put("report", f[1]);
			return reply(7910, "사고 접수가 완료되었습니다.");
		default:
			return error("처리할 수 없는 요청입니다.");
		}
	}

	static String[] reply(int id, String text) {
		return new String[] {"" + id, text + "\u0003"};
	}

	static String[] error(String text) {
		return new String[] {"9920", text};
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** One console command; returns what it printed. */
	public synchronized String command(String line) throws IOException {
		String[] words = line.trim().split(" ", 2);
		String arg = words.length > 1 ? words[1].trim() : "";
		Map<String, String> order = orders.get(arg);
		if (words[0].equals("message")) {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			push(7110, ++messages + "\u0003" + arg + "\u0003" + time + "\u0003");
			return "message " + messages + " sent";
		}
		if (order == null) return "no order " + arg;
		if (words[0].equals("assign")) {
			push(7100, join(order, ASSIGN));
			return "assigned " + arg + " to " + drivers.size() + " driver(s)";
		}
		if (words[0].equals("cancel")) {
			order.put("status", "(취소)");
			return "cancelled " + arg;
		}
		if (words[0].equals("show")) {
			return new java.util.TreeMap<String, String>(order).toString();
		}
		return "commands: assign SEQ, message TEXT, cancel SEQ, show SEQ, quit";
	}

	void push(int id, String body) throws IOException {
		for (DataOutputStream out : drivers) write(out, id, body);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7700;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/dispatch/orders.txt");
		DispatchCenter center = new DispatchCenter(data);
		System.out.println("dispatch center on port " + center.start(port) + " with " + center.orders.size() + " orders");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("quit"); ) {
			if (!line.trim().equals("")) System.out.println(center.command(line));
		}
		center.stop();
	}
}
