/*
 * Implements the render-server bridge by sending HTTP requests to an XPress server and returning
 * the response body as bytes. Each public method picks a namespace (jpeg, pdf or qxpdoc), checks
 * the scale for JPEG requests and collects name/value pairs as ServerParam objects. It passes them
 * to createActionURL, which joins them with host, port and servlet from the RenderServerConfig.
 * getBufferedImageData then opens the URL and reads the whole body, and newException turns any
 * IOException into a ComoException carrying the URL. The config is the only instance state, so
 * loadConfig must have run on it before any request.
 */
package com.drasalor.lago.lfc.renderserverbridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Interface class for data exchange with XPress server
 *  
 */

public class XPressServerBridge implements IRenderServerBridge
{
    // XPress server specific definitions
    private static final String nameSpaceRenderJPEG = "jpeg";
    /**
     * These namespaces form the path segment before the fixed lago segment: jpeg and pdf select
     * the preview format, and qxpdoc is used only by exportDocumentFile.
     */
    private static final String nameSpaceRenderPDF = "pdf";
    private static final String nameSpaceLago = "lago";
    private static final String nameSpaceQXPDoc = "qxpdoc";

    /**
     * Query parameter names as sent to the server. In renderDocumentWithComponentList the
     * component key and variant key names get the component's index appended, e.g. komkeyi0 and
     * komkavkeyi0.
     */
    private static final String paramDocumentKey = "dokkeyi";
    private static final String paramDocumentVariantKey = "dokkavkeyi";
    private static final String paramKomcount = "komcount";
    private static final String paramComponentKey = "komkeyi";
    private static final String paramComponentVariantKey = "komkavkeyi";
    private static final String paramAction = "action";
    private static final String paramScale = "scale";
    private static final String paramSave = "save";
    /**
     * Sent as the save value by the open-for-render, render and export calls. closeDocument,
     * openDocument and the PDF branch of renderDocumentWithComponentList send no save parameter.
     */
    private static final String doSave = "no";
    private static final String paramSpread = "spread";
    private static final String paramJpegQuality = "jpegquality";
    private static final String paramXPVersion = "qxpdocver";

    /**
     * Values for the action parameter. Open, render and close go to the jpeg or pdf namespace, and
     * export goes only to qxpdoc.
     */
    private static final String actionOpen = "open";
    private static final String actionRender = "render";
    private static final String actionClose = "close";
    private static final String actionExport = "export";

    /**
     * Read on each request for host, port, servlet name, JPEG quality and URL suffix.
     */
    private RenderServerConfig config;


    /**
     * Name/value pair for one query parameter. createActionURL appends the value through
     * StringBuilder.append(Object), so it appears in its toString form, e.g. Integer 5 as 5 and
     * Float 2f as 2.0.
     */
    private static class ServerParam
    {
    	public String paramName;
    	public Object paramValue;

    	public ServerParam(String paramName, Object paramValue)
    	{
    		this.paramName = paramName;
    		this.paramValue = paramValue;
    	}

    	/**
    	 * The int and float overloads box the primitive, so literals such as 1 and the float scale
    	 * bind here rather than to the Object constructor. String values such as the JPEG quality
    	 * use the Object one.
    	 */
    	public ServerParam(String paramName, int paramValue)
    	{
    		this(paramName, Integer.valueOf(paramValue));
    	}
    	
    	public ServerParam(String paramName, float paramValue)
    	{
    		this(paramName, Float.valueOf(paramValue));
    	}
    }


    /**
     * Constructor
     * @param config render server config
     */
    public XPressServerBridge(RenderServerConfig config)
    {
    	this.config = config;
    }
    
	@Override
	public RenderServerConfig getConfig() {
		return config;
	}


    /**
     * Close a document
     * @param documentKey document key
     * @param documentVariantKey document variant key
     * @throws ComoException 
     */
    @Override
    public void closeDocument(int documentKey, int documentVariantKey) throws ComoException
    {
    	// Logged with log rather than trace. The close request always goes to the jpeg namespace,
    	// whatever format was used to open the document.
    	Logger.APPLICATION.log("Call 'close document' server command");    	
           
    	URL serverURL = createActionURL(nameSpaceRenderJPEG, 
                new ServerParam(paramDocumentKey, documentKey),
                new ServerParam(paramDocumentVariantKey, documentVariantKey),
                new ServerParam(paramAction, actionClose));
        
        try
        {
        	// Opening the stream sends the request. The body is not read and the stream is closed
        	// at once, so only a connection failure or an HTTP error response surfaces, as an
        	// IOException.
        	InputStream is = serverURL.openStream();    
	        if(is != null)
	            is.close();
        }
        catch(IOException e)
        {
        	throw newException(e, serverURL);
        }
    }


