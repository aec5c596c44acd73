package free.mobilerecharge.com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds a list of {@link RechargeResult} entries.
 */
public class RechargeResultList extends StatusResponse implements ResponsePayload, Serializable {

    /**
     * Starts empty, so getResults() is non-null until setResults(null) is called.
     */
    private ArrayList<RechargeResult> results = new ArrayList<>();

    /**
     * Sets the results
     * @param results the list of results
     */
    public void setResults(ArrayList<RechargeResult> results) {
        this.results = results;
    }

    /**
     * Returns the list of {@link RechargeResult} objects.
     * @return the list of results
     */
    public ArrayList<RechargeResult> getResults() {
        return results;
    }

}
