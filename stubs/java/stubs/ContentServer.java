/*
 * Stand-in for the content server behind LatestAppsParser.SERVER_ADDRESS_PREFIX: a small HTTP file
 * server over a folder (stubs/server). The app reaches it as its HTTP proxy, by the JVM settings
 * http.proxyHost=127.0.0.1 and http.proxyPort=<its port>, so the code's own address stays. Each
 * request answers the file at the URL's path under the folder, as application/octet-stream (so that
 * URL.getContent() hands back its stream), or 404 when there is none.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

	/** Starts serving root on a free loopback port; the caller reads it from getAddress(). */
	public static HttpServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}
