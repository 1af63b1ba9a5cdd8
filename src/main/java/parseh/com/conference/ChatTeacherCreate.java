/*
 * Drives a teacher's one-to-one chat session against a remote chat API through a chain of
 * asynchronous Retrofit calls, each started from the previous call's success callback.
 * Construction logs the teacher in if no API token is held, looks up or registers the chat user,
 * and finds the room keyed by both nc values; if none matches, it creates the room and adds both
 * members, then shows it. Results are shared through static Globals fields (room id, user id,
 * message list, error status) and pushed to whichever activities report a live instance. A Timer
 * polls roomShow every five seconds once chatStart is set, and the chatList flag keeps polls from
 * overlapping an in-flight request.
 */
package parseh.com.conference;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import parseh.com.conference.adapterRecycler.AdapterRecyclerChatAdmin;
import parseh.com.conference.model.ChatAddUser;
import parseh.com.conference.model.ChatAddUserData;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.model.ChatLogin;
import parseh.com.conference.model.ChatRegister;
import parseh.com.conference.model.ChatRoom;
import parseh.com.conference.model.ChatUser;
import parseh.com.conference.model.GetUserId;
import parseh.com.conference.model.GetUserIdData;
import parseh.com.conference.webService.APIChatClient;
import parseh.com.conference.webService.APIChatInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatTeacherCreate {
    /**
     * A java.util.Timer runs its tasks on its own background thread, so timerMethod and the
     * roomShow calls it starts run off the main thread.
     */
    public Timer timer;
    Context context;
    /**
     * Key used to recognise this pair's room in the server's room list; built in call_fun from
     * Globals.nc and the chat user's nc.
     */
    String roomUnique;
    String roomTitle;
    private MyCustomObjectListener listener = null;
    /**
     * Set true once a room is known, whether found or fully set up; until then timer ticks do
     * nothing.
     */
    private boolean chatStart = false;
    /**
     * Busy flag: true while a roomShow or chatListCall request is in flight, so the timer does not
     * start another roomShow on top of it.
     */
    private boolean chatList = false;

    /**
     * Starts the whole setup chain and the polling timer immediately on construction.
     */
    public ChatTeacherCreate(Context context) {
        // get data and store it as member variable
        this.context = context;
        this.chatStart = false;
        call_fun(false);
    }

    /**
     * Also starts the setup chain and the polling timer on construction.
     */
    public ChatTeacherCreate(Context context, int valAuth) {
        // get data and store it as member variable
        this.context = context;
        call_fun(true);
    }

    private void call_fun(boolean is_create) {
        // Reset to -1 so no id from an earlier session is used before getUserIdCall or
        // registerCall stores the new one.
        Globals.currentChatUserId = -1;
        // Example: Globals.nc "A" and chat user nc "B" give the room key "A_B", matched exactly in
        // roomListCall.
        roomUnique = Globals.nc + "_" + Globals.chatUser.nc;
        roomTitle = Globals.name + " " + Globals.lastname + "_" + Globals.chatUser.first_name + " " + Globals.chatUser.last_name;
        // An empty token means the teacher has not logged in to the chat server yet; login must
        // come first because every room call sends this token.
        if (Globals.chatTeacher.get_api_token().equals("")) {
            // The login password is built from a fixed prefix and the teacher's nc, the same rule
            // registerCall uses for chat users.
            Globals.chatTeacher.password = "parseh" + Globals.chatTeacher.nc;

            // Continues to getUserIdCall from its success callback.
            loginTeacherCall();

        } else {
            getUserIdCall();
        }

        // poll the room every 5 seconds once the chat has started
        timer = new Timer();
        // Delay 0 and period 5000 ms: the first tick fires at once, but timerMethod does nothing
        // until chatStart turns true, so early ticks are no-ops.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerMethod();
            }
        }, 0, 5000);

        // Reports whatever Globals.roomId holds now; the calls above have only been queued, so no
        // room from this session has been stored yet.
        if (listener != null) {
            listener.onDataLoaded(Globals.roomId);
        }
    }

    /**
     * Logs the teacher in and stores the returned api_token and id on Globals.chatTeacher, which
     * getUserIdCall and every room call then read.
     */
    private void loginTeacherCall() {
        final String nc = Globals.chatTeacher.nc;
        final String password = Globals.chatTeacher.password;
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<ChatLogin> call = apiService.loginUser(nc, password);
        call.enqueue(new Callback<ChatLogin>() {
            @Override
            public void onResponse(Call<ChatLogin> call, retrofit2.Response<ChatLogin> response) {
                if (response.isSuccessful()) {
                    ChatUser chatUser = response.body().data;
                    Globals.chatTeacher.set_api_token(chatUser.api_token);
                    Globals.chatTeacher.id = chatUser.id;

                    getUserIdCall();
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();

                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    // With no error body either, only a toast is shown and the chain stops here.
                    Toast.makeText(context, context.getString(R.string.error_connect_chat_login), Toast.LENGTH_LONG).show();
                }
            }

            // Transport failures such as no network or a timeout end the chain with a toast;
            // nothing retries.
            @Override
            public void onFailure(Call<ChatLogin> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    /**
     * Asks the server for the chat user's id by nc. A user_id of 0 means the user has no account
     * yet, so registerCall runs; otherwise the id is stored and the room lookup starts.
     */
    private void getUserIdCall() {
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<GetUserId> call = apiService.getUserId(Globals.chatUser.nc);
        call.enqueue(new Callback<GetUserId>() {
            @Override
            public void onResponse(Call<GetUserId> call, retrofit2.Response<GetUserId> response) {
                if (response.isSuccessful()) {
                    GetUserIdData userIdData = response.body().data;
                    if (userIdData.user_id == 0) {
                        registerCall();
                    } else {
                        Globals.currentChatUserId = userIdData.user_id;
                        roomListCall();
                    }
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();

                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_chat_get_user_id), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<GetUserId> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    /**
     * Creates the chat user's account with a password built from a fixed prefix and their nc, then
     * stores the new id from the response before looking up rooms.
     */
    private void registerCall() {
        final String first_name = Globals.chatUser.first_name;
        final String last_name = Globals.chatUser.last_name;
        final String username = Globals.chatUser.nc;
        final String password = "parseh" + Globals.chatUser.nc;
        final String password_confirm = "parseh" + Globals.chatUser.nc;
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<ChatRegister> call = apiService.registerChatUser(first_name, last_name, username, password, password_confirm);
        call.enqueue(new Callback<ChatRegister>() {
            @Override
            public void onResponse(Call<ChatRegister> call, retrofit2.Response<ChatRegister> response) {
                if (response.isSuccessful()) {
                    Globals.currentChatUserId = response.body().data.id;

                    roomListCall();
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();

                        // This error path also shows the server message in a toast before
                        // errorConnected records the status.
                        Toast.makeText(context, context.getString(R.string.error_connect_chat_register) + " " +
                                object.get("message"), Toast.LENGTH_LONG).show();

                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_chat2_register), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChatRegister> call, Throwable t) {
                onFailureAlert(t);
            }
        });

    }

    /**
     * Lists the teacher's rooms and searches them for the one whose unique equals roomUnique.
     */
    private void roomListCall() {
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<List<ChatRoom>> call = apiService.roomList(Globals.chatTeacher.get_api_token());
        call.enqueue(new Callback<List<ChatRoom>>() {
            @Override
            public void onResponse(Call<List<ChatRoom>> call, retrofit2.Response<List<ChatRoom>> response) {
                if (response.isSuccessful()) {
                    List<ChatRoom> chatRoom = response.body();
                    boolean isExist = false;
                    // Linear scan where the first match wins. Example: rooms with unique "A_C"
                    // then "A_B" and roomUnique "A_B" stop at index 1 and take that room's id.
                    for (int i = 0; i < chatRoom.size(); i++) {
                        if (chatRoom.get(i).unique.equals(roomUnique)) {
                            isExist = true;
                            Globals.roomId = chatRoom.get(i).id;

                            // Seeds the unseen count from the list so ChatActivity can show it
                            // before the first roomShow returns.
                            Globals.lastSeenForChatActivity = chatRoom.get(i).unseen_chats_count;
                            if (ChatActivity.getInstance() != null)
                                ChatActivity.getInstance().setChatTotalSeenText();

                            // For an existing room the add-member calls are skipped and polling is
                            // enabled right away.
                            chatStart = true;
                            roomShow();
                            break;
                        }
                    }
                    // No room matches: it is created, then the teacher and the chat user are
                    // added, and only then is chatStart set.
                    if (!isExist) {
                        roomCreateCall();
                    }
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();


                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_chat_room_list), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ChatRoom>> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    /**
     * Creates the room with roomTitle and roomUnique; the returned id goes into Globals.roomId,
     * which both add-member calls then read.
     */
    private void roomCreateCall() {
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<ChatRoom> call = apiService.roomCreate(roomTitle, roomUnique, -1, Globals.chatTeacher.get_api_token());
        call.enqueue(new Callback<ChatRoom>() {
            @Override
            public void onResponse(Call<ChatRoom> call, retrofit2.Response<ChatRoom> response) {
                if (response.isSuccessful()) {
                    ChatRoom chatRoom = response.body();
                    Globals.roomId = chatRoom.id;
                    roomAddTeacherCall();
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();


                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_chat_room_create), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChatRoom> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    /**
     * Adds the teacher to the new room; success continues to roomAddUserCall, so the two members
     * are added strictly one after the other.
     */
    private void roomAddTeacherCall() {
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<ChatAddUser> call = apiService.roomAddUser(Globals.roomId, Globals.chatTeacher.id, Globals.chatTeacher.get_api_token());
        call.enqueue(new Callback<ChatAddUser>() {
            @Override
            public void onResponse(Call<ChatAddUser> call, retrofit2.Response<ChatAddUser> response) {
                if (response.isSuccessful()) {
                    ChatAddUserData chatAddUserData = response.body().data;
                    ChatRoom chatRoom = chatAddUserData.room;
                    ChatUser chatUser = chatAddUserData.user;

                    roomAddUserCall();
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();

                        Toast.makeText(context, context.getString(R.string.error_connect_chat_add_teacher) + " " +
                                object.get("message"), Toast.LENGTH_LONG).show();

                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_chat_add_teacher2), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChatAddUser> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    /**
     * Adds the chat user by Globals.currentChatUserId, set earlier by getUserIdCall or
     * registerCall. Only after this last step does polling start and the first roomShow run.
     */
    private void roomAddUserCall() {
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<ChatAddUser> call = apiService.roomAddUser(Globals.roomId, Globals.currentChatUserId, Globals.chatTeacher.get_api_token());
        call.enqueue(new Callback<ChatAddUser>() {
            @Override
            public void onResponse(Call<ChatAddUser> call, retrofit2.Response<ChatAddUser> response) {
                if (response.isSuccessful()) {
                    ChatAddUserData chatAddUserData = response.body().data;
                    ChatRoom chatRoom = chatAddUserData.room;
                    ChatUser chatUser = chatAddUserData.user;

                    chatStart = true;
                    roomShow();
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();

                        // Reuses the add-teacher error strings for this step.
                        Toast.makeText(context, context.getString(R.string.error_connect_chat_add_teacher) + " " +
                                object.get("message"), Toast.LENGTH_LONG).show();

                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_chat_add_teacher2), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChatAddUser> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    /**
     * Fetches room metadata; called once at setup and then by timerMethod. Setting chatList first
     * marks a request as in flight.
     */
    private void roomShow() {
        chatList = true;
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<ChatRoom> call = apiService.roomShow(Globals.roomId, Globals.chatTeacher.get_api_token());
        call.enqueue(new Callback<ChatRoom>() {
            @Override
            public void onResponse(Call<ChatRoom> call, retrofit2.Response<ChatRoom> response) {
                // Cleared on every response, success or not, so the next tick can poll again.
                chatList = false;
                if (response.isSuccessful()) {
                    // Marks the connection healthy; timerMethod polls only while this value is
                    // NotError, so once an error value is stored, timer ticks skip roomShow.
                    Globals.errorConnectRoomShow = "NotError";
                    errorConnectRoomShow();

                    ChatRoom chatRoom = response.body();
                    // Messages are refetched only when changed_at differs from the last value
                    // seen, so an idle poll costs one request. Example: last 100, server now 105,
                    // so chatListCall runs and 105 is stored; the next poll sees 105 and fetches
                    // nothing.
                    if (chatRoom.changed_at != Globals.changedAtRoom) {
                        // chatListCall sets chatList true again right away, so the busy flag
                        // covers the message fetch too.
                        chatListCall();
                        Globals.changedAtRoom = chatRoom.changed_at;

                        // Updates the shared unseen count and refreshes each of the three screens
                        // that currently has an instance.
                        Globals.lastSeenForChatActivity = chatRoom.unseen_chats_count;
                        if (ChatActivity.getInstance() != null)
                            ChatActivity.getInstance().setChatTotalSeenText();

                        if (ChatListRoomsActivity.getInstance() != null)
                            ChatListRoomsActivity.getInstance().setChatTotalSeenText();

                        if (MainActivity.getInstance() != null)
                            MainActivity.getInstance().setChatTotalSeenText();
                    }

                    // Hides ChatActivity's progress bar on every successful poll, whether the room
                    // changed or not.
                    if (ChatActivity.getInstance() != null)
                        ChatActivity.getInstance().callProgressBar(false);

                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();

                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_show_room), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChatRoom> call, Throwable t) {
                // Cleared on failure as well, so polling is not left blocked by a dropped request.
                chatList = false;
                onFailureAlert(t);
            }
        });
    }

    /**
     * Downloads the room's messages, decodes each one, and merges them into Globals.chatTextList
     * by id.
     */
    private void chatListCall() {
        chatList = true;
        APIChatInterface apiService = APIChatClient.getClient().create(APIChatInterface.class);
        Call<List<ChatListText>> call = apiService.chatList(Globals.roomId, 0, Globals.chatTeacher.get_api_token());
        call.enqueue(new Callback<List<ChatListText>>() {
            @Override
            public void onResponse(Call<List<ChatListText>> call, retrofit2.Response<List<ChatListText>> response) {
                chatList = false;
                if (response.isSuccessful()) {
                    int i = 0, k = 0;
                    List<ChatListText> chatListText = response.body();
                    for (i = 0; i < chatListText.size(); i++) {
                        // Takes the seen value from the first user_seen entry belonging to either
                        // the chat user or the teacher; a message with no matching entry keeps the
                        // seen value the server sent.
                        if (chatListText.get(i).user_seen.size() > 0) {
                            for (k = 0; k < chatListText.get(i).user_seen.size(); k++) {
                                if (chatListText.get(i).user_seen.get(k).pivot.user_id == Globals.currentChatUserId
                                        || chatListText.get(i).user_seen.get(k).pivot.user_id == Globals.chatTeacher.id) {
                                    chatListText.get(i).seen = chatListText.get(i).user_seen.get(k).pivot.seen;
                                    break;
                                }
                            }
                        }

                        // Message text arrives Base64-encoded and is decoded as UTF-8; if building
                        // the String fails, the text stays empty.
                        byte[] data = Base64.decode(chatListText.get(i).text, Base64.DEFAULT);
                        String text = "";
                        try {
                            text = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The decoded text overwrites the field on the same object that is then
                        // stored in the shared list.
                        ChatListText chatListTextTemp = chatListText.get(i);
                        chatListTextTemp.text = text;

                        // Merge by id: an existing entry is replaced in place and a new one is
                        // appended. Example: list ids [3, 5] and response [5, 7] give [3, 5
                        // (updated), 7].
                        int indexExist = existElementChatTextList(Globals.chatTextList, chatListText.get(i).id);
                        if (indexExist == -1)
                            Globals.chatTextList.add(chatListTextTemp);
                        else
                            Globals.chatTextList.set(indexExist, chatListTextTemp);

                        // Tracks the highest message id seen; in the example above chatMaxId
                        // becomes 7 if it was 5.
                        Globals.chatMaxId = (chatListText.get(i).id > Globals.chatMaxId) ? chatListText.get(i).id : Globals.chatMaxId;
                    }

                    // The adapter is built from Globals.chatTextList on the first non-empty
                    // result; later fetches only notify it that the data changed.
                    if (Globals.chatTextList.size() > 0) {
                        if (Globals.adapterRecyclerChatAdmin == null)
                            Globals.adapterRecyclerChatAdmin = new AdapterRecyclerChatAdmin(Globals.chatTextList, context);
                        else
                            Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();
                    }
                } else if (response.errorBody() != null) {
                    String error;
                    try {
                        error = response.errorBody().string();

                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(error).getAsJsonObject();

                        errorConnected(object.get("message").toString());

                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected(e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_chat_list), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<ChatListText>> call, Throwable t) {
                chatList = false;
                onFailureAlert(t);
            }
        });
    }

    /**
     * Routes API errors: the quoted "Unauthenticated." message records that status and opens
     * DialogChatActivity, while anything else records "error" and tells the screens. Either way
     * the stored status is no longer NotError, so timer polling pauses.
     */
    private void errorConnected(String message) {
        if (message.equals("\"Unauthenticated.\"")) {
            Globals.errorConnectRoomShow = "Unauthenticated.";
            Intent intent = new Intent(context, DialogChatActivity.class);
            context.startActivity(intent);
        } else {
            Globals.errorConnectRoomShow = "error";
            errorConnectRoomShow();
        }
    }

    /**
     * Notifies each of ChatActivity and MainActivity that has a live instance; called on both
     * success and error, so the screens read Globals.errorConnectRoomShow for the outcome.
     */
    private void errorConnectRoomShow() {
        if (ChatActivity.getInstance() != null)
            ChatActivity.getInstance().errorConnectRoomShow();

        if (MainActivity.getInstance() != null)
            MainActivity.getInstance().errorConnectRoomShow();
    }

    /**
     * Runs on the Timer thread every 5 s and polls only after setup has finished, while no request
     * is in flight and the last status was NotError.
     */
    private void timerMethod() {
        if (chatStart) {
            if (!chatList && Globals.errorConnectRoomShow.equals("NotError"))
                roomShow();
        }
    }

    /**
     * Linear search returning the first index whose id matches, or -1 when none does, including
     * for an empty list.
     */
    private int existElementChatTextList(List<ChatListText> chatTextList, int id) {
        for (int i = 0; i < chatTextList.size(); i++) {
            if (chatTextList.get(i).id == id)
                return i;
        }
        return -1;
    }

    /**
     * Shows the same short no-internet toast for any transport failure, whatever the Throwable.
     */
    private void onFailureAlert(Throwable t) {
        Toast.makeText(context, R.string.noInternet_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for the owner of this object; onDataLoaded receives Globals.roomId from call_fun.
     */
    public interface MyCustomObjectListener {
        public void onDataLoaded(int roomId);

        public void onObjectReady(String title);
    }

    /**
     * Affects only calls made after it; both constructors have already run call_fun before this
     * can be called.
     */
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }
}
