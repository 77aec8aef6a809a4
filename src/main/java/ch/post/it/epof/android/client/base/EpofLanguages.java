/*
 * Defines the four supported language codes and picks the app language from the device default
 * locale. German is the fallback when the device language is not supported. AVAILABLE_LANGUAGES is
 * built from the same constants that getLanguage checks, so adding a language means adding a
 * constant and putting it in the set.
 */
package ch.post.it.epof.android.client.base;

import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Information about the languages used by the app
 */
public class EpofLanguages {
    private static final Logger LOGGER = LoggerFactory.getLogger(EpofLanguages.class);

    /**
     * German translation language
     */
    public static final String DE_LANGUAGE = new Locale("de", "", "").getLanguage();

    /**
     * French translation language
     */
    public static final String FR_LANGUAGE = new Locale("fr", "", "").getLanguage();
    /**
     * Italian translation language
     */
    public static final String IT_LANGUAGE = new Locale("it", "", "").getLanguage();

    /**
     * English translation language
     */
    public static final String EN_LANGUAGE = new Locale("en", "", "").getLanguage();


    /**
     * Set with the supported languages
     */
    public static final Set<String> AVAILABLE_LANGUAGES = new HashSet<String>() {
        {
            // The set is filled in an instance initializer of an anonymous HashSet subclass, so it
            // holds exactly these four codes once the class is loaded.
            add(EN_LANGUAGE);
            add(DE_LANGUAGE);
            add(FR_LANGUAGE);
            add(IT_LANGUAGE);
        }
    };

    /**
     * Only the language part of the default locale is compared. For example, a device set to fr_CH
     * yields "fr", while one set to es_ES is not in the set and yields "de".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();

        // default language is german
        if (!AVAILABLE_LANGUAGES.contains(locale.getLanguage())) {
            locale = new Locale("de", "", "");
        }

        EpofLog.d(LOGGER, "Language detected : " + locale.getLanguage());

        return locale.getLanguage();
    }

}
