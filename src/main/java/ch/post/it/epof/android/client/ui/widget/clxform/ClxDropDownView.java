/*
 * Renders a choice field as a label above a Spinner, filled once through create, which calls
 * initFormContent to put both into the base class's content view. The spinner's adapter holds the
 * field's items directly. The shown selection comes from matching the field's selected item with
 * equals, and updateModel later writes the spinner's current item back into a field object.
 * validate and hasValue always return true and form changes are ignored, so this field never fails
 * form validation and never reacts to other fields.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.ChoiceItemDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.DropDownFieldDto;

public class ClxDropDownView extends ClxBaseFormView<DropDownFieldDto> {

	protected TextView mLabel;
	protected View mDropDownView;

	public ClxDropDownView(Context context) {
		super(context);
	}

	public ClxDropDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClxDropDownView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initFormContent(DropDownFieldDto data,
								   boolean isOnGroup,
								   ClxFormItemListener formChangeListener) {

		super.initFormContent(data, isOnGroup, formChangeListener);

		// One params object is used here, and its bottom margin is set further down; only the
		// spinner receives it, while the label keeps its own layout params.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		//Create and add label
		mLabel = createDefaultLabel();
		mLabel.setText(data.getLabel());
		mContentView.addView(mLabel);

		//Create and add dropdown
		layoutParams.setMargins(0, 0, 0, topBottomMargin);
		Spinner dropdown = new Spinner(getContext());
		// The adapter shows each item through its toString in the platform's one-line layout, and
		// the opened list uses the separate dropdown layout set on the next line.
		ArrayAdapter<ChoiceItemDto> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, data.getItems());
		adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		dropdown.setAdapter(adapter);

		ChoiceItemDto selectedItem = data.getSelectedItem();
		if (selectedItem != null) {
			// Without a selected item the spinner stays on its default position 0, the first
			// choice.
			dropdown.setSelection(getIndex(dropdown, selectedItem));
		}

		mDropDownView = dropdown;
		mDropDownView.setLayoutParams(layoutParams);

		//Add dropdown to the content view
		mContentView.addView(mDropDownView);
		// A read-only field passes false here, and this call comes after both children are added
		// to the content view.
		disableEnableField(!data.isReadOnly());
	}

	/**
	 * Linear scan that returns the first position whose item equals selectedItem, or 0 when
	 * nothing matches, so an unknown selection falls back to the first entry; with items A, B, C
	 * and selected B it returns 1.
	 */
	private int getIndex(Spinner spinnerInput, ChoiceItemDto selectedItem) {
		int index = 0;

		for (int i = 0; i < spinnerInput.getCount(); i++) {
			if (spinnerInput.getItemAtPosition(i).equals(selectedItem)) {
				index = i;
				break;
			}
		}

		return index;
	}

	@Override
	public void updateModel(DropDownFieldDto fieldFormDto) {
		// mDropDownView is assigned only in initFormContent, so this must not run before it; the
		// value written is whatever item the spinner currently shows.
		fieldFormDto.setValue((ChoiceItemDto) ((Spinner) mDropDownView).getSelectedItem());
	}

	public static ClxDropDownView create(Context context,
                                         DropDownFieldDto data,
                                         boolean isOnGroup,
                                         ClxFormItemListener formChangeListener) {
		ClxDropDownView clxPasswordView = new ClxDropDownView(context);
		clxPasswordView.initFormContent(data, isOnGroup, formChangeListener);
		return clxPasswordView;
	}

	@Override
	public boolean validate() {
		// A spinner always has an item selected once it has items, so there is no input to reject.
		return true;
	}

	@Override
	public void handleFormChanged() {

	}

	@Override
	public boolean hasValue() {
		return true;
	}
}
