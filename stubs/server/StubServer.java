/*
 * Stand-in for the app's backend: the JSP endpoints under /ohmanapp_server_eng, the Google
 * sign-in/sign-up API, the upload_eng file tree (uploads, images, APKs), and a plain stand-in for
 * the iamport billing service (checkout page and REST calls) that never reports a payment as paid.
 * State lives in memory. /server/seed.json on the class path seeds what only an administrator
 * creates. Run: java -cp <classes>:<gson> server.StubServer [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private static final String PLATFORM = "ohmanapp_eng";
	private static final String JSP = "/ohmanapp_server_eng/jsp/";
	private static final String JSON = "application/json; charset=utf-8";
	// Numeric STATUS 49..53 in this order; 51 is "in service", the only state the app tests by number.
	private static final String[] STATUS_CODE = {"STATUS_MAKE", "STATUS_APPROVE", "STATUS_SERVICE", "STATUS_REJECT", "STATUS_SUSPEND"};
	private static final String[] STATUS_NAME = {"Requested", "Approved", "In service", "Rejected", "Suspended"};
	private static final int STATUS_FIRST = 49, STATUS_SERVICE = 51, STATUS_SUSPEND = 53;
	private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private record Req(String path, Map<String, String> p, Map<String, byte[]> parts, byte[] body, String agent, String token) {
		String get(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}
	}

	private record Raw(int code, String type, byte[] body) {}

	private final HttpServer http;
	private final Map<String, Object> config;
	private final List<String> categories;
	private final Map<String, Object> previews;	// app type -> IMG_LIST of the maker's preview images
	private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private final Map<String, Map<String, Object>> apps = new LinkedHashMap<>();
	private final Map<String, List<Map<String, Object>>> menus = new HashMap<>();
	private final List<Map<String, Object>> events, notices;
	private final List<Map<String, Object>> inquiries = new ArrayList<>(), myNotices = new ArrayList<>();
	private final Set<String> joins = new HashSet<>();	// "<event NO>/<userId>"
	private final Map<String, List<String>> pushIds = new HashMap<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();	// "<folder>/<name>"
	private final Map<String, Map<String, Object>> payments = new HashMap<>();
	private final Set<String> tokens = new HashSet<>();
	private long next = 1000;

	@SuppressWarnings("unchecked")
	private StubServer(int port) throws IOException {
		Map<String, Object> seed;
		try (InputStream in = StubServer.class.getResourceAsStream("/server/seed.json")) {
			seed = GSON.fromJson(new InputStreamReader(in, UTF_8), new TypeToken<Map<String, Object>>() {}.getType());
		}
		config = (Map<String, Object>) seed.get("config");
		categories = (List<String>) seed.get("categories");
		previews = (Map<String, Object>) seed.get("previews");
		for (Object list : previews.values())
			for (String name : String.valueOf(list).split(","))
				image("preview", name);
		events = (List<Map<String, Object>>) seed.get("events");
		notices = (List<Map<String, Object>>) seed.get("notices");
		for (Map<String, Object> u : (List<Map<String, Object>>) seed.get("users"))
			users.put(str(u, "USER_ID"), newUser(u));
		for (Map<String, Object> a : (List<Map<String, Object>>) seed.get("apps")) {
			apps.put(str(a, "PKG_NM"), newApp(a));
			menus.put(str(a, "PKG_NM"), slots(Map.of()));
			image("app", str(a, "IMG_ICON"));
		}
		for (Map<String, Object> e : events)
			for (String name : str(e, "IMAGE").split(","))
				image("event", name);
		for (Map<String, Object> n : notices)
			for (String name : str(n, "IMAGE").split(","))
				image("notice", name);
		for (String name : (List<String>) seed.get("push"))
			image("push", name);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	// Push ids registered (1001) and not removed (1002) for a user id ("" = registered while logged out).
	public synchronized List<String> pushIds(String userId) {
		return new ArrayList<>(pushIds.getOrDefault(userId, List.of()));
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("http://127.0.0.1:" + server.port());
	}

	//------ transport ------//

	private synchronized void handle(HttpExchange ex) throws IOException {
		Raw out;
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> parts = new HashMap<>();
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			parseForm(ex.getRequestURI().getRawQuery(), p);
			if (type.startsWith("multipart/form-data"))
				parseMultipart(body, type, p, parts);
			else if (!type.startsWith("application/json"))
				parseForm(new String(body, UTF_8), p);
			out = route(new Req(ex.getRequestURI().getPath(), p, parts, body,
					String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")), ex.getRequestHeaders().getFirst("X-ImpTokenHeader")));
		} catch (Exception e) {
			e.printStackTrace();
			out = new Raw(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", out.type());
		ex.sendResponseHeaders(out.code(), out.body().length == 0 ? -1 : out.body().length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out.body());
		}
	}

	private Raw route(Req r) throws IOException {
		String path = r.path();
		if (path.startsWith(JSP))
			return json(jsp(path.substring(JSP.length()), r));
		switch (path) {
			case "/api/google/signin": return google(r, false);
			case "/api/google/signup": return google(r, true);
			case "/ohmanapp_server_eng/inicis/iamport.jsp": return checkout(r);
			case "/users/getToken": return json(impToken(r));
			case "/payments/cancel": return json(impCancel(r));
		}
		if (path.startsWith("/payments/"))
			return json(impPayment(r, path.substring("/payments/".length())));
		if (path.startsWith("/upload_eng/"))
			return file(path.substring("/upload_eng/".length()));
		return json(null);
	}

	private static Raw json(Map<String, Object> m) {
		return m == null ? new Raw(404, "text/plain", "not found".getBytes(UTF_8)) : new Raw(200, JSON, GSON.toJson(m).getBytes(UTF_8));
	}

	//------ JSP endpoints ------//

	private Map<String, Object> jsp(String name, Req r) {
		String uid = r.get("userId");
		Map<String, Object> me = users.get(uid);
		switch (name) {
			case "version/retVersion.jsp": return list(List.of(Map.of("APP_VER", config.get("APP_VER"))));
			case "app/retAppInfo.jsp": return appInfo(r.get("pkgNm"));
			case "user/retUserInfo.jsp": return login(r, me);
			case "user/checkId.jsp": return data(me == null ? 0 : 1);
			case "user/checkNick.jsp": return data(nickCount(r.get("nickNm")));
			case "user/reqFindPw.jsp": return result(me != null);	// no mail goes out from here
			case "user/regUser.jsp":
				return result(createUser(uid, r.get("userPw"), r.get("nickNm"), r.get("joinType"), r.get("gender"), r.get("birthDt")) != null);
			case "user/regUserExit.jsp": return update(me, "EXIT_YN", "Y");
			case "user/checkPwd.jsp": return data(me != null && !r.get("userPw").isEmpty() && r.get("userPw").equals(me.get("USER_PW")) ? 1 : 0);
			case "user/modPwd.jsp":
				return me != null && r.get("userPw").equals(me.get("USER_PW")) && !r.get("userPwNew").isEmpty()
						? update(me, "USER_PW", r.get("userPwNew")) : result(false);
			case "user/modProfile.jsp": return update(me, "USER_IMG", r.get("userImg"), "PUBLIC_YN", or(r.get("publicYn"), "Y"), "GENDER", or(r.get("gender"), "N"), "HP", r.get("hp"));
			case "user/retUser.jsp": return list(users.values().stream().map(this::userRecord).toList());
			case "setting/modSetting.jsp": return update(me, "LOCK_YN", or(r.get("lockYn"), "N"), "LOCK_PWD", r.get("lockPwd"), "PUSH_YN", or(r.get("pushYn"), "Y"));
			case "gcm/regGcmId.jsp":
			case "gcm/delGcmId.jsp": {
				String regId = r.get("regId");
				pushIds.values().forEach(ids -> ids.remove(regId));
				if (name.startsWith("gcm/reg") && !regId.isEmpty())
					pushIds.computeIfAbsent(uid, k -> new ArrayList<>()).add(regId);
				return result(true);
			}
			case "app/retAppList.jsp": return appList("");
			case "app/retAppListSearch.jsp": return appList(r.get("keyword").toLowerCase());
			case "app/retMyAppList.jsp":
				return list(reversed(apps.values().stream().filter(a -> uid.equals(a.get("ADMIN_ID")) && !"N".equals(a.get("USE_YN"))).map(this::appRecord).toList()));
			case "app/modMyApp.jsp": return modApp(r, ownApp(r, me));
			case "app/copyMyApp.jsp":
			case "app/regMyAppFunction.jsp":
			case "app/modMyAppFunction.jsp":
				return saveApp(r, me);
			case "app/deleteMyAppFunction.jsp":
			case "app/addMyAppFunction.jsp":
				return putSlot(r, ownApp(r, me), name.startsWith("app/add"));
			case "app/addMyAppGooglePlayInfo.jsp": return playInfo(r, ownApp(r, me));
			case "app/regPurchaseInfo.jsp": return purchase(r, ownApp(r, me));
			case "app/retPreviewImage.jsp": {
				String images = str(previews, r.get("type"));
				return images.isEmpty() ? result(false) : list(List.of(Map.of("IMG_LIST", images)));
			}
			case "event/retEvent.jsp": {
				String ing = r.get("ingYn");
				List<Map<String, Object>> out = new ArrayList<>();
				for (Map<String, Object> e : events) {
					Map<String, Object> rec = eventRecord(e, uid);
					if (str(e, "MENU_CODE").equals(r.get("menuCode")) && (ing.isEmpty() || ing.equals("A") || ing.equals(rec.get("ING_YN"))))
						out.add(rec);
				}
				return list(out);
			}
			case "event/retEventDetail.jsp": {
				Map<String, Object> e = event(r);
				return e == null ? result(false) : list(List.of(eventRecord(e, uid)));
			}
			case "event/modEventJoin.jsp": return joinEvent(event(r), me, uid);
			case "sidemenu/retNotice.jsp": return list(reversed(notices));
			case "sidemenu/retNoticeDetail.jsp": return found(byNo(notices, r.get("no")));
			case "sidemenu/retMyNotice.jsp": return list(reversed(myNotices.stream().filter(n -> uid.equals(n.get("USER_ID"))).toList()));
			case "sidemenu/retInquiry.jsp":
				return list(reversed(inquiries.stream().filter(q -> (admin(me) && r.get("type").equals("all")) || uid.equals(q.get("USER_ID"))).toList()));
			case "sidemenu/retInquiryDetail.jsp": {
				Map<String, Object> q = byNo(inquiries, r.get("no"));
				return found(q != null && me != null && (uid.equals(q.get("USER_ID")) || admin(me)) ? q : null);
			}
			case "sidemenu/regInquiry.jsp": return addInquiry(r, me);
			case "sidemenu/regInquiryReply.jsp": return reply(r, byNo(inquiries, r.get("no")));
			case "upload/uploadImage.jsp": {
				String folder = or(r.get("folder"), "images"), file = base(r.get("imageFile"));
				byte[] data = r.parts().get("imageFile");
				if (data == null || file.isEmpty() || folder.contains("/") || folder.contains(".."))
					return result(false);
				files.put(folder + "/" + file, data);
				return result(true);
			}
			case "iamport/retIamportInfo.jsp": return list(List.of(Map.of("IMP_KEY", config.get("IMP_KEY"), "IMP_SECRET", config.get("IMP_SECRET"))));
		}
		return null;
	}

	//------ users ------//

	private Map<String, Object> newUser(Map<String, Object> given) {
		String now = now();
		return with(given, "PKG_NM", PLATFORM, "JOIN_TYPE", 1, "USER_ID", "", "USER_PW", "", "NICK_NM", "", "USER_TYPE", 1,
				"USER_TYPE_STR", "USER_MEMBER", "USER_IMG", "", "GENDER", "N", "HP", "", "LOCATION", -1, "LOCATION_STR", "",
				"BIRTH_DT", "1900-01-01", "PUBLIC_YN", "Y", "REG_DT", now, "UPD_DT", now, "EXIT_YN", "N", "KICK_YN", "N",
				"USE_YN", "Y", "LOCK_YN", "N", "PUSH_YN", "Y", "LOCK_PWD", "");
	}

	// Sign-ups always make members; only the seed makes administrators. Null when id or nickname is taken.
	private Map<String, Object> createUser(String id, String pw, String nick, String joinType, String gender, String birthDt) {
		boolean google = "JOIN_GOOGLE".equals(joinType);
		if (id.isEmpty() || (pw.isEmpty() && !google) || nick.isEmpty() || users.containsKey(id) || nickCount(nick) > 0)
			return null;
		Map<String, Object> u = newUser(Map.of("USER_ID", id, "USER_PW", pw, "NICK_NM", nick, "JOIN_TYPE", google ? 127 : 1,
				"GENDER", or(gender, "N"), "BIRTH_DT", or(birthDt, "1900-01-01")));
		users.put(id, u);
		return u;
	}

	private int nickCount(String nick) {
		return (int) users.values().stream().filter(u -> nick.equals(u.get("NICK_NM"))).count();
	}

	private Map<String, Object> login(Req r, Map<String, Object> me) {
		String pw = r.get("userPw");
		if (me == null || pw.isEmpty() || !pw.equals(me.get("USER_PW")))
			return result(false);
		if (!"N".equals(r.get("logYn")))
			update(me, "LOGIN_DT", now(), "DEVICE", r.get("device"));
		return list(List.of(userRecord(me)));
	}

	// The user columns joined with the platform app's columns, as the login screens read them.
	private Map<String, Object> userRecord(Map<String, Object> u) {
		String id = str(u, "USER_ID");
		Map<String, Object> m = appRecord(apps.get(PLATFORM));
		m.putAll(u);
		m.remove("USER_PW");
		m.put("IS_NEW_MY_APP", yn(apps.values().stream().anyMatch(a -> id.equals(a.get("ADMIN_ID")) && today(a.get("APP_UPD_DT")))));
		m.put("IS_NEW_MY_NOTICE", yn(myNotices.stream().anyMatch(n -> id.equals(n.get("USER_ID")) && today(n.get("REG_DT")))));
		m.put("IS_NEW_NOTICE", yn(notices.stream().anyMatch(n -> today(n.get("REG_DT")))));
		return m;
	}

	private Map<String, Object> update(Map<String, Object> rec, String... kv) {
		if (rec == null)
			return result(false);
		for (int i = 0; i < kv.length; i += 2)
			rec.put(kv[i], kv[i + 1]);
		rec.put("UPD_DT", now());
		return result(true);
	}

	private static boolean admin(Map<String, Object> u) {
		return u != null && str(u, "USER_TYPE_STR").contains("ADMIN");
	}

	private Raw google(Req r, boolean signUp) {
		JsonObject b = JsonParser.parseString(new String(r.body(), UTF_8)).getAsJsonObject();
		String email = jwtEmail(text(b, "idTokenString"));
		Map<String, Object> u = email == null ? null : users.get(email);
		if (!signUp)
			return json(u == null ? result(false) : list(List.of(userRecord(u))));
		u = email == null ? null : createUser(email, text(b, "userPw"), text(b, "nickNm"), text(b, "joinType"), text(b, "gender"), text(b, "birthDt"));
		// The caller takes any 2xx as signed up, so a refusal has to be an HTTP error.
		return u == null ? new Raw(409, JSON, GSON.toJson(result(false)).getBytes(UTF_8)) : json(list(List.of(userRecord(u))));
	}

	// The "email" claim of the ID token's payload; the signature is not checked.
	private static String jwtEmail(String token) {
		try {
			String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), UTF_8);
			return JsonParser.parseString(payload).getAsJsonObject().get("email").getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	//------ apps ------//

	private Map<String, Object> newApp(Map<String, Object> given) {
		String now = now();
		return with(given, "PKG_NM", "", "ADMIN_ID", "", "APP_NM", "", "PUBLIC_YN", "Y", "STATUS", STATUS_FIRST, "CATEGORY", 0,
				"VER_CODE", "", "VER_NM", "", "IMG_ICON", "", "IMG_INTRO", "", "IMG_DETAIL1", "", "IMG_DETAIL2", "", "IMG_DETAIL3", "",
				"IMG_DETAIL4", "", "IMG_DETAIL5", "", "DESCRIPTION1", "", "DESCRIPTION2", "", "EXP_DT", "", "APP_REG_DT", now,
				"APP_UPD_DT", now, "APP_USE_YN", "Y", "USE_YN", "Y", "IMP_UID", "", "MERCHANT_UID", "", "IS_BETA", "N", "STEP", 0,
				"UPDATE_YN", "N", "NOTICE_MSG", "", "MENU_COLOR", "#5f1cc4", "FULL_COLOR_YN", "Y", "ICON_MENU_YN", "N",
				"RECO_YN", "N", "DOWNLOAD_CNT", 0);
	}

	private Map<String, Object> appRecord(Map<String, Object> a) {
		Map<String, Object> m = new LinkedHashMap<>(a);
		int st = num(a.get("STATUS")) - STATUS_FIRST;
		String exp = str(a, "EXP_DT");
		m.put("PRICE", num(apps.get(PLATFORM).get("PRICE")));
		m.put("STATUS_CODE", st >= 0 && st < STATUS_CODE.length ? STATUS_CODE[st] : "");
		m.put("STATUS_NAME", st >= 0 && st < STATUS_NAME.length ? STATUS_NAME[st] : "");
		m.put("CATEGORY_CODE", category(num(a.get("CATEGORY"))));
		m.put("CATEGORY_NAME", m.get("CATEGORY_CODE"));
		m.put("IS_EXPIRED", yn(!exp.isEmpty() && !future(exp)));
		m.put("EXP_D_DAY", exp.isEmpty() ? 0 : ChronoUnit.DAYS.between(LocalDateTime.now(), date(exp)));
		m.put("REG_DT", a.get("APP_REG_DT"));
		m.put("INFO_REG_DT", a.get("APP_REG_DT"));
		m.put("INFO_UPD_DT", a.get("APP_UPD_DT"));
		m.put("INFO_USE_YN", a.get("USE_YN"));
		List<Map<String, Object>> slots = menus.get(str(a, "PKG_NM"));
		for (int n = 1; n <= 5; n++)
			for (String k : new String[] {"TYPE", "TYPE_CODE", "CODE", "TITLE", "ICON"})
				m.put("MENU" + n + "_" + k, slots.get(n - 1).get("MENU_" + k));
		return m;
	}

	private String category(int no) {
		int i = no >= 120 ? no - 96 : no <= 48 ? no - 25 : -1;
		return i >= 0 && i < categories.size() ? categories.get(i) : "";
	}

	private Map<String, Object> appInfo(String pkg) {
		Map<String, Object> a = apps.get(pkg);
		if (a == null || "N".equals(a.get("USE_YN")))
			return result(false);
		Map<String, Object> m = list(List.of(appRecord(a)));
		for (int n = 1; n <= 5; n++)
			m.put("MENU" + n, List.of(menus.get(pkg).get(n - 1)));
		return m;
	}

	// 1105 (keyword null: reco + best by downloads) and 1106 (matches as "search", other reco apps as "reco").
	private Map<String, Object> appList(String keyword) {
		List<Map<String, Object>> reco = new ArrayList<>(), hits = new ArrayList<>(), all = new ArrayList<>();
		for (Map<String, Object> a : apps.values()) {
			if (PLATFORM.equals(a.get("PKG_NM")) || num(a.get("STATUS")) != STATUS_SERVICE || !"Y".equals(a.get("PUBLIC_YN")) || "N".equals(a.get("USE_YN")))
				continue;
			Map<String, Object> rec = appRecord(a);
			String text = (str(rec, "APP_NM") + "\n" + str(rec, "DESCRIPTION1") + "\n" + str(rec, "CATEGORY_NAME")).replace(" ", "").toLowerCase();
			boolean hit = !keyword.isEmpty() && text.contains(keyword);
			rec.put("TYPE", hit ? "search" : "reco");
			all.add(rec);
			if (hit)
				hits.add(rec);
			else if ("Y".equals(a.get("RECO_YN")))
				reco.add(rec);
		}
		Map<String, Object> m = result(true);
		m.put("app_reco", reco);
		if (keyword.isEmpty()) {
			all.sort((x, y) -> num(y.get("DOWNLOAD_CNT")) - num(x.get("DOWNLOAD_CNT")));
			m.put("app_best", all);
		} else {
			m.put("app_search", hits);
		}
		return m;
	}

	private Map<String, Object> ownApp(Req r, Map<String, Object> me) {
		Map<String, Object> a = apps.get(r.get("appPkgNm"));
		return me != null && a != null && r.get("userId").equals(a.get("ADMIN_ID")) && !"N".equals(a.get("USE_YN")) ? a : null;
	}

	// 1160, 1161 and 1142 all create the app if it is not there yet (the client may send either for a new package).
	private Map<String, Object> saveApp(Req r, Map<String, Object> me) {
		String pkg = r.get("appPkgNm"), uid = r.get("userId");
		Map<String, Object> a = apps.get(pkg);
		if (me == null || pkg.isEmpty() || (a != null && !uid.equals(a.get("ADMIN_ID"))))
			return result(false);
		if (a == null)
			apps.put(pkg, a = newApp(Map.of("PKG_NM", pkg, "ADMIN_ID", uid)));
		else if (num(a.get("STATUS")) == STATUS_SERVICE)
			a.put("UPDATE_YN", "Y");
		a.put("APP_NM", r.get("appNm"));
		a.put("PUBLIC_YN", or(r.get("publicYn"), "Y"));
		a.put("FULL_COLOR_YN", or(r.get("fullColorYn"), "Y"));
		a.put("ICON_MENU_YN", or(r.get("iconMenuYn"), "N"));
		a.put("MENU_COLOR", or(r.get("menuColor"), "#5f1cc4"));
		a.put("STEP", num(r.get("step")));
		a.put("APP_UPD_DT", now());
		menus.put(pkg, slots(r.p()));
		return result(true);
	}

	private static List<Map<String, Object>> slots(Map<String, String> p) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int n = 1; n <= 5; n++)
			list.add(slot(p, String.valueOf(n)));
		return list;
	}

	// One menu slot from the request fields with the given suffix; a slot that was not sent is "EMPTY".
	private static Map<String, Object> slot(Map<String, String> p, String n) {
		String code = p.getOrDefault("menuTypeCode" + n, "");
		boolean empty = code.isEmpty() || code.equals("EMPTY");
		Map<String, Object> s = new LinkedHashMap<>();
		s.put("MENU_TYPE_CODE", empty ? "EMPTY" : code);
		s.put("MENU_TYPE", empty ? 0 : num(p.get("menuType" + n)));
		s.put("MENU_CODE", p.getOrDefault("menuCode" + n, ""));
		s.put("MENU_TITLE", p.getOrDefault("menuTitle" + n, ""));
		s.put("MENU_ICON", empty ? 0 : num(p.get("menuIcon" + n)));
		s.put("TITLE", s.get("MENU_TITLE"));
		s.put("ICON", s.get("MENU_ICON"));
		if (code.equals("MENU_INTRO"))
			s.put("EVENT_YN", p.getOrDefault("eventYn" + n, "N"));
		if (code.equals("MENU_BOARD")) {
			s.put("BOARD_TYPE", p.getOrDefault("boardType" + n, "G"));
			s.put("CONTENT_TYPE", p.getOrDefault("contentType" + n, "A"));
			s.put("PUBLIC_YN", p.getOrDefault("boardPublicYn" + n, "Y"));
		}
		return s;
	}

	// 1163 puts one slot at menuPos; 1162 empties the slot holding menuCode.
	private Map<String, Object> putSlot(Req r, Map<String, Object> a, boolean add) {
		if (a == null)
			return result(false);
		List<Map<String, Object>> slots = menus.get(str(a, "PKG_NM"));
		int pos = num(r.get("menuPos"));
		if (add && pos >= 1 && pos <= 5)
			slots.set(pos - 1, slot(r.p(), ""));
		for (int i = 0; !add && i < 5; i++)
			if (r.get("menuCode").equals(slots.get(i).get("MENU_CODE")))
				slots.set(i, slot(Map.of(), ""));
		a.put("APP_UPD_DT", now());
		return result(true);
	}

	private Map<String, Object> modApp(Req r, Map<String, Object> a) {
		if (a == null)
			return result(false);
		String[][] fields = {{"useYn", "USE_YN"}, {"updateYn", "UPDATE_YN"}, {"updateReqYn", "UPDATE_REQ_YN"}, {"updatePsYn", "UPDATE_PS_YN"}};
		for (String[] f : fields)
			if (r.p().containsKey(f[0]))
				a.put(f[1], r.get(f[0]));
		if (r.p().containsKey("status"))
			a.put("STATUS", num(r.get("status")));
		a.put("APP_UPD_DT", now());
		return result(true);
	}

	private Map<String, Object> playInfo(Req r, Map<String, Object> a) {
		if (a == null)
			return result(false);
		a.put("IMG_ICON", r.get("imgIcon"));
		a.put("IMG_INTRO", r.get("imgIntro"));
		a.put("DESCRIPTION1", r.get("description1"));
		a.put("DESCRIPTION2", r.get("description2"));
		a.put("CATEGORY", num(r.get("category")));
		a.put("STEP", num(r.get("step")));
		a.put("UPDATE_PS_YN", or(r.get("updatePsYn"), "N"));
		if (num(a.get("STATUS")) == STATUS_SERVICE && r.get("updatePsYn").equals("Y"))
			a.put("UPDATE_YN", "Y");
		a.put("APP_UPD_DT", now());
		return result(true);
	}

	// The client sends validity=Y only when the iamport payment matched; then the term (months) is added.
	private Map<String, Object> purchase(Req r, Map<String, Object> a) {
		if (a == null)
			return result(false);
		if (r.get("validity").equals("Y")) {
			String exp = str(a, "EXP_DT");
			LocalDateTime from = exp.isEmpty() || !future(exp) ? LocalDateTime.now() : date(exp);
			a.put("EXP_DT", from.plusMonths(num(r.get("term"))).format(FMT));
			a.put("IMP_UID", r.get("impUid"));
			a.put("MERCHANT_UID", r.get("merchantUid"));
			if (num(a.get("STATUS")) == STATUS_SUSPEND)
				a.put("STATUS", STATUS_SERVICE);
			a.put("APP_UPD_DT", now());
		}
		return result(true);
	}

	//------ events, notices, inquiries ------//

	private Map<String, Object> eventRecord(Map<String, Object> e, String uid) {
		Map<String, Object> m = new LinkedHashMap<>(e);
		m.put("ING_YN", yn(future(str(e, "END_DT"))));
		m.put("IS_JOIN", yn(joins.contains(e.get("NO") + "/" + uid)));
		return m;
	}

	// By "no" when it is positive, else by menuCode + code.
	private Map<String, Object> event(Req r) {
		int no = num(r.get("no"));
		for (Map<String, Object> e : events)
			if (no > 0 ? num(e.get("NO")) == no : str(e, "MENU_CODE").equals(r.get("menuCode")) && str(e, "CODE").equals(r.get("code")))
				return e;
		return null;
	}

	private Map<String, Object> joinEvent(Map<String, Object> e, Map<String, Object> me, String uid) {
		if (e == null || me == null || !"Y".equals(e.get("JOIN_YN")) || !future(str(e, "END_DT")))
			return result(false);
		String key = e.get("NO") + "/" + uid;
		if (!joins.remove(key))
			joins.add(key);
		return list(List.of(Map.of("IS_JOIN", yn(joins.contains(key)))));
	}

	private Map<String, Object> addInquiry(Req r, Map<String, Object> me) {
		if (me == null || r.get("inquiry").trim().isEmpty())
			return result(false);
		inquiries.add(with(Map.of(), "NO", ++next, "USER_ID", me.get("USER_ID"), "NICK_NM", me.get("NICK_NM"), "TYPE", r.get("type"),
				"NAME", r.get("name"), "INQUIRY", r.get("inquiry"), "ANSWER", "", "REG_DT", now(), "ANSWER_DT", ""));
		return result(true);
	}

	// The replying admin is only named in the User-Agent; userId is the asker.
	private Map<String, Object> reply(Req r, Map<String, Object> q) {
		if (!admin(users.get(r.agent().substring(r.agent().lastIndexOf('/') + 1))) || q == null || !r.get("userId").equals(q.get("USER_ID")))
			return result(false);
		q.put("ANSWER", r.get("answer"));
		q.put("ANSWER_DT", now());
		myNotices.add(with(Map.of(), "NO", ++next, "USER_ID", q.get("USER_ID"), "TYPE", "PUSH009", "TITLE", "Your inquiry was answered",
				"MESSAGE", r.get("answer"), "PARAMS", "no=" + q.get("NO"), "REG_DT", now()));
		return result(true);
	}

	//------ files ------//

	private Raw file(String rest) throws IOException {
		String folder = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : "", name = base(rest);
		if (folder.equals("pkg") && name.endsWith(".apk"))
			return apk(name.substring(0, name.length() - 4));
		byte[] b = files.get(rest);
		String type = URLConnection.guessContentTypeFromName(name);
		return b == null ? json(null) : new Raw(200, type == null ? "application/octet-stream" : type, b);
	}

	// A placeholder package (a zip holding one text entry) for apps in service; 404 for anything else.
	private Raw apk(String pkg) throws IOException {
		Map<String, Object> a = apps.get(pkg);
		if (a == null || num(a.get("STATUS")) != STATUS_SERVICE || "N".equals(a.get("USE_YN")))
			return json(null);
		a.put("DOWNLOAD_CNT", num(a.get("DOWNLOAD_CNT")) + 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("placeholder.txt"));
			zip.write(("Placeholder package for " + pkg + " (" + a.get("APP_NM") + ")\n").getBytes(UTF_8));
		}
		return new Raw(200, "application/vnd.android.package-archive", out.toByteArray());
	}

	// A small plain image, one colour taken from its name, standing in for a file the seed refers to.
	private void image(String folder, String name) throws IOException {
		if (name.isEmpty())
			return;
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64; i++)
			img.setRGB(i % 8, i / 8, 0x406080 | (name.hashCode() & 0x7f7f7f));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", out);
		files.put(folder + "/" + name, out.toByteArray());
	}

	//------ billing stand-in (iamport) ------//

	// The checkout page: records an unpaid (failed) payment and sends the WebView back to the app scheme.
	private Raw checkout(Req r) {
		String uid = "imp_" + (++next), merchant = "merchant_" + System.currentTimeMillis();
		Map<String, Object> pay = with(Map.of(), "imp_uid", uid, "merchant_uid", merchant, "pay_method", r.get("payMethod"),
				"name", r.get("pkgNm") + " " + r.get("term") + " month(s)", "amount", 0, "status", "failed",
				"fail_reason", "Payments are not taken by this server", "buyer_email", r.get("email"), "buyer_name", r.get("name"),
				"buyer_tel", r.get("hp"), "buyer_addr", r.get("addr"), "buyer_postcode", r.get("postCode"), "paid_at", 0,
				"failed_at", System.currentTimeMillis() / 1000, "apply_num", "", "receipt_url", "", "vbank_date", 0);
		payments.put(uid, pay);
		String url = "iamporttest://iamport?imp_success=false&imp_uid=" + uid + "&merchant_uid=" + merchant;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body><p>"
				+ pay.get("fail_reason") + "</p><a href=\"" + url + "\">Back to the app</a><script>location.href = \""
				+ url + "\";</script></body></html>";
		return new Raw(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
	}

	private Map<String, Object> impToken(Req r) {
		if (!r.get("imp_key").equals(config.get("IMP_KEY")) || !r.get("imp_secret").equals(config.get("IMP_SECRET")))
			return iamport(-1, "Invalid imp_key or imp_secret", null);
		String token = UUID.randomUUID().toString().replace("-", "");
		long now = System.currentTimeMillis() / 1000;
		// Tokens stay valid for the server's whole run because expired_at is sent but never
		// checked, so a token still works here 1800 seconds after it was issued; iamport stops
		// accepting a token once its expiry time has passed.
		tokens.add(token);
		return iamport(0, null, Map.of("access_token", token, "now", now, "expired_at", now + 1800));
	}

	private Map<String, Object> impPayment(Req r, String uid) {
		if (!tokens.contains(r.token()))
			return iamport(-1, "Unauthorized", null);
		Map<String, Object> pay = payments.get(uid);
		return pay == null ? iamport(1, "No payment with imp_uid " + uid, null) : iamport(0, null, pay);
	}

	// Nothing is ever paid here, so there is never anything to cancel.
	private Map<String, Object> impCancel(Req r) {
		if (!tokens.contains(r.token()))
			return iamport(-1, "Unauthorized", null);
		String uid = r.get("imp_uid");
		Map<String, Object> pay = payments.get(uid);
		return iamport(1, pay == null ? "No payment with imp_uid " + uid : "Payment " + uid + " is " + pay.get("status") + ", nothing to cancel", null);
	}

	private static Map<String, Object> iamport(int code, String message, Map<String, Object> response) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("message", message);
		m.put("response", response);
		return m;
	}

	//------ helpers ------//

	private static Map<String, Object> result(boolean ok) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("RESP_RESULT", ok ? "RESP_RESULT_SUCCESS" : "RESP_RESULT_FAIL");
		return m;
	}

	private static Map<String, Object> list(List<?> items) {
		Map<String, Object> m = result(true);
		m.put("jArray", items);
		return m;
	}

	private static Map<String, Object> found(Map<String, Object> item) {
		return item == null ? result(false) : list(List.of(item));
	}

	private static Map<String, Object> data(int value) {
		Map<String, Object> m = result(true);
		m.put("RESP_DATA", value);
		return m;
	}

	private static Map<String, Object> byNo(List<Map<String, Object>> items, String no) {
		for (Map<String, Object> item : items)
			if (num(item.get("NO")) == num(no))
				return item;
		return null;
	}

	private static Map<String, Object> with(Map<String, Object> given, Object... defaults) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < defaults.length; i += 2)
			m.put((String) defaults[i], defaults[i + 1]);
		m.putAll(given);
		return m;
	}

	private static <T> List<T> reversed(List<T> items) {
		List<T> out = new ArrayList<>(items);
		Collections.reverse(out);
		return out;
	}

	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static int num(Object v) {
		if (v instanceof Number n)
			return n.intValue();
		try {
			return Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String or(String v, String def) {
		return v == null || v.isEmpty() ? def : v;
	}

	private static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	private static String base(String path) {
		return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
	}

	private static String now() {
		return LocalDateTime.now().format(FMT);
	}

	private static LocalDateTime date(String s) {
		return LocalDateTime.parse(s.substring(0, 19), FMT);
	}

	// An empty end date never ends.
	private static boolean future(String s) {
		return s.isEmpty() || date(s).isAfter(LocalDateTime.now());
	}

	private static boolean today(Object dt) {
		return String.valueOf(dt).startsWith(LocalDate.now().toString());
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(decode(i < 0 ? kv : kv.substring(0, i)), decode(i < 0 ? "" : kv.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// Text parts go into p; a file part puts its file name into p and its bytes into parts.
	private static void parseMultipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> parts) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] sep = ("--" + boundary).getBytes(ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0 && pos + sep.length + 1 < body.length && body[pos + sep.length] != '-') {
			int head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), pos);
			int end = head < 0 ? -1 : indexOf(body, sep, head);
			if (end < 0)
				return;
			String headers = new String(body, pos + sep.length, head - pos - sep.length, UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, end - 2));
			String name = attr(headers, "name"), file = attr(headers, "filename");
			if (name != null && file != null) {
				p.put(name, file);
				parts.put(name, data);
			} else if (name != null) {
				p.put(name, new String(data, UTF_8));
			}
			pos = end;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
