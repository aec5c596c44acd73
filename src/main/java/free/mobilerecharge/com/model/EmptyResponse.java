package free.mobilerecharge.com.model;

import java.io.Serializable;

/**
 * Response that carries no data of its own; the constructor arguments are not stored.
 */
public class EmptyResponse extends StatusResponse implements ResponsePayload, Serializable {

    /**
     * The profile change flags are not kept, so this constructor sets no StatusResponse fields.
     */
    public EmptyResponse(String profileUpload, String emailChange, String mobileChange, String profilePic) {
    }

}
