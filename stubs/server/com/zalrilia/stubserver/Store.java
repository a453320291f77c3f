// Stands in for the Health Monitor app's backend: its users, look-ups and records (seeded from backend-data.json).
package com.zalrilia.stubserver;

import com.google.gson.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * The backend's state. Records are the SaveReports JSON objects the app reads, plus server-side
 * keys (UserId, ParentId, ContactTraced, ...). All access goes through methods synchronized on
 * this store; answers are copies, never live records.
 */
final class Store {
    private static final String[] RECORD_PICTURES = {"Picture", "IsolationPic", "ReportImage"};
    private static final String[] COMPLIANCE_PICTURES = {"NotLockDetail", "MovementDetail", "NotClosedDetail",
            "EduInsNotCLosedDetail", "TransportNotClosedDetail"};
    private static final String[] COMPLIANCE_ANSWERS = {"EnteryLocked", "Movement", "ShopsClosed", "EduInsClosed",
            "TransportCLosed"};
    /** Keys a save never overwrites on an existing record. */
    private static final Set<String> FIXED_KEYS = Set.of("Id", "ParentId", "TierLvl", "UserId", "CreatedBy");
    /** SearchModel filter name -> record key. */
    private static final Map<String, String> FILTER_KEYS = Map.of("CNIC", "CNIC", "PhoneNo", "Contact",
            "ContactTraced", "ContactTraced", "Id", "Id", "PatientName", "Name", "AdmissionStatus", "AdmissionStatus");

    private final Path dataPath;
    private final Path uploads;
    private JsonObject data;
    private List<JsonObject> patients, contacts, samples, quarantineChecks, complianceChecks;
    private int nextId;

    Store(Path dataPath) {
        this.dataPath = dataPath;
        this.uploads = io(() -> Files.createTempDirectory("backend-uploads"));
        reset();
    }

    synchronized void reset() {
        data = JsonParser.parseString(io(() -> Files.readString(dataPath))).getAsJsonObject();
        patients = items("Patients");
        contacts = items("Contacts");
        samples = new ArrayList<>();
        quarantineChecks = new ArrayList<>();
        complianceChecks = new ArrayList<>();
        nextId = 1;
        all().forEach(r -> nextId = Math.max(nextId, Integer.parseInt(str(r, "Id")) + 1));
        deleteUploads();
    }

    /** Deletes the pictures written so far (the folder is made again when needed). */
    synchronized void deleteUploads() {
        io(() -> {
            try (Stream<Path> files = Files.exists(uploads) ? Files.list(uploads) : Stream.empty()) {
                for (Path f : (Iterable<Path>) files::iterator) Files.delete(f);
            }
            return Files.deleteIfExists(uploads);
        });
    }

    // ---- users, version, look-ups ----

    /** The user with this name (any case) and password, or null. */
    synchronized JsonObject user(String name, String password) {
        for (JsonObject u : items("Users")) {
            if (name != null && name.equalsIgnoreCase(str(u, "Username")) && Objects.equals(password, str(u, "Password"))) {
                return u.deepCopy();
            }
        }
        return null;
    }

    /** The version the data file names; without one, an error and no result. */
    synchronized JsonObject appVersion() {
        String version = str(data, "AppVersion");
        if (version == null) return json("err", "No app version is set.");
        return json("err", "N", "res", json("HealthMonitorApp", version));
    }

