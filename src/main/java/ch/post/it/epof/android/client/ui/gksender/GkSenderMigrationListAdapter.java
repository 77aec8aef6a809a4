/*
 * Lists Gk sender migration conflicts as rows that show the sender's logo, name and a switch, and
 * reports each switch toggle to an ItemListener. init or setMigrationConflictList copies the given
 * list into mItems, and onBindViewHolder then hands the item at a position to bindSender. Logos
 * are read from local files found by mSenderLogoDownloader. That downloader and mContext must both
 * be set before any row binds, as GkSenderMigrationListAdapter_ does.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationConflictDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GkSenderMigrationListAdapter extends RecyclerView.Adapter<GkSenderMigrationListAdapter.BusinessSenderMigrationListHolder> {

    /**
     * Owned copy of the items. Both setters clear it first and then add the given entries, so
     * later changes to the caller's list are not seen, and a null argument empties it and then
     * throws.
     */
    private List<GkSenderMigrationConflictDto> mItems = new ArrayList<>();
    /**
     * Null until init runs. It is read at each switch toggle, so init must come before any row can
     * be toggled.
     */
    private ItemListener mItemListener;

    protected SenderLogoDownloader mSenderLogoDownloader;

    Context mContext;

    public class BusinessSenderMigrationListHolder extends RecyclerView.ViewHolder  {

        private final TextView mName;
        private final Switch mSwitch;
        private final ImageView mIcon;

        private GkSenderMigrationConflictDto mMigrationConflictDto;

        public BusinessSenderMigrationListHolder(View itemView) {
            super(itemView);

            // retrieve the corresponding views
            mIcon = (ImageView) itemView.findViewById(R.id.list_item_sender_icon);
            mName = (TextView) itemView.findViewById(R.id.list_item_sender_name);
            mSwitch = (Switch) itemView.findViewById(R.id.list_item_switch);

            // Attached once per holder when the holder is created, not at bind time. It passes the
            // holder itself, so the listener finds the changed row from the holder and not from a
            // position captured here.
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    // notify the listener
                    mItemListener.onItemSwitchChangeStatus(BusinessSenderMigrationListHolder.this, isChecked);
                }
            });
        }

        public void bindSender(final GkSenderMigrationConflictDto migrationConflict) {
            mMigrationConflictDto = migrationConflict;

            // Colour, visibility and checked state are all reset on each bind, because a recycled
            // holder still carries the previous row's state.
            itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

            // show the sender logo
            mIcon.setVisibility(View.VISIBLE);

            final File senderLogo = mSenderLogoDownloader.getSenderLogo(mMigrationConflictDto.getSpsSenderId());
            if (senderLogo != null) {
                try (final FileInputStream logoStream = new FileInputStream(senderLogo)) {
                    mIcon.setVisibility(View.VISIBLE);

                    // If the file cannot be decoded, decodeStream returns null and the icon stays
                    // visible but shows no image.
                    final Bitmap logoAsBitmap = BitmapFactory
                            .decodeStream(logoStream);
                    mIcon.setImageBitmap(logoAsBitmap);
                } catch (final FileNotFoundException e) {
                    // The logo file was found but could not be opened, so the slot is hidden;
                    // INVISIBLE keeps the icon's space in the row.
                    mIcon.setVisibility(View.INVISIBLE);
                } catch (final IOException e) {
                    // closing the stream failed; the logo is already shown
                }
            } else {
                mIcon.setVisibility(View.INVISIBLE);
            }

            // show the sender name
            mName.setVisibility(View.VISIBLE);
            mName.setText(mMigrationConflictDto.getSenderName());

            // enable the switch
            mSwitch.setEnabled(true);

            mSwitch.setChecked(mMigrationConflictDto.isDigitalActive());
        }
    }

    /**
     * Replaces the items and sets the listener without notifying the RecyclerView. It fits a call
     * made before the adapter is attached; after that, a notify call or setMigrationConflictList
     * is needed for the rows to change.
     */
    public void init(List<GkSenderMigrationConflictDto> aMigrationConflictList, ItemListener listener) {
        mItems.clear();
        mItems.addAll(aMigrationConflictList);
        mItemListener = listener;
    }

    @Override
    public GkSenderMigrationListAdapter.BusinessSenderMigrationListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.business_sender_migration_list_item, parent, false);

        return new GkSenderMigrationListAdapter.BusinessSenderMigrationListHolder(view);
    }

    @Override
    public void onBindViewHolder(GkSenderMigrationListAdapter.BusinessSenderMigrationListHolder holder, int position) {
        holder.bindSender(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Replaces the items and redraws every row, keeping the listener set by init.
     */
    public void setMigrationConflictList(List<GkSenderMigrationConflictDto> migrationConflictList) {
        mItems.clear();
        mItems.addAll(migrationConflictList);
        notifyDataSetChanged();
    }

    public interface ItemListener {

        void onItemSwitchChangeStatus(final BusinessSenderMigrationListHolder view, final boolean checked);

    }

}
