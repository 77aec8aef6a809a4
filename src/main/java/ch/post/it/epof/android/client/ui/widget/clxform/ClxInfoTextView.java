/*
 * Displays a read-only hint made of an information icon followed by the item's label text, placed
 * side by side in the base content view. It has no input, so model updates and form changes do
 * nothing. validate and hasValue always return true, so the hint never fails form validation or a
 * dependent-field check that names it.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.InfoTextDto;

public class ClxInfoTextView extends ClxBaseFormView<InfoTextDto> {

	protected TextView mInfoText;
	protected ImageView mInfoIcon;

	public ClxInfoTextView(Context context) {
		super(context);
	}

	public ClxInfoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClxInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initFormContent(InfoTextDto data,
								   boolean isOnGroup,
								   ClxFormItemListener formChangeListener) {
		super.initFormContent(data, isOnGroup, formChangeListener);

		//Prepare
		mContentView.setOrientation(LinearLayout.HORIZONTAL);
		// Gravity is set on this outer view itself, not on mContentView.
		ClxInfoTextView.this.setGravity(Gravity.CENTER_VERTICAL);

		//Info icon
		mInfoIcon = new ImageView(getContext());
		mInfoIcon.setImageResource(R.drawable.ic_information);
		mContentView.addView(mInfoIcon);

		//Text label
		mInfoText = new TextView(getContext());
		// A plain TextView is used instead of createDefaultLabel, so the text does not get the
		// label styling that other fields use.
		mInfoText.setText(data.getLabel());
		mContentView.addView(mInfoText);
	}

	public static ClxInfoTextView create(Context context, InfoTextDto data, boolean isOnGroup, ClxFormItemListener listener) {
		ClxInfoTextView infoTextView = new ClxInfoTextView(context);
		infoTextView.initFormContent(data, isOnGroup, listener);
		return infoTextView;
	}

	@Override
	public void updateModel(InfoTextDto fieldFormDto) {}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public void handleFormChanged() {}

	@Override
	public boolean hasValue() {
		return true;
	}
}
