/*
 * Serves paged structured data for one session by rebuilding a data loader on every call.
 * getStructuredDataInfo has to run first. It draws a request id, creates a PRELOAD temp directory,
 * gets the column metadata from the loader and registers the request in the PreloadRegistry under
 * the session id. preload, getDataPaged, getRowData and preloadChildren then look that entry up
 * and recreate the loader from the stored type, directory and page size. For memorizing loaders,
 * they also move preload results between the registry entry and the loader. For an unknown
 * sid/requestUID pair, these four methods return null.
 */
package com.drasalor.lago.webservices.clients.structureddata;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.preferences.dataprovider.IPreferencesModelDataProvider;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.common.PreloadRegistry;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IMemorizingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.special.PreloadedPagesTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataType;

import java.util.List;

public class StructuredDataAccessor implements IStructuredDataAccess  {
	
	private final ExtendableSession extendableSession;
	
	/**
	 * This page size is stored in the registry. Later calls read the stored value, so a change
	 * only affects requests registered afterwards.
	 */
	public static final int ITEMS_PER_PAGE = 50;
	/**
	 * Forms half of every PreloadRegistry key, so an accessor only sees requests registered with
	 * the same sid.
	 */
	private final String sid;
	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private final IPreferencesModelDataProvider preferencesModelDataProvider;
	
	private final DataLoaderFactory dataLoaderFactory;
	
	public StructuredDataAccessor(ExtendableSession extendableSession,
							String sid,
							CMCursorFactory cmDataSourceAwareCursorFactory,
							IMasterAccessor masterAccessor,
							IPreferencesModelDataProvider preferencesModelDataProvider) {
		this.extendableSession = extendableSession;
		this.sid = sid;
		this.cursorFactory = cmDataSourceAwareCursorFactory;
		this.masterAccessor = masterAccessor;
		this.preferencesModelDataProvider = preferencesModelDataProvider;
		dataLoaderFactory = new DataLoaderFactory( extendableSession,
				this.cursorFactory,
				this.masterAccessor,
				this.preferencesModelDataProvider);
	}
	

	@Override
	public StructuredDataInfoTO getStructuredDataInfo(StructuredDataType structuredDataType, 
			Object intializationTO) throws ComoException {
		IStructuredDataLoader<?> dataLoader = null;
		StructuredDataInfoTO retval = null;
		if(structuredDataType==null) {
			throw new IllegalArgumentException("The parameter structuredDataType may not be NULL");
		}
		// sqlAcc is never read. The try-with-resources keeps a cursor open for the block and
		// closes it on exit, which is the same pattern used by every method below.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Each call gets a fresh id and its own temp directory, so asking twice for the same
			// type registers two separate requests.
			int requestUID = RequestUIDGenerator.generateRequestUID();
			String path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(),
					requestUID, "PRELOAD");
			dataLoader = dataLoaderFactory.createDataLoader(structuredDataType,
					intializationTO, requestUID, path,
					ITEMS_PER_PAGE);
			if(dataLoader==null) {
				throw new ComoRuntimeException("Couldn't create a dataLoader for structured data type " + structuredDataType);
			}
				
		
			retval = dataLoader.getStructuredDataInfoTo();
			retval.setRequestUID(requestUID);
			// If the loader leaves the data id empty, it falls back to the enum constant's name.
			if(StringTools.isEmpty(retval.getDataId())) {
				retval.setDataId(structuredDataType.name());
			}
			
