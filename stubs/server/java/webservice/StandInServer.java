// Stand-in for the alarm web service, for tests and runs of this app (not the real service).
// A small HTTP server on 127.0.0.1 that keeps the accounts and panels of seed.json in memory and
// answers what the app sends: SOAP 1.2 at any path ending in wurequest.asmx, JSON at .../rpc/v1/
// (the app settings and the P2P camera session),
// protobuf below HA_PATH, event pictures at .../media/<ViUID>/<n>.jpg and the unified design's
// files at .../design/<name> (paths other than the SOAP one are matched in any case). Every request
// needs HTTP Basic auth with the user name and password of an account; each account is one panel,
// whose PIN travels in PassCode. It also plays the IP cameras' own snapshot URIs,
// /cameras/<id>/<n>.jpg, for the camera's user and password ("{port}" in a camera parameter of the
// seed becomes the stand-in's port).
//
// Run:   java webservice.StandInServer <port> [seed.json]   (runs until killed)
// Tests: StandInServer s = StandInServer.start(0); s.serviceUrl(); s.raiseAlarm(...); s.stop();
package webservice;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class StandInServer {

    /** The SOAP path; the app's service URL is http://127.0.0.1:<port> followed by this. */
    public static final String SERVICE_PATH = "/elas/wuws/wurequest.asmx";
    /** The home-automation (protobuf) path that the app derives from the service URL. */
    static final String HA_PATH = "/ha/cmd/risco/";
    /** The unified design's files, below the service's folder: the colour map and the action-bar logo. */
    static final String DESIGN_PATH = "design/", DESIGN_COLORS = "colors.js", DESIGN_LOGO = "risco_small_logo.png";
    /** JSON results: the service's TASError codes by their number (ASNoError is 0). */
    static final int AS_NO_ERROR = 0, AS_INVALID_FUNCTION_PARAMETERS = 41, AS_CP_AUTH_REJECTED_REQUEST = 51;
    /** The P2P session's lifetime in seconds, as NewP2PCameraSession reports it. */
    static final int P2P_SESSION_TIMEOUT = 300;
    /** The seed read when none is given: -Dstandin.seed=..., else stubs/server/seed.json. */
    public static final String DEFAULT_SEED = System.getProperty("standin.seed", "stubs/server/seed.json");

    /** A reply: HTTP status, content type and body. */
    record Reply(int status, String type, byte[] body) {
        static Reply of(int status, String type, byte[] body) {
            return new Reply(status, type, body);
        }

        static Reply of(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String body) {
            return of(status, "text/plain; charset=utf-8", body);
        }
    }

    private final Map<String, Panel> panels = new LinkedHashMap<>();   // by user name
    private final Map<String, String> registered = new LinkedHashMap<>();   // self-registrations: panel id -> e-mail
    private final JSONObject options;
    private final HttpServer http;
    private final ExecutorService executor;

    private StandInServer(JSONObject seed, int port) throws IOException, JSONException {
        JSONArray accounts = seed.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            Panel panel = new Panel(accounts.getJSONObject(i));
            panels.put(panel.user, panel);
        }
        options = seed.getJSONObject("options");
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in web service");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        for (Panel panel : panels.values()) {
            panel.servedOn(port());
        }
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the default seed. */
    public static StandInServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_SEED));
    }

    public static StandInServer start(int port, Path seed) throws IOException {
        try {
            return new StandInServer(new JSONObject(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)), port);
        } catch (JSONException e) {
            throw new IOException("Bad seed " + seed + ": " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The URL the app uses as its service URL (custom server setting). */
    public String serviceUrl() {
        return "http://127.0.0.1:" + port() + SERVICE_PATH;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Puts a partition of the account's panel in alarm and logs the alarm (priority 0) with event
     * pictures; returns the record's ViUID.
     */
    public String raiseAlarm(String user, int partitionId, int zoneId) {
        Panel panel = panels.get(user);
        if (panel == null) {
            throw new IllegalArgumentException("no account " + user);
        }
        synchronized (panel) {
            try {
                return panel.raiseAlarm(partitionId, zoneId);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Takes the home-automation gateway of the account's panel offline (false) or back online. */
    public void setGatewayOnline(String user, boolean online) {
        Panel panel = panels.get(user);
        synchronized (panel) {
            panel.ha.online = online;
        }
    }

    /** Opens or closes a zone of the account's panel, as a detector that trips or settles. */
    public void setZoneOpen(String user, int zoneId, boolean open) {
        Panel panel = panels.get(user);
        synchronized (panel) {
            try {
                panel.zone(zoneId).put("status", open ? "On" : "Off");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** An app setting of the account as the app last saved it (what GetUserAppSettings answers). */
    public String appSetting(String user, String key) {
        Panel panel = panels.get(user);
        synchronized (panel) {
            return panel.appSettings.get(key);
        }
    }

    /** The SOAP operations the account's panel has answered, oldest first. */
    public List<String> operations(String user) {
        Panel panel = panels.get(user);
        synchronized (panel) {
            return new ArrayList<>(panel.operations);
        }
    }

    /** The notification sound the account's app last sent (GetCustomerDetailsEx), else null. */
    public String notificationSound(String user) {
        Panel panel = panels.get(user);
        synchronized (panel) {
            return panel.customer.optString("notificationSound", null);
        }
    }

    /** The push tokens (e.g. "gcm:<id>", "jp:<id>") that devices registered for the account's panel. */
    public List<String> pushTokens(String user) {
        Panel panel = panels.get(user);
        synchronized (panel) {
            return new ArrayList<>(panel.pushTokens);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <port> [seed.json]");
            System.exit(2);
        }
        StandInServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println("Alarm web service stand-in: " + server.serviceUrl());
        for (Panel p : server.panels.values()) {
            System.out.println("  account " + p.user + " / " + p.password + ", PIN " + p.pin);
        }
        Thread.currentThread().join();                                  // runs until killed
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (Exception e) {
            reply = Reply.text(500, e.toString());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.status() == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"alarm web service\"");
        }
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
        ex.close();
    }

    private Reply route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), lower = path.toLowerCase(Locale.ROOT);
        byte[] body = ex.getRequestBody().readAllBytes();
        Reply unauthorized = Reply.text(401, "Unauthorized");
        int at;
        if (lower.endsWith("wurequest.asmx") && method.equals("POST")) {
            Element op = Soap.operation(body);
            if (op == null) {
                return Soap.fault("No operation in the SOAP body");
            } else if (op.getLocalName().equals("_protSelfRegUser")) {       // a new user has no login yet
                return Soap.selfRegister(op, panels.values(), registered);
            }
            Panel panel = login(ex);
            if (panel == null) {
                return unauthorized;
            }
            synchronized (panel) {
                panel.operations.add(op.getLocalName());
                return Soap.handle(op, panel, options);
            }
        }
        if (lower.startsWith("/cameras/") && method.equals("GET")) {          // an IP camera's own snapshot URI
            return cameraPicture(ex, path);
        }
        Panel panel = login(ex);
        if (panel == null) {
            return unauthorized;
        } else if ((at = lower.indexOf("/rpc/v1/")) >= 0 && method.equals("POST")) {
            synchronized (panel) {
                return json(panel, lower.substring(at + "/rpc/v1/".length()).replaceAll("/+$", ""), body);
            }
        } else if ((at = lower.indexOf(HA_PATH)) >= 0) {
            synchronized (panel) {
                return panel.ha.handle(method, lower.substring(at + HA_PATH.length()), body);
            }
        } else if (lower.contains("/media/") && lower.endsWith(".jpg") && method.equals("GET")) {
            return picture(path);
        } else if (lower.contains("/" + DESIGN_PATH) && method.equals("GET")) {
            synchronized (panel) {
                return designFile(panel.customer.optJSONObject("unifiedDesign"), lower.substring(lower.lastIndexOf('/') + 1));
            }
        }
        return Reply.text(404, "Not found: " + method + " " + path);
    }

    /** The panel whose user name and password come in the Basic Authorization header, else null. */
    private Panel login(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String userPassword;
        try {
            userPassword = new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = userPassword.indexOf(':');
        Panel panel = colon < 0 ? null : panels.get(userPassword.substring(0, colon));
        return panel != null && panel.password.equals(userPassword.substring(colon + 1)) ? panel : null;
    }

    /**
     * /cameras/<id>/<n>.jpg: the snapshot of the IP camera with that id, for the camera's own user
     * and password (its CameraParameters "user" and "pass") in Basic auth, as the camera asks them.
     */
    private Reply cameraPicture(HttpExchange ex, String path) throws Exception {
        String[] parts = path.split("/");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String userPassword = auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6) ? ""
                : new String(Base64.getMimeDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        for (Panel p : panels.values()) {
            synchronized (p) {
                JSONObject camera = parts.length == 4 && parts[2].matches("\\d+") ? Panel.byId(p.cameras, "id", Integer.parseInt(parts[2])) : null;
                if (camera != null) {
                    JSONObject params = camera.getJSONObject("params");
                    return userPassword.equals(params.optString("user") + ":" + params.optString("pass"))
                            ? picture(path) : Reply.text(401, "Unauthorized");
                }
            }
        }
        return Reply.text(404, "Not found: " + path);
    }

    /**
     * GetUserAppSettings / SetUserAppSettings: {"result":0,"data":[{"Key":..,"Val":"<string>"}]};
     * NewP2PCameraSession {"PassCode","camId"}: the P2P camera's id (seed "p2pUid") and a new
     * session token, which is the camera's login password.
     */
    private static Reply json(Panel panel, String operation, byte[] body) throws JSONException {
        String type = "application/json; charset=utf-8";
        if (operation.equals("newp2pcamerasession")) {
            JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String camId = request.optString("camId");
            JSONObject camera = camId.matches("\\d+") ? Panel.byId(panel.cameras, "id", Integer.parseInt(camId)) : null;
            int result = !panel.pin.equals(request.optString("PassCode")) ? AS_CP_AUTH_REJECTED_REQUEST
                    : camera == null || !camera.has("p2pUid") ? AS_INVALID_FUNCTION_PARAMETERS : AS_NO_ERROR;
            JSONObject reply = new JSONObject().put("result", result);
            if (result == AS_NO_ERROR) {
                reply.put("data", new JSONObject().put("p2pUid", camera.getString("p2pUid"))
                        .put("authenticationToken", UUID.randomUUID().toString()).put("p2pSessionTimeOut", P2P_SESSION_TIMEOUT));
            }
            return Reply.of(200, type, reply.toString());
        } else if (operation.equals("getuserappsettings")) {
            JSONArray data = new JSONArray();
            for (Map.Entry<String, String> e : panel.appSettings.entrySet()) {
                data.put(new JSONObject().put("Key", e.getKey()).put("Val", e.getValue()));
            }
            return Reply.of(200, type, new JSONObject().put("result", AS_NO_ERROR).put("data", data).toString());
        } else if (operation.equals("setuserappsettings")) {
            JSONArray settings = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONArray("appSettings");
            for (int i = 0; i < settings.length(); i++) {
                JSONObject kv = settings.getJSONObject(i);
                panel.appSettings.put(kv.getString("Key"), kv.getString("Val"));
            }
            return Reply.of(200, type, new JSONObject().put("result", AS_NO_ERROR).toString());
        }
        return Reply.text(404, "Not found: " + operation);
    }

    /** .../design/colors.js: the design's colour map; .../design/risco_small_logo.png: its logo, in its colour. */
    private static Reply designFile(JSONObject design, String name) throws IOException, JSONException {
        if (design == null) {
            return Reply.text(404, "No design");
        } else if (name.equals(DESIGN_COLORS)) {
            return Reply.of(200, "application/javascript; charset=utf-8", design.getJSONObject("colors").toString(2));
        } else if (name.equals(DESIGN_LOGO)) {
            BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.decode(design.getString("logo")));
            g.fillRect(0, 0, 96, 48);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Reply.of(200, "image/png", png.toByteArray());
        }
        return Reply.text(404, "Not found: " + name);
    }

    /** .../media/<ViUID>/<n>.jpg: a plain JPEG with the picture's number, coloured by the ViUID. */
    private static Reply picture(String path) throws IOException {
        String[] parts = path.split("/");
        String number = parts[parts.length - 1].replaceAll("(?i)\\.jpg$", ""), viuid = parts[parts.length - 2];
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((viuid.hashCode() & 0xff) / 255f, 0.5f, 0.6f));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 96));
        g.drawString(number, 160 - g.getFontMetrics().stringWidth(number) / 2, 150);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 14));
        g.drawString(viuid, 10, 228);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return Reply.of(200, "image/jpeg", jpeg.toByteArray());
    }
}