    /**
     * Open a document
     * @param documentKey document key
     * @param documentVariantKey document variant key
     * @param scaleFactor rendering scale factor
     * @return image data in byte array
     * @throws ComoException 
     */
    @Override
    public byte[] openDocument(int documentKey, int documentVariantKey, float scaleFactor) throws ComoException
    {
    	Logger.APPLICATION.trace("Call 'open document' server command");    	

    	// Checked before the URL is built, so a scale out of range fails with a ComoException and
    	// no request is sent.
    	checkScale(scaleFactor);

    	// Always sends spread=1, the scale and the configured JPEG quality, giving
    	// host:port/[servlet/]jpeg/lago?dokkeyi=..&dokkavkeyi=..&spread=1&scale=..&jpegquality=..&action=open.
    	URL serverURL = createActionURL(nameSpaceRenderJPEG, 
                new ServerParam(paramDocumentKey, documentKey),
                new ServerParam(paramDocumentVariantKey, documentVariantKey),
                new ServerParam(paramSpread, 1),
                new ServerParam(paramScale, scaleFactor),
                new ServerParam(paramJpegQuality, config.getJpegQuality()),
                new ServerParam(paramAction, actionOpen));
        
        byte[] retBytes = null;
	    try
	    {
	    	// Returns the whole response body; an empty body yields a zero-length array, not null.
	    	retBytes = getBufferedImageData(serverURL);
        }
        catch(IOException e)
        {
        	throw newException(e, serverURL);
        }
	    
	    return retBytes;
    }

    
	/**
	 * Open a document for rendering
	 * @param documentKey document key
	 * @param documentVariantKey document variant key
	 * @param scaleFactor rendering scale factor
	 * @param previewType preview type (PDF or JPEG)
	 * @return buffered image data
	 * @throws ComoException
	 */
	@Override
	public byte[] openDocumentForRender(int documentKey, int documentVariantKey, float scaleFactor,
			PreviewTypeEnum previewType) throws ComoException {

    	Logger.APPLICATION.trace("Call 'open document' server command");    	

    	URL serverURL = null;
        // The PDF branch skips checkScale and sends no spread, scale or JPEG quality, so any scale
        // value is accepted for PDF.
        if(previewType.equals(PreviewTypeEnum.PDF)) {
        	               	
            serverURL = createActionURL(nameSpaceRenderPDF, 
                    new ServerParam(paramDocumentKey, documentKey),
                    new ServerParam(paramDocumentVariantKey, documentVariantKey),
                    new ServerParam(paramAction, actionOpen),
                    new ServerParam(paramSave, doSave));
        }
        else if(previewType.equals(PreviewTypeEnum.JPEG)) {

        	// Only the JPEG branch checks the scale range.
        	checkScale(scaleFactor);        	
           	
            serverURL = createActionURL(nameSpaceRenderJPEG, 
                    new ServerParam(paramDocumentKey, documentKey),
                    new ServerParam(paramDocumentVariantKey, documentVariantKey),
                    new ServerParam(paramSpread, 1),
                    new ServerParam(paramScale, scaleFactor),
                    new ServerParam(paramJpegQuality, config.getJpegQuality()),
                    new ServerParam(paramAction, actionOpen),
                    new ServerParam(paramSave, doSave));        	
        }
           
        byte[] retBytes = null;
        try
        {
            // serverURL stays null only when previewType matched neither branch; then no request
            // is made and null is returned.
            if(serverURL != null)
            	retBytes = getBufferedImageData(serverURL);
        }
        catch(IOException e)
        {
        	throw newException(e, serverURL);
        }
        
        return retBytes;
	}

	    
    /**
     * Render a document
     * @param documentKey document key
     * @param documentVariantKey document variant key
     * @param scaleFactor rendering scale factor
     * @param previewType preview type (PDF or JPEG)
     * @return image data in byte array
     * @throws ComoException 
     */
    @Override
    public byte[] renderDocument(int documentKey, int documentVariantKey, float scaleFactor, PreviewTypeEnum previewType) throws ComoException
    {
    	Logger.APPLICATION.trace("Call 'render document' server command");    	
           
       	URL serverURL = null;
       	// Same parameter layout as openDocumentForRender but with action=render; again only the
       	// JPEG branch checks and sends the scale.
       	if(previewType.equals(PreviewTypeEnum.PDF)) {
            
            serverURL = createActionURL(nameSpaceRenderPDF, 
                    new ServerParam(paramDocumentKey, documentKey),
                    new ServerParam(paramDocumentVariantKey, documentVariantKey),
                    new ServerParam(paramAction, actionRender),
                    new ServerParam(paramSave, doSave));
    	}
    	else if (previewType.equals(PreviewTypeEnum.JPEG)) {
    		
    		checkScale(scaleFactor);    		
    		
    		serverURL = createActionURL(nameSpaceRenderJPEG, 
    				new ServerParam(paramDocumentKey, documentKey),
    				new ServerParam(paramDocumentVariantKey, documentVariantKey),
    				new ServerParam(paramSpread, 1),
    				new ServerParam(paramScale, scaleFactor),
    				new ServerParam(paramJpegQuality, config.getJpegQuality()),
    				new ServerParam(paramAction, actionRender),
    				new ServerParam(paramSave, doSave));
    	}
           
        byte [] retBytes = null;
        try
        {
            if(serverURL != null)
                retBytes = getBufferedImageData(serverURL);
        }
        catch(IOException e)
        {
        	throw newException(e, serverURL);
        }
        
        return retBytes;
    }
    
