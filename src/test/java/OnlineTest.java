/*
 * Tests the HTTP request helper against a local socket server started once for the class, and
 * tests the JSON array parser on its own. answer handles each request and records what arrived in
 * seen, so tests compare it with what they sent. WapRequest.gateway points at the same server, so
 * requests sent through the gateway land there too. Each test checks the static seen right after
 * its send.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.util.Hashtable;
import org.junit.*;
import org.junit.runner.RunWith;

// Jobs 28 WapRequest, 29 JsonArray. A server on 127.0.0.1 is site and gateway: /r redirects to /ok (/p
// by a Location of the path alone), /ok
// says "hi", the rest 404. seen: the last request's line, X- and Referer headers, body.
@RunWith(Emulator.class)
public class OnlineTest {
	static ServerSocket server;
	static String site, seen;

	@BeforeClass public static void serve() throws IOException {
		GameCanvas.logicEnabled = false;
		// Port 0 lets the system pick a free port, and the socket is bound to loopback only.
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		site = "http://127.0.0.1:" + server.getLocalPort();
		WapRequest.gateway = site.substring(7);
		// Serves connections one at a time; closing the socket in stop makes accept throw, which
		// ends the thread.
		new Thread(() -> {
			try {
				for (;;) answer(server.accept());
			} catch (IOException e) {
			}
		}).start();
	}

	@AfterClass public static void stop() throws IOException { server.close(); }

	static void answer(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		String r = in.readLine().replace(" HTTP/1.1", "");
		// "GET /r" and "POST /p" give 302, "GET /ok?a=1&b=2" gives 200, and "GET /no" gives 404.
		int code = r.matches(".* /[rp]") ? 302 : r.contains(" /ok") ? 200 : 404;
		// /p gets a Location of the bare path, so the client must resolve it against the host it
		// asked.
		String to = (r.endsWith(" /p") ? "" : site) + "/ok";
		char[] body = {};
		// Headers end at the blank line. X- and Referer headers join r after "|", and
		// Content-Length sizes the body once the 16 characters of "Content-Length: " are skipped.
		for (String l; !(l = in.readLine()).isEmpty();) {
			r += l.matches("(X-|Referer).*") ? "|" + l : "";
			body = l.startsWith("Content-Length") ? new char[Integer.parseInt(l.substring(16))] : body;
		}
		in.read(body);
		// Chars read as ISO-8859-1 map back to their bytes and are decoded as UTF-8, so a
		// non-ASCII body compares as text.
		seen = r + "|" + new String(new String(body).getBytes("ISO-8859-1"), "UTF-8");
		// Every status carries the same Location and two-byte body; the client must decide from
		// the status which parts to use.
		s.getOutputStream().write(("HTTP/1.1 " + code + " X\r\nLocation: " + to + "\r\nContent-Type: text/plain\r\n"
				+ "Content-Length: 2\r\nConnection: close\r\n\r\nhi").getBytes());
		s.close();
	}

	/**
	 * Every request carries the header X-K: v. onLine, ref and nmc go straight to sendRequest, and
	 * its table holds respCode, contType and data.
	 */
	static Hashtable send(String url, String method, String body, boolean onLine, String ref, int nmc) {
		Hashtable h = new Hashtable();
		h.put("X-K", "v");
		return WapRequest.sendRequest(new WapRequest(url, method, body, h, false), onLine, ref, (byte) nmc);
	}

	@Test public void getsWithTheBodyAsQuery() {
		// For get, the body becomes the query string; the final "|" is the empty body.
		Hashtable r = send(site + "/ok", "get", "a=1&b=2", false, "http://ref", 0);
		assertEquals("GET /ok?a=1&b=2|X-K: v|Referer: http://ref|", seen);
		assertEquals(200, r.get("respCode"));
		assertEquals("text/plain", r.get("contType"));
		assertEquals("hi", new String((byte[]) r.get("data")));
	}

	@Test public void postsRedirectsStatusesAndNestedUrls() {
		// Lower-case "post" is sent as POST with the body encoded in UTF-8.
		send(site + "/ok", "post", "\u540d=1", false, null, 0);
		assertEquals("POST /ok|X-K: v|\u540d=1", seen);
		// The 302 is followed by a GET with no body and a Referer naming the redirecting URL.
		Hashtable r = send(site + "/r", "POST", "a=1", false, null, 0);
		assertEquals("GET /ok|X-K: v|Referer: " + site + "/r|", seen);
		assertEquals("hi", new String((byte[]) r.get("data")));
		r = send(site + "/p", "GET", null, false, null, 0);
		assertEquals("GET /ok|X-K: v|Referer: " + site + "/p|", seen);
		assertEquals("hi", new String((byte[]) r.get("data")));
		r = send(site + "/no", "GET", null, false, null, 0);
		assertEquals(404, r.get("respCode"));
		assertNull(r.get("data"));
		send(site + "/ok?u=http://x.example/y", "GET", null, false, null, 2);
		assertEquals("GET /ok?u=x.example/y|X-K: v|", seen);
	}

	@Test public void goesThroughTheGateway() {
		// Through the gateway, the request line carries only path and query, and the host goes in
		// X-Online-Host. The first host gets port 9080, the others their own port or 80, and a URL
		// without a scheme is accepted.
		send("http://wap.provider.example/ok?x=1", "GET", null, true, null, 0);
		assertEquals("GET /ok?x=1|X-K: v|X-Online-Host: wap.provider.example:9080|", seen);
		send("http://other.example:8080/ok", "GET", null, true, null, 0);
		assertEquals("GET /ok|X-K: v|X-Online-Host: other.example:8080|", seen);
		send("other.example/ok", "GET", null, true, null, 0);
		assertEquals("GET /ok|X-K: v|X-Online-Host: other.example:80|", seen);
	}

	@Test public void emptySlots() {
		// An empty slot between commas still counts toward the length, and opt gives null for it.
		JsonArray a = new JsonArray("[1,,2]");
		assertEquals(3, a.length());
		assertEquals(1, a.get(0));
		assertNull(a.opt(1));
		assertEquals(2, a.get(2));
	}

	@Test public void separatorsNestingAndNulls() {
		// A semicolon separates like a comma, a trailing comma adds no slot, and null becomes a
		// NullValue that equals null and itself but not the string "null".
		JsonArray a = new JsonArray("[[1;\"s\"],null,]");
		assertEquals(2, a.length());
		assertEquals("s", ((JsonArray) a.get(0)).get(1));
		Object n = a.get(1);
		assertTrue(n instanceof NullValue && n.equals(null) && n.equals(n) && !n.equals("null"));
		assertEquals(0, new JsonArray(" [ ] ").length());
	}

	@Test public void errors() {
		JsonArray a = new JsonArray("[1,,2]");
		// opt returns null outside the array, while get throws, also on the empty slot 1, with a
		// message naming the index.
		assertNull(a.opt(3));
		assertNull(a.opt(-1));
		String[] bad = {"1", "3", "-1", "1]", "[1:2]"};
		String[] why = {"JSONArray[1] not found.", "JSONArray[3]", "JSONArray[-1]", "A JSONArray text must start", "Expected a ',' or ']'"};
		for (int i = 0; i < 5; i++) {
			try {
				if (i < 3) a.get(Integer.parseInt(bad[i])); else new JsonArray(bad[i]);
				fail(bad[i]);
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith(why[i]));
			}
		}
	}
}
