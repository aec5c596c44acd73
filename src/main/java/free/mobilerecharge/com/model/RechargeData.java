/*
 * Groups three lists from one response under a single status: transactions, operator-circle spend
 * records and payments. Each list starts empty, so a getter returns an empty list rather than null
 * until its setter runs. SpendListFragment reads getOperators both when it is created and on each
 * update.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeData extends StatusResponse implements ResponsePayload, Serializable{
    private ArrayList<RechargeTransaction> transactions = new ArrayList<>();
    private ArrayList<OperatorCircle> operators =new ArrayList<>();
    private ArrayList<PaymentInfo> payments =new ArrayList<>();

    public void setTransactions(ArrayList<RechargeTransaction> transactions) {
        this.transactions = transactions;
    }

    public void setOperators(ArrayList<OperatorCircle> operators) {
        this.operators = operators;
    }

    public ArrayList<RechargeTransaction> getTransactions() {
        return transactions;
    }

    public ArrayList<OperatorCircle> getOperators() {
        return operators;
    }

    public ArrayList<PaymentInfo> getPayments() {
        return payments;
    }

    public void setPayments(ArrayList<PaymentInfo> payments) {
        this.payments = payments;
    }
}
