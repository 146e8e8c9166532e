// Stand-in for the app's ASP.NET SOAP service (Service.asmx, namespace http://tempuri.org/) and the image
// folders on its host. It keeps everything in memory and prints SMS (codes, invitations) to its console.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ServiceStandIn implements HttpHandler {
    private static final String NS = "http://tempuri.org/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Pattern FILE = Pattern.compile("/(img|CoverImg)/thumb_(\\d{1,9})\\.jpg|/looking/(\\d{1,9})\\.png");
    private static final int[] COLOURS = {0x9E9E9E, 0xE67E22, 0x8D6E63, 0x8E44AD, 0x27AE60, 0x2980B9, 0xE91E63};
    private static final int BIRTHDAY = 6;

    static final class User {
        int id;
        String cc, number, first, last, email, pwd, username, dob = "", website = "", im = "", twitter = "", occupation = "";
        byte[] image, cover;
        final Set<Integer> skills = new LinkedHashSet<>(), cares = new LinkedHashSet<>(), updates = new LinkedHashSet<>();
        final Map<String, Contact> contacts = new LinkedHashMap<>();
        final Map<String, String[]> blocked = new LinkedHashMap<>();

        String name() { return first + " " + last; }
    }

    static final class Num { int id, user, status = 1; boolean pub, deleted; String cc, number; }

    static final class Contact { int id; String cc, number, name; boolean invited; }

    static final class Req { int id, by, to; boolean approved, denied; final List<Integer> numbers = new ArrayList<>(); }

    static final class Invite { int id, activity, from, to, accepted; String date, text; }

    private final HttpServer server;
    private final ExecutorService pool;
    private final JsonObject catalog;
    private final Map<Integer, String> skillNames = new HashMap<>(), careNames = new HashMap<>(), activityNames = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Num> nums = new LinkedHashMap<>();
    private final Map<Integer, Req> reqs = new LinkedHashMap<>();
    private final Map<Integer, Invite> invites = new LinkedHashMap<>();
    private final Map<String, Integer> birthdays = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Integer, byte[]> icons = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int userSeq, numSeq, contactSeq, reqSeq, inviteSeq, logSeq;

    private ServiceStandIn(int port) throws IOException {
        try (Reader r = new InputStreamReader(ServiceStandIn.class.getResourceAsStream("catalog.json"), UTF_8)) {
            catalog = JsonParser.parseReader(r).getAsJsonObject();
        }
        names(skillNames, "skills", "pkSkillID", "SkillName");
        names(careNames, "causes", "pkLPCareID", "CareAbout");
        names(activityNames, "activities", "pkActivityID", "ActivityName");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "service-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks a free port. */
    public static ServiceStandIn start(int port) {
        try {
            return new ServiceStandIn(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to this phone (as PhoneVerification got it), without quotes, or null. */
    public synchronized String codeSentTo(String phone) { return codes.get(phone); }

    public static void main(String[] args) throws InterruptedException {
        ServiceStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Gloco service STAND-IN (not the real service) listening on http://127.0.0.1:" + s.port()
                + "/Service.asmx, port " + s.port() + "; run the app with -Dgloco.server=127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int status = 200;
            String type = "text/xml; charset=utf-8";
            byte[] body;
            if ("POST".equals(ex.getRequestMethod()) && path.equalsIgnoreCase("/Service.asmx")) {
                String xml;
                try {
                    Element m = method(ex.getRequestBody().readAllBytes());
                    String name = localName(m), result;
                    synchronized (this) {
                        result = call(name, params(m));
                    }
                    xml = "<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + esc(result) + "</" + name + "Result></" + name + "Response>";
                } catch (Exception e) {
                    status = 500;
                    xml = "<soap:Fault><faultcode>soap:" + (e instanceof NoSuchMethodException ? "Client" : "Server")
                            + "</faultcode><faultstring>" + esc(String.valueOf(e)) + "</faultstring></soap:Fault>";
                }
                body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                        + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                        + xml + "</soap:Body></soap:Envelope>").getBytes(UTF_8);
            } else {
                body = file(path);
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
                if (body == null) {
                    status = 404;
                    type = "text/plain";
                    body = "Not found".getBytes(UTF_8);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private String call(String m, Map<String, String> p) throws Exception {
        switch (m) {
            case "SignIn": {
                User u = find(v(p, "mobile"));
                boolean ok = u != null && u.pwd.equalsIgnoreCase(t(p, "password"));
                return tables(arr(row("userId", ok ? u.id : 0, "logId", ok ? ++logSeq : 0)));
            }
            case "SignUpUser": {
                String cc = t(p, "CountryCode"), number = t(p, "number");
                if (digits(number).isEmpty() || number(key(cc, number), false) != null) return tables(arr(row("UserId", 0)));
                User u = new User();
                u.id = ++userSeq;
                u.cc = cc;
                u.number = number;
                u.first = t(p, "firstname");
                u.last = t(p, "lastname");
                u.email = t(p, "email");
                u.pwd = t(p, "password");
                users.put(u.id, u);
                Num x = newNum(u, cc, number);
                x.pub = true;
                return tables(arr(row("UserId", u.id)));
            }
            case "PhoneVerification": {
                String phone = t(p, "phone");
                String code = codes.computeIfAbsent(phone, k -> String.valueOf(100000 + random.nextInt(900000)));
                System.out.println("[stand-in SMS] verification code " + code + " sent to " + phone);
                return "\"" + code + "\"";
            }
            case "GetCountryCode":
                return tables(catalog.getAsJsonArray("countries"));
            case "AddUsername": {
                User u = user(p, "UserId");
                String name = t(p, "Username");
                String r = u == null || name.isEmpty() ? "Failed"
                        : users.values().stream().anyMatch(o -> o != u && name.equalsIgnoreCase(o.username)) ? "Exists" : "Success";
                if (r.equals("Success")) u.username = name;
                return tables(arr(row("Result", r)));
            }
            case "GetSkills": {
                JsonArray acts = new JsonArray();
                for (JsonElement e : catalog.getAsJsonArray("activities"))
                    if (e.getAsJsonObject().get("pkActivityID").getAsInt() != BIRTHDAY) acts.add(e);
                return tables(catalog.getAsJsonArray("skills"), catalog.getAsJsonArray("causes"), acts);
            }
            case "AddSkills":
            case "AddLPCare": {
                User u = user(p, "userId");
                if (u == null) return ok(false);
                boolean skills = m.equals("AddSkills");
                for (int id : ids(t(p, skills ? "skillIds" : "LpCareIds"), skills ? "pkSkillID" : "LpCareIds"))
                    if ((skills ? skillNames : careNames).containsKey(id)) (skills ? u.skills : u.cares).add(id);
                return ok(true);
            }
            case "GetProfile": return profile(user(p, "userId"), !"0".equals(v(p, "isMyProfile")));
            case "UpdateProfileDetails": {
                User u = user(p, "userid");
                if (u == null) return ok(false);
                u.first = t(p, "FirstName");
                u.last = t(p, "LastName");
                u.occupation = t(p, "Occupation");
                return ok(true);
            }
            case "AddPersonalDetails": {
                User u = user(p, "userid");
                if (u == null) return ok(false);
                u.dob = t(p, "birthday");
                u.email = t(p, "email");
                u.website = t(p, "website");
                u.im = t(p, "im");
                u.twitter = t(p, "twitter");
                return ok(true);
            }
            case "AddContacts": return addContacts(user(p, "userId"), t(p, "mobileNumbers"));
            case "GetActiveUsers": {
                User u = user(p, "userID");
                JsonArray a = new JsonArray();
                if (u != null) for (int id : contactsOf(u)) {
                    User o = users.get(id);
                    Num x = primary(o);
                    Req r = lastRequest(u.id, id);
                    a.add(row("pkUserID", id, "Firstname", o.first, "Lastname", o.last, "Number", x == null ? o.number : x.number,
                            "CountryCode", x == null ? o.cc : x.cc, "pkRequestID", r == null ? null : r.id, "isApproved", r != null && r.approved));
                }
                return tables(a);
            }
            case "AddContactNumber": {
                User u = user(p, "userid");
                String cc = t(p, "countryCode"), number = t(p, "contactNumber");
                if (u == null || digits(number).isEmpty()) return ok(false);
                Num x = null;
                for (Num y : nums.values()) if (y.user == u.id && key(y.cc, y.number).equals(key(cc, number))) x = y;
                if (x == null) x = newNum(u, cc, number);
                boolean was = shown(x);
                x.deleted = false;
                x.status = 1;
                x.pub = "1".equals(v(p, "mode"));
                announce(x, was);
                return ok(true);
            }
            case "ChangeNumberStatus": {
                Num x = nums.get(n(v(p, "numberid")));
                int status = n(v(p, "status"));
                if (x == null || x.deleted) return ok(false);
                boolean was = shown(x);
                if (status == 3) x.deleted = true;
                else {
                    if (status == 0 || status == 1) x.status = status;
                    x.pub = "1".equals(v(p, "mode"));
                }
                announce(x, was);
                return ok(true);
            }
            case "RequestNew": {
                User a = user(p, "fromID"), b = user(p, "toID");
                if (a == null || b == null || a == b || blocks(b, a) || lastRequest(a.id, b.id) != null) return ok(false);
                Req r = new Req();
                r.id = ++reqSeq;
                r.by = a.id;
                r.to = b.id;
                reqs.put(r.id, r);
                return ok(true);
            }
            case "GetRequests": return requests(user(p, "userID"));
            case "DenyRequests":
            case "AcceptRequests": {
                Req r = reqs.get(n(v(p, "requestID")));
                if (r == null) return ok(false);
                r.denied = m.equals("DenyRequests");
                r.approved = !r.denied;
                r.numbers.clear();
                if (r.approved) for (int id : ids(t(p, "mobileIDs"), "mobileID")) {
                    Num x = nums.get(id);
                    if (x != null && x.user == r.to && !r.numbers.contains(id)) r.numbers.add(id);
                }
                return ok(true);
            }
            case "AddActivity": {
                User u = user(p, "userid");
                int act = n(v(p, "ActivityID"));
                if (u == null || !activityNames.containsKey(act)) return ok(false);
                String text = t(p, "ActivityText").isEmpty() ? activityNames.get(act) : t(p, "ActivityText"), date = t(p, "ActivityDate");
                for (int id : ids(t(p, "toUserIDs"), "UserID")) {
                    User o = users.get(id);
                    if (o != null && o != u && !blocks(o, u))
                        invite(act, u.id, o.id, date, u.name() + " asks you for " + text + (date.isEmpty() ? "" : " on " + date));
                }
                return ok(true);
            }
            case "GetActivityRequests": return activities(user(p, "userID"));
            case "ChangeActivityStatus": {
                Invite i = invites.get(n(v(p, "ActivityUserXrefID")));
                int status = n(v(p, "Status"));
                if (i == null || status < 0 || status > 2) return ok(false);
                i.accepted = status;
                return ok(true);
            }
            case "InviteNumber": {
                User u = user(p, "userId");
                int id = n(v(p, "NumberID"));
                String d = digits(t(p, "Number"));
                if (u == null) return ok(false);
                Contact c = u.contacts.values().stream().filter(x -> x.id == id).findFirst()
                        .orElse(u.contacts.values().stream().filter(x -> digits(x.number).equals(d)).findFirst().orElse(null));
                if (c == null) return ok(false);
                c.invited = true;
                System.out.println("[stand-in SMS] invitation from " + u.name() + " sent to " + t(p, "UserName") + " " + c.cc + " " + c.number);
                return ok(true);
            }
            case "GetBlockedNumbers": {
                User u = user(p, "userID");
                JsonArray a = new JsonArray();
                if (u != null) for (Map.Entry<String, String[]> e : u.blocked.entrySet()) {
                    Num x = number(e.getKey(), false);
                    User o = x == null ? null : users.get(x.user);
                    a.add(row("UserName", o == null ? null : o.name(), "CountryCode", e.getValue()[0], "Number", e.getValue()[1],
                            "pkUserID", o == null ? null : o.id));
                }
                return tables(a);
            }
            case "BlockUnblockNumber": {
                User u = user(p, "UserID");
                String cc = v(p, "CountryCode"), number = t(p, "Number"), action = t(p, "Action"), k = key(cc, number);
                if (u == null || digits(number).isEmpty()) return ok(false);
                if (action.equals("B")) u.blocked.put(k, new String[]{cc, number});
                else if (action.equals("U"))
                    u.blocked.entrySet().removeIf(e -> e.getKey().equals(k) || digits(e.getValue()[1]).equals(digits(number)));
                else return ok(false);
                return ok(true);
            }
            case "ChangePassword": {
                String s = v(p, "userid");
                User u = s == null ? null : users.get(n(s));
                if (u == null) u = find(s);
                if (u == null) return ok(false);
                u.pwd = t(p, "password");
                return ok(true);
            }
            case "ChangeImage":
            case "ChangeCoverImage": {
                User u = user(p, "userid");
                if (u == null) return "\"Msg : User not found\"";
                byte[] img = Base64.getMimeDecoder().decode(t(p, "imgBase64String"));
                if (img.length == 0) return "\"Msg : No image\"";
                if (m.equals("ChangeImage")) u.image = img;
                else u.cover = img;
                return "\"Msg : Done\"";
            }
            case "DeleteImage":
            case "DeleteCoverImage": {
                User u = user(p, "userid");
                if (u == null) return ok(false);
                if (m.equals("DeleteImage")) u.image = null;
                else u.cover = null;
                return ok(true);
            }
            default:
                throw new NoSuchMethodException("Unknown web method " + m);
        }
    }

    private String profile(User u, boolean mine) {
        if (u == null) return tables(new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray());
        JsonArray numbers = new JsonArray(), skills = new JsonArray(), cares = new JsonArray();
        boolean hasPrivate = false;
        for (Num x : numsOf(u)) {
            hasPrivate |= !x.pub;
            if (mine || x.pub)
                numbers.add(row("pkNumberId", x.id, "Number", x.number, "CountryCode", x.cc, "NumberStatus", x.status, "isPublic", x.pub));
        }
        for (int id : u.skills) skills.add(row("pkSkillID", id, "SkillName", skillNames.get(id)));
        for (int id : u.cares) cares.add(row("pkLPCareID", id, "CareAbout", careNames.get(id)));
        int strength = (u.image != null ? 10 : 0) + (u.cover != null ? 10 : 0) + (u.skills.isEmpty() ? 0 : 10) + (u.cares.isEmpty() ? 0 : 10);
        for (String f : new String[]{u.first, u.last, u.dob, u.email, u.website, u.occupation}) if (!f.isEmpty()) strength += 10;
        return tables(arr(row("pkUserID", u.id, "Username", u.username == null ? "" : u.username, "Firstname", u.first, "Lastname", u.last,
                "DOB", u.dob, "Email", u.email, "Website", u.website, "IM", u.im, "Twitter", u.twitter, "Occupation", u.occupation,
                "ProfileStatus", strength, "isPrivateRequest", hasPrivate)), numbers, skills, cares);
    }

    private String addContacts(User u, String json) {
        JsonArray on = new JsonArray(), off = new JsonArray();
        if (u == null) return tables(on, off);
        Set<String> keys = new LinkedHashSet<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String cc = str(o, "countryCode"), number = str(o, "mobileNumber"), k = key(cc, number);
            if (digits(number).isEmpty()) continue;
            Contact c = u.contacts.get(k);
            if (c == null) {
                c = new Contact();
                c.id = ++contactSeq;
                u.contacts.put(k, c);
            }
            c.cc = cc;
            c.number = number;
            c.name = str(o, "name");
            keys.add(k);
        }
        Set<Integer> seen = new LinkedHashSet<>();
        for (String k : keys) {
            Contact c = u.contacts.get(k);
            Num x = number(k, true);
            if (x == null) {
                off.add(row("pkNumberID", c.id, "Number", c.number, "Name", c.name, "CountryCode", c.cc, "isInvited", c.invited ? 1 : 0));
            } else if (x.user != u.id && seen.add(x.user)) {
                User o = users.get(x.user);
                Req r = lastRequest(u.id, o.id);
                on.add(row("pkUserID", o.id, "Firstname", o.first, "Lastname", o.last, "Number", c.number, "CountryCode", c.cc,
                        "NumberStatus", x.deleted ? 0 : x.status, "pkRequestID", r == null ? null : r.id, "isActive", 1,
                        "isPublic", x.pub, "isApproved", r != null && r.approved));
            }
        }
        return tables(on, off);
    }

    private String requests(User u) {
        JsonArray in = new JsonArray(), out = new JsonArray(), changed = new JsonArray();
        if (u != null) {
            for (Req r : reqs.values()) {
                if (r.to == u.id && !r.approved && !r.denied) {
                    User o = users.get(r.by);
                    in.add(row("pkRequestId", r.id, "FirstName", o.first, "LastName", o.last, "UserIdBy", r.by, "UserIdTo", r.to));
                }
                if (r.by == u.id && r.approved) {
                    User o = users.get(r.to);
                    JsonArray shared = new JsonArray();
                    for (int id : r.numbers) {
                        Num x = nums.get(id);
                        if (!x.deleted) shared.add(row("num", key(x.cc, x.number)));
                    }
                    out.add(row("pkRequestId", r.id, "FirstName", o.first, "LastName", o.last, "UserIdBy", r.by, "UserIdTo", r.to,
                            "ApprovedNumbers", GSON.toJson(shared)));
                }
            }
            for (int id : u.updates) {
                Num x = nums.get(id);
                User o = users.get(x.user);
                if (shown(x))
                    changed.add(row("pkUserID", o.id, "FirstName", o.first, "LastName", o.last, "Number", x.number, "CountryCode", x.cc, "pkNumberId", x.id));
            }
        }
        return tables(in, out, changed);
    }

    private String activities(User u) {
        JsonArray in = new JsonArray(), accepted = new JsonArray();
        if (u == null) return tables(in, accepted);
        String today = LocalDate.now().toString();
        for (int id : contactsOf(u)) {
            User o = users.get(id);
            if (birthdayToday(o.dob))
                birthdays.computeIfAbsent(o.id + ":" + u.id + ":" + today, k -> invite(BIRTHDAY, o.id, u.id, today, "Today is " + o.name() + "'s birthday"));
        }
        for (Invite i : invites.values()) {
            if (i.activity == BIRTHDAY && !i.date.equals(today)) continue;
            if (i.to == u.id && i.accepted != 2) {
                User o = users.get(i.from);
                in.add(row("pkActivityUserXrefID", i.id, "pkActivityID", i.activity, "ActivityName", activityNames.get(i.activity), "isAccepted", i.accepted,
                        "pkUserID", o.id, "isActive", 1, "Firstname", o.first, "Lastname", o.last, "fkToUserID", i.to, "RequestText", i.text, "ActivityDate", i.date));
            }
            if (i.from == u.id && i.accepted == 1) {
                User o = users.get(i.to);
                String text = i.activity == BIRTHDAY ? o.name() + " wished you a happy birthday" : o.name() + " is in for " + activityNames.get(i.activity);
                accepted.add(row("pkActivityUserXrefID", i.id, "pkActivityID", i.activity, "ActivityName", activityNames.get(i.activity), "isAccepted", i.accepted,
                        "pkUserID", o.id, "isActive", 1, "Firstname", o.first, "Lastname", o.last, "AcceptText", text, "ActivityDate", i.date));
            }
        }
        return tables(in, accepted);
    }

    private int invite(int activity, int from, int to, String date, String text) {
        Invite i = new Invite();
        i.id = ++inviteSeq;
        i.activity = activity;
        i.from = from;
        i.to = to;
        i.date = date;
        i.text = text;
        invites.put(i.id, i);
        return i.id;
    }

    private Num newNum(User u, String cc, String number) {
        Num x = new Num();
        x.id = ++numSeq;
        x.user = u.id;
        x.cc = cc;
        x.number = number;
        nums.put(x.id, x);
        return x;
    }

    private static boolean shown(Num x) { return !x.deleted && x.pub && x.status == 1; }

    /** A public number that has just become visible goes to GetRequests' Table2 of everyone who has its owner as a contact. */
    private void announce(Num x, boolean was) {
        if (was || !shown(x)) return;
        for (User w : users.values()) if (w.id != x.user && contactsOf(w).contains(x.user)) w.updates.add(x.id);
    }

    /** Users whose number (current or deleted) this user uploaded, plus approved requests either way, minus those blocked. */
    private Set<Integer> contactsOf(User u) {
        Set<Integer> s = new TreeSet<>();
        for (Num x : nums.values()) if (u.contacts.containsKey(key(x.cc, x.number))) s.add(x.user);
        for (Req r : reqs.values()) {
            if (r.approved && r.by == u.id) s.add(r.to);
            if (r.approved && r.to == u.id) s.add(r.by);
        }
        s.remove(u.id);
        s.removeIf(id -> blocks(u, users.get(id)));
        return s;
    }

    private boolean blocks(User u, User o) {
        for (Num x : nums.values()) if (x.user == o.id && u.blocked.containsKey(key(x.cc, x.number))) return true;
        return false;
    }

    private List<Num> numsOf(User u) {
        List<Num> l = new ArrayList<>();
        for (Num x : nums.values()) if (x.user == u.id && !x.deleted) l.add(x);
        return l;
    }

    private Num primary(User u) {
        List<Num> l = numsOf(u);
        return l.stream().filter(ServiceStandIn::shown).findFirst().orElse(l.isEmpty() ? null : l.get(0));
    }

    private Num number(String key, boolean withDeleted) {
        Num deleted = null;
        for (Num x : nums.values()) {
            if (!key.equals(key(x.cc, x.number))) continue;
            if (!x.deleted) return x;
            deleted = x;
        }
        return withDeleted ? deleted : null;
    }

    private Req lastRequest(int by, int to) {
        Req last = null;
        for (Req r : reqs.values()) if (r.by == by && r.to == to && !r.denied) last = r;
        return last;
    }

    /** A user by user name or by one of their numbers (national, or with country code). */
    private User find(String s) {
        if (s == null) return null;
        for (User u : users.values()) if (s.equalsIgnoreCase(u.username)) return u;
        String d = digits(s);
        if (d.isEmpty()) return null;
        for (Num x : nums.values()) if (!x.deleted && (d.equals(digits(x.number)) || d.equals(key(x.cc, x.number)))) return users.get(x.user);
        return null;
    }

    private User user(Map<String, String> p, String name) {
        String s = v(p, name);
        return s == null ? null : users.get(n(s));
    }

    private static boolean birthdayToday(String dob) {
        String[] f = dob.trim().split("[-/.]");
        if (f.length != 3) return false;
        boolean yearFirst = f[0].length() == 4;
        LocalDate d = LocalDate.now();
        return n(yearFirst ? f[1] : f[0]) == d.getMonthValue() && n(yearFirst ? f[2] : f[1]) == d.getDayOfMonth();
    }

    /** Digits of the country code and number, e.g. "+91","98765 43210" -> "919876543210"; a number given with "+" keeps its own code. */
    private static String key(String cc, String number) {
        return number != null && number.trim().startsWith("+") ? digits(number) : digits(cc) + digits(number);
    }

    private static String digits(String s) { return s == null ? "" : s.replaceAll("\\D", ""); }

    private static int n(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A parameter's text, or null when it is missing, nil or the text "null". */
    private static String v(Map<String, String> p, String name) {
        String s = p.get(name);
        return s == null || s.trim().equals("null") ? null : s.trim();
    }

    private static String t(Map<String, String> p, String name) {
        String s = v(p, name);
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static List<Integer> ids(String json, String name) {
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonElement x = e.isJsonObject() ? e.getAsJsonObject().get(name) : e;
            if (x != null && !x.isJsonNull()) l.add(n(x.getAsString()));
        }
        return l;
    }

    private void names(Map<Integer, String> map, String table, String id, String name) {
        for (JsonElement e : catalog.getAsJsonArray(table)) map.put(e.getAsJsonObject().get(id).getAsInt(), e.getAsJsonObject().get(name).getAsString());
    }

    private static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object x = kv[i + 1];
            if (x == null) o.add(k, JsonNull.INSTANCE);
            else if (x instanceof Number) o.addProperty(k, (Number) x);
            else if (x instanceof Boolean) o.addProperty(k, (Boolean) x);
            else o.addProperty(k, x.toString());
        }
        return o;
    }

    private static JsonArray arr(JsonElement... rows) {
        JsonArray a = new JsonArray();
        for (JsonElement r : rows) a.add(r);
        return a;
    }

    private static String tables(JsonArray... t) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < t.length; i++) o.add(i == 0 ? "Table" : "Table" + i, t[i]);
        return GSON.toJson(o);
    }

    private static String ok(boolean ok) { return tables(arr(row("Result", ok ? "Success" : "Failed"))); }

    private synchronized byte[] file(String path) {
        Matcher m = FILE.matcher(path);
        if (!m.matches()) return null;
        if (m.group(3) != null) {
            int id = Integer.parseInt(m.group(3));
            return activityNames.containsKey(id) ? icons.computeIfAbsent(id, ServiceStandIn::png) : null;
        }
        User u = users.get(Integer.parseInt(m.group(2)));
        return u == null ? null : m.group(1).equals("img") ? u.image : u.cover;
    }

    /** A plain square in one colour per activity. */
    private static byte[] png(int id) {
        BufferedImage b = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) b.setRGB(x, y, COLOURS[id % COLOURS.length]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(b, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static Element method(byte[] xml) throws Exception {
        DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        b.setErrorHandler(null);
        Element env = b.parse(new ByteArrayInputStream(xml)).getDocumentElement();
        for (Element body : children(env))
            if (localName(body).equals("Body") && !children(body).isEmpty()) return children(body).get(0);
        throw new IllegalArgumentException("No method element in soap:Body");
    }

    /** The method element's children by name (case-insensitive); i:null="true" or xsi:nil="true" gives null. */
    private static Map<String, String> params(Element m) {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Element c : children(m)) {
            boolean nil = false;
            NamedNodeMap a = c.getAttributes();
            for (int i = 0; i < a.getLength(); i++) {
                String n = localName(a.item(i));
                nil |= (n.equals("null") || n.equals("nil")) && a.item(i).getNodeValue().trim().equals("true");
            }
            p.put(localName(c), nil ? null : c.getTextContent());
        }
        return p;
    }

    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    /** Parsed without namespaces (so an undeclared prefix does no harm); the name after any prefix. */
    private static String localName(Node n) { return n.getNodeName().substring(n.getNodeName().indexOf(':') + 1); }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }
}
