/*
 * Binds each chat message to a row that shows its text, an image handed to a background task, or a
 * play/stop button for audio, and colours the row and a seen icon by whether the message belongs
 * to the viewer. What each row shows depends on shared state in Globals: user type, teacher and
 * current user ids, room type, room list and the id of the playing voice message, which the
 * constructor resets to -1. Taps on the row, voice, delete and copy buttons go to the
 * OnItemClickListener, so setOnItemClickListener must be called before rows can be tapped. Tapping
 * the seen icon of an unseen message from the other side sends a seen update through ChatSeen. The
 * voice button switches the playing id and rebinds every row, so only the playing message shows
 * the stop icon.
 */
package parseh.com.conference.adapterRecycler;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.ChatSeen;
import parseh.com.conference.DownLoadImageTask;
import parseh.com.conference.Globals;
import parseh.com.conference.R;
import parseh.com.conference.ShowImageActivity;
import parseh.com.conference.model.ChatListText;
import parseh.com.conference.model.ChatRoom;

public class AdapterRecyclerChatAdmin extends RecyclerView.Adapter<AdapterRecyclerChatAdmin.ViewHolder> {
    /**
     * Read at every bind, so changes to this list show only after a notify call.
     */
    public List<ChatListText> items;

    Context context;
    /**
     * Refers to this adapter; the voice button listener uses it to rebind every row.
     */
    AdapterRecyclerChatAdmin adapter;

