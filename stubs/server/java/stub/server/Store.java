/*
 * Stand-in backend state and operations (part of the stand-in server, see StubServer): users, area
 * tags, sites, devices (box-lock controllers, well lids, smart locks, sensors), alarms, work orders,
 * operation logs, authorization tickets and pictures, loaded from the data file and kept in memory.
 * Every reply is computed from this state; the writing operations change it.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Serves a device-management backend from one JSON data file. The constructor parses the file,
 * copies its entity arrays into lists that share the parsed objects, derives tag and department
 * path names and loads pictures. call() then routes each "Service.method" request to a handler
 * that reads or mutates those objects and returns JSON text. Handlers work from string parameters,
 * using i() for numbers, parse() for embedded JSON, find() for lookups by key, and shared filters
 * and page() for lists. login() sets the user that later ticket checks and operation logs use;
 * until a login succeeds that user is 0, which owned() treats as owning every ticket.
 */
final class Store {

    /**
     * Used only for the replies built with toJson; with HTML escaping off, characters such as <, >
     * and & are written literally.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Milliseconds in one hour; series() dates sample k as sampleStart plus k hours.
     */
    private static final long HOUR = 3600_000L;

    /**
     * The parsed data file. Tags and departments are read straight from it, while the lists below
     * hold the same JsonObject instances as its arrays. Edits to an entity therefore show in both,
     * but entities that are added or removed reach only the lists.
     */
    private final JsonObject db;
    private final List<JsonObject> users;
    private final List<JsonObject> sites;
    private final List<JsonObject> devices;
    private final List<JsonObject> alarms;
    private final List<JsonObject> orders;
    private final List<JsonObject> operations;
    private final List<JsonObject> tickets;
    /**
     * Picture bytes keyed by their served path, filled by the constructor and sendPicture through
     * storePicture and read by picture().
     */
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** The user of the last successful login: the owner of tickets and the operator of logs. */
    private int currentUserId;

    /**
     * Each of the keys users, sites, devices, alarms, orders, operations, tickets, tags,
     * departments and pictures must hold an array; getAsJsonArray gives null for a missing key and
     * iterating it throws NullPointerException.
     */
    Store(Path dataFile) throws IOException {
        // The whole file is read as UTF-8 and must parse to a JSON object, otherwise
        // getAsJsonObject throws.
        db = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        users = list("users");
        sites = list("sites");
        devices = list("devices");
        alarms = list("alarms");
        orders = list("orders");
        operations = list("operations");
        tickets = list("tickets");
        // Runs before any request, so every tag and department node has trueName and a children
        // array by the time tagId or a reply reaches it.
        fillTrueNames(db.getAsJsonArray("tags"), null);
        fillTrueNames(db.getAsJsonArray("departments"), null);
        // Pictures load last because storePicture needs the device list; a picture whose deviceId
        // matches no device passes null to storePicture, which then throws.
        for (JsonObject p : list("pictures")) {
            storePicture(device(s(p, "deviceId")), s(p, "name"), Base64.getDecoder().decode(s(p, "base64")));
        }
    }

    /**
     * Copies the array's elements without cloning them; each element must be an object, or
     * getAsJsonObject throws IllegalStateException.
     */
    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * Walks the tree depth first, giving each node its path of names joined by "-": a root A with
     * child B and grandchild C gets A, A-B and A-B-C. A node without children receives an empty
     * array, which tagId relies on when it recurses.
     */
    private static void fillTrueNames(JsonArray nodes, String parent) {
        for (JsonElement e : nodes) {
            JsonObject t = e.getAsJsonObject();
            String name = parent == null ? s(t, "name") : parent + "-" + s(t, "name");
            t.addProperty("trueName", name);
            if (!t.has("children")) {
                t.add("children", new JsonArray());
            }
            fillTrueNames(t.getAsJsonArray("children"), name);
        }
    }

    /** Answers one operation; null when the service has no such method. */
    String call(String service, String method, Map<String, String> p) {
        // The key drops "Service" from the service name, so UserService with login becomes
        // User.login. Parameters arrive as text: numeric ones go through i(), so a missing one
        // counts as 0. JSON ones go through parse(), so bad JSON reaches a handler as an empty
        // object whose fields read as "" or 0.
        switch (service.replace("Service", "") + "." + method) {
            case "User.login": return login(p);
            case "User.getDepartment": return departments(i(p.get("companyId")));
            case "Tag.getTag": return GSON.toJson(db.get("tags"));
            case "Site.getSiteList": return siteList(p);
            case "Site.getSiteBaseInfo": return siteBaseInfo(i(p.get("siteId")));
            case "Lock.getLockList": return siteLocks(i(p.get("siteId")));
            case "Blcs.registerBlcsDevice": return registerBlcs(parse(p.get("blcsRegisterInfo")));
            // The three device lists share deviceList, differing in device kind, reply key and the
            // parameter that carries the name keyword.
            case "Blcs.getDeviceList": return deviceList("blcs", "deviceList", p.get("deviceName"), p);
            case "Blcs.getLockList": return GSON.toJson(locks(device(p.get("deviceId"))));
            case "Blcs.getInfo":
            case "WellLid.getWellLidSimpleInfo": return baseInfo(device(p.get("deviceId")));
            // Box-lock statuses come back as a bare array, well-lid statuses wrapped under
            // deviceList.
            case "Blcs.getStatusList": return GSON.toJson(statuses(device(p.get("deviceId"))));
            case "WellLid.getStatusList": return obj("deviceList", statuses(device(p.get("deviceId")))).toString();
            // Voltage and signal series share series(), which picks the stored array and the name
            // of each item's value field.
            case "Blcs.getVoltageList":
            case "WellLid.getVoltageList": return series(device(p.get("deviceId")), "voltages", "voltage", i(p.get("number")));
            case "Blcs.getSignalIntensityList":
            case "WellLid.getSignalList": return series(device(p.get("deviceId")), "signals", "intensity", i(p.get("number")));
            case "Blcs.lockOpen": return lockOpen(device(p.get("deviceId")), i(p.get("lockIndex")));
            case "Blcs.openLockNative": return openLockNative(p.get("deviceImei"), i(p.get("lockIndex")));
            case "Blcs.getEmptyLockIndex": return GSON.toJson(emptySlots(device(p.get("deviceId"))));
            case "WellLid.getWellLidList": return deviceList("wellLid", "holes", p.get("deviceName"), p);
            case "WellLid.addWellLid": return addWellLid(parse(p.get("wellLidRegisterInfo")));
            case "SmartLock.getSmartLockList": return deviceList("smartLock", "smartLocks", p.get("keyword"), p);
            case "SmartLock.getSmartLockSimpleInfo": return smartLockInfo(device(p.get("deviceId")));
            case "SmartLock.addSmartLock": return addSmartLock(parse(p.get("smartLockInfo")), false);
            case "SmartLock.addSmartLockBlcs": return addSmartLock(parse(p.get("smartLockInfo")), true);
            case "Device.getMajorDeviceInfo": return majorDevices(p);
            // All three alarm methods return the same filtered, paged list of unsolved alarms.
            case "Alarm.getAlarmUnsolvedList":
            case "Alarm.getAlarmBriefList":
            case "Alarm.getNewAlarm": return alarmList(p);
            case "Alarm.getAlarmStatistics": return alarmStatistics(i(p.get("typeListSize")));
            case "Alarm.setAlarm": return setAlarm(find(alarms, "id", p.get("alarmId")), i(p.get("status")), p.get("statusDesc"));
            case "Alarm.getAlarmDetails": return alarmDetails(find(alarms, "id", p.get("alarmId")));
            case "WorkOrder.getOrderUndoList": return orderList(p);
            case "WorkOrder.createOrder": return createOrder(parse(p.get("orderCreateInfo")));
            case "WorkOrder.getOrderStatus": return orderStatus(i(p.get("userId")));
            case "WorkOrder.setOrder": return setOrder(find(orders, "id", p.get("orderId")), p.get("status"), p.get("statusDesc"));
            case "WorkOrder.getOrderDetails": return orderDetails(find(orders, "id", p.get("orderId")));
            case "Operation.getOperationList": return operationList(p);
            case "Operation.uploadOperate": return uploadOperate(p.get("typeName"), parse(p.get("operate")));
            case "Authorization.getAuthroizationSimpleInfo": return ticketSimpleInfo(i(p.get("type")));
            case "Authorization.getAuthroizationInfo": return ticketInfo(p.get("uuids"));
            case "Picture.sendDevicePicture": return sendPicture(parse(p.get("picture")));
            default:
                // sensor details reach a service chosen from a device-type label
                return method.endsWith("DetailInformation") ? sensorDetail(device(p.get("uuid"))) : null;
        }
    }

