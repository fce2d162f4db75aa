/*
 * Stand-in for a WordPress site with WooCommerce (its REST API), which the Link's WooCommerce export
 * (016_link, POST|DELETE /link/v3/woo/project/{id}/export, v3.service.woo.DataProvider) talks to, for runs on this
 * machine only. Keeps everything in memory. Run from the repository root:
 *   java stubs/woocommerce/WooCommerceStandIn.java [port] [consumerKey] [consumerSecret] [wpUser] [wpPassword]
 *   (defaults 9016, ck_lago, cs_lago, wpadmin, Wp#2026Lago)
 * Central config of the Link database (LAGO/WooCommerce/...): WordPressBaseUrl=http://localhost:9016, and, encrypted
 * with PwCrypt like the other secrets, WooCommerceConsumerKey, WooCommerceConsumerSecret, WordPressUser, WordPressPassword.
 * Only the calls DataProvider makes, each with basic auth (products: consumer key/secret, media: WordPress user):
 * - GET /wp-json/wc/v3/products?sku=S: array of the products with that SKU ([] if none)
 * - POST /wp-json/wc/v3/products (JSON): stores the product, answers it with its new "id" (201)
 * - PUT /wp-json/wc/v3/products/{id} (JSON): changes the fields sent, the others (and the SKU) stay, answers it
 * - DELETE /wp-json/wc/v3/products/{id}?force=true: removes it, answers it
 * - POST /wp-json/wp/v2/media?title=T (image bytes): stores the media, answers {"id","title":{"rendered"}} (201)
 * - GET /wp-json/wp/v2/media?search=S: array of the media whose title contains S
 * - DELETE /wp-json/wp/v2/media/{id}?force=true: removes it, answers {"deleted":true,"previous":...}
 * Wrong credentials give 401, unknown ids 404, as WordPress does (JSON {"code","message","data":{"status"}}).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WooCommerceStandIn {

	private static final Pattern SKU = Pattern.compile("\"sku\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	/** id -> {sku, JSON object without its braces} */
	private static final Map<Integer, String[]> products = new TreeMap<>();
	/** id -> title */
	private static final Map<Integer, String> media = new TreeMap<>();
	private static int nextId = 1;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9016;
		String wooAuth = basic(args.length > 2 ? args[1] : "ck_lago", args.length > 2 ? args[2] : "cs_lago");
		String wpAuth = basic(args.length > 4 ? args[3] : "wpadmin", args.length > 4 ? args[4] : "Wp#2026Lago");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/wp-json/wc/v3/products", ex -> guarded(ex, wooAuth, true));
		server.createContext("/wp-json/wp/v2/media", ex -> guarded(ex, wpAuth, false));
		server.start();
		System.out.println("WooCommerce stand-in on http://localhost:" + port + " (wp-json/wc/v3/products, wp-json/wp/v2/media)");
	}

	private static String basic(String user, String password) {
		return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
	}

	private static synchronized void guarded(HttpExchange ex, String auth, boolean productCalls) throws IOException {
		try {
			if (!auth.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
				error(ex, 401, "rest_cannot_view", "Sorry, you cannot list resources.");
			} else if (productCalls) {
				products(ex);
			} else {
				media(ex);
			}
		} finally {
			ex.close();
		}
	}

	private static void products(HttpExchange ex) throws IOException {
		Integer id = pathId(ex, "/wp-json/wc/v3/products");
		String method = ex.getRequestMethod();
		if (id == null && method.equals("GET")) {
			String sku = query(ex, "sku");
			StringJoiner found = new StringJoiner(",", "[", "]");
			products.forEach((key, product) -> {
				if (sku == null || sku.equals(product[0])) {
					found.add(product(key));
				}
			});
			send(ex, 200, found.toString());
		} else if (id == null && method.equals("POST")) {
			String body = body(ex);
			Matcher sku = SKU.matcher(body);
			int newId = nextId++;
			products.put(newId, new String[] { sku.find() ? sku.group(1) : "", inner(body) });
			send(ex, 201, product(newId));
		} else if (id != null && !products.containsKey(id)) {
			error(ex, 404, "woocommerce_rest_product_invalid_id", "Invalid ID.");
		} else if (method.equals("PUT")) {
			Map<String, String> fields = members(products.get(id)[1]);
			fields.putAll(members(inner(body(ex))));
			products.get(id)[1] = String.join(",", fields.values());
			send(ex, 200, product(id));
		} else if (method.equals("DELETE")) {
			String answer = product(id);
			products.remove(id);
			send(ex, 200, answer);
		} else {
			error(ex, 405, "rest_no_route", "No route was found matching the URL and request method.");
		}
	}

	private static void media(HttpExchange ex) throws IOException {
		Integer id = pathId(ex, "/wp-json/wp/v2/media");
		String method = ex.getRequestMethod();
		if (id == null && method.equals("GET")) {
			String search = query(ex, "search");
			StringJoiner found = new StringJoiner(",", "[", "]");
			media.forEach((key, title) -> {
				if (search == null || title.contains(search)) {
					found.add(media(key));
				}
			});
			send(ex, 200, found.toString());
		} else if (id == null && method.equals("POST")) {
			ex.getRequestBody().readAllBytes();
			String title = query(ex, "title");
			int newId = nextId++;
			media.put(newId, title != null ? title : "media-" + newId);
			send(ex, 201, media(newId));
		} else if (id != null && method.equals("DELETE") && media.containsKey(id)) {
			String answer = "{\"deleted\":true,\"previous\":" + media(id) + "}";
			media.remove(id);
			send(ex, 200, answer);
		} else {
			error(ex, 404, "rest_post_invalid_id", "Invalid post ID.");
		}
	}

	private static String product(int id) {
		String[] product = products.get(id);
		String rest = product[1].replace("\"_sku\":\"\"", "").replaceAll("^\\s*,|,\\s*(?=,)|,\\s*$", "").trim();
		return "{\"id\":" + id + ",\"sku\":\"" + product[0] + "\"" + (rest.isEmpty() ? "" : "," + rest) + "}";
	}

	private static String media(int id) {
		return "{\"id\":" + id + ",\"title\":{\"rendered\":\"" + media.get(id).replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}";
	}

	/** The JSON object's members without the braces, its "sku" marked for removal (kept apart). */
	private static String inner(String json) {
		String members = json.trim();
		return SKU.matcher(members.substring(1, members.length() - 1)).replaceAll("\"_sku\":\"\"");
	}

	/** The top-level members of a JSON object's inside by name, each as its text "name":value. */
	private static Map<String, String> members(String inner) {
		Map<String, String> members = new LinkedHashMap<>();
		boolean inString = false;
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= inner.length(); i++) {
			char c = i < inner.length() ? inner.charAt(i) : ',';
			if (inString) {
				if (c == '\\') {
					i++;
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			} else if (c == ',' && depth == 0) {
				String member = inner.substring(start, i).trim();
				if (!member.isEmpty()) {
					members.put(member.substring(0, member.indexOf(':')).trim(), member);
				}
				start = i + 1;
			}
		}
		return members;
	}

	private static Integer pathId(HttpExchange ex, String base) {
		String rest = ex.getRequestURI().getPath().substring(base.length()).replaceAll("^/|/$", "");
		return rest.matches("\\d+") ? Integer.valueOf(rest) : null;
	}

	private static String query(HttpExchange ex, String name) {
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.startsWith(name + "=")) {
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
		send(ex, status, "{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"data\":{\"status\":" + status + "}}");
	}

	private static void send(HttpExchange ex, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
