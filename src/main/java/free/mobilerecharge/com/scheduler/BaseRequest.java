/*
 * Base of every backend call. Subclasses supply the url and parseResponse; callers add params,
 * optionally set a request id and retry limit, then call execute once. Work spans three threads:
 * execute runs on the caller's thread, run on a pool thread, and every listener callback is posted
 * to the main looper. Exactly one of onResponse or onError follows onStart for each execute. All
 * requests share one lazily built static executor.
 */
package free.mobilerecharge.com.scheduler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;
import free.mobilerecharge.com.model.ResponsePayload;

/**
 * One call to the app's backend. execute() tells the listener the request started, then the
 * request runs on a shared PriorityThreadPoolExecutor: its params are POSTed form-encoded to the
 * stored protocol followed by the url ("://host/path"), and the reply body goes through
 * parseResponse. The parsed payload (with the request id) or an ApiError reaches the listener on
 * the main thread. Without a network the request is not sent and the error has code 2.
 */
public abstract class BaseRequest implements ParsableRequest<ResponsePayload>, Runnable {

	/**
	 * Callback of the code that asked for a request, relayed by ApiClient.
	 */
	public interface RechargeCallback<T extends ResponsePayload> {
		void onRequestStarted();
		void onResponse(T response, int requestId);
		void onError(ApiError error);
	}

	/**
	 * Static, so every request in the process shares the same threads and queue.
	 */
	private static PriorityThreadPoolExecutor executor;

	private Context context;
	private String url;
	private ResponseListener listener;
	/**
	 * LinkedHashMap keeps insertion order, so the form lists params in the order they were added.
	 * Adding a name again replaces its value in its original position.
	 */
	private Map<String, String> params = new LinkedHashMap<>();
	private int requestId;
	private int priority = 0;
	/**
	 * Counts retries after the first try, so 1 allows up to two connection attempts.
	 */
	private int retryLimit = 1;

	public BaseRequest(Context context, String url, ResponseListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	private static synchronized PriorityThreadPoolExecutor getExecutor() {
		if (executor == null) {
			executor = new PriorityThreadPoolExecutor(4, 8, 30, TimeUnit.SECONDS);
		}
		return executor;
	}

	/**
	 * A null value is sent as an empty one.
	 */
	public void addParam(String name, String value) {
		params.put(name, value == null ? "" : value);
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void execute() {
		notifyStart();
		// Checked before queuing, so without a network no pool thread is used and onError is
		// posted right after onStart.
		if (!AppUtils.isInternetAvailable(context)) {
			deliverError(new ApiError(2, "No internet connection"));
			return;
		}
		// Only a task with an Observable can be submitted: the executor watches it for priority
		// changes.
		if (getObservable() != null) {
			getExecutor().submit(this);
		} else {
			getExecutor().execute(this);
		}
	}

	@Override
	public void run() {
		String body = null;
		int attempt = 0;
		// The loop repeats only after an IOException; a reply body or an HTTP error leaves it.
		while (body == null) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(AppPreferences.getInstance(context).getProtocol() + url).openConnection();
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				byte[] form = encodeParams().getBytes("UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form);
				out.close();
				// getResponseCode sends the request and reads the status line. A non-2xx reply is
				// not retried, and its status becomes the ApiError code, so a 404 yields code 404.
				int status = connection.getResponseCode();
				if (status < 200 || status >= 300) {
					deliverError(new ApiError(status, "Server error " + status + ". Please try again."));
					return;
				}
				// readBody returns at least an empty string, so reaching here always ends the
				// loop.
				body = readBody(connection.getInputStream());
			} catch (IOException e) {
				// Only failures to send or read are retried, up to getRetryLimit() more times.
				if (attempt++ >= getRetryLimit()) {
					// Compares the attempt count from before the increment. With retryLimit 1, the
					// first failure sees 0 and retries at once with no delay; the second sees 1
					// and ends here.
					deliverError(new ApiError(1, "Could not reach the server. Please try again."));
					return;
				}
			} finally {
				if (connection != null) {
					// Runs after every attempt, including the early returns inside the try.
					connection.disconnect();
				}
			}
		}
		ResponsePayload payload;
		try {
			// Parsing runs on the pool thread, and any exception it throws, of whatever kind,
			// becomes code 3.
			payload = parseResponse(body);
		} catch (Exception e) {
			deliverError(new ApiError(3, "Invalid response from the server."));
			return;
		}
		deliverResponse(payload);
	}

	private String encodeParams() throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			// Form encoding turns a space into + and & into %26, so a value cannot split into
			// extra fields.
			form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		return form.toString();
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Reads to end of stream in 8 KB chunks, holding the whole body in memory.
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toString("UTF-8");
		} finally {
			// Closes the stream on success and on failure alike.
			in.close();
		}
	}

	/**
	 * Runs the start callback at once when execute() is called on the main thread, else posts it
	 * there ahead of any result.
	 */
	private void notifyStart() {
		// The inline call keeps onStart ahead of any result for main-thread callers, since results
		// are always posted later.
		if (listener != null && Looper.myLooper() == Looper.getMainLooper()) {
			listener.onStart();
		} else {
			onMainThread(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
				}
			});
		}
	}

	private void deliverResponse(final ResponsePayload payload) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(payload, requestId);
			}
		});
	}

	private void deliverError(final ApiError error) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				listener.onError(error);
			}
		});
	}

	/**
	 * Hands a listener call to the main thread; without a listener there is nothing to call.
	 */
	private void onMainThread(Runnable call) {
		if (listener != null) {
			// Posts to the main looper run in order, so the start posted first is delivered before
			// the result.
			new Handler(Looper.getMainLooper()).post(call);
		}
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getRetryLimit() {
		return retryLimit;
	}

	/**
	 * Counts retries, not attempts: 0 means a single try.
	 */
	public void setRetryLimit(int retryLimit) {
		this.retryLimit = retryLimit;
	}

	/**
	 * None by default: the request's priority is fixed once it is queued.
	 */
	@Override
	public Observable getObservable() {
		return null;
	}
}
