package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.clx.form.ItemBaseDto;
import ch.post.it.epof.android.client.ui.utils.Measurement;
import ch.post.it.epof.android.client.ui.utils.Utils;

/**
 * Base for one form field view. It inflates the shared clx_form_item layout and sets up the info
 * button and read-only state. Subclasses add their own inputs into mContentView.
 */
public abstract class ClxBaseFormView<T extends ItemBaseDto> extends RelativeLayout {

    protected ClxFormItemListener mClxFormItemListener;
    protected T mItemDto;
    protected RelativeLayout mContainer;
    protected LinearLayout mContentView;
    protected LinearLayout mInfoView;
    protected ImageButton mInfoButton;

    protected static final float DEFAULT_TEXT_SIZE = 15;
    protected static final float DEFAULT_LABEL_SIZE = 12;
    protected static final int DEFAULT_TEXT_COLOR = Color.BLACK;
    protected static final int VALIDATION_ERROR_COLOR = Color.RED;

    /**
     * Converted to pixels once, when the class loads. The same 8dp is used on every side of a
     * standalone field and below each text view.
     */
    protected static final int leftRightMargin = Measurement.dpToPx(8);
    protected static final int topBottomMargin = Measurement.dpToPx(8);

    public ClxBaseFormView(Context context) {
        super(context);
        init(context);
    }

    public ClxBaseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClxBaseFormView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reads from mItemDto, so it can only be used after initFormContent has run.
     */
    public String getPropertyName() {
        return mItemDto.getPropertyName();
    }

    /**
     * The layout is attached to this view (attachToRoot true), so the findViewById calls that
     * follow find its children.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.clx_form_item, this, true);

        mContainer = findViewById(R.id.clx_form_item_container);
        mContentView = findViewById(R.id.clx_form_item_contentView);

        mInfoView = findViewById(R.id.clx_form_item_info_panel);
        mInfoButton = findViewById(R.id.clx_form_item_infoButton);
        // remove highlighted color elements on button click
        mInfoButton.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Initializes the form with actual data to render
     *
     * @param formItem         - dto with data to render
     * @param isMultiVal       - defines if the dto is inside a "group" or inside a RepeatableGroup
     */
    protected void initFormContent(final T formItem, boolean isMultiVal, ClxFormItemListener clxFormItemListener) {
        // Both are kept for later validation and notifications. The listener may be null, and
        // every method that uses it checks for that.
        this.mItemDto = formItem;
        this.mClxFormItemListener = clxFormItemListener;
        if (!isMultiVal) {
            // layout params is shared with multiValGroup child fields in case of multiVal repeatableGroup
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainer.getLayoutParams();
            params.setMargins(leftRightMargin, topBottomMargin, leftRightMargin, topBottomMargin);
        }

        // Only items with info text get a click listener. Otherwise the info panel is set to GONE,
        // so it takes no space.
        if (formItem.hasInfoText()) {
            // set popup info button
            mInfoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), formItem.getInfoText(), Toast.LENGTH_SHORT).show();
                }
            });
            mInfoView.setVisibility(View.VISIBLE);
        } else {
            mInfoView.setVisibility(View.GONE);
        }

        // set read only; the inputs come later, and each subclass disables them after adding them
        mContainer.setEnabled(!formItem.isReadOnly());
    }

    /**
     * Validates the field and notify the ClxFormItemListener if any
     */
    protected void validateAndNotifyChangeListener() {
        // With no listener nothing is validated here, because validate() only runs to produce the
        // value passed to the listener.
        if (mClxFormItemListener != null) {
            mClxFormItemListener.formItemValueChanged(mItemDto.getPropertyName(), validate());
        }
    }

    /**
     * @return true if the field has no listener or if the "dependsOn" checkbox is selected, false otherwise
     */
    protected boolean hasValidDependentFields() {
        // With no listener no dependency can be checked, so the field counts as valid.
        // getDependsOn is passed on as it is.
        return mClxFormItemListener == null || mClxFormItemListener.validateDependentFields(mItemDto.getDependsOn());
    }

    /**
     * @param valid - if a a field need to be disable; a read-only field stays disabled
     */
    protected void disableEnableField(boolean valid) {
        Utils.disableEnableControls(valid && !mItemDto.isReadOnly(), mContentView);
    }

    /**
     * @return default label for our fields
     */
    protected TextView createDefaultLabel() {
        return createTextView(DEFAULT_LABEL_SIZE);
    }

    /**
     * @return default text view for our fields
     */
    protected TextView createDefaultTextView() {
        return createTextView(DEFAULT_TEXT_SIZE);
    }

    /**
     * Full width, wrap height, with a bottom gap of topBottomMargin. setTextSize(float) is in sp,
     * so labels are 12sp and text is 15sp.
     */
    protected TextView createTextView(float textSize) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, topBottomMargin);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(textSize);
        return textView;
    }

    /**
     * @param dto - data to update
     */
    public abstract void updateModel(T dto);

    /**
     * @return true if the form field has a (valid) value, otherwise false
     */
    public abstract boolean hasValue();

    /**
     * Calls when the form has been change
     */
    public abstract void handleFormChanged();

    /**
     * @return true if the form field validated, otherwise false
     */
    public abstract boolean validate();
}
