/*
 * Stand-in for the app's backend (not the real server), used by the tests and the start command:
 * the server itself: starts HTTP and the chat WebSocket on one port.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoWSD;
import fi.iki.elonen.NanoWSD.WebSocketFrame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small working stand-in for the app's backend, for tests and local runs; not the real server.
 * One port serves both REST servers, their uploaded files and the chat WebSocket:
 * <pre>
 *   /chapter/api/&lt;path&gt;     the chapter API (ChapterApi)
 *   /chapter/uploads/...     its files (profile photos, chat media, news, events...)
 *   /owner/api/&lt;path&gt;       the owner API (OwnerApi)
 *   /owner/uploads/...       its files (advertisements, partners, the helpdesk page)
 *   /socket                  the chat WebSocket: every text frame is a chat message, stored and
 *                            sent back to every open socket, the sender's included
 * </pre>
 * Starting data comes from stubs/server/data.json (or the file in system property
 * stubserver.data); afterwards the state lives in memory and uploads in a temp directory.
 * Point the app at it with -Dfennetro.server=http://127.0.0.1:&lt;port&gt;. The tests and the
 * start command (stubs/device) start it in their own JVM with start(port).
 */
public final class StubServer {

    /** Files named in data.json, made at start: list, field, server, folder. */
    private static final String[][] STARTING_FILES = {
            {"users", "profile_image", "chapter", "user/profile_image"},
            {"directory", "image", "chapter", "user/profile_image"},
            {"directory", "image", "chapter", "directory"},
            {"news", "image", "chapter", "news"},
            {"events", "image", "chapter", "events"},
            {"messages", "image", "chapter", "message"},
            {"social_links", "icon", "chapter", "social"},
            {"documents", "file", "chapter", "document"},
            {"chat", "attachment", "chapter", "user/chat/media"},
            {"advertisements", "image", "owner", "adds"},
            {"partners", "images", "owner", "partner"},
    };

    private final Store store;
    private final Uploads uploads;
    private final Router chapter;
    private final Router owner;
    private final Set<ChatSocket> sockets = ConcurrentHashMap.newKeySet();
    private final Http http;

    private StubServer(String host, int port, Path data) throws IOException {
        http = new Http(host, port);
        store = new Store(data);
        uploads = new Uploads();
        chapter = new Router(store);
        new ChapterApi(store, uploads).register(chapter);
        owner = new Router(store);
        new OwnerApi(store).register(owner);
        makeStartingFiles();
    }

    /**
     * Starts a server on the port (0 = any free one; see port()) with the starting
     * data of stubs/server/data.json, relative to the working directory, or of the file named by
     * system property stubserver.data. It listens on 127.0.0.1.
     */
    public static StubServer start(int port) throws IOException {
        Path data = Path.of(System.getProperty("stubserver.data", "stubs/server/data.json"));
        if (!Files.isRegularFile(data)) {
            throw new IOException("no starting data at " + data.toAbsolutePath()
                    + ": run from the project root or set -Dstubserver.data=<file>");
        }
        StubServer server = new StubServer("127.0.0.1", port, data);
        // no read timeout, so idle chat sockets stay open
        server.http.start(0, true);
        return server;
    }

    /** The port listened on. */
    public int port() {
        return http.getListeningPort();
    }

    /** http://host:port, the value for the app's fennetro.server property. */
    public String url() {
        String host = http.getHostname() == null ? "127.0.0.1" : http.getHostname();
        return "http://" + host + ":" + port();
    }

    /** Back to the starting data: logins, accounts, chat and uploads as data.json has them. */
    public void reset() throws IOException {
        synchronized (store) {
            store.reset();
            uploads.clear();
            makeStartingFiles();
        }
    }

    /** Stops listening, closes every connection and removes the uploads. */
    public void stop() {
        http.stop();
        try {
            uploads.delete();
        } catch (IOException e) {
            System.err.println("stubserver: could not remove " + e.getMessage());
        }
    }

    private void makeStartingFiles() throws IOException {
        for (Map.Entry<String, JsonElement> page : store.object("upload_pages").entrySet()) {
            uploads.put(page.getKey(), page.getValue().getAsString());
        }
        for (String[] f : STARTING_FILES) {
            for (JsonObject item : store.list(f[0])) {
                JsonElement value = item.get(f[1]);
                if (value != null && value.isJsonArray()) {
                    for (JsonElement v : value.getAsJsonArray()) {
                        uploads.make(f[2], f[3], v.getAsString());
                    }
                } else if (value != null && value.isJsonPrimitive()) {
                    uploads.make(f[2], f[3], value.getAsString());
                }
            }
        }
    }

    // ---- HTTP and the socket handshake

    /** NanoWSD: one port for HTTP and WebSocket. */
    private final class Http extends NanoWSD {

        Http(String host, int port) {
            super(host, port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (isWebsocketRequested(session) && !session.getUri().equals("/socket")) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no socket here");
            }
            return super.serve(session);
        }

        @Override
        protected Response serveHttp(IHTTPSession session) {
            String uri = session.getUri();
            String[] parts = uri.replaceFirst("^/+", "").split("/", 3);
            if (parts.length == 3 && (parts[0].equals("chapter") || parts[0].equals("owner"))) {
                try {
                    if (parts[1].equals("api")) {
                        Router.Request request = new Router.Request(parts[0], parts[2].replaceAll("/+$", ""), session);
                        Router.Answer answer = (parts[0].equals("chapter") ? chapter : owner).dispatch(request);
                        return newFixedLengthResponse(answer.code() == 201 ? Response.Status.CREATED : Response.Status.OK,
                                "application/json", answer.json());
                    }
                    if (parts[1].equals("uploads")) {
                        Path file = uploads.find(parts[0], parts[2]);
                        if (file != null) {
                            return newFixedLengthResponse(Response.Status.OK, Uploads.mimeType(file.toString()),
                                    Files.newInputStream(file), Files.size(file));
                        }
                    }
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json",
                            Json.GSON.toJson(Json.fail(400, e.getMessage())));
                }
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found: " + uri);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession handshake) {
            return new ChatSocket(handshake);
        }
    }

    // ---- chat socket

    /**
     * Stores one chat message (a JSON text frame) and sends the stored form to every open socket.
     * Frames that are not a JSON object from a member are dropped.
     */
    private void chat(String text) {
        JsonObject sent;
        try {
            sent = Json.parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            System.err.println("stubserver: not a chat message: " + text);
            return;
        }
        synchronized (sockets) {
            String out;
            synchronized (store) {
                JsonObject stored = store.addChat(sent);
                if (stored == null) {
                    System.err.println("stubserver: chat message from no member: " + text);
                    return;
                }
                out = Json.GSON.toJson(stored);
            }
            for (ChatSocket s : sockets) {
                try {
                    s.send(out);
                } catch (IOException e) {
                    sockets.remove(s);
                }
            }
        }
    }

    private final class ChatSocket extends NanoWSD.WebSocket {

        ChatSocket(IHTTPSession handshake) {
            super(handshake);
        }

        @Override
        protected void onOpen() {
            sockets.add(this);
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            sockets.remove(this);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
            chat(message.getTextPayload());
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            sockets.remove(this);
        }
    }
}
