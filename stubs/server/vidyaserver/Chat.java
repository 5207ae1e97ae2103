/*
 * Part of the stand-in for the school server (stubs/server, not the real server): the messaging web
 * socket at /ws/messaging/attendance/. Each text frame the app sends ({"text", "hash"} and, for
 * uploads, "link" and "message_type") is stored as a message of its room and sent, as the JSON of
 * a message, to every connected participant of that room, the sender too.
 */
package vidyaserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class Chat {

    private final School school;
    private final Map<WebSocket, Integer> sockets = new ConcurrentHashMap<>();

    Chat(School school) {
        this.school = school;
    }

    /** The listener of one accepted socket, for the user its access token named. */
    WebSocketListener listenerFor(final int userId, final String base) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(webSocket, userId);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                receive(userId, text, base);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(webSocket);
            }
        };
    }

    private void receive(int userId, String text, String base) {
        JsonObject frame;
        try {
            frame = new Gson().fromJson(text, JsonObject.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (frame == null || !frame.has("hash") || frame.get("hash").isJsonNull()) {
            return;
        }
        List<Integer> participants;
        String json;
        synchronized (school) {
            School.Room room = school.rooms.get(frame.get("hash").getAsString());
            if (room == null || !room.participants.contains(userId)) {
                return;
            }
            School.Message message = new School.Message();
            message.id = school.newMessageId();
            message.room = room.hash;
            message.user = userId;
            message.text = string(frame, "text");
            message.link = string(frame, "link");
            message.type = string(frame, "message_type");
            message.created = School.now();
            if (message.text == null && message.link == null) {
                return;
            }
            school.messages.put(message.id, message);
            room.seen.put(userId, message.id);
            participants = new ArrayList<>(room.participants);
            json = new GsonBuilder().serializeNulls().disableHtmlEscaping().create()
                    .toJson(school.messageJson(message, base));
        }
        for (Map.Entry<WebSocket, Integer> socket : sockets.entrySet()) {
            if (participants.contains(socket.getValue())) {
                socket.getKey().send(json);
            }
        }
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    void closeAll() {
        for (WebSocket socket : sockets.keySet()) {
            socket.close(1001, "server shutting down");
        }
        sockets.clear();
    }
}
