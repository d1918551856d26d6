/*
 * Stand-in for the app's server, for tests and tries on this machine (JDK only). It answers the paths
 * the app requests from data it holds in memory and keeps what requests change.
 * Standalone: java stubs/server/com/team/medicalcare/stub/StubServer.java 8080
 * In tests:   StubServer server = StubServer.start(0); ... server.getPort(); ... server.stop();
 */
package com.team.medicalcare.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class StubServer {
	/** The version that getVersion answers; a test may change these. */
	public volatile String version = "2.0";
	public volatile String detail = "1.修复已知问题\n2.优化消费记录显示";
	/** What /download/medicalcare.apk serves: by default a few bytes that are not an APK. */
	public volatile byte[] download = "stand-in download, not an APK\n".getBytes(StandardCharsets.UTF_8);

	private static final String APK_PATH = "/download/medicalcare.apk";
	private static final Map<String, String> MESSAGES = Map.of("10001", "成功", "10002", "账号未激活",
			"10003", "手机号或密码错误", "10004", "验证码错误", "10005", "身份证号或原密码错误", "10006", "手机号未注册");

	private static class User {
		String id, userNo, passWord, mobile, cardNo, userName, unitName, leftMoney;
		boolean active;
		List<Map<String, Object>> consumes = new ArrayList<>();
		List<Map<String, Object>> recharges = new ArrayList<>();
	}

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final List<User> mUsers = new ArrayList<>();
	private final List<Map<String, Object>> mShops = new ArrayList<>();
	private final List<Map<String, Object>> mAdverts = new ArrayList<>();
	private final Map<String, String> mCodes = new HashMap<>();
	private final List<String> mFeedback = Collections.synchronizedList(new ArrayList<>());
	private final List<String> mImages = Collections.synchronizedList(new ArrayList<>());
	private final SecureRandom mRandom = new SecureRandom();
	private final byte[] mPng;

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in server on http://127.0.0.1:" + server.getPort());
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private StubServer(int port) throws IOException {
		User u1 = addUser("13800000001", "123456", "320585198001011230", "张三", "太仓市第一人民医院", "1250.50", true);
		User u2 = addUser("13800000002", "111111", "320585198506152346", "李四", "太仓市中医医院", "300.00", false);
		User u3 = addUser("13800000003", "654321", "320585199203183457", "王五", "太仓市卫生局", "88.00", true);
		u1.consumes.add(consume("太仓市第一人民医院", "0", "25", "医保卡", "2015-05-12 09:30:00",
				"1", "10", "挂号费", "1", "15", "诊疗费"));
		u1.consumes.add(consume("百姓大药房", "12", "36", "医保卡+现金", "2015-05-20 16:05:00", "2", "18", "药品"));
		u2.consumes.add(consume("太仓市中医医院", "0", "40", "医保卡", "2015-04-02 10:15:00", "4", "10", "针灸"));
		u3.consumes.add(consume("太仓健康体检中心", "0", "200", "医保卡", "2015-06-01 08:40:00", "1", "200", "体检套餐"));
		u1.recharges.add(recharge(u1, "1000", "单位充值", "2015-03-01 10:20:00", "年度补贴"));
		u1.recharges.add(recharge(u1, "500", "现金充值", "2015-04-15 14:00:00", "柜台充值"));
		u2.recharges.add(recharge(u2, "300", "单位充值", "2015-03-01 10:20:00", "年度补贴"));
		shop("太仓市第一人民医院", "太仓市城厢镇常胜南路58号", "三级综合医院，内外妇儿各科齐全。", "shop1", "0512-53100001", "医院", true);
		shop("太仓市第二人民医院", "太仓市沙溪镇白云路2号", "二级综合医院，急诊二十四小时开放。", "shop2", "0512-53100002", "医院", false);
		shop("太仓市中医医院", "太仓市城厢镇新华西路140号", "中医专科医院，针灸推拿见长。", "shop3", "0512-53100003", "中医", true);
		shop("百姓大药房", "太仓市人民南路66号", "药品齐全，医保卡可用。", "shop4", "0512-53100004", "药房", true);
		shop("仁心药房", "太仓市上海东路18号", "社区药房，营业至晚十点。", "shop5", "0512-53100005", "药房", false);
		shop("太仓健康体检中心", "太仓市郑和中路200号", "团体与个人体检，报告三日出。", "shop6", "0512-53100006", "体检", true);
		shop("浏河疗养院", "太仓市浏河镇滨江路9号", "临江疗养，康复理疗。", "shop7", "0512-53100007", "疗养院", false);
		shop("微笑口腔诊所", "太仓市县府街31号", "洁牙、补牙、正畸。", "shop8", "0512-53100008", "口腔", false);
		shop("康民网上药店", "太仓市北京东路1号", "网上下单，市区当日送达。", "shop9", "0512-53100009", "网上药店", false);
		shop("太仓特需医疗中心", "太仓市常胜北路88号", "专家门诊，预约就诊。", "shop10", "0512-53100010", "特需", true);
		advert("ad1", "横向广告", "健康体检季", "体检套餐八折起", "六月底前持卡体检，指定套餐八折。");
		advert("ad2", "横向广告", "医保卡新功能上线", "药房消费直接刷卡", "本市定点药房均可使用医保卡余额支付。");
		advert("ad3", "横向广告", "中医养生讲座", "每周六上午开讲", "中医医院名医讲解四季养生，免费参加。");
		advert("ad4", "竖向广告", "口腔护理知识", "每天刷牙两次", "早晚各刷一次，每次三分钟，定期洁牙。");
		advert("ad5", "竖向广告", "冬季流感预防", "接种疫苗正当时", "流感高发季前接种疫苗，勤洗手，少去人群密集处。");
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[48 * 48];
		Arrays.fill(pixels, 0x2E8B57);
		image.setRGB(0, 0, 48, 48, pixels, 0, 48);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		mPng = png.toByteArray();
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/** The feedback texts received, in order. */
	public List<String> feedback() {
		return new ArrayList<>(mFeedback);
	}

	/** The image ids asked for, in order, known or not. */
	public List<String> imagesServed() {
		return new ArrayList<>(mImages);
	}

	/** The current password of a user (by userNo), null when unknown. */
	public synchronized String password(String userNo) {
		User u = find(userNo, null, null);
		return u == null ? null : u.passWord;
	}

	/** Whether a user (by userNo) is active. */
	public synchronized boolean isActive(String userNo) {
		User u = find(userNo, null, null);
		return u != null && u.active;
	}

	/** The last code sent to a phone, null when none. */
	public synchronized String lastCode(String phone) {
		return mCodes.get(phone);
	}

	private User addUser(String mobile, String pass, String cardNo, String name, String unit, String money, boolean active) {
		User u = new User();
		u.id = String.valueOf(mUsers.size() + 1);
		u.userNo = mobile;
		u.mobile = mobile;
		u.passWord = pass;
		u.cardNo = cardNo;
		u.userName = name;
		u.unitName = unit;
		u.leftMoney = money;
		u.active = active;
		mUsers.add(u);
		return u;
	}

	private static Map<String, Object> consume(String shop, String cash, String card, String payType, String time,
			String... details) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < details.length; i += 3) {
			list.add(map("consumeNum", details[i], "consumePrice", details[i + 1], "consumeType", details[i + 2]));
		}
		return map("shopName", shop, "cashMoney", cash, "cardMoney", card, "payType", payType, "consumeTime", time,
				"details", list);
	}

	private static Map<String, Object> recharge(User u, String money, String type, String time, String remark) {
		return map("iuserId", u.id, "addMoney", money, "addType", type, "addTime", time, "remark", remark);
	}

	private void shop(String name, String address, String intro, String imgKey, String phone, String type, boolean isImport) {
		mShops.add(map("shopName", name, "shopAddress", address, "shopintroduce", intro, "shopImgKey", imgKey,
				"contactPhone", phone, "shopType", type, "isImport", isImport));
	}

	private void advert(String imgId, String type, String title, String smallTitle, String text) {
		mAdverts.add(map("title", title, "smallTitle", smallTitle, "detail", text, "adviseType", type, "adviseImgId", imgId));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The first user found by userNo, else by phone, else by whole ID number. */
	private User find(String userNo, String phone, String cardNo) {
		User u = first(userNo, x -> x.userNo);
		if (u == null) {
			u = first(phone, x -> x.mobile);
		}
		return u != null ? u : first(cardNo, x -> x.cardNo);
	}

	private User first(String value, Function<User, String> field) {
		for (User u : mUsers) {
			if (field.apply(u).equals(value)) {
				return u;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			try (InputStream in = ex.getRequestBody()) {
				parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
			}
			if (path.equals(APK_PATH)) {
				send(ex, 200, "application/vnd.android.package-archive", download);
			} else if (path.equals("/upload/test!getFileById.do")) {
				String id = p.getOrDefault("imgId", "");
				mImages.add(id);
				boolean known = mAdverts.stream().anyMatch(a -> id.equals(a.get("adviseImgId")))
						|| mShops.stream().anyMatch(s -> id.equals(s.get("shopImgKey")));
				send(ex, known ? 200 : 404, known ? "image/png" : "text/plain", known ? mPng : "not found".getBytes());
			} else {
				Object[] answer;
				synchronized (this) {
					answer = answer(path, p, ex.getRequestHeaders().getFirst("Host"));
				}
				if (answer == null) {
					send(ex, 404, "text/plain", "not found".getBytes());
				} else {
					reply(ex, (String) answer[0], answer[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, "10000", null);
		} finally {
			ex.close();
		}
	}

	/** { errorCode, data } for a path of the app's server, null for an unknown path. */
	private Object[] answer(String path, Map<String, String> p, String host) {
		Function<String, String> v = key -> p.getOrDefault(key, "");
		String userNo = v.apply("userNo");
		User u;
		switch (path) {
		case "/mobile/userService!login.do":
			u = find(userNo, null, null);
			if (u == null) {
				return new Object[] { "10006", null };
			}
			if (!u.passWord.equals(v.apply("passWord"))) {
				return new Object[] { "10003", null };
			}
			return new Object[] { u.active ? "10001" : "10002", map("userNo", u.userNo, "mobile", u.mobile,
					"cardNo", u.cardNo, "userName", u.userName, "unitName", u.unitName, "leftMoney", u.leftMoney) };
		case "/mobile/userService!generateCode.do":
			u = find(null, v.apply("phone"), null);
			if (u == null) {
				return new Object[] { "10006", null };
			}
			String code = String.format("%06d", mRandom.nextInt(1000000));
			mCodes.put(u.mobile, code);
			// the code goes only to the phone, as a short message; updatePass checks it
			System.out.println("SMS to " + u.mobile + ": " + code);
			return new Object[] { "10001", null };
		case "/mobile/userService!updatePass.do":
			String idNo = v.apply("idNo"), phone = v.apply("phone"), oldPass = v.apply("passWord");
			u = find(userNo, phone, idNo);
			if (u == null) {
				// nobody named: the ID number found no one
				return new Object[] { userNo.isEmpty() && phone.isEmpty() ? "10005" : "10006", null };
			}
			if (!v.apply("code").equals(mCodes.get(u.mobile))) {
				return new Object[] { "10004", null };
			}
			if (!(idNo.equals(u.cardNo) || idNo.equals(u.cardNo.substring(12)))
					|| (!oldPass.isEmpty() && !oldPass.equals(u.passWord))) {
				return new Object[] { "10005", null };
			}
			u.passWord = v.apply("newPass");
			u.active = true;
			return new Object[] { "10001", null };
		case "/mobile/userService!addYijian.do":
			mFeedback.add(v.apply("yijian"));
			return new Object[] { "10001", null };
		case "/mobile/userService!getAddMoneyList.do":
		case "/mobile/consumeService!getConsume.do":
			u = find(userNo, null, null);
			if (u == null) {
				return new Object[] { "10006", null };
			}
			return new Object[] { "10001", page(path.contains("Consume") ? u.consumes : u.recharges, p) };
		case "/mobile/shopService!queryShopList.do":
			String shopType = v.apply("shopType"), keyName = v.apply("keyName");
			List<Map<String, Object>> shops = new ArrayList<>();
			for (Map<String, Object> s : mShops) {
				if ((!v.apply("isImport").equals("true") || Boolean.TRUE.equals(s.get("isImport")))
						&& (shopType.isEmpty() || shopType.equals(s.get("shopType")))
						&& ((String) s.get("shopName")).contains(keyName)) {
					shops.add(s);
				}
			}
			return new Object[] { "10001", page(shops, p) };
		case "/mobile/cityService!getAdviseList.do":
			return new Object[] { "10001", page(mAdverts, p) };
		case "/mobile/versionService!getVersion.do":
			if (find(userNo, null, null) == null) {
				return new Object[] { "10006", null };
			}
			String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + getPort() : host);
			return new Object[] { "10001", map("version", version, "detail", detail, "url", base + APK_PATH) };
		default:
			return null;
		}
	}

	/** The part of a list that the request's start and size ask for; all of it when no size is given. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
		if (!p.containsKey("size")) {
			return list;
		}
		int start = Math.min(Integer.parseInt(p.getOrDefault("start", "0")), list.size());
		return list.subList(start, Math.min(list.size(), start + Integer.parseInt(p.get("size"))));
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, String code, Object data) throws IOException {
		StringBuilder sb = new StringBuilder();
		json(sb, map("errorCode", code, "errorMsg", MESSAGES.getOrDefault(code, "系统异常"), "data", data));
		send(ex, 200, "application/json;charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void json(StringBuilder sb, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object item : (List<?>) o) {
				sb.append(sep);
				json(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
