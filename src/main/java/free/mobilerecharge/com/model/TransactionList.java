/*
 * Holds a list of RechargeTransaction records under a StatusResponse. The list starts empty, so
 * getTransactions returns an empty list rather than null until setTransactions replaces it.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionList extends StatusResponse implements ResponsePayload, Serializable {
    private ArrayList<RechargeTransaction> transactions = new ArrayList<>();

    public void setTransactions(ArrayList<RechargeTransaction> transactions) {
        this.transactions = transactions;
    }

    public ArrayList<RechargeTransaction> getTransactions() {
        return transactions;
    }
}
