/*
 * Lists file paths, each with a button that adds the path to the whitelist in the application's
 * SettingsStore or removes it. The button label is read from the store on every bind and after
 * every tap, so it reads Remove for a whitelisted path and Add otherwise. Tapping never changes
 * the list itself, so a removed path stays on screen and can be added back.
 */
package app.billing;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.libs.TyperFonts;

import java.io.File;
import java.util.List;

public class WhitelistAdapter extends RecyclerView.Adapter {

    Activity activity;
    LayoutInflater inflater;
    private final List items;
    SettingsStore whitelist;

    public WhitelistAdapter(Activity activity, List items) {
        this.items = items;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        // The application object must be a JunkCleaner; its settings hold the whitelist this
        // adapter reads and changes.
        whitelist = ((JunkCleaner)this.activity.getApplication()).getSettings();
    }

    @Override
    public WhitelistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.item_whitelist, parent, false);
        return new WhitelistViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((WhitelistViewHolder)holder, position);
    }



    public void bindItem(final WhitelistViewHolder holder, final int position) {

        //SETTING PATH INFO TO VIEW
        holder.path = (String)items.get(position);
        holder.name.setTypeface(TyperFonts.INSTANCE.getTyperLightFont());
        holder.button.setTypeface(TyperFonts.INSTANCE.getTyperBoldFont());
        holder.button.setText(R.string.button_remove);
        holder.name.setText(holder.path);
        // A path that is not an existing directory, including one that no longer exists, gets the
        // file icon.
        if(new File(holder.path).isDirectory()) {
            holder.icon.setImageResource(R.drawable.folder);
        }
        else {
            holder.icon.setImageResource(R.drawable.ic_list_item_file);
        }


        // Example: a whitelisted path shows Remove; a tap removes it and turns the label to Add.
        if(whitelist.isWhitelisted(holder.path)) {
            holder.button.setText(R.string.button_remove);
        }
        else {
            holder.button.setText(R.string.button_add);
        }

        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads holder.path at tap time, so a rebound holder acts on the path
                // it now shows.
                if(whitelist.isWhitelisted(holder.path)) {
                    whitelist.removeFromWhitelist(holder.path);
                }
                else {
                    whitelist.addToWhitelist(holder.path);
                }

                // The label is read back from the store after the change rather than flipped, so
                // it matches whatever the store now reports.
                if(whitelist.isWhitelisted(holder.path)) {
                    holder.button.setText(R.string.button_remove);
                }
                else {
                    holder.button.setText(R.string.button_add);
                }
            }
        });


    }


    // holder
    public class WhitelistViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final Button button;
        public final ImageView icon;
        public final TextView name;
        public String path;

        public WhitelistViewHolder(View v) {
            super(v);
            root = v;

            icon = v.findViewById(R.id.iconView);

            name = v.findViewById(R.id.appNameView);
            button = v.findViewById(R.id.buttonView);
        }
    }
}
