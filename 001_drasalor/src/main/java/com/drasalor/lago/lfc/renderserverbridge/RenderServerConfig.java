/*
 * Holds render server settings read from the LayoutServer/Configuration section of the central
 * config and exposes them through getters. loadConfig must run first, since every field stays null
 * until then. XPressServerBridge builds its request URLs from these values.
 */
package com.drasalor.lago.lfc.renderserverbridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;

/**
 * Object for loading render server configuration settings from central config
 */
public class RenderServerConfig
{
    private RenderServerTypeEnum type = null;
    private String serverHost = null;
    private String serverPort = null;
    private String servletName = null;

    private String jpegQuality = null;
    private String urlSuffix = null;  // Optional suffix to be added at the end of query string
	
	
    /**
     * Constructor
    */
    public RenderServerConfig()
    {
    }

    /**
     * Load the render server configuration from central config
     * @param centralConfigAccessor central config accessor
     * @throws ComoException 
     */
    public void loadConfig(IAccessor centralConfigAccessor)
        throws ComoException
    {
        String tempStr = null;
        try
        {
        	// Host, port and servlet name are stored without checks, and they stay set even if a
        	// later check throws.
        	serverHost = centralConfigAccessor.getValue("LayoutServer", "Configuration", "Host");  
        	serverPort = centralConfigAccessor.getValue("LayoutServer", "Configuration", "Port");
        	servletName = centralConfigAccessor.getValue("LayoutServer", "Configuration", "ServletName");
        	tempStr = centralConfigAccessor.getValue("LayoutServer", "Configuration", "ServerType");
            // A missing server type fails. The match below ignores case, so xpress or XPress
            // select XPRESS; INDESIGN in any case is rejected as unsupported, and anything else as
            // unknown.
            if(tempStr == null)
                throw new ComoException("The server type is not specified", ErrorType.UNDEFINED);
            
            if("XPRESS".equalsIgnoreCase(tempStr.toLowerCase()))
                type = RenderServerTypeEnum.XPRESS;
            else
            if("INDESIGN".equalsIgnoreCase(tempStr.toLowerCase()))
                throw new ComoException("Unsupported server type (" + tempStr + ")", ErrorType.UNDEFINED);
            else
                throw new ComoException("Unknown server type (" + tempStr + ")", ErrorType.UNDEFINED);
            
            jpegQuality = centralConfigAccessor.getValue("LayoutServer", "Configuration", "JpegQuality");
            if(jpegQuality == null)
                throw new ComoException("The jpeg quality is not specified", ErrorType.UNDEFINED);
            
            // Type is always XPRESS when this line is reached, so any quality other than exactly
            // 1, 2, 3 or 4 is replaced by 4; e.g. 5 or " 3" becomes 4.
            if( RenderServerTypeEnum.XPRESS.equals(type) && 
            	!(jpegQuality.equals("1") || 
            	  jpegQuality.equals("2") || 
            	  jpegQuality.equals("3") || 
            	  jpegQuality.equals("4")) )
            	jpegQuality = "4";
            
            // A missing suffix becomes an empty string, and one leading & is dropped (e.g. &a=1
            // becomes a=1), because createActionURL adds its own separator.
            urlSuffix = centralConfigAccessor.getValue("LayoutServer", "Configuration", "UrlSuffix");
            if(urlSuffix==null) {
            	urlSuffix = "";
            }
            else if(urlSuffix.startsWith("&")) 
            	urlSuffix = urlSuffix.substring(1);
            
        }
        catch(ComoException e)
        {
            // Every ComoException raised in the block leaves as an unchecked RuntimeException with
            // it as cause, so callers get that instead of the declared ComoException.
            throw new RuntimeException("Can't load render server  configuration", e);
        }
    }
    
    
    public RenderServerTypeEnum getType() {
    	return type;
    }

    public String getServerHost() {
    	return serverHost;
    }

	public String getServerPort() {
    	return serverPort;
    }

	public String getServletName() {
    	return servletName;
    }
	
	public String getJpegQuality() {
		return jpegQuality;
	}


	public String getUrlSuffix() {
		return urlSuffix;
	}

}
