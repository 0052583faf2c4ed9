/*
 * Stand-in for the app's backend (not the real server), used by the tests and the start command:
 * the chapter REST API.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.Router.Request;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The chapter server's API (/chapter/api/...): accounts, profile, home lists, chat, events and
 * donations. Body codes are the ones the app checks: 200, or 201 for forget-password and both
 * updates; failures carry status false and their text in error.errorMessage.message[0].
 */
final class ChapterApi {

    private final Store store;
    private final Uploads uploads;

    ChapterApi(Store store, Uploads uploads) {
        this.store = store;
        this.uploads = uploads;
    }

    void register(Router r) {
        r.open("register", this::register);
        r.open("login", this::login);
        r.auth("logout", this::logout);
        r.open("forget-password", this::forgetPassword);
        r.auth("user/update/Password", this::updatePassword);
        r.auth("user/get", this::userGet);
        r.auth("user/update", this::userUpdate);
        r.auth("notify", this::notifyToggle);
        r.auth("configuration", q -> Json.ok(200, null, store.object("configuration").deepCopy()));
        r.auth("social", q -> Json.ok(200, null, Json.array(store.list("social_links"))));
        r.auth("message/list", this::messageList);
        r.auth("message", q -> one(q, "messages", "id", "Message not found."));
        r.auth("news/list", this::newsList);
        r.auth("news", q -> one(q, "news", "id", "News not found."));
        r.auth("getAlphaLinks", q -> paged(q, search(store.list("alpha_links"), q, "name", "link"), 20));
        r.auth("getDirectories", q -> paged(q, search(store.list("directory"), q,
                "name", "location", "city", "state", "description"), 20));
        r.auth("document/categories", q -> Json.ok(200, null, Json.array(store.list("document_categories"))));
        r.auth("documents", this::documents);
        r.auth("user/chat", this::chat);
        r.auth("user/chat/upload-media", this::uploadMedia);
        r.auth("user/chat/reply", this::chatReplies);
        r.auth("user/chat/receiver/reply", this::oneToOne);
        r.auth("user/chat/receiver/reply/list", this::recentChats);
        r.auth("user/chat/reply/read", this::readChat);
        r.auth("events", this::events);
        r.auth("event", this::event);
        r.auth("event/attendies", this::attendees);
        r.auth("event/attend", this::attend);
        r.auth("donation-links", q -> Json.ok(200, null, Json.array(store.list("donation_links"))));
        r.auth("charge-donation", this::chargeDonation);
    }

    // ---- accounts

