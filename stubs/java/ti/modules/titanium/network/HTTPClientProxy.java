/*
 * Host stand-in for the app framework's HTTP client, over java.net.HttpURLConnection. A request runs off
 * the main thread and calls onload (or onerror for a failure or a status of 400 and up) on it, with this
 * = the client; open(method, url, false) finishes inside send.
 */
package ti.modules.titanium.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import ti.modules.titanium.xml.XMLModule;

public class HTTPClientProxy extends KrollProxy {
	private static final ExecutorService REQUESTS = Executors.newCachedThreadPool();
	private String method, url;
	private boolean async = true;
	private int timeout = 15000;
	private final Map<String, String> headers = new LinkedHashMap<>();
	private int status, readyState;
	private String responseText;
	private Scriptable responseXML;
	private boolean xmlParsed;

	public HTTPClientProxy(TiContext tiContext) {
		super(tiContext);
	}

	public void open(String method, String url, Object async) {
		this.method = method.toUpperCase();
		this.url = url;
		this.async = async == null || (Boolean) toJava(async, boolean.class);
		readyState = 1;
	}

	public void setRequestHeader(String name, String value) {
		if (value == null) {
			headers.remove(name);
		} else {
			headers.put(name, value);
		}
	}

	public void setTimeout(int milliseconds) {
		timeout = milliseconds;
	}

	public void send(Object body) {
		final String data = body == null ? null : body.toString();
		if (!async) {
			finish(request(data));
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		REQUESTS.execute(() -> {
			final Object outcome = request(data);
			main.post(() -> finish(outcome));
		});
	}

	/** The response body as text, or the failure. */
	private Object request(String data) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (data != null) {
				connection.setDoOutput(true);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(data.getBytes(StandardCharsets.UTF_8));
				}
			}
			status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream body = in) {
					body.transferTo(bytes);
				}
			}
			return bytes.toString(StandardCharsets.UTF_8.name());
		} catch (Exception e) {
			return e;
		}
	}

	private void finish(Object outcome) {
		// readyState only ever moves from 1 to 4 and onreadystatechange is never called, unlike
		// the framework's client, which passes through each state and calls onreadystatechange at
		// every step.
		readyState = 4;
		Scriptable event = tiContext.getBridge().newObject();
		String handler = "onload";
		if (outcome instanceof Exception) {
			handler = "onerror";
			event.put("error", event, outcome.toString());
		} else {
			responseText = (String) outcome;
			if (status >= 400) {
				handler = "onerror";
				event.put("error", event, "HTTP error " + status);
			}
		}
		Object callback = getProperty(handler);
		if (callback instanceof Function) {
			tiContext.getBridge().callFunction((Function) callback, this, event);
		}
	}

	public String getResponseText() {
		return responseText;
	}

	/** The response parsed as XML, or null when it is not XML. */
	public Scriptable getResponseXML() {
		if (!xmlParsed && responseText != null) {
			xmlParsed = true;
			try {
				responseXML = XMLModule.parse(tiContext, responseText);
			} catch (Exception e) {
				responseXML = null;
			}
		}
		return responseXML;
	}

	public int getStatus() {
		return status;
	}

	public int getReadyState() {
		return readyState;
	}
}
