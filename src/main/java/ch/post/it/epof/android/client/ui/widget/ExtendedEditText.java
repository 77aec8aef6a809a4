/*
 * Extends MaterialEditText so that validation results are remembered and reported to one listener.
 * Each validate call stores the result, records that validation has happened and notifies the
 * listener if one is set.
 */
package ch.post.it.epof.android.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.EventListener;

public class ExtendedEditText extends MaterialEditText {
    ValidationListener mValidationListener;
    /**
     * Starts as true, so isValid reports true before any validation; isFirstValidationDone tells
     * these cases apart.
     */
    boolean mIsValid = true;
    boolean mIsFirstValidationDone = false;

    public interface ValidationListener extends EventListener
    {
        void onValidate(boolean isValid);
    }

    public ExtendedEditText(final Context context) {
        super(context);
    }

    public ExtendedEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnValidationListener( final ValidationListener listener )
    {
        mValidationListener = listener;
    }

    @Override
    public boolean validate()
    {
        // The parent's validate result is stored so isValid can return it later without validating
        // again.
        mIsValid = super.validate();
        mIsFirstValidationDone = true;

        if( mValidationListener != null )
        {
            mValidationListener.onValidate( mIsValid );
        }

        return mIsValid;
    }

    public boolean isValid( )
    {
        return mIsValid;
    }

    public boolean isFirstValidationDone( )
    {
        return mIsFirstValidationDone;
    }
}
