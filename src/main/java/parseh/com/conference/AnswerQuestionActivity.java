/*
 * Hub screen for answering questions. onCreate builds the menu and title, then requests external
 * storage read and write permission if either is missing. buttonClicked sends each of three
 * buttons to its own screen: a fixed chat room, the group chat list, or the private answer page.
 * It passes state to those screens only through static Globals fields, which it sets before each
 * startActivity call. Back always opens ChatListRoomsActivity.
 */
package parseh.com.conference;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import parseh.com.conference.model.ChatRoom;

public class AnswerQuestionActivity extends BaseActivity {

    Intent myIntent;
    private String[] PERMISSIONS;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_question);
        menu();
        viewTitlesActivity(getResources().getString(R.string.title_answer_question));
        checkPermission();
    }

    @Override
    public void onBackPressed() {
        backButtonHandler();
    }

    public void buttonClicked(View v) {

        //ripple effect
        final AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.5F);
        v.startAnimation(buttonClick);

        switch (v.getId()) {
            case R.id.button_main_1:
                // An empty chatTypeRoom marks a single fixed room, unlike the "group" value set by
                // the second button.
                Globals.chatTypeRoom = "";
                // Opens the chat only when room 905 is among the user's rooms. For example,
                // chatRooms with ids [901, 905] gives index 1 and the chat opens, while [901]
                // gives -1 and the no-access popup shows.
                if (existElementChatRooms(Globals.chatRooms, 905) != -1)
                {
                    Globals.roomId = 905;
                    // Chat state is reset before ChatActivity starts, so that screen begins with
                    // an empty message list and a zero change marker for the new room.
                    Globals.chatTextList = new ArrayList<>();
                    Globals.changedAtRoom = 0;
                    myIntent = new Intent(context, ChatActivity.class);
                    myIntent.putExtra("title_value",getResources().getString(R.string.title_chat_answering_lesson_questions));
                    startActivity(myIntent);
                    //startTimerGetChat for teachers
                    if (checkTeacherUser())
                    {
                        Globals.chatListTeachersStudents.callTimerMethod();
                    }

                }else
                    {
                        popupMessage(getResources().getString(R.string.alert_not_permission_channel_access));

                    }

                break;
            case R.id.button_main_2:
                Globals.chatTypeRoom = "group";
                // The list screen reads its title from Globals, which is built here as a
                // breadcrumb of the two titles.
                Globals.titleChatListTeacherActivity =
                        context.getResources().getString(R.string.title_answer_question) + " > " + context.getResources().getString(R.string.title_chat_group_answering_questions);
                myIntent = new Intent(context, ChatListTeacherActivity.class);
                context.startActivity(myIntent);

                break;
            case R.id.button_main_3:
                myIntent = new Intent(context, AnswerQuestionPrivateActivity.class);
                context.startActivity(myIntent);

                break;

        }

    }

    /**
     * Linear search that returns the index of the first room whose id matches, or -1 when none
     * does, including for an empty list.
     */
    private int existElementChatRooms(List<ChatRoom> chatRooms, int id)
    {
        int index = -1;
        for (int i = 0; i < chatRooms.size(); i++)
        {
            if (chatRooms.get(i).id == id)
            {
                index = i;
                break;
            }
        }

        return index;
    }

    private void checkPermission()
    {
        PERMISSIONS = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };


        // The dialog is requested only when at least one of the two permissions is missing, and
        // the request uses code 1.
        Boolean hasPermission = hasPermissions(context, PERMISSIONS);
        if (!hasPermission)
        {
            ActivityCompat.requestPermissions(AnswerQuestionActivity.this, PERMISSIONS, 1);
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context or a null array
     * yields true without checking anything.
     */
    private boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



    private void popupMessage(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AnswerQuestionActivity.this);
        builder.setMessage(message);

        //cancel button
        String cancelBtoon = "تأیید";
        builder.setNegativeButton(cancelBtoon,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }});
        // Cancelling by back key or outside touch also just dismisses, so the user stays on this
        // screen.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Starts ChatListRoomsActivity as a new activity instead of finishing this one.
     */
    public void backButtonHandler()
    {
        Intent myIntent = new Intent(context, ChatListRoomsActivity.class);
        startActivity(myIntent);
    }

}