    /** Stores an account request; an approved member or a pending request owns its email. */
    private JsonObject register(Request r) {
        String name = r.param("name");
        String email = r.param("email");
        String password = r.param("password");
        String error = name.isEmpty() ? "The name field is required."
                : email.isEmpty() ? "The email field is required."
                : !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "The email must be a valid email address."
                : password.isEmpty() ? "The password field is required."
                : password.length() < 6 ? "The password must be at least 6 characters."
                : !password.equals(r.param("c_password", "password_confirmation"))
                ? "The c password and password must match."
                : store.userByEmail(email) != null || request(email) != null ? "The email has already been taken."
                : null;
        if (error != null) {
            return Json.fail(200, error);
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", store.nextId("account_requests"));
        request.addProperty("name", name);
        request.addProperty("email", email);
        request.addProperty("password", password);
        request.addProperty("alpha_id", r.param("alpha_id"));
        request.addProperty("device_token", r.param("device_token"));
        request.addProperty("device_type", r.param("device_type"));
        request.addProperty("status", "pending");
        request.addProperty("created_at", Store.now());
        store.list("account_requests").add(request);
        JsonObject shown = request.deepCopy();
        shown.remove("password");
        return Json.ok(200, "Your account request has been submitted successfully.", shown);
    }

    private JsonObject request(String email) {
        for (JsonObject q : store.list("account_requests")) {
            if (Json.str(q, "email").equalsIgnoreCase(email)) {
                return q;
            }
        }
        return null;
    }

    /** Checks email and password and issues a bearer token; any device token is accepted. */
    private JsonObject login(Request r) {
        String email = r.param("email");
        String password = r.param("password");
        JsonObject user = store.userByEmail(email);
        if (user == null || !Json.str(user, "password").equals(password)) {
            JsonObject pending = request(email);
            if (user == null && pending != null && Json.str(pending, "password").equals(password)) {
                return Json.fail(200, "Your account request has not been approved yet.");
            }
            return Json.fail(200, "Wrong Username or Password");
        }
        String device = r.param("device_token");
        if (!device.isEmpty()) {
            if (!user.has("device_tokens")) {
                user.add("device_tokens", new JsonArray());
            }
            if (!user.getAsJsonArray("device_tokens").contains(new JsonPrimitive(device))) {
                user.getAsJsonArray("device_tokens").add(device);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", store.issueToken(user));
        data.addProperty("token_type", "Bearer");
        data.add("user", store.account(user));
        return Json.ok(200, "Login successful", data);
    }

    private JsonObject logout(Request r) {
        store.dropToken(r.bearer());
        if (r.user.has("device_tokens")) {
            r.user.getAsJsonArray("device_tokens").remove(new JsonPrimitive(r.param("device_token")));
        }
        return Json.ok(200, "Successfully logged out", null);
    }

    /** Records a reset request for a member's email. */
    private JsonObject forgetPassword(Request r) {
        JsonObject user = store.userByEmail(r.param("email"));
        if (user == null) {
            return Json.fail(422, "We can't find a user with that email address.");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("email", Json.str(user, "email"));
        reset.addProperty("token", UUID.randomUUID().toString());
        reset.addProperty("created_at", Store.now());
        store.list("password_resets").add(reset);
        return Json.ok(201, "We have emailed your password reset link!", null);
    }

    private JsonObject updatePassword(Request r) {
        String password = r.param("password");
        String error = !Json.str(r.user, "password").equals(r.param("old_password"))
                ? "The old password is incorrect."
                : password.isEmpty() ? "The password field is required."
                : password.length() < 6 ? "The password must be at least 6 characters."
                : !password.equals(r.param("password_confirmation")) ? "The password confirmation does not match."
                : null;
        if (error != null) {
            return Json.fail(422, error);
        }
        r.user.addProperty("password", password);
        return Json.ok(201, "Password has been successfully updated", null);
    }

    /** Without an id: the caller, with role and permissions. With an id: that member's profile. */
    private JsonObject userGet(Request r) {
        String id = r.id("id");
        if (id.isEmpty()) {
            return Json.ok(200, null, store.account(r.user));
        }
        JsonObject other = store.find("users", Json.toInt(id));
        return other == null ? Json.fail(404, "User not found.") : Json.ok(200, null, store.profile(other));
    }

    /** Changes the fields sent (mobile|phone, city|addr_city, state|addr_state) and the photo. */
    private JsonObject userUpdate(Request r) throws IOException {
        if (r.has("name") && r.param("name").isEmpty()) {
            return Json.fail(422, "The name field is required.");
        }
        String dob = r.param("dob");
        if (!dob.isEmpty() && !dob.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Json.fail(422, "The dob does not match the format Y-m-d.");
        }
        if (r.has("profile_image") && !r.files.containsKey("profile_image")) {
            return Json.fail(422, "The profile image must be an image.");
        }
        Map<String, String[]> fields = new LinkedHashMap<>();
        fields.put("name", new String[]{"name"});
        fields.put("dob", new String[]{"dob"});
        fields.put("alpha_id", new String[]{"alpha_id"});
        fields.put("mobile", new String[]{"mobile", "phone"});
        fields.put("city", new String[]{"city", "addr_city"});
        fields.put("state", new String[]{"state", "addr_state"});
        fields.put("website", new String[]{"website"});
        fields.put("description", new String[]{"description"});
        fields.forEach((key, names) -> {
            for (String n : names) {
                if (r.has(n)) {
                    r.user.addProperty(key, r.param(n));
                    break;
                }
            }
        });
        Path photo = r.files.get("profile_image");
        if (photo != null && Files.size(photo) > 0) {
            String name = uploads.save("chapter", "user/profile_image", photo, r.fileNames.get("profile_image"));
            r.user.addProperty("profile_image", name);
        }
        JsonObject data = new JsonObject();
        data.add("user", store.account(r.user));
        return Json.ok(201, "Profile updated successfully", data);
    }

    private JsonObject notifyToggle(Request r) {
        int on = Json.num(r.user, "is_notify") == 1 ? 0 : 1;
        r.user.addProperty("is_notify", on);
        JsonObject data = new JsonObject();
        data.addProperty("is_notify", on);
        return Json.ok(200, on == 1 ? "Notifications turned on" : "Notifications turned off", data);
    }

    // ---- home lists

    private JsonObject messageList(Request r) {
        List<JsonObject> list = search(store.list("messages"), r, "name", "details");
        list.sort(Comparator.comparing((JsonObject m) -> Json.str(m, "created_at")).reversed());
        return paged(r, list, 20);
    }

    private JsonObject newsList(Request r) {
        List<JsonObject> list = search(store.list("news"), r, "name", "description");
        list.sort(Comparator.comparing((JsonObject m) -> Json.str(m, "date")).reversed());
        return paged(r, list, 10);
    }

    private JsonObject documents(Request r) {
        String category = r.id("category_id");
        return Json.ok(200, null, Json.array(where(store.list("documents"),
                d -> category.isEmpty() || Json.str(d, "category_id").equals(category))));
    }

    // ---- chat

    /** Group posts oldest first; with type=attachment every attachment, newest first. */
    private JsonObject chat(Request r) {
        List<JsonObject> all = store.list("chat");
        if (r.param("type").equals("attachment")) {
            List<JsonObject> files = where(all, m -> Json.str(m, "type").equals("attachment")
                    && !Json.str(m, "attachment").isEmpty());
            Collections.reverse(files);
            return Json.ok(200, null, Json.array(files));
        }
        List<JsonObject> posts = where(all, m -> Json.num(m, "receiver_id") == 0 && Json.num(m, "reply_id") == 0);
        return Json.ok(200, null, Json.array(latest(posts, r.intParam("limit", posts.size()), r.intParam("page", 1))));
    }

    private JsonObject uploadMedia(Request r) throws IOException {
        String part = r.files.containsKey("media") ? "media" : r.files.keySet().stream().findFirst().orElse(null);
        if (part == null || Files.size(r.files.get(part)) == 0) {
            return Json.fail(422, "The media field is required.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("attachment", uploads.save("chapter", "user/chat/media", r.files.get(part), r.fileNames.get(part)));
        return Json.ok(200, "Media uploaded successfully", data);
    }

    /** The parent post first, then its replies oldest first. */
    private JsonObject chatReplies(Request r) {
        int id = Json.toInt(r.id("id"));
        JsonObject parent = store.find("chat", id);
        if (parent == null) {
            return Json.fail(404, "Chat not found.");
        }
        List<JsonObject> list = new ArrayList<>();
        list.add(parent);
        list.addAll(where(store.list("chat"), m -> Json.num(m, "reply_id") == id));
        return Json.ok(200, null, Json.array(list));
    }

    /** Both directions between the caller and the peer id, oldest first; page 1 is the latest. */
    private JsonObject oneToOne(Request r) {
        int me = me(r);
        int peer = Json.toInt(r.id("id"));
        List<JsonObject> list = where(store.list("chat"), m -> between(m, me, peer));
        return Json.ok(200, null, Json.array(latest(list, r.intParam("limit", 50), r.intParam("page", 1))));
    }

    /** The latest one-to-one message with each peer of the caller, newest first. */
    private JsonObject recentChats(Request r) {
        int me = me(r);
        Map<Integer, JsonObject> byPeer = new LinkedHashMap<>();
        for (JsonObject m : store.list("chat")) {
            int sender = Json.num(m, "sender_id");
            int receiver = Json.num(m, "receiver_id");
            if (receiver != 0 && (sender == me || receiver == me)) {
                byPeer.remove(sender == me ? receiver : sender);
                byPeer.put(sender == me ? receiver : sender, m);
            }
        }
        List<JsonObject> list = new ArrayList<>(byPeer.values());
        Collections.reverse(list);
        int limit = r.intParam("limit", 20);
        int from = Math.min(list.size(), (r.intParam("page", 1) - 1) * limit);
        return Json.ok(200, null, Json.array(list.subList(from, Math.min(list.size(), from + limit))));
    }

    /** Marks the peer's messages to the caller read. */
    private JsonObject readChat(Request r) {
        int me = me(r);
        int peer = Json.toInt(r.id("id"));
        int count = 0;
        for (JsonObject m : store.list("chat")) {
            if (Json.num(m, "sender_id") == peer && Json.num(m, "receiver_id") == me
                    && !Json.str(m, "is_read").equals("1")) {
                m.addProperty("is_read", "1");
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("updated", count);
        return Json.ok(200, null, data);
    }

    private static boolean between(JsonObject m, int a, int b) {
        int s = Json.num(m, "sender_id");
        int t = Json.num(m, "receiver_id");
        return (s == a && t == b) || (s == b && t == a);
    }

    /** Page n of the newest items, counted from the end, kept oldest first. */
    private static List<JsonObject> latest(List<JsonObject> list, int limit, int page) {
        int end = Math.max(0, list.size() - (page - 1) * limit);
        return list.subList(Math.max(0, end - limit), end);
    }

    // ---- events

    /** order_by upcoming (today on, soonest first) or past (before today, latest first). */
    private JsonObject events(Request r) {
        String today = LocalDate.now().toString();
        String order = r.param("order_by");
        Comparator<JsonObject> when = Comparator.comparing((JsonObject e) -> Json.str(e, "date") + Json.str(e, "from_time"));
        List<JsonObject> list = where(store.list("events"), e -> order.equals("past")
                ? Json.str(e, "date").compareTo(today) < 0
                : !order.equals("upcoming") || Json.str(e, "date").compareTo(today) >= 0);
        list.sort(order.equals("past") ? when.reversed() : when);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : list) {
            rows.add(eventJson(e, me(r)));
        }
        return paged(r, rows, 10);
    }

    private JsonObject event(Request r) {
        JsonObject e = store.find("events", Json.toInt(r.id("event_id")));
        return e == null ? Json.fail(404, "Event not found.") : Json.ok(200, null, eventJson(e, me(r)));
    }

    private JsonObject attendees(Request r) {
        JsonObject e = store.find("events", Json.toInt(r.id("event_id")));
        if (e == null) {
            return Json.fail(404, "Event not found.");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : attendances(Json.num(e, "id"))) {
            JsonObject u = store.find("users", Json.num(a, "user_id"));
            JsonObject row = a.deepCopy();
            JsonObject user = new JsonObject();
            user.addProperty("id", Json.num(a, "user_id"));
            user.addProperty("name", u == null ? "" : Json.str(u, "name"));
            user.addProperty("profile_image", u == null ? "" : Json.str(u, "profile_image"));
            row.add("user", user);
            rows.add(row);
        }
        return Json.ok(200, null, Json.array(rows));
    }

    /** Records the caller as going to the event (once). */
    private JsonObject attend(Request r) {
        JsonObject e = store.find("events", Json.toInt(r.id("event_id")));
        if (e == null) {
            return Json.fail(404, "Event not found.");
        }
        int me = me(r);
        for (JsonObject a : attendances(Json.num(e, "id"))) {
            if (Json.num(a, "user_id") == me) {
                return Json.ok(200, "You are already attending this event.", a);
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", store.nextId("event_attendees"));
        a.add("event_id", e.get("id"));
        a.addProperty("user_id", me);
        a.addProperty("created_at", Store.now());
        store.list("event_attendees").add(a);
        return Json.ok(200, "Event attended successfully.", a);
    }

    private List<JsonObject> attendances(int eventId) {
        return where(store.list("event_attendees"), a -> Json.num(a, "event_id") == eventId);
    }

    /** The event plus attendees (is the caller going) and attendees_cnt. */
    private JsonObject eventJson(JsonObject e, int me) {
        List<JsonObject> going = attendances(Json.num(e, "id"));
        JsonObject o = e.deepCopy();
        o.addProperty("attendees", going.stream().anyMatch(a -> Json.num(a, "user_id") == me));
        o.addProperty("attendees_cnt", going.size());
        return o;
    }

    // ---- donations

    /**
     * Card billing is not available here: every charge is recorded unpaid and refused with a
     * message the app shows.
     */
    private JsonObject chargeDonation(Request r) {
        JsonObject link = store.find("donation_links", Json.toInt(r.id("id")));
        if (link == null) {
            return Json.fail(200, "Donation not found.");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", store.nextId("donations"));
        d.addProperty("user_id", me(r));
        d.add("donation_link_id", link.get("id"));
        d.add("amount", link.get("amount"));
        d.addProperty("status", "unpaid");
        d.addProperty("created_at", Store.now());
        store.list("donations").add(d);
        JsonObject answer = Json.fail(200, "Card payments are not available at the moment. Your card has not been charged.");
        answer.add("data", d);
        return answer;
    }

    // ---- helpers

    private static int me(Request r) {
        return Json.num(r.user, "id");
    }

    /** The item with the id (parameter or trailing path segment). */
    private JsonObject one(Request r, String list, String param, String missing) {
        JsonObject o = store.find(list, Json.toInt(r.id(param)));
        return o == null ? Json.fail(404, missing) : Json.ok(200, null, o);
    }

    private static JsonObject paged(Request r, List<JsonObject> items, int defaultLimit) {
        return Json.ok(200, null, Json.page(items, r.intParam("page", 1), r.intParam("limit", defaultLimit),
                r.listUrl(), r.queryWithout("page")));
    }

    /** The items where any of the keys contains the search parameter (all when it is empty). */
    static List<JsonObject> search(List<JsonObject> items, Request r, String... keys) {
        String s = r.param("search").toLowerCase();
        return where(items, o -> {
            for (String k : keys) {
                if (Json.str(o, k).toLowerCase().contains(s)) {
                    return true;
                }
            }
            return false;
        });
    }

    static List<JsonObject> where(List<JsonObject> items, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }
}
