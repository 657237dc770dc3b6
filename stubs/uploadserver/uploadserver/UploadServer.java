/*
 * Small working replacement for the app's gallery and profile upload server, which can't be had.
 * It runs on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a port chosen when it starts,
 * reads the multipart form that MainActivity.sendMultipartPost writes (boundary from the
 * Content-Type header), keeps each field and each file part's bytes, and answers "1" when it could
 * keep the post (a user_code is there, and every file part has content), "0" otherwise.
 */
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadServer {

	/** One post as the server read it, with the answer it gave. */
	public static class Post {
		public final String path;
		public final Map<String, String> fields = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public String answer;

		Post(String path) {
			this.path = path;
		}
	}

	private final HttpServer server;
	private final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

	private UploadServer(HttpServer server) {
		this.server = server;
	}

	public static UploadServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final UploadServer upload = new UploadServer(http);
		http.createContext("/", exchange -> upload.handle(exchange));
		http.start();
		return upload;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public List<Post> posts() {
		return posts;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Post post = new Post(exchange.getRequestURI().getPath());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		boolean kept = "POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")
				&& read(post, body, type.substring(type.indexOf("boundary=") + "boundary=".length()).trim());
		String userCode = post.fields.get("user_code");
		kept = kept && userCode != null && !userCode.isEmpty();
		for (byte[] file : post.files.values()) {
			kept = kept && file.length > 0;
		}
		post.answer = kept ? "1" : "0";
		posts.add(post);
		byte[] answer = post.answer.getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** Reads each part between the boundaries; false when the form is not whole. */
	private static boolean read(Post post, byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return true;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				return false;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0 || headersEnd > next) {
				return false;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			String name = attribute(headers, "name");
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
			if (name == null) {
				return false;
			}
			if (attribute(headers, "filename") != null) {
				post.files.put(name, content);
			} else {
				post.fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return false;
	}

	private static String attribute(String headers, String key) {
		String marker = " " + key + "=\"";
		int from = headers.indexOf(marker);
		if (from < 0) {
			return null;
		}
		from += marker.length();
		int to = headers.indexOf('"', from);
		return to < 0 ? null : headers.substring(from, to);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}
}
