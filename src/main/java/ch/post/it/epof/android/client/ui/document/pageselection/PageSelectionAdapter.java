package ch.post.it.epof.android.client.ui.document.pageselection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the binding of a {@link ch.post.it.epof.android.client.domain.model.Document},
 * and the generation of each item of the RecyclerView that represents it.
 */
public class PageSelectionAdapter extends RecyclerView.Adapter<PageSelectionAdapter.PageSelectionItemHolder> {
    private static final Logger LOGGER = LoggerFactory.getLogger(PageSelectionAdapter.class);

    /**
     * Length of the haptic pulse on a long press.
     */
    public static final int VIBRATION_MILLISECONDS = 100;

    /**
     * The adapter holds no page data. Count, thumbnails and selection are read from the presenter
     * on every bind.
     */
    private final PageSelectionContract.Presenter mPresenter;

    private PageSelectionAdapterCallbacks mListAdapterCallbacks;

    /**
     * Public constructor for the adapter. It requires the presenter of the views related to the
     * RecyclerView.
     *
     * @param listAdapterCallbacks page gesture callbacks
     * @param presenter            The presenter related to the document.
     */
    public PageSelectionAdapter(@NonNull final PageSelectionContract.Presenter presenter, @NonNull final PageSelectionAdapterCallbacks listAdapterCallbacks) {
        this.mPresenter = presenter;
        this.mListAdapterCallbacks = listAdapterCallbacks;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public PageSelectionItemHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_grid_item, parent, false);
        return new PageSelectionItemHolder(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(@NotNull final PageSelectionItemHolder holder, final int position) {
        // The page is set first, so the transition name matches the bound position before the
        // image changes.
        holder.setPage(position);
        holder.setThumbnail(mPresenter.getPageThumbnail(position));
        holder.updateSelection(mPresenter.getPageSelection(position));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        return mPresenter.getPageCount();
    }

    /**
     * It represents a single view inside the RecyclerView. It receives the events when the user is
     * manipulating the view.
     */
    public class PageSelectionItemHolder extends RecyclerView.ViewHolder implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener {

        private final ImageView mPageImageView;
        private final ImageView mCheckMarkView;
        private final ProgressBar mProgressBar;
        private final TextView mTextPageNumberView;
        private int mPage;

        private final GestureDetectorCompat mDetector;

        /**
         * Public constructor for the PageSelectionItemHolder.
         *
         * @param view The RecyclerView item view.
         */
        public PageSelectionItemHolder(@NonNull final View view) {
            super(view);
            mPageImageView = view.findViewById(R.id.page_image_view);
            mCheckMarkView = view.findViewById(R.id.check_mark_image_view);
            mProgressBar = view.findViewById(R.id.progress_bar);
            mTextPageNumberView = view.findViewById(R.id.page_number_label);

            // With a double-tap listener set, single taps are confirmed only after the double-tap
            // timeout has passed.
            mDetector = new GestureDetectorCompat(view.getContext(), this);
            // Set the gesture detector as the double tap
            // listener.
            mDetector.setOnDoubleTapListener(this);

            // Every touch on the item is fed to the detector.
            view.setOnTouchListener(this);
        }

        /**
         * Change the page associated to the holder.
         *
         * @param page the page number.
         */
        public void setPage(final int page) {
            this.mPage = page;
            // Positions are zero-based while the label is one-based, so position 0 shows "1".
            mTextPageNumberView.setText(Integer.toString(page + 1));
            // Each page gets its own name, such as "page3" for position 3, so shared-element
            // transitions can find the tapped image.
            ViewCompat.setTransitionName(mPageImageView, "page"+page);
        }

        /**
         * Change the page thumbnail associated to the holder.
         *
         * @param bitmap The new thumbnail, or null while it is not available.
         */
        public void setThumbnail(final Bitmap bitmap) {
            // A null bitmap hides the image and shows the spinner until the page is bound again.
            if (bitmap != null) {
                mPageImageView.setImageBitmap(bitmap);
                mPageImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            } else {
                mPageImageView.setImageDrawable(null);
                mPageImageView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Switches the page selection state.
         *
         * @param isSelected if it is selected a page.
         */
        public void updateSelection(final boolean isSelected) {
            mCheckMarkView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // 60% opacity 0-255
            final int opacity = 153;
            // Selected pages are dimmed to 153 (255 × 0.6) beneath the check mark. Unselected
            // pages are drawn fully opaque at 255.
            int newOpacity = isSelected ? opacity : 255;
            mPageImageView.setImageAlpha(newOpacity);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            // Runs only once a double tap has been ruled out, so a double tap does not also toggle
            // the page.
            mListAdapterCallbacks.onPageClick(mPage);
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onDoubleTap(final MotionEvent e) {
            // No drawable means the thumbnail is still loading, so the gesture is ignored. The
            // cast relies on setImageBitmap having set a BitmapDrawable.
            if (mPageImageView.getDrawable() != null) {
                mListAdapterCallbacks.onPageDoubleClick(mPageImageView, mPresenter.getCompressedPageThumbnail((BitmapDrawable) mPageImageView.getDrawable()), mPage);
            }
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onDoubleTapEvent(final MotionEvent e) {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onDown(final MotionEvent e) {
            // Returning true is needed, or the detector ignores the rest of the gesture.
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onShowPress(final MotionEvent e) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onSingleTapUp(final MotionEvent e) {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onLongPress(final MotionEvent e) {
            // The callback and the vibration happen only once a thumbnail is shown.
            if (mPageImageView.getDrawable() != null) {
                mListAdapterCallbacks.onPageLongClick(mPageImageView, mPresenter.getCompressedPageThumbnail((BitmapDrawable) mPageImageView.getDrawable()), mPage);

                final Vibrator v = (Vibrator) itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for VIBRATION_MILLISECONDS milliseconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(VIBRATION_MILLISECONDS, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(VIBRATION_MILLISECONDS);
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            return true;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {

            // Events the detector does not consume are left to the view.
            if (this.mDetector.onTouchEvent(event)) {
                return true;
            }

            return false;
        }
    }

    /**
     * Page indexes are zero-based. Double and long press also pass the tapped image for
     * transitions, plus its compressed bytes.
     */
    public interface PageSelectionAdapterCallbacks {

        // Callbacks for single click gesture
        void onPageClick(int mPage);

        // Callbacks for double click gesture
        void onPageDoubleClick(ImageView selectedImageView, byte[] imageSelectedCompressed, int mPage);

        // Callbacks for long click gesture
        void onPageLongClick(ImageView selectedImageView, byte[] imageSelectedCompressed, int mPage);
    }
}
