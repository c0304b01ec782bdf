/*
 * Stand-in for the app's server (requests under /LQB2/ and /LQB2_M/, hosts 203.0.113.10 and
 * 203.0.113.1, port 16003) and for the weather service it asks (/weather_mini?city=). It is not a
 * rebuild of either: it was written from the client code alone and answers the shapes the client
 * reads, from state it keeps in memory. The app reaches it as an HTTP proxy
 * (-Dhttp.proxyHost/-Dhttps.proxyHost=127.0.0.1, -Dhttp.proxyPort/-Dhttps.proxyPort=<port>), so the
 * host of a request does not matter. The server's requests are answered over https only: the TLS of a
 * CONNECT tunnel ends here, with the key in the tests' trust store (pom.xml makes it with keytool).
 * What no app request can create (alarms, online state, watering records, sensor readings,
 * firmware) is set through the public test methods.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class ServerStandIn {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern IMAGE = Pattern.compile("/LQB2(?:_M)?/+outImages/([123])\\.png");
    private static final Pattern CLOCK = Pattern.compile("(\\d{1,2}):(\\d{2})(?::(\\d{2}))?");
    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>用户隐私协议</title></head>"
            + "<body><h3>用户隐私协议</h3><p>测试替身服务器提供的示例页面，不是正式协议。</p></body></html>";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final ServerSocket http;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<Integer, String> companies = new LinkedHashMap<>();
    private final List<Eq> equipment = new ArrayList<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final byte[][] banners = new byte[3][];
    private int nextId = 1;
    private long elapsed;
    private volatile boolean down;
    private SSLSocketFactory tls;

    static final class Member {
        String memberAccount, password, phone, email, name;
    }

    static final class Eq {
        int id;
        String equipmentNumber, equipmentId, equipmentName, equipmentType, waterMeterType, tempHumType;
        String equipmentState = "2", equipmentModel = "0", enterprises, companyName, equipmentAddress, city;
        String equipmentDesc = "", lastRunTime = "", humidity = "", temperature = "", waterMeter = "0";
        String averageWaterMeter = "0.0", maxWaterMeter = "", minWaterMeter = "", markingWaterMeter = "";
        String maxWaterMeterPercent = "", minWaterMeterPercent = "", cycleType = "1", cycleDay = "", startWaterDate;
        String mainRelay = "0", rainSensor = "0", tempGuard = "0", humidityGuard = "0", relayTime = "00:30";
        String versionNumber = "1.0", upgradeFlag = "0", isLeak = "0";
        transient String owner, newVersion;
        transient int progress;
        transient Set<String> names = new HashSet<>();
        transient Set<String> showTypes = new TreeSet<>(Comparator.comparingInt(Integer::parseInt));
        transient List<Group> groups = new ArrayList<>();
        transient TreeMap<LocalDateTime, double[]> readings = new TreeMap<>();
    }

    static final class Group {
        int group_id, delayTime, endDelayTime, markWaterMeter, maxWaterMeter, minWaterMeter;
        int maxWaterMeterPercent, minWaterMeterPercent;
        String equipment_number, groupName, relayType, isEnable = "1", lastAverageWaterMeter = "";
        String cycleType = "1", cycleDay = "", startWaterDate;
        List<Slot> waterList = new ArrayList<>();
        transient long openUntil;
        transient String enable = "0", durationTime = "00:10";
    }

    static final class Slot {
        int id, group_id;
        String timeName, startTime, endTime;
    }

    static final class Alarm {
        int id;
        String equipmentNumber, equipmentName, type, alarmTime, endTime, alarmMsg, groupName, isDeal = "1";
        transient Eq eq;
    }

    static final class Record {
        int id, state = 1;
        String equipmentNumber, groupName, timeName, waterDate, startTime, endTime;
        double totalWater;
        transient Eq eq;
    }

    /** A refusal: answered as {"retCode":"1","retDesc":message}. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    private ServerStandIn(int port) throws IOException {
        companies.put(1, "示例园林工程有限公司");
        companies.put(2, "城市绿化养护中心");
        companies.put(3, "立体绿化施工队");
        int[] colors = {0x4CAF50, 0x2E7D32, 0x81C784};
        for (int i = 0; i < banners.length; i++) {
            BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 32; y++) {
                    img.setRGB(x, y, (x / 8 + y / 8) % 2 == 0 ? colors[i] : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            banners[i] = out.toByteArray();
        }
        http = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    // public API

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port). */
    public static ServerStandIn start(int port) throws IOException {
        ServerStandIn s = new ServerStandIn(port);
        Thread accept = new Thread(s::accept, "standin");
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 16003);
        System.out.println("[standin] listening on 127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getLocalPort();
    }

    public void stop() {
        try {
            http.close();
        } catch (IOException ignored) {
        }
    }

    /** Answers one request as the HTTP handler does: path (only its last segment counts) and decoded parameters. Null for an unknown request. */
    public synchronized String call(String path, Map<String, String> params) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Object reply;
        try {
            reply = dispatch(name, params);
        } catch (Fail f) {
            Map<String, Object> r = m("retCode", "1", "retDesc", f.getMessage());
            if (name.equals("changeWaterGroupRelayState")) r.put("relayBean", List.of());
            if (name.equals("querySingleUpgradeProcess")) r.put("upgradeProcess", "-1");
            reply = r;
        }
        return reply == null ? null : gson.toJson(reply);
    }

    /** The validation code last sent to the account's mail, or null. */
    public synchronized String lastValidateCode(String account) {
        return codes.get(account);
    }

    /** The equipment raises an alarm (type "1".."11", endTime may be null); returns its id, or -1 when the user hides that type. */
    public synchronized int raiseAlarm(String equipment, String type, String alarmMsg, String groupName, String endTime) {
        Eq e = known(equipment);
        if (!type.matches("[1-9]|1[01]")) throw new IllegalArgumentException("alarm type " + type);
        if (!e.showTypes.contains(type)) return -1;
        Alarm a = new Alarm();
        a.id = nextId++;
        a.eq = e;
        a.equipmentNumber = e.equipmentNumber;
        a.equipmentName = e.equipmentName;
        a.type = type;
        a.alarmTime = LocalDateTime.now().format(TIME);
        a.endTime = nz(endTime);
        a.alarmMsg = nz(alarmMsg);
        a.groupName = nz(groupName);
        alarms.add(a);
        return a.id;
    }

    /** Sets the equipment online ("2") or offline ("1"); a change raises alarm 5 or 6. */
    public synchronized void setOnline(String equipment, boolean online) {
        Eq e = known(equipment);
        String state = online ? "2" : "1";
        if (state.equals(e.equipmentState)) return;
        e.equipmentState = state;
        raiseAlarm(equipment, online ? "5" : "6", online ? "设备已连接" : "设备断开连接", "", "");
    }

    /** The equipment reports a watering (waterDate yyyy-MM-dd; groupName null = manual, timeName "漏水"/"智能" as the app reads them). */
    public synchronized int addWaterRecord(String equipment, String groupName, String timeName, String waterDate,
                                           String startTime, String endTime, double totalWater) {
        Eq e = known(equipment);
        if (groupName == null && timeName == null) throw new IllegalArgumentException("groupName or timeName needed");
        LocalDate.parse(waterDate, DAY);
        Record r = new Record();
        r.id = nextId++;
        r.eq = e;
        r.equipmentNumber = e.equipmentNumber;
        r.groupName = groupName;
        r.timeName = timeName;
        r.waterDate = waterDate;
        r.startTime = nz(startTime);
        r.endTime = nz(endTime);
        r.totalWater = totalWater;
        records.add(r);
        return r.id;
    }

    /** The equipment reports temperature and humidity at a time "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addReading(String equipment, String time, double temperature, double humidity) {
        Eq e = known(equipment);
        e.readings.put(LocalDateTime.parse(time, TIME), new double[]{temperature, humidity});
        double[] last = e.readings.lastEntry().getValue();
        e.temperature = fmt(last[0]);
        e.humidity = fmt(last[1]);
    }

    /** Time passes at the equipment: its valve timers run on by millis. */
    public synchronized void elapse(long millis) {
        elapsed += millis;
    }

    /** The network fails (true) or comes back (false): while it is down, every connection is closed unanswered. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Makes a firmware version available to the equipment. */
    public synchronized void setFirmware(String equipment, String version) {
        known(equipment).newVersion = version;
    }

    // HTTP

    private void accept() {
        while (!http.isClosed()) {
            try {
                Socket socket = http.accept();
                Thread t = new Thread(() -> serve(socket, false), "standin-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads one line of the request head; bytes are kept as ISO-8859-1 chars (a client may send raw UTF-8). */
    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') sb.append((char) b);
        }
        return sb.toString();
    }

    /** The stand-in's side of TLS, with the key that the tests' JVM trusts (javax.net.ssl.trustStore). */
    private synchronized SSLSocketFactory tls() throws IOException, GeneralSecurityException {
        if (tls == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keys.load(in, password);
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            tls = context.getSocketFactory();
        }
        return tls;
    }

    /** An HTTP/1.1 exchange, one per connection: the request line may hold an absolute URI (proxy form), or CONNECT for https. */
    private void serve(Socket socket, boolean secure) {
        try (socket) {
            if (down) return;
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = line(in).split(" ");
            if (request.length < 2) return;
            int length = 0;
            String contentType = null;
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                String name = h.substring(0, Math.max(0, h.indexOf(':'))).trim().toLowerCase();
                String value = h.substring(h.indexOf(':') + 1).trim();
                if (name.equals("content-length")) length = Integer.parseInt(value);
                if (name.equals("content-type")) contentType = value;
            }
            if (request[0].equals("CONNECT")) {
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket tunnel = (SSLSocket) tls().createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), true);
                tunnel.setUseClientMode(false);
                serve(tunnel, true);
                return;
            }
            String target = request[1].replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> p = new LinkedHashMap<>();
            form(q < 0 ? null : target.substring(q + 1), p);
            byte[] posted = in.readNBytes(length);
            if ("POST".equals(request[0]) && (contentType == null || contentType.contains("urlencoded"))) {
                form(new String(posted, StandardCharsets.ISO_8859_1), p);
            }
            String type = "application/json;charset=UTF-8";
            int status = 200;
            byte[] body;
            Matcher image = IMAGE.matcher(path);
            try {
                if (!secure && path.startsWith("/LQB2")) {
                    status = 400;
                    body = gson.toJson(m("retCode", "1", "retDesc", "plain HTTP sent to the https port")).getBytes(StandardCharsets.UTF_8);
                } else if (image.matches()) {
                    type = "image/png";
                    body = banners[Integer.parseInt(image.group(1)) - 1];
                } else if (path.matches("/LQB2(_M)?/resources/advance\\.html")) {
                    type = "text/html;charset=UTF-8";
                    body = AGREEMENT.getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith("/weather_mini")) {
                    body = gson.toJson(weather(p.get("city"))).getBytes(StandardCharsets.UTF_8);
                } else {
                    String json = path.startsWith("/LQB2/") || path.startsWith("/LQB2_M/") ? call(path, p) : null;
                    if (json == null) {
                        status = 404;
                        json = gson.toJson(m("retCode", "1", "retDesc", "no such request: " + path));
                    }
                    body = json.getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
                status = 500;
                body = gson.toJson(m("retCode", "1", "retDesc", String.valueOf(ex))).getBytes(StandardCharsets.UTF_8);
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | GeneralSecurityException | RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    /** Percent-decodes UTF-8; characters below 256 are taken as raw bytes (the server reads the request line as ISO-8859-1). */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = i + 2 < s.length() ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && hi >= 0 && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else if (c < 256) {
                out.write(c);
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private Object dispatch(String name, Map<String, String> p) {
        return switch (name) {
            case "checkLogin" -> checkLogin(p);
            case "queryMemberByAccount" -> {
                Member u = user(p);
                yield ok("查询成功", "member", m("memberAccount", u.memberAccount, "name", u.name, "phone", u.phone, "email", u.email));
            }
            case "isExistMemberAccount" -> {
                boolean taken = members.containsKey(need(p, "memberAccount", "请输入用户名"));
                yield ok(taken ? "此用户名已存在" : "用户名可用", "isExist", taken);
            }
            case "memberRegister" -> register(p);
            case "getValidateCode" -> validateCode(p);
            case "resetPassword" -> resetPassword(p);
            case "updateMemberPwd" -> {
                Member u = user(p);
                if (!u.password.equals(p.get("originalPwd"))) throw new Fail("旧密码不正确");
                u.password = need(p, "newPwd", "请输入新密码");
                yield ok("密码修改成功");
            }
            case "queryCompanyList" -> {
                user(p);
                List<Object> list = new ArrayList<>();
                companies.forEach((id, n) -> list.add(m("id", id, "companyName", n)));
                yield ok("查询成功", "companys", list);
            }
            case "queryPictureNumber" -> {
                user(p);
                yield ok("查询成功", "pictureNumber", String.valueOf(banners.length));
            }
            case "queryMemberEquipment" -> memberEquipment(p);
            case "queryEquipmentBytNumber" -> {
                Eq e = eq(p);
                yield ok("查询成功", "alarmCounts", unread(List.of(e)), "currentServerTime", LocalDateTime.now().format(TIME),
                        "upgrade", hasUpgrade(e) ? "1" : "0", "equipment", view(e));
            }
            case "activeEquipment" -> activate(p);
            case "updateEquipment" -> updateEquipment(p);
            case "queryEquipmentModel" -> ok("查询成功", "equipmentModel", eq(p).equipmentModel);
            case "queryWaterGroupRelay" -> {
                Eq e = eq(p);
                yield ok("查询成功", "equipmentModel", e.equipmentModel, "relayBean", relays(e));
            }
            case "queryEqupmentWaterTimeGroup" -> ok("查询成功", "waterGroups", eq(p).groups);
            case "addEqupmentWaterTimeGroup" -> {
                Eq e = eq(p);
                Group g = new Group();
                g.relayType = "0";
                g.equipment_number = e.equipmentNumber;
                g.startWaterDate = LocalDate.now().format(DAY);
                fill(g, p);
                g.group_id = nextId++;
                g.waterList.forEach(s -> s.group_id = g.group_id);
                e.groups.add(g);
                yield ok("保存成功", "groupId", g.group_id);
            }
            case "updateEqupmentWaterTimeGroup" -> {
                Group g = group(eq(p), p.get("groupId"));
                fill(g, p);
                yield ok("保存成功", "groupId", g.group_id);
            }
            case "deleteEqupmentWaterTimeGroup" -> deleteGroup(p);
            case "queryWaterRecordList" -> waterRecords(p);
            case "getIntelligenceModelInfo" -> {
                Eq e = eq(p);
                yield ok("查询成功", "humidityGuard", e.humidityGuard, "humidity", e.humidity, "relayTime", e.relayTime, "relays", intelligent(e));
            }
            case "getWarnSelectList" -> ok("查询成功", "showTypeList", new ArrayList<>(eq(p).showTypes));
            case "updateShowAlarmType" -> showTypes(p);
            case "queryAlarmList" -> alarmList(p);
            case "queryAlarmById" -> ok("查询成功", "alarmInfo", alarm(p, "alarmId"));
            case "updateAlarmStatus" -> {
                alarm(p, "id").isDeal = "2";
                yield ok("预警信息已读");
            }
            case "deleteAlarm" -> {
                alarms.remove(alarm(p, "id"));
                yield ok("预警信息已删除");
            }
            case "updateAlarmToDeal" -> {
                List<Eq> scope = blank(p.get("equipmentNumber")) ? mine(user(p)) : List.of(eq(p));
                alarms.stream().filter(a -> scope.contains(a.eq)).forEach(a -> a.isDeal = "2");
                yield ok("预警信息已全部标为已读");
            }
            case "clearWarnInfoByNum" -> {
                Eq e = eq(p);
                alarms.removeIf(a -> a.eq == e);
                yield ok("预警信息已清空");
            }
            case "setEquipmentWaterType" -> {
                Eq e = eq(p);
                String type = p.getOrDefault("cycleType", "");
                if (!type.matches("[12]")) throw new Fail("请设置循环周期");
                e.startWaterDate = need(p, "startWaterDate", "请设置开始日期");
                e.cycleType = type;
                e.cycleDay = p.getOrDefault("cycleDay", "");
                yield ok("设置成功");
            }
            case "getWaterMeterChartsByTime" -> waterChart(p);
            case "getTemHumChartsByTime" -> temHumChart(p);
            case "changeEquipmentModel" -> changeModel(p);
            case "changeItemStatus" -> changeItem(p);
            case "changeWaterGroupRelayState" -> changeRelay(p);
            case "updateIsEnable" -> {
                Eq e = eq(p);
                Group g = group(e, p.get("groupId"));
                String v = p.getOrDefault("isEnable", "");
                if (!v.matches("[01]")) throw new Fail("启用状态不正确");
                g.isEnable = v;
                if (v.equals("0")) g.openUntil = 0;
                yield ok(v.equals("1") ? g.groupName + "已启用" : g.groupName + "已停用");
            }
            case "updateEquipmentWaterGroupLoad" -> {
                online(eq(p), "设备离线，时间段下载失败");
                yield ok("时间段下载成功");
            }
            case "upgradeEquipment" -> {
                Eq e = eq(p);
                if (!hasUpgrade(e)) throw new Fail("已经是最新版本");
                online(e, "设备离线，无法升级");
                e.upgradeFlag = "1";
                e.progress = 0;
                yield ok("开始升级固件 " + e.newVersion);
            }
            case "querySingleUpgradeProcess" -> upgradeProgress(p);
            case "setRelaysInfo" -> {
                Eq e = eq(p);
                Group g = valve(e, p.get("groupId"));
                String enable = p.getOrDefault("enable", g.enable);
                if (!enable.matches("[01]")) throw new Fail("启用状态不正确");
                String duration = clock(p.getOrDefault("durationTime", g.durationTime), false);
                g.enable = enable;
                g.durationTime = duration;
                yield ok("设置成功", "relays", intelligent(e));
            }
            case "setRelayTime" -> {
                Eq e = eq(p);
                e.relayTime = clock(p.getOrDefault("relayTime", ""), false);
                yield ok("浸润时间设置成功");
            }
            case "setHumidityGuard" -> {
                Eq e = eq(p);
                String h = p.getOrDefault("humidityGuard", "").trim();
                if (!h.matches("\\d{1,3}(\\.\\d+)?") || Double.parseDouble(h) > 100) throw new Fail("含水率须为0到100之间的数字");
                e.humidityGuard = h;
                yield ok("含水率设置成功");
            }
            default -> null;
        };
    }

    // members

    private Object checkLogin(Map<String, String> p) {
        Member u = members.get(p.getOrDefault("memberAccount", ""));
        if (u == null || !u.password.equals(p.get("password"))) throw new Fail("用户名或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.memberAccount);
        return ok("登录成功", "token", token);
    }

    private Object register(Map<String, String> p) {
        String account = need(p, "memberAccount", "请输入用户名");
        String password = need(p, "password", "请输入密码");
        if (members.containsKey(account)) throw new Fail("此用户名已存在");
        Member u = new Member();
        u.memberAccount = account;
        u.password = password;
        u.email = need(p, "email", "请输入邮箱").trim();
        u.phone = need(p, "phone", "请输入手机号").trim();
        u.name = blank(p.get("name")) ? account : p.get("name");
        members.put(account, u);
        return ok("注册成功");
    }

    private Object validateCode(Map<String, String> p) {
        String account = need(p, "memberAccount", "请输入用户名");
        Member u = members.get(account);
        if (u == null) throw new Fail("用户名不存在");
        if (!u.email.equalsIgnoreCase(need(p, "email", "请输入邮箱").trim())) throw new Fail("邮箱与用户名不匹配");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(account, code);
        System.out.println("[standin] mail to " + u.email + ": validate code for " + account + " is " + code);
        return ok("验证码已发送至邮箱 " + u.email);
    }

    private Object resetPassword(Map<String, String> p) {
        String account = need(p, "memberAccount", "请输入用户名");
        Member u = members.get(account);
        if (u == null) throw new Fail("用户名不存在");
        String code = p.get("validateCode");
        if (blank(code) || !code.equals(codes.get(account))) throw new Fail("验证码错误");
        u.password = need(p, "password", "请输入密码");
        codes.remove(account);
        return ok("密码重置成功");
    }

    private Member user(Map<String, String> p) {
        String account = tokens.get(p.get("token"));
        if (account == null) throw new Fail("登录已失效，请重新登录");
        return members.get(account);
    }

    // equipment

    private Object memberEquipment(Map<String, String> p) {
        List<Eq> mine = mine(user(p));
        String state = p.get("equipmentState");
        List<Eq> list = new ArrayList<>();
        for (Eq e : mine) {
            if (blank(state) || state.equals(e.equipmentState)) list.add(view(e));
        }
        return ok("查询成功", "alarmCounts", unread(mine), "equipments", list);
    }

    private Object activate(Map<String, String> p) {
        Member u = user(p);
        String number = need(p, "equipmentNumber", "请输入设备id").trim();
        if (number.length() != 11) throw new Fail("请输入十一位的设备id");
        if (find(number) != null) throw new Fail("该设备已被激活");
        String name = need(p, "equipmentName", "请输入设备名称");
        String type = p.getOrDefault("equipmentType", "");
        int valves = switch (type) {
            case "1" -> 1;
            case "2" -> 2;
            case "3" -> 6;
            default -> throw new Fail("请选择设备版本");
        };
        String meter = p.getOrDefault("waterMeterType", "");
        if (!meter.matches("[0-4]")) throw new Fail("请选择水表类型");
        String sensor = p.getOrDefault("tempHumType", "");
        if (!sensor.matches("[01]")) throw new Fail("请选择温湿度传感方式");
        String city = need(p, "city", "请输入设备城市");
        String company = company(p.get("enterprises"));
        Eq e = new Eq();
        e.id = nextId++;
        e.equipmentNumber = e.equipmentId = number;
        e.names.add(number);
        e.owner = u.memberAccount;
        e.equipmentName = name;
        e.equipmentType = type;
        e.waterMeterType = meter;
        e.tempHumType = sensor;
        e.equipmentAddress = p.getOrDefault("equipmentAddress", "");
        e.city = city;
        e.enterprises = p.get("enterprises").trim();
        e.companyName = company;
        e.startWaterDate = LocalDate.now().format(DAY);
        for (int t = 1; t <= (type.equals("1") ? 9 : 11); t++) e.showTypes.add(String.valueOf(t));
        for (int i = 1; i <= valves; i++) {
            Group g = new Group();
            g.group_id = nextId++;
            g.equipment_number = number;
            g.groupName = "电磁阀" + i;
            g.relayType = "1";
            g.startWaterDate = e.startWaterDate;
            e.groups.add(g);
        }
        equipment.add(e);
        return ok("激活成功");
    }

    private Object updateEquipment(Map<String, String> p) {
        user(p);
        Eq e = eq(p);
        String id = p.get("equipmentId");
        if (!blank(id) && !e.names.contains(id.trim())) {
            if (find(id.trim()) != null) throw new Fail("设备id已被占用");
            e.equipmentId = id.trim();
            e.names.add(e.equipmentId);
        }
        if (p.get("enterprises") != null) {
            e.companyName = company(p.get("enterprises"));
            e.enterprises = p.get("enterprises").trim();
        }
        if (!blank(p.get("equipmentName"))) e.equipmentName = p.get("equipmentName");
        if (p.get("equipmentAddress") != null) e.equipmentAddress = p.get("equipmentAddress");
        if (!blank(p.get("city"))) e.city = p.get("city");
        return ok("修改成功");
    }

    private String company(String id) {
        try {
            String name = companies.get(Integer.parseInt(id.trim()));
            if (name != null) return name;
        } catch (RuntimeException ignored) {
            // falls through to the refusal
        }
        throw new Fail("请选择设备企业");
    }

    private Object changeModel(Map<String, String> p) {
        Eq e = named(p) ? eq(p) : only(user(p));
        String model = p.getOrDefault("equipmentModel", "");
        if (!model.matches("[012]")) throw new Fail("模式不正确");
        online(e, "设备离线，模式切换失败");
        if (model.equals("2") && e.tempHumType.equals("0")) throw new Fail("空气温湿度计不支持智能模式");
        if (!model.equals("0")) e.groups.forEach(g -> g.openUntil = 0);
        e.equipmentModel = model;
        return ok("模式切换成功", "equipmentModel", model);
    }

    private Object changeItem(Map<String, String> p) {
        Eq e = eq(p);
        String item = p.getOrDefault("itemType", "");
        String value = p.getOrDefault("itemStatus", "").trim();
        String rule = switch (item) {
            case "rainSensor", "mainRelay", "tempHumType" -> "[01]";
            case "waterMeterType" -> "[0-4]";
            case "tempGuard" -> "-?\\d{1,2}(\\.\\d+)?";
            default -> throw new Fail("未知的设置项");
        };
        try {
            Field field = Eq.class.getDeclaredField(item); // the item types are Eq field names
            if (!value.matches(rule)) {
                return m("retCode", "1", "retDesc", "设置值不正确", "itemType", item, "itemStatus", field.get(e));
            }
            field.set(e, value);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        return ok("设置成功", "itemType", item, "itemStatus", value);
    }

    private Object changeRelay(Map<String, String> p) {
        Eq e = eq(p);
        Group g = valve(e, p.get("groupId"));
        online(e, "设备离线，无法控制阀门");
        String desc;
        switch (p.getOrDefault("relayState", "")) {
            case "1" -> {
                if (g.isEnable.equals("0")) throw new Fail(g.groupName + "未启用");
                Matcher t = CLOCK.matcher(p.getOrDefault("autoOffTime", ""));
                int seconds = !t.matches() ? 0 : Integer.parseInt(t.group(1)) * 3600 + Integer.parseInt(t.group(2)) * 60
                        + (t.group(3) == null ? 0 : Integer.parseInt(t.group(3)));
                if (seconds <= 0) throw new Fail("请设置开启时长");
                g.openUntil = now() + seconds * 1000L;
                desc = g.groupName + "已打开";
            }
            case "2" -> {
                g.openUntil = 0;
                desc = g.groupName + "已关闭";
            }
            default -> throw new Fail("阀门状态不正确");
        }
        e.equipmentModel = "0";
        return ok(desc, "equipmentModel", e.equipmentModel, "relayBean", relays(e));
    }

    private Object upgradeProgress(Map<String, String> p) {
        Eq e = eq(p);
        String process = "100";
        if (e.upgradeFlag.equals("1")) {
            e.progress += 20;
            if (e.progress < 100) {
                process = e.progress + "%";
            } else {
                e.versionNumber = e.newVersion;
                e.upgradeFlag = "0";
            }
        }
        return ok("查询成功", "versionNumber", e.versionNumber, "upgradeProcess", process);
    }

    private boolean hasUpgrade(Eq e) {
        return e.newVersion != null && !e.newVersion.equals(e.versionNumber);
    }

    private static void online(Eq e, String refusal) {
        if (e.equipmentState.equals("1")) throw new Fail(refusal);
    }

    // groups

    private void fill(Group g, Map<String, String> p) {
        String name = need(p, "groupName", "请设置浇灌组名称");
        int mark = integer(p, "markWaterMeter", g.markWaterMeter, "标准流速");
        int delay = integer(p, "delayTime", g.delayTime, "充满管道时间");
        int endDelay = integer(p, "endDelayTime", g.endDelayTime, "校正结束时间");
        int maxPercent = integer(p, "maxWaterMeterPercent", g.maxWaterMeterPercent, "高流量百分比");
        int minPercent = integer(p, "minWaterMeterPercent", g.minWaterMeterPercent, "低流量百分比");
        String cycleType = p.getOrDefault("cycleType", g.cycleType);
        if (!cycleType.matches("[12]")) throw new Fail("请设置循环周期");
        String cycleDay = p.getOrDefault("cycleDay", g.cycleDay);
        String startDate = p.getOrDefault("startWaterDate", g.startWaterDate);
        if (blank(startDate)) throw new Fail("请设置开始日期");
        List<Slot> slots = g.waterList;
        if (p.get("startTime") != null || p.get("endTime") != null || p.get("timeName") != null) {
            String[] starts = split(p.get("startTime")), ends = split(p.get("endTime")), names = split(p.get("timeName"));
            if (starts.length != ends.length || starts.length != names.length) throw new Fail("时间段数据不完整");
            slots = new ArrayList<>();
            for (int i = 0; i < starts.length; i++) {
                Slot s = new Slot();
                s.id = nextId++;
                s.group_id = g.group_id;
                s.timeName = names[i];
                s.startTime = clock(starts[i], true);
                s.endTime = clock(ends[i], true);
                slots.add(s);
            }
        }
        g.groupName = name;
        g.markWaterMeter = mark;
        g.delayTime = delay;
        g.endDelayTime = endDelay;
        g.maxWaterMeterPercent = maxPercent;
        g.minWaterMeterPercent = minPercent;
        g.cycleType = cycleType;
        g.cycleDay = cycleDay;
        g.startWaterDate = startDate;
        if (p.get("lastAverageWaterMeter") != null) g.lastAverageWaterMeter = p.get("lastAverageWaterMeter");
        g.waterList = slots;
    }

    private Object deleteGroup(Map<String, String> p) {
        String id = blank(p.get("groupId")) ? p.get("id") : p.get("groupId");
        for (Eq e : mine(user(p))) {
            for (Group g : e.groups) {
                if (String.valueOf(g.group_id).equals(id)) {
                    if (g.relayType.equals("1")) throw new Fail("阀门浇灌组不可删除");
                    e.groups.remove(g);
                    return ok("删除成功");
                }
            }
        }
        throw new Fail("浇灌组不存在");
    }

    private static Group group(Eq e, String id) {
        for (Group g : e.groups) {
            if (String.valueOf(g.group_id).equals(id)) return g;
        }
        throw new Fail("浇灌组不存在");
    }

    private static Group valve(Eq e, String id) {
        Group g = group(e, id);
        if (!g.relayType.equals("1")) throw new Fail("阀门不存在");
        return g;
    }

    private List<Object> relays(Eq e) {
        List<Object> list = new ArrayList<>();
        long now = now();
        for (Group g : e.groups) {
            if (!g.relayType.equals("1")) continue;
            long left = g.openUntil > now ? (g.openUntil - now + 999) / 1000 : 0;
            list.add(m("groupId", String.valueOf(g.group_id), "groupName", g.groupName, "relayState", left > 0 ? "2" : "1",
                    "autoOffTime", String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60), "isEnable", g.isEnable));
        }
        return list;
    }

    private static List<Object> intelligent(Eq e) {
        List<Object> list = new ArrayList<>();
        for (Group g : e.groups) {
            if (g.relayType.equals("1")) {
                list.add(m("groupId", String.valueOf(g.group_id), "groupName", g.groupName, "durationTime", g.durationTime,
                        "enable", g.enable, "isEnable", g.isEnable));
            }
        }
        return list;
    }

    // alarms, records, charts

    private Object showTypes(Map<String, String> p) {
        Eq e = eq(p);
        int max = e.equipmentType.equals("1") ? 9 : 11;
        Set<String> types = new TreeSet<>(Comparator.comparingInt(Integer::parseInt));
        for (String s : split(p.getOrDefault("showType", ""))) {
            if (s.isBlank()) continue;
            if (!s.trim().matches("\\d{1,2}") || Integer.parseInt(s.trim()) < 1 || Integer.parseInt(s.trim()) > max) {
                throw new Fail("预警类型不正确: " + s);
            }
            types.add(String.valueOf(Integer.parseInt(s.trim())));
        }
        e.showTypes = types;
        return ok("预警筛选已保存");
    }

    private Object alarmList(Map<String, String> p) {
        List<Eq> scope = blank(p.get("equipmentNumber")) ? mine(user(p)) : List.of(eq(p));
        List<Alarm> list = new ArrayList<>();
        for (int i = alarms.size() - 1; i >= 0; i--) {
            Alarm a = alarms.get(i);
            if (scope.contains(a.eq)) {
                a.equipmentName = a.eq.equipmentName;
                list.add(a);
            }
        }
        Map<String, Object> r = ok("查询成功");
        r.put("equipments", page(list, p, r));
        return r;
    }

    private Alarm alarm(Map<String, String> p, String key) {
        for (Alarm a : alarms) {
            if (String.valueOf(a.id).equals(p.get(key))) {
                if (p.get("token") != null && !a.eq.owner.equals(user(p).memberAccount)) break;
                a.equipmentName = a.eq.equipmentName;
                return a;
            }
        }
        throw new Fail("预警信息不存在");
    }

    private int unread(List<Eq> scope) {
        return (int) alarms.stream().filter(a -> scope.contains(a.eq) && !a.isDeal.equals("2")).count();
    }

    private Object waterRecords(Map<String, String> p) {
        Eq e = eq(p);
        List<Record> list = new ArrayList<>();
        for (Record r : records) {
            if (r.eq == e) list.add(r);
        }
        list.sort(Comparator.comparing((Record r) -> r.waterDate + " " + r.startTime).thenComparingInt(r -> r.id).reversed());
        Map<String, Object> r = ok("查询成功");
        r.put("waterRecords", page(list, p, r));
        return r;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p, Map<String, Object> reply) {
        int page = Math.max(1, integer(p, "currentPage", 1, "currentPage"));
        int size = Math.max(1, integer(p, "pageSize", 10, "pageSize"));
        reply.put("totalCount", all.size());
        reply.put("totalPgae", (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Object waterChart(Map<String, String> p) {
        Eq e = eq(p);
        YearMonth month;
        try {
            month = YearMonth.parse(p.getOrDefault("time", ""));
        } catch (RuntimeException ex) {
            throw new Fail("时间格式应为yyyy-MM");
        }
        List<Object> series = new ArrayList<>();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            String day = month.atDay(d).format(DAY);
            double sum = records.stream().filter(r -> r.eq == e && r.waterDate.equals(day)).mapToDouble(r -> r.totalWater).sum();
            series.add(List.of(fmt(sum), day));
        }
        return m("retCode", "0", "retDesc", "查询成功", "waterMeter", series);
    }

    private Object temHumChart(Map<String, String> p) {
        Eq e = eq(p);
        LocalDate day;
        try {
            day = LocalDate.parse(p.getOrDefault("time", ""), DAY);
        } catch (RuntimeException ex) {
            throw new Fail("时间格式应为yyyy-MM-dd");
        }
        double[][] sums = new double[24][3];
        int last = -1;
        for (Map.Entry<LocalDateTime, double[]> r : e.readings.subMap(day.atStartOfDay(), day.plusDays(1).atStartOfDay()).entrySet()) {
            int h = r.getKey().getHour();
            sums[h][0] += r.getValue()[0];
            sums[h][1] += r.getValue()[1];
            sums[h][2]++;
            last = h;
        }
        // One point per hour from "00" to the last hour with readings (the chart needs x == index);
        // an hour without readings takes the previous hour's value, leading ones the first value.
        double[][] v = new double[last + 1][];
        for (int h = 0; h <= last; h++) {
            if (sums[h][2] > 0) v[h] = new double[]{sums[h][0] / sums[h][2], sums[h][1] / sums[h][2]};
            else if (h > 0) v[h] = v[h - 1];
        }
        for (int h = last - 1; h >= 0; h--) {
            if (v[h] == null) v[h] = v[h + 1];
        }
        List<Object> temperature = new ArrayList<>(), humidity = new ArrayList<>();
        for (int h = 0; h <= last; h++) {
            String hour = String.format("%02d:00", h);
            temperature.add(List.of(fmt(v[h][0]), hour));
            humidity.add(List.of(fmt(v[h][1]), hour));
        }
        return m("retCode", "0", "retDesc", "查询成功", "temperature", temperature, "humidity", humidity);
    }

    private Map<String, Object> weather(String city) {
        if (blank(city)) return m("status", 1002, "desc", "unknown city");
        String[] types = {"晴", "多云", "阴", "小雨", "阵雨"};
        String[] winds = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
        List<Object> forecast = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            // These five days are not real weather, as the service's would be. Type, wind and
            // temperatures are derived from the hash of the city and the date, so a city gets the
            // same forecast all day.
            int h = Math.abs((city + d).hashCode() % 10007);
            int low = 2 + h % 18, high = low + 3 + h / 18 % 9;
            forecast.add(m("date", d.getDayOfMonth() + "日星期" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1),
                    "type", types[h % types.length], "fengxiang", winds[h / 5 % winds.length],
                    "low", "低温 " + low + "℃", "high", "高温 " + high + "℃"));
        }
        return m("status", 1000, "desc", "OK", "data", m("city", city, "forecast", forecast));
    }

    // lookup and helpers

    private Eq find(String name) {
        if (blank(name)) return null;
        for (Eq e : equipment) {
            if (e.names.contains(name.trim())) {
                long now = now();
                e.groups.forEach(g -> g.openUntil = g.openUntil > now ? g.openUntil : 0);
                return e;
            }
        }
        return null;
    }

    /** The equipment named by equipmentNumber, equipmentId or id (the app mixes them up); with a token it must be the user's. */
    private Eq eq(Map<String, String> p) {
        for (String key : new String[]{"equipmentNumber", "equipmentId", "id"}) {
            Eq e = find(p.get(key));
            if (e == null) continue;
            if (p.get("token") != null && !e.owner.equals(user(p).memberAccount)) break;
            return e;
        }
        throw new Fail("设备不存在");
    }

    /** The equipment's clock: the machine's, plus the time made to pass. */
    private long now() {
        return System.currentTimeMillis() + elapsed;
    }

    private static boolean named(Map<String, String> p) {
        return !blank(p.get("equipmentNumber")) || !blank(p.get("equipmentId")) || !blank(p.get("id"));
    }

    /** The user's equipment when a request names none (the settings screen sends only the token): their only one. */
    private Eq only(Member u) {
        List<Eq> mine = mine(u);
        if (mine.size() != 1) throw new Fail(mine.isEmpty() ? "设备不存在" : "请指定设备（该账号有" + mine.size() + "台设备）");
        return mine.get(0);
    }

    private Eq known(String name) {
        Eq e = find(name);
        if (e == null) throw new IllegalArgumentException("no equipment " + name);
        return e;
    }

    private List<Eq> mine(Member u) {
        return equipment.stream().filter(e -> e.owner.equals(u.memberAccount)).toList();
    }

    /** Refreshes the fields derived from records and alarms. */
    private Eq view(Eq e) {
        double total = 0;
        Record latest = null;
        for (Record r : records) {
            if (r.eq != e) continue;
            total += r.totalWater;
            if (latest == null || (r.waterDate + r.startTime).compareTo(latest.waterDate + latest.startTime) >= 0) latest = r;
        }
        e.waterMeter = fmt(total / 1000);
        e.lastRunTime = latest == null ? "" : (latest.waterDate + " " + latest.startTime).trim();
        e.isLeak = alarms.stream().anyMatch(a -> a.eq == e && a.type.equals("4") && !a.isDeal.equals("2")) ? "1" : "0";
        return e;
    }

    private static String clock(String s, boolean seconds) {
        Matcher t = CLOCK.matcher(s == null ? "" : s.trim());
        int h = t.matches() ? Integer.parseInt(t.group(1)) : 99, min = t.matches() ? Integer.parseInt(t.group(2)) : 99;
        int sec = t.matches() && t.group(3) != null ? Integer.parseInt(t.group(3)) : 0;
        if (h > 23 || min > 59 || sec > 59) throw new Fail("时间格式不正确: " + s);
        return seconds ? String.format("%02d:%02d:%02d", h, min, sec) : String.format("%02d:%02d", h, min);
    }

    private static int integer(Map<String, String> p, String key, int current, String label) {
        String s = p.get(key);
        if (s == null) return current;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException ex) {
            throw new Fail(label + "须为整数");
        }
    }

    private static String need(Map<String, String> p, String key, String refusal) {
        String s = p.get(key);
        if (blank(s)) throw new Fail(refusal);
        return s;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static String[] split(String s) {
        return blank(s) ? new String[0] : s.split(",", -1);
    }

    private static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static Map<String, Object> ok(String desc, Object... more) {
        Map<String, Object> r = m("retCode", "0", "retDesc", desc);
        r.putAll(m(more));
        return r;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }
}
