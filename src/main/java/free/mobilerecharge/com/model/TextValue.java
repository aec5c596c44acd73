/*
 * Carries one string value under a StatusResponse. The value stays null until setValue is called.
 */
package free.mobilerecharge.com.model;

import java.io.Serializable;

public class TextValue extends StatusResponse implements ResponsePayload, Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
