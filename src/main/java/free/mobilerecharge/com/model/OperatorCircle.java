/*
 * Holds one spend record of a recharge as four strings (status, number, date and amount), set once
 * by the constructor and read back through getters, since it has no setters. It adds these to what
 * StatusResponse carries. SpendListFragment reads a list of these from RechargeData and passes it
 * to a list adapter.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;

public class OperatorCircle  extends StatusResponse implements ResponsePayload, Serializable {
    private String rechargeStatus, rechargeNumber, rechargeDate, rechargeAmount;
    /**
     * Keeps status, rechargeNumber, rechargeDate and rechargeAmount. UserId, rechargeId,
     * operatorName, operatorCode and circle are dropped.
     */
    public OperatorCircle(String userId, String status,
                          String rechargeNumber, String rechargeId, String rechargeDate,
                          String rechargeAmount, String operatorName, String operatorCode,
                          String circle){
        this.rechargeNumber = rechargeNumber;
        this.rechargeStatus = status;
        this.rechargeDate = rechargeDate;
        this.rechargeAmount = rechargeAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getRechargeDate() {
        return rechargeDate;
    }
    public String getRechargeNumber() {
        return rechargeNumber;
    }

    public String getRechargeStatus() {
        return rechargeStatus;
    }


}
