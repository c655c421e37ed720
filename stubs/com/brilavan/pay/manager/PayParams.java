/*
 * Stand-in for the host framework's pay request (com.brilavan.pay.manager.PayParams): the fee item
 * asked for, and the result, reason and description that the pay agent sets for the host.
 */
package com.brilavan.pay.manager;

public class PayParams {
    private final int payId;
    private final int payPrice;
    private int payResult;
    private String reason = "";
    private String payDesc = "";

    public PayParams(int payId, int payPrice) {
        this.payId = payId;
        this.payPrice = payPrice;
    }

    public int getPayId() {
        return payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }
}
