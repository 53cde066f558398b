/*
 * Stand-in for afinal's AjaxParams (net.tsz.afinal.http): the request parameters, plain strings and
 * File parts. FinalHttp turns them into a query string, a urlencoded form or a multipart body.
 */
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public AjaxParams() {
	}

	public AjaxParams(Map<String, String> source) {
		for (Map.Entry<String, String> e : source.entrySet()) {
			put(e.getKey(), e.getValue());
		}
	}

	/** A null key or value is left out (it has no form encoding). */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	/** The file is read when the request is sent; a missing file fails here. */
	public void put(String key, File file) throws FileNotFoundException {
		if (file == null || !file.isFile()) {
			throw new FileNotFoundException(String.valueOf(file));
		}
		fileParams.put(key, file);
	}

	private List<NameValuePair> pairs() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}

	/** Used by FinalHttp: the string parameters as a URL-encoded query string. */
	public String getParamString(String charset) {
		return URLEncodedUtils.format(pairs(), charset);
	}

	/** Used by FinalHttp: true when a File part is present (the body goes as multipart). */
	public boolean hasFiles() {
		return !fileParams.isEmpty();
	}

	/** Used by FinalHttp: a urlencoded form, or multipart/form-data when a File part is present. */
	public HttpEntity getEntity(String charset) throws java.io.UnsupportedEncodingException {
		if (fileParams.isEmpty()) {
			return new UrlEncodedFormEntity(pairs(), charset);
		}
		Charset cs = Charset.forName(charset);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(cs);
		for (Map.Entry<String, String> e : urlParams.entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue(), ContentType.create("text/plain", cs));
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			builder.addBinaryBody(e.getKey(), e.getValue(), ContentType.APPLICATION_OCTET_STREAM, e.getValue().getName());
		}
		return builder.build();
	}

	@Override
	public String toString() {
		return getParamString("UTF-8");
	}
}
