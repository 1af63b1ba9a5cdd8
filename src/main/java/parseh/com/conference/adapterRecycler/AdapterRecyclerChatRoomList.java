/*
 * Lists chat rooms with their unseen counts and names, narrows them by room type and search text,
 * and sorts them by a key held in Globals. filterList keeps the list passed in, and items is what
 * is displayed. Both start as the same list, and each filter's publishResults replaces items. Room
 * titles hold two names joined by "_": teachers see the part after it and other users the part
 * before. Tapping a room stores its id in Globals, resets the chat text list and change time,
 * builds a breadcrumb title and starts ChatActivity. For teachers it also calls callTimerMethod on
 * Globals.chatListTeachersStudents.
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import parseh.com.conference.ChatActivity;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.model.ChatRoom;

public class AdapterRecyclerChatRoomList extends RecyclerView.Adapter<AdapterRecyclerChatRoomList.ViewHolder> implements Filterable {

    /**
     * The rows currently displayed, replaced whenever a filter publishes its results.
     */
    private List<ChatRoom> items;
    /**
     * The full list every filter starts from. Filters never reorder or change it.
     */
    private List<ChatRoom> filterList;
    /**
     * Created on the first getFilter call and reused after that.
     */
    public CustomFilter filter;
    public RoomTypeFilter roomTypeFilter;

    Context context;
    AdapterRecyclerChatRoomList adapter;

    public AdapterRecyclerChatRoomList(List<ChatRoom> items, Context context) {
        super();
        this.items = items;
        this.filterList = items;
        this.context = context;
        adapter = this;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter();
        }

        return filter;
    }

    private void sortData(List<ChatRoom> items) {

        // Sorts in place, largest first. "date" orders by changed_at, "unseen_chats_count" orders
        // by unseen count, and any other key keeps the filter's order. Example: counts 2, 5, 0
        // become 5, 2, 0. Collections.sort is stable, so ties keep their order.
        if (Globals.chatListTeacherSort.equals("date")) {

            Collections.sort(items, new Comparator<ChatRoom>() {
                @Override
                public int compare(ChatRoom lhs, ChatRoom rhs) {

                    return lhs.changed_at > rhs.changed_at ? -1 : (lhs.changed_at < rhs.changed_at) ? 1 : 0;

                }
            });


        }
        else if (Globals.chatListTeacherSort.equals("unseen_chats_count"))
            Collections.sort(items, new Comparator<ChatRoom>() {
                @Override
                public int compare(ChatRoom lhs, ChatRoom rhs) {
                    return lhs.unseen_chats_count > rhs.unseen_chats_count ? -1 : (lhs.unseen_chats_count < rhs.unseen_chats_count) ? 1 : 0;
                }
            });
    }

    /**
     * Separate from getFilter, so callers reach this filter directly.
     */
    public Filter getRoomTypeFilter() {
        if (roomTypeFilter == null) {
            roomTypeFilter = new RoomTypeFilter();
        }

        return roomTypeFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_chat_room_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ChatRoom itemsModel = items.get(position);
        // Shows the unseen message count for the room.
        holder.chatTotalSeenRoomList.setText(String.valueOf(itemsModel.unseen_chats_count));
        // The title must contain "_", or index 1 is out of range for teachers.
        if (Globals.userType.equals("teacher"))
            holder.title.setText(itemsModel.title.split("_")[1]);
        else
            holder.title.setText(itemsModel.title.split("_")[0]);


        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.5F));

                // The room id, an empty chat list and a change time of 0 are stored before
                // ChatActivity starts.
                Globals.roomId = itemsModel.id;
                Globals.chatTextList = new ArrayList<>();
                Globals.changedAtRoom = 0;

                // Builds a breadcrumb joined with " > ". Channel and drTabariPv rooms always use
                // the part after "_". consultantPv and group choose the part by user type, as the
                // row title does.
                String titleValue = "";
                if (Globals.chatTypeRoom.equals("channels"))
                    titleValue = context.getResources().getString(R.string.title_chat_admin) + " > " + context.getResources().getString(R.string.title_chat_channel) + " > " + itemsModel.title.split("_")[1];
                else if (Globals.chatTypeRoom.equals("drTabariPv"))
                    titleValue = context.getResources().getString(R.string.title_chat_admin) + " > " + context.getResources().getString(R.string.title_chat_pv) + " > " + itemsModel.title.split("_")[1];
                else if (Globals.chatTypeRoom.equals("consultantPv")) {
                    if (Globals.userType.equals("teacher")) {
                        titleValue = context.getResources().getString(R.string.title_chat_admin) + " > " + context.getResources().getString(R.string.title_chat_channel_consultants) + " > " + itemsModel.title.split("_")[1];
                    }
                    else
                        titleValue = context.getResources().getString(R.string.title_chat_admin) + " > " + context.getResources().getString(R.string.title_chat_channel_consultants) + " > " + itemsModel.title.split("_")[0];
                }
                else if (Globals.chatTypeRoom.equals("group")) {
                    if (Globals.userType.equals("teacher")) {
                        titleValue = context.getResources().getString(R.string.title_answer_question) + " > " + context.getString(R.string.title_chat_group_answering_lesson_questions)+" > " + itemsModel.title.split("_")[1];
                    }
                    else
                        titleValue = context.getResources().getString(R.string.title_answer_question) + " > " + context.getString(R.string.title_chat_group_answering_lesson_questions)+" > " + itemsModel.title.split("_")[0];
                }

                // titleValue stays empty for room types not listed above.
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("title_value", titleValue);
                context.startActivity(intent);


                if (Globals.userType.equals("teacher"))
                    Globals.chatListTeachersStudents.callTimerMethod();
            }
        });
    }

    // Store a member variable for the listener
    public OnItemClickListener onItemClickListener;

    // Define the listener interface
    public interface OnItemClickListener {
        void onItemClick(int position, View view, ChatRoom itemModel, boolean isChecked);
    }

    // Define the method that allows the parent activity or fragment to define the listener
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the lookups of the four views in item_recycler_chat_room_list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView chatTotalSeenRoomList;
        TextView title;
        RelativeLayout relativeLayout;

        public ViewHolder(View v) {
            super(v);
            linearLayout = v.findViewById(R.id.linearLayout);
            title = v.findViewById(R.id.title);
            relativeLayout = v.findViewById(R.id.relativeLayout);
            chatTotalSeenRoomList = v.findViewById(R.id.chatTotalSeenRoomList);
        }
    }

    private void goItemList(ChatRoom itemsModel, ViewHolder holder) {
        return;
    }

    /**
     * Following Android's Filter, performFiltering runs on a worker thread and publishResults runs
     * on the UI thread.
     */
    class CustomFilter extends Filter {

        /**
         * The first pass keeps rooms of the current type. chats 0 are channels, except ids 905 and
         * 906. For chats -1: drTabariPv keeps all; consultantPv drops group_ rooms and the room
         * whose unique matches the built key; group keeps only group_ rooms. Rooms with other
         * chats values never appear.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Always a new list, so sorting it later leaves filterList in its order.
            List<ChatRoom> roomsOfType = new ArrayList<>();
            // Keep only the rooms that belong to the current room type
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i).chats == 0) {
                    if (Globals.chatTypeRoom.equals("channels"))
                        if (filterList.get(i).id != 905 && filterList.get(i).id != 906)
                            roomsOfType.add(filterList.get(i));
                } else if (filterList.get(i).chats == -1) {
                    if (Globals.chatTypeRoom.equals("drTabariPv")) {
                        roomsOfType.add(filterList.get(i));
                    } else if (Globals.chatTypeRoom.equals("consultantPv")) {
                        // The excluded key is two nc values joined by "_". For example, values 12
                        // and 34 drop the room whose unique is "12_34".
                        if ((!filterList.get(i).unique.equals(Globals.chatDetailsDrTabari.nc + "_" + Globals.nc)) && (filterList.get(i).unique.indexOf("group_") == -1))
                            roomsOfType.add(filterList.get(i));
                    }
                    else if (Globals.chatTypeRoom.equals("group")) {
                        if ( filterList.get(i).unique.indexOf("group_") != -1)
                            roomsOfType.add(filterList.get(i));
                    }
                }
            }
            // Second pass: both sides are uppercased, so matching is a case-insensitive substring
            // test on the name the user sees. Example: a teacher typing "ab" keeps a room titled
            // "x_Abc".
            if (constraint != null && constraint.length() > 0) {
                // CONSTRAINT TO UPPER
                constraint = constraint.toString().toUpperCase();

                List<ChatRoom> filteredRooms = new ArrayList<>();
                for (int i = 0; i < roomsOfType.size(); i++) {
                    String title;
                    if (Globals.userType.equals("teacher"))
                        title = roomsOfType.get(i).title.split("_")[1];
                    else
                        title = roomsOfType.get(i).title.split("_")[0];

                    if (title.toUpperCase().contains(constraint)) {
                        filteredRooms.add(roomsOfType.get(i));
                    }
                }

                // Sorting is applied to the result in both branches.
                sortData(filteredRooms);
                results.count = filteredRooms.size();
                results.values = filteredRooms;
            } else {
                sortData(roomsOfType);
                results.count = roomsOfType.size();
                results.values = roomsOfType;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Only items is replaced, so the next filter run starts again from the full list.
            items = (List<ChatRoom>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps only rooms whose chats is 0, and that value as text is "0". So the constraint "0"
     * returns every chats-0 room, any other non-empty constraint returns an empty list, and an
     * empty or null one returns the full list unsorted.
     */
    class RoomTypeFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {
                // CONSTRAINT TO UPPER
                constraint = constraint.toString().toUpperCase();

                List<ChatRoom> filteredRooms = new ArrayList<>();
                for (int i = 0; i < filterList.size(); i++) {
                    if (String.valueOf(filterList.get(i).chats).toUpperCase().contains(constraint) && filterList.get(i).chats == 0) {
                        filteredRooms.add(filterList.get(i));
                    }
                }

                results.count = filteredRooms.size();
                results.values = filteredRooms;
            } else {
                // Hands back filterList itself, so items becomes the full list again.
                results.count = filterList.size();
                results.values = filterList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            items = (List<ChatRoom>) results.values;
            notifyDataSetChanged();
        }
    }
}
