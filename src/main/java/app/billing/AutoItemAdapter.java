/*
 * Shows a list of AutoItem rows in a RecyclerView, each with an icon, a title and a switch.
 * Binding reads the persisted state into the switch. Flipping the switch, directly or by tapping
 * the row, writes the new state through AutoItem and raises MainActivity's settingsChanged flag.
 * The list is held by reference, and its elements are cast to AutoItem on bind.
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

import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;

import java.util.List;

public class AutoItemAdapter extends RecyclerView.Adapter {

    public class AutoItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public AutoItem item;
        public final LinearLayout container;
        public final View rootView;
        public final TextView title;
        public final SwitchCompat toggle;

        public AutoItemViewHolder(View view) {
            super(view);
            rootView = view;
            container = view.findViewById(R.id.ll_item);
            icon = view.findViewById(R.id.im_list_icon);
            title = view.findViewById(R.id.tv_list_title);
            toggle = view.findViewById(R.id.sw_list_item);
        }
    }

    Activity activity;
    List items;
    LayoutInflater inflater;
    private int selectedPosition = -1;

    public AutoItemAdapter(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the position as the view type, so each row gets its own holder and a holder is never
     * recycled into a different position.
     */
    @Override
    public int getItemViewType(int position) { return position; }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {

        final AutoItemViewHolder viewHolder = (AutoItemViewHolder) holder;
        viewHolder.item = (AutoItem) items.get(i);
        viewHolder.title.setText(viewHolder.item.title);
        // Zero means no icon, and the image view then keeps whatever the layout supplies.
        if (viewHolder.item.iconRes != 0) {
            viewHolder.icon.setImageResource(viewHolder.item.iconRes);
        }
        // Re-reads the setting on every bind, so the switch matches the stored state rather than a
        // stale cached flag.
        viewHolder.toggle.setChecked(viewHolder.item.loadEnabled());
        viewHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Saves at once through AutoItem.setEnabled, and the flag below marks that
                // settings were altered.
                viewHolder.item.setEnabled(isChecked);
                try {
                    MainActivity.settingsChanged = true;
                } catch (Exception ignored) {

                }
            }
        });
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps only flip the switch; saving happens in the checked-change listener
                // above.
                viewHolder.toggle.setChecked(!viewHolder.toggle.isChecked());
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_auto_items, parent, false);

        return new AutoItemViewHolder(v);
    }
}