    /**
     * Render a document with component
     * @param documentKey document key
     * @param documentVariantKey document variant key
     * @param componentKey layout component key
     * @param componentVariantKey layout component variant key
     * @param scaleFactor rendering scale factor
     * @param previewType preview type (PDF or JPEG)
     * @return image data in byte array
     * @throws ComoException 
     */
    @Override
    public byte[] renderDocumentWithComponent(int documentKey, int documentVariantKey, int componentKey, int componentVariantKey, float scaleFactor, PreviewTypeEnum previewType) throws ComoException 
    {
    	Logger.APPLICATION.trace("Call 'render document with component' server command");    	
           
       	URL serverURL = null;
       	// Adds the single component as komkeyi and komkavkeyi right after the document keys, in
       	// both branches.
       	if(previewType.equals(PreviewTypeEnum.PDF)) {
            
            serverURL = createActionURL(nameSpaceRenderPDF, 
                    new ServerParam(paramDocumentKey, documentKey),
                    new ServerParam(paramDocumentVariantKey, documentVariantKey),
                    new ServerParam(paramComponentKey, componentKey),
                    new ServerParam(paramComponentVariantKey, componentVariantKey),
                    new ServerParam(paramAction, actionRender),
                    new ServerParam(paramSave, doSave));
    	}
    	else if (previewType.equals(PreviewTypeEnum.JPEG)) {
    		
    		checkScale(scaleFactor);
    		
    		serverURL = createActionURL(nameSpaceRenderJPEG, 
    				new ServerParam(paramDocumentKey, documentKey),
    				new ServerParam(paramDocumentVariantKey, documentVariantKey),
                    new ServerParam(paramComponentKey, componentKey),
                    new ServerParam(paramComponentVariantKey, componentVariantKey),
    				new ServerParam(paramSpread, 1),
    				new ServerParam(paramScale, scaleFactor),
    				new ServerParam(paramJpegQuality, config.getJpegQuality()),
    				new ServerParam(paramAction, actionRender),
    				new ServerParam(paramSave, doSave));
    	}
           
        byte [] retBytes = null;
        try
        {
            if(serverURL != null)
                retBytes = getBufferedImageData(serverURL);
        }
        catch(IOException e)
        {
        	throw newException(e, serverURL);
        }
        
        return retBytes;
    }
    
