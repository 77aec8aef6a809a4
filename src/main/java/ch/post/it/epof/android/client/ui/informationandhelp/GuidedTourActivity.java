/*
 * Shows four tour pages in a ViewPager whose fragments are built from the parallel TITLES, TEXTS
 * and CARD_COLORS arrays, and keeps four jump buttons in step with the pager. init wires this
 * together and must run only once mPager and btn1 to btn4 are assigned, since it uses them at
 * once. Any path that ends the activity goes through the overridden finish, so the preference
 * write there also follows a back press and not just the start button. The
 * mCalledFromHelpAndFeedback flag both skips that write and is passed on to every page fragment.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;

/**
 * The guided tour: four pages in a pager, one button per page to jump to it (the current page's
 * button is dimmed). The last page's start button closes the tour; from the start-up the tour is
 * then recorded as shown for this version.
 */
public class GuidedTourActivity extends AppCompatActivity {

    /** Version the tour belongs to, compared at start-up with the one last shown. */
    static final String GUIDED_TOUR_VERSION = "2.16.1.2";

    /**
     * TITLES, TEXTS and CARD_COLORS are indexed by page position and must have the same length:
     * TITLES.length alone sets the page count and which page is last, so a shorter TEXTS or
     * CARD_COLORS array would throw in getItem.
     */
    private static final int[] TITLES = {R.string.guided_tour_title_1, R.string.guided_tour_title_2,
            R.string.guided_tour_title_3, R.string.guided_tour_title_4};
    private static final int[] TEXTS = {R.string.guided_tour_text_1, R.string.guided_tour_text_2,
            R.string.guided_tour_text_3, R.string.guided_tour_text_4};
    private static final int[] CARD_COLORS = {R.color.colorPrimary, R.color.postBrown4, R.color.white, R.color.colorPrimary};

    protected ViewPager mPager;
    /**
     * btn1 to btn4 stand for pages 0 to 3 in that order, because init indexes them alongside the
     * pager positions.
     */
    protected Button btn1;
    protected Button btn2;
    protected Button btn3;
    protected Button btn4;

    /**
     * When true, finish leaves the start-up preference untouched, and each page fragment receives
     * the flag.
     */
    protected boolean mCalledFromHelpAndFeedback;

    void init() {
        final Button[] buttons = {btn1, btn2, btn3, btn4};
        mPager.setAdapter(new GuidedTourPagerAdapter(getSupportFragmentManager()));
        // A button still null here fails with a NullPointerException on setOnClickListener.
        for (int i = 0; i < buttons.length; i++) {
            // Copies the loop index into a final local so each anonymous listener captures its own
            // page number.
            final int page = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(page);
                }
            });
        }
        // Keeps the dimming right for swipes as well as taps, since setCurrentItem to another page
        // also ends in onPageSelected.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markCurrentPage(buttons, position);
            }
        });
        // The listener reacts only to changes, so the page the pager starts on (0 on a fresh
        // pager) is marked here once.
        markCurrentPage(buttons, mPager.getCurrentItem());
    }

    private static void markCurrentPage(Button[] buttons, int position) {
        for (int i = 0; i < buttons.length; i++) {
            // Every button is set on each change, so the previously current one goes back to full
            // opacity.
            buttons[i].setAlpha(i == position ? 0.4f : 1f);
        }
    }

    /**
     * The start button of the last page (android:onClick of fragment_guided_tour_item).
     */
    public void onStartClicked(View view) {
        finish();
    }

    @Override
    public void finish() {
        // Only a tour not opened from help and feedback stores GUIDED_TOUR_VERSION; super.finish
        // runs in both cases.
        if (!mCalledFromHelpAndFeedback) {
            EpofSharedPreferences.setShowGuidedTourOnStartUp(GUIDED_TOUR_VERSION);
        }
        super.finish();
    }

    private class GuidedTourPagerAdapter extends FragmentStatePagerAdapter {

        GuidedTourPagerAdapter(FragmentManager fragmentManager) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is
            // resumed; the other pages are held at the started state.
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment per position, taken from the arrays; the start button is visible
            // only at TITLES.length - 1, which is 3 for four pages. All pages share one drawable
            // and a two-line title limit.
            return GuidedTourPagerItemFragment_.builder()
                    .mTitleResourceId(TITLES[position])
                    .mTextResourceId(TEXTS[position])
                    .mDrawableResourceId(R.drawable.envelope)
                    .mCardBackgroundColorId(CARD_COLORS[position])
                    .mStartButtonVisibility(position == TITLES.length - 1 ? View.VISIBLE : View.GONE)
                    .mMaxTitleLines(2)
                    .mCalledFromHelpAndFeedback(mCalledFromHelpAndFeedback)
                    .build();
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }
    }
}
