package free.mobilerecharge.com.scheduler;

import free.mobilerecharge.com.model.ResponsePayload;

/**
 * Receives a request's start, its parsed responses with the request id, and its errors.
 */
public interface ResponseListener<T extends ResponsePayload> {
	void onStart();
	void onResponse(T response, int requestId);
	void onError(ApiError error);
}
