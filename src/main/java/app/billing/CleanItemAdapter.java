/*
 * Shows a list of CleanItem rows in a RecyclerView, each with an icon, a title and a switch bound
 * to the item's stored state. Binding sets the switch from CleanItem.isChecked and then attaches a
 * listener that passes each change to CleanItem.setChecked. Tapping the row flips the switch,
 * which runs that same listener, so both paths persist through SettingsStore.
 */
package app.billing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valtevex.xweeper.R;

import java.util.ArrayList;
import java.util.List;

public class CleanItemAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    /**
     * The constructor replaces this with the caller's list as is. Its elements must be CleanItem,
     * because onBindViewHolder casts them.
     */
    List items = new ArrayList();

    private int selectedPosition = -1;

    public CleanItemAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView reuses a holder only
     * for rows of the same type, so a holder is only ever bound to the position it was created
     * for.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CleanItemHolder itemHolder = (CleanItemHolder) holder;
        itemHolder.item = (CleanItem) items.get(position);
        itemHolder.title.setText(itemHolder.item.title);
        // A zero resource id leaves the image from the inflated layout in place.
        if (itemHolder.item.iconRes != 0) {
            itemHolder.icon.setImageResource(itemHolder.item.iconRes);
        }
        // A listener from an earlier bind may still be attached at this point. It reads
        // itemHolder.item only when it fires, and that field was already replaced above, so it
        // writes to the current item rather than the old one.
        itemHolder.toggle.setChecked(itemHolder.item.isChecked());
        itemHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                             itemHolder.item.setChecked(isChecked);
                                                         }
                                                     }
        );

        itemHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the switch fires its change listener, so the new state reaches the
                // settings without a separate write here.
                boolean newState = !itemHolder.toggle.isChecked();
                itemHolder.toggle.setChecked(newState);
            }
        });
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = inflater.inflate(R.layout.item_auto_items, parent, false);
        return new CleanItemHolder(itemView);
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    /**
     * Caches the row's views and the item last bound to them; both listeners read item at event
     * time.
     */
    public class CleanItemHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final LinearLayout row;
        public final ImageView icon;
        public final TextView title;
        public final SwitchCompat toggle;
        public CleanItem item;

        public CleanItemHolder(View v) {
            super(v);
            rootView = v;
            row = v.findViewById(R.id.ll_item);
            icon = v.findViewById(R.id.im_list_icon);
            title = v.findViewById(R.id.tv_list_title);
            toggle = v.findViewById(R.id.sw_list_item);
        }
    }
}
