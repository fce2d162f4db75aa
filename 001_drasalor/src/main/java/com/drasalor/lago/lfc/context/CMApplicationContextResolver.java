package com.drasalor.lago.lfc.context;

import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.lfs3.LfsClientConfiguration;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.servlet.CMApplicationContext;

/**
 * Helper class to give access to basic parts of LagoWebServices application context
 * (LFS data, DB connection, services URL and temporary files dir). The values are
 * read lazily from the wrapped {@link CMApplicationContext} and cached.
 */
public class CMApplicationContextResolver {
	
	/** The wrapped {@link CMApplicationContext} */
	private final CMApplicationContext context;
	
	/** Cached datasource configuration */
	private CMDataSourceConfiguration dataSourceConfiguration = null;
	
	/** Cached LagoFS client configuration */
	private LfsClientConfiguration lfsClientConfiguration = null;
	
    /** LagoWebServices url for local service access */
	private String serviceUrl = null;
	
	/** System temporary dir, as specified in ApplicationContext. */
    private String tempFilesDir = null;
	
	
	/**
	 * Creates a new <code>CMApplicationContextResolver</code>.
	 * @param context an LWS {@link CMApplicationContext} object; used as information source for certain properties (datasources configurations etc.) 
	 */
	public CMApplicationContextResolver(CMApplicationContext context) 
	{
		// The context is not checked for null. Every getter reads from it on its first call.
		this.context = context;
	}
	
	/**
	 * @return the wrapped {@link CMApplicationContext}
	 */
	public CMApplicationContext getContext() {
		return this.context;
	}

    /**
     * @return the datasource configuration which is read from the global configuration
     */
    public CMDataSourceConfiguration getDataSourceConfiguration() {
        // A null result is not cached, so the context is asked again on every call until it
        // returns a value.
        if (null == this.dataSourceConfiguration) {
            Logger.SERVER.trace("Determining default datasource configuration...");
            this.dataSourceConfiguration = this.context.getGlobalDataSourceConfiguration();
        }
        return this.dataSourceConfiguration;
    }
	
	/**
	 * @return the LagoFS client configuration which is read from the global configuration 
	 */
	public LfsClientConfiguration getLfsClientConfiguration()
	{
	    if (null == this.lfsClientConfiguration) {
	        Logger.SERVER.trace("Determining default LagoFS configuration...");
	        this.lfsClientConfiguration = this.context.getDefaultLfsClientConfiguration();
	    }
	    return this.lfsClientConfiguration;
	}

    /**
     * @return the url which is read from the global configuration 
     */
    public String getServiceUrl() {
        if (null == this.serviceUrl) {
            Logger.SERVER.trace("Determining default LagoWebServices url...");
            this.serviceUrl = this.context.getGlobalWebServiceUrl();
        }
        return this.serviceUrl;
    }
	
    /**
     * @return the system temporary dir, as specified in <code>ApplicationContext</code>. 
     */
    public String getTempFilesDir() {
        if (null == this.tempFilesDir) {
            Logger.SERVER.trace("Determining default LagoWebServices url...");
            // If the parameter is absent and this returns null, the lookup is repeated on each
            // call.
            this.tempFilesDir = this.context.getParam("TempFilesDir");
        }
        return this.tempFilesDir;
    }
}
