package parseh.com.conference;

import android.content.Context;
import android.widget.Toast;

import parseh.com.conference.model.ChatListText;
import parseh.com.conference.webService.APIChatClient;
import parseh.com.conference.webService.APIChatInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatSeen{
    Context context;
    private MyCustomObjectListener listener = null;

    public ChatSeen(Context c, int chatListId, int chatListUserId, String chatUserToken) {
        context = c;
        seenCall(chatListId,chatListUserId,chatUserToken);
    }

    private void seenCall(final int chatListId, int chatListUserId, String chatUserToken) {
        APIChatInterface ApiService = APIChatClient.getClient().create(APIChatInterface.class);
        final Call<ChatListText> call = ApiService.setSeen(chatListId, chatListUserId, chatUserToken);
        call.enqueue(new Callback<ChatListText>() {
            @Override
            public void onResponse(Call<ChatListText> call, Response<ChatListText> response) {
                if (response.isSuccessful()) {
                    listener.onDataLoaded("ثبت شد.");

                    for(int i=0;i<Globals.chatTextList.size();i++){
                        if(Globals.chatTextList.get(i).id == chatListId){
                            Globals.chatTextList.get(i).seen = 1;
                            Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();
                            break;
                        }
                    }
                }else {
                    listener.onDataLoaded("ثبت نشد.");
                    Globals.adapterRecyclerChatAdmin.notifyDataSetChanged();
                    Toast.makeText(context,context.getString(R.string.error_connect_chat_seen),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ChatListText> call, Throwable t) {
                onFailureAlert(t);
            }
        });
    }

    private void onFailureAlert(Throwable t){
        //for no internet connection
        Toast.makeText(context,t.toString(), Toast.LENGTH_LONG).show();
        BaseActivity activity = (BaseActivity) context;
        Alert alert = new Alert (activity,context.getString(R.string.CheckTheInternetStatus_title), context.getString(R.string.CheckTheInternetStatus_message)
                , context.getString(R.string.CheckTheInternetStatus_okButton), context.getString(R.string.CheckTheInternetStatus_cancelButton));
    }

    //interface
    public interface MyCustomObjectListener {
        void onDataLoaded(String message);
        void onObjectReady(String title);
    }

    // assign the listener implementing events interface that will receive the events
    public void setCustomObjectListener(MyCustomObjectListener listener) {
        this.listener = listener;
    }
}
