/*
 * Serves as the home screen. onCreate picks one of two layouts by Globals.resultView, restricts
 * tiles when Globals.type is "3", and shows the unread chat count and the room-connection state.
 * buttonClicked routes each tap by view id to its screen, after storing in Globals what that
 * screen needs. A static instance, set in onCreate and cleared in onDestroy, gives other code
 * access to the live screen to refresh the count or the error label. Student exit restores the
 * saved account values, drops cached data and reopens this screen in its normal layout.
 */
package parseh.com.conference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import parseh.com.conference.webService.APIclient;

public class MainActivity extends BaseActivity {
    /**
     * Holds the most recently created screen; it is null before the first onCreate and after
     * onDestroy, so callers of getInstance must check for null.
     */
    private static MainActivity instance = null;
    LinearLayout linearLayout2, linearLayout3;

    Intent myIntent;
    Context context = this;
    ImageView studentPicture;
    /**
     * Opacity given to the tiles disabled for type "3", so they stay visible but look inactive.
     */
    Float alphaValue = 0.25f;
    RelativeLayout errorLabelLayout;
    TextView studentName, seenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        Globals.titlesGlobals = getResources().getString(R.string.app_name);

        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        linearLayout3 = (LinearLayout) findViewById(R.id.linearLayout3);
        studentName = (TextView) findViewById(R.id.studentName);
        studentPicture = (ImageView) findViewById(R.id.studentPicture);
        seenView = (TextView) findViewById(R.id.seenView);
        errorLabelLayout = (RelativeLayout) findViewById(R.id.errorLabelLayout);

        FrameLayout button1 = (FrameLayout) findViewById(R.id.button_main_resident);
        FrameLayout button2 = (FrameLayout) findViewById(R.id.button_main_board);
        FrameLayout button3 = (FrameLayout) findViewById(R.id.button_main_melli);

        RelativeLayout button4 = (RelativeLayout) findViewById(R.id.button_main_3);
        RelativeLayout button5 = (RelativeLayout) findViewById(R.id.button_main_4);
        RelativeLayout button6 = (RelativeLayout) findViewById(R.id.button_main_5);
        LinearLayout bottomMenu = (LinearLayout) findViewById(R.id.bottomMenu);

