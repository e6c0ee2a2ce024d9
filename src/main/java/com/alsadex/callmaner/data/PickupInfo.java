/*
 * Keeps a pickup order's values in final fields that only the constructor sets; it takes them
 * without checks, nulls included.
 */
package com.alsadex.callmaner.data;

/** A pickup order the driver accepted. */
public class PickupInfo {
	public final int no;
	public final String orderSeq, custTel, custName, status, startAddress, destAddress, memo;

	public PickupInfo(int no, String orderSeq, String custTel, String custName, String status, String startAddress, String destAddress, String memo) {
		this.no = no;
		this.orderSeq = orderSeq;
		this.custTel = custTel;
		this.custName = custName;
		this.status = status;
		this.startAddress = startAddress;
		this.destAddress = destAddress;
		this.memo = memo;
	}
}