    /** {Id, Code, Name} of the items of a data list whose key equals value (all when key is null). */
    synchronized JsonArray lookup(String list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items(list)) {
            if (key == null || Objects.equals(value, str(item, key))) out.add(idCodeName(item));
        }
        return out;
    }

    /** Labs whose "Show" list holds the query value ("true": labs reporting results, "false": sampling labs). */
    synchronized JsonArray labs(String show) {
        JsonArray out = new JsonArray();
        JsonPrimitive wanted = new JsonPrimitive(String.valueOf(show).toLowerCase());
        for (JsonObject lab : items("Labs")) if (lab.getAsJsonArray("Show").contains(wanted)) out.add(idCodeName(lab));
        return out;
    }

    synchronized JsonObject medicines() {
        return json("IsException", false, "Data", data.getAsJsonArray("Medicines").deepCopy());
    }

    // ---- lists ----

    /** GetConfirmedPagingList: the signed-in user's patients, filtered, from offset Page, PageSize of them. */
    synchronized JsonObject page(String body, String userId) {
        try {
            JsonObject search = JsonParser.parseString(body).getAsJsonObject();
            int offset = search.has("Page") ? search.get("Page").getAsInt() : 0;
            int size = search.has("PageSize") ? search.get("PageSize").getAsInt() : 20;
            if (offset < 0 || size <= 0) throw new IllegalArgumentException("Page must be >= 0 and PageSize > 0");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject p : patients) if (Objects.equals(userId, str(p, "UserId"))) hits.add(p);
            JsonElement filters = search.get("Filters");
            if (filters != null && !filters.isJsonNull()) {
                for (JsonElement f : filters.getAsJsonArray()) hits = filter(hits, f.getAsJsonObject());
            }
            JsonArray slice = new JsonArray();
            for (int i = offset; i < Math.min(hits.size(), offset + size); i++) slice.add(hits.get(i).deepCopy());
            return json("IsException", false, "Messages", null, "Data", json("Data", slice));
        } catch (RuntimeException e) {
            return json("IsException", true, "Messages", "Invalid search request: " + e.getMessage(), "Data", null);
        }
    }

    private static List<JsonObject> filter(List<JsonObject> rows, JsonObject f) {
        String name = str(f, "Name"), value = str(f, "Value");
        String function = String.valueOf(str(f, "Function")).toLowerCase();
        String key = FILTER_KEYS.get(name);
        if (key == null || value == null || !Set.of("equals", "notequal", "contains").contains(function)) {
            throw new IllegalArgumentException("unknown filter " + f + " (Name, Function or Value)");
        }
        boolean number = "number".equalsIgnoreCase(str(f, "Type"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            String field = str(row, key);
            boolean equal = field != null && (number ? sameNumber(field, value) : field.trim().equalsIgnoreCase(value.trim()));
            boolean keep = function.equals("equals") ? equal
                    : function.equals("notequal") ? !equal
                    : field != null && field.toLowerCase().contains(value.trim().toLowerCase());
            if (keep) out.add(row);
        }
        return out;
    }

    /** GetChildList/{id}: the contacts whose ParentId is id. */
    synchronized JsonObject children(String id) {
        JsonArray res = new JsonArray();
        for (JsonObject c : contacts) if (Objects.equals(id, str(c, "ParentId"))) res.add(c.deepCopy());
        return json("err", find(records(), id) == null ? "No patient with Id " + id + "." : "N", "res", res);
    }

    synchronized JsonObject confirmedCounts(String userId) {
        int total = 0, completed = 0;
        for (JsonObject p : patients) {
            if (!Objects.equals(userId, str(p, "UserId"))) continue;
            total++;
            boolean home = "home isolation".equalsIgnoreCase(str(p, "AdmissionStatus"));
            if ((home ? "4" : "3").equals(str(p, "Step"))) completed++;
        }
        return json("Total", total, "Completed", completed);
    }

    /** Contacts of the user's patients (and their contacts in turn); completed = screened. */
    synchronized JsonObject contactCounts(String userId) {
        Set<String> ids = new HashSet<>();
        for (JsonObject p : patients) if (Objects.equals(userId, str(p, "UserId"))) ids.add(str(p, "Id"));
        int total = 0, completed = 0;
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : contacts) {
                if (ids.contains(str(c, "ParentId")) && ids.add(str(c, "Id"))) {
                    grew = true;
                    total++;
                    if (str(c, "IsScreened") != null) completed++;
                }
            }
        }
        return json("Total", total, "Completed", completed);
    }

    synchronized byte[] upload(String name) {
        if (!name.matches("[A-Za-z0-9_-]+\\.jpg")) return null;
        Path file = uploads.resolve(name);
        return Files.isRegularFile(file) ? io(() -> Files.readAllBytes(file)) : null;
    }

    // ---- saves: each answers GenericResponseForm; refusals change nothing ----

    /** Step 1: traced or not; an address in a tehsil (HFCode) is sent only for an untraceable patient. */
    JsonObject updateExistence(String body) {
        return save(body, m -> {
            JsonObject p = patient(require(m, "PatientId"));
            String tehsil = str(m, "HFCode");
            if (tehsil != null && !tehsil.isBlank()) {
                JsonObject t = byCode("Tehsils", tehsil);
                if (t == null) throw new Refusal("Unknown tehsil " + tehsil + ".");
                JsonObject district = byCode("Districts", str(t, "District"));
                p.addProperty("Tehsil", tehsil);
                p.addProperty("District", str(t, "District"));
                put(p, "Division", district == null ? null : str(district, "Division"));
                put(p, "Address", str(m, "Address"));
            }
            copy(m, p, "Unreachable", "NotTraceable", "Reason");
            p.addProperty("Step", "1");
            return "Record updated successfully.";
        });
    }

    /** Step 2: status, admission status, clinical data, medicines, vaccine status, test picture. */
    JsonObject updateStatus(String body) {
        return save(body, m -> {
            JsonObject status = m.has("Status") && m.get("Status").isJsonObject() ? m.getAsJsonObject("Status") : null;
            if (status == null) throw new Refusal("Status is required.");
            JsonObject p = patient(require(status, "PatientId"));
            String picture = picture(str(status, "NagitiveTestPic"), "NagitiveTestPic");
            put(p, "NagitiveTestPic", picture);
            put(p, "AdmissionStatus", str(status, "AdmitionStatus"));
            copy(status, p, "CurrentStatus", "Condition", "VaccineStatus", "Latitude", "Longitude");
            copy(m, p, "Clinical", "MedList");
            p.addProperty("Step", "2");
            return "Record updated successfully.";
        });
    }

    /** Step 3 (SaveMaster): contact tracing done; each List item becomes a new contact of PatientId. */
    JsonObject saveContacts(String body, String userName) {
        return save(body, m -> {
            String parentId = require(m, "PatientId");
            JsonObject parent = find(records(), parentId);
            if (parent == null) throw new Refusal("No patient with Id " + parentId + ".");
            JsonArray list = m.has("List") && m.get("List").isJsonArray() ? m.getAsJsonArray("List") : new JsonArray();
            if ("3".equals(str(m, "Contact")) && list.size() == 0) throw new Refusal("Please add at least one contact.");
            List<JsonObject> pending = new ArrayList<>();
            for (JsonElement e : list) {
                if (!e.isJsonObject() || blank(str(e.getAsJsonObject(), "Name"))) throw new Refusal("Every contact needs a Name.");
                JsonObject c = withAddress(withoutNulls(e.getAsJsonObject()));
                refuseUsedBarcode(str(c, "Lab"), str(c, "Barcode"), null);
                storePictures(c, RECORD_PICTURES);
                pending.add(c);
            }
            int tier = m.has("TierLevel") && !m.get("TierLevel").isJsonNull() ? m.get("TierLevel").getAsInt()
                    : Integer.parseInt(Objects.requireNonNullElse(str(parent, "TierLvl"), "1"));
            for (JsonObject c : pending) {
                c.addProperty("Id", String.valueOf(nextId++));
                c.addProperty("ParentId", parentId);
                c.addProperty("TierLvl", String.valueOf(tier + 1));
                c.addProperty("ContactCount", "0");
                c.addProperty("CreatedBy", userName);
                contacts.add(c);
            }
            put(parent, "TracingOption", str(m, "Contact"));
            copy(m, parent, "Lat", "Long");
            parent.addProperty("Step", "3");
            parent.addProperty("ContactTraced", "Y");
            if (contacts.stream().anyMatch(c -> parentId.equals(str(c, "ParentId")))) parent.addProperty("ContactCount", "1");
            return "Record saved successfully.";
        });
    }

    /** A contact's screening form: its non-null fields update the contact, which counts as screened. */
    JsonObject saveScreening(String body) {
        return save(body, r -> {
            String id = require(r, "Id");
            JsonObject contact = find(contacts, id);
            if (contact == null) throw new Refusal("No contact with Id " + id + ".");
            JsonObject update = withAddress(withoutNulls(r));
            refuseUsedBarcode(update.has("Lab") ? str(update, "Lab") : str(contact, "Lab"), str(update, "Barcode"), id);
            storePictures(update, RECORD_PICTURES);
            merge(contact, update);
            if (str(contact, "IsScreened") == null) contact.addProperty("IsScreened", "Yes");
            return "Record saved successfully.";
        });
    }

    JsonObject saveSmartSampling(String body, JsonObject user) {
        return save(body, r -> {
            require(r, "Name");
            JsonObject sample = withoutNulls(r);
            refuseUsedBarcode(str(sample, "Lab"), str(sample, "Barcode"), null);
            storePictures(sample, RECORD_PICTURES);
            sample.addProperty("Id", String.valueOf(nextId++));
            sample.addProperty("CreatedBy", str(user, "Username"));
            sample.addProperty("UserId", str(user, "UserId"));
            samples.add(sample);
            return "Data saved successfully.";
        });
    }

    /** LinkContectSample: BarcodeModel.PatientId is a contact's id. */
    JsonObject linkBarcode(String body) {
        return save(body, m -> {
            String id = require(m, "PatientId");
            String barcode = require(m, "Barcode");
            JsonObject contact = find(contacts, id);
            if (contact == null) throw new Refusal("No contact with Id " + id + ".");
            refuseUsedBarcode(str(contact, "Lab"), barcode, id);
            contact.addProperty("Barcode", barcode);
            return "Record updated successfully.";
        });
    }

    JsonObject checkBarcode(String body) {
        return save(body, m -> {
            refuseUsedBarcode(require(m, "LabId"), require(m, "Barcode"), null);
            return "Barcode is available";
        });
    }

    /** Step 4 (home isolation): the quarantine check is kept. */
    JsonObject saveQuarantine(String body, String userName) {
        return save(body, m -> {
            JsonObject p = patient(require(m, "PatientId"));
            quarantineChecks.add(stamped(withoutNulls(m), userName));
            p.addProperty("Step", "4");
            return "Record saved successfully.";
        });
    }

    JsonObject saveCompliance(String body, String userName) {
        return save(body, m -> {
            for (String answer : COMPLIANCE_ANSWERS) require(m, answer);
            JsonObject check = withoutNulls(m);
            storePictures(check, COMPLIANCE_PICTURES);
            complianceChecks.add(stamped(check, userName));
            return "Record saved successfully.";
        });
    }

    // ---- helpers ----

    private static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    private interface IoAction<T> {
        T run() throws IOException;
    }

    private static <T> T io(IoAction<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs a save under the store's lock: {"Exception":false,"Messages":done,"err":"N"} or the refusal. */
    private synchronized JsonObject save(String body, Function<JsonObject, String> action) {
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (!parsed.isJsonObject()) return answer(true, "The request body must be a JSON object.");
            return answer(false, action.apply(parsed.getAsJsonObject()));
        } catch (Refusal r) {
            return answer(true, r.getMessage());
        } catch (RuntimeException e) {
            return answer(true, "Invalid request: " + e.getMessage());
        }
    }

    private static JsonObject answer(boolean failed, String message) {
        return json("Exception", failed, "Messages", message, "err", failed ? message : "N");
    }

    /** A JSON object from key, value pairs (values: String, Number, Boolean, JsonElement or null). */
    static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            o.add((String) pairs[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private void refuseUsedBarcode(String lab, String barcode, String exceptId) {
        if (blank(barcode)) return;
        for (JsonObject r : all()) {
            String used = str(r, "Barcode");
            if (used != null && used.trim().equalsIgnoreCase(barcode.trim()) && Objects.equals(lab, str(r, "Lab"))
                    && !Objects.equals(exceptId, str(r, "Id"))) {
                throw new Refusal("Barcode already exists");
            }
        }
    }

    /** Decodes Base64 (line breaks allowed) into Uploads/; answers the file name (an existing name stays). */
    private String picture(String base64, String kind) {
        if (blank(base64)) return null;
        if (base64.matches("[A-Za-z0-9_-]+\\.jpg") && Files.isRegularFile(uploads.resolve(base64))) return base64;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw new Refusal(kind + " is not valid Base64.");
        }
        if (bytes.length == 0) throw new Refusal(kind + " is not valid Base64.");
        String name = kind + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ".jpg";
        io(() -> Files.write(Files.createDirectories(uploads).resolve(name), bytes));
        return name;
    }

    private void storePictures(JsonObject record, String... keys) {
        for (String key : keys) put(record, key, picture(str(record, key), key));
    }

    private JsonObject patient(String id) {
        JsonObject p = find(patients, id);
        if (p == null) throw new Refusal("No patient with Id " + id + ".");
        return p;
    }

    private List<JsonObject> records() {
        List<JsonObject> list = new ArrayList<>(patients);
        list.addAll(contacts);
        return list;
    }

    private List<JsonObject> all() {
        List<JsonObject> list = records();
        list.addAll(samples);
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject r : list) if (id != null && id.equals(str(r, "Id"))) return r;
        return null;
    }

    private List<JsonObject> items(String list) {
        List<JsonObject> out = new ArrayList<>();
        if (data.has(list)) for (JsonElement e : data.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject byCode(String list, String code) {
        for (JsonObject item : items(list)) if (Objects.equals(code, str(item, "Code"))) return item;
        return null;
    }

    private static JsonObject idCodeName(JsonObject item) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"Id", "Code", "Name"}) if (item.has(key)) o.add(key, item.get(key).deepCopy());
        return o;
    }

    private static JsonObject stamped(JsonObject record, String userName) {
        record.addProperty("CreatedBy", userName);
        return record;
    }

    /** Copies src's keys into target, but not the keys that identify the record. */
    private static void merge(JsonObject target, JsonObject src) {
        for (Map.Entry<String, JsonElement> e : src.entrySet()) {
            if (!FIXED_KEYS.contains(e.getKey()) && !e.getValue().isJsonNull()) target.add(e.getKey(), e.getValue().deepCopy());
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) if (from.has(key) && !from.get(key).isJsonNull()) to.add(key, from.get(key).deepCopy());
    }

    private static JsonObject withoutNulls(JsonObject o) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getValue().isJsonNull()) copy.add(e.getKey(), e.getValue().deepCopy());
        return copy;
    }

    /** The form sends House, Street and Mohalla, the lists show Address: joined as NotExistFragment joins them. */
    private static JsonObject withAddress(JsonObject r) {
        StringJoiner address = new StringJoiner(" ");
        for (String key : new String[]{"House", "Street", "Mohalla"}) if (!blank(str(r, key))) address.add(str(r, key).trim());
        if (str(r, "Address") == null && address.length() > 0) r.addProperty("Address", address.toString());
        return r;
    }

    private static String require(JsonObject o, String key) {
        String value = str(o, key);
        if (blank(value)) throw new Refusal(key + " is required.");
        return value.trim();
    }

    private static void put(JsonObject o, String key, String value) {
        if (value != null) o.addProperty(key, value);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
