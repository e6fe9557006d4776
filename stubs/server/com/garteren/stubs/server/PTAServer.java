// Stand-in for the public-transport connection server that the public-transport assistant
// (research.iemm.PTAService, FetchConnectionByStationIdTask) asks, which can't be had. It answers
// "connections/query?fromId=&toId=&date=&departure=1&provider=vrn" from the stations of the test
// map's POI layer "rm_vrn" (the POI description is the station id): trains leave every quarter
// hour, run at 60 km/h plus 5 minutes, and cost 2.50 EUR plus 0.15 EUR a kilometre.
package com.garteren.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PTAServer implements HttpHandler {

	/** Path of the route under the server's root; the app's pta_server_url ends here. */
	public static final String PATH = "/pta/";

	private static final long HEADWAY_MS = 15 * 60 * 1000L;
	private static final double SPEED_KMH = 60.0;
	private static final long CHANGE_MS = 5 * 60 * 1000L;

	/** Stations by id: name, lat, lon. */
	private final Map<Integer, String[]> stations = new HashMap<Integer, String[]>();

	/**
	 * @param mapFile a map file (format of the engine stand-in's MapData) with the stations
	 */
	public PTAServer(File mapFile) throws IOException {
		for (String line : Files.readAllLines(mapFile.toPath(), StandardCharsets.UTF_8)) {
			String[] r = line.trim().split("\\|");
			if (r.length >= 6 && r[0].equals("poi") && r[1].equals("rm_vrn")) {
				stations.put(Integer.valueOf(r[5]), new String[] { r[2], r[3], r[4] });
			}
		}
	}

	/** Adds the route to a server. */
	public void register(HttpServer server) {
		server.createContext(PATH, this);
	}

	/** Starts a server of its own on a loopback port with the route. */
	public static HttpServer start(File mapFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		new PTAServer(mapFile).register(server);
		server.start();
		return server;
	}

	/** The base URL of the route on a server, for the app's pta_server_url preference. */
	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String body;
		if (!path.equals(PATH + "connections/query")) {
			status = 404;
			body = "{\"error\":\"unknown function\"}";
		} else {
			Map<String, List<String>> query = DownloadServer.parse(exchange.getRequestURI().getRawQuery());
			try {
				body = query(Integer.parseInt(DownloadServer.first(query, "fromId")), Integer.parseInt(DownloadServer.first(query, "toId")),
						Long.parseLong(DownloadServer.first(query, "date")));
			} catch (RuntimeException e) {
				status = 400;
				body = "{\"error\":\"bad request\"}";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The first connection leaving at or after the date; no result for an unknown station. */
	String query(int fromId, int toId, long date) {
		String[] from = stations.get(fromId);
		String[] to = stations.get(toId);
		if (from == null || to == null) {
			return "{\"result\":[]}";
		}
		double km = distanceKm(Double.parseDouble(from[1]), Double.parseDouble(from[2]), Double.parseDouble(to[1]),
				Double.parseDouble(to[2]));
		long departure = (date + HEADWAY_MS - 1) / HEADWAY_MS * HEADWAY_MS;
		long minutes = (long) Math.ceil(km / SPEED_KMH * 60.0);
		long arrival = departure + minutes * 60 * 1000L + CHANGE_MS;
		double price = Math.round((2.50 + 0.15 * km) * 10.0) / 10.0;
		return String.format(Locale.US, "{\"result\":[{\"firstDepartureTime\":%d,\"lastArrivalTime\":%d,"
				+ "\"price\":[{\"price\":%.2f,\"currency\":\"EUR\"}],\"from\":%s,\"to\":%s}]}", departure, arrival, price,
				location(from), location(to));
	}

	private static String location(String[] station) {
		return String.format(Locale.US, "{\"rmlocation\":{\"name\":\"%s\",\"geopoint\":{\"lat\":%s,\"lon\":%s}}}",
				station[0].replace("\"", "\\\""), station[1], station[2]);
	}

	private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}
}
