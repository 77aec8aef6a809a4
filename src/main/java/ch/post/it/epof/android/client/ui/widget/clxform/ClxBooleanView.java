/*
 * Shows a boolean form item as a single labelled checkbox and copies its checked state back into a
 * BooleanFieldDto. The create factory builds the view and then runs initFormContent, which must
 * happen before updateModel because the checkbox only exists after it; validation and value checks
 * always succeed.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import ch.post.it.epof.android.client.rest.dto.clx.form.BooleanFieldDto;

public class ClxBooleanView extends ClxBaseFormView<BooleanFieldDto> {

    protected CheckBox mCheckbox;

    public ClxBooleanView(Context context) {
        super(context);
    }

    public ClxBooleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClxBooleanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initFormContent(BooleanFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        super.initFormContent(formItem, isMultiVal, clxFormItemListener);

        mCheckbox = new CheckBox(getContext());
        mCheckbox.setText(formItem.getLabel());
        // A null value in the dto leaves the box unchecked.
        mCheckbox.setChecked(formItem.getValue() != null && formItem.getValue());
        mContentView.addView(mCheckbox);
        // For a read-only item this passes false, so the checkbox is disabled along with every
        // other control in the content view.
        disableEnableField(!formItem.isReadOnly());
    }

    /**
     * @param booleanFieldDto - data updated from ui
     */
    @Override
    public void updateModel(BooleanFieldDto booleanFieldDto) {
        // Writes true or false, never null, whatever the dto held before.
        booleanFieldDto.setValue(mCheckbox.isChecked());
    }

    /**
     * @return always true because it does not need to be validate, because it's a checkbox
     */
    @Override
    public boolean validate() {
        return true;
    }

    /**
     * Always true
     */
    @Override
    public boolean hasValue() {
        return true;
    }

    @Override
    public void handleFormChanged() {
        // nothing to do here
    }

    public static ClxBooleanView create(Context context, BooleanFieldDto formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        ClxBooleanView clxBooleanView = new ClxBooleanView(context);
        clxBooleanView.initFormContent(formItem, isMultiVal, clxFormItemListener);
        return clxBooleanView;
    }
}
