/*
 * Resolves login parameters posted as XML to database keys. It picks out the parameters whose key
 * differs from their original key and whose original key names a project type, project or variant,
 * then overwrites each one's value with the key resolved from its original value. The project type
 * is resolved first, and its key narrows the project lookup. The type key, or failing that the
 * project key, narrows the variant lookup. All lookups share one cursor opened for the request.
 */
package com.drasalor.webservices.services.rest.login;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.transfers.objects.rest.LoginParameterListModel;
import com.drasalor.webservices.common.transfers.objects.rest.LoginParameterModel;
import com.drasalor.webservices.services.rest.RESTUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.util.Locale;

/**
 * REST API class to resolve original login parameters to COMO specific internal values.
 * 
 */
@Path( "/loginParamResolver" )
public class LoginParameterResolverResource {

    @Context
    UriInfo uriInfo;
    /**
     * Captured at construction so the error response can be localized.
     */
    private final Locale locale;

    
    /**
     * Create the resource.
     * 
     * @param request Request to get user locale.
     */
    public LoginParameterResolverResource(
    		@Context HttpServletRequest request )
    {
        this.locale = request.getLocale();
    }
    
    
    /**
     * Performs the parameter resolving.
     * 
     * @param listModel Request from client with original login parameters.
     * @return Response with resolved internal login data. 
     */
    @POST
    @Consumes( { MediaType.APPLICATION_XML } )
    @Produces( { MediaType.APPLICATION_XML } )
    public Response process( LoginParameterListModel listModel )
    {
    	// Try-with-resources closes the cursor on both the success and the error path.
    	try( SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor() ) {
    		
    		LoginParameterModel projectType = null;
    		LoginParameterModel project = null;
    		LoginParameterModel variantType = null;
    		
    		LoginParameterResolverDataProvider dataProvider = new LoginParameterResolverDataProvider( sqlAcc );
    		
    		// Get specific parameters first
    		for( LoginParameterModel parameter : listModel.getParameterList() )
    		{
    			String key = parameter.getKey();
    			String originalKey = parameter.getOriginalKey();
    			
    			// Parameters whose key equals their original key are skipped. If several
    			// parameters match the same original key, the last one wins.
    			if( !key.equals(originalKey) )
    			{
    				if( originalKey.equals("projectName") )
    				{
    					project = parameter;
    				}
    				else if( originalKey.equals("projectTypeName") )
    				{
    					projectType = parameter;
    				}
    				else if( originalKey.equals("variantName") )
    				{
    					variantType = parameter;
    				}
    			}
    		}
    		
    		KtyKeyObj ktyKey = null;
    		if( null != projectType )
    		{
    			ktyKey = dataProvider.resolveProjectType( projectType.getOriginalValue() );
    			// When not exactly one row matches, the provider returns an empty key object, and
    			// the value is still overwritten from it.
    			projectType.setValue( String.valueOf(ktyKey.getKtykeyi()) );
    		}

    		KatKeyObj katKey = null;
    		if( null != project )
    		{
    			// With no project type parameter, ktyKey is null and the project is matched by
    			// import name alone.
    			katKey = dataProvider.resolveProject( ktyKey, project.getOriginalValue() );
    			project.setValue( String.valueOf(katKey.getKatkeyi()) );
    		}
    		
    		KvtKeyObj kvtKey = null;
    		if( null != variantType )
    		{
    			// A project type key takes precedence; otherwise the project key filters through
    			// its project type.
    			kvtKey = dataProvider.resolveVariantType( ktyKey, katKey, variantType.getOriginalValue() );
    			variantType.setValue(String.valueOf( kvtKey.getKvtkeyi()) );
    		}

    	    return Response.ok( listModel ).build();
    		
    	} catch( Throwable t ) {
    		Logger.APPLICATION.error( "Not able to exceute rest call.", t );
    		return RESTUtils.createErrorResponse( Response.Status.INTERNAL_SERVER_ERROR, t, locale );
    	}
    }
    
}
