/*
 * Holds one recharge plan's amount, talktime, validity and description as strings, fixed at
 * construction and read back through getters, since it has no setters. Unlike the list classes
 * beside it, it does not extend StatusResponse, so a single plan carries no status of its own;
 * PlanList groups plans under one status.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;

public class PlanItem implements ResponsePayload, Serializable {
    private String rechargeAmount,planDescription, talktime, planValidity;

    /**
     * Keeps four arguments: rechargeAmount, talktime, validity (returned by getPlanValidity) and
     * longDescription (returned by getPlanDescription). The other six are dropped.
     */
    public PlanItem(String id, String operatorId, String circleId, String rechargeAmount, String talktime, String validity, String shortDescription, String longDescription, String rechargeType,String updatedAt) {
        this.rechargeAmount = rechargeAmount;
        this.talktime = talktime;
        this.planValidity = validity;
        this.planDescription = longDescription;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }


    public String getPlanDescription() {
        return planDescription;
    }


    public String getTalktime() {
        return talktime;
    }

    public String getPlanValidity() {
        return planValidity;
    }
}
