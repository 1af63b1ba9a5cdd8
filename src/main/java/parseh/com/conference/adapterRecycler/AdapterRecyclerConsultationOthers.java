/*
 * Shows a list of strings, one per row, with every "." turned into "/".
 */
package parseh.com.conference.adapterRecycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import parseh.com.conference.R;

public class AdapterRecyclerConsultationOthers extends RecyclerView.Adapter<AdapterRecyclerConsultationOthers.ViewHolder> {
    public List<String> items;

    Context context;

    public AdapterRecyclerConsultationOthers(List<String> items, Context context){
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public AdapterRecyclerConsultationOthers.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_consultation_others, parent, false);
        return new AdapterRecyclerConsultationOthers.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AdapterRecyclerConsultationOthers.ViewHolder holder, int position) {

        String itemsModel = items.get(position);

        // Each dot is replaced, so "3.5" is shown as "3/5". A string without dots is shown
        // unchanged.
        holder.textNumber.setText(String.valueOf(itemsModel).replace(".","/"));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the single text view from item_recycler_consultation_others.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView textNumber;

        public ViewHolder(View v) {
            super(v);

            textNumber = v.findViewById(R.id.textNumber);

        }
    }
}
