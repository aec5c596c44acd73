package free.mobilerecharge.com.model;

/**
 * Marker interface for the response objects handed back by API calls.
 */
public interface ResponsePayload {

}
