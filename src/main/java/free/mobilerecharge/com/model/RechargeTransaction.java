package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * One recharge record. retryCount starts at 0 and successful at false until they are set.
 */
public class RechargeTransaction extends StatusResponse implements ResponsePayload, Serializable{
    private String id, operator, circle, amount,
            email, mobileNumber, operatorName, planCode, validity,
            token, reference, callbackUrl, description,timestamp;
    private String note;

    private int retryCount = 0;
    private boolean successful;

    /**
     * Leaves every string null. Only operator, operatorName, email, callbackUrl, token and
     * reference have setters, besides the retry count and the success flag. Id, amount, circle and
     * the rest stay null on this path.
     */
    public RechargeTransaction(){

    }

    /**
     * Only some of the arguments are stored; email, token, callbackUrl and reference
     * are ignored here and can be set through their setters.
     */
    public RechargeTransaction(String id, String operator, String circle, String amount, String email,
                               String phone, String operatorName, String planCode,String validity, String token,
                               String callbackUrl, String description, String reference, String timestamp,
                               String note) {
        this.id = id;
        this.operator = operator;
        this.circle = circle;
        this.amount = amount;
        // The phone argument is stored as mobileNumber and returned by getMobileNumber().
        this.mobileNumber = phone;
        this.operatorName = operatorName;
        this.planCode = planCode;
        this.validity = validity;
        this.description = description;
        this.timestamp = timestamp;
        this.note=note;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getId() {
        return id;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getAmount() {
        return amount;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getOperator() {
        return operator;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getCircle() {
        return circle;
    }

    public String getPlanCode() {
        return planCode;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getNote() {
        return note;
    }

    public String getToken() {
        return token;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getReference() {
        return reference;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getValidity() {
        return validity;
    }
}
