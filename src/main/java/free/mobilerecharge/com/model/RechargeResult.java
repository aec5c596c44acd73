package free.mobilerecharge.com.model;

import java.io.Serializable;

public class RechargeResult implements ResponsePayload, Serializable {
   private String status, message, transactionId, url,reference;

    /**
     * Only transactionId, status, message, url and reference are kept; id, circle and amount are
     * dropped. Note the order: reference is the second argument and transactionId the fifth.
     */
    public RechargeResult(String id, String reference, String circle, String amount, String transactionId, String status, String message, String url) {
        this.transactionId = transactionId;
        this.status = status;
        this.message = message;
        this.url = url;
        this.reference=reference;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getUrl() {
        return url;
    }

    public String getReference() {
        return reference;
    }
}
