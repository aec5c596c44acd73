package free.mobilerecharge.com.model;

import java.io.Serializable;

public class PlanItem implements ResponsePayload, Serializable {
    private String planId,planDescription, planAmount, planValidity;

    /**
     * Keeps four arguments: planId, planAmount, planDescription (returned by getPlanValidity) and
     * planData (returned by getPlanDescription). The other six are dropped.
     */
    public PlanItem(String validity, String shortDescription, String planTalktime, String planId, String planAmount, String planDescription, String planDetails, String planData, String cCategory,String planType) {
        this.planId = planId;
        this.planAmount = planAmount;
        this.planValidity = planDescription;
        this.planDescription = planData;
    }

    public String getPlanId() {
        return planId;
    }


    public String getPlanDescription() {
        return planDescription;
    }


    public String getPlanAmount() {
        return planAmount;
    }

    public String getPlanValidity() {
        return planValidity;
    }
}
