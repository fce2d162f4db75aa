/*
 * Acts as the application shell, an AppLayout tied to one PaladinoUI that it registers itself with
 * as main view when constructed. setModuleView takes a module view from that PaladinoUI and makes
 * it the layout's content. Browser-side script drives the rest through ClientCallable methods:
 * navigating to a module with query parameters, keep-alive pings, reading the current module's
 * debug info, marking the session ready for close, and starting, stopping or reading the SQL log,
 * which maySeeSqlLog restricts to administrators.
 */
package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.paladino.core.model.PaladinoSessions;
import com.drasalor.paladino.ui.ModuleRoute;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.PaladinoUIContext;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.vaadin.flow.component.ClientCallable;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.applayout.AppLayout;
import com.vaadin.flow.router.QueryParameters;

import java.util.Date;
import java.util.Optional;

import org.json.JSONObject;

@Tag( "lagot-main-app-layout-view" )
public class MainAppLayoutView extends AppLayout implements IHasPaladinoUI
{
	private static final long serialVersionUID = 1L;
	
	private String sidKey = null;
	/**
	 * Transient, so Java serialization of this component skips it; it is assigned only in the
	 * constructor.
	 */
	protected transient PaladinoUI paladinoUI;
	
	public MainAppLayoutView( final PaladinoUI paladinoUI )
	{
		super();
		
		this.paladinoUI = paladinoUI;
		
		this.paladinoUI.setMainView( this );
	}
	
	@Override
	public PaladinoUI getPaladinoUI()
	{
		return this.paladinoUI;
	}
	
	/**
	 * Gets the module view for the route from the PaladinoUI, passing the embedded flag through
	 * unchanged, shows it as this layout's content and returns that same view.
	 */
	public ModuleViewImpl setModuleView( final ModuleRoute viewRoute, final boolean embedded )
	{
		final ModuleViewImpl moduleView;
		
		moduleView = paladinoUI.getModuleView( viewRoute, embedded );
		
		Optional<Component> parent = moduleView.getParent();
		
		// detach the view from a previous parent before showing it here
		if( parent.isPresent() )
		{
			moduleView.getElement().removeFromParent();
			moduleView.getElement().removeFromTree();
		}
		
		setContent( moduleView );
		
		return moduleView;
	}
	
	/**
	 * Returns the current module's debug info when the content is a ModuleViewImpl; for any other
	 * content, or none, the client receives the empty JSON object string {}.
	 */
	@ClientCallable
    public String getModuleDebugInfo()
    {
        if( getContent() instanceof ModuleViewImpl )
        {
            ModuleViewImpl moduleView = (ModuleViewImpl)getContent();
            return moduleView.getModuleDebugInfo();
        }
        
        else
        {
            return new JSONObject().toString();
        }
    }
	
	@ClientCallable
	public void navigate( String appId, String urlParameters )
	{
		// Every question mark is stripped before parsing, so "?id=5&mode=edit" becomes
		// "id=5&mode=edit" and yields the parameters id=5 and mode=edit.
		QueryParameters queryParams = QueryParameters.fromString( urlParameters.replace( "?", "" ) );
		ModuleRoute route = ModuleRoute.getEnum( appId );
		
		if( this.paladinoUI.getMainView() == null )
		{
			this.paladinoUI.setMainView( this );
			Logger.APPLICATION.log( 
			    AbstractStandardModuleView.getSimpleName( MainAppLayoutView.this ) + " - Paladino" + " UI parent context restored!" );
		}
		
		// PaladinoUIContext is set to this UI first, so setModuleView (with embedded true) and the
		// module's navigate are both called with it already stored.
		PaladinoUIContext.set( this.paladinoUI );
		final ModuleViewImpl moduleView = paladinoUI.setModuleView( route, true );
		moduleView.navigate( queryParams );
	}
	
	/**
	 * Keep-alive ping: stores the current time as text in session storage under "stillAlive-" plus
	 * the part of sid returned by extractSidLastPart, notifies the UI and logs the sid. Any
	 * exception is logged and swallowed, so the client call does not fail.
	 */
	@ClientCallable
    public void stillAlive( String sid )
    {
        try
        {
            Date now = new Date();
            String last = PaladinoUI.extractSidLastPart( sid );
            this.paladinoUI.setSessionStorage( "stillAlive-" + last, now.toString() );
            this.paladinoUI.stillAlive();
            Logger.PERFORMANCE.log( AbstractStandardModuleView.getSimpleName( MainAppLayoutView.this ) + ".stillAlive()" + " from sid:" + sid );
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( AbstractStandardModuleView.getSimpleName( MainAppLayoutView.this ) + " - Cannot call stillAlive()!", e );
        }
    }
	
	/**
	 * Only administrators, as decided by maySeeSqlLog, can start, stop or read the shared SQL log;
	 * for anyone else start and stop do nothing and getSqlLoggingData returns an empty string.
	 */
	@ClientCallable
    public void startSqlLogging()
    {
        if( maySeeSqlLog() )
        {
            SQLAccess.getLogHandler().startLogging();
        }
    }
    
    @ClientCallable
    public void stopSqlLogging()
    {
        if( maySeeSqlLog() )
        {
            SQLAccess.getLogHandler().stopLogging();
        }
    }
    
    @ClientCallable
    public String getSqlLoggingData()
    {
        return maySeeSqlLog() ? SQLAccess.getLogHandler().getLogEntriesAsString() : "";
    }
    
    // The SQL log holds the statements of all sessions: as the Monitor's database nodes, for administrators only.
    private boolean maySeeSqlLog()
    {
        return this.paladinoUI.getSessionModel().getMasterAccessor().getRightsChecker().mayAdministrateStammData();
    }
    
    /**
     * Tells the PaladinoSessions singleton that the session with this UI's sid is ready to close;
     * failures are logged and not passed on to the client.
     */
    @ClientCallable
    public void setSessionReadyForClose()
    {
        try
        {
            String sid = this.paladinoUI.getSessionModel().getSid();
            PaladinoSessions.getInstance().setSessionReadyForClose( sid );
            Logger.APPLICATION.log( AbstractStandardModuleView.getSimpleName( MainAppLayoutView.this )
                + ".setSessionReadyForClose() from sid:" + sid );
        }
        
        catch( Exception e )
        {
            Logger.APPLICATION.error( AbstractStandardModuleView.getSimpleName( MainAppLayoutView.this )
                + " - Cannot call setSessionReadyForClose()!", e );
        }
    }
	
	public String getSidKey()
    {
        return this.sidKey;
    }
    
    public void setSidKey( String sidKey )
    {
        this.sidKey = sidKey;
    }
}
