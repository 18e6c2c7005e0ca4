// Stand-in for the alarm web service, for tests and runs of this app (not the real service).
// One account of the stand-in: its user name, password and PIN, and the state of the one alarm
// panel behind it, seeded from seed.json. The state is kept in the seed's own JSON objects; callers
// hold the Panel's lock while they read or change it.
package webservice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Panel {

    // Panel event ids the app knows (rule triggers and the snapshot poll); the rest are our own.
    static final int EV_ALARM = 3, EV_ARM = 13, EV_PART_ARM = 14, EV_GROUP_ARM = 15, EV_DISARM = 16,
            EV_BYPASS = 20, EV_UNBYPASS = 21, EV_OUTPUT = 30, EV_SNAPSHOT = 113, EV_MS_REPORT = 120;

    final String user, password, pin;
    final JSONObject customer;
    final JSONArray partitions, zones, users, outputs, cameras, alerts;
    /** What is armed: the partitions, or for a panel without partitions the whole system as one area. */
    final JSONArray areas;
    final int exitDelay;
    final int maxAlerts;                                                  // notification recipients allowed
    final List<JSONObject> events = new ArrayList<>();                    // newest first
    final Map<String, JSONObject> videoEvents = new HashMap<>();          // ViUID -> picture set
    final Map<String, String> appSettings = new LinkedHashMap<>();
    final List<String> operations = new ArrayList<>();                    // SOAP operations answered
    final Set<String> pushTokens = new LinkedHashSet<>();                 // devices' push registrations
    final HomeAutomation ha;
    private long lastEventTime;
    private int nextLine = 1, nextMsdTag = 5000;

    Panel(JSONObject seed) throws JSONException {
        user = seed.getString("user");
        password = seed.getString("password");
        pin = seed.getString("pin");
        customer = seed.getJSONObject("customer");
        partitions = seed.getJSONArray("partitions");
        zones = seed.getJSONArray("zones");
        users = seed.getJSONArray("users");
        outputs = seed.optJSONArray("outputs") != null ? seed.getJSONArray("outputs") : new JSONArray();
        cameras = seed.optJSONArray("ipCameras") != null ? seed.getJSONArray("ipCameras") : new JSONArray();
        alerts = seed.optJSONArray("alerts") != null ? seed.getJSONArray("alerts") : new JSONArray();
        exitDelay = seed.optInt("exitDelay", 30);
        maxAlerts = seed.optInt("maxAlerts", 10);
        JSONObject ms = customer.getJSONObject("monitoringStation");   // on-demand schedule "HH:mm" -> today
        ms.put("schedStart", today(ms.getString("schedStart"))).put("schedEnd", today(ms.getString("schedEnd")));
        areas = partitions.length() > 0 ? partitions : new JSONArray().put(new JSONObject().put("id", 0));
        for (int i = 0; i < areas.length(); i++) {
            JSONObject p = areas.getJSONObject(i);
            p.put("armed", p.optString("armed", "Disarm")).put("alarm", p.optString("alarm", "NoAlarm"));
            p.put("armedGroups", new JSONArray());
        }
        JSONObject settings = seed.optJSONObject("appSettings");
        if (settings != null) {
            for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                String key = keys.next();
                appSettings.put(key, settings.get(key).toString());      // Val travels as a string
            }
        }
        ha = new HomeAutomation(seed.optJSONObject("homeAutomation"));
        loadEvents(seed);
    }

    private static String today(String hourMinute) {
        Calendar c = Calendar.getInstance();
        String[] hm = hourMinute.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 0);
        return Soap.date(c.getTimeInMillis());
    }

    /** Camera parameters that name the stand-in's own port ("{port}") get the port it listens on. */
    void servedOn(int port) throws JSONException {
        for (int i = 0; i < cameras.length(); i++) {
            JSONObject params = cameras.getJSONObject(i).getJSONObject("params");
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String key : keys) {
                params.put(key, params.getString(key).replace("{port}", String.valueOf(port)));
            }
        }
    }

    // ---- event log ----

    /** Seeded records plus the generated history, oldest first, then numbered and listed newest first. */
    private void loadEvents(JSONObject seed) throws JSONException {
        long now = System.currentTimeMillis();
        List<JSONObject> seeded = new ArrayList<>();
        JSONArray list = seed.optJSONArray("events");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject e = new JSONObject(list.getJSONObject(i).toString());
            e.put("time", now - e.getLong("minutesAgo") * 60000L);
            seeded.add(e);
        }
        JSONObject history = seed.optJSONObject("history");
        if (history != null) {
            JSONArray templates = history.getJSONArray("templates");
            long start = history.getLong("startMinutesAgo"), step = history.getLong("everyMinutes");
            for (int i = 0; i < history.getInt("count"); i++) {
                JSONObject e = new JSONObject(templates.getJSONObject(i % templates.length()).toString());
                e.put("time", now - (start + i * step) * 60000L);
                seeded.add(e);
            }
        }
        seeded.sort((a, b) -> Long.compare(a.optLong("time"), b.optLong("time")));
        for (JSONObject e : seeded) {
            e.put("partitions", e.optString("partitions", allPartitions()));
            add(e, e.getLong("time"));
            if (e.has("camera")) {
                attachPictures(e, zoneCameraId(e.getInt("camera")), 3);
            }
            if (e.optBoolean("msd")) {
                attachMsd(e);
            }
        }
    }

    private void add(JSONObject e, long time) throws JSONException {
        time = Math.max(time - time % 1000, lastEventTime + 1000);  // whole seconds, newer than the last
        lastEventTime = time;
        e.put("time", time).put("line", nextLine++);
        events.add(0, e);
    }

    /** Adds a new record (now) and returns it, so the caller can add source, partitions, ViUID. */
    JSONObject log(int eventId, int priority, String name, String text) throws JSONException {
        JSONObject e = new JSONObject().put("eventId", eventId).put("priority", priority)
                .put("name", name).put("text", text).put("source", user).put("partitions", allPartitions());
        add(e, System.currentTimeMillis());
        return e;
    }

    /** Gives the record a ViUID whose video event holds `count` pictures of one camera. */
    String attachPictures(JSONObject event, int cameraId, int count) throws JSONException {
        String viuid = "VI-" + user + "-" + event.getInt("line");
        videoEvents.put(viuid, new JSONObject().put("camera", cameraId).put("images", count)
                .put("time", event.getLong("time")).put("text", event.getString("text"))
                .put("partitions", event.optString("partitions", allPartitions())));
        event.put("viuid", viuid);
        return viuid;
    }

    /** Monitoring-station dispatch on demand: a tag and an expiry time (UTC), 24 hours from now. */
    private void attachMsd(JSONObject event) throws JSONException {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.add(Calendar.HOUR_OF_DAY, 24);
        Calendar local = Calendar.getInstance();                  // the UTC wall time, written as local text
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
                utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));
        event.put("msdTag", nextMsdTag++).put("msdTtl", local.getTimeInMillis());
    }

    // ---- security state ----

    JSONObject partition(int id) throws JSONException {
        return byId(partitions, "id", id);
    }

    JSONObject zone(int id) throws JSONException {
        return byId(zones, "id", id);
    }

    JSONObject output(int id) throws JSONException {
        return byId(outputs, "id", id);
    }

    static JSONObject byId(JSONArray list, String key, int id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt(key) == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    String allPartitions() throws JSONException {
        StringBuilder csv = new StringBuilder();
        for (int i = 0; i < partitions.length(); i++) {
            csv.append(i == 0 ? "" : ",").append(partitions.getJSONObject(i).getInt("id"));
        }
        return csv.toString();
    }

    static boolean inPartition(String csv, int partitionId) {
        for (String p : csv.split(",")) {
            if (p.trim().equals(String.valueOf(partitionId))) {
                return true;
            }
        }
        return false;
    }

    /** Off (closed), On (open) or Bypass. */
    static String zoneStatus(JSONObject zone) throws JSONException {
        return zone.optBoolean("bypassed") ? "Bypass" : zone.getString("status");
    }

    /** No zone of the partition is open; for a panel without partitions, no zone at all. */
    boolean partitionReady(JSONObject partition) throws JSONException {
        for (int i = 0; i < zones.length(); i++) {
            JSONObject z = zones.getJSONObject(i);
            if (zoneStatus(z).equals("On") && !z.getString("type").equals("NotUsed")
                    && (partitions.length() == 0 || inPartition(z.getString("partitions"), partition.getInt("id")))) {
                return false;
            }
        }
        return true;
    }

    boolean systemReady() throws JSONException {
        for (int i = 0; i < areas.length(); i++) {
            if (!partitionReady(areas.getJSONObject(i))) {
                return false;
            }
        }
        return true;
    }

    boolean inAlarm() throws JSONException {
        for (int i = 0; i < areas.length(); i++) {
            if (!areas.getJSONObject(i).optString("alarm", "NoAlarm").equals("NoAlarm")) {
                return true;
            }
        }
        return false;
    }

    /**
     * TSysStatus text: FullArm when every partition is away-armed, PrmArm when the armed ones are
     * perimeter-armed, PartArm when some are armed.
     */
    String sysStatus() throws JSONException {
        int away = 0, armed = 0, perimeter = 0;
        for (int i = 0; i < areas.length(); i++) {
            String state = areas.getJSONObject(i).getString("armed");
            away += state.equals("AwayArm") ? 1 : 0;
            armed += state.equals("Disarm") ? 0 : 1;
            perimeter += areas.getJSONObject(i).optBoolean("perimeter") ? 1 : 0;
        }
        return away == areas.length() ? "FullArm" : armed > 0 ? (perimeter == armed ? "PrmArm" : "PartArm") : "Disarmed";
    }

    /** Seconds left of the partition's exit delay. */
    static int exitDelayLeft(JSONObject partition) {
        long left = partition.optLong("exitUntil") - System.currentTimeMillis();
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    /** Sets one partition to AwayArm, PartialArm or Disarm; disarming also ends its alarm and group arming. */
    void setArmed(JSONObject partition, String state) throws JSONException {
        partition.put("armed", state).put("perimeter", false);
        partition.put("exitUntil", state.equals("Disarm") ? 0 : System.currentTimeMillis() + exitDelay * 1000L);
        if (state.equals("Disarm")) {
            partition.put("alarm", "NoAlarm");
            partition.put("armedGroups", new JSONArray());
        }
    }

    /** CPArm: FullArm, PartArm or Disarmed for the whole system; false for other codes. */
    boolean arm(String sysStatus) throws JSONException {
        String state;
        int eventId;
        switch (sysStatus) {
            case "FullArm": case "PrmFullArm": state = "AwayArm"; eventId = EV_ARM; break;
            case "PartArm": case "PrmPartArm": case "PrmArm": state = "PartialArm"; eventId = EV_PART_ARM; break;
            case "Disarmed": state = "Disarm"; eventId = EV_DISARM; break;
            default: return false;
        }
        for (int i = 0; i < areas.length(); i++) {
            setArmed(areas.getJSONObject(i), state);
            areas.getJSONObject(i).put("perimeter", sysStatus.equals("PrmArm"));
        }
        log(eventId, 2, armEventName(state), armEventName(state) + " by " + customer.getString("firstName"))
                .put("group", 4).put("groupName", "OpenClose");
        return true;
    }

    /**
     * CPPartArm for one partition: an arm state (NotSet keeps it) and, optionally, groups to arm.
     * On a perimeter-type panel NotSet without groups arms the partition's perimeter. A disarm of a
     * disarmed partition in alarm ends the alarm.
     */
    void armPartition(JSONObject partition, String state, List<Integer> groupsToArm) throws JSONException {
        String name = partition.getString("name");
        if (state.equals("NotSet") && groupsToArm.isEmpty() && perimeterType()) {
            setArmed(partition, "PartialArm");
            partition.put("perimeter", true);
            log(EV_PART_ARM, 2, "Perimeter armed", name + ": perimeter armed")
                    .put("group", 4).put("groupName", "OpenClose").put("partitions", "" + partition.getInt("id"));
        } else if (!state.equals("NotSet") && (!state.equals(partition.getString("armed"))
                || state.equals("Disarm") && !partition.getString("alarm").equals("NoAlarm"))) {
            setArmed(partition, state);
            int eventId = state.equals("AwayArm") ? EV_ARM : state.equals("PartialArm") ? EV_PART_ARM : EV_DISARM;
            log(eventId, 2, armEventName(state), name + ": " + armEventName(state).toLowerCase())
                    .put("group", 4).put("groupName", "OpenClose").put("partitions", "" + partition.getInt("id"));
        }
        for (int group : groupsToArm) {
            partition.getJSONArray("armedGroups").put(group);
            if (partition.getString("armed").equals("Disarm")) {
                partition.put("armed", "PartialArm");
                partition.put("exitUntil", System.currentTimeMillis() + exitDelay * 1000L);
            }
            log(EV_GROUP_ARM, 2, "Group armed", name + ": group " + (char) ('A' + group) + " armed")
                    .put("group", 4).put("groupName", "OpenClose").put("partitions", "" + partition.getInt("id"));
        }
    }

    /** CPType bits 24-27 of 1 or 2: a panel type that offers perimeter arm. */
    private boolean perimeterType() throws JSONException {
        int type = (customer.getInt("cpType") >> 24) & 15;
        return type == 1 || type == 2;
    }

    private static String armEventName(String state) {
        return state.equals("AwayArm") ? "Armed" : state.equals("PartialArm") ? "Partially armed" : "Disarmed";
    }

    /** GroupState text of group `id` (0 = A) in a partition. */
    String groupState(JSONObject partition, int id) throws JSONException {
        JSONArray armed = partition.getJSONArray("armedGroups");
        for (int i = 0; i < armed.length(); i++) {
            if (armed.getInt(i) == id) {
                return "Arm";
            }
        }
        return partitionReady(partition) ? "Ready" : "NotReady";
    }

    void bypass(JSONObject zone, boolean on) throws JSONException {
        zone.put("bypassed", on);
        log(on ? EV_BYPASS : EV_UNBYPASS, 2, on ? "Zone bypassed" : "Zone unbypassed", zone.getString("name"))
                .put("sourceType", 1).put("sourceId", zone.getInt("id")).put("source", zone.getString("name"))
                .put("partitions", zone.getString("partitions"));
    }

    /** A utility output: a momentary one pulses and stays off; the others keep the new state. */
    void switchOutput(JSONObject output, boolean on) throws JSONException {
        boolean momentary = output.getString("type").equals("PGMMomentary");
        output.put("on", on && !momentary);
        String what = momentary ? "activated" : output.getString("type").equals("DoorLock")
                ? (on ? "locked" : "unlocked") : (on ? "on" : "off");
        log(EV_OUTPUT, 2, "Output", output.getString("name") + " " + what)
                .put("sourceType", 2).put("sourceId", output.getInt("id")).put("source", output.getString("name"));
    }

    /** TriggerZoneCamera: a snapshot record (event 113) with one picture of that zone's camera. */
    String snapshot(JSONObject zone) throws JSONException {
        JSONObject e = log(EV_SNAPSHOT, 2, "Snapshot", "Picture taken: " + zone.getString("name"))
                .put("sourceType", 1).put("sourceId", zone.getInt("id")).put("source", zone.getString("name"))
                .put("partitions", zone.getString("partitions"));
        return attachPictures(e, zoneCameraId(zone.getInt("id")), 1);
    }

    /**
     * Puts a partition in audible alarm and adds the alarm record (priority 0) with pictures: of the
     * zone's own camera, else of the panel's first camera zone.
     */
    String raiseAlarm(int partitionId, int zoneId) throws JSONException {
        JSONObject partition = partition(partitionId);
        if (partition == null) {
            throw new IllegalArgumentException("no partition " + partitionId + " for " + user);
        }
        partition.put("alarm", "AudibleAlarm");
        JSONObject zone = zone(zoneId);
        String source = zone != null ? zone.getString("name") : partition.getString("name");
        JSONObject e = log(EV_ALARM, 0, "Burglary alarm", "Burglary alarm: " + source)
                .put("group", 2).put("groupName", "Burglary").put("sourceType", 1).put("sourceId", zoneId)
                .put("source", source).put("partitions", "" + partitionId);
        attachMsd(e);
        JSONObject camera = zone != null && zone.has("pirCam") ? zone : firstCameraZone();
        return attachPictures(e, camera != null ? zoneCameraId(camera.getInt("id")) : 0, 3);
    }

    private JSONObject firstCameraZone() throws JSONException {
        for (int i = 0; i < zones.length(); i++) {
            if (zones.getJSONObject(i).has("pirCam")) {
                return zones.getJSONObject(i);
            }
        }
        return null;
    }

    /** The camera id of a zone camera in event pictures: the app takes 1 off ids below 1000. */
    static int zoneCameraId(int zoneId) {
        return zoneId + 1;
    }

    JSONObject eventWithMsd(long tag) throws JSONException {
        for (JSONObject e : events) {
            if (e.has("msdTag") && e.getLong("msdTag") == tag) {
                return e;
            }
        }
        return null;
    }
}