    public AdapterRecyclerChatAdmin(List<ChatListText> items, Context context){
        super();
        this.items = items;
        this.context = context;
        adapter = this;
        // Holds a message id, not a list position: bind compares it with itemsModel.id.
        Globals.positionItemVoiceChatPlay = -1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_chat_admin, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        ChatListText itemsModel = items.get(position);

        // Rows are recycled, so the icon is cleared first. Own messages with seen 0 set no icon
        // and would otherwise keep the previous row's tick.
        holder.seenIcon.setBackgroundResource(0);
        // A teacher's own messages match Globals.chatTeacher.id, and anyone else's match
        // Globals.currentChatUserId. Own messages get a tick only once seen is non-zero. Messages
        // from the other side get not-seen for 0, seen for 1, and no icon for any other value.
        if (Globals.userType.equals("teacher")) {

            if (Globals.chatTeacher.id == itemsModel.user.id) {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#F8C54B"));
                if (itemsModel.seen != 0)
                    holder.seenIcon.setBackground(context.getResources().getDrawable(R.drawable.seen_ok));
            } else {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#b7b5b8"));
                if (itemsModel.seen == 0)
                    holder.seenIcon.setBackground(context.getResources().getDrawable(R.drawable.seen_not));
                else if (itemsModel.seen == 1)
                    holder.seenIcon.setBackground(context.getResources().getDrawable(R.drawable.seen_ok));
            }
            // Only teachers get a visible delete button.
            holder.deleteChat_button.setVisibility(View.VISIBLE);

        } else {
            if (Globals.currentChatUserId == itemsModel.user.id) {

                holder.linearLayout.setBackgroundColor(Color.parseColor("#b7b5b8"));
                if (itemsModel.seen != 0)
                    holder.seenIcon.setBackground(context.getResources().getDrawable(R.drawable.seen_ok));
            } else {
                holder.linearLayout.setBackgroundColor(Color.parseColor("#F8C54B"));
                if (itemsModel.seen == 0)
                    holder.seenIcon.setBackground(context.getResources().getDrawable(R.drawable.seen_not));
                else if (itemsModel.seen == 1)
                    holder.seenIcon.setBackground(context.getResources().getDrawable(R.drawable.seen_ok));
            }
            holder.deleteChat_button.setVisibility(View.GONE);
        }

        // A non-empty file_url makes the row a file message and hides the text. The MIME type
        // looked up from the file extension then picks an image view or a voice button.
        if (!itemsModel.file_url.equals("")) {
            holder.textView.setVisibility(View.GONE);
            if (getMimeType(itemsModel.file.extension).indexOf("image") != -1) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.voicePlay_button.setVisibility(View.GONE);
                // A new task is made on every bind and started with the file URL, for the image
                // view of this holder.
                DownLoadImageTask downLoadImageTask = new DownLoadImageTask(holder.imageView);
                downLoadImageTask.execute(itemsModel.file_url);
            } else if (getMimeType(itemsModel.file.extension).indexOf("audio") != -1) {
                holder.imageView.setVisibility(View.GONE);
                holder.voicePlay_button.setVisibility(View.VISIBLE);
                // Example: after play is tapped on message 42, the playing id becomes 42 and every
                // row is rebound. Only the row whose message id is 42 gets the stop icon, and the
                // others get play.
                if (itemsModel.id == Globals.positionItemVoiceChatPlay)
                    holder.voicePlay_button.setBackground(context.getResources().getDrawable(R.drawable.stop_flashcard_button));
                else
                    holder.voicePlay_button.setBackground(context.getResources().getDrawable(R.drawable.play_flashcard_button));
            }
            // File messages never offer copy. For text messages only teachers are set VISIBLE
            // here.
            holder.copyChat_button.setVisibility(View.GONE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.voicePlay_button.setVisibility(View.GONE);
            if (Globals.userType.equals("teacher"))
                holder.copyChat_button.setVisibility(View.VISIBLE);
        }

        holder.textView.setText(itemsModel.text);
        // Each space in the Jalali timestamp becomes five spaces, which widens the gap between its
        // parts.
        holder.dateView.setText(itemsModel.updated_at_jalali.replace(" ", "     "));
        String name = "";
        // In these three room types the name is the sender's title. Otherwise it is the part after
        // the first "_" in the current room's title, for example "A_B" gives "B". It stays empty
        // when Globals.roomId is not in Globals.chatRooms. That title must contain "_", or index 1
        // does not exist.
        if (Globals.chatTypeRoom.equals("drTabariPv") || Globals.chatTypeRoom.equals("consultantPv") || Globals.chatTypeRoom.equals("group"))
            name = itemsModel.user.title;
        else {
            int roomIndex = existElementChatRooms(Globals.chatRooms, Globals.roomId);
            if (roomIndex != -1)
                name = Globals.chatRooms.get(roomIndex).title.split("_")[1];
        }
        holder.title.setText(name);


        // Each listener captures position and itemsModel as they were at this bind.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.5F));
                // Row taps use the three-argument overload.
                onItemClickListener.onItemClick(position, v, itemsModel);
            }
        });
        holder.seenIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.5F));
                // Only this handler does not go through the listener.
                goItemList(itemsModel, holder);
            }
        });

        holder.voicePlay_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.5F));

                // The button's state is read from its current background by comparing constant
                // states with freshly loaded drawables. On play, the listener is told true and
                // then the id is stored. On stop, the id is cleared and then the listener is told
                // false.
                if (v.getBackground().getConstantState().equals(context.getResources().getDrawable(R.drawable.play_flashcard_button).getConstantState())) {
                    onItemClickListener.onItemClick(position, v, itemsModel, true);
                    Globals.positionItemVoiceChatPlay = itemsModel.id;
                } else if (v.getBackground().getConstantState().equals(context.getResources().getDrawable(R.drawable.stop_flashcard_button).getConstantState())) {
                    Globals.positionItemVoiceChatPlay = -1;
                    onItemClickListener.onItemClick(position, v, itemsModel, false);
                }
                // Rebinding all rows turns a previously playing row back to the play icon.
                adapter.notifyDataSetChanged();
            }
        });

        holder.deleteChat_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.5F));
                // Delete and copy both send true through the same overload, so the listener has to
                // tell them apart by the view it receives.
                onItemClickListener.onItemClick(position, v, itemsModel, true);
            }
        });

        holder.copyChat_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.5F));
                onItemClickListener.onItemClick(position, v, itemsModel, true);
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever text the row's text view is currently showing.
                clipboard.setText(holder.textView.getText());
                Toast.makeText(context, "Copied to clipboard", Toast.LENGTH_LONG).show();


            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.startAnimation(new AlphaAnimation(1F, 0.5F));
                // Opens the full image screen with the file URL and a fixed title string.
                if (!itemsModel.file_url.equals("")) {
                    String title = context.getString(R.string.title_chat_admin);

                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("path_value", itemsModel.file_url);
                    intent.putExtra("title_value", title);
                    context.startActivity(intent);
                }
            }
        });
    }

    // Store a member variable for the listener
    public OnItemClickListener onItemClickListener;

    // Define the listener interface
    public interface OnItemClickListener {
        /**
         * Called for taps on the whole row.
         */
        void onItemClick(int position, View view, ChatListText itemModel);

        /**
         * The voice button passes true to start and false to stop, while delete and copy always
         * pass true.
         */
        void onItemClick(int position, View view, ChatListText itemModel, boolean isChecked);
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
     * Caches the view lookups from item_recycler_chat_admin so each bind avoids findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearLayout;
        TextView textView;
        TextView dateView;
        TextView title;
        RelativeLayout relativeLayout;
        Button seenIcon;
        Button voicePlay_button;
        Button deleteChat_button;
        Button copyChat_button;
        ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            linearLayout = v.findViewById(R.id.linearLayout);
            textView = v.findViewById(R.id.textView);
            dateView = v.findViewById(R.id.dateView);
            title = v.findViewById(R.id.title);
            relativeLayout = v.findViewById(R.id.relativeLayout);
            seenIcon = v.findViewById(R.id.seenIcon);
            voicePlay_button = v.findViewById(R.id.voicePlay_button);
            deleteChat_button = v.findViewById(R.id.deleteChat_button);
            copyChat_button = v.findViewById(R.id.copyChat_button);
            imageView = v.findViewById(R.id.imageView);
        }
    }

    // Marks an unseen message from the other side as seen on the server
    private void goItemList(ChatListText itemsModel, ViewHolder holder) {
        // An empty token means no request is sent. A token is set only for a message from the
        // other side whose seen is 0, taken from the teacher object or from
        // Globals.chatUser_api_token.
        String apiToken = "";
        if (Globals.userType.equals("teacher")) {
            if (Globals.chatTeacher.id != itemsModel.user.id) {
                if (itemsModel.seen == 0)
                    apiToken = Globals.chatTeacher.get_api_token();
            }
        } else {
            if (Globals.currentChatUserId != itemsModel.user.id) {
                if (itemsModel.seen == 0)
                    apiToken = Globals.chatUser_api_token;
            }
        }
        if (!apiToken.equals("")) {
            // The icon is cleared before the request, so the row shows no seen state until it is
            // bound again.
            holder.seenIcon.setBackgroundResource(0);
            // Built with the message id, the seen value 1 and the token, and its result string is
            // shown in a toast.
            ChatSeen chat = new ChatSeen(context, itemsModel.id, 1, apiToken);
            chat.setCustomObjectListener(new ChatSeen.MyCustomObjectListener() {
                @Override
                public void onDataLoaded(String result) {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onObjectReady(String title) {
                }
            });
        }
    }

    /**
     * Linear scan that returns the index of the first room with a matching id, or -1 when none
     * match.
     */
    private int existElementChatRooms(List<ChatRoom> chatRoomList, int roomId) {
        for (int i = 0; i < chatRoomList.size(); i++)
            if (chatRoomList.get(i).id == roomId)
                return i;
        return -1;
    }

    /**
     * Bind only checks whether the returned string contains "image" or "audio".
     */
    public  String getMimeType(String extension){
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // An extension the map does not know gives "", which is neither an image nor audio.
        return mime.hasExtension(extension) ? mime.getMimeTypeFromExtension(extension) : "";
    }
}
