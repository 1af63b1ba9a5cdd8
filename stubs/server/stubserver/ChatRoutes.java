// Stand-in for the app's chat server (Globals.BASE_CHAT_URL, routes under chat/), part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import parseh.com.conference.model.ChatAddUser;
import parseh.com.conference.model.ChatAddUserData;
import parseh.com.conference.model.ChatCreate;
import parseh.com.conference.model.ChatData;
import parseh.com.conference.model.ChatDelete;
import parseh.com.conference.model.ChatDeleteData;
import parseh.com.conference.model.ChatFile;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.model.ChatLogin;
import parseh.com.conference.model.ChatRoom;
import parseh.com.conference.model.ChatUser;
import parseh.com.conference.model.ChatUserSeen;
import parseh.com.conference.model.ChatUserSeenPivot;
import parseh.com.conference.model.GetUserId;
import parseh.com.conference.model.GetUserIdData;
import parseh.com.conference.model.Logout;
import parseh.com.conference.model.NotificationCreateToken;
import parseh.com.conference.model.NotificationCreateTokenData;
import parseh.com.conference.model.NotificationToken;

/**
 * The chat server. Its users are the data's accounts that have a chat_id: they log in with nc and chat_password
 * and get a chat_api_token, which the chat routes take as api_token. Rooms ("rooms") list their members' chat ids;
 * messages ("messages") keep their text plain and are sent Base64-encoded, as the app decodes them. A room's
 * changed_at moves on with every change in it; unseen counts are per caller. Uploaded files go to a temporary
 * folder and are served at files/chat/&lt;hash&gt;.
 */
class ChatRoutes {

    final StubServer s;
    Path uploads;

    ChatRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        ChatRoutes c = new ChatRoutes(s);
        s.open.addAll(Arrays.asList("POST chat/login", "POST chat/register", "POST chat/user/user/get_user_id"));
        s.routes.put("POST chat/login", c::login);
        s.routes.put("POST chat/register", c::register);
        s.routes.put("POST chat/logout", c::logout);
        s.routes.put("POST chat/user/user/get_user_id", c::userId);
        s.routes.put("POST chat/user/notif/create_token", c::notificationToken);
        s.routes.put("GET chat/user/room/list", c::roomList);
        s.routes.put("POST chat/user/room/show", r -> c.room(c.memberRoom(r, c.number(r, "room_id")), c.me(r)));
        s.routes.put("POST chat/user/room/create", c::roomCreate);
        s.routes.put("POST chat/user/room/add_user", c::roomAddUser);
        s.routes.put("POST chat/user/chat/list", c::chatList);
        s.routes.put("POST chat/user/chat/create", c::chatCreate);
        s.routes.put("POST chat/user/chat/set_seen", c::setSeen);
        s.routes.put("POST chat/user/chat/delete", c::delete);
    }

    // ---- users ----

    Object login(StubServer.Request r) throws StubServer.Fail {
        String nc = r.param("nc");
        String password = r.param("password");
        JsonObject account = s.find("nc", nc);
        if (account == null || !account.has("chat_id") || !password.equals(account.get("chat_password").getAsString()))
            throw new StubServer.Fail(401, "کد ملی یا رمز عبور اشتباه است.");
        if (!account.has("chat_api_token"))
            account.addProperty("chat_api_token", UUID.randomUUID().toString().replace("-", ""));
        ChatLogin reply = new ChatLogin();
        reply.msg = "ورود با موفقیت انجام شد.";
        reply.data = user(account);
        reply.data.api_token = account.get("chat_api_token").getAsString();
        return reply;
    }

    /** Gives the account of this nc a chat_id, or adds a chat-only account (kind "chat") when there is none. */
    Object register(StubServer.Request r) throws StubServer.Fail {
        String firstName = r.param("first_name"), lastName = r.param("last_name"), nc = r.param("nc"), password = r.param("password");
        if (!password.equals(r.params.get("password_confirmation")))
            throw new StubServer.Fail(422, "تکرار رمز عبور با رمز عبور یکسان نیست.");
        JsonObject account = s.find("nc", nc);
        if (account != null && account.has("chat_id"))
            throw new StubServer.Fail(422, "این کد ملی قبلاً ثبت شده است.");
        if (account == null) {
            account = new JsonObject();
            account.addProperty("kind", "chat");
            account.addProperty("nc", nc);
            account.addProperty("name", firstName);
            account.addProperty("last_name", lastName);
            s.data.getAsJsonArray("accounts").add(account);
        }
        account.addProperty("chat_id", nextId(s.data.getAsJsonArray("accounts"), "chat_id"));
        account.addProperty("chat_password", password);
        ChatLogin reply = new ChatLogin();
        reply.msg = "ثبت نام با موفقیت انجام شد.";
        reply.data = user(account);
        return reply;
    }

    Object logout(StubServer.Request r) {
        r.account.remove("chat_api_token");
        Logout reply = new Logout();
        reply.msg = "خروج با موفقیت انجام شد.";
        reply.data = "";
        return reply;
    }

    /** The chat id of the account with this nc; 0 when it has none. */
    Object userId(StubServer.Request r) throws StubServer.Fail {
        JsonObject account = s.find("nc", r.param("nc"));
        GetUserId reply = new GetUserId();
        reply.msg = "success";
        reply.data = new GetUserIdData();
        reply.data.user_id = account != null && account.has("chat_id") ? account.get("chat_id").getAsInt() : 0;
        return reply;
    }

    /** Stores the caller's push token (one entry per user and token). */
    Object notificationToken(StubServer.Request r) throws StubServer.Fail {
        String token = r.param("token"), type = r.param("type");
        JsonArray tokens = s.data.getAsJsonArray("notif_tokens");
        JsonObject entry = null;
        for (JsonElement e : tokens)
            if (e.getAsJsonObject().get("user_id").getAsInt() == me(r) && e.getAsJsonObject().get("token").getAsString().equals(token))
                entry = e.getAsJsonObject();
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("id", nextId(tokens, "id"));
            entry.addProperty("user_id", me(r));
            entry.addProperty("token", token);
            entry.addProperty("created_at", now());
            tokens.add(entry);
        }
        entry.addProperty("type", type);
        entry.addProperty("updated_at", now());
        NotificationCreateToken reply = new NotificationCreateToken();
        reply.msg = "success";
        reply.data = new NotificationCreateTokenData();
        reply.data.notif_token = s.gson.fromJson(entry, NotificationToken.class);
        return reply;
    }

    // ---- rooms ----

    Object roomList(StubServer.Request r) {
        List<ChatRoom> reply = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("rooms"))
            if (e.getAsJsonObject().get("delete").getAsInt() == 0 && member(e.getAsJsonObject(), me(r)))
                reply.add(room(e.getAsJsonObject(), me(r)));
        return reply;
    }

    /** A new room with the caller as owner and only member; unique must be new. */
    Object roomCreate(StubServer.Request r) throws StubServer.Fail {
        String title = r.param("title"), unique = r.param("unique");
        int chats = number(r, "chats");
        JsonArray rooms = s.data.getAsJsonArray("rooms");
        for (JsonElement e : rooms)
            if (e.getAsJsonObject().get("unique").getAsString().equals(unique))
                throw new StubServer.Fail(422, "این شناسه گفتگو قبلاً ثبت شده است.");
        JsonObject room = new JsonObject();
        room.addProperty("id", nextId(rooms, "id"));
        room.addProperty("owner_id", me(r));
        room.addProperty("active", 1);
        room.addProperty("sort", 0);
        room.addProperty("delete", 0);
        room.addProperty("chats", chats);
        room.addProperty("unique", unique);
        room.addProperty("title", title);
        room.addProperty("changed_at", 0);
        room.addProperty("created_at", now());
        room.add("users", new JsonArray());
        room.getAsJsonArray("users").add(me(r));
        touch(room);
        rooms.add(room);
        return room(room, me(r));
    }

    /** A member adds a chat user to the room. */
    Object roomAddUser(StubServer.Request r) throws StubServer.Fail {
        JsonObject room = memberRoom(r, number(r, "room_id"));
        int userId = number(r, "user_id");
        JsonObject account = s.find("chat_id", String.valueOf(userId));
        if (account == null)
            throw new StubServer.Fail(422, "کاربر یافت نشد.");
        if (!room.getAsJsonArray("users").contains(new JsonPrimitive(userId))) {
            room.getAsJsonArray("users").add(userId);
            touch(room);
        }
        ChatAddUser reply = new ChatAddUser();
        reply.msg = "success";
        reply.data = new ChatAddUserData();
        reply.data.room = room(room, me(r));
        reply.data.user = user(account);
        return reply;
    }

    // ---- messages ----

    /** The room's messages after chat_id (0: all of them), deleted ones left out. */
    Object chatList(StubServer.Request r) throws StubServer.Fail {
        int roomId = memberRoom(r, number(r, "room_id")).get("id").getAsInt(), after = number(r, "chat_id");
        List<ChatListText> reply = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (message.get("room_id").getAsInt() == roomId && message.get("delete").getAsInt() == 0 && message.get("id").getAsInt() > after)
                reply.add(text(message));
        }
        return reply;
    }

    /** Form (text only) or multipart (text, and a file part named "file"); in a channel only consultants write. */
    Object chatCreate(StubServer.Request r) throws StubServer.Fail {
        String[] fileName = new String[1];
        byte[] file = multipart(r, fileName);
        JsonObject room = memberRoom(r, number(r, "room_id"));
        if (room.get("chats").getAsInt() == 0 && !"teacher".equals(r.account.get("kind").getAsString()))
            throw new StubServer.Fail(403, "در این کانال فقط مشاوران پیام می‌فرستند.");
        if (r.params.containsKey("file") && !r.params.get("file").isEmpty())
            throw new StubServer.Fail(422, "فیلد file باید یک فایل باشد.");
        JsonArray messages = s.data.getAsJsonArray("messages");
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId(messages, "id"));
        message.addProperty("room_id", room.get("id").getAsInt());
        message.addProperty("user_id", me(r));
        message.addProperty("reply_id", r.params.containsKey("reply_id") ? number(r, "reply_id") : 0);
        message.addProperty("text", r.param("text"));
        message.addProperty("delete", 0);
        message.addProperty("created_at", now());
        message.addProperty("updated_at", now());
        message.add("user_seen", new JsonArray());
        if (file != null)
            message.add("file", store(fileName[0], file, message.get("id").getAsInt()));
        messages.add(message);
        touch(room);
        ChatCreate reply = new ChatCreate();
        reply.msg = "پیام ثبت شد.";
        reply.data = new ChatData();
        reply.data.chat = text(message);
        reply.data.id = reply.data.chat.id;
        reply.data.text = reply.data.chat.text;
        reply.data.file_id = reply.data.chat.file_id;
        return reply;
    }

    /** The caller's seen mark on another member's message. */
    Object setSeen(StubServer.Request r) throws StubServer.Fail {
        JsonObject message = message(r);
        int seen = number(r, "seen");
        if (message.get("user_id").getAsInt() != me(r)) {
            JsonObject mark = null;
            for (JsonElement e : message.getAsJsonArray("user_seen"))
                if (e.getAsJsonObject().get("user_id").getAsInt() == me(r))
                    mark = e.getAsJsonObject();
            if (mark == null) {
                mark = new JsonObject();
                mark.addProperty("user_id", me(r));
                mark.addProperty("created_at", now());
                message.getAsJsonArray("user_seen").add(mark);
            }
            mark.addProperty("seen", seen);
            mark.addProperty("updated_at", now());
            touch(byId("rooms", message.get("room_id").getAsInt()));
        }
        return text(message);
    }

    /** Its sender or a consultant deletes a message. */
    Object delete(StubServer.Request r) throws StubServer.Fail {
        JsonObject message = message(r);
        if (message.get("user_id").getAsInt() != me(r) && !"teacher".equals(r.account.get("kind").getAsString()))
            throw new StubServer.Fail(403, "فقط فرستنده یا مشاور پیام را حذف می‌کند.");
        message.addProperty("delete", 1);
        touch(byId("rooms", message.get("room_id").getAsInt()));
        ChatDelete reply = new ChatDelete();
        reply.msg = "پیام حذف شد.";
        reply.data = new ChatDeleteData();
        reply.data.delete = 1;
        return reply;
    }

    // ---- replies ----

    ChatUser user(JsonObject account) {
        ChatUser user = new ChatUser();
        user.id = account.get("chat_id").getAsInt();
        user.first_name = account.get("name").getAsString();
        user.last_name = account.get("last_name").getAsString();
        user.title = user.first_name + " " + user.last_name;
        user.nc = account.get("nc").getAsString();
        user.mobile = account.has("mobile") ? account.get("mobile").getAsString() : "";
        user.thumbnail_url = account.has("thumbnail_url") ? account.get("thumbnail_url").getAsString() : "";
        user.email = "";
        user.description = "";
        user.role = account.get("kind").getAsString();
        return user;
    }

    /** The room as the caller sees it: its members, and the others' messages the caller has not marked seen. */
    ChatRoom room(JsonObject stored, int me) {
        JsonObject copy = stored.deepCopy();
        copy.remove("users");
        ChatRoom room = s.gson.fromJson(copy, ChatRoom.class);
        room.users = new ArrayList<>();
        for (JsonElement id : stored.getAsJsonArray("users"))
            room.users.add(user(s.find("chat_id", id.getAsString())));
        for (JsonElement e : s.data.getAsJsonArray("messages")) {
            JsonObject message = e.getAsJsonObject();
            if (message.get("room_id").getAsInt() == room.id && message.get("delete").getAsInt() == 0
                    && message.get("user_id").getAsInt() != me && seenBy(message, me) == 0)
                room.unseen_chats_count++;
        }
        room.created_at_jalali = jalali(room.created_at);
        room.updated_at_jalali = jalali(room.updated_at);
        return room;
    }

    /** A message as ChatListText: text in Base64, user_seen the seen marks with their users, file_url "" or the file's address. */
    ChatListText text(JsonObject message) {
        ChatListText text = new ChatListText();
        text.id = message.get("id").getAsInt();
        text.room_id = message.get("room_id").getAsInt();
        text.user_id = message.get("user_id").getAsInt();
        text.reply_id = message.get("reply_id").getAsInt();
        text.delete = message.get("delete").getAsInt();
        text.active = 1;
        text.title = "";
        text.text = Base64.getEncoder().encodeToString(message.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
        text.created_at = message.get("created_at").getAsString();
        text.updated_at = message.get("updated_at").getAsString();
        text.created_at_jalali = jalali(text.created_at);
        text.updated_at_jalali = jalali(text.updated_at);
        text.user = user(s.find("chat_id", String.valueOf(text.user_id)));
        text.user_seen = new ArrayList<>();
        for (JsonElement e : message.getAsJsonArray("user_seen")) {
            ChatUser by = user(s.find("chat_id", e.getAsJsonObject().get("user_id").getAsString()));
            ChatUserSeen seen = new ChatUserSeen();
            seen.id = by.id;
            seen.first_name = by.first_name;
            seen.last_name = by.last_name;
            seen.title = by.title;
            seen.thumbnail_url = by.thumbnail_url;
            seen.pivot = s.gson.fromJson(e, ChatUserSeenPivot.class);
            seen.pivot.chat_id = text.id;
            text.user_seen.add(seen);
        }
        text.file_url = "";
        if (message.has("file")) {
            text.file = s.gson.fromJson(message.get("file"), ChatFile.class);
            text.file_id = text.file.id;
            text.file_url = FilmRoutes.base(s) + "files/" + text.file.folder + "/" + text.file.hash;
        }
        return text;
    }

    // ---- state ----

    int me(StubServer.Request r) {
        return r.account.get("chat_id").getAsInt();
    }

    boolean member(JsonObject room, int chatId) {
        return room.getAsJsonArray("users").contains(new JsonPrimitive(chatId));
    }

    /** The room, which the caller must be a member of. */
    JsonObject memberRoom(StubServer.Request r, int roomId) throws StubServer.Fail {
        JsonObject room = byId("rooms", roomId);
        if (room == null || room.get("delete").getAsInt() != 0)
            throw new StubServer.Fail(404, "گفتگو یافت نشد.");
        if (!member(room, me(r)))
            throw new StubServer.Fail(403, "شما عضو این گفتگو نیستید.");
        return room;
    }

    /** The message of chat_id, in a room of the caller's. */
    JsonObject message(StubServer.Request r) throws StubServer.Fail {
        JsonObject message = byId("messages", number(r, "chat_id"));
        if (message == null || message.get("delete").getAsInt() != 0)
            throw new StubServer.Fail(404, "پیام یافت نشد.");
        memberRoom(r, message.get("room_id").getAsInt());
        return message;
    }

    int seenBy(JsonObject message, int chatId) {
        for (JsonElement e : message.getAsJsonArray("user_seen"))
            if (e.getAsJsonObject().get("user_id").getAsInt() == chatId)
                return e.getAsJsonObject().get("seen").getAsInt();
        return 0;
    }

    /** Marks a change in the room: changed_at moves on (to the server time in seconds, or by one). */
    void touch(JsonObject room) {
        long time = s.now().atZone(ZoneId.of("Asia/Tehran")).toEpochSecond();
        room.addProperty("changed_at", Math.max(room.get("changed_at").getAsLong() + 1, time));
        room.addProperty("updated_at", now());
    }

    JsonObject byId(String array, int id) {
        for (JsonElement e : s.data.getAsJsonArray(array))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    static int nextId(JsonArray array, String field) {
        int max = 0;
        for (JsonElement e : array)
            if (e.getAsJsonObject().has(field))
                max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    int number(StubServer.Request r, String name) throws StubServer.Fail {
        try {
            return Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail(422, "فیلد " + name + " باید عدد باشد.");
        }
    }

    String now() {
        return s.now().format(StubServer.DATE_TIME);
    }

    static String jalali(String dateTime) {
        return StubServer.jalali(LocalDateTime.parse(dateTime, StubServer.DATE_TIME)) + dateTime.substring(10);
    }

    /**
     * Reads a multipart body into r.params, each part's value as sent, and returns its file part's bytes, its name in
     * fileName[0]; null when there is no file part.
     */
    byte[] multipart(StubServer.Request r, String[] fileName) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.type == null ? "" : r.type);
        if (r.type == null || !r.type.startsWith("multipart/form-data") || !boundary.find())
            return null;
        byte[] file = null;
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part), filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end)
                continue;
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (filename.find() && filename.start() < end) {
                fileName[0] = filename.group(1);
                file = content;
            } else {
                r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** Keeps an upload in the temporary folder, serves it at files/chat/&lt;hash&gt;, and returns its ChatFile JSON. */
    JsonObject store(String name, byte[] bytes, int chatId) {
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String hash = UUID.randomUUID().toString().replace("-", "") + (extension.isEmpty() ? "" : "." + extension);
        try {
            if (uploads == null)
                uploads = Files.createTempDirectory("stubserver-chat");
            Path path = uploads.resolve(hash);
            Files.write(path, bytes);
            path.toFile().deleteOnExit();
            uploads.toFile().deleteOnExit();
            s.routes.put("GET files/chat/" + hash, r -> {
                try {
                    return Files.readAllBytes(path);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            s.open.add("GET files/chat/" + hash);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        int id = 0;
        for (JsonElement e : s.data.getAsJsonArray("messages"))
            if (e.getAsJsonObject().has("file"))
                id = Math.max(id, e.getAsJsonObject().getAsJsonObject("file").get("id").getAsInt());
        JsonObject file = new JsonObject();
        file.addProperty("id", id + 1);
        file.addProperty("context_id", chatId);
        file.addProperty("hash", hash);
        file.addProperty("name", name);
        file.addProperty("folder", "chat");
        file.addProperty("extension", extension);
        file.addProperty("disk", "local");
        file.addProperty("size", bytes.length);
        file.addProperty("created_at", now());
        file.addProperty("updated_at", now());
        return file;
    }
}
