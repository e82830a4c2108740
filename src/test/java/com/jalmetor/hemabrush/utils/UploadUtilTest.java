/*
 * Runs UploadUtil against a local HttpServer and checks both the callbacks it reports and the
 * exact multipart body it sends. The server handler runs on the server's thread, saves the
 * Content-Type and body into volatile fields, and answers with the status and reply the test set
 * beforehand. Each upload uses the UploadUtil singleton with a fresh Recorder and waits on that
 * Recorder's latch for onUploadDone.
 */
package com.jalmetor.hemabrush.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class UploadUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String url;
	private volatile int status = 200;
	private volatile String reply = "";
	private volatile String contentType;
	private volatile byte[] requestBody;

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port; the URL below uses the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/index.php/upload_pictures", exchange -> {
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			requestBody = readAll(exchange.getRequestBody());
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/index.php/upload_pictures";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void multipartPostAnswersOneWithTheBody() throws Exception {
		byte[] photo = new byte[20000];
		// A fixed seed gives the same 20000 bytes every run; random bytes include CR, LF and
		// values above 127, so the byte comparison covers binary content.
		new Random(1).nextBytes(photo);
		File file = tmp.newFile("a.jpg");
		Files.write(file.toPath(), photo);
		reply = "{\"result\":\"1\",\"msg\":\"上传成功\",\"data\":{\"thumbnail\":\"http://127.0.0.1/u/a.jpg\"}}";

		Recorder r = upload(file.getPath());
		// Success is reported as code 1, with the server's reply text passed through unchanged.
		assertEquals(1, r.code);
		assertEquals(reply, r.message);
		assertEquals(photo.length, r.fileSize);
		// initUpload must get the full file length, and the last progress report must reach it.
		assertEquals(photo.length, r.lastProgress);

		// 先文字参数 title，再文件 photo
		assertTrue(contentType, contentType.startsWith("multipart/form-data; boundary="));
		String boundary = contentType.substring("multipart/form-data; boundary=".length());
		// ISO-8859-1 maps each byte to one char and back, so the photo bytes survive the split and
		// the getBytes round trip.
		String body = new String(requestBody, StandardCharsets.ISO_8859_1);
		String[] parts = body.split(Pattern.quote("--" + boundary));
		// The four pieces are the nothing before the first delimiter, the title part, the photo
		// part, and the "--\r\n" that ends the final delimiter.
		assertEquals(4, parts.length);
		assertEquals("", parts[0]);
		assertEquals("--\r\n", parts[3]);
		assertTrue(parts[1], header(parts[1]).contains("name=\"title\""));
		assertEquals("1700000000000", content(parts[1]));
		assertTrue(parts[2], header(parts[2]).contains("name=\"photo\"; filename=\"a.jpg\""));
		assertArrayEquals(photo, content(parts[2]).getBytes(StandardCharsets.ISO_8859_1));
	}

	@Test
	public void serverErrorMissingFileAndNoServerAreFailures() throws Exception {
		File file = tmp.newFile("b.jpg");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		status = 500;
		reply = "{\"result\":\"1\"}";
		// A 500 status must fail even though the body carries result 1, so the outcome cannot be
		// judged from the reply alone.
		assertNotEquals(1, upload(file.getPath()).code);
		assertNotEquals(1, upload(new File(tmp.getRoot(), "none.jpg").getPath()).code);
		// Once the server stops, the upload cannot connect and must still report a failure.
		server.stop(0);
		assertNotEquals(1, upload(file.getPath()).code);
	}

	private Recorder upload(String path) throws InterruptedException {
		Recorder r = new Recorder();
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(r);
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", "1700000000000");
		uploadUtil.uploadFilePath(new ArrayList<String>(Collections.singletonList(path)), "photo", url, params);
		assertTrue(r.done.await(20, TimeUnit.SECONDS));
		return r;
	}

	private static String header(String part) {
		return part.substring(0, part.indexOf("\r\n\r\n"));
	}

	private static String content(String part) {
		assertTrue(part.endsWith("\r\n"));
		// Skips the 4-byte blank line after the headers and drops the CRLF before the next
		// delimiter: "\r\nH\r\n\r\nabc\r\n" gives "abc".
		return part.substring(part.indexOf("\r\n\r\n") + 4, part.length() - 2);
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		return out.toByteArray();
	}

	private static class Recorder implements UploadUtil.OnUploadProcessListener {
		final CountDownLatch done = new CountDownLatch(1);
		volatile int code;
		volatile String message;
		/**
		 * Starts at -1 so a missing initUpload call shows up as a wrong size instead of matching
		 * 0.
		 */
		volatile int fileSize = -1;
		volatile int lastProgress;

		@Override
		public void onUploadDone(int responseCode, String message) {
			this.code = responseCode;
			this.message = message;
			// Counting down after setting the fields lets the waiting test thread see both values
			// once await returns.
			done.countDown();
		}

		@Override
		public void onUploadProcess(int uploadSize) {
			lastProgress = uploadSize;
		}

		@Override
		public void initUpload(int fileSize) {
			this.fileSize = fileSize;
		}
	}
}
