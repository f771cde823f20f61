/*
 * Shows a list of JunkCategory rows in a RecyclerView, each with title, item count, formatted
 * size, summary and icon, and tapping a row opens that category's dialog. The list is a private
 * copy of the one passed in, held untyped and cast to JunkCategory wherever it is read.
 * replaceItem, removeItem and refreshTotals change that copy and redraw with notifyDataSetChanged.
 * Rows fade in only the first time their position is bound.
 */
package app.billing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TicketAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    String title;
    String description;
    String ticketId;
    /**
     * Highest position that has faded in; -1 so that position 0 animates. Positions at or below
     * it, such as rows scrolled back into view, bind without animation.
     */
    private int lastAnimatedPosition = -1;
    int itemCount;
    int totalSize;


    private List items = new ArrayList<>();

    /**
     * Fades the view in over 250 ms with a decelerating curve.
     */
    private void animateEntrance(View view, int position, boolean isFirstOnly) {
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
            animation.setDuration(250);
            animation.setInterpolator(activity,android.R.anim.decelerate_interpolator);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen here.
     */
    public TicketAdapter(@NonNull Activity activity, List items, String ticketId, String title, String description, int itemCount, int totalSize) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.items.clear();
        this.items.addAll(items);
        this.ticketId = ticketId;
        this.title = title;
        this.description = description;
        this.itemCount = itemCount;
        this.totalSize = totalSize;
    }

    /**
     * Removes every category matching the given one on title, icon and id, then appends the new
     * one, so the replaced row moves to the end: replacing B in [A, B, C] gives [A, C, B'].
     */
    public void replaceItem(JunkCategory category) {
        List matches = new ArrayList();
        for (Object junkCategory : items) {
            if (((JunkCategory) junkCategory).titleRes == category.titleRes &&
                    ((JunkCategory) junkCategory).iconRes == category.iconRes &&
                    ((JunkCategory) junkCategory).categoryId == category.categoryId) {
                matches.add(junkCategory);
            }
        }
        items.removeAll(matches);
        items.add(category);
        this.notifyDataSetChanged();
    }

    /**
     * Sums the categories' totalSize fields as they stand; refreshTotals is what recomputes them
     * from the entries.
     */
    public long getTotalSize() {
        long size = 0;
        for (Object junkCategory : items) {
            size += ((JunkCategory) junkCategory).totalSize;
        }
        return size;
    }

    /**
     * Removes the first category whose id equals that of the one at idx, which is an earlier row
     * if two rows share an id. An idx out of range throws from get.
     */
    public void removeItem(int idx) {
        JunkCategory item = (JunkCategory) items.get(idx);
        Iterator iter = items.iterator();
        while(iter.hasNext()){
            JunkCategory junkCategory = (JunkCategory) iter.next();
            if (junkCategory.categoryId == item.categoryId) {
                iter.remove();
                break;
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Recomputes each category's count and size from its entries, in order. The first category
     * with null or empty entries, or whose entries add up to a count of 0, is removed and the
     * method returns there, so later rows keep their old totals until the next call: for [A,
     * B(empty), C], A is updated, B removed and C untouched.
     */
    public void refreshTotals() {

        for (int i = 0; i < items.size(); i++) {
            JunkCategory item = (JunkCategory)items.get(i);
            if (item.entries == null || item.entries.isEmpty()) {
                removeItem(i);
                return;
            } else {
                long size = 0;
                int count = 0;
                for (Object entry: item.entries) {
                    size += ((JunkCleanerItem)entry).totalSize;
                    count += ((JunkCleanerItem)entry).count;
                }
                item.itemCount = count;
                item.totalSize = size;
                if (count == 0) {
                    removeItem(i);
                    return;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {

        public final View card;
        public JunkCategory item;
        public final View layout;
        public final ImageView icon;
        public final TextView nameView;
        public final TextView itemsView;
        public final TextView sizeView;
        public final TextView summaryView;


        public TicketViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.cv_item);
            layout = view.findViewById(R.id.ll_item);
            icon = view.findViewById(R.id.im_item);
            nameView = view.findViewById(R.id.tv_item_name);
            itemsView = view.findViewById(R.id.tv_item_items);
            summaryView = view.findViewById(R.id.tv_item_summary);
            sizeView = view.findViewById(R.id.tv_item_size);

        }

        public void cancelAnimation() {
            card.clearAnimation();
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores the type and inflates the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {

        return position ;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final TicketViewHolder itemHolder = (TicketViewHolder) holder;
        itemHolder.item = (JunkCategory) items.get(position);
        itemHolder.nameView.setText(itemHolder.item.titleRes);
        itemHolder.itemsView.setText(activity.getResources().getQuantityString(R.plurals.xx_items, itemHolder.item.itemCount, itemHolder.item.itemCount));
        itemHolder.sizeView.setText(ViewUtils.formatFileSize(activity, itemHolder.item.totalSize));
        itemHolder.summaryView.setText(itemHolder.item.summaryRes);
        // With iconRes 0 the image is left as it is, which for a holder tied to one position is
        // the layout's default.
        if (itemHolder.item.iconRes != 0) {
            itemHolder.icon.setImageResource(itemHolder.item.iconRes);
            itemHolder.icon.setCropToPadding(true);
        }

        itemHolder.layout.setTag(position);
        // The listener captures position at bind time; every change calls notifyDataSetChanged,
        // which rebinds rows, so it follows removals.
        itemHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemHolder.item.showMessageDialog(activity, position);
            }
        });

        // Rows whose entries are null are hidden; the others are shown, since a holder can be
        // bound again to a row whose entries are set.
        if (itemHolder.item.entries == null) {
            itemHolder.layout.setVisibility(View.GONE);
        } else {
            itemHolder.layout.setVisibility(View.VISIBLE);
        }
        animateEntrance(itemHolder.card, position, false);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_ticket, parent, false);
        return new TicketViewHolder(view);

    }

    /**
     * Clears the card's animation when the row leaves the window, so a fade in progress does not
     * carry on while the row is off screen.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            try {
               TicketViewHolder itemHolder = (TicketViewHolder) holder;
               itemHolder.cancelAnimation();
            } catch (Exception e) {
            }
        }
    }
}
