package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.rest.dto.clx.form.ItemBaseDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the form item views of a page and keeps track of them.
 */
public class ClxFormView extends LinearLayout implements ClxFormItemListener {

	/**
	 * Receives the result of validateForm() after every item value change.
	 */
	public interface ClxFormStatusListener {
		void onValidationStatusChanged(boolean isValid);
	}

	/**
	 * A flat list of every registered item view, including group members, in registration order.
	 */
	private List<ClxBaseFormView> mFormItems = new ArrayList<>();
	private ClxFormStatusListener mFormStatusListener;
	/**
	 * Off by default, so validateForm() returns true until this is enabled.
	 */
	private boolean mEnableFormValidation = false;

	public ClxFormView(Context context) {
		super(context);
	}

	public ClxFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClxFormView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ClxFormView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Call this whenever we need to build new controls.
	 * @param data DTO
	 */
	public void buildForm(PageDto data) {

		//Clean up and prepare for a new generation
		removeAllViews();
		// Clearing the list along with the views keeps stale items from receiving
		// handleFormChanged() and updateModel().
		mFormItems.clear();

		// Passing this form as the listener puts each created view into mFormItems.
		ClxFormHelper.addItemViews(getContext(), data.getItems(), this, false, this);

		//Let the items evaluate their initial state
		notifyItemsAboutChanges();
	}

	/**
	 * Call this when a field is changed on the parent view.
	 * This way it will go through all the views that implement the listener and update dependent fields (ex. disable / enable)
	 */
	private void notifyItemsAboutChanges() {
		// Every item re-evaluates its dependencies, including the item that just changed.
		for (ClxBaseFormView clxView : mFormItems) {
			clxView.handleFormChanged();
		}
	}

	/**
	 * Will go through each item and check if they are validated.
	 * Only done when form validation is enabled.
	 */
	public boolean validateForm() {
		if (mEnableFormValidation) {
			// Stops at the first invalid item, so items after it are not validated and their error
			// messages are not refreshed.
			for (ClxBaseFormView item : mFormItems) {
				if (!item.validate()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes the values of the views into the matching items of the model.
	 * @param modelFormDto DTO parent
	 */
	public void updateModel(PageDto modelFormDto) {

		//In this case we don't have form data from the parent, so just return
		if (modelFormDto == null) {
			return;
		}

		ItemBaseDto formItemDto;
		for (ClxBaseFormView clxView : mFormItems) {
			// Views are matched to model items by property name. Views whose name has no item in
			// the page are skipped.
			formItemDto = modelFormDto.getGenericFormItem(clxView.getPropertyName());

			if (formItemDto != null) {
				clxView.updateModel(formItemDto);
			}
		}
	}

	@Override
	public void formItemValueChanged(String propertyName, boolean isValidated) {
		// Dependent fields are updated first, so validity is computed on the already adjusted
		// form.
		notifyItemsAboutChanges();

		if (mFormStatusListener != null) {
			mFormStatusListener.onValidationStatusChanged(validateForm());
		}
	}

	@Override
	public void onClxFormItemAdded(ClxBaseFormView item) {
		mFormItems.add(item);
	}

	@Override
	public boolean validateDependentFields(List<String> dependentFields) {
		// An empty list is always satisfied. Names that match no registered item are treated as
		// satisfied too.
		if (dependentFields.size() == 0) {
			return true;
		}

		for (ClxBaseFormView clxView : mFormItems) {
			if (dependentFields.contains(clxView.getPropertyName()) && !clxView.hasValue()) {
				return false;
			}
		}
		return true;
	}

	public void setOnFormStatusChangedListener(ClxFormStatusListener listener) {
		mFormStatusListener = listener;
	}

	/**
	 * Set if you would like to validate the fields or not.
	 * @param enable True to enable the validation
	 */
	public void setEnableFormValidation(boolean enable) {
		mEnableFormValidation = enable;
	}
}
