/*
 * Stand-in for the app's backend (not the real server), used by the tests and the start command:
 * routes requests and reads their parameters.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps "<path>" under one server's /api/ to a handler. A path not found as given is tried again
 * without its last segment, which is then the id (message/5 = message?id=5).
 */
final class Router {

    /** What a handler does with one call. */
    interface Handler {
        JsonObject handle(Request r) throws IOException;
    }

    private record Route(boolean auth, Handler handler) {
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** A route open to anyone. */
    void open(String path, Handler handler) {
        routes.put(path, new Route(false, handler));
    }

    /** A route that needs "Authorization: Bearer <token>" from login. */
    void auth(String path, Handler handler) {
        routes.put(path, new Route(true, handler));
    }

    /** One answer: its body code and JSON text. */
    record Answer(int code, String json) {
    }

    /**
     * Answers one call. The state is used by one call at a time, and the answer is written out as
     * text before the next call may change it.
     */
    Answer dispatch(Request r) throws IOException {
        Route route = routes.get(r.path);
        if (route == null) {
            int slash = r.path.lastIndexOf('/');
            if (slash > 0) {
                route = routes.get(r.path.substring(0, slash));
                r.pathId = r.path.substring(slash + 1);
            }
        }
        if (route == null) {
            return answer(Json.fail(404, "Not found."));
        }
        synchronized (store) {
            if (route.auth) {
                r.user = store.userForToken(r.bearer());
                if (r.user == null) {
                    return answer(Json.fail(401, "Unauthenticated."));
                }
            }
            return answer(route.handler.handle(r));
        }
    }

    private static Answer answer(JsonObject body) {
        return new Answer(Json.num(body, "code"), Json.GSON.toJson(body));
    }

    /** One call: its server, path, parameters from the query, form or multipart body, and files. */
    static final class Request {
        final String server;
        final String path;
        final Method method;
        final String baseUrl;
        final Map<String, String> headers;
        final Map<String, String> params = new HashMap<>();
        /** Uploaded file parts: part name -> temp file (removed when the call ends). */
        final Map<String, Path> files = new HashMap<>();
        /** Part name -> file name the client gave. */
        final Map<String, String> fileNames = new HashMap<>();
        String pathId;
        JsonObject user;

        Request(String server, String path, IHTTPSession session) throws IOException {
            this.server = server;
            this.path = path;
            this.method = session.getMethod();
            this.headers = session.getHeaders();
            String host = headers.getOrDefault("host", "127.0.0.1");
            this.baseUrl = "http://" + host + "/" + server;
            Map<String, String> bodyFiles = new HashMap<>();
            if (method == Method.POST || method == Method.PUT) {
                // text without a charset is UTF-8 here (NanoHTTPD would read it as ASCII)
                String type = headers.get("content-type");
                if (type != null && !type.toLowerCase().contains("charset")) {
                    headers.put("content-type", type + "; charset=UTF-8");
                }
                try {
                    session.parseBody(bodyFiles);
                } catch (Exception e) {
                    throw new IOException("unreadable body: " + e.getMessage(), e);
                }
            }
            for (Map.Entry<String, List<String>> p : session.getParameters().entrySet()) {
                String value = p.getValue().isEmpty() ? null : p.getValue().get(0);
                String tempFile = bodyFiles.get(p.getKey());
                boolean named = value != null && !value.isEmpty();
                if (tempFile == null) {
                    params.put(p.getKey(), value == null ? "" : value);
                } else if (!named) {
                    // a part with a Content-Type but no file name (Retrofit's text parts) is kept
                    // as a temp file, none when it is empty
                    params.put(p.getKey(), tempFile.isEmpty() ? ""
                            : Files.readString(Path.of(tempFile), StandardCharsets.UTF_8));
                } else if (!tempFile.isEmpty()) {
                    files.put(p.getKey(), Path.of(tempFile));
                    fileNames.put(p.getKey(), value);
                }
            }
            // a JSON body counts as parameters too
            String raw = bodyFiles.get("postData");
            if (raw != null && raw.trim().startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : Json.parse(raw).getAsJsonObject().entrySet()) {
                        params.putIfAbsent(e.getKey(), e.getValue().isJsonPrimitive()
                                ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } catch (RuntimeException ignored) {
                    // not JSON after all: no parameters from it
                }
            }
        }

        /** A parameter, "" when absent; the first name present wins (mobile|phone). */
        String param(String... names) {
            for (String name : names) {
                String v = params.get(name);
                if (v != null) {
                    return v.trim();
                }
            }
            return "";
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        /** An id from the named parameter, else from the trailing path segment. */
        String id(String name) {
            String v = param(name);
            return v.isEmpty() && pathId != null ? pathId : v;
        }

        int intParam(String name, int fallback) {
            int v = Json.toInt(param(name));
            return v > 0 ? v : fallback;
        }

        String bearer() {
            String h = headers.getOrDefault("authorization", "").trim();
            return h.regionMatches(true, 0, "Bearer ", 0, 7) ? h.substring(7).trim() : "";
        }

        /** The list's own address for page links, e.g. http://host/chapter/api/news/list. */
        String listUrl() {
            return baseUrl + "/api/" + path;
        }

        /** The other query parameters, for page links. */
        String queryWithout(String name) {
            StringBuilder b = new StringBuilder();
            new TreeMap<>(params).forEach((k, v) -> {
                if (!k.equals(name) && !files.containsKey(k)) {
                    if (b.length() > 0) {
                        b.append('&');
                    }
                    b.append(URLEncoder.encode(k, StandardCharsets.UTF_8)).append('=')
                            .append(URLEncoder.encode(v, StandardCharsets.UTF_8));
                }
            });
            return b.toString();
        }
    }
}
