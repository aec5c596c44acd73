/*
 * An observable task that parses a raw response string into a ResponsePayload; subclasses narrow
 * the return type.
 */
package free.mobilerecharge.com.scheduler;

import org.json.JSONException;

import free.mobilerecharge.com.model.ResponsePayload;

public interface ParsableRequest<T extends ResponsePayload> extends ObservableTask {
	ResponsePayload parseResponse(String response) throws JSONException, Exception;
}
