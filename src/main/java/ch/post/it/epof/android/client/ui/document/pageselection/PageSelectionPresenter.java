/*
 * Drives the page-selection screen: it opens the decrypted PDF, renders thumbnails on a worker
 * pool and tracks which pages are selected. initPresenter must run first. It stores the document,
 * attachment and parent, and creates an empty selection and a thumbnail cache sized at a sixth of
 * the maximum heap. It also builds the adapter with its click callbacks, a grid whose column count
 * follows orientation, and the thread pool. start then decrypts and opens the file and resets the
 * selection. Only selected pages are kept as keys, so the selection's size is the selected count
 * handed to the view after each change.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import androidx.collection.LruCache;
import androidx.recyclerview.widget.GridLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.pdf.PdfDocument;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.ui.utils.Measurement;
import ch.post.it.epof.android.client.utils.BlockingLifoQueue;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PageSelectionPresenter extends MvpBasePresenter<PageSelectionContract.View> implements PageSelectionContract.Presenter {

    /**
     * Thumbnail size in dp, converted to pixels by Measurement.dpToPx at render time.
     */
    private static final int THUMBNAIL_IMAGE_WIDTH = 100;
    private static final int THUMBNAIL_IMAGE_HEIGHT = 141;
    /**
     * Grid columns: two in portrait and four in landscape, applied on creation and again by
     * configurationChanged.
     */
    private static final int PAGE_IN_ROW_FOR_PORTRAIT = 2;
    private static final int PAGE_IN_ROW_FOR_LANDSCAPE = 4;
    /**
     * Upper bound on the number of threads in the thumbnail rendering pool.
     */
    private static final int MAXIMUM_POOL_SIZE = 10;

    private static final Logger LOGGER = LoggerFactory.getLogger(PageSelectionPresenter.class);

    /**
     * Example: a 192 MB maximum heap gives 196608 KB, so CACHE_SIZE_IN_KB is 32768.
     */
    private final int MAX_MEMORY_IN_KB = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private final int CACHE_SIZE_IN_KB = MAX_MEMORY_IN_KB / 6;

    private static final String UPDATE_PROGRESS_DIALOG = "UPDATE_PROGRESS_DIALOG";

    protected AttachmentService mAttachmentService;

    protected CipherService cipherService;

    protected StartUpServicesTask mStartUpUserStatusTask;
    /**
     * When set through setMockedStartUpUserStatusTask, startUpUserStatus runs this task instead of
     * creating a real one.
     */
    protected BaseTaskInterface<StartUpServicesTask.StartUpServicesParameters, Void, StartUpServicesTask.StartUpServicesResults> mMockedStartUpUserStatusTask;

    private PdfDocument<com.radaee.pdf.Document> mPdfDocument;
    private Document mDocument;
    private Attachment mAttachment;
    private Document mParentDocument;
    private PageSelectionAdapter mPageSelectionAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Keys are zero-based page indices. Only selected pages are present, always with the value
     * true, so size() equals the number of selected pages.
     */
    private SparseBooleanArray mSelectedPages;
    /**
     * Keyed by zero-based page index, with a capacity measured in KB.
     */
    private LruCache<Integer, Bitmap> mLoadedThumbnails;
    private ExecutorService mExecutorService;

    @Override
    public void initPresenter(final PageSelectionContract.View view, Document document, Attachment attachment, Document parentDocument) {
        super.initPresenter(view);

        mDocument = document;
        mAttachment = attachment;
        mParentDocument = parentDocument;
        mSelectedPages = new SparseBooleanArray();

        // sizeOf reports KB to match the KB capacity. For example, a 200 by 282 ARGB_8888 bitmap
        // is 225600 bytes, which counts as 220.
        mLoadedThumbnails = new LruCache<Integer, Bitmap>(CACHE_SIZE_IN_KB) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };

        mPageSelectionAdapter = new PageSelectionAdapter(this, createPageSelectionAdapterCallbacks());
        // getView() must already return a view with an activity here, because the column count is
        // read from its current orientation.
        mGridLayoutManager = new GridLayoutManager(getView().getMvpActivity(), getView().getMvpActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? PAGE_IN_ROW_FOR_LANDSCAPE : PAGE_IN_ROW_FOR_PORTRAIT);
        // Core size zero with a five-second keep-alive lets idle rendering threads exit.
        mExecutorService = new ThreadPoolExecutor(0, MAXIMUM_POOL_SIZE,
                5, TimeUnit.SECONDS,
                new BlockingLifoQueue<>());
    }

    private PageSelectionAdapter.PageSelectionAdapterCallbacks createPageSelectionAdapterCallbacks() {
        return new PageSelectionAdapter.PageSelectionAdapterCallbacks() {
            @Override
            public void onPageClick(int page) {
                // A single tap toggles selection, and the grid updates through
                // togglePageSelection's reloadPage call.
                togglePageSelection(page);
            }

            @Override
            public void onPageLongClick(final ImageView imageView, byte[] bitmapByteArray, int page) {
                zoomPage(imageView, bitmapByteArray, page);
            }

            @Override
            public void onPageDoubleClick(final ImageView imageView, byte[] bitmapByteArray, int page) {
                zoomPage(imageView, bitmapByteArray, page);
            }

            public void zoomPage(final ImageView imageView, byte[] bitmapByteArray, int page) {
                // The detail activity gets the same document, attachment and parent, plus the PNG
                // bytes of the thumbnail and the zero-based page index.
                Intent intent = PageSelectionDetailActivity_.intent(getView().getMvpActivity())
                        .mDocument(mDocument)
                        .mAttachment(mAttachment)
                        .mBitmapArray(bitmapByteArray)
                        .mParentDocument(mParentDocument)
                        .mPage(page)
                        .get();

                // The shared-element name is built from the page, for example "page3". The target
                // view in the detail activity needs the same name for the transition to connect.
                ActivityOptions options =
                        ActivityOptions.makeSceneTransitionAnimation(getView().getMvpActivity(), imageView, "page" + page);

                getView().getMvpActivity().startActivity(intent, options.toBundle());
            }
        };
    }

    @Override
    public void start() {
        try {
            String attachmentPath;
            // The path is chosen in order. The document's own id comes first. An attachment of an
            // email parent uses the message-specific lookup. Any other attachment is looked up by
            // its own id. If neither document nor attachment is set, the exception from the last
            // branch is caught below.
            if (mDocument != null) {
                attachmentPath = mAttachmentService.getAttachmentPath(mDocument.getId());
            } else if (mParentDocument != null && mParentDocument.getDocumentClass() == DocumentClass.Email) {
                attachmentPath = mAttachmentService.getAttachmentPathForMessage(mParentDocument.getId(), mAttachment.getId());
            } else {
                attachmentPath = mAttachmentService.getAttachmentPath(mAttachment.getId());
            }

            byte[] bytes = cipherService.getDecryptedFileContent(attachmentPath);
            mPdfDocument = PdfHelper.getDefaultPdfDocumentReader().open(getView().getMvpActivity(), bytes);
            // The argument is only a capacity, so the new array is empty. Any earlier selection is
            // dropped, and reloadAllPages receives 0.
            mSelectedPages = new SparseBooleanArray(getPageCount());
            getView().reloadAllPages(mSelectedPages.size());

        } catch (Exception e) {
            // the page list stays empty if the document cannot be opened
            EpofLog.e(LOGGER, "Could not open document for page selection", e);
        }
    }

    @Override
    public synchronized void startUpUserStatus() {
      // This is synchronized so two callers cannot both create a task. A mock task always wins. A
      // real task is created once and replaced only when canBeRestarted allows it; otherwise only
      // the dialog is shown. cancel(false) does not interrupt the old task's thread.
      getView().showProgressDialog(mContext.getString(R.string.epof_registration_progress_dialog), UPDATE_PROGRESS_DIALOG);

        StartUpServicesTask.StartUpUserStatusServiceParameters userStatusParameters = new StartUpServicesTask.StartUpUserStatusServiceParameters();
        if (mMockedStartUpUserStatusTask != null) {
            mMockedStartUpUserStatusTask.execute(userStatusParameters);
        } else if (mStartUpUserStatusTask == null) {
            mStartUpUserStatusTask = StartUpServicesTask_.getInstance_(getView().getMvpActivity());
            mStartUpUserStatusTask.executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR, userStatusParameters);
        } else if (mStartUpUserStatusTask.canBeRestarted()) {
            mStartUpUserStatusTask.cancel(false);
            mStartUpUserStatusTask = StartUpServicesTask_.getInstance_(getView().getMvpActivity());
            mStartUpUserStatusTask.executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR, userStatusParameters);
        }
    }

    @Override
    public PageSelectionAdapter getPageSelectionAdapter() {
        return mPageSelectionAdapter;
    }

    @Override
    public GridLayoutManager getGridLayoutManager() {
        return mGridLayoutManager;
    }

    @Override
    public int getPageCount() {
        // The document's stored page count wins. Only a lone attachment is counted from the opened
        // PDF. With neither, or an attachment that could not be opened, the count is 0.
        if (mDocument != null) {
            return mDocument.getPagesCount();
        } else if (mAttachment != null && mPdfDocument != null) {
            return mPdfDocument.getNativeObject().GetPageCount();
        }

        return 0;
    }

    @Override
    public Bitmap getPageThumbnail(final int page) {
        Bitmap bitmap = null;

        // With no opened PDF, this returns null and schedules nothing.
        if (mPdfDocument != null) {
            // A cache hit is returned at once. A miss returns null now and queues a render. Each
            // miss queues its own render, even while an earlier one for the same page is still
            // running.
            bitmap = mLoadedThumbnails.get(page);

            if (bitmap == null) {
                mExecutorService.execute(() -> {
                    Bitmap thumbnailBitmap = mPdfDocument.getThumbnail(page, Measurement.dpToPx(THUMBNAIL_IMAGE_WIDTH), Measurement.dpToPx(THUMBNAIL_IMAGE_HEIGHT));
                    mLoadedThumbnails.put(page, thumbnailBitmap);
                    // Called from a worker thread. The view's reload then calls getPageThumbnail
                    // again, which now finds the cached bitmap.
                    getView().reloadPage(page, mSelectedPages.size());
                });
            }
        }

        return bitmap;
    }

    @Override
    public byte[] getCompressedPageThumbnail(BitmapDrawable loadedImageDrawable) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The bytes travel in the
        // intent that zoomPage builds.
        loadedImageDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void togglePageSelection(int page) {
        // Example: page 2 unselected is put as true and the count goes from 0 to 1. A second tap
        // deletes it and the count returns to 0.
        if (mSelectedPages.get(page, false)) {
            mSelectedPages.delete(page);
        } else {
            mSelectedPages.put(page, true);
        }

        getView().reloadPage(page, mSelectedPages.size());
    }

    @Override
    public boolean getPageSelection(int page) {
        return mSelectedPages.get(page, false);
    }

    @Override
    public void selectAll() {
        // Covers indices 0 to getPageCount() - 1. Putting true on an already selected page leaves
        // the count unchanged.
        for (int page = 0; page < getPageCount(); page++) {
            mSelectedPages.put(page, true);
        }

        getView().reloadAllPages(mSelectedPages.size());
    }

    @Override
    public void deselectAll() {
        for (int page = 0; page < getPageCount(); page++) {
            mSelectedPages.delete(page);
        }

        getView().reloadAllPages(mSelectedPages.size());
    }

    @Override
    public void invertSelection() {
        // Example: with 4 pages and page 1 selected, the result is pages 0, 2 and 3, so the count
        // is 3.
        for (int page = 0; page < getPageCount(); page++) {
            if (mSelectedPages.get(page, false)) {
                mSelectedPages.delete(page);
            } else {
                mSelectedPages.put(page, true);
            }
        }

        getView().reloadAllPages(mSelectedPages.size());
    }

    /**
     *
     * @return one based list of selected pages
     */
    @Override
    public ArrayList<Integer> getSelectedPages() {
        // Keys come out in ascending order, so the list is sorted. Keys 0 and 2 give the list [1,
        // 3].
        ArrayList<Integer> selectedPages = new ArrayList<>();
        for (int i = 0; i < mSelectedPages.size(); i++) {
            selectedPages.add(mSelectedPages.keyAt(i) + 1);
        }

        return selectedPages;
    }

    @Override
    public void configurationChanged() {
        // Only the column count changes; the adapter and the selection are kept as they are.
        mGridLayoutManager.setSpanCount(getView().getMvpActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? PAGE_IN_ROW_FOR_LANDSCAPE : PAGE_IN_ROW_FOR_PORTRAIT);
    }

    /**
     * Must be set before startUpUserStatus is called to take effect there.
     */
    public void setMockedStartUpUserStatusTask(BaseTaskInterface<StartUpServicesTask.StartUpServicesParameters, Void, StartUpServicesTask.StartUpServicesResults> mockedStartUpUserStatusTask) {
        mMockedStartUpUserStatusTask = mockedStartUpUserStatusTask;
    }
}