			// Registration is the last step, so a failure above leaves no registry entry. Any
			// exception in the block is rewrapped in a new ComoRuntimeException.
			PreloadRegistry.getInstance().register(sid, requestUID, path, ITEMS_PER_PAGE, structuredDataType, intializationTO, "", false);
		} catch(Exception e) {
			throw new ComoRuntimeException(e);
		}
		return retval;
	}
	

	@Override
	public PreloadedPagesTO preload(int requestUID, Object intializationTO,
			String sortColumnId, boolean descending) throws ComoException {
		IStructuredDataLoader<?> dataLoader = null;
		PreloadedPagesTO preloadInfoTO;
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final PreloadRegistry.PreloadInfo preloadInfo =  PreloadRegistry.getInstance().getPreloadInfo(sid,  requestUID);
			if(preloadInfo==null) {
				return null;
			}
			
			// The loader is built with the caller's init object, not the stored one. That object
			// is saved below, so later paging uses it.
			dataLoader = dataLoaderFactory.createDataLoader(preloadInfo.getStructuredDataType(),
					intializationTO, preloadInfo.getRequestUID(),
					preloadInfo.getDir(), preloadInfo.getItemsProPage());
			

			if(dataLoader instanceof IStructuredDataLoader.IPreloadingDataLoader) {
				final IStructuredDataLoader.IPreloadingDataLoader preloadingDataLoader =
						 (IStructuredDataLoader.IPreloadingDataLoader) dataLoader;
				preloadInfoTO = preloadingDataLoader.preload(sortColumnId, descending);
			} else {
				// Loaders that cannot preload yield a result with the total and page size set to
				// -1.
				preloadInfoTO = new PreloadedPagesTO();
				preloadInfoTO.setTotalItems(-1);
				preloadInfoTO.setItemsProPage(-1);
				preloadInfoTO.setRequestUID(preloadInfo.getRequestUID());
			}
			
			preloadInfo.setInitializationObject(intializationTO);
			preloadInfo.setPreloadedPagesTO(preloadInfoTO);
			String preloadSort = preloadInfoTO.getSortColumnId();
			// The sort the loader reports wins. The requested column is kept only when the loader
			// returns null or an empty id.
			preloadInfo.setSortColumnId((preloadSort != null && ! preloadSort.isEmpty()) ? preloadSort : sortColumnId);
			preloadInfo.setDescending(descending);
			
			// The loader instance is discarded when this call returns. Its preload results are
			// kept in the registry entry so the later calls can hand them to the next instance.
			if(dataLoader instanceof IMemorizingDataLoader) {
				final IMemorizingDataLoader memorizingDataLoader = (IMemorizingDataLoader) dataLoader;
				preloadInfo.setLastPreloadResult(memorizingDataLoader.getLastPreloadResult());
				preloadInfo.setPreloadResult(memorizingDataLoader.getPreloadResult());
			}
		} 
		return preloadInfoTO;
	}	
	

	@Override
	public List<ITransferObject> getDataPaged(int requestUID, int pageNumber) throws ComoException {
		IStructuredDataLoader<?> dataLoader = null;
		
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PreloadRegistry.PreloadInfo preloadInfo =  PreloadRegistry.getInstance().getPreloadInfo(sid,  requestUID);
			if(preloadInfo==null) {
				return null;
			}
			
			// Unlike preload, paging rebuilds the loader with the init object stored by the last
			// preload.
			dataLoader = dataLoaderFactory.createDataLoader(preloadInfo.getStructuredDataType(),
					preloadInfo.getInitializationObject(), preloadInfo.getRequestUID(),
					preloadInfo.getDir(), preloadInfo.getItemsProPage());
			
			if(dataLoader==null) {
				throw new ComoRuntimeException("Couldn't load pages for requestUID " + requestUID);	
			}
			
			if(dataLoader instanceof IMemorizingDataLoader) {
				final IMemorizingDataLoader memorizingDataLoader = (IMemorizingDataLoader) dataLoader;
				memorizingDataLoader.setLastPreloadResult(preloadInfo.getLastPreloadResult());
				memorizingDataLoader.setPreloadResult(preloadInfo.getPreloadResult());
			}
			
			// The parent key is looked up for this requestUID. preloadChildren records such keys
			// for child ids. The sort column and direction come from the last preload.
			List<?> dataRows = dataLoader.getDataPaged(pageNumber,
					preloadInfo.getParentKey(requestUID),
					requestUID, preloadInfo.getSortColumnId(),  preloadInfo.isDescending());

			// The cast is unchecked, so element types are not verified here.
			return (List<ITransferObject>)dataRows;

			
		} 
	}
	
	@Override
	public List<ITransferObject> getRowData(int requestUID, List<String> rowKeys) throws ComoException {
		IStructuredDataLoader<?> dataLoader = null;
		
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PreloadRegistry.PreloadInfo preloadInfo =  PreloadRegistry.getInstance().getPreloadInfo(sid,  requestUID);
			if(preloadInfo==null) {
				return null;
			}
			
			dataLoader = dataLoaderFactory.createDataLoader(preloadInfo.getStructuredDataType(),
					preloadInfo.getInitializationObject(), preloadInfo.getRequestUID(),
					preloadInfo.getDir(), preloadInfo.getItemsProPage());
			
			
			
			
			if(dataLoader instanceof IMemorizingDataLoader) {
				final IMemorizingDataLoader memorizingDataLoader = (IMemorizingDataLoader) dataLoader;
				memorizingDataLoader.setLastPreloadResult(preloadInfo.getLastPreloadResult());
				memorizingDataLoader.setPreloadResult(preloadInfo.getPreloadResult());
			}
			
			// Loads only the rows named by rowKeys, using the stored init object and preload
			// results.
			return  (List<ITransferObject>)dataLoader.loadRows(rowKeys);
		}
	}
	
	
	@Override
	public PreloadedPagesTO preloadChildren(int requestUID, String key) throws ComoException {
		IStructuredDataLoader<?> dataLoader = null;
		PreloadedPagesTO preloadTO;
		
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			final PreloadRegistry.PreloadInfo preloadInfo =  PreloadRegistry.getInstance().getPreloadInfo(sid,  requestUID);
			if(preloadInfo==null ) {
				return null;
			}
			
			// Passes the caller's requestUID rather than the stored one, and uses the stored init
			// object.
			dataLoader = dataLoaderFactory.createDataLoader(preloadInfo.getStructuredDataType(),
					preloadInfo.getInitializationObject(), requestUID,
					preloadInfo.getDir(), preloadInfo.getItemsProPage());
			
			if(dataLoader==null) {
				throw new ComoRuntimeException("Couldn't load children for requestUID " + requestUID);	
			}
			
			if(dataLoader instanceof IMemorizingDataLoader) {
				final IMemorizingDataLoader memorizingDataLoader = (IMemorizingDataLoader) dataLoader;
				memorizingDataLoader.setLastPreloadResult(preloadInfo.getLastPreloadResult());
				memorizingDataLoader.setPreloadResult(preloadInfo.getPreloadResult());
			}
			
			int childrenRequestUID;
			// A new id is drawn for the child list even when the loader cannot preload. It is not
			// registered as a request of its own. Instead it is linked to the parent key in the
			// parent's registry entry.
			childrenRequestUID = RequestUIDGenerator.generateRequestUID();
			if(dataLoader instanceof IStructuredDataLoader.IPreloadingDataLoader) {
				final IStructuredDataLoader.IPreloadingDataLoader preloadingDataLoader =  (IStructuredDataLoader.IPreloadingDataLoader) dataLoader;
				preloadTO = preloadingDataLoader.preloadChildren(key, preloadInfo.getSortColumnId(), preloadInfo.isDescending());
			} else {
				preloadTO = new PreloadedPagesTO();
				preloadTO.setTotalItems(-1);
				preloadTO.setItemsProPage(-1);	
			}

			// This overwrites any request id set by the loader, so the client always receives the
			// child id recorded in the registry.
			preloadTO.setRequestUID(childrenRequestUID);
			preloadInfo.setChildrenRequest(childrenRequestUID, key);
			return preloadTO;
		} 
	}

}
