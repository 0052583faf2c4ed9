/*
 * Stand-in for the app's backend (not the real server), used by the tests and the start command:
 * the answer envelopes and pages.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * The few JSON helpers the stand-in needs: the answer envelopes the app reads
 * ({code, status, data} and the error text at error.errorMessage.message[0]), Laravel-style pages,
 * and small accessors over Gson's tree.
 */
final class Json {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }

    /** {code, status:true, message?, data}. */
    static JsonObject ok(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", true);
        if (message != null) {
            o.addProperty("message", message);
        }
        o.add("data", data);
        return o;
    }

    /**
     * {code, status:false, message, error:{errorMessage:{message:[text]}}}. The error part is sent
     * under both spellings of its key, errorMessage and error_message.
     */
    static JsonObject fail(int code, String message) {
        JsonArray list = new JsonArray();
        list.add(message);
        JsonObject text = new JsonObject();
        text.add("message", list);
        JsonObject error = new JsonObject();
        error.add("errorMessage", text);
        error.add("error_message", text.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", false);
        o.addProperty("message", message);
        o.add("error", error);
        return o;
    }

    /**
     * One page of items, shaped like Laravel's paginator. url is the list's own address; the page
     * links repeat the other query parameters (limit, search, ...) so the next call asks the same.
     */
    static JsonObject page(List<JsonObject> all, int page, int perPage, String url, String otherQuery) {
        int total = all.size();
        int lastPage = Math.max(1, (total + perPage - 1) / perPage);
        int from = (page - 1) * perPage;
        int to = Math.min(total, from + perPage);
        JsonArray items = new JsonArray();
        for (int i = from; i < to; i++) {
            items.add(all.get(i));
        }
        String query = otherQuery.isEmpty() ? "" : "&" + otherQuery;
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.add("data", items);
        o.addProperty("first_page_url", url + "?page=1" + query);
        o.addProperty("from", items.size() == 0 ? null : from + 1);
        o.addProperty("last_page", lastPage);
        o.addProperty("last_page_url", url + "?page=" + lastPage + query);
        o.addProperty("next_page_url", page < lastPage ? url + "?page=" + (page + 1) + query : null);
        o.addProperty("path", url);
        o.addProperty("per_page", perPage);
        o.addProperty("prev_page_url", page > 1 ? url + "?page=" + (page - 1) + query : null);
        o.addProperty("to", items.size() == 0 ? null : to);
        o.addProperty("total", total);
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A member as text, "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A member as a number; "", "null", absent and non-numbers count as 0. */
    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) {
            return 0;
        }
        return toInt(e.getAsString());
    }

    static int toInt(String text) {
        try {
            return text == null ? 0 : (int) Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
