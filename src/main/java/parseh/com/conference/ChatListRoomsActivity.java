/*
 * Shows the chat sections as buttons with unseen-message badges and routes each click to its
 * screen. Before a screen opens, the room type and the breadcrumb title are put into Globals for
 * it. One live instance is published through a static field from onCreate to onDestroy, so code
 * outside this screen can refresh the badges without holding a reference. A student's private chat
 * opens directly only when the poller's room list already holds that room; otherwise a dialog says
 * it is not ready.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.model.ChatRoom;

/**
 * The chat hub: channels, the private chat with the head consultant, the consultants, answering
 * questions and the consultant book (PdfActivity). The badges are the unseen counts the chat
 * pollers keep in Globals; the pollers refresh them through getInstance().
 * A student enters the private chat with the head consultant directly; a teacher gets one list of
 * private chats: "drTabariPv" on the head consultant's own account, "consultantPv" on any other.
 */
public class ChatListRoomsActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no screen is open.
     */
    private static ChatListRoomsActivity instance = null;
    /**
     * Shared by every navigation branch; each click overwrites it.
     */
    Intent myIntent;
    /**
     * One badge per section; the answer-question badge shows a sum of two counts.
     */
    TextView seenChannels, seenPv, seenConsultants, seenAnswerQuestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list_rooms);
        instance = this;
        menu();
        viewTitlesActivity(getResources().getString(R.string.title_chat_admin));

        seenChannels = findViewById(R.id.seenChannels);
        seenPv = findViewById(R.id.seenPv);
        seenConsultants = findViewById(R.id.seenConsultants);
        seenAnswerQuestion = findViewById(R.id.seenAnswerQuestion);

        // A teacher keeps only one private-chat entry. On the head consultant's own account the
        // consultants button is hidden; on any other teacher account the private-chat button is
        // hidden.
        if (checkTeacherUser()) {
            RelativeLayout buttonHidden = findViewById(checkUserDrTabari() ? R.id.button_chat_consultants : R.id.button_chat_pv);
            buttonHidden.setVisibility(View.GONE);
        }

        // Fills the badges once from the current Globals counts; later changes arrive through
        // getInstance().
        setChatTotalSeenText();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    /**
     * Returns null while the screen is not alive, so a caller must check before calling
     * setChatTotalSeenText.
     */
    public static ChatListRoomsActivity getInstance() {
        return instance;
    }

    // نمایش تعداد پیام های دیده نشده هر بخش
    public void setChatTotalSeenText() {

        // Counts are shown as plain numbers, so zero appears as "0" rather than hiding the badge.
        seenChannels.setText(String.valueOf(Globals.totalLastSeenPublicChannel));
        seenPv.setText(String.valueOf(Globals.totalLastSeenDrTabariPv));
        seenConsultants.setText(String.valueOf(Globals.totalLastSeenConsultantPv));
        // Room 905 is the shared answer room, opened from AnswerQuestionActivity.
        seenAnswerQuestion.setText(String.valueOf(Globals.totalLastSeenAnswerQuestionGroups + Globals.totalLastSeenChannelId905));
    }

    public void buttonClicked(View v) {

        // Click feedback only; it does not change what the click does.
        v.startAnimation(new AlphaAnimation(1f, 0.5f));

        switch (v.getId()) {
            case R.id.button_chat_channels:
                // The type and the breadcrumb travel through Globals, not the intent, so they must
                // be set before startActivity.
                Globals.chatTypeRoom = "channels";
                Globals.titleChatListTeacherActivity = getResources().getString(R.string.title_chat_admin) + " > " + getResources().getString(R.string.title_chat_channel);
                myIntent = new Intent(context, ChatListTeacherActivity.class);
                startActivity(myIntent);
                break;

            case R.id.button_chat_pv:
                Globals.chatTypeRoom = "drTabariPv";
                Globals.titleChatListTeacherActivity = getResources().getString(R.string.title_chat_admin) + " > " + getResources().getString(R.string.title_chat_pv);
                // A teacher's private chats are a list of rooms, so the list screen opens instead
                // of a single room.
                if (checkTeacherUser()) {
                    myIntent = new Intent(context, ChatListTeacherActivity.class);
                    startActivity(myIntent);
                } else if (existElementChatRooms(Globals.chatRooms, Globals.roomIdForDrTabariRoom) != -1) {
                    // The student's own room, found by the poller. The chat state is reset so the
                    // previous room's messages do not show.
                    Globals.roomId = Globals.roomIdForDrTabariRoom;
                    Globals.chatTextList = new ArrayList<>();
                    Globals.changedAtRoom = 0;
                    myIntent = new Intent(context, ChatActivity.class);
                    myIntent.putExtra("title_value", Globals.titleChatListTeacherActivity);
                    startActivity(myIntent);
                } else {
                    popupMessage(getResources().getString(R.string.alert_chat_room_not_ready));
                }
                break;

            case R.id.button_chat_consultants:
                Globals.chatTypeRoom = "consultantPv";
                Globals.titleChatListTeacherActivity = getResources().getString(R.string.title_chat_admin) + " > " + getResources().getString(R.string.title_chat_channel_consultants);
                // The consultant list opens only when at least one consultant room has been
                // counted; at zero a dialog explains why instead.
                if (Globals.totalChatRoomsConsultant > 0) {
                    myIntent = new Intent(context, ChatListTeacherActivity.class);
                    startActivity(myIntent);
                } else {
                    popupMessage(getResources().getString(R.string.alert_not_chat_consultant));
                }
                break;

            case R.id.button_chat_answer_question:
                // Answer-question and the book need no Globals setup before they open.
                myIntent = new Intent(context, AnswerQuestionActivity.class);
                startActivity(myIntent);
                break;

            case R.id.button_chat_pdf:
                myIntent = new Intent(context, PdfActivity.class);
                startActivity(myIntent);
                break;
        }
    }

    /**
     * Linear search by room id that returns the first matching index, or -1. The list must not be
     * null, because size() is called on it.
     */
    private int existElementChatRooms(List<ChatRoom> chatRooms, int id) {
        for (int i = 0; i < chatRooms.size(); i++) {
            if (chatRooms.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A one-button dialog whose button only closes it; used for the not-ready and no-consultant
     * cases.
     */
    private void popupMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public void backButtonHandler() {
        // MainActivity is started without finishing this screen.
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }
}
