package free.mobilerecharge.com.model;

import java.io.Serializable;

public class PaymentInfo extends StatusResponse implements ResponsePayload, Serializable {
    private String amount,date;
    /**
     * Only amount and date are kept; id, imei and type are not stored.
     */
    public PaymentInfo(String id, String imei,
            String type,
            String amount, String date){
        this.amount = amount;
        this.date = date;

    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

}
