/*
 * Shows a single-choice form field: initFormContent adds a label and a RadioGroup with one
 * RadioButton per ChoiceItemDto of the dto, and updateModel later writes the checked button's
 * ChoiceItemDto back into a dto. Each button carries a generated id and its ChoiceItemDto as tag,
 * which is how the group's checked id is mapped back to a choice. create builds the view and runs
 * initFormContent, which must run before updateModel because it sets mRadioButtonsView.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.rest.dto.clx.form.ChoiceItemDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.RadioButtonsFieldDto;
import ch.post.it.epof.android.client.ui.utils.Utils;

public class ClxRadioButtonsView extends ClxBaseFormView<RadioButtonsFieldDto> {

    protected TextView mLabel;
    protected View mRadioButtonsView;

    public ClxRadioButtonsView(final Context context) {
        super(context);
    }

    public ClxRadioButtonsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxRadioButtonsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFormContent(final RadioButtonsFieldDto clxForm, final boolean isCheckMandatory, final ClxFormItemListener listener) {
        super.initFormContent(clxForm, isCheckMandatory, listener);

        final LinearLayout.LayoutParams fullWidthLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mLabel = createDefaultLabel();
        mLabel.setText(clxForm.getLabel());

        mContentView.addView(mLabel);

        final RadioGroup radioButtonsView = new RadioGroup(getContext());
        for (ChoiceItemDto obj : clxForm.getItems()) {
            final RadioButton radioButton = new RadioButton(getContext());
            // RadioGroup.check and getCheckedRadioButtonId work by view id, so each button needs
            // its own id for the selection to be found again.
            radioButton.setId(Utils.generateViewId());
            radioButton.setText(obj.getName());
            // The tag is the only link from a button back to its choice; updateModel reads it.
            radioButton.setTag(obj);
            radioButtonsView.addView(radioButton);

            // RadioGroup keeps one checked button, so if several items are flagged selected, the
            // last one in the list ends up checked.
            if (obj.isSelected()) {
                radioButtonsView.check(radioButton.getId());
            }
        }
        mRadioButtonsView = radioButtonsView;
        mRadioButtonsView.setLayoutParams(fullWidthLayoutParams);

        mContentView.addView(mRadioButtonsView);
        // The argument is the negation of read-only, so a read-only dto gets a disabled group.
        disableEnableField(!clxForm.isReadOnly());
    }

    @Override
    public void updateModel(final RadioButtonsFieldDto clxForm) {
        // The cast holds because initFormContent always stores a RadioGroup here.
        final int selectedChoiceId = ((RadioGroup) mRadioButtonsView).getCheckedRadioButtonId();
        // With no button checked there is no choice to write, and the dto is left as it is.
        if (selectedChoiceId != View.NO_ID) {
            clxForm.setValue((ChoiceItemDto) ((RadioButton) findViewById(selectedChoiceId)).getTag());
        }
    }

    @Override
    public boolean validate() {
        // A radio field never blocks validation, even when nothing is checked.
        return true;
    }

    @Override
    public boolean hasValue() {
        // Reports a value even when no button is checked.
        return true;
    }

    @Override
    public void handleFormChanged() {
    }

    public static ClxRadioButtonsView create(final Context context, final RadioButtonsFieldDto radioButtonsFieldDto, final boolean useValidators,
            final ClxFormItemListener listener) {
        final ClxRadioButtonsView clxRadioButtonsView = new ClxRadioButtonsView(context);
        clxRadioButtonsView.initFormContent(radioButtonsFieldDto, useValidators, listener);
        return clxRadioButtonsView;
    }
}
