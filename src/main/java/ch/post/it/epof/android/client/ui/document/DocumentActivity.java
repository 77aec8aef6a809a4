/*
 * Hosts the screen that shows one document or draft and routes every navigation and action request
 * coming from its fragments. onCreate binds the presenter and restores the content fragment tag.
 * initBaseView then sets up the toolbar and drawer, and either reuses the fragment stored under
 * that tag or builds the default DocumentFragment. Listener callbacks swap viewer fragments into
 * R.id.fragmentContainer or start other activities. Main viewers use CURRENT_VIEWER_TAG, while
 * attachment screens go on the back stack under per-item tags kept in mFragmentTag. Request codes
 * bring results back through onActivityResult, and the static mailClientOpened flag records
 * whether the activity was stopped while a share request was out.
 */
package ch.post.it.epof.android.client.ui.document;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.providers.services.DeviceService;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseAppCompatActivity;
import ch.post.it.epof.android.client.ui.document.attachmentlist.AttachmentListFragment;
import ch.post.it.epof.android.client.ui.document.attachmentlist.AttachmentListFragment_;
import ch.post.it.epof.android.client.ui.document.broadcast.MailBroadcast;
import ch.post.it.epof.android.client.ui.document.info.DocumentInfoActivity_;
import ch.post.it.epof.android.client.ui.document.info.DocumentInfoFragment;
import ch.post.it.epof.android.client.ui.document.pageselection.PageSelectionActivity_;
import ch.post.it.epof.android.client.ui.folderlist.FolderListActivity_;
import ch.post.it.epof.android.client.ui.itemlist.ItemsActivity_;
import ch.post.it.epof.android.client.ui.navigationdrawer.AndroidDatabaseManager;
import ch.post.it.epof.android.client.ui.navigationdrawer.NavigationFragment;
import ch.post.it.epof.android.client.ui.payments.MultiplePaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.settings.SettingsActivity_;
import ch.post.it.epof.android.client.ui.spb.spbshippingorder.SwissPostBoxShippingOrderConfirmationActivity_;
import ch.post.it.epof.android.client.ui.spb.spbshippingorderactions.SwissPostBoxRejectItemActivity_;
import ch.post.it.epof.android.client.ui.spb.spbshippingorderactions.SwissPostBoxTransferItemActivity_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.concurrent.Callable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Base activity for document view. */
public class DocumentActivity extends MvpBaseAppCompatActivity<DocumentActivityContract.Presenter>
		implements DocumentActivityContract.View, NavigationFragment.NavigationFragmentListener, DocumentFragment.DocumentFragmentListener,
		DocumentViewerBaseFragment.DocumentViewerBaseFragmentListener, AttachmentListFragment.AttachmentListFragmentListener {

	/** Tag for management of different type of document viewer */
	public static final String CURRENT_VIEWER_TAG = "CURRENT_VIEWER_TAG";

	/** Request code sent or received */
	public static final int ACTIONS_ON_MULTIPLE_PAYMENT_SIMPLE_REQUEST_CODE = 111;

	/** Tag to manage first dynamic fragment dynamically loaded in the activity. */
	public static final String CURRENT_FRAGMENT_TAG = "CURRENT_FRAGMENT_TAG";

	/* Request code for rejecting a SwissPostBox item */
	private static final int SPB_DOC_REJECT_REQUEST_CODE = 112;
	/* Request code for transferring a SwissPostBox item */
	private static final int SPB_DOC_TRANSFER_REQUEST_CODE = 113;
	/* Request code for a SwissPostBox shipping order */
	private static final int SPB_DOC_SHIPPING_REQUEST_CODE = 114;

	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentActivity.class);

	/** Indicates whether the user left the application, probably to reply/forward an email in an external mail client. */
	public static boolean mailClientOpened = false;

	/** Toolbar of the activity. */
	protected Toolbar mToolbar;

	/** Main content fragment. */
	protected BaseFragment mContentFragment;

	/**
	 * Passed to each main viewer and, as preview mode, to the default DocumentFragment; attachment
	 * viewers ignore it and always get true.
	 */
	protected boolean mIsSimpleViewMode;

	/**
	 * Forwarded unchanged as mIsSearchMode to every viewer fragment built in this activity.
	 */
	protected boolean mIsSearchMode = false;

	/**
	 * Sent as mHasOptionMenu only to the main PDF, image and email viewers; the draft, simple and
	 * attachment viewers are built without it.
	 */
	protected boolean mFragmentHasOptionMenu = true;

	/** Document set for viewer at activities start. */
	protected Document mDocument;

	/**
	 * Used to reload mDocument by id after a multiple-payment result and before opening the
	 * information screen, so those screens see current data.
	 */
	protected DocumentManager mDocumentManager;

	/** Draft set for viewer at activities start. */
	protected Draft mDraft;

	/**
	 * Current tag of major content fragment. if null or empty we use {@link Class#getSimpleName()} for {@link DocumentFragment#getClass()}
	 */
	protected String mFragmentTag;

	/**
	 * Navigation fragment.
	 */
	protected NavigationFragment mNavigationFragment;

	/**
	 * Its network check gates the payment list, pay invoice and update actions; with no network
	 * those callbacks do nothing at all.
	 */
	@Bean
	protected EpofDeviceInfo deviceInfo;

	protected UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto;

	/**
	 * Performs the server logout inside doLogout on the background thread.
	 */
	@Bean
	protected UserSessionManager mUserSessionManager;

	/**
	 * Returned by getPresenter; receives the invoice lookups and the replied or forwarded marks.
	 */
	@Bean
	protected DocumentActivityPresenter mPresenter;

	@Override
	protected DocumentActivityContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter gets this view before its saved state is restored, so the restored state
		// applies to a presenter that already has its view.
		getPresenter().initPresenter(this);
		getPresenter().restorePresenterState(savedInstanceState);

		if (null != savedInstanceState) {
			// Restoring the tag lets initBaseView find the fragment the system recreated, for
			// example an attachment viewer, instead of adding the default again.
			mFragmentTag = savedInstanceState.getString(CURRENT_FRAGMENT_TAG);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so that after recreation the lookup in initBaseView targets the last content
		// fragment shown.
		outState.putString(CURRENT_FRAGMENT_TAG, mFragmentTag);
		super.onSaveInstanceState(outState);

		getPresenter().savePresenterState(outState);
	}

	// View initialization
	@SuppressWarnings("deprecation")
	@AfterViews
	void initBaseView() {
		// Layouts without a toolbar leave this null, and the support action bar is then left
		// unset.
		if (null != mToolbar) {
			setSupportActionBar(mToolbar);
		}

		// Init Drawer
		mNavigationFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		// With the drawer indicator off, the home button goes through onOptionsItemSelected and
		// acts as back.
		mNavigationFragment.disableDrawerIndicator();

		// To retrieve previously loaded fragment to restore it if it is not a tag or default tag.
		if (TextUtils.isEmpty(mFragmentTag)) {
			// An empty or null tag falls back to the DocumentFragment simple name, which is also
			// the tag the default fragment is added under below.
			mFragmentTag = DocumentFragment.class.getSimpleName();
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		// After a configuration change the FragmentManager has already restored its fragments;
		// reusing the tagged one avoids stacking a second copy in the container.
		mContentFragment = (BaseFragment) fragmentManager.findFragmentByTag(mFragmentTag);
		if (null == mContentFragment) {
			mContentFragment = createDefaultFragment(getIntent().getExtras());
			// The fresh default fragment is always tagged with the DocumentFragment simple name,
			// matching the fallback tag, so the next lookup finds it.
			fragmentManager.beginTransaction().replace(R.id.fragmentContainer, mContentFragment, DocumentFragment.class.getSimpleName()).commit();
		}
	}

	@Override
	public AppCompatActivity getMvpActivity() {
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Inits to avoid dead end if user stops application
		mailClientOpened = false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The framework calls onActivityResult before onResume. The share cases therefore see true
		// only when this activity was stopped while another app was in front, and onResume clears
		// the flag again.
		mailClientOpened = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the content fragment so the destroyed activity no longer holds
		// it.
		mContentFragment = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// The information screen is started by this activity (see onOpenDocumentInformation),
			// so the result reaches the activity. It is handed to whatever fragment currently
			// fills the container.
			case DocumentInfoFragment.UPDATE_DOCUMENT_INFO_REQUEST_CODE: // Checks update document information request code
			case DocumentViewerBaseFragment.STATUS_HISTORY_REQUEST_CODE:
				// manage child fragment
				Fragment mChildFragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
				mChildFragment.onActivityResult(requestCode, resultCode, data);
				break;

			case ACTIONS_ON_MULTIPLE_PAYMENT_SIMPLE_REQUEST_CODE:
				// On EpofException the earlier mDocument is kept and still pushed to the viewer,
				// so the screen shows the last known state.
				try {
					// Be sure document was updated with right information
					mDocument = mDocumentManager.getDocument(mDocument.getId());
				}
				catch (EpofException e) {
					EpofLog.e(LOGGER, "error when opening document information", e);
				}

				// Inits fragment with all new information
				DocumentViewerBaseFragment documentViewerBaseFragment =
						(DocumentViewerBaseFragment) getSupportFragmentManager().findFragmentByTag(CURRENT_VIEWER_TAG);
				// Only the main viewer is tagged CURRENT_VIEWER_TAG, so this refresh targets the
				// document viewer and not an attachment screen.
				documentViewerBaseFragment.setDocument(mDocument);

				// Rebuilds the options menu so that menu items depending on the reloaded document
				// are evaluated again.
				invalidateOptionsMenu();
				break;

			case SPB_DOC_REJECT_REQUEST_CODE:
				// Only a confirmed reject refreshes the viewer. The null check covers the case
				// where no fragment is registered under the viewer tag.
				if (Activity.RESULT_OK == resultCode) {
					// Retrieve Fragment
					DocumentViewerBaseFragment mViewer = (DocumentViewerBaseFragment) getSupportFragmentManager().findFragmentByTag(CURRENT_VIEWER_TAG);

					if (null != mViewer) {
						mViewer.refreshView();
					}
				}
				break;

			case SPB_DOC_TRANSFER_REQUEST_CODE:
				if (Activity.RESULT_OK == resultCode) {
					// A confirmed transfer closes this screen and returns RESULT_OK with
					// REFRESH_DOC_LIST set to true, so the caller can reload its list.
					Intent intentResponse = new Intent();
					intentResponse.putExtra("REFRESH_DOC_LIST", true);
					setResult(Activity.RESULT_OK, intentResponse);
					finish();
				}
				break;

			case SPB_DOC_SHIPPING_REQUEST_CODE:
				if (Activity.RESULT_OK == resultCode) {
					// A shipping order also changes the drawer's shipping order entries, so they
					// are reloaded before the screen closes with the same refresh result as a
					// transfer.
					mNavigationFragment.reloadShippingOrderItems();
					Intent intentResponse = new Intent();
					intentResponse.putExtra("REFRESH_DOC_LIST", true);
					setResult(Activity.RESULT_OK, intentResponse);
					finish();
				}
				break;

			case MailBroadcast.CODE_SHARE_REPLY_SEND_REQUEST_CODE:
				// The reply is marked with the value "1" and the forward with "2", and only when
				// the flag shows the activity was stopped meanwhile. Cancelling the chooser
				// without leaving therefore marks nothing.
				if (mailClientOpened) {
					EpofLog.i(LOGGER, "User probably opened a 3th part email composer...");
					mPresenter.markAsRepliedForwarded("1");
				}
				break;
			case MailBroadcast.CODE_SHARE_FORWARD_SEND_REQUEST_CODE:
				if (mailClientOpened) {
					EpofLog.i(LOGGER, "User probably opened a 3th part email composer...");
					mPresenter.markAsRepliedForwarded("2");
				}
				break;
		}
	}

	/**
	 * Method in charge of the backward navigation. A SwissPostBox document showing an attachment ends the activity. Otherwise the request is forwarded
	 * to the current stacked fragment; if it is not handled there, the fragment back stack is popped or the activity ends.
	 */
	@Override
	public void onBackPressed() {
		onBackPressed(false);
	}

	/**
	 * Passing true skips the SwissPostBox shortcut and goes straight to the back-stack handling
	 * below.
	 */
	public void onBackPressed(boolean ignoreSpbProcess) {
		// For a SwissPostBox document, when the top back-stack fragment carries an attachment, the
		// whole activity closes instead of popping back to the document.
		if (!ignoreSpbProcess && null != mDocument && null != mDocument.getDocumentType() && mDocument.getDocumentType().equals(DocumentType.SwissPostBox)) {
			Attachment attachment = getAttachmentFromFragment();
			if (null != attachment) {
				finish();
				return;
			}

		}
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		// Commits made with commitAllowingStateLoss may still be queued; running them first makes
		// the back-stack count and top entry current.
		supportFragmentManager.executePendingTransactions();
		boolean mHandled = false;

		// Forward the request for backward navigation to the current fragment.
		if (supportFragmentManager.getBackStackEntryCount() > 0) {
			// Entries are added with the same string as both tag and back-stack name, so the top
			// entry's name finds its fragment.
			Fragment mChildFragmentStack =
					supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1)
							.getName());

			if (mChildFragmentStack instanceof BaseFragment) {
				// A BaseFragment can consume back itself, for example to close inner UI, and then
				// nothing is popped.
				mHandled = ((BaseFragment) mChildFragmentStack).onBackPressed();
			}
		}

		if (!mHandled) {
			// Example: the stack holds an attachment list and then a PDF attachment, so the count
			// is 2. Entry 0's name becomes the current tag and the PDF is popped, leaving the list
			// as content.
			int mBackCount = supportFragmentManager.getBackStackEntryCount();
			if (mBackCount > 0) {
				// update fragment stack.
				if (mBackCount >= 2) {
					// Take the one down to set current.
					setFragmentTag(getSupportFragmentManager().getBackStackEntryAt(mBackCount - 2).getName());
				}

				supportFragmentManager.popBackStackImmediate();
			}
			else {
				// With an empty back stack the default behaviour applies and the activity ends.
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow runs the same back logic as the device button, including the
				// SwissPostBox shortcut.
				this.onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onOpenSystemFolder(final String folderId, final FolderType folderType, final DocumentType documentType, final String folderName) {
		ItemsActivity_.intent(this).mFolderId(folderId).mFolderType(folderType).mFolderName(folderName).start();
	}

	@Override
	public void onOpenMailInformation(Document document, Mail mail) {
		DocumentInfoActivity_.intent(this).mDocument(document).mMail(mail).start();
	}

	@Override
	public void onOpenAttachmentList(Document document) {
		// The list gets only id, title, email flag and type from the document, not the document
		// object itself.
		AttachmentListFragment attachmentListFragment = AttachmentListFragment_.builder().mDocumentId(document.getId()).mDocumentTitle(document.getTitle())
				.mDocumentIsEmail(document.isMail()).mDocumentType(document.getDocumentType()).build();

		// The document id makes the tag unique per document; the same string serves as back-stack
		// name so onBackPressed can resolve it, and storing it in mFragmentTag lets it survive
		// recreation.
		String tag = AttachmentListFragment.class.getSimpleName() + document.getId();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, attachmentListFragment, tag).addToBackStack(tag)
				.commitAllowingStateLoss();
		setFragmentTag(tag);
	}

	@Override
	public void onOpenDocumentInformation() {
		try {
			// Be sure document was updated with right information
			mDocument = mDocumentManager.getDocument(mDocument.getId());
		}
		catch (EpofException e) {
			EpofLog.e(LOGGER, "error when opening document information", e);
		}
		// Started for result; the reply returns through the UPDATE_DOCUMENT_INFO_REQUEST_CODE case
		// of onActivityResult.
		DocumentInfoActivity_.intent(this).mDocument(mDocument).startForResult(DocumentInfoFragment.UPDATE_DOCUMENT_INFO_REQUEST_CODE);
	}

	@Override
	public void onOpenEpostPay() {
		// The fast-payment preference is read at the moment the screen opens and passed along.
		MultiplePaymentOrderActivity_.intent(this).mFastPayment(EpofSharedPreferences.getFastPayment()).mPaymentListType(PaymentListType.Multiple).start();
	}

	@Override
	public void onOpenSettings() {
		SettingsActivity_.intent(this).start();
	}

	@Override
	public void onOpenDatabaseManager() {
		startActivity(new Intent(this, AndroidDatabaseManager.class));
	}

	@Override
	public void onLogout() {
		EpofLog.d(LOGGER, "onLogout event call ...");
		// Display a message and log out
		final ProgressDialog ringProgressDialog = launchWaitingDialog();
		doLogout(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// The callback runs after the logout attempt whether the call succeeded or threw.
				ringProgressDialog.dismiss();
				return null;
			}
		});
	}

	@Override
	public void onLoadAccount() {
		// Opens the configured account URL in whatever app handles ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EpofConfiguration.getLoadAccountUrl()));
		startActivity(intent);
	}

	/** Opens the folder containing the document. */
	@Override
	public void onActionGoToDocumentFolder(Document document) {
		// Folder id, display name and type all come from the document's own folder.
		ItemsActivity_.intent(this).mFolderId(document.getFolder().getId()).mFolderName(document.getFolder().getNameForPresentation(this))
				.mFolderType(document.getFolder().getType()).start();

	}

	@Override
	public Document getDocument() {
		return mDocument;
	}

	@Override
	public void setDocument(Document pDocument) {
		mDocument = pDocument;
	}

	@Override
	public DocumentManager getDocumentManager() {
		return mDocumentManager;
	}

	@Override
	public void onOpenMoveDocument(DocumentSelectionList documents) {
		FolderListActivity_.intent(this).mDocuments(documents).start();
	}

	/** have to be call when payment document request button is clicked. */
	@Override
	public void onOpenPaymentList(Document document) {
		if (deviceInfo.isNetworkAvailable()) {
			// Flags in order: check invoices, check payments and show the payment list on; update
			// and both structured-document flags off.
			getInvoicesInformations(document, true, true, true, false, false, false, EpofSharedPreferences.getFastPayment());
		}
	}

	/** Have to be call when Payment document is click. */
	@Override
	public void onOpenPayInvoice(Document document) {
		if (deviceInfo.isNetworkAvailable()) {
			// Same as the payment list request except that showPaymentList is false.
			getInvoicesInformations(document, true, true, false, false, false, false, EpofSharedPreferences.getFastPayment());
		}
	}

	/** Have to be call when document update is click. */
	@Override
	public void onUpdateDocument(Document document) {
		if (deviceInfo.isNetworkAvailable()) {
			DocumentViewerBaseFragment frag = (DocumentViewerBaseFragment) getSupportFragmentManager().findFragmentByTag(CURRENT_VIEWER_TAG);
			// Progress is switched on and the menu rebuilt before the request, so the viewer shows
			// the update running; the request has only the update flag set.
			frag.setShowInvoicesProgressEnabled(true);
			invalidateOptionsMenu();
			getInvoicesInformations(document, false, false, false, true, false, false, EpofSharedPreferences.getFastPayment());
		}
	}

	@Override
	public void onOpenPageSelection(Document document, Attachment attachment) {
		// Both the selected document and the activity's own document as parent are handed to page
		// selection.
		PageSelectionActivity_.intent(this).mDocument(document).mAttachment(attachment).mParentDocument(mDocument).start();
	}

	@Override
	public void onActionRejectSpb() {
		// Result handled in onActivityResult under SPB_DOC_REJECT_REQUEST_CODE.
		SwissPostBoxRejectItemActivity_.intent(this).mDocument(mDocument).startForResult(SPB_DOC_REJECT_REQUEST_CODE);
	}

	@Override
	public void onActionTransferSpb() {
		// Result handled under SPB_DOC_TRANSFER_REQUEST_CODE.
		SwissPostBoxTransferItemActivity_.intent(this).mDocument(mDocument).startForResult(SPB_DOC_TRANSFER_REQUEST_CODE);
	}

	@Override
	public void onActionShippingSpb() {
		// Result handled under SPB_DOC_SHIPPING_REQUEST_CODE.
		SwissPostBoxShippingOrderConfirmationActivity_.intent(this).mDocument(mDocument).startForResult(SPB_DOC_SHIPPING_REQUEST_CODE);
	}

	@Override
	public void onOpenSpbOrder(SwissPostBoxShippingOrderDto pOrder) {
	}

	@Override
	public void onOpenSpbOrderList() {
	}

	/**
	 * Opens a PDF viewer for a draft.
	 *
	 * @param draft
	 * 		The draft to open
	 * @param path
	 * 		The local path (file path)
	 */
	@Override
	public void onOpenDraft(Draft draft, String path) {
		Fragment mFragment = PDFViewerFragment_.builder().mDraft(draft).mIsSimpleViewMode(mIsSimpleViewMode).mIsSearchMode(mIsSearchMode).mPath(path)
				.build();

		// Added without a tag, so lookups by CURRENT_VIEWER_TAG do not find the draft viewer.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment).commitAllowingStateLoss();
	}

	/**
	 * Opens a PDF viewer.
	 *
	 * @param document
	 * 		The PDF document
	 * @param path
	 * 		The local path (file path)
	 */
	@Override
	public void onOpenPdf(Document document, String path) {
		Fragment mFragment = PDFViewerFragment_.builder().mDocument(document).mIsSimpleViewMode(mIsSimpleViewMode).mIsSearchMode(mIsSearchMode)
				.mHasOptionMenu(mFragmentHasOptionMenu).mPath(path).build();

		// Main viewers replace the container without a back-stack entry and use
		// CURRENT_VIEWER_TAG, which onActivityResult and onUpdateDocument look up.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment, CURRENT_VIEWER_TAG).commitAllowingStateLoss();
	}

	/**
	 * Opens an image viewer.
	 *
	 * @param document
	 * 		The image document
	 * @param path
	 * 		The local path (file path)
	 */
	@Override
	public void onOpenImage(Document document, String path) {
		Fragment mFragment = ImageViewerFragment_.builder().mPath(path).mIsSimpleViewMode(mIsSimpleViewMode).mIsSearchMode(mIsSearchMode)
				.mHasOptionMenu(mFragmentHasOptionMenu).mDocument(document).build();

		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment, CURRENT_VIEWER_TAG).commitAllowingStateLoss();
	}

	@Override
	public void onOpenEmail(Document document, String path) {
		Fragment mFragment =
				EmailViewerFragment_.builder().mTitle(document.getTitle()).mIsSimpleViewMode(mIsSimpleViewMode).mIsSearchMode(mIsSearchMode)
						.mDocument(document).mHasOptionMenu(mFragmentHasOptionMenu).mPath(path).build();

		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment, CURRENT_VIEWER_TAG).commitAllowingStateLoss();
	}

	@Override
	public void onOpenUnsupportedFile(Document document) {
		Fragment simpleViewerFragment = SimpleViewerFragment_.builder().mIsSimpleViewMode(mIsSimpleViewMode).mIsSearchMode(mIsSearchMode)
				.mDocument(document).build();

		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, simpleViewerFragment, CURRENT_VIEWER_TAG)
				.commitAllowingStateLoss();
	}

	@Override
	public void onOpenPdfAttachment(Attachment attachment, String path) {
		// Attachment viewers always run in simple mode and take the document type from the parent
		// mDocument, not from the attachment.
		Fragment mFragment = PDFViewerFragment_.builder().mPath(path).mAttachment(attachment).mIsSimpleViewMode(true).mIsSearchMode(mIsSearchMode)
				.mDocumentType(mDocument.getDocumentType()).build();

		// The tag is keyed by attachment id and pushed on the back stack, so back returns to the
		// previous content.
		String tag = PDFViewerFragment.class.getSimpleName() + attachment.getId();
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment, tag).addToBackStack(tag)
				.commitAllowingStateLoss();
		setFragmentTag(tag);
	}

	/** @param path
	 * 		Image viewer File path */
	@Override
	public void onOpenImageAttachment(Attachment attachment, String path) {
		Fragment mFragment = ImageViewerFragment_.builder().mPath(path).mIsSimpleViewMode(true).mIsSearchMode(mIsSearchMode).mAttachment(attachment)
				.build();
		// Image and unsupported attachments are keyed by file path rather than attachment id.
		String tag = ImageViewerFragment.class.getSimpleName() + path;
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment, tag).addToBackStack(tag)
				.commitAllowingStateLoss();
		setFragmentTag(tag);
	}

	@Override
	public void onOpenUnsupportedFileAttachment(Attachment attachment, String path) {
		Fragment mFragment = SimpleViewerFragment_.builder().mIsSimpleViewMode(true).mIsSearchMode(mIsSearchMode).mAttachment(attachment).build();

		String tag = SimpleViewerFragment.class.getSimpleName() + path;

		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, mFragment, tag).addToBackStack(tag)
				.commitAllowingStateLoss();
		setFragmentTag(tag);
	}

	protected BaseFragment createDefaultFragment(Bundle extras) {
		// Built from the activity's draft, document and simple-view flag; only used when no
		// fragment is found under mFragmentTag.
		return DocumentFragment_.builder().mDraft(mDraft).mDocument(mDocument).mIsPreviewMode(mIsSimpleViewMode).build();
	}

	/** @param tag
	 * 		Fragment tag of the content currently loaded in main content container. */
	public void setFragmentTag(String tag) {
		// Must be kept in step with the back stack, since it decides which fragment initBaseView
		// reattaches after recreation.
		mFragmentTag = tag;
	}

	private ProgressDialog launchWaitingDialog() {
		// Indeterminate dialog; cancelable, so the user can dismiss it before logout ends.
		ProgressDialog ringProgressDialog =
				ProgressDialog.show(this, getString(R.string.logout_msg_dialog_title), getString(R.string.logout_msg_dialog), true);
		ringProgressDialog.setCancelable(true);
		return ringProgressDialog;
	}

	/**
	 * Runs on a background thread via AndroidAnnotations. Failures of the logout call are only
	 * logged, and the finally block always invokes the callback.
	 */
	@Background
	protected void doLogout(Callable<Void> callback) {
		EpofLog.d(LOGGER, "doLogout in BackGround ...");
		try {
			mUserSessionManager.logout(DeviceService.getDeviceTokenId(this));
		}
		catch (Exception e) {
			EpofLog.d(LOGGER, "Error on try to call logout", e);
		}
		finally {
			try {
				callback.call();
			}
			catch (Exception e) {
				EpofLog.w(LOGGER, "Error on try to call logout callback", e);
			}
		}
	}

	@SuppressWarnings("checkstyle:BooleanExpressionComplexity")
	private void getInvoicesInformations(Document document, boolean checkInvoices, boolean checkPayments, boolean showPaymentList, boolean update,
			boolean checkStructuredDocument, boolean doNotOpenStructuredDocument, boolean fastPayment) {
		// Delegates unchanged to the presenter, which does the invoice and payment work.
		mPresenter.getInvoicesInformations(document, checkInvoices, checkPayments, showPaymentList, update, checkStructuredDocument,
				doNotOpenStructuredDocument, fastPayment);
	}

	private Attachment getAttachmentFromFragment() {
		FragmentManager supportFragmentManager = getSupportFragmentManager();

		if (supportFragmentManager.getBackStackEntryCount() > 0) {
			// Reads the top back-stack fragment resolved by its tag; a fragment without arguments
			// is not expected here.
			Fragment fragmentByTag =
					supportFragmentManager.findFragmentByTag(supportFragmentManager.getBackStackEntryAt(supportFragmentManager.getBackStackEntryCount() - 1)
							.getName());
			if (fragmentByTag != null) {
				Bundle bundle = fragmentByTag.getArguments();
				// The attachment is read from the argument key mAttachment, the name used by the
				// attachment viewer builders; screens without it yield null.
				if (bundle.containsKey("mAttachment")) {
					return (Attachment) bundle.getSerializable("mAttachment");
				}
			}
		}
		return null;

	}

}
