package free.mobilerecharge.com.model;

import java.io.Serializable;

public class PaymentInfo extends StatusResponse implements ResponsePayload, Serializable {
    private String paymentId,paymentStatus;
    /**
     * Only paymentId and paymentStatus are kept; opName, key and salt are not stored.
     */
    public PaymentInfo(String opName, String key,
            String salt,
            String paymentId, String paymentStatus){
        this.paymentId = paymentId;
        this.paymentStatus = paymentStatus;

    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

}
