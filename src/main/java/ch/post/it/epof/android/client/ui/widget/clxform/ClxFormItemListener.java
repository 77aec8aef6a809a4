package ch.post.it.epof.android.client.ui.widget.clxform;

import java.util.List;

/**
 * Callbacks through which item views report changes and ask about sibling fields. ClxFormView
 * implements it for a whole page.
 */
public interface ClxFormItemListener {

    /**
     * Call this method if the value changed on the item.
     * @param propertyName Property name
     * @param isValidated Set to true if the value is correct
     */
	void formItemValueChanged(String propertyName, boolean isValidated);

	/**
	 * View has been added to the hierarchy - it's time to store it for later use.
	 * @param item ClxBaseFormView
	 */
	void onClxFormItemAdded(ClxBaseFormView item);

	/**
	 * Checks whether the fields with the given property names have a value.
	 * @param dependentFields Property names of the fields to check
	 * @return True if everything is correct
	 */
	boolean validateDependentFields(List<String> dependentFields);
}
