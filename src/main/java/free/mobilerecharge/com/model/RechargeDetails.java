package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * Transaction detail response. Two field groups differ in how they are filled: the first only
 * through setters, the second only through the constructor.
 */
public class RechargeDetails extends StatusResponse implements ResponsePayload, Serializable {
    /**
     * The constructor leaves all of these null. Each has a setter and is filled only through it.
     */
    private String customerName, customerEmail, signature, bankAccount, merchantKey, vpa,
            endDate, reqUrl, bankRef, paymentMode, upiId, sessionId, ackId, ipAddress,
            checksum, deviceId, userAgent, couponCode, respCode, merchantId, errorCode;
    /**
     * Set only by the constructor and never changed afterwards, since none of these has a setter.
     */
    private String txnId, orderId, provider, serviceType, planName, planId, circle,
            customerPhone, startDate, remark, fee, finalAmount;

    /**
     * Only some of the arguments are stored here.
     */
    public RechargeDetails(String txnId,  String orderId,   String provider,
                           String serviceType, String planName, String planCode,
                             String circle, String customerName,
                           String customerEmail, String customerPhone,
                             String startDate, String   endDate, String remark,
                           String fee, String finalAmount,String planId){
        // The planCode, customerName, customerEmail and endDate arguments are dropped. Of these,
        // customerName, customerEmail and endDate can be set afterwards through their setters.
        this.txnId = txnId;

        this.orderId = orderId;
        this.provider = provider;
        this.serviceType = serviceType;
        this.planName = planName;

        // planId comes from the last argument, not from planCode.
        this.planId = planId;
        this.circle = circle;
        this.customerPhone = customerPhone;
        this.startDate = startDate;
        this.remark = remark;

        this.fee = fee;
        this.finalAmount = finalAmount;

    }

    public String getServiceType() {
        return serviceType;
    }

    public String getPlanId() {
        return planId;
    }

    public String getProvider() {
        return provider;
    }

    public String getRemark() {
        return remark;
    }

    public String getCircle() {
        return circle;
    }

    public String getBankRef() {
        return bankRef;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setAckId(String ackId) {
        this.ackId = ackId;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public String getVpa() {
        return vpa;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBankRef(String bankRef) {
        this.bankRef = bankRef;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getUpiId() {
        return upiId;
    }

    public String getFee() {
        return fee;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSignature() {
        return signature;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getPlanName() {
        return planName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAckId() {
        return ackId;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantKey(String merchantKey) {
        this.merchantKey = merchantKey;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setReserved(String reserved) {

    }
}
