/*
 * Base of the reply models, holding the two fields every reply carries. Both stay null until their
 * setters run.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * The "status" and "msg" every reply carries. Status "1" is success; "0" and "2" come with a
 * message to show.
 */
public class StatusResponse implements ResponsePayload, Serializable {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
