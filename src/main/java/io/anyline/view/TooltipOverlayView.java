/*
 * An image view that shows a tooltip overlay drawable built from the given style. It also reads
 * that style's `android:layout_margin` as a pixel size, with 0 as the default. The margin is read
 * once at construction and exposed through `getLayoutMargin`.
 */
package io.anyline.view;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.appcompat.widget.AppCompatImageView;

import at.nineyards.anyline.R;

class TooltipOverlayView extends AppCompatImageView {

    private int layoutMargin;

    protected TooltipOverlayView(Context context, int baseStyle) {
        super(context, null, 0);
        setImageDrawable(new TooltipOverlayDrawable(context, baseStyle));
        TypedArray tooltipStyle = context.getTheme().obtainStyledAttributes(baseStyle, R.styleable.TooltipOverlay);

        layoutMargin = tooltipStyle.getDimensionPixelSize(R.styleable.TooltipOverlay_android_layout_margin, 0);

        // Returns the `TypedArray` to the system once the margin has been read; it must not be
        // used after this call.
        tooltipStyle.recycle();
    }

    protected final int getLayoutMargin() {
        return layoutMargin;
    }


}
