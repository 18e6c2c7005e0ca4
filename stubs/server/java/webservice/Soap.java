// Stand-in for the alarm web service, for tests and runs of this app (not the real service).
// The SOAP 1.2 part: reads the request envelope, runs the operation named by the first Body child
// on the caller's panel, and writes the reply as the app's client classes read it: the response
// element in the namespace its class registers, children named as the class's properties, arrays
// as a wrapper element with items named by the item descriptor, enum texts as the marshal enums
// spell them, dates as yyyy-MM-dd'T'HH:mm:ss (local time).
package webservice;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Soap {

    static final String E = "http://elecline.com/ELAS", S = "http://alarmserver.example/ELAS",
            V = "http://alarmservice.example/ELAS", ENVELOPE = "http://www.w3.org/2003/05/soap-envelope";
    static final String CONTENT_TYPE = "application/soap+xml; charset=utf-8";

    /** Namespaces of the reply elements that are not in E (see each response class's register()). */
    private static final Map<String, String> REPLY_NS = Map.of("GetIPCameras", S, "GetVideoEventByUID", S,
            "__GetELAllowedOptions", V, "_protSelfRegUser", V);

    private Soap() {
    }

    // ---- request ----

    /** The operation element: the first child of the envelope's Body. */
    static Element operation(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element soapBody = child(envelope, "Body");
        return soapBody == null ? null : firstElement(soapBody);
    }

    private static Element firstElement(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static Element child(Element e, String name) {
        List<Element> all = children(e, name);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Child elements by local name; with name null, all child elements (the items of an array). */
    static List<Element> children(Element e, String name) {
        List<Element> list = new ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name == null || name.equals(((Element) n).getLocalName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** Text of a child element; null when missing or nil. */
    static String text(Element e, String name) {
        Element c = child(e, name);
        if (c == null || "true".equals(c.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "nil"))) {
            return null;
        }
        return c.getTextContent().trim();
    }

    static int number(Element e, String name, int fallback) {
        String t = text(e, name);
        return t == null || t.isEmpty() ? fallback : Integer.parseInt(t);
    }

    // ---- operations ----

    /** Runs one operation on the caller's panel (the caller holds its lock). */
    static StandInServer.Reply handle(Element op, Panel p, JSONObject options) throws JSONException {
        String name = op.getLocalName();
        Xml x = new Xml();
        if (child(op, "PassCode") != null && !p.pin.equals(text(op, "PassCode"))) {
            return reply(name, x.el(name + "Result", "ASCPAuthRejectedRequest"));   // wrong panel code
        }
        String result = "ASNoError";
        switch (name) {
            case "GetCPState":
                x.el(name + "Result", result);
                status(x, p);
                return reply(name, x);
            case "GetCPOfflineStateAndLogEx":
                x.el(name + "Result", result).open("OfflineData").open("OfflineStatus");
                extendedStatus(x, p);
                x.close("OfflineStatus").open("OfflineLog");
                for (JSONObject e : p.events) {
                    record(x, e);
                }
                String now = date(System.currentTimeMillis());
                x.close("OfflineLog").el("CPLastConnected", now).el("LogLastUpdated", now).close("OfflineData");
                return reply(name, x);
            case "GetCustomerDetailsEx":                                   // also the NotificationSound form
                if (text(op, "NotificationSound") != null) {
                    p.customer.put("notificationSound", text(op, "NotificationSound"));
                }
                String token = text(op, "appleDevToken");                  // the device's push token
                if (token != null && !token.isEmpty()) {
                    p.pushTokens.add(token);
                }
                x.el(name + "Result", result);
                details(x, p);
                return reply(name, x);
            case "GetCPEventLogExWithPaging":
                eventLog(x, p, op);
                return reply(name, x);
            case "GetAlerts":
                x.el(name + "Result", result).open("alerts");
                for (int i = 0; i < p.alerts.length(); i++) {
                    alert(x, p.alerts.getJSONObject(i));
                }
                return reply(name, x.close("alerts"));
            case "__GetELAllowedOptions":
                return reply(name, allowedOptions(x, options));
            case "GetIPCameras":
                x.el(name + "Result", result);
                cameras(x, "Cameras", p);
                return reply(name, x);
            case "CPArm":
                result = p.arm(String.valueOf(text(op, "NewSystemStatus"))) ? result : "ASOperationNotSupported";
                break;
            case "CPPartArm":
                result = partArm(p, op);
                break;
            case "CPSetZoneBypassStatus":
                for (Element z : children(child(op, "Zones"), null)) {
                    JSONObject zone = p.zone(number(z, "ID", -1));
                    String status = String.valueOf(text(z, "Status"));
                    if (zone == null || !(status.equals("Bypass") || status.equals("UnBypass"))) {
                        result = "ASInvalidFunctionParameters";
                    } else {
                        p.bypass(zone, status.equals("Bypass"));
                    }
                }
                break;
            case "CPSetHADeviceStatus":
                for (Element d : children(child(op, "Devices"), null)) {
                    JSONObject output = p.output(number(d, "ID", -1));
                    if (output == null) {
                        result = "ASInvalidFunctionParameters";
                    } else {
                        p.switchOutput(output, "True".equals(text(d, "LastCmd")));
                    }
                }
                break;
            case "TriggerZoneCamera":
                JSONObject zone = p.zone(number(op, "zoneId", -1));
                if (zone == null || !zone.has("pirCam")) {
                    result = "ASInvalidFunctionParameters";
                } else {
                    p.snapshot(zone);
                }
                break;
            case "MSDHandle":
                String tag = text(op, "msdTag");
                JSONObject event = tag == null ? null : p.eventWithMsd(Long.parseLong(tag));
                if (event == null) {
                    return reply(name, x.el(name + "Result", "ASMSDEventExpired"));
                }
                event.remove("msdTag");
                event.remove("msdTtl");
                p.log(Panel.EV_MS_REPORT, 2, "Reported", "Event reported to the monitoring station: " + event.getString("text"));
                return reply(name, x.el(name + "Result", result));
            case "MSDSetup":
                Element settings = child(op, "msdSettings");
                JSONObject ms = p.customer.getJSONObject("monitoringStation");
                for (String[] field : new String[][] {{"Mode", "mode"}, {"SchedStart", "schedStart"}, {"SchedEnd", "schedEnd"}}) {
                    if (text(settings, field[0]) != null) {
                        ms.put(field[1], text(settings, field[0]));
                    }
                }
                return reply(name, x.el(name + "Result", result));
            case "LogoutEx":
                p.pushTokens.remove(text(op, "appleDevToken"));
                return reply(name, x.el(name + "Result", result));
            case "AddNewAlert":
                if (p.alerts.length() >= p.maxAlerts) {                     // the account's limit of recipients
                    return reply(name, x.el(name + "Result", "ASEntityMaxCountReached"));
                }
                int id = 1;
                for (int i = 0; i < p.alerts.length(); i++) {
                    id = Math.max(id, p.alerts.getJSONObject(i).getInt("id") + 1);
                }
                p.alerts.put(readAlert(child(op, "alert")).put("id", id));
                return reply(name, x.el(name + "Result", result).el("alertId", id));
            case "UpdateAlert":
            case "DeleteAlert":
                int alertId = name.equals("DeleteAlert") ? number(op, "alertId", -1) : number(child(op, "alert"), "Id", -1);
                result = "ASNoRecordFound";
                for (int i = 0; i < p.alerts.length(); i++) {
                    if (p.alerts.getJSONObject(i).getInt("id") == alertId) {
                        if (name.equals("DeleteAlert")) {
                            p.alerts.remove(i);
                        } else {
                            p.alerts.put(i, readAlert(child(op, "alert")).put("id", alertId));
                        }
                        result = "ASNoError";
                        break;
                    }
                }
                return reply(name, x.el(name + "Result", result));
            case "GetVideoEventByUID":
                String uid = text(op, "UID");
                JSONObject video = uid == null ? null : p.videoEvents.get(uid);
                x.el(name + "Result", video == null ? "ASNoRecordFound" : result);
                if (video != null) {
                    videoEvent(x, uid, video);
                }
                return reply(name, x);
            case "NGGetRuleTriggers":
                x.el(name + "Result", result).open("entries");
                for (Element ruleId : children(child(op, "currentNGRuleIDs"), null)) {
                    int rule = Integer.parseInt(ruleId.getTextContent().trim());
                    JSONObject trigger = p.ha.triggers.get(rule);
                    if (trigger != null) {
                        x.open("NGRuleTriggerEntry").el("type", trigger.getInt("type"));
                        ints(x, "cpEventIds", trigger.optJSONArray("events"));
                        ints(x, "partitions", trigger.optJSONArray("partitions"));
                        x.el("ruleId", rule).close("NGRuleTriggerEntry");
                    }
                }
                return reply(name, x.close("entries"));
            case "NGSetRuleTrigger":
                Element entry = child(op, "entry");
                int rule = number(entry, "ruleId", -1);
                JSONObject old = p.ha.triggers.get(rule);
                JSONArray partitions = readInts(child(entry, "partitions"));
                p.ha.triggers.put(rule, new JSONObject().put("type", number(entry, "type", 0))
                        .put("events", readInts(child(entry, "cpEventIds")))
                        .put("partitions", partitions.length() == 0 && old != null ? old.getJSONArray("partitions") : partitions));
                return reply(name, x.el(name + "Result", result));
            default:
                return fault("Unknown operation " + name);
        }
        // the control operations: result plus the new panel state
        x.el(name + "Result", result);
        status(x, p);
        return reply(name, x);
    }

    private static String partArm(Panel p, Element op) throws JSONException {
        for (Element e : children(child(op, "Partitions"), null)) {
            JSONObject partition = p.partition(number(e, "ID", -1));
            String state = String.valueOf(text(e, "ArmedState"));
            if (partition == null || !List.of("NotSet", "Disarm", "PartialArm", "AwayArm").contains(state)) {
                return "ASInvalidFunctionParameters";
            }
            List<Integer> groups = new ArrayList<>();
            for (Element g : children(child(e, "Groups"), null)) {
                if ("Arm".equals(text(g, "State"))) {
                    groups.add(number(g, "ID", 0));
                }
            }
            p.armPartition(partition, state, groups);
        }
        return "ASNoError";
    }

    private static void eventLog(Xml x, Panel p, Element op) throws JSONException {
        long newerThan = parseDate(text(op, "dtNewerThan"));
        List<JSONObject> newer = new ArrayList<>();
        for (JSONObject e : p.events) {                                   // newest first
            if (e.getLong("time") / 1000 > newerThan / 1000) {
                newer.add(e);
            }
        }
        int from = Math.min(Math.max(number(op, "offset", 0), 0), newer.size());
        int to = Math.min(from + Math.max(number(op, "count", 100), 0), newer.size());
        x.el("GetCPEventLogExWithPagingResult", "ASNoError").open("Records");
        for (JSONObject e : newer.subList(from, to)) {
            record(x, e);
        }
        x.close("Records").el("totalCount", newer.size());
    }

    private static JSONObject readAlert(Element a) throws JSONException {
        JSONArray email = new JSONArray(), sms = new JSONArray();
        for (Element g : children(child(a, "ActiveGroupsPerEmail"), null)) {
            email.put(g.getTextContent().trim());
        }
        for (Element g : children(child(a, "ActiveGroupsPerSMS"), null)) {
            sms.put(g.getTextContent().trim());
        }
        return new JSONObject().put("panelUserId", number(a, "PanelUserId", 0)).put("contact", orEmpty(text(a, "Contact")))
                .put("email", orEmpty(text(a, "Email"))).put("phone", orEmpty(text(a, "Phone")))
                .put("emailGroups", email).put("smsGroups", sms).put("lang", orEmpty(text(a, "LangId")))
                .put("partitions", orEmpty(text(a, "PartAssociationCSV")));
    }

    private static JSONArray readInts(Element array) {
        JSONArray list = new JSONArray();
        for (Element i : children(array, null)) {
            list.put(Integer.parseInt(i.getTextContent().trim()));
        }
        return list;
    }

    /**
     * _protSelfRegUser (no login yet): result 0 ok, 1 unknown panel id, 4 panel already registered,
     * 5 e-mail in use. A registration that succeeds is kept in registered (panel id -> e-mail).
     */
    static StandInServer.Reply selfRegister(Element op, Iterable<Panel> panels, Map<String, String> registered)
            throws JSONException {
        Element info = child(op, "info");
        String email = orEmpty(text(info, "email")), panelId = orEmpty(text(info, "PID"));
        int result = panelId.isEmpty() ? 1 : 0;
        for (Panel p : panels) {
            synchronized (p) {
                if (p.customer.getString("loginId").equalsIgnoreCase(panelId)) {
                    result = 4;
                } else if (result == 0 && p.customer.getString("email").equalsIgnoreCase(email)) {
                    result = 5;
                }
            }
        }
        synchronized (registered) {
            if (registered.containsKey(panelId)) {
                result = 4;
            } else if (result == 0 && registered.containsValue(email.toLowerCase(Locale.ROOT))) {
                result = 5;
            } else if (result == 0) {
                registered.put(panelId, email.toLowerCase(Locale.ROOT));
            }
        }
        return reply("_protSelfRegUser", new Xml().el("_protSelfRegUserResult", "ASNoError").el("result", result));
    }

    // ---- replies ----

    static StandInServer.Reply reply(String operation, Xml content) {
        String ns = REPLY_NS.getOrDefault(operation, E);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENVELOPE + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + operation + "Response xmlns=\"" + ns + "\">" + content + "</" + operation + "Response>"
                + "</soap:Body></soap:Envelope>";
        return StandInServer.Reply.of(200, CONTENT_TYPE, xml);
    }

    static StandInServer.Reply fault(String reason) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENVELOPE + "\"><soap:Body>"
                + "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code><soap:Reason>"
                + "<soap:Text xml:lang=\"en\">" + Xml.escape(reason) + "</soap:Text></soap:Reason></soap:Fault>"
                + "</soap:Body></soap:Envelope>";
        return StandInServer.Reply.of(500, CONTENT_TYPE, xml);
    }

    /** Rep = ExtendedCPStatus. */
    private static void status(Xml x, Panel p) throws JSONException {
        x.open("Rep");
        extendedStatus(x, p);
        x.close("Rep");
    }

    private static void extendedStatus(Xml x, Panel p) throws JSONException {
        boolean alarm = p.inAlarm(), trouble = false;
        x.open("ECReply");
        for (int i = 0; i < p.zones.length(); i++) {
            JSONObject z = p.zones.getJSONObject(i);
            trouble |= z.optBoolean("trouble");
            x.open("Zones").el("PartAssociationCSV", z.getString("partitions")).el("ID", z.getInt("id"))
                    .el("Name", z.getString("name")).el("ZoneType", z.getString("type")).el("Status", Panel.zoneStatus(z))
                    .el("Trouble", z.optBoolean("trouble")).el("Part", partAssoc(z.getString("partitions")))
                    .el("RegDevSN", z.optString("serial", ""));
            if (z.has("pirCam")) {
                x.open("PirCam").el("Compression", 1).el("Resolution", 1).el("Color", true).el("DisableFlash", false)
                        .el("TotalPictures", 3).el("DiffPictures", 1).el("SnapshotDelay", 0).close("PirCam");
            }
            x.close("Zones");
        }
        for (int i = 0; i < p.users.length(); i++) {
            JSONObject u = p.users.getJSONObject(i);
            x.open("Users").el("PartAssociationCSV", u.getString("partitions")).el("ID", u.getInt("id"))
                    .el("Name", u.getString("name")).el("UserType", u.getString("type")).el("PassCode", "")
                    .el("Part", partAssoc(u.getString("partitions"))).close("Users");
        }
        x.el("SysStat", p.sysStatus()).el("SystemReady", p.systemReady()).el("Trouble", trouble)
                .el("BellStat", alarm ? 1 : 0).el("AlmPend", alarm).el("BatLow", false).el("AcLost", false)
                .el("HAEnabled", p.outputs.length() > 0).el("ChimeStatus", false).el("LogCleared", false).el("BellOn", alarm);
        for (int i = 0; i < p.outputs.length(); i++) {
            JSONObject o = p.outputs.getJSONObject(i);
            x.open("HADevices").el("ID", o.getInt("id")).el("Name", o.getString("name"))
                    .el("LastCmd", o.optBoolean("on") ? "True" : "False").open("Scheduling")
                    .el("HourFrom", 0).el("MinuteFrom", 0).el("HourTo", 0).el("MinuteTo", 0);
            for (String day : new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}) {
                x.el(day, false);
            }
            x.close("Scheduling").el("DeviceType", o.getString("type")).close("HADevices");
        }
        x.open("DevCollection").el("DevType", 21).open("DevList");              // 21 = partition names
        for (int i = 0; i < p.partitions.length(); i++) {
            JSONObject part = p.partitions.getJSONObject(i);
            x.open("TCPDevice").el("Num", part.getInt("id")).el("Desc", part.getString("name")).el("Extra", "").close("TCPDevice");
        }
        int exitDelay = 0;
        for (int i = 0; i < p.areas.length(); i++) {
            exitDelay = Math.max(exitDelay, Panel.exitDelayLeft(p.areas.getJSONObject(i)));
        }
        x.close("DevList").close("DevCollection").el("ExitDelayTO", exitDelay);
        for (int i = 0; i < p.partitions.length(); i++) {
            JSONObject part = p.partitions.getJSONObject(i);
            x.open("Partitions").el("ID", part.getInt("id")).el("ArmedState", part.getString("armed"))
                    .el("ReadyState", p.partitionReady(part) ? "AwayReady" : "NotReady")
                    .el("AlarmState", part.getString("alarm"));
            JSONArray groups = part.optJSONArray("groups");
            if (groups != null) {
                x.open("Groups");
                for (int g = 0; g < groups.length(); g++) {
                    x.open("GroupStsOrCtrl").el("ID", groups.getInt(g)).el("State", p.groupState(part, groups.getInt(g)))
                            .close("GroupStsOrCtrl");
                }
                x.close("Groups");
            }
            x.el("ExitDelayTO", Panel.exitDelayLeft(part)).close("Partitions");
        }
        x.el("ArmNotAllowed", false).el("DisarmNotAllowed", false).close("ECReply");
        JSONObject first = p.partitions.optJSONObject(0), second = p.partitions.optJSONObject(1);
        x.el("CPTime", date(System.currentTimeMillis())).el("partReadySupported", true).el("partFullReady", p.systemReady())
                .el("part1Ready", first == null || p.partitionReady(first))
                .el("part2Ready", second == null || p.partitionReady(second));
    }

    /** PartAssoc text for a partition list: P1, P2, P1_P2 or No. */
    private static String partAssoc(String csv) {
        boolean one = Panel.inPartition(csv, 1), two = Panel.inPartition(csv, 2);
        return one && two ? "P1_P2" : one ? "P1" : two ? "P2" : "No";
    }

    private static void record(Xml x, JSONObject e) throws JSONException {
        x.open("TCPLogRecord").el("LineNumber", e.getInt("line")).el("LogTime", date(e.getLong("time")))
                .el("EventText", e.getString("text")).el("EventName", e.getString("name"))
                .el("EventDescriptorHint", e.optString("hint", "")).el("SourceType", e.optInt("sourceType"))
                .el("SourceName", e.optString("source", "")).el("Group", e.optInt("group"))
                .el("GroupName", e.optString("groupName", "")).el("SourceID", e.optInt("sourceId"))
                .el("ReportStatus", 0).el("Priority", e.getInt("priority")).el("ViUID", e.optString("viuid", null))
                .el("PartAssociationCSV", e.optString("partitions", "")).el("EventId", e.getInt("eventId"));
        if (e.has("msdTag")) {
            x.open("MSD").el("MSDTag", e.getLong("msdTag")).el("MSDTTL", date(e.getLong("msdTtl"))).close("MSD");
        }
        x.close("TCPLogRecord");
    }

    private static void details(Xml x, Panel p) throws JSONException {
        JSONObject c = p.customer, ms = c.getJSONObject("monitoringStation");
        x.open("details").el("CPLoginID", c.getString("loginId")).el("FirstName", c.getString("firstName"))
                .el("MiddleName", c.optString("middleName", "")).el("LastName", c.getString("lastName"))
                .el("Email", c.getString("email")).el("CellPhone", c.getString("cellPhone"))
                .el("UTCOffset", c.getDouble("utcOffset")).empty("Forwards").empty("EventGroupsInfo");
        cameras(x, "Cameras", p);
        x.el("CPType", c.getInt("cpType")).el("CPDescEncoding", "").el("bMLDescConvNeeded", false).el("UserFlags", 0)
                .el("LocatorURL", "").el("LocatorAdvURL", "").el("LocatorUnavMsg", "").el("ExtraFlags", 0)
                .el("TZKey", c.optInt("tzKey")).el("ApiVersion", c.getString("apiVersion"))
                .open("AssignedMS").open("MS").el("Id", ms.getInt("id")).el("Name", ms.getString("name"))
                .el("Account", ms.getString("account")).el("VUPointEnabled", false)
                .open("OnDemand").el("Mode", ms.getString("mode")).el("SchedStart", ms.getString("schedStart"))
                .el("SchedEnd", ms.getString("schedEnd")).close("OnDemand").close("MS").close("AssignedMS")
                .empty("ProfileFeatures").el("ZWaveHAPresent", c.getBoolean("zwave"));
        unifiedDesign(x, c.optJSONObject("unifiedDesign"));
        x.empty("Features").close("details");
    }

    /** The design files of the account (colour map and logo), served below the service's folder. */
    private static void unifiedDesign(Xml x, JSONObject design) throws JSONException {
        x.open("UnifiedDesign");
        if (design != null) {
            x.open("DesignFile").el("Name", StandInServer.DESIGN_COLORS).el("LastModified", design.getString("updated"))
                    .el("RelativeUrl", StandInServer.DESIGN_PATH + StandInServer.DESIGN_COLORS).el("Type", "Generic")
                    .close("DesignFile");
            x.open("DesignFile").el("Name", StandInServer.DESIGN_LOGO).el("LastModified", design.getString("updated"))
                    .el("RelativeUrl", StandInServer.DESIGN_PATH + StandInServer.DESIGN_LOGO).el("Type", "NavBarLogo")
                    .close("DesignFile");
        }
        x.close("UnifiedDesign");
    }

    private static void cameras(Xml x, String wrapper, Panel p) throws JSONException {
        x.open(wrapper);
        for (int i = 0; i < p.cameras.length(); i++) {
            JSONObject c = p.cameras.getJSONObject(i), params = c.getJSONObject("params");
            x.open("TCPCamera").el("ID", c.getInt("id")).el("Name", c.getString("name")).el("Text", c.optString("text", ""))
                    .el("Type", c.getInt("type")).open("CameraParameters");
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                x.open("KVPair").el("key", key).el("val", params.getString(key)).close("KVPair");
            }
            x.close("CameraParameters").el("PartAssociationCSV", c.getString("partitions"))
                    .el("PhotoID", c.optInt("photoId")).close("TCPCamera");
        }
        x.close(wrapper);
    }

    private static void alert(Xml x, JSONObject a) throws JSONException {
        x.open("Alert").el("PanelUserId", a.getInt("panelUserId")).el("Id", a.getInt("id"))
                .el("Contact", a.getString("contact")).el("Email", a.getString("email")).el("Phone", a.getString("phone"));
        for (String list : new String[] {"emailGroups", "smsGroups"}) {
            x.open(list.equals("emailGroups") ? "ActiveGroupsPerEmail" : "ActiveGroupsPerSMS");
            JSONArray groups = a.getJSONArray(list);
            for (int i = 0; i < groups.length(); i++) {
                x.el("AlertGroup", groups.getString(i));
            }
            x.close(list.equals("emailGroups") ? "ActiveGroupsPerEmail" : "ActiveGroupsPerSMS");
        }
        x.el("LangId", a.getString("lang")).el("PartAssociationCSV", a.getString("partitions")).close("Alert");
    }

    private static Xml allowedOptions(Xml x, JSONObject o) throws JSONException {
        return x.open("__GetELAllowedOptionsResult").el("IsThereValidLicense", o.getBoolean("validLicense"))
                .el("IsVideoAllowed", o.getBoolean("video")).el("IsSMSSendingAllowed", o.getBoolean("sms"))
                .el("IsHomeAutomationAllowed", o.getBoolean("homeAutomation")).el("ControlPanelsAllowed", o.getInt("panelsAllowed"))
                .el("LastUpdate", date(System.currentTimeMillis())).el("IsLocatorEnabled", o.getBoolean("locator"))
                .el("SelfRegistrationEn", o.getBoolean("selfRegistration")).el("IsMSOnDemandAllowed", o.getBoolean("msOnDemand"))
                .el("IsAppBrandingAllowed", o.getBoolean("appBranding")).close("__GetELAllowedOptionsResult");
    }

    /** The pictures of a ViUID: one image stream, paths relative to the service URL's directory. */
    private static void videoEvent(Xml x, String uid, JSONObject v) throws JSONException {
        String time = date(v.getLong("time"));
        int images = v.getInt("images");
        x.open("videoEvent").el("UID", uid).el("eventCPDateTime", time).el("eventElasDateTime", time).el("rawEvent", "")
                .el("eventDescription", v.getString("text")).el("rawDescriptor", "").open("streams").open("ContentSeq")
                .el("cameraId", v.getInt("camera")).el("fileType", 0).open("itemsPath");
        for (int i = 1; i <= images; i++) {
            x.el("string", "media/" + uid + "/" + i + ".jpg");
        }
        x.close("itemsPath").el("imgCnt", images).el("imgPreCnt", 0).el("clipDur", 0).el("clipPreDur", 0)
                .close("ContentSeq").close("streams").el("bSkip1stFrame", false).el("PartMask", v.getString("partitions"))
                .close("videoEvent");
    }

    private static void ints(Xml x, String wrapper, JSONArray values) throws JSONException {
        x.open(wrapper);
        for (int i = 0; values != null && i < values.length(); i++) {
            x.el("int", values.getInt(i));
        }
        x.close(wrapper);
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    static long parseDate(String text) {
        try {
            return text == null ? 0 : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /** A small XML writer: elements in call order, text escaped, null values left out. */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder();

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        Xml empty(String name) {
            sb.append('<').append(name).append("/>");
            return this;
        }

        Xml el(String name, Object value) {
            return value == null ? this : open(name).text(String.valueOf(value)).close(name);
        }

        private Xml text(String s) {
            sb.append(escape(s));
            return this;
        }

        static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        @Override
        public String toString() {
            return sb.toString();
        }
    }
}
