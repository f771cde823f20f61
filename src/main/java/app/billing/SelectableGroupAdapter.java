/*
 * Shows JunkCleanerItem groups as checkable rows with name, icon, total size and item count, and
 * keeps each group's enabled flag equal to its check box. Checking or unchecking a row updates the
 * hosting CleanChildrenActivity's select-all state, menu title and clear button, so the host must
 * be that activity. deleteSelected cleans every enabled group and removes it from the very list
 * the caller passed in, then rebinds all rows. A null list counts as empty, and the bulk actions
 * do nothing on it.
 */
package app.billing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtevex.xweeper.CleanChildrenActivity;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

import java.util.Iterator;
import java.util.List;

public class SelectableGroupAdapter extends RecyclerView.Adapter {


    Activity activity;
    LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy, so removals in deleteSelected are seen by the caller
     * too.
     */
    private List items;

    public SelectableGroupAdapter(Activity activity, List items) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    public void deleteSelected() {
        if(items != null) {
            // Removing through the iterator drops entries during the loop without a
            // ConcurrentModificationException. Example: A enabled, B not, C enabled cleans A and C
            // and leaves only B.
            for (Iterator<JunkCleanerItem> iter = items.iterator(); iter.hasNext(); ) {
                JunkCleanerItem item = iter.next();
                if(item.enabled) {
                    item.onCleanClicked(activity, false);
                    iter.remove();
                }
            }

            // The reload flags are set even when no group was enabled.
            try {
                MainActivity.reloadRequested = true;
                CleanChildrenActivity.reloadRequested = true;
            } catch (Exception e) {
                //do nothing
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets every group's enabled flag; the check boxes follow on the rebind.
     */
    public void selectAll() {
        if(items != null) {
            for (int p = 0; p < items.size(); p++) {
                ((JunkCleanerItem)items.get(p)).enabled = true;
            }
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if(items != null) {
            for (int p = 0; p < items.size(); p++) {
                ((JunkCleanerItem)items.get(p)).enabled = false;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bs_list_special, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if(items != null) {
            return items.size();
        }
        else return 0;
    }

    // every row gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GroupViewHolder h = (GroupViewHolder)holder;

        //SETTING GROUP INFO TO VIEW
        h.group = (JunkCleanerItem)items.get(position);
        String summary = ViewUtils.formatFileSize(activity, h.group.totalSize);
        // The summary joins the formatted size and the count with a spaced bar; the count both
        // picks the plural form and fills it in, so a count of 1 and a count of 3 can use
        // different wording.
        summary = summary + "     |     " + activity.getResources().getQuantityString(R.plurals.xx_items, h.group.count, h.group.count);

        h.title.setText(h.group.name);
        h.summary.setText(summary);
        // With no group icon, the ImageView shows the layout's placeholder shape again.
        if(h.group.icon != null) {
            h.icon.setImageDrawable(h.group.icon);
        } else {
            h.icon.setImageResource(R.drawable.color_icon_shape);
        }

        //SETTING THE ENABLED VALUES
        h.checkBox.setChecked(h.group.enabled);
        // Same rule as the file list: checking hides select all only when every group is enabled,
        // unchecking always shows it, and both then refresh the host's menu title and clear
        // button.
        h.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    h.group.enabled = isChecked;
                    if(isChecked) {
                        boolean allSelected = true;
                        for(int p = 0; p < items.size(); p++) {
                            if(!((JunkCleanerItem)items.get(p)).enabled) {
                                allSelected = false;
                                break;
                            }
                        }
                        if(allSelected) {
                            ((CleanChildrenActivity)activity).showSelectAll = false;
                        }
                    }
                    else {
                        ((CleanChildrenActivity)activity).showSelectAll = true;
                    }
                    ((CleanChildrenActivity)activity).updateSelectMenuTitle();
                    ((CleanChildrenActivity)activity).updateClearButton();
                }
        });

        //onClick of Item
        h.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean isChecked = !h.checkBox.isChecked();
                        h.checkBox.setChecked(isChecked);
                    } catch (Throwable e) {
                        //do nothing
                    }

                }
            });
    }


    public class GroupViewHolder extends RecyclerView.ViewHolder{
        public final CheckBox checkBox;
        public final View root;
        public final ImageView icon;
        public final TextView title;
        public final TextView summary;
        public JunkCleanerItem group;

        public GroupViewHolder(View v){
            super(v);
            checkBox = v.findViewById(R.id.cb_item_selected);
            // Unlike the file list, root is the ll_list_item view inside the row, so only taps on
            // that view toggle the box.
            root = v.findViewById(R.id.ll_list_item);
            icon = v.findViewById(R.id.tv_list_icon);
            title = v.findViewById(R.id.tv_list_title);
            summary = v.findViewById(R.id.tv_list_summary);
        }

    }
}
