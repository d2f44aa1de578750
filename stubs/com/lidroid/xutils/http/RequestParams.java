// Stand-in for xUtils (com.lidroid.xutils), not served by any registry: headers, query string and
// body of a request. The body is form-encoded in the charset (UTF-8 when none is given), or
// multipart/form-data once a file or stream is added, or the entity set with setBodyEntity.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	public class HeaderItem {
		public final boolean overwrite;
		public final Header header;

		public HeaderItem(Header header, boolean overwrite) {
			this.header = header;
			this.overwrite = overwrite;
		}
	}

	/** A file or stream body part. */
	private static class FilePart {
		String key, fileName, mimeType, charset;
		File file;
		InputStream stream;
	}

	private String charset = "UTF-8";
	private String contentType;
	private final List<HeaderItem> headers = new ArrayList<HeaderItem>();
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<FilePart> fileParams = new ArrayList<FilePart>();
	private HttpEntity bodyEntity;

	public RequestParams(String charset) {
		if (charset != null && charset.length() > 0) {
			this.charset = charset;
		}
	}

	public String getCharset() {
		return charset;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void addHeader(Header header) {
		headers.add(new HeaderItem(header, false));
	}

	public void addHeader(String name, String value) {
		addHeader(new BasicHeader(name, value));
	}

	public void addHeaders(List<Header> headers) {
		for (Header header : headers) {
			addHeader(header);
		}
	}

	public void setHeader(Header header) {
		headers.add(new HeaderItem(header, true));
	}

	public void setHeader(String name, String value) {
		setHeader(new BasicHeader(name, value));
	}

	public void setHeaders(List<Header> headers) {
		for (Header header : headers) {
			setHeader(header);
		}
	}

	public List<HeaderItem> getHeaders() {
		return headers;
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new BasicNameValuePair(name, value));
	}

	public void addQueryStringParameter(NameValuePair nameValuePair) {
		queryStringParams.add(nameValuePair);
	}

	public void addQueryStringParameter(List<NameValuePair> nameValuePairs) {
		queryStringParams.addAll(nameValuePairs);
	}

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}

	public void addBodyParameter(String key, String value) {
		bodyParams.add(new BasicNameValuePair(key, value));
	}

	public void addBodyParameter(NameValuePair nameValuePair) {
		bodyParams.add(nameValuePair);
	}

	public void addBodyParameter(List<NameValuePair> nameValuePairs) {
		bodyParams.addAll(nameValuePairs);
	}

	public void addBodyParameter(String key, File file) {
		addBodyParameter(key, file, null, null);
	}

	public void addBodyParameter(String key, File file, String mimeType) {
		addBodyParameter(key, file, mimeType, null);
	}

	public void addBodyParameter(String key, File file, String mimeType, String charset) {
		FilePart part = new FilePart();
		part.key = key;
		part.file = file;
		part.fileName = file.getName();
		part.mimeType = mimeType;
		part.charset = charset;
		fileParams.add(part);
	}

	public void addBodyParameter(String key, InputStream stream, long length, String fileName) {
		addBodyParameter(key, stream, length, fileName, null);
	}

	/** The stream is read to its end when the body is built; length is not needed for that. */
	public void addBodyParameter(String key, InputStream stream, long length, String fileName, String mimeType) {
		FilePart part = new FilePart();
		part.key = key;
		part.stream = stream;
		part.fileName = fileName;
		part.mimeType = mimeType;
		fileParams.add(part);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** Builds the body: the set entity, else multipart when files were added, else the form. */
	public HttpEntity getEntity() {
		if (bodyEntity != null) {
			return bodyEntity;
		}
		try {
			if (!fileParams.isEmpty()) {
				return multipartEntity();
			}
			if (bodyParams.isEmpty()) {
				return null;
			}
			StringEntity entity = new StringEntity(encode(bodyParams), charset);
			entity.setContentType(contentType != null ? contentType
					: "application/x-www-form-urlencoded; charset=" + charset);
			return entity;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** name=value pairs joined by '&', URL-encoded in the charset. */
	public String encode(List<NameValuePair> pairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), charset)).append('=');
			if (pair.getValue() != null) {
				sb.append(URLEncoder.encode(pair.getValue(), charset));
			}
		}
		return sb.toString();
	}

	/**
	 * The whole multipart body is built in memory, with each file and stream read in full, so an
	 * upload takes that much heap. The multipart entity of xUtils instead writes its parts to the
	 * connection as it sends them.
	 */
	private HttpEntity multipartEntity() throws IOException {
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (NameValuePair pair : bodyParams) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
			out.write((pair.getValue() == null ? "" : pair.getValue()).getBytes(charset));
			out.write("\r\n".getBytes(charset));
		}
		for (FilePart part : fileParams) {
			String type = part.mimeType != null ? part.mimeType : "application/octet-stream";
			if (part.charset != null) {
				type += "; charset=" + part.charset;
			}
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.key
					+ "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(charset));
			InputStream in = part.file != null ? new FileInputStream(part.file) : part.stream;
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(charset));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(charset));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}
}
