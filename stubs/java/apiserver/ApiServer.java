/*
 * Stand-in for the 河马洗车 backend (http://203.0.113.x/api/index.php/<name>, see ../shared/api.md): a small
 * HTTP server doing the backend's work over an in-memory Store seeded from stubs/apiserver/seed.json.
 * The SMS gateway is inside it: each code sent is printed to System.out and kept (store().lastCode).
 * The shop's side has no endpoint: store().confirmAppointment / finishOrder, or confirm/finish on the console.
 * Start by itself: mvn -q -B compile exec:java -Dexec.mainClass=apiserver.ApiServer [-Dexec.args=PORT]
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {

	static final String SEED = "stubs/apiserver/seed.json", IMAGES = "stubs/apiserver/images/", API = "/api/index.php/";

	private final Store store = new Store(SEED);
	private final Map<String, Api.Endpoint> endpoints = new HashMap<>();
	private final HttpServer http;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public ApiServer(int port) {
		new AccountApi(store).register(endpoints);
		new ShopApi(store).register(endpoints);
		new OrderApi(store).register(endpoints);
		new WalletApi(store).register(endpoints);
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", this::serve);
	}

	/** 另可在控制台替商家操作：confirm <预约id>、finish <订单id> */
	public static void main(String[] args) throws IOException {
		ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		server.start();
		System.out.println("API stand-in listening on " + server.baseUrl());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w.length == 2 && w[0].equals("confirm")) {
				System.out.println(server.store.confirmAppointment(w[1]) ? "appointment confirmed" : "no such waiting appointment");
			} else if (w.length == 2 && w[0].equals("finish")) {
				System.out.println(server.store.finishOrder(w[1]) ? "order washed" : "no such order waiting for the wash");
			} else if (!line.trim().isEmpty()) {
				System.out.println("commands: confirm <appointment_id>, finish <order_id>");
			}
		}
	}

	public void start() {
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	static String apkName(Store s) {
		return "hemabrush-" + s.seed.app_version + ".apk";
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			// 有两个地址末尾带空格（business_detail、go_pay）
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replaceAll("\\+", "%2B").replaceAll("(%20|\\s)+$", ""), "UTF-8");
			byte[] body = read(ex.getRequestBody());
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host == null ? baseUrl() : "http://" + host;
			if (path.startsWith(API + "agreement/") || path.startsWith(API + "news/")) {
				page(ex, path.substring(API.length()));
			} else if (path.startsWith(API)) {
				api(ex, path.substring(API.length()), body, base);
			} else if (path.startsWith("/images/") && path.matches("/images/[\\w.-]+") && Files.isRegularFile(Paths.get(IMAGES, path.substring(8)))) {
				send(ex, 200, type(path), Files.readAllBytes(Paths.get(IMAGES, path.substring(8))));
			} else if (path.startsWith("/uploads/") && file(path.substring(9)) != null) {
				send(ex, 200, type(path), file(path.substring(9)));
			} else if (path.equals("/download/" + apkName(store))) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", "{\"result\":\"0\",\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String name, byte[] body, String base) throws IOException {
		Api.Endpoint e = endpoints.get(name);
		if (e == null) {
			send(ex, 404, "application/json; charset=utf-8", "{\"result\":\"0\",\"msg\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> form = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String text = (query == null ? "" : query + "&")
				+ (contentType != null && contentType.startsWith("multipart/") ? "" : new String(body, StandardCharsets.UTF_8));
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		Object out;
		synchronized (store) {
			try {
				out = e.handle(new Api.Req(form, base, contentType == null ? "" : contentType, body));
			} catch (Api.Failure f) {
				out = Api.fail(f.getMessage());
			}
		}
		if (out instanceof String) {
			send(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			return;
		}
		StringBuilder json = new StringBuilder();
		for (char c : gson.toJson(out).toCharArray()) {
			// 上传图片的回答按字节读，只能是 ASCII
			json.append(c < 128 || !name.equals("upload_pictures") ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		}
		send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** agreement/<名> 协议页，news/<id> 系统消息页 */
	private void page(HttpExchange ex, String name) throws IOException {
		String title = null, text = null;
		synchronized (store) {
			Store.Page p = store.seed.pages.get(name.substring(name.indexOf('/') + 1));
			if (name.startsWith("agreement/") && p != null) {
				title = p.title;
				text = p.body;
			}
			for (Store.Message m : store.seed.messages) {
				if (name.equals("news/" + m.id)) {
					title = m.title;
					text = m.body;
				}
			}
		}
		if (title == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + text.replace("\n", "</p><p>") + "</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private byte[] file(String name) {
		synchronized (store) {
			return store.uploads.get(name);
		}
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
	}

	/** 升级包：一个小 zip，命名为 .apk */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			// The package's only entry is README.txt, with no manifest or dex code, so Android's
			// installer cannot install the downloaded file.
			z.putNextEntry(new ZipEntry("README.txt"));
			z.write(("Hemabrush " + store.seed.app_version + " update package (stand-in)\n").getBytes(StandardCharsets.UTF_8));
		}
		return b.toByteArray();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
