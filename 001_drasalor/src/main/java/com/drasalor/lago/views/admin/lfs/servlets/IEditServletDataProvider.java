/*
 * Defines the data operations the servlet editor needs: listing, loading, creating and updating
 * servlet rows, syncing a user's password, and supplying the password crypt helper.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;

import java.util.List;

public interface IEditServletDataProvider
{

    List<LfsData> getAllServlets();

    LfsKeyObj createServlet( LfsData newServlet ) throws ComoException;

    void updateServlet( LfsData lfsData ) throws ComoException;

    void updateUserInBnuTableIfDiffer( String userInput, String passwordInput ) throws ComoException;

    LfsData getServlet( LfsKeyObj servletKey );

    PwCrypt getPwCrypt();

}
