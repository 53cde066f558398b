/*
 * Stand-in for afinal's FinalHttp (net.tsz.afinal): an asynchronous HTTP client. It hands the real
 * work on to Apache httpclient 4.5: GET with the params as the query, POST as a urlencoded form (or
 * multipart when a File part is present), download to a file. The request runs on a background
 * thread; the callback runs on the main looper.
 * Plain http only: under Robolectric the android-all jar's old org.apache.http.conn.ssl classes shadow
 * httpclient's, so the client is built without httpclient's SSL socket factory.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private int timeout = 30000;
	private String charset = "UTF-8";
	private int retryCount = 3;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	// each client keeps its own cookies until a shared store is configured
	private CookieStore cookieStore = new BasicCookieStore();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configCharset(String charSet) {
		this.charset = charSet;
	}

	public void addHeader(String header, String value) {
		headers.put(header, value);
	}

	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	public void configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public void get(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		String query = params == null ? "" : params.getParamString(charset);
		send(new HttpGet(query.length() == 0 ? url : url + "?" + query), null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		send(new HttpPost(url), params, callBack);
	}

	/** Saves the body to target and hands the File to onSuccess. */
	public void download(String url, final String target, final AjaxCallBack<File> callBack) {
		// afinal's download returns a handler that can stop the transfer; this one returns
		// nothing, so a started download always runs to its end or to an error.
		final HttpGet get = new HttpGet(url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					addHeaders(get);
					// A new client is built and closed for every call here, so no connection or
					// pool is shared between requests; afinal's FinalHttp keeps one HttpClient for
					// its whole life.
					CloseableHttpClient client = build();
					try {
						CloseableHttpResponse response = client.execute(get);
						StatusLine status = response.getStatusLine();
						if (status.getStatusCode() / 100 != 2) {
							EntityUtils.consumeQuietly(response.getEntity());
							failure(callBack, new HttpResponseException(status.getStatusCode(), status.toString()),
									status.getStatusCode(), status.toString());
							return;
						}
						File file = new File(target);
						OutputStream out = new FileOutputStream(file);
						try {
							if (response.getEntity() != null) {
								response.getEntity().writeTo(out);
							}
						} finally {
							out.close();
						}
						success(callBack, file);
					} finally {
						client.close();
					}
				} catch (Throwable e) {
					failure(callBack, e, 0, e.getMessage());
				}
			}
		});
	}

	private void send(final HttpRequestBase request, final AjaxParams params, final AjaxCallBack<?> callBack) {
		// Only onSuccess or onFailure reaches the callback in this stub; afinal also calls onStart
		// before the request runs.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					addHeaders(request);
					if (params != null && request instanceof HttpPost) {
						HttpEntity entity = params.getEntity(charset);
						((HttpPost) request).setEntity(entity);
						if (params.hasFiles()) {
							// the configured Content-Type stays, the multipart one (with its boundary) follows it
							request.addHeader(entity.getContentType());
						}
					}
					CloseableHttpClient client = build();
					try {
						CloseableHttpResponse response = client.execute(request);
						StatusLine status = response.getStatusLine();
						String body = response.getEntity() == null ? ""
								: EntityUtils.toString(response.getEntity(), charset);
						if (status.getStatusCode() / 100 == 2) {
							success(callBack, body);
						} else {
							failure(callBack, new HttpResponseException(status.getStatusCode(), status.toString()),
									status.getStatusCode(), status.toString());
						}
					} finally {
						client.close();
					}
				} catch (Throwable e) {
					failure(callBack, e, 0, e.getMessage());
				}
			}
		});
	}

	private void addHeaders(HttpRequestBase request) {
		for (Map.Entry<String, String> h : headers.entrySet()) {
			request.addHeader(h.getKey(), h.getValue());
		}
	}

	/** A client with the timeout, retry and cookie settings. */
	private CloseableHttpClient build() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout)
				.setSocketTimeout(timeout).setConnectionRequestTimeout(timeout).build();
		return HttpClients.custom().setDefaultRequestConfig(config)
				.setRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false))
				.setDefaultCookieStore(cookieStore)
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}

	@SuppressWarnings("unchecked")
	private void success(final AjaxCallBack<?> callBack, final Object result) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				((AjaxCallBack<Object>) callBack).onSuccess(result);
			}
		});
	}

	private void failure(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo, final String msg) {
		if (callBack == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
