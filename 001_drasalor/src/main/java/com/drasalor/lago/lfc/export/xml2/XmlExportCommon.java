package com.drasalor.lago.lfc.export.xml2;

import com.drasalor.common.tools.database.SQLAccessExecuteListener;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.BlockingFileMgr;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.export.delta.DeltaKeys;
import com.drasalor.lago.lfc.export.filter.AbstractExportFilter;
import com.drasalor.lago.lfc.export.tools.TokenFormatter;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.lfc.export.xml2.common.NodeValidator;
import com.drasalor.lago.lfc.export.xml2.common.XmlDAOMgr;
import com.drasalor.lago.lfc.export.xml2.common.assets.XmlMediaJobWorker;
import com.drasalor.lago.lfc.export.xml2.common.placeholders.XmlContextRevisor;
import com.drasalor.lago.lfc.export.xml2.common.placeholders.XmlPlaceholderDataProvider;
import com.drasalor.lago.lfc.export.xml2.common.placeholders.XmlPlaceholders;
import com.drasalor.lago.lfc.export.xml2.config.ExportUserFields;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.export.xml2.events.IXmlExportEventListener;
import com.drasalor.lago.lfc.export.xml2.events.XmlExportEventDelegator;
import com.drasalor.lago.lfc.export.xml2.logging.IXmlExportLogger;
import com.drasalor.lago.lfc.export.xml2.logging.XmlExportErrorHandler;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlExportWriter;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlFormatter;
import com.drasalor.lago.lfc.mediajob.IMediaJobDataHandler;
import com.drasalor.lago.lfc.menu.MenuTools;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.PlaceholderMarkUpdaterFactory;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.lfc.token.TokenContext;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.ChzData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.enums.CatalogTargetMedia;
import com.drasalor.lago.model.enums.ChannelAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.printus.xml2.PrintusXmlExportErrorHandler;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class is used as an interface between export objects, yet minimizes dependencies of the export objects to each other.
 * All export objects communicate with each other through the instance of this class.
 * It also provides functions required by the objects during the export, especially access to the user configured data.
 */
