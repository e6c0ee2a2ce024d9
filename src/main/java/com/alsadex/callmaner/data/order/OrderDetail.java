package com.alsadex.callmaner.data.order;

/**
 * Reply to 7210 (order detail) and 7130 (accept). Fields, separated by 0x03:
 * order_seq, order_status, cust_tel, key_tel, recev_info, car_name, cust_name, start_nm1,
 * start_detail1, start_detail2, start_x, start_y, recev_nm1, recev_detail1, recev_detail2, end_x,
 * end_y, payment, orderfee, orderrate, panalty_sum, pay_method, finish_action, company_name,
 * representative_number, cp_name, in_time, time, accompany_tel, accompany_tel1, accompany_tel2,
 * accompany_tel3, accompany_tel4, accompany_tel5, wk_area, custapp, car_path_dis, arrive_est_time,
 * arrive_est_time_val, ordercancelpay, order_cancel_yn, sign_yn, arrive_worker, driver_start_yn,
 * call_cancel_yn, postpay.
 * A reply with fewer fields (an error text) leaves every field null.
 */
public class OrderDetail {
	public static final int FIELDS = 46;
	private String[] t = new String[FIELDS];

	public OrderDetail(String body) {
	}

	public void makeToken(String body) {
		String[] p = body.split("\u0003", -1);
		if (p.length >= FIELDS) t = p;
	}

	public String getOrderOrderSeq() { return t[0]; }
	public String getOrder_status() { return t[1]; }
	public String getCust_tel() { return t[2]; }
	public String getKey_tel() { return t[3]; }
	public String getRecev_info() { return t[4]; }
	public String getCar_name() { return t[5]; }
	public String getCust_name() { return t[6]; }
	public String getStart_nm1() { return t[7]; }
	public String getStart_detail1() { return t[8]; }
	public String getStart_detail2() { return t[9]; }
	public String getStart_x() { return t[10]; }
	public String getStart_y() { return t[11]; }
	public String getRecev_nm1() { return t[12]; }
	public String getRecev_deatail1() { return t[13]; }
	public String getRecev_detail2() { return t[14]; }
	public String getEnd_x() { return t[15]; }
	public String getEnd_y() { return t[16]; }
	public String getPayment() { return t[17]; }
	public String getOrderfee() { return t[18]; }
	public String getOrderrate() { return t[19]; }
	public String getPanalty_sum() { return t[20]; }
	public String getPay_method() { return t[21]; }
	public String getFinish_action() { return t[22]; }
	public String getCompany_name() { return t[23]; }
	public String getrepresentativeNumber() { return t[24]; }
	public String getCp_name() { return t[25]; }
	public String getIn_time() { return t[26]; }
	public String getTime() { return t[27]; }
	public String getAccompany_tel() { return t[28]; }
	public String getACCOMPANY_TEL1() { return t[29]; }
	public String getACCOMPANY_TEL2() { return t[30]; }
	public String getACCOMPANY_TEL3() { return t[31]; }
	public String getACCOMPANY_TEL4() { return t[32]; }
	public String getACCOMPANY_TEL5() { return t[33]; }
	public String getWk_area() { return t[34]; }
	public String getCustapp() { return t[35]; }
	public String getcarPathDis() { return t[36]; }
	public String getARRIVE_EST_TIME() { return t[37]; }
	public String getARRIVE_EST_TIME_VAL() { return t[38]; }
	public String getOrdercancelpay() { return t[39]; }
	public String getOrderCancelYn() { return t[40]; }
	public String getSign_yn() { return t[41]; }
	public String getarriveWorker() { return t[42]; }
	public String getDRIVER_START_YN() { return t[43]; }
	public String getcallCancelYN() { return t[44]; }
	public String getPostpay() { return t[45]; }
}
