/*
 * A plain stand-in for the game's server. It listens on 127.0.0.1 and answers the command
 * (ppippi/command.php), chat (chat/v2.php) and log (log/v1.php) requests from state kept in
 * memory: users and their saves, ranks, chat lines, coupons and logs. The JVM's http.proxyHost /
 * http.proxyPort point the game's http://gameserver.example/... requests here unchanged.
 */
package com.prinolor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServer
{
	public static GameServer live = null;

	HttpServer server;

	// state
	final Map<String, String> saves = new HashMap<String, String>();		// bare nickname -> CEMI save ("" until saved)
	final Map<String, Map<String, Integer>> ranks = new HashMap<String, Map<String, Integer>>();	// cat -> nickname -> value, in write order
	final List<String> chatLines = new ArrayList<String>();	// "ts,0,type,name,say,payload"
	long lastChatStamp = 0;
	String chatNickname = "";
	final Set<String> usedCoupons = new HashSet<String>();	// code + "|" + nickname
	final List<String> logs = new ArrayList<String>();
	final List<String> commands = new ArrayList<String>();
	final Map<String, String> lastRequests = new HashMap<String, String>();

	long clockShift = 0;	// seconds added to the clock that "time" answers
	int version = 115;
	int minimum = 115;
	final Map<String, String> refused = new HashMap<String, String>();	// nickname -> code its "in" answers
	final Map<String, String> quits = new HashMap<String, String>();	// nickname -> ordercode of its next "todo"

	// code -> "sid,sender,message,ITEM:CNT;..."
	static final Map<String, String> COUPONS = new LinkedHashMap<String, String>();
	static {
		COUPONS.put("KOACORN", "1,admin,환영합니다,GOL:10000;JEW:100");
		COUPONS.put("ACORN", "2,admin,도토리,ACO:1000");
	}

	/**
	 * Starts a server with empty state on an ephemeral port of 127.0.0.1 (stopping the one started
	 * before) and points the JVM's HTTP proxy at it.
	 */
	public static synchronized GameServer start()
	{
		if (live != null) live.stop();
		GameServer gs = new GameServer();
		try {
			gs.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		gs.server.createContext("/", gs::handle);
		gs.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(gs.port()));
		live = gs;
		return gs;
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
		if (live == this) live = null;
	}

	// ---- what the tests read -----------------------------------------------------------------

	/** The stored save of a user: null when no such user, "" when created and not yet saved. */
	public synchronized String getSave(String nickname) { return saves.get(nickname); }

	/** The decoded log lines, in order of arrival. */
	public synchronized List<String> getLogs() { return new ArrayList<String>(logs); }

	/** The cmd of every request received on the three channels, in order. */
	public synchronized List<String> getCommands() { return new ArrayList<String>(commands); }

	/** The JSON text of the last request with this cmd, or null. */
	public synchronized String getLastRequest(String cmd) { return lastRequests.get(cmd); }

	/** The value last written by rankw for the nickname, or null. */
	public synchronized Integer getRank(String cat, String nickname)
	{
		Map<String, Integer> m = ranks.get(cat);
		return m == null ? null : m.get(nickname);
	}

	/** The stored chat lines, "ts,0,type,name,say,payload". */
	public synchronized List<String> getChatLines() { return new ArrayList<String>(chatLines); }

	/** Writes a player's rank value, as a rankw from that player does. */
	void putRank(String cat, String nickname, int value)
	{
		Map<String, Integer> m = ranks.get(cat);
		if (m == null) ranks.put(cat, m = new LinkedHashMap<String, Integer>());
		m.put(nickname, value);
	}

	/** Adds a player's chat line, as a say from that player does. */
	void addChatLine(String nickname, String say, String payload)
	{
		// Chat timestamps are milliseconds, kept strictly rising: the client tells lines apart by them.
		lastChatStamp = Math.max(lastChatStamp + 1, System.currentTimeMillis());
		chatLines.add(lastChatStamp + ",0,0," + nickname + "," + say + "," + payload);
	}

	/** Moves the clock that "time" answers by the given seconds (time passing, or a jump of the server's time). */
	public synchronized void shiftClock(long seconds) { clockShift += seconds; }

	public static final String COMMANDS = "version V MIN | refuse NICK CODE | quit NICK CODE | rank CAT NICK VALUE"
			+ " | chat NICK TEXT | clock SECONDS";

	/**
	 * Does what the other side of the service does (the operator, the other players; a "server ..." line of a device
	 * script): the version gate, refusing a player's "in", a quit order for a player's next "todo", another player's
	 * rank value or chat line, the server's clock moving. Returns what it did, or the usage.
	 */
	public synchronized String run(String command)
	{
		String[] w = command.trim().split("\\s+");
		try {
			switch (w[0]) {
			case "version":
				version = Integer.parseInt(w[1]);
				minimum = Integer.parseInt(w[2]);
				return "version " + version + ", minimum " + minimum;
			case "refuse":
				refused.put(w[1], w[2]);
				return "\"in\" of " + w[1] + " is refused with code " + w[2];
			case "quit":
				quits.put(w[1], w[2]);
				return "the next \"todo\" of " + w[1] + " orders quit, code " + w[2];
			case "rank":
				putRank(w[1], w[2], Integer.parseInt(w[3]));
				return w[2] + " has " + w[3] + " in " + w[1];
			case "chat":
				// as that player's client sends it: ',' and '#' escaped, the infinite rank as payload
				String say = command.trim().split("\\s+", 3)[2].replace(",", "\\_1").replace("#", "\\_2");
				addChatLine(w[1], say, "rk:" + rankOf("inf", w[1]));
				return w[1] + " says " + say;
			case "clock":
				shiftClock(Long.parseLong(w[1]));
				return "the clock is " + clockShift + " s ahead";
			}
		} catch (RuntimeException e) {
			// a missing or bad value: the usage below
		}
		return "usage: server " + COMMANDS;
	}

	// ---- HTTP ---------------------------------------------------------------------------------

	void handle(HttpExchange ex) throws IOException
	{
		String reply;
		try {
			String path = ex.getRequestURI().getPath();
			JSONObject req = new JSONObject(requestJson(ex));
			synchronized (this) {
				String cmd = req.optString("cmd", "");
				commands.add(cmd);
				lastRequests.put(cmd, req.toString());
				if (path.endsWith("/command.php")) reply = command(cmd, req).toString();
				else if (path.endsWith("/chat/v2.php")) reply = chat(cmd, req).toString();
				else if (path.endsWith("/log/v1.php")) reply = log(req).toString();
				else reply = null;
			}
		} catch (JSONException e) {
			reply = null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = null;
		}
		byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}

	/** The JSON sent as the body (raw, or as the value of a form field) or in the query. */
	static String requestJson(HttpExchange ex) throws IOException
	{
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
		String text = bos.toString("UTF-8").trim();
		if (text.isEmpty() && ex.getRequestURI().getRawQuery() != null) text = ex.getRequestURI().getRawQuery();
		if (!text.startsWith("{")) {
			for (String pair : text.split("&")) {
				String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8").trim();
				if (value.startsWith("{")) return value;
			}
		}
		return text;
	}

	static String bare(String id)
	{
		return id.startsWith("user.") ? id.substring(5) : id;
	}

	JSONObject command(String cmd, JSONObject req) throws JSONException
	{
		String id = req.optString("id", "");
		String nick = bare(id);
		JSONObject r = new JSONObject();
		r.put("cmd", cmd);
		if (req.has("id")) r.put("id", id);
		r.put("data", "");

		if ("time".equals(cmd)) {
			r.put("result_data", String.valueOf(System.currentTimeMillis() / 1000 + clockShift));
		} else if ("load".equals(cmd) && "#VERSION#".equals(id)) {
			r.put("result_data", "version=" + version + ";minimum=" + minimum + ";");
		} else if ("load".equals(cmd) || "viewkey".equals(cmd) || "loadkey".equals(cmd)) {
			String save = saves.get(nick);
			r.put("result_data", save == null ? "" : save);
		} else if ("create".equals(cmd)) {
			if (saves.containsKey(nick)) {
				r.put("result_data", "101");
			} else {
				saves.put(nick, "");
				r.put("result_data", "100");
			}
		} else if ("save".equals(cmd)) {
			saves.put(nick, req.optString("data", ""));
			r.put("result_data", "100");
		} else if ("in".equals(cmd)) {
			// a player it knows and has not refused gets in
			r.put("result_data", refused.containsKey(nick) ? refused.get(nick) : saves.containsKey(nick) ? "100" : "404");
		} else if ("todo".equals(cmd)) {
			String code = quits.remove(nick);
			if (code != null) {
				r.put("order", "quit");
				r.put("ordercode", code);
			}
			r.put("result_data", "");
		} else if ("rankw".equals(cmd)) {
			String cat = req.optString("cat", "");
			putRank(cat, nick, req.optInt("value", 0));
			r.put("cat", cat);
			r.put("result_data", "100");
		} else if ("rankr".equals(cmd) || "rankr_all".equals(cmd)) {
			String cat = req.optString("cat", "");
			r.put("cat", cat);
			r.put("result_data", rankList(cat, "rankr".equals(cmd) ? nick : null));
		} else if ("coupon".equals(cmd)) {
			String code = req.optString("code", "").trim();
			String gift = COUPONS.get(code);
			if (gift == null) {
				r.put("result_data", "ERROR,10,없는 쿠폰입니다");
			} else if (!usedCoupons.add(code + "|" + nick)) {
				r.put("result_data", "ERROR,20,이미 사용한 쿠폰입니다");
			} else {
				r.put("result_data", "GIFT," + gift);
			}
		} else {
			r.put("result_data", "");	// err and anything else: acknowledged
		}
		return r;
	}

	/** The player's place in the category (1 the highest), or -1 when unranked. */
	int rankOf(String cat, String nick)
	{
		String list = rankList(cat, nick);
		for (String row : list.split(";"))
			if (row.split(",").length > 1 && row.split(",")[1].equals(nick))
				return Integer.parseInt(row.split(",")[0]);
		return -1;
	}

	/**
	 * "rank,id,cat,value;..." ordered by value (highest first, earlier writes first among equals):
	 * the top 50, or with a nickname the five above it, itself and the five below ("" when unranked).
	 */
	String rankList(String cat, String nick)
	{
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>();
		Map<String, Integer> m = ranks.get(cat);
		if (m != null) list.addAll(m.entrySet());
		list.sort((a, b) -> Integer.compare(b.getValue(), a.getValue()));
		int from = 0, to = Math.min(list.size(), 50);
		if (nick != null) {
			int me = -1;
			for (int i = 0; i < list.size(); i++) if (list.get(i).getKey().equals(nick)) me = i;
			if (me < 0) return "";
			from = Math.max(0, me - 5);
			to = Math.min(list.size(), me + 6);
		}
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			Map.Entry<String, Integer> e = list.get(i);
			sb.append(i + 1).append(',').append(e.getKey()).append(',').append(cat).append(',').append(e.getValue()).append(';');
		}
		return sb.toString();
	}

	JSONObject chat(String cmd, JSONObject req) throws JSONException
	{
		JSONObject r = new JSONObject();
		r.put("cmd", cmd);
		r.put("result", 1);
		if ("helo".equals(cmd)) {
			chatNickname = req.optString("nickname", "");
		} else if ("say".equals(cmd)) {
			addChatLine(chatNickname, req.optString("say", ""), req.optString("payload", ""));
		} else if ("list".equals(cmd)) {
			long start = req.optLong("start", 0);
			JSONArray arr = new JSONArray();
			for (int i = Math.max(0, chatLines.size() - 30); i < chatLines.size(); i++) {
				String line = chatLines.get(i);
				if (Long.parseLong(line.substring(0, line.indexOf(','))) > start) arr.put(line);
			}
			r.put("result_data", arr);
		}
		return r;
	}

	JSONObject log(JSONObject req) throws JSONException
	{
		logs.add(decode(req.optString("data", "")));
		JSONObject r = new JSONObject();
		r.put("cmd", req.optString("cmd", ""));
		r.put("result", 1);
		return r;
	}

	/** CryptAcorn's decoding: Base64, then each byte XORed with "koacorn" cycling, as UTF-8. */
	static String decode(String s)
	{
		byte[] b = Base64.getDecoder().decode(s);
		byte[] k = "koacorn".getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) b[i] ^= k[i % k.length];
		return new String(b, StandardCharsets.UTF_8);
	}
}