        // When resultView is set, the student header with name and picture replaces the button
        // grid; otherwise the grid is shown and animated.
        if (Globals.resultView) {
            linearLayout2.setVisibility(View.GONE);
            linearLayout3.setVisibility(View.VISIBLE);
            studentName.setText(Globals.name + " " + Globals.lastname);
            // The picture is fetched only when a thumbnail URL is present; an empty value leaves
            // the ImageView as the layout set it.
            if (!Globals.thumbnailUrl.equals("")) {
                new DownLoadImageTask(studentPicture).execute(Globals.thumbnailUrl);
            }
        } else {
            linearLayout2.setVisibility(View.VISIBLE);
            linearLayout3.setVisibility(View.GONE);

            // One Animation object is started on all six tiles and the bottom menu, so they move
            // in together.
            Animation hyperspaceJump = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_fall_down);
            button1.startAnimation(hyperspaceJump);
            button2.startAnimation(hyperspaceJump);
            button3.startAnimation(hyperspaceJump);
            button4.startAnimation(hyperspaceJump);
            button5.startAnimation(hyperspaceJump);
            button6.startAnimation(hyperspaceJump);
            bottomMenu.startAnimation(hyperspaceJump);
        }

        // For type "3", every tile except button4 (the chat rooms tile) is disabled and dimmed, so
        // only chat stays usable among the tiles.
        if (Globals.type.equals("3")) {
            button1.setEnabled(false);
            button2.setEnabled(false);
            button3.setEnabled(false);
            button5.setEnabled(false);
            button6.setEnabled(false);
            button1.setAlpha(alphaValue);
            button2.setAlpha(alphaValue);
            button3.setAlpha(alphaValue);
            button5.setAlpha(alphaValue);
            button6.setAlpha(alphaValue);
            button6.setAlpha(alphaValue);
        }

        // نمایش تعداد کل پیام های دیده نشده اطاق ها
        setChatTotalSeenText();

        // نمایش خطا در اتصال به سرور و دریافت اطاق ها
        errorConnectRoomShow();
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

    public static MainActivity getInstance() {
        return instance;
    }

    // نمایش تعداد کل پیام های دیده نشده اطاق ها
    public void setChatTotalSeenText() {

        // Shows the unread total minus the two counts kept apart, e.g. totalLastSeen 12,
        // totalLastSeenChannelId905 3 and totalLastSeenAnswerQuestionGroups 4 gives "5".
        seenView.setText(String.valueOf(Globals.totalLastSeen - Globals.totalLastSeenChannelId905 - Globals.totalLastSeenAnswerQuestionGroups));
    }

    // نمایش خطا در اتصال به سرور و دریافت اطاق ها
    public void errorConnectRoomShow() {
        // Three states are recognised. "NotError" hides the error label and shows the count, and
        // "error" does the opposite. "Unauthenticated." opens DialogChatActivity without changing
        // either view, and any other value leaves the views as they are.
        if (Globals.errorConnectRoomShow.equals("NotError")) {
            errorLabelLayout.setVisibility(View.GONE);
            seenView.setVisibility(View.VISIBLE);
        } else if (Globals.errorConnectRoomShow.equals("Unauthenticated.")) {
            Intent intent = new Intent(context, DialogChatActivity.class);
            context.startActivity(intent);

        } else if (Globals.errorConnectRoomShow.equals("error")) {
            errorLabelLayout.setVisibility(View.VISIBLE);
            seenView.setVisibility(View.GONE);
        }

    }

    public void buttonClicked(View v) {

        // Every tap resets chartView before it is routed.
        Globals.chartView = false;
        v.startAnimation(new AlphaAnimation(1f, 0.5f));

        switch (v.getId()) {
            case R.id.button_main_resident:
                // Teacher users may open the three category tiles only while viewing a student's
                // results; otherwise a popup is shown and nothing opens.
                if (checkTeacherUser() && !Globals.resultView) {
                    popupMessage(getResources().getString(R.string.alert_not_category));
                    return;
                }
                // The three category tiles differ only in the categoryType code and the title put
                // in Globals before TargetActivity opens.
                Globals.categoryType = "1";
                Globals.categoryTypeTitle = getResources().getString(R.string.title_residenti_activity);
                myIntent = new Intent(context, TargetActivity.class);
                startActivity(myIntent);

                break;

            case R.id.button_main_melli:
                if (checkTeacherUser() && !Globals.resultView) {
                    popupMessage(getResources().getString(R.string.alert_not_category));
                    return;
                }
                Globals.categoryType = "4";
                Globals.categoryTypeTitle = getResources().getString(R.string.title_melli_activity);
                myIntent = new Intent(context, TargetActivity.class);
                startActivity(myIntent);

                break;

            case R.id.button_main_board:
                if (checkTeacherUser() && !Globals.resultView) {
                    popupMessage(getResources().getString(R.string.alert_not_category));
                    return;
                }
                Globals.categoryType = "2";
                Globals.categoryTypeTitle = getResources().getString(R.string.title_bord_activity);
                myIntent = new Intent(context, TargetActivity.class);
                startActivity(myIntent);
                break;

            case R.id.button_main_3:
                myIntent = new Intent(context, ChatListRoomsActivity.class);
                startActivity(myIntent);
                break;
            case R.id.button_main_4:
                // Unlike the category tiles, this one is refused for teacher users even while
                // resultView is on.
                if (checkTeacherUser()) {
                    popupMessage(getResources().getString(R.string.alert_not_category));
                    return;
                }
                myIntent = new Intent(context, FilmPackagesActivity.class);
                startActivity(myIntent);
                break;
            case R.id.button_main_5:
                myIntent = new Intent(context, SpecialMastersActivity.class);
                startActivity(myIntent);
                break;
            case R.id.studentChat:
                myIntent = new Intent(context, ChatActivity.class);
                // The chat title is the admin-chat label followed by " > " and the current full
                // name, passed under "title_value".
                myIntent.putExtra("title_value", getResources().getString(R.string.title_chat_admin_button) + " > " + Globals.name + " " + Globals.lastname);
                startActivity(myIntent);
                break;
            case R.id.studentExit:
                // Exit acts only while a student's results are being viewed; otherwise the tap
                // does nothing.
                if (Globals.resultView) {
                    Globals.resultView = false;
                    // Puts back the token, names and server URL saved in the currentValue fields,
                    // so later requests go out as the original account again.
                    Globals.token = Globals.currentValueToken;
                    Globals.name = Globals.currentValueName;
                    Globals.lastname = Globals.currentValueLastname;
                    Globals.BASE_URL = Globals.BaseUrl_1;

                    // Cached lists, the folder path and the shared Retrofit instance are dropped,
                    // so nothing loaded for the viewed account is reused.
                    Globals.categoryList = null;
                    Globals.typeViewFlashCard = null;
                    Globals.pathRootFolder = null;
                    Globals.bankTestList = null;
                    Globals.exam_results = null;
                    Globals.examResultGroupPackage = null;
                    Globals.examResultGroupChapter = null;
                    APIclient.retrofit = null;

                    Globals.chatTextList = new ArrayList<>();
                    Globals.changedAtRoom = 0;
                    // The timer is cancelled and purged before its reference is cleared, since
                    // once the reference is null nothing could stop it.
                    Globals.chatTeacherCreate.timer.cancel();
                    Globals.chatTeacherCreate.timer.purge();
                    Globals.chatTeacherCreate.timer = null;
                    Globals.chatTeacherCreate = null;
                    Globals.chatListTeachersStudents = new ChatListTeachersStudents(context);
                    // Starting a new MainActivity runs onCreate again with resultView now false,
                    // which shows the normal button grid.
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.connectAgain:
                // Resets the shared state so the error label hides and the count returns; no
                // request is sent from here.
                Globals.errorConnectRoomShow = "NotError";
                errorConnectRoomShow();
                break;

            case R.id.contactMenu:
                myIntent = new Intent(context, ContactActivity.class);
                startActivity(myIntent);
                break;

            case R.id.exitMenu:
                backButtonHandler();
                break;
        }
    }

    /**
     * Shows a one-button message; both the button and a cancel, such as back or an outside tap,
     * only dismiss the dialog.
     */
    public void popupMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNegativeButton("تأیید", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void backButtonHandler() {

        // Same exit confirmation as the login-type screen: yes closes every activity in the task
        // and ends the process, and no just closes the alert.
        new Alert(MainActivity.this, getResources().getString(R.string.exitMessage_title), getResources().getString(R.string.exitMessage_text), getResources().getString(R.string.exitMessage_buttonYES_text), getResources().getString(R.string.exitMessage_buttonNO_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
                System.exit(0);
            }
        }, null);
    }
}
