package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the ad server that AppsApiClient talks to (AdConstants.baseUrl): it answers the ad
 * status and app catalogue requests on loopback (127.0.0.1, a free port) from a JSON data file,
 * which is read again for every request.
 *
 * Data file: one object whose keys are app ids; each value may hold
 *   "Msg"       text: the app info   -> GET /appinfo/<id>  answers {"success":true,"Msg":...}
 *   "AdStatus"  object {"IsRevenewAd":"1","Status":"1"}
 *                                     -> GET /adstatus/<id> answers {"success":true,"Key":[AdStatus]}
 *   "GroupName" text and "Apps" array of app objects (Name, Package, ShortDescription, Icon, Banner,
 *               Category, RegDate, Download, Favourite, all text)
 *                                     -> GET /apps/<id>     answers {"success":true,"GroupName":...,"Key":Apps}
 * An unknown path, an unknown id or an id without that part answers {"success":false,"Msg":...}.
 * Example: stubs/sample-data.json.
 *
 * It also stands in for the image server of the app art (http://images.example/, apps.example/,
 * ads.example/): GET /APICall/GetImageData.aspx?ImageName=<name> answers the file of that name from
 * the folder images/ beside the data file, with its content type, or 404 when there is none. The
 * app reaches it through the JVM's HTTP proxy, which proxyImages() points here (stop() undoes it);
 * requests to loopback stay direct.
 */
public class AdServer {
	private final File dataFile;
	private HttpServer server;

	public AdServer(File dataFile) {
		this.dataFile = dataFile;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				byte[] body;
				if (exchange.getRequestURI().getPath().equals("/APICall/GetImageData.aspx")) {
					File image = image(exchange.getRequestURI().getQuery());
					if (image == null) {
						status = 404;
						body = "No such image".getBytes(StandardCharsets.UTF_8);
					} else {
						String type = URLConnection.guessContentTypeFromName(image.getName());
						exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
						body = Files.readAllBytes(image.toPath());
					}
				} else {
					body = answer(exchange.getRequestURI().getPath()).toString().getBytes(StandardCharsets.UTF_8);
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				}
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	/** "http://127.0.0.1:<port>/", valid after start(). */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Makes this server the JVM's HTTP proxy, so that the app's image requests arrive here. */
	public void proxyImages() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** The file named by the ImageName parameter in images/ beside the data file, or null. */
	private File image(String query) {
		for (String pair : String.valueOf(query).split("&")) {
			if (pair.startsWith("ImageName=")) {
				File file = new File(new File(dataFile.getAbsoluteFile().getParentFile(), "images"), pair.substring(10));
				return file.isFile() ? file : null;
			}
		}
		return null;
	}

	private JSONObject answer(String path) {
		try {
			String[] parts = path.split("/");
			if (parts.length != 3) {
				return failure("Unknown path " + path);
			}
			JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			JSONObject app = data.optJSONObject(parts[2]);
			if (app == null) {
				return failure("Unknown app id " + parts[2]);
			}
			JSONObject result = new JSONObject().put("success", true);
			if (parts[1].equals("appinfo") && app.has("Msg")) {
				return result.put("Msg", app.getString("Msg"));
			} else if (parts[1].equals("adstatus") && app.has("AdStatus")) {
				return result.put("Key", new JSONArray().put(app.getJSONObject("AdStatus")));
			} else if (parts[1].equals("apps") && app.has("Apps")) {
				return result.put("GroupName", app.optString("GroupName")).put("Key", app.getJSONArray("Apps"));
			}
			return failure("No " + parts[1] + " for app id " + parts[2]);
		} catch (Exception e) {
			return failure(e.toString());
		}
	}

	private static JSONObject failure(String msg) {
		try {
			return new JSONObject().put("success", false).put("Msg", msg);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
