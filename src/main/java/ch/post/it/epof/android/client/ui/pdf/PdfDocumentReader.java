/*
 * Opens PDFs from bytes or a file and creates a matching view, reporting failures through an
 * OpeningException hierarchy. RadaeePdfDocument.wrapNativeDocument picks the subclass from the
 * native open result, so callers can catch one case, such as a missing password, or the base type
 * for all of them.
 */
package ch.post.it.epof.android.client.ui.pdf;

import android.content.Context;

import com.radaee.pdf.Document;

import java.io.File;

public interface PdfDocumentReader {

    PdfDocument open(Context context, byte[] content) throws PdfDocumentReader.OpeningException;

    PdfDocument<Document> open(Context context, File location) throws PdfDocumentReader.OpeningException;

    PdfDocumentView createDocumentView(Context context);

    class OpeningException extends Exception {

        public OpeningException() {
            // Used when the native open result matches none of the specific codes.
            super("unknown error");
        }

        public OpeningException(String detailMessage) {
            super(detailMessage);
        }

        public OpeningException(Throwable throwable) {
            super(throwable);
        }
    }

    class PasswordNeededException extends OpeningException {

        public PasswordNeededException() {
            super("need input password");
        }
    }

    class UnknownEncryptionException extends OpeningException {

        public UnknownEncryptionException() {
            super("unknown encryption");
        }
    }

    class InvalidFormatException extends OpeningException {

        public InvalidFormatException() {
            super("damaged or invalid format");
        }
    }

    class AccessDeniedException extends OpeningException {

        public AccessDeniedException() {
            super("access denied or invalid file path");
        }
    }

    class CacheException extends OpeningException {

        /**
         * Wraps the IOException from creating the temporary cache file; the no-argument form is
         * used when the document rejects the cache path.
         */
        public CacheException(Throwable throwable) {
            super(throwable);
        }

        public CacheException() {
            super("failed to assign a cache file to the document");
        }
    }
}