    /**
     * Render a document with component list
     * @param documentKey document key
     * @param documentVariantKey document variant key
     * @param component layout component keys
     * @param scaleFactor rendering scale factor
     * @param previewType preview type (PDF or JPEG)
     * @return byte[]
     * @throws ComoException 
     */
	@Override
	public byte[] renderDocumentWithComponentList(int documentKey, int documentVariantKey, KomKeyObj[] component,
			float scaleFactor, PreviewTypeEnum previewType) throws ComoException {

		Logger.APPLICATION.trace("Call 'render document with component list' server command");
		URL serverURL = null;

		if (previewType.equals(PreviewTypeEnum.PDF)) {

			// Parameters go into a list because their count depends on the array: komcount first,
			// then one indexed pair per component. E.g. two components give
			// komcount=2&komkeyi0=..&komkavkeyi0=..&komkeyi1=..&komkavkeyi1=...
			List<ServerParam> serverParam = new ArrayList<>();
			serverParam.add(new ServerParam(paramDocumentKey, documentKey));
			serverParam.add(new ServerParam(paramDocumentVariantKey, documentVariantKey));
			// An empty array sends komcount=0 and no indexed pairs.
			serverParam.add(new ServerParam(paramKomcount, component.length));
			
			for (int i = 0; i < component.length; i++) {				
				serverParam.add(new ServerParam(paramComponentKey + i, component[i].getKomkeyi()));
				serverParam.add(new ServerParam(paramComponentVariantKey + i, component[i].getKomkavkeyi()));
			}		
			
			// Unlike the other render calls, this PDF branch adds no save parameter.
			serverParam.add(new ServerParam(paramAction, actionRender));
            serverURL = createActionURL(nameSpaceRenderPDF, serverParam.toArray(new ServerParam[serverParam.size()]));
        } 
		else if (previewType.equals(PreviewTypeEnum.JPEG)) {

			checkScale(scaleFactor);
			
			List<ServerParam> serverParam = new ArrayList<>();
			serverParam.add(new ServerParam(paramDocumentKey, documentKey));
			serverParam.add(new ServerParam(paramDocumentVariantKey, documentVariantKey));
			serverParam.add(new ServerParam(paramKomcount, component.length));
			
			for (int i = 0; i < component.length; i++) {				
				serverParam.add(new ServerParam(paramComponentKey + i, component[i].getKomkeyi()));
				serverParam.add(new ServerParam(paramComponentVariantKey + i, component[i].getKomkavkeyi()));
			}
			
			// Spread, scale and quality follow the component pairs. As in the PDF branch, no save
			// parameter is sent.
			serverParam.add(new ServerParam(paramSpread, 1));
			serverParam.add(new ServerParam(paramScale, scaleFactor));
			serverParam.add(new ServerParam(paramJpegQuality, config.getJpegQuality()));
			serverParam.add(new ServerParam(paramAction, actionRender));
            serverURL = createActionURL(nameSpaceRenderJPEG, serverParam.toArray(new ServerParam[serverParam.size()]));
        }

		byte[] retBytes = null;
		try {
			if (serverURL != null)
				retBytes = getBufferedImageData(serverURL);
		} catch (IOException e) {
			throw newException(e, serverURL);
		}

		return retBytes;
	}

    /**
     * Export the current document file
     * @param documentKey document key
     * @param documentVariantKey document variant key
     * @return exported document file data
     * @throws ComoException 
     */
	@Override
	public byte[] exportDocumentFile(int documentKey, int documentVariantKey) throws ComoException
	{
    	Logger.APPLICATION.trace("Call 'export document file' server command");    	

    	// Uses the qxpdoc namespace with action=export and a fixed qxpdocver value. The body is
    	// the exported file, read by the same helper as the images.
    	URL serverURL = createActionURL(nameSpaceQXPDoc, 
                new ServerParam(paramDocumentKey, documentKey),
                new ServerParam(paramDocumentVariantKey, documentVariantKey),
                new ServerParam(paramAction, actionExport),
               	new ServerParam(paramXPVersion, 301),
               	new ServerParam(paramSave, doSave));
        
           
        byte[] retBytes = null;
	    try
	    {
	    	retBytes = getBufferedImageData(serverURL);
        }
        catch(IOException e)
        {
        	throw newException(e, serverURL);
        }
	    
	    return retBytes;
	}



