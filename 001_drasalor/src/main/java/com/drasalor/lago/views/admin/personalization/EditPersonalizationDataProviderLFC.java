/*
 * Implements the application-name read and write by passing each call straight to
 * PersonalizationHelper, along with the cursor factory and locale given to the constructor; the
 * class keeps no other state, so every value comes from or goes to the helper.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;

import java.util.Locale;

public class EditPersonalizationDataProviderLFC implements IEditPersonalizationDataProvider {

    private CMCursorFactory cursorFactory;
    private final Locale locale;

    public EditPersonalizationDataProviderLFC(final CMCursorFactory cursorFactory, final Locale locale) {
        this.cursorFactory = cursorFactory;
        this.locale = locale;
    }

    @Override
    public void updateApplicationName(final String name) throws ComoException{
        PersonalizationHelper.updateApplicationName(cursorFactory, locale, name);
    }

    @Override
    public String getAppicationName() throws ComoException {
        return PersonalizationHelper.getApplicationName(cursorFactory, locale);
    }
}
