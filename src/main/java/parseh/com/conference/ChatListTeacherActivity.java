/*
 * Displays the shared chat room list held in Globals.adapterRecyclerChatRoomList, with a search
 * box and two radio buttons that choose the sort key stored in Globals.chatListTeacherSort. The
 * adapter and the unseen counters are filled by ChatListTeachersStudents as it polls the server.
 * This screen binds that adapter, reapplies the search filter, and refreshes the title and
 * unseen-count labels through sortChatListTeacher. A static instance reference lets the poller
 * call sortChatListTeacher on the live screen after each room-list refresh; onCreate sets it and
 * onDestroy clears it.
 */
package parseh.com.conference;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ChatListTeacherActivity extends BaseActivity {

    /**
     * Reached by other classes through getInstance; it is null before onCreate and after
     * onDestroy, so callers must null-check it.
     */
    private static ChatListTeacherActivity instance = null;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RadioGroup radioGroup;

    RadioButton unseenFilter;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list_teacher);
        instance = this;

        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerView);
        radioGroup = findViewById(R.id.radioGroup);
        unseenFilter = findViewById(R.id.unseenFilter);

        // The adapter exists only after the first room list has arrived. If it is still null, the
        // user is asked to retry and a parent screen is opened, but the rest of onCreate still
        // runs, so each later use of the adapter is null-checked.
        if (Globals.adapterRecyclerChatRoomList == null) {
            Toast.makeText(context, "ارتباط برقرار نشد. چند لحظه دیگر وارد شوید.", Toast.LENGTH_SHORT).show();
            backButtonHandler();
        }

        searchView = findViewById(R.id.searchView);
        // Keeps the query field expanded at all times, while clearFocus leaves it unfocused when
        // the screen opens.
        searchView.setIconified(false);
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        // Runs before the listener is attached, with an empty query, so the filter and the count
        // labels start from the full list.
        sortChatListTeacher();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (Globals.adapterRecyclerChatRoomList != null) {
                    // Each keystroke refilters the shared adapter; sortChatListTeacher later
                    // reapplies the same query text, so a poll refresh keeps the search in effect.
                    Globals.adapterRecyclerChatRoomList.getFilter().filter(newText);
                }
                return false;
            }
        });

        menu();
        viewTitlesActivity(Globals.titleChatListTeacherActivity);

        progressBar.setVisibility(View.VISIBLE);
        viewChatRoomList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour by opening a parent screen chosen in
        // backButtonHandler.
        backButtonHandler();
    }

    private void viewChatRoomList(){
        // Syncs the radio buttons with the stored sort key: child 0 stands for date and child 1
        // for unseen_chats_count. Any other value leaves the layout's default checked state.
        if (Globals.chatListTeacherSort.equals("date")){
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }else if (Globals.chatListTeacherSort.equals("unseen_chats_count")){
            ((RadioButton) radioGroup.getChildAt(1)).setChecked(true);
        }
        if (Globals.adapterRecyclerChatRoomList != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            recyclerView.setAdapter(Globals.adapterRecyclerChatRoomList);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        // Hidden even when no adapter was bound, so the spinner never stays up.
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Wired from the layout's onClick; each button stores its sort key globally and then reapplies
     * the filter and the labels.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.allFilter:
                Globals.chatListTeacherSort = "date";
                sortChatListTeacher();
                break;
            case R.id.unseenFilter:
                Globals.chatListTeacherSort = "unseen_chats_count";
                sortChatListTeacher();
                break;
        }
    }

    public static ChatListTeacherActivity getInstance() {
        return instance;
    }

    /**
     * Reapplies the current query, then writes the filtered item count into the title and the
     * unseen total for Globals.chatTypeRoom into the filter label. Example: for a teacher in a pv
     * room type with totalLastSeen 12 and totalLastSeenAllChannel 5, the label shows 7 messages.
     */
    public void sortChatListTeacher() {
        if (Globals.adapterRecyclerChatRoomList != null) {
            Globals.adapterRecyclerChatRoomList.getFilter().filter(searchView.getQuery().toString());
        }
        // Teacher accounts handle channels and the two pv types, and other accounts handle
        // channels, consultantPv and group. A chatTypeRoom outside these leaves the title and
        // label unchanged.
        if (checkTeacherUser()) {
            if (Globals.chatTypeRoom.equals("channels")) {
                if (Globals.adapterRecyclerChatRoomList != null)
                viewTitlesActivity(Globals.titleChatListTeacherActivity + " ( " + Globals.adapterRecyclerChatRoomList.getItemCount() + " کانال )");
                unseenFilter.setText(getResources().getString(R.string.title_chat_list_unseenFilter) + " ( " + Globals.totalLastSeenPublicChannel + " پیام )");
            }else if (Globals.chatTypeRoom.equals("drTabariPv") || Globals.chatTypeRoom.equals("consultantPv")) {
                if (Globals.adapterRecyclerChatRoomList != null)
                viewTitlesActivity(Globals.titleChatListTeacherActivity + " ( " + Globals.adapterRecyclerChatRoomList.getItemCount() + " کاربر )");
                // Pv rooms show every unseen message minus all channel messages, including those
                // of room 905, which the channel label excludes.
                unseenFilter.setText(getResources().getString(R.string.title_chat_list_unseenFilter) + " ( " + (Globals.totalLastSeen - Globals.totalLastSeenAllChannel) + " پیام )");
            }
        }else {
            if (Globals.chatTypeRoom.equals("channels")) {
                if (Globals.adapterRecyclerChatRoomList != null)
                viewTitlesActivity(Globals.titleChatListTeacherActivity + " ( " + Globals.adapterRecyclerChatRoomList.getItemCount() + " کانال )");
                unseenFilter.setText(getResources().getString(R.string.title_chat_list_unseenFilter) + " ( " + Globals.totalLastSeenPublicChannel + " پیام )");
            } else if (Globals.chatTypeRoom.equals("consultantPv")) {
                if (Globals.adapterRecyclerChatRoomList != null)
                viewTitlesActivity(Globals.titleChatListTeacherActivity + " ( " + Globals.adapterRecyclerChatRoomList.getItemCount() + " مشاور )");
                unseenFilter.setText(getResources().getString(R.string.title_chat_list_unseenFilter) + " ( " + Globals.totalLastSeenConsultantPv + " پیام )");
            } else if (Globals.chatTypeRoom.equals("group")) {
                if (Globals.adapterRecyclerChatRoomList != null)
                viewTitlesActivity(Globals.titleChatListTeacherActivity + " ( " + Globals.adapterRecyclerChatRoomList.getItemCount() + " گروه )");
                unseenFilter.setText(getResources().getString(R.string.title_chat_list_unseenFilter) + " ( " + Globals.totalLastSeenAnswerQuestionGroups + " پیام )");
            }
        }
        // Redraws the rows after the labels and the global lists have changed.
        if (Globals.adapterRecyclerChatRoomList != null) {
            Globals.adapterRecyclerChatRoomList.notifyDataSetChanged();
        }
    }

    public void backButtonHandler() {

        // Type 3 always returns to the room list. Otherwise group rooms return to
        // AnswerQuestionActivity and every other room type returns to the room list.
        if (Globals.type.equals("3")) {
            Intent intent = new Intent(context, ChatListRoomsActivity.class);
            startActivity(intent);
        } else {
            if (Globals.chatTypeRoom.equals("group")) {
                Intent intent = new Intent(context, AnswerQuestionActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, ChatListRoomsActivity.class);
                startActivity(intent);
            }
        }
    }
}
