/*
 * Shows household members from a status DTO in a RecyclerView, one row per entry of getData().
 * Each row shows the member's name, with a "me" suffix for the logged-in user, and a status icon
 * when the presenter allows it. Row taps are forwarded to the presenter. For the registered list,
 * a long press opens a contextual action mode with at most one selected row, and its delete item
 * asks the presenter to delete that member. The selection lives in mActionMode and
 * mActionModeSelectedMemberPosition, which onBindViewHolder reads to set each row's activated
 * state. init supplies the activity and presenter that binding and clicks dereference.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusMembersDto;

public class GkSenderHouseholdMemberAdapter
        extends RecyclerView.Adapter<GkSenderHouseholdMemberAdapter.GkSenderHouseholdMemberHolder>
        implements ActionMode.Callback {

    private AppCompatActivity mActivity;
    private GkSenderHouseholdContract.Presenter mPresenter;
    private GkSenderHouseholdStatusMembersDto mHouseholdStatusMembersDto = new GkSenderHouseholdStatusMembersDto();
    /**
     * Tells the adapter which list it shows: it is passed to the presenter's icon and selection
     * rules and is checked before a long press may start action mode.
     */
    private boolean mRegisteredMembers = false;

    private ActionMode.Callback mActionModeCallbacks;
    private ActionMode mActionMode;
    /**
     * Index of the one selected row, or null when no row is selected.
     */
    private Integer mActionModeSelectedMemberPosition;

    public GkSenderHouseholdMemberAdapter() {
    }

    public void init(AppCompatActivity pActivity, GkSenderHouseholdPresenter pPresenter, GkSenderHouseholdStatusMembersDto pHouseholdStatusMembers, boolean pRegisteredMembers) {
        mActivity = pActivity;
        mPresenter = pPresenter;
        mHouseholdStatusMembersDto = pHouseholdStatusMembers;
        mRegisteredMembers = pRegisteredMembers;
        // The whole data set is replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public GkSenderHouseholdMemberAdapter.GkSenderHouseholdMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.business_sender_household_list_item, parent, false);
        return new GkSenderHouseholdMemberAdapter.GkSenderHouseholdMemberHolder(view);
    }

    @Override
    public void onBindViewHolder(GkSenderHouseholdMemberAdapter.GkSenderHouseholdMemberHolder holder, final int position) {

        // The holder keeps the position from its latest bind, and its click handlers use that
        // position to fetch the member.
        holder.mPosition = position;

        // GET THE MEMBER
        final GkSenderHouseholdMemberStatusDto lMemberStatus = mHouseholdStatusMembersDto.getData().get(position);

        //SET FULL NAME
        String lName = lMemberStatus.isLoggedInUser() ? lMemberStatus.getFullname() + " (" + mActivity.getResources().getString(R.string.household_digital_sender_me) + ")" : lMemberStatus.getFullname();
        holder.mHouseholdMemberName.setText(lName);

        //SET STATUS ICON
        boolean isStatusIconVisible = mPresenter.isStatusIconVisible(mRegisteredMembers, lMemberStatus);
        if (isStatusIconVisible) {
            holder.mStatusIcon.setVisibility(View.VISIBLE);
            // In the else branch the listener is reset to null, so a recycled holder never keeps
            // the previous member's icon click.
            holder.mStatusIcon.setOnClickListener(view -> mPresenter.statusIconClicked(mRegisteredMembers, lMemberStatus));
        } else {
            holder.mStatusIcon.setVisibility(View.GONE);
            holder.mStatusIcon.setOnClickListener(null);
        }

        //ACTION MODE
        boolean isActivated = false;
        // A row is activated only while action mode is running and its index equals the selected
        // one; the null check comes before the comparison, which unboxes the Integer.
        if (mActionMode != null && mActionModeSelectedMemberPosition != null && mActionModeSelectedMemberPosition == position) {
            isActivated = true;
        }
        holder.itemView.setActivated(isActivated);

    }

    @Override
    public int getItemCount() {
        return mHouseholdStatusMembersDto.getData().size();
    }


    public class GkSenderHouseholdMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final TextView mHouseholdMemberName;
        private final ImageView mStatusIcon;
        private int mPosition;

        public GkSenderHouseholdMemberHolder(View view) {
            super(view);
            mHouseholdMemberName = view.findViewById(R.id.list_item_sender_name);
            mStatusIcon = view.findViewById(R.id.list_item_right_status_icon);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // In action mode a tap toggles the selection. Tapping the row that is already selected
            // leaves no selection, and that ends action mode.
            if (mActionMode != null) {
                toggleSelection(mPosition);
                if (mActionModeSelectedMemberPosition == null) {
                    stopActionMode();
                }
            } else {
                // GET THE MEMBER
                GkSenderHouseholdMemberStatusDto lMemberStatus = mHouseholdStatusMembersDto.getData().get(mPosition);
                mPresenter.onSenderSelected(lMemberStatus, mRegisteredMembers);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Only the registered list, and only when no mode is running, starts action mode.
            // Returning true consumes the long press whether or not a mode started.
            if (mRegisteredMembers && mActionMode == null) {
                startActionMode();
                toggleSelection(mPosition);
            }
            return true;
        }

    }

    public void startActionMode() {
        // This adapter is the mode's callback. The selection starts empty, so the toggleSelection
        // call that follows in onLongClick selects the pressed row.
        mActionMode = mActivity.startSupportActionMode(this);
        mActionModeSelectedMemberPosition = null;
    }

    public void stopActionMode() {
        // The null check makes a repeated call do nothing; onDestroyActionMode also calls this
        // method when the mode ends.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
            mActionModeSelectedMemberPosition = null;
            // A full rebind clears the activated state on every row.
            notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_business_sender_household_memember_list_context, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed when the mode is prepared.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Delete acts only when a row is selected. The mode is not finished here, and returning
        // true marks the click as handled.
        if (item.getItemId() == R.id.action_delete_household_member && mActionModeSelectedMemberPosition != null) {
            mPresenter.deleteMember(mHouseholdStatusMembersDto.getData().get(mActionModeSelectedMemberPosition));
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        stopActionMode();
    }

    // SELECTION TOGGLING
    public void toggleSelection(int position) {
        Integer previousPosition = mActionModeSelectedMemberPosition != null ? mActionModeSelectedMemberPosition : null;
        // Example: with row 2 selected, toggle(2) sets null and refreshes only row 2; toggle(5)
        // sets 5 and refreshes rows 5 and 2. With nothing selected, toggle(3) selects 3 and
        // refreshes row 3.
        mActionModeSelectedMemberPosition = previousPosition == null || position != previousPosition ? position : null;
        if (mActionModeSelectedMemberPosition != null) {
            notifyItemChanged(mActionModeSelectedMemberPosition);
        }
        if (previousPosition != null) {
            notifyItemChanged(previousPosition);
        }
    }

}
