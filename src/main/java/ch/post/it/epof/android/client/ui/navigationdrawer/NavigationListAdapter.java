/*
 * Shows an array of navigation items as RecyclerView rows, each inflated from
 * list_item_navigation. Each holder binds an icon and a label for its item and sends row clicks to
 * the single listener shared through the adapter, with the item it last bound.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;

public class NavigationListAdapter extends RecyclerView.Adapter<NavigationListAdapter.ViewHolder> {

	private NavigationItem[] mNavigationItems;
	private OnNavigationItemClickListener mNavigationItemClickListener;

	public NavigationListAdapter(NavigationItem[] navigationItems, OnNavigationItemClickListener listener) {
		mNavigationItems = navigationItems;
		mNavigationItemClickListener = listener;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.list_item_navigation, parent, false);
		return new ViewHolder(view, mNavigationItemClickListener);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
		// The position indexes straight into the array, so the item count must equal its length.
		holder.bindNavigationItem(mNavigationItems[position]);
	}

	@Override
	public int getItemCount() {
		return mNavigationItems.length;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView mIconImageView;
		private ImageView mIconImageAfterText;
		private TextView mNameTextView;
		private NavigationItem mNavigationItem;
		private OnNavigationItemClickListener mNavigationItemClickListener;

		public ViewHolder(View itemView, OnNavigationItemClickListener listener) {
			super(itemView);

			mIconImageView = itemView.findViewById(R.id.navigation_icon);
			mNameTextView = itemView.findViewById(R.id.navigation_name);
			// This view is hidden for both items that bindNavigationItem handles.
			mIconImageAfterText = itemView.findViewById(R.id.account_termination_infoIcon);
			mNavigationItemClickListener = listener;
			itemView.setOnClickListener(this);
		}

		/**
		 * Only EPostPayment and DatabaseManager set an icon and a label; for any other item the
		 * views keep what the layout or a previously bound row left in them, while the stored item
		 * still changes.
		 */
		public void bindNavigationItem(NavigationItem navigationItem) {
			mNavigationItem = navigationItem;

			if (mNavigationItem == NavigationItem.EPostPayment) {
				mIconImageView.setImageResource(R.drawable.ic_pay);
				mNameTextView.setText(R.string.e_post_pay);
				mIconImageAfterText.setVisibility(View.GONE);
			} else if (mNavigationItem == NavigationItem.DatabaseManager) {
				mIconImageView.setImageResource(R.drawable.ic_folder);
				mNameTextView.setText(R.string.DatabaseManager);
				mIconImageAfterText.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View view) {
			// Reports the item from the most recent bind, which stays correct when the holder is
			// recycled for another row.
			mNavigationItemClickListener.onNavigationItemClick(mNavigationItem);
		}
	}

	public interface OnNavigationItemClickListener {
		void onNavigationItemClick(NavigationItem navigationItem);
	}

}
