package com.alsadex.callmaner.data.parser;

/**
 * Reply to 7120 (an assignment's detail). Fields, separated by 0x03:
 * orderseq, cancel_flag, cancel_amt, cancel_time, canceltime, recev_info, car_name,
 * start_nm1, start_detail1, start_detail2, start_x, start_y, recev_nm1, recev_detail1, recev_detail2,
 * payment, orderfee, orderrate, panalty_sum, company_name, rep_number, in_time, time (seconds since received).
 */
public class OrderMessage {
	public static final int FIELDS = 23;
	private String[] t = new String[FIELDS];

	public OrderMessage(String body) {
	}

	public void makeToken(String body) {
		String[] p = body.split("\u0003", -1);
		if (p.length >= FIELDS) t = p;
	}

	public String getOrderseq() { return t[0]; }
	public String getCancel_flag() { return t[1]; }
	public String getCancel_amt() { return t[2]; }
	public String getCancel_time() { return t[3]; }
	public int getcancelTime() {
		try {
			return Integer.parseInt(t[4]);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	public String getRecev_info() { return t[5]; }
	public String getCar_name() { return t[6]; }
	public String getStart_nm1() { return t[7]; }
	public String getStart_detail1() { return t[8]; }
	public String getStart_detail2() { return t[9]; }
	public String getStart_x() { return t[10]; }
	public String getStart_y() { return t[11]; }
	public String getRecev_nm1() { return t[12]; }
	public String getRecev_detail1() { return t[13]; }
	public String getRecev_detail2() { return t[14]; }
	public String getPayment() { return t[15]; }
	public String getorderfee() { return t[16]; }
	public String getOrderrate() { return t[17]; }
	public String getPanalty_sum() { return t[18]; }
	public String getCompany_name() { return t[19]; }
	public String getRep_number() { return t[20]; }
	public String getIn_time() { return t[21]; }

	/** elapsed time since the order was received, as "N시간M분" or "M분" */
	public String getFormatTime() {
		try {
			int minutes = Integer.parseInt(t[22]) / 60;
			return minutes >= 60 ? minutes / 60 + "시간" + minutes % 60 + "분" : minutes + "분";
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
