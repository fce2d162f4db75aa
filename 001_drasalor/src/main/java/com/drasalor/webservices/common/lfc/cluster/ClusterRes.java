/*
 * Message keys for the cluster deletion texts, each looked up by its constant name in a resource
 * bundle whose base name is this enum's fully qualified class name.
 */
package com.drasalor.webservices.common.lfc.cluster;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public enum ClusterRes {
    ConfirmDeleteCluster,
    CannotDeleteCluster,
    PendingKat,
    PendingKvtNoDel,
    PendingVgb,
    PendingLogo,
    PendingAgrNoDel,
    PendingBnuToDel,
    PendingBldToDel;

    private static final String BUNDLE = ClusterRes.class.getName();

    /**
     * Returning null ends the fallback chain, so the default locale and English go straight to the
     * base bundle after their own candidates.
     */
    private static final ResourceBundle.Control ENGLISH_FALLBACK = new ResourceBundle.Control() {
        @Override
        public Locale getFallbackLocale(String baseName, Locale loc) {
            return loc.equals(Locale.getDefault()) || loc.equals(Locale.ENGLISH) ? null : Locale.ENGLISH;
        }
    };

    /**
     * When the requested locale differs from the JVM default, getBundle falls back to English
     * before the base bundle.
     */
    public String getLocalizedText(java.util.Locale locale) {
        String messageString = null;
        ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE, locale, ENGLISH_FALLBACK);
        try {
            messageString = bundle.getString(name());
        } catch (MissingResourceException e) {
            // handled below with a placeholder text
        }
        // A missing key yields a visible placeholder such as "PendingKat(RESOURCE NOT FOUND)"
        // instead of an exception.
        if (null == messageString) {
            messageString = name() + "(RESOURCE NOT FOUND)";
        }
        return messageString;
    }

    public String getLocalizedText(java.util.Locale locale, String binding0) {
        // Plain text replacement, not MessageFormat: every literal "{0}" is replaced, and any
        // other pattern stays as written.
        return getLocalizedText(locale).replace("{0}", binding0);
    }

    /**
     * Example: a binding of 3 turns each "{0}" in the text into "3".
     */
    public String getLocalizedText(java.util.Locale locale, int binding0) {
        return getLocalizedText(locale, Integer.toString(binding0));
    }

}
