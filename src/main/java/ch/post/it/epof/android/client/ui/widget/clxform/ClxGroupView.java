/*
 * Shows a titled section whose child fields are built into its own content view by ClxFormHelper
 * with isOnGroup true, so no separators appear between them. The children are reported to the same
 * listener as top-level fields, so the form validates and updates them directly. The group itself
 * holds no value: it always validates, counts as having a value and ignores form changes.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ch.post.it.epof.android.client.rest.dto.clx.form.GroupDto;

public class ClxGroupView extends ClxBaseFormView<GroupDto> {

	protected TextView mLabel;

	public ClxGroupView(Context context) {
		super(context);
	}

	public ClxGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClxGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initFormContent(GroupDto data,
								boolean isOnGroup,
								ClxFormItemListener formChangeListener) {

		super.initFormContent(data, isOnGroup, formChangeListener);

		//Create and add label
		mLabel = createDefaultLabel();
		mLabel.setText(data.getLabel());
		mContentView.addView(mLabel);

		// The label is added first so it stays above the children, and formChangeListener is
		// passed on unchanged so each child registers with the form, not with this group.
		ClxFormHelper.addItemViews(getContext(), data.getItems(), mContentView, true, formChangeListener);
	}

	public static ClxGroupView create(Context context, GroupDto data, boolean isOnGroup, ClxFormItemListener listener) {
		ClxGroupView groupView = new ClxGroupView(context);
		groupView.initFormContent(data, isOnGroup, listener);
		return groupView;
	}

	@Override
	public void updateModel(GroupDto fieldFormDto) {}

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