    // ---- users, tags, sites

    private String login(Map<String, String> p) {
        // find ignores case, so the account matches case-insensitively, while the password must
        // match exactly. Codes: 2 bad credentials, 0 version too old, 1 success.
        JsonObject u = find(users, "account", p.get("account"));
        if (u == null || !s(u, "password").equals(p.get("passWord"))) {
            return r(2, "用户名或密码错误");
        }
        // The version check runs only when the client sends a real version. A data file without
        // minAppVersion gives a lower bound that compareVersions reads as 0, so any version
        // passes.
        if (!none(p.get("appVersion")) && compareVersions(p.get("appVersion"), s(db, "minAppVersion")) < 0) {
            return r(0, "应用版本过低，请升级");
        }
        // Only a login that passes both checks changes the current user; a failed one leaves the
        // previous user in place.
        currentUserId = i(u, "userId");
        // Works on a copy so that removing password and companyId from the reply leaves the stored
        // user intact.
        JsonObject bean = u.deepCopy();
        bean.remove("password");
        bean.remove("companyId");
        JsonObject reply = obj("code", 1, "message", "登录成功");
        reply.add("userInfoBean", bean);
        return reply.toString();
    }

    /**
     * Compares dotted versions numerically segment by segment, reading missing segments as 0 and
     * non-numeric ones through i(). "1.2" against "1.10" compares 2 with 10 and returns a negative
     * number, and "1.2" equals "1.2.0".
     */
    private static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Integer.compare(k < x.length ? i(x[k]) : 0, k < y.length ? i(y[k]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Only top-level departments are tested against companyId; a match is returned with its whole
     * subtree, children and trueName included.
     */
    private String departments(int companyId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("departments")) {
            if (i(e.getAsJsonObject(), "companyId") == companyId) {
                out.add(e);
            }
        }
        return out.toString();
    }

    /**
     * A site is listed when its area passes the area filter and the keyword occurs in its short or
     * full name. Counts are computed per request: deviceNum leaves out sensors, alarmNum counts
     * unsolved alarms on the site's devices, and alarmLevel comes from highestLevel. Paging
     * applies after filtering.
     */
    private String siteList(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject site : sites) {
            if (areaMatches(p.get("area"), s(site, "area"))
                    && (contains(s(site, "siteName"), p.get("keyword")) || contains(siteFullName(site), p.get("keyword")))) {
                JsonObject item = obj("siteId", i(site, "siteId"), "siteName", s(site, "siteName"), "siteFullName", siteFullName(site),
                        "siteType", s(site, "siteType"), "siteAddress", s(site, "siteAddress"));
                item.addProperty("deviceNum", siteDevices(site).size());
                // Sites are compared by identity, which works because siteOf returns the very
                // objects in sites; alarms whose device is gone have no site and are never
                // counted.
                List<JsonObject> open = unsolved(a -> siteOf(device(s(a, "deviceId"))) == site);
                item.addProperty("alarmNum", open.size());
                item.addProperty("alarmLevel", highestLevel(open));
                out.add(item);
            }
        }
        return obj("sites", page(out, p)).toString();
    }

    /**
     * Unlike siteList, this reply sends deviceNum as text.
     */
    private String siteBaseInfo(int siteId) {
        JsonObject site = find(sites, "siteId", siteId + "");
        if (site == null) {
            return notFound();
        }
        JsonObject out = site.deepCopy();
        out.addProperty("siteFullName", siteFullName(site));
        out.addProperty("deviceNum", siteDevices(site).size() + "");
        return out.toString();
    }

