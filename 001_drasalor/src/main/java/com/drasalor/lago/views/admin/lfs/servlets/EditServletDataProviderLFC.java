/*
 * Implements the servlet editor's data access on top of the database and the master accessor. Each
 * database method opens its own cursor from the factory in try-with-resources, so the cursor is
 * closed when that call ends and none is held between calls. Reads and updates work directly on
 * LfsData rows. The password path first checks a stored user row and only on a mismatch sends the
 * new password through a web service client. getAllServlets and updateUserInBnuTableIfDiffer wrap
 * ComoException in the unchecked ServletEditorException, while createServlet and updateServlet let
 * it propagate.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.password.Passwords;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.webservices.clients.UserWebServiceClientFactory;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;
import com.drasalor.lago.webservices.clients.link.LinkAccessClient;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EditServletDataProviderLFC implements IEditServletDataProvider
{

	private final IMasterAccessor masterAcessor;
	private CMCursorFactory cursorFactory;

	/**
	 * Captured once from the master accessor at construction and used only to order the servlet
	 * list.
	 */
	private Locale locale;

	public EditServletDataProviderLFC( CMCursorFactory cursorFactory, IMasterAccessor masterAcessor )
	{
		this.masterAcessor = masterAcessor;
		this.cursorFactory = cursorFactory;
		this.locale = masterAcessor.getLocale();
	}

    /**
     * @see com.drasalor.lago.views.admin.lfs.servlets.IEditServletDataProvider#getAllServlets()
     */
    @Override
    public List<LfsData> getAllServlets()
    {
        LFSTools lfsTools;
        try (SQLAccess sqlAccess = cursorFactory.getCursor()) 
        {
            lfsTools = new LFSTools( sqlAccess );
            LfsData[] servlets = lfsTools.getServlets();
            List<LfsData> retval = new ArrayList<>( Arrays.asList( servlets ) );
            // The array is copied into an ArrayList so callers receive a resizable list, which is
            // then sorted by the locale-aware ServletsComparator.
            Collections.sort( retval, new ServletsComparator( locale ));
            return retval;
        }
        catch( ComoException e )
        {
            throw new ServletEditorException( e );
        }
    }

	/**
	 * @see com.drasalor.lago.views.admin.lfs.servlets.IEditServletDataProvider#createServlet(com.drasalor.lago.model.datasets.LfsData)
	 */
	@Override
    public LfsKeyObj createServlet( LfsData newServlet ) throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() )
		{
			DataHandler.insRow( newServlet, sqlAccess, true );
			// The returned key is built from the same data object after the insert has run.
			return newServlet.createKeyObj();
		}
	}

	/**
	 * @see com.drasalor.lago.views.admin.lfs.servlets.IEditServletDataProvider#updateServlet(com.drasalor.lago.model.datasets.LfsData)
	 */
	@Override
    public void updateServlet( LfsData lfsData ) throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() )
		{
			DataHandler.updRow( lfsData, sqlAccess );
		}

	}

	/**
	 * @see com.drasalor.lago.views.admin.lfs.servlets.IEditServletDataProvider#updateUserInBnuTableIfDiffer(java.lang.String, java.lang.String)
	 */
	@Override
    public void updateUserInBnuTableIfDiffer( String userName, String password ) throws ComoException
	{
		try( SQLAccess sqlAccess = cursorFactory.getCursor() )
		{
			// The lookup key is upper-cased, so a user name such as "admin" looks up the row keyed
			// "ADMIN". A null userName throws NullPointerException here.
			BnuData bnuData = (BnuData) DataSetTools.getRow( sqlAccess, new BnuKeyObj( userName.toUpperCase() ) );
			// If no user row exists, nothing is changed and no error is raised.
			if( bnuData != null )
			{
				boolean passwordValid = Passwords.checkpw( password, bnuData );
				// A remote call is made only when the given password fails the check against the
				// stored row; a matching password leaves everything untouched.
				if( !passwordValid )
				{
					// The client is authorised with the credentials of the session's current user,
					// not those of the user whose password is being set.
					UserWebServiceClientFactory factory = WebServiceClientFactory.newInstance( LagoSession.getCurrent().getUser()
									.getCredentials() );
					LinkAccessClient client = factory.newLinkAccessClient();
					// A false result from setPassword becomes a ComoException, which the catch
					// below wraps in ServletEditorException.
					if( !client.setPassword( new CMLoginToken( userName, password ) ) )
						throw new ComoException( "Password could not be changed!", ErrorType.UNDEFINED );
				}

			}
		}
		catch( ComoException e )
		{
			throw new ServletEditorException( e );
		}
	}

    /**
     * @see com.drasalor.lago.views.admin.lfs.servlets.IEditServletDataProvider#getServlet(com.drasalor.lago.model.datasets.LfsKeyObj)
     */
    @Override
    public LfsData getServlet( LfsKeyObj servletKey )
    {
        // Unlike the other methods, this one opens no cursor itself; it hands the factory to the
        // loader and casts the loaded data set to LfsData.
        return (LfsData) new LFCUncheckedDataSetLoader( cursorFactory ).load( servletKey );
    }

    /**
     * @see com.drasalor.lago.views.admin.lfs.servlets.IEditServletDataProvider#getPwCrypt()
     */
    @Override
    public PwCrypt getPwCrypt()
    {
        return masterAcessor.getPwCrypt();
    }
}
