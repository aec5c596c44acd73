/*
 * Wraps a list of PlanItem under a StatusResponse. The list starts empty, not null, until setPlans
 * replaces it.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanList  extends StatusResponse implements ResponsePayload, Serializable {
    private ArrayList<PlanItem> plans = new ArrayList<>();

    public void setPlans(ArrayList<PlanItem> plans) {
        this.plans = plans;
    }

    public ArrayList<PlanItem> getPlans() {
        return plans;
    }
}