    // ---
    // --- Private helpers
    // ---
    private URL createActionURL(String nameSpace, ServerParam ... serverParams) throws ComoException
    {
    	
    	StringBuilder buf = new StringBuilder();

    	buf.append(config.getServerHost());
    	buf.append(":");
    	buf.append(config.getServerPort());
    	    	
        buf.append("/");
        // A null or empty servlet name is left out rather than adding an empty segment.
        if (config.getServletName() != null && config.getServletName().length() > 0) {
        	buf.append(config.getServletName());
        	buf.append("/");
        }
        
        // A null namespace is skipped but the next slash is still added, giving
        // host:port/[servlet/]/lago.
        if (nameSpace != null)
        	buf.append(nameSpace);
        
        buf.append("/");
        buf.append(nameSpaceLago);
        
        // The first parameter is preceded by ? and each later one by &, with values appended as
        // they are.
        for(int i = 0; i < serverParams.length; i++)
        {
            if(i == 0)
                buf.append("?");
            else
                buf.append("&");
            
            buf.append(serverParams[i].paramName);
            buf.append("=");
            buf.append(serverParams[i].paramValue);
        }
        
        // The suffix follows the parameters with &, or starts the query with ? when there are
        // none. loadConfig has already dropped a leading &, so no empty parameter appears.
        String suffix = config.getUrlSuffix();
        if(suffix!=null && suffix.length()>0) {
        	if (serverParams.length>0) 
        		buf.append("&");
        	else
        		buf.append("?");
        	buf.append(suffix);
        }
        
        URL retURL;
        try
        {
            // A malformed string is reported as a ComoException with ErrorType.INVALID_URL, not as
            // an IOException.
            retURL = new URL(buf.toString());
        }
        catch(MalformedURLException e)
        {
            throw new ComoException(e.getLocalizedMessage(), ErrorType.INVALID_URL);
        }
        
        Logger.APPLICATION.trace("XPress server URL created: " + retURL);
        return retURL;
    }
    
    
    /** 
     * Get image data in byte array
     * @param serverURL
     * @return image data as byte array
     * @throws IOException 
     */
    private static byte[] getBufferedImageData(URL serverURL) throws IOException 
    {
    	// Starts empty, so a response without a body returns a zero-length array.
    	byte[] imgData = new byte[0];
        byte[] buf = new byte[10240];
    	int length = 0;
    	
    	// openConnection sits outside the try, so an IOException from it propagates directly,
    	// without the response-message handling below.
    	URLConnection con = serverURL.openConnection();
        try
    	{
	        byte[] imgDataTmp;
	        
	        // NOTE auto-closing try(InputStream...) is used to always close the stream even on exception
	        try (InputStream istream = con.getInputStream()) {
		        // Reads up to 10240 bytes at a time until read returns -1 at end of stream. Each
		        // chunk goes into a new array of old length plus chunk length, with both parts
		        // copied; e.g. chunks of 10240, 10240 and 4520 bytes build a 25000-byte result in
		        // three steps.
		        while ((length = istream.read(buf, 0, buf.length)) > 0) {
		        	imgDataTmp = new byte[imgData.length + length];
		            System.arraycopy(imgData, 0, imgDataTmp, 0, imgData.length);
		            System.arraycopy(buf, 0, imgDataTmp, imgData.length, length);
		            imgData = imgDataTmp;
		        }
	        }
    	}
    	catch(IOException e)
        {
            imgData = null;
            Logger.APPLICATION.error("Error during loading an image from the URL: " + e.getMessage(), e);
            // For HTTP connections a non-empty response message replaces the exception text, and
            // the original exception is not attached as cause. getResponseMessage can itself throw
            // IOException, which then propagates instead.
            if(con instanceof HttpURLConnection) {
                HttpURLConnection httpCon = (HttpURLConnection)con;
                String message = httpCon.getResponseMessage();
                if (message != null && !message.isEmpty())
                	throw new IOException (message);
            }
            // Non-HTTP connections, or an empty response message, rethrow the original exception
            // unchanged.
            throw e;
        }
        
        return imgData;
    	
    } 

    
    /**
     * Both bounds are exclusive: 0.1f and 8.0f are rejected and 1.0f passes. NaN fails because
     * both comparisons are false.
     */
    private static void checkScale(float scale) throws ComoException {
    	if (!(scale > 0.1f && scale < 8.0f)) {
    		String msg = "The scale factor (" + scale + ") for rendering JPEG documents is not within the defined range (0.1 < scale < 8.0). "; 
    		Logger.APPLICATION.error(msg);
    		throw new ComoException(msg, ErrorType.LAYOUTSERVER_SCALE_NOT_WITHIN_RANGE);
    	}
    }

    
    private static ComoException newException(IOException e, URL serverURL) {
    	String message = e.getMessage();
    	if (message == null || message.isEmpty())
    		message = "Can't connect to XPress server.";
    	message += " (" + serverURL + ")";
		Logger.APPLICATION.error(message);
    	return new ComoException(message, ErrorType.IO_EXCEPTION, e);
    }
    
}
