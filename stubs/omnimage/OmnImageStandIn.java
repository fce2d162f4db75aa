/*
 * Stand-in for the customer's OmnImage image server that the OmnImage update plug-in (041_omnimageupdate) downloads
 * images from, for runs on this machine only. Run from the repository root:
 *   java stubs/omnimage/OmnImageStandIn.java [imagesDir] [port]      (defaults stubs/omnimage/images, 9041)
 * Plug-in setting: omnimageupdate.ServletURL=http://localhost:9041/omnimage/image?uid=%UID%
 * - GET /omnimage/image?uid=<uid>: the image file of imagesDir whose name without extension is the uid (its bytes,
 *   content type from the file name); 404 if there is none, 400 without uid or for a uid with a path in it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OmnImageStandIn {

	public static void main(String[] args) throws IOException {
		File dir = new File(args.length > 0 ? args[0] : "stubs/omnimage/images");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9041;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/omnimage/image", ex -> handle(ex, dir));
		server.start();
		System.out.println("OmnImage stand-in on http://localhost:" + port + "/omnimage/image?uid=, images in " + dir);
	}

	private static void handle(HttpExchange ex, File dir) throws IOException {
		String uid = null;
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.startsWith("uid=")) {
					uid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
				}
			}
		}
		if (uid == null || uid.isEmpty() || uid.contains("/") || uid.contains("\\") || uid.startsWith(".")) {
			send(ex, 400, "text/plain", "uid missing or invalid".getBytes(StandardCharsets.UTF_8));
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				if (file.isFile() && (dot > 0 ? name.substring(0, dot) : name).equals(uid)) {
					String type = URLConnection.guessContentTypeFromName(name);
					send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
					return;
				}
			}
		}
		send(ex, 404, "text/plain", ("no image for uid " + uid).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
