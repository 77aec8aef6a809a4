/*
 * Shows a document stored as an email. onAfterMailViews checks the arguments and mPath, sets up
 * the action bar and a WebView without JavaScript, then initMail loads the mail by document id and
 * display fills subject, date, sender, recipients and body. Any failure along the way goes to
 * cannotOpenDocument, which toasts and navigates back. With a document and the options menu
 * enabled, it also starts the base document tasks and may report invoice data to the listener.
 */
package ch.post.it.epof.android.client.ui.document;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.process.providers.services.DocumentMailService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmailViewerFragment extends DocumentViewerBaseFragment
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EmailViewerFragment.class);

    protected Attachment mAttachment;
    protected String mPath, mTitle;
    /**
     * Defaults to true. When false, no options menu, no action bar title, no listener update and
     * no base tasks.
     */
    protected boolean mHasOptionMenu = true;

    protected LinearLayout mEmailLayout;
    protected LinearLayout mEmailDateLayout;
    protected LinearLayout mEmailBccLayout;
    protected WebView mMailViewBody;
    protected TextView mMailViewSubject;
    protected TextView mMailViewBodyText;
    protected TextView mMailViewDate;
    protected TextView mMailViewTo;
    protected TextView mMailViewFrom;
    protected TextView mMailViewBcc;

    private SimpleDateFormat sDf;

    {
        // One LONG-style date format per fragment instance, built in an instance initializer with
        // the default locale at creation time.
        sDf = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, Locale.getDefault());
    }

    protected DocumentMailService mDocumentMailService;

    public EmailViewerFragment()
    {
        super();
    }

    public void onAfterMailViews()
    {
        setHasOptionsMenu(mHasOptionMenu);
        // Missing arguments or an empty mPath both end in cannotOpenDocument. The mail is then
        // never loaded.
        if (getArguments() == null)
        {
            cannotOpenDocument();
        }
        else
        {
            if (mPath == null || "".equals(mPath))
            {
                cannotOpenDocument();
            }
            else
            {
                if (getActionBar() != null && mHasOptionMenu)
                {
                    getActionBar().setTitle(mTitle);
                    getActionBar().setDisplayHomeAsUpEnabled(true);
                }
                // JavaScript stays off for mail bodies, and the client set next sends every link
                // to an external app via ACTION_VIEW. If no app handles it, only a log entry is
                // written.
                mMailViewBody.getSettings().setJavaScriptEnabled(false);
                mMailViewBody.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try
                        {
                            startActivity(i);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            EpofLog.e(LOGGER, "cannot open link");
                        }
                        // Links open in an external app instead of inside the WebView
                        return true;
                    }
                });

                initMail();

                // The document tasks and the invoice notification need both a document and the
                // options menu. Invoice data is reported only when e-payment features are enabled.
                if (mDocument != null && mHasOptionMenu)
                {
                    // Notify the listener when invoice information is available and e-payment is enabled
                    if(mDocument.isHasInvoiceInformation() && EpofApplication.isEnableEPaymentFeatures())
                    {
                        mListener.onUpdateDocument(mDocument);
                    }

                    super.startAllDocumentBaseTasks();
                }

            }
        }
    }

    /**
     * Any exception while loading or displaying, including a null mDocument, is caught here. It
     * leads to cannotOpenDocument instead of a crash.
     */
    protected void initMail()
    {
        try
        {
            mMail = mDocumentMailService.getMailByDocId(mDocument.getId());

            display(mMail);

            mMail.getAttachments();
        }
        catch (Exception e)
        {
            EpofLog.e(LOGGER, "cannot parse email");
            cannotOpenDocument();
        }
    }

    /**
     * Acts once the view shows, if visible then, showing a short toast and navigating back. When
     * hidden, nothing happens.
     */
    protected void cannotOpenDocument()
    {
        mMailViewBody.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (isVisible())
                {
                    Toast.makeText(getActivity(), R.string.cannot_open_document, Toast.LENGTH_SHORT).show();
                    getActivity().onBackPressed();
                }
            }
        });
    }

    protected void display(Mail mail)
    {
        if (mail != null)
        {
            // A null or empty subject leaves the subject view's visibility as it was. The date row
            // is hidden outright when there is no date.
            if (mail.getSubject() != null && !mail.getSubject().isEmpty())
            {
                mMailViewSubject.setText(mail.getSubject());
                mMailViewSubject.setVisibility(View.VISIBLE);
            }

            if (mail.getDate() != null)
            {
                String dateString = sDf.format(mail.getDate());
                mMailViewDate.setText(dateString);
            } else
            {
                mEmailDateLayout.setVisibility(View.GONE);
            }

            // A null sender skips the row, but getEmail() is read without a null check once
            // getFrom() is non-null.
            if (mail.getFrom() != null && !mail.getFrom().getEmail().isEmpty())
            {
                mMailViewFrom.setText(mail.getFrom().getEmail());
            }

            if (mail.getTo() != null && !mail.getTo().isEmpty())
            {
                mMailViewTo.setText(mail.getAllToAddressesAsString());
            }

            // The Bcc row is shown only when the list is non-empty, and is hidden otherwise.
            if (mail.getBcc() != null && !mail.getBcc().isEmpty())
            {
                mMailViewBcc.setText(mail.getAllBccAddressesAsString());
                mEmailBccLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mEmailBccLayout.setVisibility(View.GONE);
            }

            // The mail's HTML flag picks exactly one of the two body views. HTML goes to the
            // WebView, loaded as UTF-8 with no base URL and only when non-empty. Plain text goes
            // to the TextView even when null or empty.
            if (mail.isBodyHtml())
            {
                mMailViewBodyText.setVisibility(View.GONE);
                mMailViewBody.setVisibility(View.VISIBLE);
                if (mail.getBody() != null && !mail.getBody().isEmpty())
                {
                    mMailViewBody.loadDataWithBaseURL(null, mail.getBody(), "text/html; charset=" + "UTF-8", "UTF-8", null);
                }
            }
            else
            {
                mMailViewBody.setVisibility(View.GONE);
                mMailViewBodyText.setVisibility(View.VISIBLE);
                mMailViewBodyText.setText(mail.getBody());
            }
        }
        else
        {
            cannotOpenDocument();
        }
    }
}
