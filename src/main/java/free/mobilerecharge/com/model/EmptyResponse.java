package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * Response that carries no data of its own; the constructor arguments are not stored.
 */
public class EmptyResponse extends StatusResponse implements ResponsePayload, Serializable {

    /**
     * Status, id, timestamp and message are not passed on, so this constructor sets no
     * StatusResponse fields.
     */
    public EmptyResponse(String status, String id, String timestamp, String message) {
    }

}
