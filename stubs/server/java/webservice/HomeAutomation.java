// Stand-in for the alarm web service, for tests and runs of this app (not the real service).
// The home automation of one panel: Z-Wave devices, groups and rules, served as protobuf messages
// below the home-automation path (StandInServer.HA_PATH), and the rule triggers that the SOAP operations
// NGGetRuleTriggers and NGSetRuleTrigger read and write. Callers hold the Panel's lock.
package webservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.ActionAddress;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.DateTime;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Device;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.DeviceArray;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Function;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Group;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.GroupArray;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Property;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Rule;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.RuleArray;
import com.fendavel.irisco.nextgen.openhab.io.ws.rest.RiscoProtoBuffer.Schedule;
import com.google.protobuf.InvalidProtocolBufferException;

final class HomeAutomation {

    static final String PROTOBUF = "application/x-protobuf";

    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final List<Group> groups = new ArrayList<>();
    final Map<Integer, Rule> rules = new LinkedHashMap<>();
    /** Rule uid -> {"type": 1 manual | 2 schedule | 4 events, "events": [...], "partitions": [...]}. */
    final Map<Integer, JSONObject> triggers = new HashMap<>();
    /** Whether the panel's home-automation gateway answers; while it doesn't, every request fails. */
    boolean online = true;