public class
XmlExportCommon {

	private XmlDAOMgr xmlDaoMgr;

	private final XmlMediaJobWorker mediaJobWorker;
	private final IPlaceholderDataProvider placeholderDataProvider;
	private final BlockingFileMgr fileMgr;
	private final XmlExportEventDelegator listener;// the export event listener updating the progress dialogue
	private final AbstractExportFilter filter;
	private final XmlExportResult result;
	private final XmlExportTracker logger;
    /**
     * Per-export registry of shared helper objects. It is a plain HashMap, so it is not guarded
     * against concurrent access.
     */
    private final Map<Class<?>, ICommonData> objects;
	private DeltaKeys keys;

	private XmlPlaceholders placeholders;

	private String customer;
	private Map<Integer, ChzData> exportChannels;

    private String itemSeparator;
    private String dbItemSeparator;

	private ExportUserFields exportUserFields;
	private NodeValidator nodeValidator;
	private final SQLAccessExecuteListener executeListener;
	
	/**
	 * Cache of the project's channel assignments, including pseudo channels. It is filled on the
	 * first call to addProjectChannels.
	 */
	Map<Integer, ChzData> projectChannels;

	private final XmlExportFileWriter xmlExportWriter;

	public XmlExportCommon( IDataSetLoader dataSetLoader, IMediaJobDataHandler mediaJobDataHandler,
	                        IPlaceholderDataProvider placeholderDataProvider, BlockingFileMgr fileMgr,
	                        XmlExportEventDelegator listener, AbstractExportFilter filter, XmlExportResult result,
	                        XmlExportFileWriter xmlExportWriter, IXmlExportLogger xmlLogger,
			SQLAccessExecuteListener executeListener) {

		// Must be assigned before line 112, because getCentralConfig reads it.
		this.placeholderDataProvider = placeholderDataProvider;
		this.logger = new XmlExportTracker( this, xmlLogger );

		try {
			// A failure to reach the central configuration is rethrown unchecked, so construction
			// fails.
			xmlDaoMgr = new XmlDAOMgr( dataSetLoader, getCentralConfig(), xmlLogger );
		} catch ( ComoException ex ) {
			Logger.APPLICATION.error( "FATAL: XML export cannot access central configuration. Terminating export", ex );
			throw new RuntimeException( ex );
		}

		this.mediaJobWorker = new XmlMediaJobWorker( this, mediaJobDataHandler );
		this.fileMgr = fileMgr;
		this.listener = listener;
		this.filter = filter;
		if ( this.filter != null ) {
			this.filter.setXMLDaoMgr( xmlDaoMgr );
		}
		this.result = result;
		this.xmlExportWriter = xmlExportWriter;
		objects = new HashMap<>();
		// Switch off export of assets:
		// If paths are not exported with LFS protocol and the parent folder of the export directory does not exist,
		// something is wrong with the export configuration.
		// In that case asset export is not possible.
		if ( ! getConfig().isPictLfsUrl() ) {
			// Stays false when the export directory has no parent or the check throws, which
			// forces LFS URLs.
			boolean isExpAssetFilesSane = false;
			try {
				isExpAssetFilesSane = new File( getConfig().getTransferPath() ).getParentFile().exists();
			} catch ( Exception e ) {
				getLogger().error( "Exception accessing export directory." , e );
			}
			if ( ! isExpAssetFilesSane ) {
				// This changes the shared configuration, so every later reader of isPictLfsUrl
				// sees true.
				getConfig().setPictLfsUrl( true );
				getLogger().warning( "Exporting asset files will be skipped.");
			}
		}
		this.executeListener = executeListener;
	}

	private XmlPlaceholders newPlaceholders() throws ComoException {


		XmlExportErrorHandler errorHandler = null;
		// Both filter and listener must be non-null here. The Printus handler is also registered
		// as an event listener so that it receives export events.
		if ( CentralConfigDefs.DC_VAL_CUSTOMER_PRINTUS.equals( filter.getCustomer() ) ) {
			errorHandler = new PrintusXmlExportErrorHandler( logger );
			listener.addListener( ( PrintusXmlExportErrorHandler ) errorHandler );
		}
		else {
			errorHandler = new XmlExportErrorHandler( logger );
		}
		IPlaceholderEvaluator placeholderEvaluator= PlaceholderEvaluator.newEvaluator(errorHandler, "", false);
		// The script interpreter gets its own evaluator, separate from the one shared by the token
		// parser and the mark updater.
		IPlaceholderEvaluator scriptEvaluator= PlaceholderEvaluator.newEvaluator(errorHandler, "", false);

		XmlPlaceholderDataProvider xmlDataProvider = new XmlPlaceholderDataProvider( this);
		TokenParser tokenParser = new TokenParser( xmlDataProvider, new TokenFormatter( getConfig().getLocale() ), placeholderEvaluator, errorHandler );
		tokenParser.setTokenContext( TokenContext.DOCUMENT );
		tokenParser.setReplaceIllegalPathCharacters( true );
		IPlaceholderMarkUpdater placeholderUpdater = PlaceholderMarkUpdaterFactory.createMarkUpdaterForXmlExport( xmlDataProvider, new XmlFormatter( getConfig() ), errorHandler, placeholderEvaluator, " " );
		ScriptInterpreter scriptInterpreter = new ScriptInterpreter( xmlDataProvider, new XmlFormatter( getConfig() ),scriptEvaluator);

		XmlContextRevisor revisor = new XmlContextRevisor();

		Context context = new Context( revisor, xmlDataProvider, result.getUnjstad() , getConfig().getLocale() );
		context.setUnt( getConfig().getUntData() );
		context.setTsj( getConfig().getTransferServerJob() );
		BnuData bnuData = new BnuData();
		bnuData.setBnunamc( getConfig().getUser() );
		context.setBnu( bnuData );

		return new XmlPlaceholders( logger, context, revisor, tokenParser, placeholderUpdater, scriptInterpreter, xmlDataProvider );
	}

	/**
	 * Delta keys are computed once, on first use. If the filter throws, keys stays null and the
	 * query runs again on the next call.
	 */
	public  DeltaKeys getKeys() throws ComoException {
		if ( keys == null ) {
			logger.log( "Checking for changes since last export..." );
			Date timeOfExport = filter.getTimeOfExport();
			keys = filter.getDeltaKeys( timeOfExport, logger );
			logger.log( "Checking for changes done." );
		}
		return keys;
	}

	public  DeltaKeys getKeysWithShops() throws ComoException {
		if ( keys == null ) {
			keys=this.getKeys();
		}
		// Shop keys are merged into the same cached DeltaKeys, so getKeys returns them afterwards
		// as well. If the shop query yields no nodes, it is repeated on each call.
		if (keys.getShopNodes().isEmpty()) {
			Date timeOfExport = filter.getTimeOfExport();
			DeltaKeys shopKeys=filter.getShopDeltaKeys( timeOfExport, logger );
			keys.getShopNodes().addAll(shopKeys.getShopNodes());
			keys.getShopItems().addAll(shopKeys.getShopItems());
		}
		return keys;
	}

	public XmlMediaJobWorker getMediaJobWorker() {
		return mediaJobWorker;
	}

	public IPlaceholderDataProvider getPlaceholderDataProvider() {
		return placeholderDataProvider;
	}

	public AbstractExportFilter getFilter() {
		return filter;
	}

	public XmlDAOMgr getLoader() {
		return xmlDaoMgr;
	}

	/**
	 * Every config access goes through the filter, so a null filter fails here.
	 */
	public Xml2ExportConfig getConfig() {
		return filter.getConfig();
	}

	/**
	 * This logger instance formats and writes the errors and protocol entries.
	 */
	public IXmlExportLogger getLogger() {
		return logger;
	}

	/**
	 * This interface observes the export progress and listens for cancellation requests of the user by pressing the
	 * Cancel button.
	 */
	public IXmlExportEventListener getMonitor() {
		return listener;
	}

	public XmlExportWriter getWriter() {
		return xmlExportWriter.getXmlWriter( this );
	}

	public XmlExportWriter getWriter( int kavKey ) {
		return xmlExportWriter.getXmlWriter( this, kavKey);
	}
	
	public List<XmlExportWriter> getWriters(int... kavKeys){
		return xmlExportWriter.getXmlWriters( this, kavKeys);
	}

	public XmlExportResult getResult() {
		return result;
	}

	public XmlPlaceholders getPlaceholders() throws ComoException {
		if ( placeholders == null ) {
			placeholders = newPlaceholders();
		}
		return placeholders;
	}

	public IAccessor getCentralConfig() throws ComoException {
		return placeholderDataProvider.getCentralConfig();
	}

	public BlockingFileMgr getFileMgr() {
		return fileMgr;
	}

	public String getCustomer() throws ComoException {
		// A null customer from the filter is not cached and is queried again on the next call.
		if ( customer == null ) {
			customer = getFilter().getCustomer();
		}
		return customer;
	}

    /**
     * Use this for modules that provide data for several different export situations. Call this method whenever you
     * need object specific to the current export situation and also to avoid data being overwritten.
     *
     * @param clazz
     */
    public <K extends ICommonData> K get( Class<K> clazz ) throws ComoException {

        // One instance per class is kept for the lifetime of this object. The class needs a
        // no-argument constructor, which may be private because it is made accessible. init runs
        // before the instance is cached. So if init throws, nothing is stored and the next call
        // starts over. A call to get for the same class from inside init builds a second instance.
        ICommonData obj = objects.get( clazz );
        if ( obj == null ) {
            try {
                Constructor<K> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible( true );
                obj = constructor.newInstance();
            } catch ( Exception e ) {
                throw new ComoException( ErrorType.XMLEXPORT_INIT_FAILED, e );
            }
            obj.init( this );
            objects.put( clazz, obj );
        }
        return clazz.cast( obj );
    }

	/**
	 * Get the IDs of all exported source channels plus pseudo channels if IDs are used which actually do not exist
	 *
	 * @return IDs of all exported source channels plus pseudo channels if IDs are used which actually do not exist
	 * @throws ComoException
	 */
	public Map<Integer, ChzData> getExportChannels() throws ComoException {

		if ( getConfig().isChannels() ) {
			if ( exportChannels == null ) {
				exportChannels = new HashMap<Integer, ChzData>();
				// Read channel assignments of perimeter
				// Note that the config key is used as the path key
				List<TypedKey> untKey = Arrays.asList(TypedKey.createImportTypeKey( getConfig().getConfigKey(), LagoDbObjType.DBOBJTYPE_UNT ));

				for ( ChzData chzData : getFilter().getChannelAssignments( untKey ) ) {
					exportChannels.put( chzData.getChzchakeyi(), chzData );
				}
				// Replace pseudo assignments where channel would mean "Use default channels of project" by the project channels
				if ( exportChannels.keySet().contains( XmlExport.DefaultChannelsOfProject.getChakeyi() ) ) {
			        addProjectChannels(exportChannels);
					exportChannels.remove( XmlExport.DefaultChannelsOfProject.getChakeyi() );
				}
				// Now check for deleted channel assignments of perimeter and add them if they are not present in the map,
				// so that the receiving side knows that if the object previously was assigned to it, it needs to delete that
				List<ChzData> deletedChannels = new ArrayList<>( getKeys().getDeletedObjects().get( ChzData.class ) );

				// Only deleted project or transfer-configuration assignments are re-added. They
				// are added only when no live assignment holds that channel key, so live data
				// always wins.
				for ( ChzData deletedChannel : deletedChannels ) {
					switch ( ChannelAssignmentTypeEnum.getEnum( deletedChannel.getChztyps() ) ) {

					case PROJECT:
					case TRANSFER_CONFIGURATION:
						if ( !exportChannels.containsKey( deletedChannel.getChzchakeyi() ) ) {
							exportChannels.put( deletedChannel.getChzchakeyi(), deletedChannel );
						}
						break;
					default:
						break;
					}
				}
			}
		} else {
			// With channels switched off, a new empty map is returned on each call and replaces
			// any earlier result.
			exportChannels = new HashMap<Integer, ChzData>();
		}
		return exportChannels;
	}
	
    /**
     * Project channels are read once and cached in projectChannels, then copied into the given map
     * with putAll. Existing entries under the same channel key are overwritten.
     */
    private void addProjectChannels( Map<Integer, ChzData> expChannels ) throws ComoException {
        if ( projectChannels == null ) {
        	projectChannels = new HashMap<>();
            // Read channel assignments of project
            List<TypedKey> katKey = Arrays.asList(TypedKey.createKey( getConfig().getCatalog()));

            for ( ChzData chzData : getFilter().getChannelAssignments( katKey ) ) {
            	projectChannels.put( chzData.getChzchakeyi(), chzData );
            }
            // Add pseudo key if required
            KatData katData = (KatData) xmlDaoMgr.load(getConfig().getCatalog());
            // A catalog with katflgi of zero or less has no target-media flags, so no pseudo
            // channels are added.
            if(katData != null && katData.getKatflgi() > 0 ) {

            	// determine channels inside the katalog
    	        List<ChaKeyObj> assignedChannels  = new ArrayList<>();
    	        if ( FlagTools.isFlag(katData.getKatflgi(), CatalogTargetMedia.PRINT.value)) {
    	        	assignedChannels.add( new ChaKeyObj(CatalogTargetMedia.PRINT.value));
    	        }
    	        if ( FlagTools.isFlag(katData.getKatflgi(), CatalogTargetMedia.INTERNET.value)) {
    	        	assignedChannels.add( new ChaKeyObj(CatalogTargetMedia.INTERNET.value));
    	        }
    			for ( ChaKeyObj katflgiChannel : assignedChannels ) {
    				// A pseudo channel is added only if the project has no real assignment for
    				// that key. The channel record must also exist and be named "Print" or
    				// "Internet", ignoring case, to match its key. For example, with both flag
    				// bits set and no real assignments, two synthetic entries are added.
    				if ( !projectChannels.containsKey( katflgiChannel.getChakeyi() ) ) {
    					ChaData channel = (ChaData) xmlDaoMgr.load( katflgiChannel );  
    					if ( (channel != null) &&
    						   (( channel.getChakeyi() == CatalogTargetMedia.PRINT.value && channel.getChabezc().equalsIgnoreCase("Print")) ||
    							( channel.getChakeyi() == CatalogTargetMedia.INTERNET.value && channel.getChabezc().equalsIgnoreCase( "Internet"))) ) {
    						
	    						// Add channel data
	    						ChzData fakeChz= new ChzData();
	    						fakeChz.setChzchakeyi( channel.getChakeyi() );
	    						fakeChz.setChzobjkeyi( katData.getKatkeyi() );
	    						fakeChz.setChztyps( LagoDbObjType.DBOBJTYPE_KAT.value );
	    						projectChannels.put(channel.getChakeyi(), fakeChz);
    						}
    					}
					}
	        	}
	        }
        expChannels.putAll(projectChannels);
    }

    public String getItemSeparator() throws ComoException {
        if (itemSeparator == null) {
            itemSeparator = MenuTools.getItemSeparator( getCentralConfig() );
        }
        return itemSeparator;
    }

    public String getDbItemSeparator() throws ComoException {
        if (dbItemSeparator == null) {
            dbItemSeparator = MenuTools.getDbItemSeparator( getCentralConfig() );
        }
        return dbItemSeparator;
    }

    /**
     * Cancels the export and records the given message as the fatal error message.
     *
     * @param theMsg
     */
    public void abortExport( String theMsg ) {

        String message = theMsg;

        // Only the first call has an effect; later messages are dropped. An empty message is
        // replaced by a default text and is not written to the log.
        if ( !result.isCanceled() ) {
            result.setCanceled( true );
            getMonitor().cancel();
            mediaJobWorker.cancel();
            if ( StringTools.isEmpty( message ) ) {
                message = "Unexpected error during export.";
            } else {
                getLogger().error( message );
            }
            result.setFatalErrorMessage( message );
        }
    }

    public ExportUserFields getExportUserFields() {

        if ( exportUserFields == null ) {
            exportUserFields = getConfig().getExportUserFields();
        }
        return exportUserFields;
    }

	//------------------------------------------------------------------------------------------------------------------
	//-- Methods for accessing deleted objects. These methods assume that the caller already knows the real object, the
	//-- DataSetKey is used for querying it, to avoid unnecessary DB access to retrieve it.
	//------------------------------------------------------------------------------------------------------------------

	public boolean isDeleted( DataSet dataSet ) throws ComoException {
		return getKeys().getDeletedObjects().contains( dataSet );
	}

	public < T extends DataSet > boolean isDeleted( Class< T > clazz, DataSetKey key ) throws ComoException {
		return getKeys().getDeletedObjects().containsKey( clazz, key );
	}

	public boolean isDeleted( DataSetKey key ) throws ComoException {
		return getKeys().getDeletedObjects().contains( key );
	}

	public NodeValidator getNodeValidator() throws ComoException {

		// Export times and shop validity settings are captured on the first call. Later changes
		// are not seen.
		if ( nodeValidator == null ) {
			nodeValidator = new NodeValidator( filter.getTimeOfExport(),
					filter.getTimeOfLastExport(),
					getConfig().isShopValidity(),
					getConfig().getShopValidFromOffset(),
					getConfig().getShopValidToOffset() );
		}
		return nodeValidator;
	}

	public boolean isPerfLogging() {
		return true;
	}

	public SQLAccessExecuteListener getExecuteListener() {
		return executeListener;
	}

	/**
	 * Get the IDs of all channels configured for the project, including the pseudo channels if catalog targets are used
	 *
	 * @throws ComoException
	 */
	public List<ChaKeyObj> getChannelsOfProject() throws ComoException {
	    	// A fresh map is used so the cached export channel map is not touched. The result
	    	// order follows HashMap iteration and is unspecified.
	    	Map<Integer, ChzData> expChannels = new HashMap<>();
		addProjectChannels( expChannels );
		return expChannels.keySet().stream().map( chakeyi -> new ChaKeyObj( chakeyi ) ).collect( Collectors.toList() );
	}
}
