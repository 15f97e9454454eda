/*
 * Sends POST requests to Constant.URL plus a path and returns the reply body decoded as UTF-8.
 * JSON bodies go straight to post. File uploads and messages are first assembled by multipart into
 * one in-memory form-data body, then handed to post. Callers must check for two sentinel results:
 * post gives null on a non-200 status and "TIMEOUT" on a socket timeout, and the public methods
 * turn any other exception into null.
 */
package com.fensalor.httpthreads;

import com.fensalor.utils.Constant;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * POST 到 Constant.URL + path，返回回复的正文；失败返回 null，超时返回 "TIMEOUT"
 */
public class HttpConnectionUtil {

	/**
	 * Computed once when the class loads, so every multipart request in the process uses this same
	 * separator between parts.
	 */
	private static final String BOUNDARY = "----fensalor" + System.currentTimeMillis();
	/**
	 * DELAY_TIME is in seconds, and the connect and read timeouts take milliseconds, so a value of
	 * 10 becomes 10000.
	 */
	private static final int TIMEOUT = Constant.DELAY_TIME * 1000; // 默认网络超时时间（秒）

	public String send(String path, String json) {
		try {
			// A null json throws here, and the catch then returns null.
			return post(path, "application/json; charset=UTF-8", json.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/** 上传一个文件：pair 的名字为表单字段名，值为本地文件路径 */
	public String sendFile(String path, NameValuePair pair) {
		List<NameValuePair> files = new ArrayList<NameValuePair>();
		files.add(pair);
		// Passes an empty field list, so the body holds only the file part and the closing
		// boundary.
		return multipart(path, new ArrayList<NameValuePair>(), files);
	}

	public String sendFile(String path, List<NameValuePair> pairs, String fileType) {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		// fileType is sent as an ordinary text part ahead of all file parts.
		fields.add(new BasicNameValuePair("fileType", fileType));
		return multipart(path, fields, pairs);
	}

	/** 群发消息，filePath 不为空时附带文件 */
	public String sendMassage(String path, String filePath, String type, String from,
			String toUser, String ext, String msg) {
		List<NameValuePair> fields = new ArrayList<NameValuePair>();
		fields.add(new BasicNameValuePair("type", type));
		fields.add(new BasicNameValuePair("from", from));
		fields.add(new BasicNameValuePair("toUser", toUser));
		fields.add(new BasicNameValuePair("ext", ext));
		fields.add(new BasicNameValuePair("msg", msg));
		List<NameValuePair> files = new ArrayList<NameValuePair>();
		// With a null or empty path, the message is sent with text parts only.
		if (filePath != null && !filePath.equals("")) {
			files.add(new BasicNameValuePair("file", filePath));
		}
		return multipart(path, fields, files);
	}

	private String multipart(String path, List<NameValuePair> fields, List<NameValuePair> files) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (NameValuePair field : fields) {
				// Skipped fields are left out of the body; concatenating a null would otherwise
				// send the text "null".
				if (field.getValue() == null) {
					continue;
				}
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ field.getName() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (NameValuePair file : files) {
				// The part's filename is only the last path segment, so /sdcard/a/b.jpg is sent as
				// b.jpg.
				File local = new File(file.getValue());
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getName()
						+ "\"; filename=\"" + local.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Reads the whole file into memory; a missing file throws, and the catch makes the
				// call return null.
				body.write(read(new FileInputStream(local)));
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The trailing "--" after the boundary marks the end of the multipart body.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return post(path, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (Exception e) {
			return null;
		}
	}

	private String post(String path, String contentType, byte[] data) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Constant.URL + path).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// Any status other than 200 yields null without reading the reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(read(conn.getInputStream()), "UTF-8");
		} catch (SocketTimeoutException e) {
			// A timeout during connect, write or read is reported by this marker string rather
			// than by null.
			return "TIMEOUT";
		} finally {
			// Runs on every path, including success, non-200 replies and exceptions.
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// Copies up to 8192 bytes per pass until read returns a non-positive count, then closes
		// the stream.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
