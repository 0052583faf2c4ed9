/*
 * Stand-in for the app's backend (not the real server), used by the tests and the start command:
 * the owner REST API.
 */
package stubserver;

import com.google.gson.JsonObject;
import stubserver.Router.Request;

/**
 * The owner server's API (/owner/api/...): its configuration, advertisements and VIP partners.
 * Every call carries key, which must equal settings.advertisement_key of data.json (the app's
 * AppConstant.ADVERTISEMENT_KEY); partner/list also needs a chapter login token.
 */
final class OwnerApi {

    private final Store store;

    OwnerApi(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.open("configuration", q -> keyed(q, () -> Json.ok(200, null, store.object("owner_configuration").deepCopy())));
        r.open("adds", q -> keyed(q, () -> Json.ok(200, null, Json.page(store.list("advertisements"),
                q.intParam("page", 1), q.intParam("limit", 20), q.listUrl(), q.queryWithout("page")))));
        r.auth("partner/list", q -> keyed(q, () -> Json.ok(200, null, Json.page(
                ChapterApi.search(store.list("partners"), q, "title", "description", "state"),
                q.intParam("page", 1), q.intParam("limit", 10), q.listUrl(), q.queryWithout("page")))));
    }

    private interface Answer {
        JsonObject get();
    }

    private JsonObject keyed(Request r, Answer answer) {
        String key = Json.str(store.object("settings"), "advertisement_key");
        return r.param("key").equals(key) ? answer.get() : Json.fail(401, "Invalid key.");
    }
}
