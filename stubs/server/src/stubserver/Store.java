/*
 * Stand-in for the app's backend (not the real server), used by the tests and the start command:
 * the in-memory state, loaded from data.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's whole state, in memory: every list of data.json (users, events, news, chat...)
 * as Gson objects, plus the login tokens. reset() reads data.json again. Callers hold the lock
 * (synchronized on the store) while they read or change it.
 */
final class Store {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Path dataFile;
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private final Map<String, JsonObject> objects = new HashMap<>();
    /** token -> user id */
    private final Map<String, Integer> tokens = new HashMap<>();

    Store(Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
    }

    /** Reads data.json again: every list back to its starting content, no one logged in. */
    synchronized void reset() throws IOException {
        JsonObject root = Json.parse(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        lists.clear();
        objects.clear();
        tokens.clear();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    items.add(item.getAsJsonObject().deepCopy());
                }
                lists.put(e.getKey(), items);
            } else if (e.getValue().isJsonObject()) {
                objects.put(e.getKey(), e.getValue().getAsJsonObject().deepCopy());
            }
        }
    }

    /** A list by its data.json name; an unknown name is a new empty list. */
    List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** An object by its data.json name (settings, configuration, owner_configuration). */
    JsonObject object(String name) {
        return objects.computeIfAbsent(name, k -> new JsonObject());
    }

    JsonObject find(String list, int id) {
        for (JsonObject o : list(list)) {
            if (Json.num(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    int nextId(String list) {
        int max = 0;
        for (JsonObject o : list(list)) {
            max = Math.max(max, Json.num(o, "id"));
        }
        return max + 1;
    }

    // ---- users and tokens

    JsonObject userByEmail(String email) {
        for (JsonObject u : list("users")) {
            if (Json.str(u, "email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    JsonObject userForToken(String token) {
        Integer id = token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : find("users", id);
    }

    String issueToken(JsonObject user) {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        tokens.put(token, Json.num(user, "id"));
        return token;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    /**
     * The signed-in member as the app stores it: every field but the password and device tokens,
     * with role {id, name, permission:[{id, name}]}.
     */
    JsonObject account(JsonObject user) {
        JsonObject o = user.deepCopy();
        o.remove("password");
        o.remove("device_tokens");
        o.remove("role_id");
        JsonObject role = find("roles", Json.num(user, "role_id"));
        JsonObject r = new JsonObject();
        JsonArray permission = new JsonArray();
        if (role != null) {
            r.add("id", role.get("id"));
            r.add("name", role.get("name"));
            for (JsonElement id : role.getAsJsonArray("permission_ids")) {
                JsonObject p = find("permissions", id.getAsInt());
                if (p != null) {
                    permission.add(p.deepCopy());
                }
            }
        }
        r.add("permission", permission);
        o.add("role", r);
        return o;
    }

    /** What other members see of a member (user/get with an id, the QR scan). */
    JsonObject profile(JsonObject user) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "email", "mobile", "dob", "website", "city", "state",
                "description", "lifetime_number", "id_number", "profile_image"}) {
            o.add(key, user.has(key) ? user.get(key) : null);
        }
        return o;
    }

    // ---- chat

    /**
     * Stores one chat message as a socket frame carried it and returns the stored form: the sent
     * keys plus id, created_at (UTC), the sender's and receiver's names and photos, reply_count,
     * is_read "0", and receiver_id/reply_id as numbers ("" or "null" = 0). A reply adds one to its
     * parent's reply_count. Null when the sender is not a member.
     */
    JsonObject addChat(JsonObject sent) {
        JsonObject sender = find("users", Json.num(sent, "sender_id"));
        if (sender == null) {
            return null;
        }
        int receiverId = Json.num(sent, "receiver_id");
        JsonObject receiver = receiverId > 0 ? find("users", receiverId) : null;
        int replyId = receiverId > 0 ? 0 : Json.num(sent, "reply_id");
        JsonObject parent = replyId > 0 ? find("chat", replyId) : null;
        int id = nextId("chat");
        String now = now();

        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("message_id", id);
        m.add("sender_id", sender.get("id"));
        String name = Json.str(sent, "sender_name");
        m.addProperty("sender_name", name.isEmpty() ? Json.str(sender, "name") : name);
        m.addProperty("sender_image", Json.str(sender, "profile_image"));
        m.addProperty("receiver_id", receiver == null ? 0 : receiverId);
        m.addProperty("receiver_name", receiver == null ? "" : Json.str(receiver, "name"));
        m.addProperty("receiver_image", receiver == null ? "" : Json.str(receiver, "profile_image"));
        m.addProperty("reply_id", replyId);
        m.addProperty("reply_count", 0);
        m.addProperty("message", Json.str(sent, "message"));
        String type = Json.str(sent, "type");
        m.addProperty("type", type.isEmpty() ? "text" : type);
        m.addProperty("attachment", Json.str(sent, "attachment"));
        m.addProperty("is_read", "0");
        m.addProperty("device_type", Json.str(sent, "device_type"));
        try {
            m.addProperty("local_message_id", Long.parseLong(Json.str(sent, "local_message_id")));
        } catch (NumberFormatException absent) {
            // no usable local id: not echoed
        }
        m.addProperty("created_at", now);
        m.addProperty("updated_at", now);
        list("chat").add(m);
        if (parent != null) {
            parent.addProperty("reply_count", Json.num(parent, "reply_count") + 1);
        }
        return m;
    }

    /** Now, UTC, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(STAMP);
    }
}
