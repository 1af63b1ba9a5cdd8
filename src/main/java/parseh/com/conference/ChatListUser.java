package parseh.com.conference;

import android.app.ActivityManager;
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

public class ChatListUser {
    String roomUnique,roomTitle;
    private MyCustomObjectListener listener = null;
    private boolean chatList = false;
    private boolean chatStart = false;
    Timer timer;

    Context context;
    public ChatListUser(Context c) {
        context = c;
        call_fun(false);
    }
    public ChatListUser(Context c,int a) {
        context = c;
        call_fun(true);
    }

    private void call_fun(boolean boolenChannel) {
        roomUnique = Globals.chatDetailsDrTabari.nc + "_" + Globals.nc;
        roomTitle = Globals.chatDetailsDrTabari.name + "_" + Globals.name + " " + Globals.lastname;

        loginUserCall();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timerMethod();
            }
        };

        timer.schedule(task, 0, 5000);
        if(listener != null){
            listener.onDataLoaded(Globals.roomId);
        }
    }

    private void loginUserCall() {
        String username = Globals.nc;
        String password = "parseh" + Globals.nc;

        APIChatInterface ApiService = APIChatClient.getClient().create(APIChatInterface.class);
        final Call<ChatLogin> call = ApiService.loginUser(username, password);
        call.enqueue(new Callback<ChatLogin>() {
            @Override
            public void onResponse(Call<ChatLogin> call, Response<ChatLogin> response) {
                if (response.isSuccessful()) {
                    ChatUser user = response.body().data;
                    Globals.chatUser_api_token = user.api_token;
                    Globals.currentChatUserId = user.id;
                    notificationCreateToken();
                } else {
                    if (response.errorBody() != null) {
                        try {
                            String errStr = response.errorBody().string();
                            JsonObject errObj = new JsonParser().parse(errStr).getAsJsonObject();
                            Toast.makeText(context,":"+ errObj.get("data"),Toast.LENGTH_LONG).show();
                            errorConnected("loginUserCall", errObj.get("message").toString());
                        } catch (IOException | RuntimeException e1) {
                            e1.printStackTrace();
                            errorConnected("loginUserCall", e1.toString());
                        }
                    }else {
                        Toast.makeText(context,context.getString(R.string.error_connect_chat_login),Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatLogin> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    private void notificationCreateToken(){
        if(Globals.notificationCreateToken == null){
            roomListCall();
        }else {
            APIChatInterface ApiService = APIChatClient.getClient().create(APIChatInterface.class);
            final Call<NotificationCreateToken> call = ApiService.notificationCreateToken(Globals.notificationCreateToken,"android", Globals.chatUser_api_token);
            call.enqueue(new Callback<NotificationCreateToken>() {
                @Override
                public void onResponse(Call<NotificationCreateToken> call, Response<NotificationCreateToken> response) {
                    if (response.isSuccessful()) {
                        roomListCall();
                    } else {
                        if (response.errorBody() != null) {
                            try {
                                String errStr = response.errorBody().string();
                                JsonObject errObj = new JsonParser().parse(errStr).getAsJsonObject();
                                errorConnected("notificationCreateToken", errObj.get("message").toString());
                            } catch (IOException | RuntimeException e1) {
                                e1.printStackTrace();
                                errorConnected("notificationCreateToken", e1.toString());
                            }
                        }else {
                            Toast.makeText(context,context.getString(R.string.error_connect_chat_notification),Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<NotificationCreateToken> call, Throwable t) {
                    onFailureAlert(t);
                }
            });
        }
    }

    private void roomListCall() {
        APIChatInterface ApiService = APIChatClient.getClient().create(APIChatInterface.class);
        final Call<List<ChatRoom>> call = ApiService.roomList(Globals.chatUser_api_token);
        call.enqueue(new Callback<List<ChatRoom>>() {
            @Override
            public void onResponse(Call<List<ChatRoom>> call, Response<List<ChatRoom>> response) {
                if (response.isSuccessful()) {
                    int i = 0;
                    int totalLastSeenForDrTabariRoom = 0;
                    List<ChatRoom> chatRoomList = response.body();
                    int allTotalLastSeen = 0;
                    int totalLastSeenAllChannel = 0;
                    int totalLastSeenConsultantPv = 0;
                    int totalLastSeenGroup = 0;

                    int totalChannel = 0;
                    int totalDrTabariPv = 0;
                    int totalGroup = 0;

                    for (i = 0; i < chatRoomList.size(); i++) {
                        allTotalLastSeen += chatRoomList.get(i).unseen_chats_count;
                        if (chatRoomList.get(i).chats == 0) { //channel
                            totalChannel++;
                            totalLastSeenAllChannel += chatRoomList.get(i).unseen_chats_count;
                        }else {
                            if (chatRoomList.get(i).unique.equals(Globals.chatDetailsDrTabari.nc + "_" + Globals.nc)) { // private chat room of the current user
                                totalDrTabariPv++;
                                totalLastSeenForDrTabariRoom += chatRoomList.get(i).unseen_chats_count;
                            }
                        }
                        if (chatRoomList.get(i).id == 905) {
                            Globals.totalLastSeenChannelId905 = chatRoomList.get(i).unseen_chats_count;
                        }
                        if(chatRoomList.get(i).unique.indexOf("group_")!=-1){
                            totalLastSeenGroup += chatRoomList.get(i).unseen_chats_count;
                            totalGroup++;
                        }
                        int objIndex = existElementChatRooms(Globals.chatRooms,chatRoomList.get(i).id);
                        if(objIndex == -1){
                            Globals.chatRooms.add(chatRoomList.get(i));
                        }else {
                            Globals.chatRooms.set(objIndex,chatRoomList.get(i));
                        }
                    }
                    totalLastSeenConsultantPv = allTotalLastSeen - totalLastSeenAllChannel - totalLastSeenForDrTabariRoom  - totalLastSeenGroup;
                    Globals.totalLastSeenConsultantPv = totalLastSeenConsultantPv;
                    Globals.totalLastSeenDrTabariPv = totalLastSeenForDrTabariRoom;
                    Globals.totalLastSeen = allTotalLastSeen;
                    Globals.totalLastSeenAllChannel = totalLastSeenAllChannel;
                    Globals.totalLastSeenPublicChannel = totalLastSeenAllChannel - Globals.totalLastSeenChannelId905;
                    Globals.totalLastSeenAnswerQuestionGroups = totalLastSeenGroup;
                    Globals.totalChatRoomsConsultant = chatRoomList.size() - totalChannel -  totalDrTabariPv - totalGroup;

                    if (MainActivity.getInstance() != null)
                        MainActivity.getInstance().setChatTotalSeenText();
                    if(ChatListRoomsActivity.getInstance() != null)
                        ChatListRoomsActivity.getInstance().setChatTotalSeenText();
                    if(ChatActivity.getInstance() != null)
                        ChatActivity.getInstance().setChatTotalSeenText();

                    if(Globals.adapterRecyclerChatRoomList == null){
                        Globals.adapterRecyclerChatRoomList = new AdapterRecyclerChatRoomList(Globals.chatRooms,context);
                    }else {
                        if(ChatListTeacherActivity.getInstance() != null){
                            ChatListTeacherActivity.getInstance().sortChatListTeacher();
                        }
                    }
                    for (i = 0; i < chatRoomList.size(); i++) {
                        if (chatRoomList.get(i).unique.equals(roomUnique)) {
                            Globals.roomId = chatRoomList.get(i).id;
                            Globals.roomIdForDrTabariRoom = chatRoomList.get(i).id;
                            chatStart = true;
                            roomShow();
                        }
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            String errStr = response.errorBody().string();
                            JsonObject errObj = new JsonParser().parse(errStr).getAsJsonObject();
                            errorConnected("roomListCall", errObj.get("message").toString());
                        } catch (IOException | RuntimeException e1) {
                            e1.printStackTrace();
                            errorConnected("roomListCall", e1.toString());
                        }
                    }else {
                        Toast.makeText(context,context.getString(R.string.error_connect_chat_room_list),Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ChatRoom>> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    private void roomListChannelCall() {
        APIChatInterface ApiService = APIChatClient.getClient().create(APIChatInterface.class);
        final Call<List<ChatRoom>> call = ApiService.roomList(Globals.chatUser_api_token);
        call.enqueue(new Callback<List<ChatRoom>>() {
            @Override
            public void onResponse(Call<List<ChatRoom>> call, Response<List<ChatRoom>> response) {
                if (response.isSuccessful()) {
                    int i = 0;
                    int totalLastSeenForDrTabariRoom = 0;
                    List<ChatRoom> chatRoomList = response.body();
                    int allTotalLastSeen = 0;
                    int totalLastSeenAllChannel = 0;
                    int totalLastSeenConsultantPv = 0;
                    int totalLastSeenGroup = 0;

                    int totalChannel = 0;
                    int totalDrTabariPv = 0;
                    int totalGroup = 0;

                    for (i = 0; i < chatRoomList.size(); i++) {
                        allTotalLastSeen += chatRoomList.get(i).unseen_chats_count;
                        if (chatRoomList.get(i).chats == 0) { //channel
                            totalChannel++;
                            totalLastSeenAllChannel += chatRoomList.get(i).unseen_chats_count;
                        }else {
                            if (chatRoomList.get(i).unique.equals(Globals.chatDetailsDrTabari.nc + "_" + Globals.nc)) { // private chat room of the current user
                                totalDrTabariPv++;
                                totalLastSeenForDrTabariRoom += chatRoomList.get(i).unseen_chats_count;
                            }
                        }
                        if (chatRoomList.get(i).id == 905) {
                            Globals.totalLastSeenChannelId905 = chatRoomList.get(i).unseen_chats_count;
                        }
                        if(chatRoomList.get(i).unique.indexOf("group_")!=-1){
                            totalLastSeenGroup += chatRoomList.get(i).unseen_chats_count;
                            totalGroup++;
                        }
                        int objIndex = existElementChatRooms(Globals.chatRooms,chatRoomList.get(i).id);
                        if(objIndex == -1){
                            Globals.chatRooms.add(chatRoomList.get(i));
                        }else {
                            Globals.chatRooms.set(objIndex,chatRoomList.get(i));
                        }
                    }
                    totalLastSeenConsultantPv = allTotalLastSeen - totalLastSeenAllChannel - totalLastSeenForDrTabariRoom  - totalLastSeenGroup;
                    Globals.totalLastSeenConsultantPv = totalLastSeenConsultantPv;
                    Globals.totalLastSeenDrTabariPv = totalLastSeenForDrTabariRoom;
                    Globals.totalLastSeen = allTotalLastSeen;
                    Globals.totalLastSeenAllChannel = totalLastSeenAllChannel;
                    Globals.totalLastSeenPublicChannel = totalLastSeenAllChannel - Globals.totalLastSeenChannelId905;
                    Globals.totalLastSeenAnswerQuestionGroups = totalLastSeenGroup;
                    Globals.totalChatRoomsConsultant = chatRoomList.size() - totalChannel -  totalDrTabariPv - totalGroup;

                    if (MainActivity.getInstance() != null)
                        MainActivity.getInstance().setChatTotalSeenText();
                    if(ChatListRoomsActivity.getInstance() != null)
                        ChatListRoomsActivity.getInstance().setChatTotalSeenText();
                    if(ChatActivity.getInstance() != null)
                        ChatActivity.getInstance().setChatTotalSeenText();

                    if(Globals.adapterRecyclerChatRoomList == null){
                        Globals.adapterRecyclerChatRoomList = new AdapterRecyclerChatRoomList(Globals.chatRooms,context);
                    }else {
                        if(ChatListTeacherActivity.getInstance() != null){
                            ChatListTeacherActivity.getInstance().sortChatListTeacher();
                        }
                    }
                } else {
                    if (response.errorBody() != null) {
                        try {
                            String errStr = response.errorBody().string();
                            JsonObject errObj = new JsonParser().parse(errStr).getAsJsonObject();
                            errorConnected("roomListChannelCall", errObj.get("message").toString());
                        } catch (IOException | RuntimeException e1) {
                            e1.printStackTrace();
                            errorConnected("roomListChannelCall", e1.toString());
                        }
                    }else {
                        Toast.makeText(context,context.getString(R.string.error_connect_chat_room_list_channel),Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ChatRoom>> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    private void roomShow() {
        chatList = true;
        APIChatInterface ApiService = APIChatClient.getClient().create(APIChatInterface.class);
        final Call<ChatRoom> call = ApiService.roomShow(Globals.roomId,Globals.chatUser_api_token);
        call.enqueue(new Callback<ChatRoom>() {
            @Override
            public void onResponse(Call<ChatRoom> call, Response<ChatRoom> response) {
                chatList = false;
                if (response.isSuccessful()) {
                    Globals.errorConnectRoomShow = "NotError";
                    errorConnectRoomShow();
                    ChatRoom chatRoom = response.body();
                    if(chatRoom.changed_at != Globals.changedAtRoom){
                        int objIndex = existElementChatRooms(Globals.chatRooms,chatRoom.id);
                        if(objIndex != -1){
                            Globals.chatRooms.set(objIndex,chatRoom);
                        }
                        chatListCall();
                        Globals.changedAtRoom = chatRoom.changed_at;
                        Globals.lastSeenForChatActivity = chatRoom.unseen_chats_count;

                        if (MainActivity.getInstance() != null)
                            MainActivity.getInstance().setChatTotalSeenText();
                        if(ChatListRoomsActivity.getInstance() != null)
                            ChatListRoomsActivity.getInstance().setChatTotalSeenText();
                        if(ChatActivity.getInstance() != null)
                            ChatActivity.getInstance().setChatTotalSeenText();
                    }

                    if(ChatActivity.getInstance() != null)
                        ChatActivity.getInstance().callProgressBar(false);
                } else {
                    if (response.errorBody() != null) {
                        try {
                            String errStr = response.errorBody().string();
                            JsonObject errObj = new JsonParser().parse(errStr).getAsJsonObject();
                            errorConnected("roomShow", errObj.get("message").toString());
                        } catch (IOException | RuntimeException e1) {
                            e1.printStackTrace();
                            errorConnected("roomShow", e1.toString());
                        }
                    }else {
                        Toast.makeText(context,context.getString(R.string.error_connect_show_room),Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<ChatRoom> call, Throwable t) {
                chatList = false;
                onFailureAlert(t);
            }
        });
    }

    private void chatListCall() {
        chatList = true;
        APIChatInterface ApiService = APIChatClient.getClient().create(APIChatInterface.class);
        final Call<List<ChatListText>> call = ApiService.chatList(Globals.roomId, 0,Globals.chatUser_api_token);
        call.enqueue(new Callback<List<ChatListText>>() {
            @Override
            public void onResponse(Call<List<ChatListText>> call, Response<List<ChatListText>> response) {
                chatList = false;
                if (response.isSuccessful()) {
                    List<ChatListText> chatLists = response.body();
                    int i = 0;
                    int studentChatCount = 0;
                    int seenStudentChatCount = 0;
                    for(i=0;i<chatLists.size();i++){
                        if (chatLists.get(i).user.id == Globals.currentChatUserId) {
                            studentChatCount++;
                            if(chatLists.get(i).user_seen.size() > 0){
                                seenStudentChatCount++;
                            }
                        }

                        if(chatLists.get(i).user_seen.size() > 0) {
                            for (int j = 0; j < chatLists.get(i).user_seen.size(); j++) {
                                if(chatLists.get(i).user_seen.get(j).pivot.user_id == Globals.chatTeacher.id
                                || chatLists.get(i).user_seen.get(j).pivot.user_id == Globals.currentChatUserId) {
                                    chatLists.get(i).seen = chatLists.get(i).user_seen.get(j).pivot.seen;
                                }
                            }
                        }

                        byte[] data = Base64.decode(chatLists.get(i).text, Base64.DEFAULT);
                        String decodeText = "";
                        try {
                            decodeText = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        ChatListText chatList = chatLists.get(i);
                        chatList.text = decodeText;
                        int objIndex = existElementChatTextList(Globals.chatTextList,chatLists.get(i).id);
                        if(objIndex == -1){
                            Globals.chatTextList.add(chatList);
                        }else {
                            Globals.chatTextList.set(objIndex,chatList);
                        }
                        Globals.chatMaxId = chatLists.get(i).id > Globals.chatMaxId ? chatLists.get(i).id : Globals.chatMaxId;
                    }
                    if(Globals.chatTextList.size() > 0){
                        if(Globals.adapterRecyclerChatAdmin == null){
                            Globals.adapterRecyclerChatAdmin = new AdapterRecyclerChatAdmin(Globals.chatTextList,context);
                        }else {
                            deleteChatTextList(chatLists);
                        }
                    }
                    Globals.notSeenTeacher = studentChatCount - seenStudentChatCount;
                }else {
                    if (response.errorBody() != null) {
                        try {
                            String errStr = response.errorBody().string();
                            JsonObject errObj = new JsonParser().parse(errStr).getAsJsonObject();
                            errorConnected("chatListCall", errObj.get("message").toString());
                        } catch (IOException | RuntimeException e1) {
                            e1.printStackTrace();
                            errorConnected("chatListCall", e1.toString());
                        }
                    }else {
                        Toast.makeText(context,context.getString(R.string.error_connect_chat_list),Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<List<ChatListText>> call, Throwable t) {
                chatList = false;
                onFailureAlert(t);
            }
        });
    }

    private void timerMethod() {
        if(chatStart && !chatList && Globals.errorConnectRoomShow.equals("NotError")){
            if(getTopActivity().equals("parseh.com.conference.ChatActivity")){
                roomShow();
            }else if(getTopActivity().equals("parseh.com.conference.MainActivity")
                    ||getTopActivity().equals("parseh.com.conference.ChatListRoomsActivity")
            || getTopActivity().equals("parseh.com.conference.ChatListTeacherActivity")){

                roomListChannelCall();
            }
        }
    }


    private void errorConnected(String from, String message){
        if(message.equals("\"Unauthenticated.\"")){
            Globals.errorConnectRoomShow = "Unauthenticated.";
            Intent intent = new Intent(context,DialogChatActivity.class);
            context.startActivity(intent);
        }else {
            Globals.errorConnectRoomShow = "error";
            errorConnectRoomShow();
        }
    }

    private void errorConnectRoomShow(){
        if(ChatActivity.getInstance() != null){
            ChatActivity.getInstance().errorConnectRoomShow();
        }
        if(MainActivity.getInstance() != null){
            MainActivity.getInstance().errorConnectRoomShow();
        }
    }


    private int existElementChatRooms(List<ChatRoom> chatRoomList, int id) {
        for(int i=0;i<chatRoomList.size();i++){
            if(chatRoomList.get(i).id == id){
                return i;
            }
        }
        return -1;
    }

    private String getTopActivity(){
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first app task is taken as the foreground task.
        if (mActivityManager != null) {
            String topPackage;
            List<ActivityManager.AppTask> mAppList = mActivityManager.getAppTasks();
            if (mAppList != null && !mAppList.isEmpty() && mAppList.get(0).getTaskInfo().topActivity != null) {
                topPackage = mAppList.get(0).getTaskInfo().topActivity.getClassName();
                return topPackage;
            }
        }
        return "";
    }

    private int existElementChatTextList(List<ChatListText> chatTextList, int id) {
        for(int i=0;i<chatTextList.size();i++){
            if(chatTextList.get(i).id == id){
                return i;
            }
        }
        return -1;
    }

    private void deleteChatTextList(List<ChatListText> chatLists){
        for(int i=0;i<Globals.chatTextList.size();i++) {
            if (existElementChatTextList(chatLists, Globals.chatTextList.get(i).id) == -1) {
                Globals.chatTextList.remove(i);
                i--;
            }
        }

        Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();
    }

    //interface
    public interface MyCustomObjectListener {
        void onDataLoaded(int roomId);
        void onObjectReady(String title);
    }

    // assign the listener implementing events interface that will receive the events
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }

    private void onFailureAlert(Throwable t){
        Toast.makeText(context,R.string.noInternet_message,Toast.LENGTH_SHORT).show();
    }

}
