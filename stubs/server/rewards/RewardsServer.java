/*
 * Stand-in for the rewards server behind Constants.DOMAIN, which can't be reached here. It serves
 * the calls the app makes, on 127.0.0.1, from in-memory state seeded by stubs/server/seed.json,
 * and points the app at itself through the system property "obviria.domain".
 */
package rewards;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class RewardsServer {
	public static final String SEED_UUID = "5eed0000-0000-4000-8000-000000000001";

	/** 3x5 dots of each digit, row by row, for the captcha picture. */
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111",
			"111001001001001", "111101111101111", "111101111001111"};

	private final Gson mGson = new Gson();
	private final SecureRandom mRandom = new SecureRandom();
	private final HttpServer mServer;
	private JsonObject mState;
	/** uuid to the code of the last captcha given to that user. */
	private final Map<String, String> mCaptchas = new HashMap<>();
	/** While set, every request is answered 503, as by a server that is down. */
	private boolean mDown;

	private RewardsServer() throws IOException {
		reset();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
		System.setProperty("obviria.domain", "http://127.0.0.1:" + mServer.getAddress().getPort());
	}

	public static RewardsServer start() throws IOException {
		return new RewardsServer();
	}

	/** Drops every change and loads the seed again. */
	public synchronized void reset() throws IOException {
		try (Reader reader = new FileReader("stubs/server/seed.json", StandardCharsets.UTF_8)) {
			mState = mGson.fromJson(reader, JsonObject.class);
		}
		mCaptchas.clear();
		mDown = false;
	}

	public synchronized void setDown(boolean down) {
		mDown = down;
	}

	public synchronized String getCaptcha(String uuid) {
		return mCaptchas.get(uuid);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = exchange.getRequestMethod();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String host = "//" + exchange.getRequestHeaders().getFirst("Host");
		try {
			if (mDown) {
				send(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/image/")) {
				send(exchange, 200, "image/png", png(64, 64, path.hashCode() | 0xFF000000, null));
			} else if (path.startsWith("/captcha/")) {
				// /captcha/<width>x<height>/<nonce>/<uuid>.png
				String[] parts = path.split("/");
				String[] size = parts[2].split("x");
				String uuid = parts[4].substring(0, parts[4].length() - ".png".length());
				send(exchange, 200, "image/png", png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), 0xFFFFFFFF, mCaptchas.get(uuid)));
			} else if (path.equals("/rest/user")) {
				user(exchange, method, params);
			} else if (path.equals("/rest/goods")) {
				JsonArray goods = new JsonArray();
				for (JsonElement item : mState.getAsJsonArray("goods")) {
					goods.add(withHost(item.getAsJsonObject(), "image", host));
				}
				reply(exchange, true, null, goods);
			} else if (path.equals("/rest/earn")) {
				reply(exchange, true, null, ofUser("earns", params.get("uuid"), host));
			} else if (path.equals("/rest/order") && method.equals("GET")) {
				reply(exchange, true, null, ofUser("orders", params.get("uuid"), host));
			} else if (path.equals("/rest/order")) {
				order(exchange, params, host);
			} else if (path.equals("/rest/captcha")) {
				String code = String.format("%04d", mRandom.nextInt(10000));
				mCaptchas.put(params.get("uuid"), code);
				System.out.println("captcha for " + params.get("uuid") + ": " + code);
				JsonObject captcha = new JsonObject();
				captcha.addProperty("url", host + "/captcha/" + params.get("width") + "x" + params.get("height")
						+ "/" + mRandom.nextInt(Integer.MAX_VALUE) + "/" + params.get("uuid") + ".png");
				reply(exchange, true, null, captcha);
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void user(HttpExchange exchange, String method, Map<String, String> params) throws IOException {
		JsonObject user;
		if (method.equals("POST")) {
			user = new JsonObject();
			user.addProperty("uuid", UUID.randomUUID().toString());
			user.addProperty("point", 0);
			mState.getAsJsonArray("users").add(user);
		} else {
			user = find("users", "uuid", params.get("uuid"));
			if (user == null) {
				reply(exchange, false, "Unknown user.", null);
				return;
			}
		}
		if (!method.equals("GET")) {
			user.addProperty("name", params.get("name"));
			user.addProperty("gcmid", params.get("gcmid"));
		}
		JsonObject data = new JsonObject();
		for (String key : new String[] {"uuid", "name", "point"}) {
			data.add(key, user.get(key));
		}
		if (method.equals("GET")) {
			JsonArray users = new JsonArray();
			users.add(data);
			reply(exchange, true, null, users);
		} else {
			reply(exchange, true, null, data);
		}
	}

	private void order(HttpExchange exchange, Map<String, String> params, String host) throws IOException {
		String uuid = params.get("uuid");
		JsonObject user = find("users", "uuid", uuid);
		JsonObject goods = find("goods", "idx", params.get("goods_idx"));
		int quantity = Integer.parseInt(params.get("quantity"));
		if (user == null) {
			reply(exchange, false, "Unknown user.", null);
		} else if (mCaptchas.get(uuid) == null || !mCaptchas.get(uuid).equals(params.get("captcha"))) {
			reply(exchange, false, "The code does not match the picture.", null);
		} else if (goods == null || goods.get("type").getAsString().equals("0") || quantity < 1
				|| goods.get("quantity").getAsInt() < quantity) {
			reply(exchange, false, "This item can't be ordered.", null);
		} else if (user.get("point").getAsInt() < goods.get("point").getAsInt() * quantity) {
			reply(exchange, false, "Not enough points.", null);
		} else {
			int cost = goods.get("point").getAsInt() * quantity;
			user.addProperty("point", user.get("point").getAsInt() - cost);
			goods.addProperty("quantity", goods.get("quantity").getAsInt() - quantity);
			mCaptchas.remove(uuid);

			JsonObject order = new JsonObject();
			order.addProperty("uuid", uuid);
			order.add("goodsIdx", goods.get("idx"));
			for (String key : new String[] {"name", "price", "image", "description", "caution", "type"}) {
				order.add("goods" + Character.toUpperCase(key.charAt(0)) + key.substring(1), goods.get(key));
			}
			order.addProperty("point", cost);
			// Email goods are coupons: their code comes with the order.
			if (goods.get("type").getAsString().equals("2")) {
				order.addProperty("coupon", String.format("%04X-%04X-%04X", mRandom.nextInt(0x10000),
						mRandom.nextInt(0x10000), mRandom.nextInt(0x10000)));
			}
			for (String key : new String[] {"email", "bank_name", "bank_account", "bank_owner", "tel"}) {
				if (params.containsKey(key)) {
					order.addProperty(key, params.get(key));
				}
			}
			mState.getAsJsonArray("orders").add(order);
			reply(exchange, true, null, withHost(order, "goodsImage", host));
		}
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonElement item : mState.getAsJsonArray(table)) {
			if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonArray ofUser(String table, String uuid, String host) {
		JsonArray result = new JsonArray();
		for (JsonElement item : mState.getAsJsonArray(table)) {
			if (item.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
				result.add(withHost(item.getAsJsonObject(), "goodsImage", host));
			}
		}
		return result;
	}

	/** A copy whose image path, when it has one, is a full URL on this server. */
	private static JsonObject withHost(JsonObject item, String field, String host) {
		JsonObject copy = item.deepCopy();
		if (copy.has(field)) {
			copy.addProperty(field, "http:" + host + copy.get(field).getAsString());
		}
		return copy;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	/** A picture of one colour, with the digits of code drawn on it in black when code is given. */
	private static byte[] png(int width, int height, int color, String code) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, color);
			}
		}
		if (code != null) {
			int scale = Math.max(1, Math.min(height / 7, width / (4 * code.length() + 1)));
			for (int i = 0; i < code.length(); i++) {
				String dots = DIGITS[code.charAt(i) - '0'];
				for (int dot = 0; dot < dots.length(); dot++) {
					if (dots.charAt(dot) == '1') {
						int left = (1 + 4 * i + dot % 3) * scale;
						int top = (1 + dot / 3) * scale;
						for (int x = left; x < Math.min(left + scale, width); x++) {
							for (int y = top; y < Math.min(top + scale, height); y++) {
								image.setRGB(x, y, 0xFF000000);
							}
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private void reply(HttpExchange exchange, boolean status, String msg, JsonElement data) throws IOException {
		JsonObject result = new JsonObject();
		result.addProperty("status", status);
		result.addProperty("msg", msg == null ? "" : msg);
		result.add("data", data);
		send(exchange, 200, "application/json; charset=utf-8", mGson.toJson(result).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
