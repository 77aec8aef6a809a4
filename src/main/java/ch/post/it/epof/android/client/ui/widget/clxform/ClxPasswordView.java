/*
 * Password version of the string field. It only changes the keyboard input type to a masked
 * password type and turns on validation while the user types; the label, checks and model updates
 * come from ClxStringView. create constructs it with only a context and then fills it through
 * initFormContent.
 */
package ch.post.it.epof.android.client.ui.widget.clxform;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import ch.post.it.epof.android.client.rest.dto.clx.form.PasswordFieldDto;

/**
 * Perform check for password fills.
 */
public class ClxPasswordView extends ClxStringView {

	public ClxPasswordView(Context context) {
		super(context);
	}

	public ClxPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ClxPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected int getInputType() {
		// The password variation hides the typed characters and takes effect only together with
		// the text class flag.
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	}

	@Override
	protected boolean isLiveValidationActivated() {
		return true; //On password validate immediately while typing
	}

	public static ClxPasswordView create(Context context, PasswordFieldDto data, boolean isOnGroup, ClxFormItemListener listener) {
		ClxPasswordView passwordView = new ClxPasswordView(context);
		// The view stays empty until initFormContent has run, so this call has to follow
		// construction.
		passwordView.initFormContent(data, isOnGroup, listener);
		return passwordView;
	}
}