    HomeAutomation(JSONObject seed) throws JSONException {
        if (seed == null) {
            return;
        }
        JSONArray list = seed.getJSONArray("devices");
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            Device.Builder device = Device.newBuilder().setUid(d.getInt("uid")).setName(d.getString("name"))
                    .setStatus(d.optInt("status", 1)).setType(d.getString("type"))
                    .setProductDescription(d.getString("product"));
            JSONArray functions = d.getJSONArray("functions");
            for (int j = 0; j < functions.length(); j++) {
                JSONObject f = functions.getJSONObject(j);
                Function.Builder function = Function.newBuilder().setName(f.getString("name"));
                JSONArray properties = f.getJSONArray("properties");
                for (int k = 0; k < properties.length(); k++) {
                    JSONObject p = properties.getJSONObject(k);
                    function.addProperty(Property.newBuilder().setUid(p.getInt("uid")).setName(p.getString("name"))
                            .setValue((float) p.getDouble("value")).setValueMin((float) p.optDouble("min", 0))
                            .setValueMax((float) p.optDouble("max", 0)));
                }
                device.addFunction(function);
            }
            devices.put(d.getInt("uid"), device.build());
        }
        list = seed.getJSONArray("groups");
        for (int i = 0; i < list.length(); i++) {
            JSONObject g = list.getJSONObject(i);
            Group.Builder group = Group.newBuilder().setName(g.getString("name"));
            JSONArray members = g.getJSONArray("devices");
            for (int j = 0; j < members.length(); j++) {
                group.addDevice(members.getInt(j));
            }
            groups.add(group.build());
        }
        list = seed.getJSONArray("rules");
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = list.getJSONObject(i);
            Rule.Builder rule = Rule.newBuilder().setUid(r.getInt("uid")).setName(r.getString("name"))
                    .setIsEnabled(r.optBoolean("enabled", true)).setIsManually(r.optBoolean("manual"));
            JSONArray actions = r.getJSONArray("actions");
            for (int j = 0; j < actions.length(); j++) {
                JSONObject a = actions.getJSONObject(j);
                rule.addAction(ActionAddress.newBuilder().setDeviceUid(a.getInt("device"))
                        .setFunctionName(a.getString("function")).setPropertyUid(a.getInt("property"))
                        .setValue((float) a.getDouble("value")));
            }
            JSONObject s = r.optJSONObject("schedule");
            if (s != null) {
                Schedule.Builder schedule = Schedule.newBuilder()
                        .setDateTime(DateTime.newBuilder().setHour(s.getInt("hour")).setMinutes(s.getInt("minutes")));
                JSONArray days = s.getJSONArray("days");
                for (int j = 0; j < days.length(); j++) {
                    schedule.addDayOfWeek(days.getInt(j));
                }
                rule.addSchedule(schedule);
            }
            rules.put(r.getInt("uid"), rule.build());
            if (r.has("trigger")) {
                triggers.put(r.getInt("uid"), r.getJSONObject("trigger"));
            }
        }
    }

    /**
     * One request below the home-automation path; `path` is the rest in lower case, e.g. "rule/status/3/".
     * Replies with a message, or with an empty text body for the updates ("" = done).
     */
    StandInServer.Reply handle(String method, String path, byte[] body) throws InvalidProtocolBufferException {
        String[] seg = path.replaceAll("^/+|/+$", "").split("/+");
        String what = method + " " + String.join("/", seg);
        if (!online) {
            return StandInServer.Reply.text(503, "home-automation gateway not responding");
        }
        if (what.equals("GET device/info") || what.equals("GET device")) {
            return StandInServer.Reply.of(200, PROTOBUF, DeviceArray.newBuilder().addAllDevice(devices.values()).build().toByteArray());
        } else if (what.equals("GET group")) {
            return StandInServer.Reply.of(200, PROTOBUF, GroupArray.newBuilder().addAllGroup(groups).build().toByteArray());
        } else if (what.equals("GET rule")) {
            return StandInServer.Reply.of(200, PROTOBUF, RuleArray.newBuilder().addAllRule(rules.values()).build().toByteArray());
        } else if (what.equals("POST device")) {
            for (Device d : DeviceArray.parseFrom(body).getDeviceList()) {
                if (!devices.containsKey(d.getUid())) {
                    return StandInServer.Reply.text(404, "no device " + d.getUid());
                }
                for (Function f : d.getFunctionList()) {
                    for (Property p : f.getPropertyList()) {
                        apply(d.getUid(), f.getName(), p.getUid(), p.getValue());
                    }
                }
            }
            return StandInServer.Reply.text(200, "");
        } else if (what.equals("PUT rule")) {
            int uid = rules.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            Rule rule = Rule.newBuilder(Rule.parseFrom(body)).setUid(uid).clearEvent().build();
            rules.put(uid, rule);
            return StandInServer.Reply.of(200, PROTOBUF, rule.toByteArray());
        } else if (what.equals("POST rule")) {
            for (Rule r : RuleArray.parseFrom(body).getRuleList()) {
                rules.put(r.getUid(), Rule.newBuilder(r).clearEvent().build());   // events live in the triggers
            }
            return StandInServer.Reply.text(200, "");
        } else if (seg.length == 3 && what.startsWith("POST rule/status/") && rules.containsKey(parse(seg[2]))) {
            for (ActionAddress a : rules.get(parse(seg[2])).getActionList()) {
                apply(a.getDeviceUid(), a.getFunctionName(), a.getPropertyUid(), a.getValue());
            }
            return StandInServer.Reply.text(200, "");
        } else if (seg.length == 2 && what.startsWith("DELETE rule/") && rules.containsKey(parse(seg[1]))) {
            rules.remove(parse(seg[1]));
            triggers.remove(parse(seg[1]));
            return StandInServer.Reply.text(200, "");
        }
        return StandInServer.Reply.text(404, "not found: " + what);
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Sets property `propertyUid` of function `function` of a device to `value`. */
    void apply(int deviceUid, String function, int propertyUid, float value) {
        Device device = devices.get(deviceUid);
        if (device == null) {
            return;
        }
        Device.Builder d = device.toBuilder();
        for (int i = 0; i < d.getFunctionCount(); i++) {
            Function f = d.getFunction(i);
            if (!f.getName().equals(function)) {
                continue;
            }
            Function.Builder fb = f.toBuilder();
            for (int j = 0; j < fb.getPropertyCount(); j++) {
                if (fb.getProperty(j).getUid() == propertyUid) {
                    fb.setProperty(j, fb.getProperty(j).toBuilder().setValue(value));
                }
            }
            d.setFunction(i, fb);
        }
        devices.put(deviceUid, d.build());
    }
}
