/*
 * Uploads local files, plus text fields, as one multipart/form-data POST. uploadFilePath captures
 * the current listener and starts a thread that runs toUploadFile. That method writes every text
 * part, then every file part under fileKey, then the closing boundary. It reports running byte
 * counts and a final result code to the listener. The instance is a lazily created singleton, so
 * each call uses whichever listener was set last before it.
 */
package com.jalmetor.hemabrush.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.jalmetor.hemabrush.bean.MyVolley;

/**
 * 图片上传：multipart/form-data 的 POST，在后台线程里执行，结果通过 OnUploadProcessListener 回调
 */
public class UploadUtil {

	private static UploadUtil uploadUtil;

	/** 上传成功，message 为服务器返回的内容 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	/** 文件读不到、服务器出错或连接失败 */
	private static final int UPLOAD_FAILED_CODE = 2;

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	/**
	 * 30 seconds, applied separately to connecting and to each read.
	 */
	private static final int TIME_OUT = 30 * 1000;

	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFilePath(final List<String> files, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// The listener is copied before the thread starts, so a later setOnUploadProcessListener
		// does not redirect an upload already running. It must be non-null, since every callback
		// goes through it.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// requestURL is passed through MyVolley.getUrl before the connection is opened.
				toUploadFile(files, fileKey, MyVolley.getUrl(requestURL), params, listener);
			}
		}).start();
	}

	private void toUploadFile(List<String> files, String fileKey, String requestURL, Map<String, String> params,
			OnUploadProcessListener listener) {
		// A random UUID is used as the boundary so it is unlikely to appear inside file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			// Total bytes of all files. Example: files of 3000 and 5000 bytes give 8000; a missing
			// file counts as 0, since File.length returns 0 for it.
			int fileSize = 0;
			for (String path : files) {
				fileSize += new File(path).length();
			}
			listener.initUpload(fileSize);
			OutputStream out = conn.getOutputStream();
			// 先文字参数，再文件
			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				text.append(PREFIX).append(boundary).append(LINE_END);
				text.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
				text.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END).append(LINE_END);
				text.append(entry.getValue()).append(LINE_END);
			}
			// All text parts go out as one UTF-8 block before any file part.
			out.write(text.toString().getBytes("UTF-8"));
			// curLen runs across all files. After a 3000-byte first file, the second file's first
			// 8192-byte chunk reports 11192, not 8192.
			int curLen = 0;
			byte[] buffer = new byte[8192];
			for (String path : files) {
				File file = new File(path);
				String head = PREFIX + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END;
				out.write(head.getBytes("UTF-8"));
				// A missing or unreadable file throws FileNotFoundException, an IOException, so
				// the whole upload ends with the failure code.
				InputStream is = new FileInputStream(file);
				try {
					int len;
					while ((len = is.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						curLen += len;
						listener.onUploadProcess(curLen);
					}
				} finally {
					is.close();
				}
				// Each part ends with CRLF before the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The closing delimiter is the boundary with -- on both sides.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.close();

			// getResponseCode completes the request and waits for the reply. Only HTTP 200 counts
			// as success, and its body is read whole and decoded as UTF-8.
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				int len;
				while ((len = input.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				input.close();
				listener.onUploadDone(UPLOAD_SUCCESS_CODE, body.toString("UTF-8"));
			} else {
				listener.onUploadDone(UPLOAD_FAILED_CODE, "上传失败：code=" + res);
			}
		} catch (IOException e) {
			// I/O errors, including connect and read timeouts, are reported through the same
			// callback with code 2.
			listener.onUploadDone(UPLOAD_FAILED_CODE, "上传失败：error=" + e.getMessage());
		} finally {
			// The connection is released on the success, HTTP-failure and exception paths.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传过程的回调（在后台线程里调用）
	 */
	public interface OnUploadProcessListener {
		/** 上传结束，responseCode 为 1 时成功 */
		void onUploadDone(int responseCode, String message);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);

		/** 开始上传，fileSize 为文件总大小 */
		void initUpload(int fileSize);
	}
}
