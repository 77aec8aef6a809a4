package ch.post.it.epof.android.client.ui.base;

/**
 * Parameter keys to be used for passing values between activities, in intent or in any other way.
 * Add a comment with the type of the value it will hold.
 */
public class ParameterKeys {
    public final static String DOCUMENTS_TO_MOVE = "DOCUMENTS_TO_MOVE";
    public final static String SETUP_EPOST_PAY_MODEL = "SETUP_EPOST_PAY_MODEL";
    public final static String CONTACT_SEARCH_STREET = "CONTACT_SEARCH_STREET";
    public final static String CONTACT_SEARCH_STREET_NUMBER = "CONTACT_SEARCH_STREET_NUMBER";
    public final static String CONTACT_SEARCH_NAME = "CONTACT_SEARCH_NAME";
    public final static String CONTACT_SEARCH_CITY = "CONTACT_SEARCH_CITY";
    public static final String FOLDER_TYPE = "FOLDER_TYPE_KEY";
    public static final String FOLDER = "FOLDER_KEY";
    public static final String FOLDER_ID = "FOLDER_ID_KEY";
    public static final String FOLDER_NAME = "FOLDER_NAME";
    public static final String DOCUMENT_TYPE = "DOCUMENT_TYPE";
    public static final String DOCUMENT_IS_EMAIL = "DOCUMENT_IS_EMAIL";
    public static final String DOCUMENT_ID = "DOCUMENT_ID";
    public static final String START_INITIAL_SYNC = "START_INITIAL_SYNC_KEY";
    public static final String ACTION_SEND_FILE = "ACTION_SEND_FILE";
    public static final String ALLOWED_MIME_TYPES = "ALLOWED_MIME_TYPES";
    public static final String EXT_BLACKLIST = "EXT_BLACKLIST";
    public static final String SEARCH_QUERY = "SEARCH_QUERY";
    public static final String MC_MAILING_CHANNELS_MODE = "MAILING_CHANNELS_MODE";
}
