/*
 * Declares the read and write pair for the application name; both calls may throw ComoException.
 */
package com.drasalor.lago.views.admin.personalization;

import com.drasalor.common.tools.exceptions.ComoException;

public interface IEditPersonalizationDataProvider {

    public void updateApplicationName(final String name) throws ComoException;

    public String getAppicationName() throws ComoException;

}