    /**
     * Every device on the site except sensors; used for the device counts.
     */
    private List<JsonObject> siteDevices(JsonObject site) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices) {
            if (siteOf(d) == site && !"sensor".equals(s(d, "kind"))) {
                out.add(d);
            }
        }
        return out;
    }

    /**
     * Collects the lock slots of every box-lock controller whose siteId equals the requested one,
     * in device-list order.
     */
    private String siteLocks(int siteId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : devices) {
            if ("blcs".equals(s(d, "kind")) && i(d, "siteId") == siteId) {
                out.addAll(locks(d));
            }
        }
        return obj("lockList", out).toString();
    }

    // ---- devices

    private String deviceList(String kind, String key, String keyword, Map<String, String> p) {
        // A siteId of 0 or below means all sites. Devices whose site no longer exists are skipped,
        // since both the area filter and the reply fields need the site.
        int siteId = i(p.get("siteId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices) {
            JsonObject site = siteOf(d);
            if (!kind.equals(s(d, "kind")) || site == null || !contains(s(d, "name"), keyword)
                    || (siteId > 0 && i(d, "siteId") != siteId) || !areaMatches(p.get("area"), s(site, "area"))) {
                continue;
            }
            List<JsonObject> open = unsolved(a -> s(d, "id").equals(s(a, "deviceId")));
            JsonObject item;
            // Smart locks use their own field names (uuid, fullName, siteAddres and the site's
            // fields). Their areaId is the id of the tag named like the last segment of the site's
            // area path, or 0 when no tag has that name.
            if ("smartLock".equals(kind)) {
                item = obj("uuid", s(d, "id"), "name", s(d, "name"), "fullName", fullName(d), "siteName", s(site, "siteName"),
                        "area", s(site, "area"), "siteAddres", s(site, "siteAddress"));
                item.addProperty("siteId", i(site, "siteId"));
                item.addProperty("areaId", tagId(db.getAsJsonArray("tags"), lastSegment(s(site, "area"))));
            } else {
                // Box-lock controllers report their address under address and count their lock
                // slots via locks(); well lids use siteAddress and the stored subDeviceNumber.
                item = obj("deviceId", s(d, "id"), "deviceName", s(d, "name"), "blcs".equals(kind) ? "address" : "siteAddress",
                        s(site, "siteAddress"));
                item.addProperty("subDeviceNumber", "blcs".equals(kind) ? locks(d).size() : i(d, "subDeviceNumber"));
            }
            item.addProperty("alarmNumber", open.size());
            item.addProperty("highestAlarmLevel", highestLevel(open));
            out.add(item);
        }
        return obj(key, page(out, p)).toString();
    }

    /** A box-lock controller's lock slots: its own registered locks and the smart locks mounted in it. */
    private JsonArray locks(JsonObject blcs) {
        // Registered locks come first, then smart locks whose blcsUuid names this controller, with
        // lockPosition as their index. The controller must carry a locks array (registerBlcs
        // always adds one), or getAsJsonArray yields null and the loop throws.
        JsonArray out = new JsonArray();
        if (blcs == null) {
            return out;
        }
        for (JsonElement e : blcs.getAsJsonArray("locks")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject item = obj("deviceId", s(blcs, "id"), "lockName", s(l, "lockName"));
            item.addProperty("lockIndex", i(l, "lockIndex"));
            out.add(item);
        }
        for (JsonObject d : devices) {
            if (s(blcs, "id").equals(s(d, "blcsUuid"))) {
                JsonObject item = obj("deviceId", s(blcs, "id"), "lockName", s(d, "name"));
                item.addProperty("lockIndex", i(d, "lockPosition"));
                out.add(item);
            }
        }
        return out;
    }

    /**
     * Free slot indices of a controller: 0 to slots-1 minus every index in use, so slots 4 with
     * locks at 0 and 2 gives [1, 3]. A device without slots has none free.
     */
    private List<Integer> emptySlots(JsonObject blcs) {
        List<Integer> free = new ArrayList<>();
        if (blcs == null) {
            return free;
        }
        for (int k = 0; k < i(blcs, "slots"); k++) {
            free.add(k);
        }
        for (JsonElement e : locks(blcs)) {
            // Integer.valueOf makes remove take the value rather than a position; an index in use
            // twice is removed once, and the second call changes nothing.
            free.remove(Integer.valueOf(i(e.getAsJsonObject(), "lockIndex")));
        }
        return free;
    }

    /**
     * When the device's site is missing, the site fields come back as empty strings. pictureUrl
     * carries the device's stored picture paths.
     */
    private String baseInfo(JsonObject d) {
        if (d == null) {
            return notFound();
        }
        JsonObject site = siteOf(d);
        JsonObject out = obj("nameShort", s(d, "name"), "nameLong", fullName(d), "siteFullName", siteFullName(site),
                "address", s(site, "siteAddress"), "lat", s(site, "lat"), "lon", s(site, "lon"));
        out.add("pictureUrl", d.has("pictures") ? d.get("pictures") : new JsonArray());
        return out.toString();
    }

    /**
     * Lists the device's stored status lines first. A controller then adds one closed line with
     * status 0 per lock slot. Last comes one line per unsolved alarm with status 4 - level, so
     * level 1 gives 3 and level 3 gives 1.
     */
    private JsonArray statuses(JsonObject d) {
        JsonArray out = new JsonArray();
        if (d == null) {
            return out;
        }
        if (d.has("statuses")) {
            out.addAll(d.getAsJsonArray("statuses"));
        }
        if ("blcs".equals(s(d, "kind"))) {
            for (JsonElement e : locks(d)) {
                out.add(obj("status", 0, "info", s(e.getAsJsonObject(), "lockName") + " 已关闭"));
            }
        }
        for (JsonObject a : unsolved(a -> s(d, "id").equals(s(a, "deviceId")))) {
            out.add(obj("status", 4 - i(a, "level"), "info", s(a, "content")));
        }
        return out;
    }

    /** The latest `number` samples of a device's voltage or signal series (one sample an hour). */
    private String series(JsonObject d, String key, String field, int number) {
        // Example: 30 stored samples with number 24 give from 6, items 6 to 29 and a dataFirstTime
        // of sampleStart plus 6 hours. A number above the size starts at 0, and a negative one
        // yields no items. An unparsable sampleStart counts from the epoch.
        if (d == null) {
            return notFound();
        }
        JsonArray all = d.has(key) ? d.getAsJsonArray(key) : new JsonArray();
        int from = Math.max(0, all.size() - Math.max(number, 0));
        JsonArray items = new JsonArray();
        for (int k = from; k < all.size(); k++) {
            // Each stored sample must be a JSON primitive; it is sent as text under voltage or
            // intensity.
            items.add(obj(field, all.get(k).getAsString()));
        }
        Date start = parseDate(s(d, "sampleStart"));
        JsonObject out = obj("deviceId", s(d, "id"), "dataFirstTime", format(new Date(start.getTime() + from * HOUR)));
        out.addProperty("index", from);
        out.addProperty("number", items.size());
        out.add("voltages".equals(key) ? "voltages" : "intensities", items);
        return out.toString();
    }

    /**
     * Searches both registered and mounted locks. A match only records an operation and returns
     * code 0; a missing lock returns code 1.
     */
    private String lockOpen(JsonObject blcs, int lockIndex) {
        if (blcs == null || !"blcs".equals(s(blcs, "kind"))) {
            return notFound();
        }
        for (JsonElement e : locks(blcs)) {
            if (i(e.getAsJsonObject(), "lockIndex") == lockIndex) {
                log(s(blcs, "id"), "远程开锁", s(e.getAsJsonObject(), "lockName") + "远程开锁指令已发送");
                return r(0, "开锁指令发送成功");
            }
        }
        return r(1, "没有该锁");
    }

    /**
     * Allows a direct open only under a type 7 ticket that the current user owns, whose
     * invalidTime lies ahead and whose blcs list has an entry with this IMEI. An unparsable
     * invalidTime reads as the epoch and so counts as expired.
     */
    private String openLockNative(String imei, int lockIndex) {
        Date now = new Date();
        for (JsonObject t : tickets) {
            if (i(t, "type") == 7 && owned(t) && parseDate(s(t, "invalidTime")).after(now) && t.has("blcs")) {
                for (JsonElement b : t.getAsJsonArray("blcs")) {
                    if (s(b.getAsJsonObject(), "imei").equals(imei)) {
                        JsonObject blcs = find(devices, "imei", imei);
                        // The log names the device by id when the IMEI is known and by the IMEI
                        // otherwise; the lock number shown is lockIndex + 1.
                        log(blcs == null ? imei : s(blcs, "id"), "蓝牙直开", "锁" + (lockIndex + 1) + "蓝牙直开");
                        return r(0, "允许开锁");
                    }
                }
            }
        }
        return r(1, "没有该设备的有效蓝牙直开授权");
    }

    /**
     * Lists box-lock controllers and well lids on the requested site; a missing siteId reads as 0
     * and so only matches devices whose siteId is missing or 0. Status is 0 without open alarms
     * and 4 - level otherwise.
     */
    private String majorDevices(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : devices) {
            String kind = s(d, "kind");
            if (("blcs".equals(kind) || "wellLid".equals(kind)) && i(d, "siteId") == i(p.get("siteId"))) {
                List<JsonObject> open = unsolved(a -> s(d, "id").equals(s(a, "deviceId")));
                int level = highestLevel(open);
                out.add(obj("status", level == 0 ? 0 : 4 - level, "info", s(d, "name")
                        + (open.isEmpty() ? " 正常" : " 告警" + open.size() + "条")));
            }
        }
        return obj("deviceList", page(out, p)).toString();
    }

    private String smartLockInfo(JsonObject d) {
        if (d == null) {
            return notFound();
        }
        JsonObject site = siteOf(d);
        return obj("name", s(d, "name"), "fullName", fullName(d), "type", s(d, "type"), "model", s(d, "model"),
                "siteFullName", siteFullName(site), "address", s(site, "siteAddress"), "lat", s(site, "lat"), "lon", s(site, "lon")).toString();
    }

    /**
     * Replies with a copy of the stored sensor with fields renamed: uuid takes the string id, and
     * id takes the number from num. num and kind are dropped, and the site's name and coordinates
     * are added. Any device not of kind sensor is not found.
     */
    private String sensorDetail(JsonObject d) {
        if (d == null || !"sensor".equals(s(d, "kind"))) {
            return notFound();
        }
        JsonObject out = d.deepCopy();
        JsonObject site = siteOf(d);
        out.addProperty("uuid", s(d, "id"));
        out.addProperty("id", i(d, "num"));
        out.addProperty("siteName", s(site, "siteName"));
        out.addProperty("lat", s(site, "lat"));
        out.addProperty("lon", s(site, "lon"));
        out.remove("num");
        out.remove("kind");
        return out.toString();
    }

    /**
     * Codes: 1 when the IMEI or an existing site is missing, 2 when a device already has this IMEI
     * (compared ignoring case), 0 with the new device id as message.
     */
    private String registerBlcs(JsonObject in) {
        String imei = s(in, "deviceImei");
        JsonObject site = find(sites, "siteId", s(in, "siteId"));
        if (imei.isEmpty() || site == null) {
            return r(1, "注册信息不完整");
        }
        if (find(devices, "imei", imei) != null) {
            return r(2, "设备已存在");
        }
        JsonObject d = newDevice("blcs", s(in, "deviceName"), site, "imei", imei, "hardware", s(in, "hardware"),
                "software", s(in, "software"), "operateKey", s(in, "operateKey"), "sampleStart", format(new Date()));
        // Every new controller gets 4 slots. Incoming locks are copied and named from lockIndex +
        // 1, and sampleStart is the registration time, so series() dates its samples from then.
        d.addProperty("slots", 4);
        JsonArray locks = new JsonArray();
        if (in.has("locks")) {
            for (JsonElement e : in.getAsJsonArray("locks")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("lockName", "门" + (i(l, "lockIndex") + 1));
                locks.add(l);
            }
        }
        d.add("locks", locks);
        log(s(d, "id"), "设备注册", "注册箱锁控制器" + s(d, "name"));
        return r(0, s(d, "id"));
    }

    /**
     * Codes: 1 without a name or an existing site, 2 when a given serialNumber is already in use.
     * An empty serialNumber skips the duplicate check.
     */
    private String addWellLid(JsonObject in) {
        JsonObject site = find(sites, "siteId", s(in, "siteId"));
        if (s(in, "deviceName").isEmpty() || site == null) {
            return r(1, "注册信息不完整");
        }
        if (!s(in, "serialNumber").isEmpty() && find(devices, "serialNumber", s(in, "serialNumber")) != null) {
            return r(2, "设备已存在");
        }
        JsonObject d = newDevice("wellLid", s(in, "deviceName"), site, "serialNumber", s(in, "serialNumber"), "type", s(in, "type"),
                "hardwareVersion", s(in, "hardwareVersion"), "softwareVersion", s(in, "softwareVersion"), "sampleStart", format(new Date()));
        d.addProperty("subDeviceNumber", i(in, "subDeviceNumber"));
        log(s(d, "id"), "设备注册", "注册井盖" + s(d, "name"));
        return r(0, s(d, "id"));
    }

    /**
     * Codes: 1 empty name, 3 missing uuid or site, 4 slot problems, 0 with the uuid. Registering
     * an existing uuid replaces that device, keeping the given uuid as id.
     */
    private String addSmartLock(JsonObject in, boolean inBlcs) {
        String uuid = s(in, "uuid");
        JsonObject site = find(sites, "siteId", s(in, "siteId"));
        if (s(in, "name").isEmpty()) {
            return r(1, "设备名称不能为空");
        }
        if (uuid.isEmpty() || site == null) {
            return r(3, "注册信息不完整");
        }
        // For the in-box variant, the target controller comes from blcsUuid and the slot from
        // lockPosition, read as text and converted by i().
        JsonObject blcs = inBlcs ? device(s(in, "blcsUuid")) : null;
        int position = i(s(in, "lockPosition"));
        JsonObject old = device(uuid);
        // sameSlot lets a lock that is re-registered into the slot it already holds pass, although
        // emptySlots lists that slot as taken by the lock itself.
        boolean sameSlot = old != null && s(old, "blcsUuid").equals(s(blcs, "id")) && i(old, "lockPosition") == position;
        if (inBlcs && (blcs == null || !(sameSlot || emptySlots(blcs).contains(position)))) {
            return r(4, blcs == null ? "箱锁设备不存在" : "该锁位已被占用");
        }
        // Removes the old entry first so no duplicate uuid stays; with no old entry, remove(null)
        // changes nothing.
        devices.remove(old);
        JsonObject d = newDevice("smartLock", s(in, "name"), site, "type", s(in, "type"), "model", s(in, "model"),
                "hardwareVersion", s(in, "hardwareVersion"), "softwareVersion", s(in, "softwareVersion"),
                "serialNumber", s(in, "serialNumber"), "operateKey", s(in, "operateKey"), "doorStatus", s(in, "doorStatus"));
        // Overwrites the random id that newDevice assigned.
        d.addProperty("id", uuid);
        if (inBlcs) {
            d.addProperty("blcsUuid", s(blcs, "id"));
            d.addProperty("lockPosition", position);
        }
        // the user's valid switch-lock tickets now cover the new lock with its new operate key
        for (JsonObject t : tickets) {
            // contains compares JSON values, so a uuid already on the ticket is not added again.
            // Every type 2 ticket that reaches this test must hold a lockUuids array.
            if (i(t, "type") == 2 && owned(t) && parseDate(s(t, "invalidTime")).after(new Date())
                    && !t.getAsJsonArray("lockUuids").contains(d.get("id"))) {
                t.getAsJsonArray("lockUuids").add(uuid);
            }
        }
        log(uuid, "设备注册", "注册智能锁" + s(d, "name"));
        return r(0, uuid);
    }

    /**
     * Properties from kv are set first, so id, kind, name and siteId always override same-named
     * pairs. The device joins the device list, not the data file's array.
     */
    private JsonObject newDevice(String kind, String name, JsonObject site, String... kv) {
        // The cast hands the pairs to obj as its argument array instead of as a single element.
        JsonObject d = obj((Object[]) kv);
        d.addProperty("id", UUID.randomUUID().toString());
        d.addProperty("kind", kind);
        d.addProperty("name", name);
        d.addProperty("siteId", i(site, "siteId"));
        devices.add(d);
        return d;
    }

    /**
     * Accepts content either as a JSON array of numbers, each narrowed to a byte (so 255 becomes
     * -1), or as a Base64 string, where invalid input makes the decoder throw
     * IllegalArgumentException. Replies code 1 for an unknown device or empty content, else code 0
     * with the stored path.
     */
    private String sendPicture(JsonObject in) {
        JsonObject d = device(s(in, "deviceUuid"));
        JsonElement content = in.get("content");
        byte[] bytes = new byte[0];
        if (content != null && content.isJsonArray()) {
            bytes = new byte[content.getAsJsonArray().size()];
            for (int k = 0; k < bytes.length; k++) {
                bytes[k] = (byte) content.getAsJsonArray().get(k).getAsInt();
            }
        } else if (content != null && content.isJsonPrimitive()) {
            bytes = Base64.getDecoder().decode(content.getAsString());
        }
        if (d == null || bytes.length == 0) {
            return r(1, d == null ? "设备不存在" : "图片内容为空");
        }
        // Without a name, one is made from the current time. Characters other than letters,
        // digits, underscore, dot and hyphen become underscores, so "a b/c.jpg" becomes
        // "a_b_c.jpg".
        String name = s(in, "name").isEmpty() ? "_" + System.currentTimeMillis() + ".jpg" : s(in, "name");
        return r(0, storePicture(d, name.replaceAll("[^\\w.-]", "_"), bytes));
    }

    /**
     * Paths take the form /pictures/<device id>/<name>. Storing a name twice replaces the bytes
     * but lists the path twice on the device.
     */
    private String storePicture(JsonObject d, String name, byte[] bytes) {
        String path = "/pictures/" + s(d, "id") + "/" + name;
        pictures.put(path, bytes);
        if (!d.has("pictures")) {
            d.add("pictures", new JsonArray());
        }
        d.getAsJsonArray("pictures").add(path);
        return path;
    }

    /**
     * Gives null for a path never stored.
     */
    byte[] picture(String path) {
        return pictures.get(path);
    }

    // ---- alarms

    /** getAlarmUnsolvedList, getAlarmBriefList and getNewAlarm: the unsolved alarms, newest first. */
    private String alarmList(Map<String, String> p) {
        // Filters: area, a site name keyword under site, siteId when above 0, and deviceId
        // compared exactly. Alarms whose device or site is gone read as empty fields and pass only
        // when those filters are off.
        int siteId = i(p.get("siteId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : unsolved(a -> true)) {
            JsonObject d = device(s(a, "deviceId"));
            JsonObject site = siteOf(d);
            if (areaMatches(p.get("area"), s(site, "area")) && contains(s(site, "siteName"), p.get("site"))
                    && (siteId <= 0 || i(site, "siteId") == siteId) && (none(p.get("deviceId")) || s(d, "id").equals(p.get("deviceId")))) {
                JsonObject item = obj("content", s(a, "content"), "datetime", s(a, "datetime"), "deviceName", s(d, "name"),
                        "address", s(site, "siteAddress"), "siteType", s(site, "siteType"));
                item.addProperty("id", i(a, "id"));
                item.addProperty("level", i(a, "level"));
                out.add(item);
            }
        }
        return obj("alarms", page(out, p)).toString();
    }

    /**
     * Counts unsolved alarms by level and by type. Levels are clamped to 1..3, so 0 counts as high
     * and 5 as low; slot 0 of levels stays unused.
     */
    private String alarmStatistics(int typeListSize) {
        List<JsonObject> open = unsolved(a -> true);
        Map<String, Integer> byType = new HashMap<>();
        int[] levels = new int[4];
        for (JsonObject a : open) {
            levels[Math.min(3, Math.max(1, i(a, "level")))]++;
            byType.merge(s(a, "type"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> types = new ArrayList<>(byType.entrySet());
        // Types sort by count descending, then by name: A:3, B:3, C:1 with typeListSize 2 gives A,
        // then B.
        types.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        JsonArray typeArray = new JsonArray();
        for (Map.Entry<String, Integer> t : types.subList(0, Math.min(types.size(), Math.max(typeListSize, 0)))) {
            typeArray.add(obj("type", t.getKey(), "count", t.getValue()));
        }
        JsonObject out = obj("total", open.size(), "high", levels[1], "middle", levels[2], "low", levels[3]);
        out.add("types", typeArray);
        return out.toString();
    }

    /**
     * Stores any status; every status but 0 takes the alarm out of the unsolved lists.
     */
    private String setAlarm(JsonObject a, int status, String statusDesc) {
        if (a == null) {
            return r(1, "告警不存在");
        }
        a.addProperty("status", status);
        a.addProperty("statusDesc", statusDesc == null ? "" : statusDesc);
        return r(0, "告警状态已修改");
    }

    private String alarmDetails(JsonObject a) {
        if (a == null) {
            return notFound();
        }
        JsonObject d = device(s(a, "deviceId"));
        JsonObject site = siteOf(d);
        // name joins the device name and the alarm type without a separator.
        JsonObject out = obj("name", s(d, "name") + s(a, "type"), "siteFullName", siteFullName(site), "address", s(site, "siteAddress"),
                "deviceName", s(d, "name"), "deviceFullName", fullName(d), "content", s(a, "content"), "datetime", s(a, "datetime"));
        out.addProperty("id", i(a, "id"));
        out.addProperty("level", i(a, "level"));
        return out.toString();
    }

    /**
     * Status 0 marks an alarm unsolved. The result is newest first, which fixes the order of every
     * alarm list and its pages.
     */
    private List<JsonObject> unsolved(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : newestFirst(alarms)) {
            if (i(a, "status") == 0 && filter.test(a)) {
                out.add(a);
            }
        }
        return out;
    }

    /** The most severe level (1 = highest) among the alarms, 0 when there are none. */
    private static int highestLevel(List<JsonObject> alarms) {
        // Level 0 acts as unset, so a stored level 0 is overwritten by the next alarm's level;
        // levels 3, 1, 2 give 1.
        int level = 0;
        for (JsonObject a : alarms) {
            level = level == 0 ? i(a, "level") : Math.min(level, i(a, "level"));
        }
        return level;
    }

    // ---- work orders

    private String orderList(Map<String, String> p) {
        // Status must equal the request's status parameter as text, so a request without one lists
        // nothing. A userId above 0 keeps orders that user created, approves or handles. Names
        // come from userName, which gives "" for unknown users.
        int siteId = i(p.get("siteId"));
        int userId = i(p.get("userId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : newestFirst(orders)) {
            JsonObject d = device(s(o, "deviceId"));
            JsonObject site = siteOf(d);
            if (s(o, "status").equals(p.get("status")) && areaMatches(p.get("area"), s(site, "area"))
                    && contains(s(site, "siteName"), p.get("site")) && (siteId <= 0 || i(site, "siteId") == siteId)
                    && (none(p.get("deviceId")) || s(o, "deviceId").equals(p.get("deviceId")))
                    && (userId <= 0 || i(o, "createrId") == userId || i(o, "approverId") == userId || i(o, "handlerId") == userId)) {
                JsonObject item = obj("status", s(o, "status"), "name", s(o, "name"), "content", s(o, "content"),
                        "creater", userName(i(o, "createrId")), "handler", userName(i(o, "handlerId")), "datetimeCreate", s(o, "datetimeCreate"));
                item.addProperty("id", i(o, "id"));
                out.add(item);
            }
        }
        return obj("orders", page(out, p)).toString();
    }

    /**
     * Code 1 when the alarm is unknown. Otherwise the id is one above the largest existing id (1,
     * 2 and 5 give 6; no orders give 1), and it is returned as the message.
     */
    private String createOrder(JsonObject in) {
        JsonObject alarm = find(alarms, "id", s(in, "alarmId"));
        if (alarm == null) {
            return r(1, "告警不存在");
        }
        int id = 0;
        for (JsonObject o : orders) {
            id = Math.max(id, i(o, "id"));
        }
        JsonObject o = obj("name", s(in, "name"), "content", s(in, "content"), "status", "0", "deviceId", s(alarm, "deviceId"),
                "datetimeCreate", s(in, "datetimeCreate").isEmpty() ? format(new Date()) : s(in, "datetimeCreate"), "datetimeFinished", "");
        o.addProperty("id", id + 1);
        o.addProperty("alarmId", i(alarm, "id"));
        // Roles missing from the input default to the current user, which is 0 before any login.
        for (String role : new String[]{"createrId", "approverId", "handlerId"}) {
            o.addProperty(role, in.has(role) ? i(in, role) : currentUserId);
        }
        orders.add(o);
        // Status 2 takes the alarm out of the unsolved lists.
        alarm.addProperty("status", 2);
        alarm.addProperty("statusDesc", "已转工单");
        return r(0, String.valueOf(id + 1));
    }

    /**
     * Counts orders awaiting approval (status "0") for their approver and orders in progress
     * (status "1") for their handler. A userId of 0 or below counts everyone's.
     */
    private String orderStatus(int userId) {
        int approve = 0;
        int actived = 0;
        for (JsonObject o : orders) {
            if ("0".equals(s(o, "status")) && (userId <= 0 || i(o, "approverId") == userId)) {
                approve++;
            } else if ("1".equals(s(o, "status")) && (userId <= 0 || i(o, "handlerId") == userId)) {
                actived++;
            }
        }
        return obj("approveNumber", approve, "activedNumber", actived).toString();
    }

    private String setOrder(JsonObject o, String status, String statusDesc) {
        if (o == null) {
            return r(1, "工单不存在");
        }
        // The status is normalised through i(): "2.0" is stored as "2", and text that is not a
        // number as "0". Status 3 also stamps datetimeFinished.
        o.addProperty("status", String.valueOf(i(status)));
        o.addProperty("statusDesc", statusDesc == null ? "" : statusDesc);
        if (i(status) == 3) {
            o.addProperty("datetimeFinished", format(new Date()));
        }
        return r(0, "工单状态已修改");
    }

    private String orderDetails(JsonObject o) {
        if (o == null) {
            return notFound();
        }
        JsonObject d = device(s(o, "deviceId"));
        JsonObject site = siteOf(d);
        JsonObject out = obj("status", s(o, "status"), "name", s(o, "name"), "content", s(o, "content"), "address", s(site, "siteAddress"),
                "deviceName", s(d, "name"), "siteFullName", siteFullName(site), "datetimeCreate", s(o, "datetimeCreate"),
                "datetimeFinished", s(o, "datetimeFinished"), "approver", userName(i(o, "approverId")),
                "handler", userName(i(o, "handlerId")), "creater", userName(i(o, "createrId")));
        out.addProperty("id", i(o, "id"));
        return out.toString();
    }

    // ---- operations

    private String operationList(Map<String, String> p) {
        // Operations whose device is gone keep their stored deviceId as device name and full name.
        // The page goes out under both list and operations.
        int siteId = i(p.get("siteId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject op : newestFirst(operations)) {
            JsonObject d = device(s(op, "deviceId"));
            JsonObject site = siteOf(d);
            if (areaMatches(p.get("area"), s(site, "area")) && (siteId <= 0 || i(site, "siteId") == siteId)
                    && (none(p.get("deviceId")) || s(op, "deviceId").equals(p.get("deviceId")))) {
                out.add(obj("name", s(op, "name"), "content", s(op, "content"), "user", userName(i(op, "userId")),
                        "datetime", s(op, "datetime"), "deviceName", d == null ? s(op, "deviceId") : s(d, "name"),
                        "deviceFullName", d == null ? s(op, "deviceId") : fullName(d), "address", s(site, "siteAddress")));
            }
        }
        JsonArray items = page(out, p);
        JsonObject reply = obj("list", items);
        reply.add("operations", items);
        return reply.toString();
    }

    private String uploadOperate(String typeName, JsonObject op) {
        // Type LOCK is recorded as a close and any other type as an open.
        String name = "LOCK".equals(s(op, "type")) ? "关锁" : "开锁";
        JsonElement date = op.get("date");
        // content joins typeName with success, or with failure and failReason when result is
        // absent or false.
        JsonObject entry = log(s(op, "lockUuid"), name, (typeName == null ? "" : typeName)
                + (op.has("result") && op.get("result").getAsBoolean() ? name + "成功" : name + "失败：" + s(op, "failReason")));
        // log stamps the current user and time. A positive userId and a date in the upload then
        // overwrite them; a numeric date is read as epoch milliseconds, and a text date is kept as
        // sent.
        if (op.has("userId") && i(op, "userId") > 0) {
            entry.addProperty("userId", i(op, "userId"));
        }
        if (date != null && date.isJsonPrimitive()) {
            entry.addProperty("datetime", date.getAsJsonPrimitive().isNumber() ? format(new Date(date.getAsLong())) : date.getAsString());
        }
        return r(0, "操作记录已上传");
    }

    /**
     * Appends an operation by the current user at the current time. Ids are the list size plus
     * one, so they stay sequential while no operation is removed. Returns the entry so callers can
     * amend it.
     */
    private JsonObject log(String deviceId, String name, String content) {
        JsonObject op = obj("deviceId", deviceId, "name", name, "content", content, "datetime", format(new Date()));
        op.addProperty("id", operations.size() + 1);
        op.addProperty("userId", currentUserId);
        operations.add(op);
        return op;
    }

    // ---- authorization tickets

    private String ticketSimpleInfo(int type) {
        // Type 0 lists every owned ticket; any other value lists only tickets of that type.
        JsonArray out = new JsonArray();
        for (JsonObject t : tickets) {
            if (owned(t) && (type == 0 || i(t, "type") == type)) {
                JsonObject item = obj("uuid", s(t, "uuid"), "updateCode", s(t, "updateCode"));
                item.addProperty("type", i(t, "type"));
                out.add(item);
            }
        }
        return out.toString();
    }

    /**
     * Looks up each comma-separated uuid, trimmed, in request order, skipping unknown ones.
     */
    private String ticketInfo(String uuids) {
        JsonArray out = new JsonArray();
        for (String uuid : (uuids == null ? "" : uuids).split(",")) {
            JsonObject t = find(tickets, "uuid", uuid.trim());
            if (t == null) {
                continue;
            }
            JsonObject ticket = obj("uuid", s(t, "uuid"), "name", s(t, "name"), "validTime", s(t, "validTime"),
                    "invalidTime", s(t, "invalidTime"), "createdTime", s(t, "createdTime"), "areas", s(t, "areas"));
            String typeName;
            // Type 1 carries organization data. Type 2 carries its locks resolved from the current
            // devices, dropping uuids no longer registered and sending each lock's current
            // operateKey. Any other type carries its stored blcs list.
            if (i(t, "type") == 1) {
                typeName = "InitializationTicket";
                ticket.addProperty("organizationId", i(t, "organizationId"));
                ticket.addProperty("organizationKey", s(t, "organizationKey"));
            } else if (i(t, "type") == 2) {
                typeName = "NormalTicket";
                JsonArray locks = new JsonArray();
                for (JsonElement id : t.getAsJsonArray("lockUuids")) {
                    JsonObject d = device(id.getAsString());
                    if (d != null) {
                        JsonObject site = siteOf(d);
                        locks.add(obj("uuid", s(d, "id"), "lockName", s(d, "name"), "operateKey", s(d, "operateKey"),
                                "lat", s(site, "lat"), "lon", s(site, "lon")));
                    }
                }
                ticket.add("locks", locks);
            } else {
                typeName = "BlcsTicket";
                ticket.add("blcs", t.has("blcs") ? t.get("blcs") : new JsonArray());
            }
            JsonObject item = obj("typeName", typeName);
            item.add("ticket", ticket);
            out.add(item);
        }
        return out.toString();
    }

    /**
     * A current user of 0, the state before any login, owns every ticket.
     */
    private boolean owned(JsonObject ticket) {
        return currentUserId == 0 || i(ticket, "ownerUserId") == currentUserId;
    }

    // ---- lookups and filters

    private JsonObject device(String id) {
        return find(devices, "id", id);
    }

    /**
     * Matches the device's siteId as text against each site's siteId.
     */
    private JsonObject siteOf(JsonObject device) {
        return device == null ? null : find(sites, "siteId", s(device, "siteId"));
    }

    /**
     * Joins area and site name with "-", giving "" for a missing site.
     */
    private static String siteFullName(JsonObject site) {
        return site == null ? "" : s(site, "area") + "-" + s(site, "siteName");
    }

    /**
     * A device without a site yields "-" followed by its name.
     */
    private String fullName(JsonObject device) {
        return siteFullName(siteOf(device)) + "-" + s(device, "name");
    }

    private String userName(int userId) {
        JsonObject u = find(users, "userId", userId + "");
        return u == null ? "" : s(u, "displayName");
    }

    /**
     * Depth-first search for the first node whose name matches, returning its id. 0 counts as not
     * found, so a matching node with id 0 is passed over and its children are not searched. Every
     * node needs a children array, which the constructor supplies.
     */
    private static int tagId(JsonArray nodes, String name) {
        for (JsonElement e : nodes) {
            JsonObject t = e.getAsJsonObject();
            int id = name.equals(s(t, "name")) ? i(t, "id") : tagId(t.getAsJsonArray("children"), name);
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    /** The first entity whose key, as text, equals value (ids compare as text, trimmed). */
    private static JsonObject find(List<JsonObject> list, String key, String value) {
        // The field text is compared, ignoring case, against the trimmed value, and entities
        // lacking the key are skipped. find(sites, "siteId", " 3") finds a site whose numeric
        // siteId is 3.
        if (value == null) {
            return null;
        }
        for (JsonObject o : list) {
            if (o.has(key) && s(o, key).equalsIgnoreCase(value.trim())) {
                return o;
            }
        }
        return null;
    }

    /**
     * Sorts a copy, leaving the list's own order alone. Timestamps compare as text, which orders
     * yyyy-MM-dd HH:mm:ss values by time. reversed() applies to the whole chain, so on equal times
     * id 7 comes before id 4.
     */
    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.sort(out, Comparator.comparing((JsonObject o) -> s(o, o.has("datetime") ? "datetime" : "datetimeCreate"))
                .thenComparing(o -> i(o, "id")).reversed());
        return out;
    }

    /** "", null, "null", "所有" and "所有的" mean no filter. */
    private static boolean none(String v) {
        return v == null || v.trim().isEmpty() || "null".equals(v.trim()) || "所有".equals(v.trim()) || "所有的".equals(v.trim());
    }

    /**
     * Case-insensitive substring test with the keyword trimmed; a placeholder keyword matches
     * everything, even null text.
     */
    private static boolean contains(String text, String keyword) {
        return none(keyword) || (text != null && text.toLowerCase().contains(keyword.trim().toLowerCase()));
    }

    /** The filter's last "-" segment (of any of its comma-separated parts) must be a segment of the area path. */
    private static boolean areaMatches(String filter, String areaPath) {
        // Only the last segment of each filter part counts: "A-B" and "X-B" both match area path
        // "A-B-C", because B is one of its segments. A part whose last segment is a placeholder
        // matches anything.
        if (none(filter)) {
            return true;
        }
        // Parts may be separated by an ASCII comma, a full-width comma, a semicolon or an
        // enumeration comma.
        for (String part : filter.split("[,，;、]")) {
            String last = lastSegment(part);
            if (none(last)) {
                return true;
            }
            for (String seg : (areaPath == null ? "" : areaPath).split("-")) {
                if (seg.equals(last)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes the text after the last "-", trimmed: "A-B " gives "B", while "-" splits into no
     * segments and gives "".
     */
    private static String lastSegment(String path) {
        String[] segs = path.split("-");
        return segs.length == 0 ? "" : segs[segs.length - 1].trim();
    }

    /** Paging: index = rows the client already has, number = page size. */
    private static JsonArray page(List<JsonObject> rows, Map<String, String> p) {
        // index counts rows already sent and number is the page size, so 25 rows with index 20 and
        // number 10 give rows 20 to 24. A missing number reads as 0 and yields an empty page, as
        // does an index at or past the end.
        JsonArray out = new JsonArray();
        int from = Math.max(0, i(p.get("index")));
        int to = Math.min(rows.size(), from + Math.max(0, i(p.get("number"))));
        for (int k = from; k < to; k++) {
            out.add(rows.get(k));
        }
        return out;
    }

    // ---- JSON helpers

    private static JsonObject parse(String json) {
        // Null, invalid or non-object JSON all give an empty object, so handlers read its fields
        // as "" or 0 instead of failing.
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Builds an object from key/value pairs: JSON values are added as they are, numbers as
     * numbers, and anything else as its text, with null as "". Keys must be strings, and an odd
     * trailing key is ignored.
     */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[k], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[k], (Number) v);
            } else {
                o.addProperty((String) kv[k], v == null ? "" : v.toString());
            }
        }
        return o;
    }

    /**
     * The common code/message reply of the writing operations.
     */
    private static String r(int code, String message) {
        return obj("code", code, "message", message).toString();
    }

    /**
     * The shared reply for unknown devices, alarms and orders.
     */
    private static String notFound() {
        return r(100418, "没有查询到该设备信息");
    }

    /** A field as text; "" when missing or null. */
    private static String s(JsonObject o, String key) {
        // Primitives give their text, so the number 3 gives "3" and true gives "true"; arrays and
        // objects give their JSON text.
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * A field read through i(String), so missing, null or non-numeric fields give 0.
     */
    private static int i(JsonObject o, String key) {
        return i(s(o, key));
    }

    /** Decimal text as an int; 0 when absent or not a number. */
    private static int i(String v) {
        // Parses as a double and truncates toward zero: "3.9" gives 3, "-1.5" gives -1, and values
        // beyond int range saturate at its limits. The null check is needed because parseDouble
        // throws NullPointerException, not NumberFormatException, on null.
        try {
            return v == null ? 0 : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A new formatter per call keeps formatter state from being shared between calls; the default
     * time zone applies.
     */
    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Unparsable text gives the epoch, so expiry checks treat such a date as long past.
     */
    private static Date parseDate(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
        } catch (java.text.ParseException e) {
            return new Date(0);
        }
    }
}
