/*
 * Shows one guided-tour page by filling the title, description, image, card colour and start
 * button from resource-id fields. The view and value fields must be set before onCreateFragment
 * runs; GuidedTourPagerItemFragment_ fills them from the fragment arguments and the inflated
 * layout.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.AutoResizeTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuidedTourPagerItemFragment extends Fragment {

    AutoResizeTextView title;
    ImageView image;
    AutoResizeTextView description;
    LinearLayout cardLayout;
    Button startButton;
    FrameLayout imageFrame;

    int mTitleResourceId;
    int mTextResourceId;
    int mDrawableResourceId;
    int mCardBackgroundColorId;
    int mStartButtonVisibility;
    int mMaxTitleLines;
    boolean mCalledFromHelpAndFeedback;

    /**
     * Each time a page is bound it locks the host activity to portrait.
     */
    public void onCreateFragment() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        title.setMaxLines(mMaxTitleLines);
        title.setText(mTitleResourceId);
        String textResourceIdString = getString(mTextResourceId);
        // Only the first newline is doubled. For example, "Title\nBody\n\nMore" becomes
        // "Title\n\nBody\n\nMore".
        textResourceIdString = textResourceIdString.replaceFirst("\n", "\n\n"); // line after headline
        SpannableString textResourceIdStringSpannable = new SpannableString(textResourceIdString);
        Pattern pattern = Pattern.compile("\n\n");
        Matcher matchList = pattern.matcher(textResourceIdString);
        // Each "\n\n" match from s to s+2 gets a 6-dip span over s+1 to s+2, the second newline
        // only, so the blank line shrinks to a small gap. In "A\n\nB" the match is 1..3 and the
        // span is 2..3.
        int textsize = 6;
        while (matchList.find()) {
            textResourceIdStringSpannable.setSpan(new AbsoluteSizeSpan(textsize, true), matchList.start() + 1, matchList.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        description.setText(textResourceIdStringSpannable);
        image.setImageBitmap(
                decodeSampledBitmapFromResource(getActivity().getResources(), mDrawableResourceId));

        cardLayout.setBackgroundColor(getActivity().getResources().getColor(mCardBackgroundColorId));

        if (mCalledFromHelpAndFeedback) {
            // dont show button if called from helpAndFeedback
            startButton.setVisibility(View.GONE);
        } else {
            // The stored int is passed straight to setVisibility, so it must be one of View's
            // visibility constants.
            startButton.setVisibility(mStartButtonVisibility);
            startButton.setText(getString(R.string.guided_tour_start));
        }

    }

    /**
     * The first decode, with inJustDecodeBounds set, only fills in the size fields and returns no
     * pixels. The second decodes at a fixed sample size of 2, so each side is halved: an 800x600
     * drawable gives a 400x300 bitmap, a quarter of the pixels.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId) {

        // First decode with inJustDecodeBounds=true
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Fixed downsampling factor
        options.inSampleSize = 2;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

}
