/*
 * Shows the file paths of one JunkCleanerItem as checkable rows and keeps that item's selected
 * list in step with the check boxes. Each row's icon and size come from the file on disk when the
 * row is bound. Checking a box writes to the selected list at that row's index, then tells the
 * hosting CleanChildrenActivity to update its select-all state, menu title and clear button, so
 * the host must be that activity. selectAll, deselectAll and deleteSelected change the same item
 * and then rebind every row.
 */
package app.billing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.valtevex.xweeper.CleanChildrenActivity;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class SelectableFileAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    /**
     * The one item whose paths and selected lists back every row; each row position indexes both,
     * so selected must hold at least as many entries as paths.
     */
    private JunkCleanerItem group;

    /**
     * Only the first element of items is used; an empty list makes get(0) throw
     * IndexOutOfBoundsException, and an element that is not a JunkCleanerItem throws
     * ClassCastException.
     */
    public SelectableFileAdapter(Activity activity, List items) {
        this.group = (JunkCleanerItem)items.get(0);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Hands the cleaning to the item with false as its second argument, sets the static
     * reloadRequested flags of MainActivity and CleanChildrenActivity, and rebinds all rows so
     * they show the item's state afterwards.
     */
    public void deleteSelected() {
        group.onCleanClicked(activity, false);

        try {
            MainActivity.reloadRequested = true;
            CleanChildrenActivity.reloadRequested = true;
        } catch (Exception e) {
            //do nothing
        }
        notifyDataSetChanged();
    }

    /**
     * Marks every path selected; when selected is null nothing changes and no rebind happens.
     */
    public void selectAll() {
        if (group.selected != null) {
            for (int p = 0; p < group.selected.size(); p++) {
                group.selected.set(p, true);
            }
            notifyDataSetChanged();
        }
    }

    public void deselectAll() {
        if (group.selected != null) {
            for (int p = 0; p < group.selected.size(); p++) {
                group.selected.set(p, false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bs_list_normal, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count follows paths, not selected.
        return group.paths.size();
    }

    // every row gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder h = (FileViewHolder)holder;

        //SETTING FILE INFO TO VIEW
        h.group = group;
        // The full path is shown as the row summary.
        h.summary.setText(h.group.paths.get(position));
        File file = new File(h.group.paths.get(position));
        // Icon choice, in order: a directory gets the folder icon, an empty file in category 1
        // also gets the folder icon, an image file gets a rounded 64 by 64 thumbnail, and anything
        // else gets the file icon. Every branch shows file.length() formatted by ViewUtils.
        if(file.isDirectory()) {
            h.icon.setImageResource(R.drawable.folder);
            if(h.group.category == 1) {
                h.size.setText(ViewUtils.formatFileSize(activity, file.length()));
            }
            else {
                h.size.setText(ViewUtils.formatFileSize(activity, file.length()));
            }
        }
        else if(file.length() == 0 && h.group.category == 1) {
            h.icon.setImageResource(R.drawable.folder);
            h.size.setText(ViewUtils.formatFileSize(activity, file.length()));
        }
        else {
            if(ViewUtils.isImageFile(file.getPath())) {
                try {
                    // The whole image is decoded before being scaled to 64 by 64. decodeFile
                    // returns null for data it cannot decode, and the catch below then shows the
                    // file icon.
                    Bitmap thumbImage = Objects.requireNonNull(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(file.getPath()), 64, 64));
                    RoundedBitmapDrawable roundedThumb = RoundedBitmapDrawableFactory.create(activity.getResources(), thumbImage);
                    roundedThumb.setCornerRadius(8);
                    h.icon.setImageDrawable(roundedThumb);
                } catch (Exception e) {
                    h.icon.setImageResource(R.drawable.ic_list_item_file);
                } catch (Error e) {
                    h.icon.setImageResource(R.drawable.ic_list_item_file);
                }

                h.size.setText(ViewUtils.formatFileSize(activity, file.length()));
            }
            else {
                h.icon.setImageResource(R.drawable.ic_list_item_file);
                h.size.setText(ViewUtils.formatFileSize(activity, file.length()));
            }
        }

        //SETTING THE ENABLED VALUES
        h.checkBox.setChecked(h.group.selected.get(position));
        // The box is set before the new listener is attached. RecyclerView reuses holders by view
        // type, and view types here equal positions, so a reused holder comes back only for its
        // own position and any listener still attached writes to the same index.
        h.checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    h.group.selected.set(position, isChecked);
                    // Checking a box hides select all only when every entry is now selected.
                    // Example: selected true, false, true with row 1 checked gives all true, so
                    // showSelectAll becomes false. Unchecking any row always shows select all
                    // again.
                    if(isChecked) {
                        boolean allSelected = true;
                        for(int p = 0; p < group.selected.size(); p++) {
                            if(!group.selected.get(p)) {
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
                        // A row tap flips the box, which runs the check listener above, so taps
                        // and box clicks take the same path.
                        boolean isChecked = !h.checkBox.isChecked();
                        h.checkBox.setChecked(isChecked);
                    } catch (Throwable e) {
                        //do nothing
                    }

                }
            });
    }


    /**
     * Holds one row's views; root is the whole inflated row, so a tap anywhere on it toggles the
     * box.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder{
        public final View root;
        public final CheckBox checkBox;
        public final ImageView icon;
        public final TextView summary;
        public final TextView size;
        public JunkCleanerItem group;

        public FileViewHolder(View v){
            super(v);
            root = v;
            checkBox = v.findViewById(R.id.cb_item_selected);
            icon = v.findViewById(R.id.tv_list_icon);
            summary = v.findViewById(R.id.tv_list_summary);
            size = v.findViewById(R.id.tv_list_size);
        }

    }
}
