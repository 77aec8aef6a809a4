/*
 * Renders a choice form item as a label followed by either a radio group or a spinner, depending
 * on the dto's isUseRadioButtons flag, and reads the chosen ChoiceItemDto back in updateModel.
 * Both branches store the widget in mChoiceView, so updateModel must see the same flag value as
 * initFormContent or its cast fails. Each item keeps its ChoiceItemDto as the button tag or
 * adapter entry, so the selection comes back as the dto itself rather than its text. The view
 * never reports missing or invalid input.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.ChoiceFieldDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.ChoiceItemDto;
import ch.post.it.epof.android.client.ui.utils.Utils;

public class ClxChoiceView extends ClxBaseFormView<ChoiceFieldDto> {

    protected TextView mLabel;
    /**
     * Either a RadioGroup or a Spinner, chosen once in initFormContent.
     */
    protected View mChoiceView;

    public ClxChoiceView(Context context) {
        super(context);
    }

    public ClxChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFormContent(ChoiceFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        super.initFormContent(formItem, isMultiVal, clxFormItemListener);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mLabel = createDefaultLabel();
        mLabel.setText(formItem.getLabel());
        mContentView.addView(mLabel);

        if (formItem.isUseRadioButtons()) {
            RadioGroup radioGroup = new RadioGroup(getContext());
            for (ChoiceItemDto item : formItem.getItems()) {
                RadioButton rb = new RadioButton(getContext());
                // RadioGroup.check works by id, so each button needs a unique id before it can be
                // selected.
                rb.setId(Utils.generateViewId());
                rb.setText(item.getName());
                // next line is useful to have back the item as Dto and not the string
                rb.setTag(item);
                radioGroup.addView(rb);
                // If several items are flagged as selected, each check call replaces the previous
                // one and the last of them stays checked.
                if (item.isSelected()) {
                    radioGroup.check(rb.getId());
                }
            }
            mChoiceView = radioGroup;
        } else {
            // Only the spinner gets the bottom margin; the radio group uses the same params
            // without it.
            lp.setMargins(0, 0, 0, topBottomMargin);
            Spinner spinner = new Spinner(getContext());
            // The adapter shows each item's toString text and hands back the ChoiceItemDto itself
            // from getSelectedItem.
            ArrayAdapter<ChoiceItemDto> dataAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, formItem.getItems());
            dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);

            ChoiceItemDto selItem = formItem.getSelectedItem();
            if (selItem != null) {
                // When no item matches, getIndex returns 0 and the first entry stays selected, as
                // it would without this call.
                spinner.setSelection(getIndex(spinner, selItem));
            }
            mChoiceView = spinner;
        }
        mChoiceView.setLayoutParams(lp);
        mContentView.addView(mChoiceView);
        disableEnableField(!formItem.isReadOnly());
    }

    // Returns the index of the spinner item matching the ChoiceItemDto, or 0 if none matches
    private int getIndex(Spinner spinner, ChoiceItemDto item) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matching relies on ChoiceItemDto.equals; the first match wins.
            if (spinner.getItemAtPosition(i).equals(item)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * @param choiceFieldDto - data updated from ui
     */
    @Override
    public void updateModel(ChoiceFieldDto choiceFieldDto) {
        if (choiceFieldDto.isUseRadioButtons()) {
            int checkedId = ((RadioGroup) mChoiceView).getCheckedRadioButtonId();
            RadioButton rb = findViewById(checkedId);
            // With no button checked there is no choice to write, and the dto is left as it is.
            if (rb != null) {
                choiceFieldDto.setValue((ChoiceItemDto) rb.getTag());
            }
        } else {
            // A spinner with items has position 0 selected by default, so this writes the shown
            // entry even if the user never touched it; with no items the selected item is null.
            choiceFieldDto.setValue((ChoiceItemDto) ((Spinner) mChoiceView).getSelectedItem());
        }
    }

    /**
     * @return true because ClxChoiceView is never mandatory, no need for validation
     */
    @Override
    public boolean hasValue() {
        return true;
    }

    /**
     * @return true because ClxChoiceView is never mandatory, no need for validation
     */
    @Override
    public boolean validate() {
        return true;
    }

    @Override
    public void handleFormChanged() {
        // nothing to do here
    }

    public static ClxChoiceView create(Context context, ChoiceFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        ClxChoiceView clxChoiceView = new ClxChoiceView(context);
        clxChoiceView.initFormContent(formItem, isMultiVal, clxFormItemListener);
        return clxChoiceView;
    }
}
