package free.mobilerecharge.com.model;

import java.io.Serializable;

public class OperatorCircle  extends StatusResponse implements ResponsePayload, Serializable {
    private String operatorName, operatorCode, circleName, circleCode;
    /**
     * Keeps opName, opCode, circleName and circleCode. Identifier, category, commission, charges
     * and successRate are dropped.
     */
    public OperatorCircle(String identifier, String opName,
                          String opCode, String category, String circleName,
                          String circleCode, String commission, String charges,
                          String successRate){
        this.operatorCode = opCode;
        this.operatorName = opName;
        this.circleName = circleName;
        this.circleCode = circleCode;
    }

    public String getCircleCode() {
        return circleCode;
    }

    public String getCircleName() {
        return circleName;
    }
    public String getOperatorCode() {
        return operatorCode;
    }

    public String getOperatorName() {
        return operatorName;
    }


}
