package com.eldano.jhaven.database.mysql.client.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.ifmc.qms.util.LogUtils;

/**
 * Class that provides error messages in different languages
 */
public class NationalizationMessages {
    private static final String BUNDLE_NAME = "com.eldano.jhaven.database.mysql.client.utils.messages"; //$NON-NLS-1$

    /**
     * Loaded once when the class initialises. If the bundle is missing, that initialisation fails
     * and no getString call succeeds.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private NationalizationMessages() {
    }

    /**
     * Gets the exception message for the specified key.
     * 
     * @param key
     *            Key of the message
     * @return Exception message for the key
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (Exception e) {
            LogUtils.log(MessageFormat.format("Unable to find value for key {0}", key),
                    NationalizationMessages.class.getPackage().getName(), e);
            // A missing key yields the key wrapped in "!" instead of an exception, so gaps show up
            // in the text.
            return "!" + key + "!";
        }
    }
}
