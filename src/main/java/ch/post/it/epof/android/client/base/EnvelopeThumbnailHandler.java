/*
 * Picasso request handler that turns "envelopethumbnail" URIs, whose host part is an envelope id,
 * into decrypted thumbnail bitmaps. load first looks for a file named after the id in the
 * application's thumbnail directory. If none exists, it asks the SwissPostBoxManager to download
 * one within the size limits from resources. It then decrypts the file with a cipher from the
 * CipherService and decodes the bitmap. If the download or the decryption fails, it returns the
 * bundled envelope drawable instead. Both services are injected through setters and must be set
 * before Picasso calls load.
 */
package ch.post.it.epof.android.client.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RequestHandler to handle incoming envelopethumbnail requests
 **/
public class EnvelopeThumbnailHandler extends RequestHandler {

    /** Logger **/
    private static final Logger LOGGER = LoggerFactory.getLogger(EnvelopeThumbnailHandler.class);

    /** Picasso scheme to handler this URI **/
    public static final String ENVELOPE_THUMBNAIL_HANDLER_SCHEME = "envelopethumbnail";

    /** The application context **/
    private Context mContext;

    /** The service to handle RESTful call to Epof **/
    private SwissPostBoxManager swissPostBoxService;

    /**
     * Supplies the decryption cipher, because thumbnails are stored encrypted on disk both when
     * cached and when freshly downloaded.
     */
    private CipherService cipherService;


    /**
     * Only the context is set here, so the two services remain null until their setters run.
     */
    public EnvelopeThumbnailHandler(Context context) {
        mContext = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canHandleRequest(Request data) {
        // Picasso offers each request to its handlers, and this one claims it only when the scheme
        // matches exactly, comparing case-sensitively.
        String scheme = data.uri.getScheme();
        return ENVELOPE_THUMBNAIL_HANDLER_SCHEME.equals(scheme);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Result load(final Request request, final int networkPolicy) throws IOException {

        // The height and width limits come from integer resources and are only used when the
        // thumbnail has to be fetched.
        final int maxHeightThumbnail =
                mContext.getResources().getInteger(R.integer.max_height_for_thumbnail);
        final int maxWidthThumbnail =
                mContext.getResources().getInteger(R.integer.max_width_for_thumbnail);
        final String envelopeId = request.uri.getHost();

        // The file name in the cache is exactly the envelope id, so an earlier download for the
        // same id is reused without a network call.
        File thumbFile = new File(EpofApplication.getThumbnailDownloadDirectory(), envelopeId);
        if (!thumbFile.exists()) {
            try {
                // Uses the path that the service returns rather than thumbFile, so the download
                // may be placed somewhere other than the cache path checked above.
                String absoluteThumbnailDownloadPath =
                        swissPostBoxService.getThumbnail(request.uri.getHost(), maxHeightThumbnail,
                                maxWidthThumbnail);
                thumbFile = new File(absoluteThumbnailDownloadPath);
            } catch (BusinessException | GeneralSecurityException e) {
                // no thumbnail could be retrieved, we send back the default one
                EpofLog.e(LOGGER, "cannot retrieve thumbnail, default icon is returned", e);
                // Only BusinessException and GeneralSecurityException are mapped to the default
                // icon, while an IOException from the download call passes on to Picasso.
                return getDefaultResult();
            }
        }

        Bitmap bitmap;
        CipherInputStream cis = null;
        try {
            // If the cached file is missing or unreadable, new FileInputStream throws an
            // IOException that is not caught here and propagates out of load.
            Cipher cipher = cipherService.getCipherForFileDecryption();
            cis = new CipherInputStream(
                    new FileInputStream(thumbFile.getAbsolutePath()),
                    cipher);
            // Decoding reads through the cipher stream, so decryption and bitmap decoding happen
            // in a single pass with no plaintext file written.
            bitmap = BitmapFactory.decodeStream(cis);
        } catch (GeneralSecurityException e) {
            EpofLog.e(LOGGER, "cannot decrypt thumbnail, default icon is returned", e);
            return getDefaultResult();
        } finally {
            // cis is null when the cipher lookup threw, so the close is skipped in that case.
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException e) {
                    EpofLog.e(LOGGER,"Error on close inputstream", e);
                }
            }
        }
        // Both the cached and the freshly downloaded case are reported to Picasso as loaded from
        // the network.
        return new Result(bitmap, Picasso.LoadedFrom.NETWORK);
    }

    /**
     * Get the default thumbnail if none is available on the server for instance. Useful for the
     * placeholder and error settings of Picasso.
     *
     * @return the result holding the default envelope bitmap
     */
    private Result getDefaultResult() {
        // Decodes the envelope drawable again on every fallback, with no copy kept between calls.
        Bitmap bitmap =
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.envelope);

        return new Result(bitmap, Picasso.LoadedFrom.DISK);
    }

    /**
     * Must be called before the first load of an uncached envelope, since load uses this field
     * without a null check.
     */
    public void setSwissPostBoxRestService(final SwissPostBoxManager swissPostBoxService) {
        this.swissPostBoxService = swissPostBoxService;
    }

    public void setCipherService(final CipherService cipherService) {
        this.cipherService = cipherService;
    }
}
