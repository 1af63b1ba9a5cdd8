/*
 * Keeps the chat data in Globals in step with the chat server by polling it every five seconds on
 * a Timer. Construction starts the chain: with no API token it logs in, registers the notification
 * token if one exists, then loads the room list; with a token it loads the room list directly. On
 * each tick, timerMethod calls roomShow when ChatActivity is the top activity and roomListCall
 * otherwise, and roomShow goes on to chatListCall when the room's changed_at has moved. The
 * chatList flag marks a request in flight so ticks do not stack requests. Ticks also send nothing
 * unless Globals.errorConnectRoomShow is "NotError". Results are merged into Globals lists and
 * adapters, and open screens are refreshed through their static getInstance references.
 */
package parseh.com.conference;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import parseh.com.conference.adapterRecycler.AdapterRecyclerChatAdmin;
import parseh.com.conference.adapterRecycler.AdapterRecyclerChatRoomList;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.model.ChatLogin;
import parseh.com.conference.model.ChatRoom;
import parseh.com.conference.model.ChatUser;
import parseh.com.conference.model.NotificationCreateToken;
import parseh.com.conference.webService.APIChatClient;
import parseh.com.conference.webService.APIChatInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatListTeachersStudents {

    String roomUnique;
    /**
     * Its tasks run on the Timer's own background thread, not on the main thread.
     */
    public Timer timer;
    Context context;
    private RecyclerView chatRoomListRecyclerView;
    /**
     * True while a room or message request is outstanding. It starts true, so early ticks are
     * skipped until the first request's callback or callTimerMethod clears it.
     */
    private boolean chatList = true;

    private boolean chatStart;

    /**
     * Checked once, at the end of call_fun, and given Globals.roomId.
     */
    private MyCustomObjectListener listener = null;

    public ChatListTeachersStudents(Context context) {
        // Starts login or room loading, and the polling timer, as soon as the object is built.
        this.context = context;
        chatStart = false;
        call_fun(false);
    }

    public ChatListTeachersStudents(Context context, int chatStart_) {
        this.context = context;
        chatStart = false;
        call_fun(true);
    }

    private void call_fun(boolean chatStart_) {

        // A value of -1 marks that no chat user is selected; chatListCall matches seen flags
        // against this id or the teacher's id.
        Globals.currentChatUserId = -1;

        // An empty token means the app is not logged in, so login runs first, and the room list
        // follows only once login and token registration finish.
        if (Globals.chatTeacher.get_api_token().equals("")){
            Globals.chatTeacher.password = "parseh" + Globals.nc;
            loginTeacherCall();
        }else {
            roomListCall();
        }

        // Poll the server every 5 seconds
        timer = new Timer();
        // The first tick fires at once and then every 5000 ms; ticks do nothing while chatList is
        // true or after an error state has been set.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timerMethod();
            }
        }, 0, 5000);

        if (listener != null) {
            listener.onDataLoaded(Globals.roomId);
        }
    }

    private void loginTeacherCall() {

        final String nc = Globals.nc;
        APIChatInterface apiChatInterface;
        apiChatInterface = APIChatClient.getClient().create(APIChatInterface.class);
        apiChatInterface.loginUser(nc, Globals.chatTeacher.password)
                .enqueue(new Callback<ChatLogin>() {
                    @Override
                    public void onResponse(Call<ChatLogin> call, Response<ChatLogin> response) {
                        if (response.isSuccessful()) {

                            // Stores the returned token and id on Globals.chatTeacher; every later
                            // request sends this token.
                            ChatUser loginUser = response.body().data;
                            Globals.chatTeacher.set_api_token(loginUser.api_token);
                            Globals.chatTeacher.id = loginUser.id;

                            notificationCreateToken ();

                        }else if (response.errorBody() != null) {
                            // A body that is not JSON, or that has no message field, throws a
                            // RuntimeException; it is caught, and the exception text is reported
                            // instead.
                            try {
                                String errorBody = response.errorBody().string();
                                JsonParser parser = new JsonParser();
                                JsonObject json = parser.parse(errorBody).getAsJsonObject();
                                // JsonElement.toString keeps the JSON quotes around the message,
                                // which is why errorConnected compares it with a quoted string.
                                errorConnected("loginTeacherCall", json.get("message").toString());
                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                                errorConnected("loginTeacherCall", e.toString());
                            }
                        } else {
                            // The response failed and came without an error body, so only a toast
                            // is shown and no error state is set.
                            Toast.makeText(context, context.getString(R.string.error_connect_chat_login), Toast.LENGTH_LONG).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<ChatLogin> call, Throwable t) {
                        onFailureAlert(t);
                    }
                });
    }

    private void notificationCreateToken (){
        // With no push token to register, it goes straight to the room list.
        if (Globals.notificationCreateToken == null){
            roomListCall();
        }else {
            APIChatInterface apiChatInterface;
            apiChatInterface = APIChatClient.getClient().create(APIChatInterface.class);
            apiChatInterface.notificationCreateToken(Globals.notificationCreateToken, "android", Globals.chatTeacher.get_api_token())
                    .enqueue(new Callback<NotificationCreateToken>() {
                        @Override
                        public void onResponse(Call<NotificationCreateToken> call, Response<NotificationCreateToken> response) {
                            if (response.isSuccessful()) {
                                roomListCall();
                            }else if (response.errorBody() != null) {
                                try {
                                    String errorBody = response.errorBody().string();
                                    JsonParser parser = new JsonParser();
                                    JsonObject json = parser.parse(errorBody).getAsJsonObject();
                                    errorConnected("notificationCreateToken", json.get("message").toString());
                                } catch (IOException | RuntimeException e) {
                                    e.printStackTrace();
                                    errorConnected("notificationCreateToken", e.toString());
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.error_connect_chat_notification), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onFailure(Call<NotificationCreateToken> call, Throwable t) {
                            onFailureAlert(t);
                        }
                    });
        }

    }

    /**
     * Loads every room, recomputes the unseen totals and room counts per category into Globals,
     * merges the rooms into Globals.chatRooms, and refreshes any open screens.
     */
    private void roomListCall() {
        chatList = true;
        APIChatInterface apiChatInterface;
        apiChatInterface = APIChatClient.getClient().create(APIChatInterface.class);
        apiChatInterface.roomList(Globals.chatTeacher.get_api_token())
                .enqueue(new Callback<List<ChatRoom>>() {
        @Override
        public void onResponse(Call<List<ChatRoom>> call, Response<List<ChatRoom>> response) {
            // Cleared first so the next tick can poll again, whatever the outcome.
            chatList = false;

            if (response.isSuccessful()) {
                List<ChatRoom> chatRoom = response.body();
                int totalLastSeen = 0;
                int totalLastSeenPublicChannel = 0;
                int totalLastSeenDrTabariPv = 0;
                int totalLastSeenAnswerQuestionGroups = 0;
                int totalChatRoomsChannels = 0;
                int totalChatRoomsDrTabari = 0;
                int totalChatRoomsGroups = 0;
                // A room with chats == 0 counts as a channel. Any other room whose unique contains
                // the nc of the pv details entry in Globals counts toward that pv type. A unique
                // containing group_ counts as a group, tested separately from the two checks
                // above.
                for (int r = 0; r < chatRoom.size(); r++) {

                    totalLastSeen += chatRoom.get(r).unseen_chats_count;

                    if (chatRoom.get(r).chats == 0) {
                        totalChatRoomsChannels++;
                        totalLastSeenPublicChannel += chatRoom.get(r).unseen_chats_count;
                    } else {
                        if (chatRoom.get(r).unique.indexOf(Globals.chatDetailsDrTabari.nc) != -1) {
                            totalChatRoomsDrTabari++;
                            totalLastSeenDrTabariPv += chatRoom.get(r).unseen_chats_count;
                        }
                    }

                    // Room 905's unseen count is kept separately and later subtracted from the
                    // public channel total. If the room is missing from a response, the earlier
                    // stored value stays and is still subtracted.
                    if (chatRoom.get(r).id == 905) {
                        Globals.totalLastSeenChannelId905 = chatRoom.get(r).unseen_chats_count;
                    }

                    if (chatRoom.get(r).unique.indexOf("group_") != -1) {
                        totalLastSeenAnswerQuestionGroups += chatRoom.get(r).unseen_chats_count;
                        totalChatRoomsGroups++;
                    }

                    // Merges by id: new rooms are appended and known ones replaced in place. Rooms
                    // missing from the response stay in the list, and the adapter sees every
                    // change because it wraps this same list.
                    int existElementInChatRooms = existElementChatRooms(Globals.chatRooms, chatRoom.get(r).id);
                    if (existElementInChatRooms == -1) {
                        Globals.chatRooms.add(chatRoom.get(r));
                    } else {
                        Globals.chatRooms.set(existElementInChatRooms, chatRoom.get(r));
                    }

                }
                // The consultant pv total is whatever the other categories leave. Example: a total
                // of 20 with channels 6, pv 4 and groups 3 gives 7.
                Globals.totalLastSeenConsultantPv = (totalLastSeen - totalLastSeenPublicChannel - totalLastSeenDrTabariPv - totalLastSeenAnswerQuestionGroups);
                Globals.totalLastSeenDrTabariPv = totalLastSeenDrTabariPv;
                Globals.totalLastSeen = totalLastSeen;
                Globals.totalLastSeenAllChannel = totalLastSeenPublicChannel;
                // Example: channel total 6 with room 905 holding 2 gives 4 public channel
                // messages, while totalLastSeenAllChannel keeps 6.
                Globals.totalLastSeenPublicChannel = (totalLastSeenPublicChannel - Globals.totalLastSeenChannelId905);
                Globals.totalLastSeenAnswerQuestionGroups = totalLastSeenAnswerQuestionGroups;
                // The consultant room count is likewise the rooms left after channels, pv rooms
                // and groups are subtracted from the response size.
                Globals.totalChatRoomsConsultant = chatRoom.size() - (totalChatRoomsChannels + totalChatRoomsDrTabari + totalChatRoomsGroups);

                // Retrofit on Android runs callbacks on the main thread, so open screens can be
                // updated directly here.
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().setChatTotalSeenText();
                }
                if (ChatListRoomsActivity.getInstance() != null) {
                    ChatListRoomsActivity.getInstance().setChatTotalSeenText();
                }

                // The first successful load builds the adapter over Globals.chatRooms. Later loads
                // change that list in place and ask the open list screen to refilter and redraw.
                if (Globals.adapterRecyclerChatRoomList == null) {
                    Globals.adapterRecyclerChatRoomList = new AdapterRecyclerChatRoomList(Globals.chatRooms, context);
                }else {
                    if (ChatListTeacherActivity.getInstance() != null) {
                        ChatListTeacherActivity.getInstance().sortChatListTeacher();
                    }
                }

            }else if (response.errorBody() != null) {
                try {
                    String errorBody = response.errorBody().string();
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(errorBody).getAsJsonObject();
                    errorConnected("roomListCall", json.get("message").toString());
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    errorConnected("roomListCall", e.toString());
                }
            } else {
                Toast.makeText(context, context.getString(R.string.error_connect_chat_room_list), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<List<ChatRoom>> call, Throwable t) {
            chatList = false;
            onFailureAlert(t);
        }
    });
    }

    /**
     * Polls the single room Globals.roomId while ChatActivity is on top. Success sets the state to
     * NotError and tells the screens. A changed changed_at replaces the stored room, reloads the
     * messages, and updates the unseen count shown in ChatActivity.
     */
    private void roomShow() {
        chatList = true;
        APIChatInterface apiChatInterface;
        apiChatInterface = APIChatClient.getClient().create(APIChatInterface.class);
        apiChatInterface.roomShow(Globals.roomId, Globals.chatTeacher.get_api_token())
            .enqueue(new Callback<ChatRoom>() {
            @Override
            public void onResponse(Call<ChatRoom> call, Response<ChatRoom> response) {
                chatList = false;
                if (response.isSuccessful()) {
                    Globals.errorConnectRoomShow = "NotError";
                    errorConnectRoomShow();
                    ChatRoom chatRoom = response.body();
                    // changed_at works as a version stamp. callTimerMethod resets
                    // Globals.changedAtRoom to 0, so the next check reloads the messages unless
                    // the room's own value is 0.
                    if (chatRoom.changed_at != Globals.changedAtRoom) {
                        int existElementInChatRooms = existElementChatRooms(Globals.chatRooms, chatRoom.id);
                        if (existElementInChatRooms != -1) {
                            Globals.chatRooms.set(existElementInChatRooms, chatRoom);
                        }
                        // chatListCall sets chatList true again, so later ticks also wait for the
                        // message list.
                        chatListCall();
                        Globals.changedAtRoom = chatRoom.changed_at;
                        Globals.lastSeenForChatActivity = chatRoom.unseen_chats_count;
                        if (ChatActivity.getInstance() != null) {
                            ChatActivity.getInstance().setChatTotalSeenText();
                        }
                    }
                    if (ChatActivity.getInstance() != null) {
                        ChatActivity.getInstance().callProgressBar(false);
                    }
                }else if (response.errorBody() != null) {
                    try {
                        String errorBody = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(errorBody).getAsJsonObject();
                        errorConnected("roomShow", json.get("message").toString());
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected("roomShow", e.toString());
                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.error_connect_show_room), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<ChatRoom> call, Throwable t) {
                chatList = false;
                onFailureAlert(t);
            }
        });
    }

    /**
     * Fetches the messages of Globals.roomId. For each message it takes the seen flag from the
     * matching user_seen pivot, decodes the Base64 text as UTF-8, merges the message into
     * Globals.chatTextList by id, and raises Globals.chatMaxId.
     */
    private void chatListCall() {
        chatList = true;
        APIChatInterface apiChatInterface;
        apiChatInterface = APIChatClient.getClient().create(APIChatInterface.class);
        apiChatInterface.chatList(Globals.roomId, 0, Globals.chatTeacher.get_api_token())
            .enqueue(new Callback<List<ChatListText>>() {
            @Override
            public void onResponse(Call<List<ChatListText>> call, Response<List<ChatListText>> response) {
                chatList = false;
                if (response.isSuccessful()) {

                    List<ChatListText> chatListText = response.body();

                    for (int c = 0; c < chatListText.size(); c++) {

                        // The first pivot belonging to the selected chat user or the teacher wins.
                        // If none matches, seen keeps the value parsed from the response.
                        if (chatListText.get(c).user_seen.size() > 0) {
                            for (int u = 0; u < chatListText.get(c).user_seen.size(); u++) {
                                if (chatListText.get(c).user_seen.get(u).pivot.user_id == Globals.currentChatUserId ||
                                        chatListText.get(c).user_seen.get(u).pivot.user_id == Globals.chatTeacher.id) { // currentUser
                                    chatListText.get(c).seen = chatListText.get(c).user_seen.get(u).pivot.seen;
                                    break;
                                }
                            }
                        }
                        // Starts empty, so a failed UTF-8 conversion stores empty text instead of
                        // the raw bytes.
                        String decodedString = "";
                        byte[] data = Base64.decode(chatListText.get(c).text, Base64.DEFAULT);
                        try {
                            decodedString = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        ChatListText chatText = chatListText.get(c);
                        chatText.text = decodedString;
                        // Merges by id, as with rooms: the same message on a later poll replaces
                        // its earlier copy instead of being duplicated.
                        int existElementInChatTextList = existElementChatTextList(Globals.chatTextList, chatListText.get(c).id);
                        if (existElementInChatTextList == -1) {
                            Globals.chatTextList.add(chatText);
                        } else {
                            Globals.chatTextList.set(existElementInChatTextList, chatText);
                        }

                        // chatMaxId only grows: with a current maximum of 41 and ids 40 and 42, it
                        // ends at 42.
                        Globals.chatMaxId = (chatListText.get(c).id > Globals.chatMaxId) ? chatListText.get(c).id : Globals.chatMaxId;
                    }

                    // The adapter is created over Globals.chatTextList on the first non-empty
                    // load, and later loads only notify it.
                    if (Globals.chatTextList.size() > 0) {
                        if (Globals.adapterRecyclerChatAdmin == null) {
                            Globals.adapterRecyclerChatAdmin = new AdapterRecyclerChatAdmin(Globals.chatTextList, context);
                        } else {
                            Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();
                        }
                    }
                }else if (response.errorBody() != null) {
                    try {
                        String errorBody = response.errorBody().string();
                        JsonParser parser = new JsonParser();
                        JsonObject json = parser.parse(errorBody).getAsJsonObject();
                        errorConnected("chatListCall", json.get("message").toString());
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        errorConnected("chatListCall", e.toString());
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

    private void collections(List<ChatRoom> dataList) {
        Collections.sort(dataList, new Comparator<ChatRoom>(){
            @Override
            public int compare(ChatRoom chatRoom, ChatRoom chatRoom2) {

                // Arguments are compared in reverse, so rooms sort by unseen_chats_count in
                // descending order: counts 1, 5, 3 become 5, 3, 1.
                return Integer.valueOf(chatRoom2.unseen_chats_count).compareTo(Integer.valueOf(chatRoom.unseen_chats_count));
            }
        });
    }

    /**
     * Linear search that returns the first index holding the id, or -1 when there is none,
     * including for an empty list.
     */
    private int existElementChatTextList(List<ChatListText> chatTextList, int id){
        int exist = -1;
        for (int i = 0; i < chatTextList.size(); i++) {
            if (chatTextList.get(i).id == id) {
                exist = i;
                break;
            }
        }
        return exist;
    }
    private int existElementChatRooms(List<ChatRoom> chatRooms, int id){
        int exist = -1;
        for (int i = 0; i < chatRooms.size(); i++) {
            if (chatRooms.get(i).id == id) {
                exist = i;
                break;
            }
        }
        return exist;
    }

    private void errorConnected(String error, String errorMessage) {
        // An unauthenticated reply opens DialogChatActivity. Any other error sets the state to
        // error and tells the screens. Either value differs from NotError, so polling stops until
        // something sets NotError again.
        if (errorMessage.equals("\"Unauthenticated.\"")) {
            Globals.errorConnectRoomShow = "Unauthenticated.";
            Intent intent = new Intent(context, DialogChatActivity.class);
            context.startActivity(intent);
        }else {
            Globals.errorConnectRoomShow = "error";
            errorConnectRoomShow();
        }
    }

    /**
     * Tells each open screen to show the current Globals.errorConnectRoomShow state; screens that
     * are not open are skipped.
     */
    private void errorConnectRoomShow() {
        if (ChatActivity.getInstance() != null) {
            ChatActivity.getInstance().errorConnectRoomShow();
        }
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().errorConnectRoomShow();
        }
    }

    private void timerMethod() {
        // Skips the tick while a request is in flight or after an error. The top activity is
        // matched by its full class name, so ChatActivity must keep this package and name.
        if (!chatList && Globals.errorConnectRoomShow.equals("NotError")) {
            if(this.getTopActivity().equals("parseh.com.conference.ChatActivity")) {
                roomShow();
            }else {
                roomListCall();
            }
        }
    }

    /**
     * Forces a poll now. It clears the in-flight flag even if a request is still outstanding, and
     * it zeroes changedAtRoom so roomShow reloads the messages. The NotError check still applies.
     */
    public void callTimerMethod(){
        chatList = false;

        Globals.changedAtRoom = 0;

        timerMethod();
    }

    /**
     * Reads the top activity of the app's first task through getAppTasks. It returns an empty
     * string when that is unavailable, which sends the poll to roomListCall.
     */
    private String getTopActivity(){
        String topActivity = "";
        ActivityManager activityManager = (ActivityManager)  context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> task = activityManager.getAppTasks() ;
            if(task != null && !task.isEmpty() && task.get(0).getTaskInfo().topActivity != null) {
                topActivity = task.get(0).getTaskInfo().topActivity.getClassName();
            }
        }
        return topActivity;
    }

    private void onFailureAlert(Throwable t) {
        // Every network failure shows the same no-internet toast and leaves the error state
        // untouched, so polling carries on.
        Toast.makeText(context, R.string.noInternet_message, Toast.LENGTH_SHORT).show();
    }

    public interface MyCustomObjectListener {
        /**
         * Receives Globals.roomId from call_fun.
         */
        void onDataLoaded(int roomId);
        void onObjectReady(String title);
    }
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        // Replaces any earlier listener; call_fun checks it only once, while the object is being
        // built.
        this.listener = listener;
    }

}
