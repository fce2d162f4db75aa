/*
 * Builds search-folder and thread-folder content loaders, either for an existing hierarchy key or
 * as a template for a new folder, and converts them into transfer objects for web services. The
 * constructor wires two data providers and a dataset loader onto one cursor factory, and every
 * method reuses them. Public methods open their own SQL cursor in try-with-resources, so it is
 * closed on return or exception. The key-based lookup checks three built-in current-search folders
 * before falling back to the stored record, and the criteria variant post-processes the serialised
 * criteria XML of the resulting transfer object.
 */
package com.drasalor.webservices.common.lfc.searchfolder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.lfc.search.ISearchfolderContentLoaderDataProvider;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchfolderContentLoader;
import com.drasalor.lago.lfc.search.SearchfolderHierarchyLoader;
import com.drasalor.lago.lfc.search.SearchfolderSerialisation;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.transfers.deserialize.Deserializer;
import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchfolderConfigLoader {
	protected final CMCursorFactory cursorFactory;
	protected final IMasterDataAccessor masterDataAccessor;
	protected final RightsChecker checker;
	protected final Locale locale;
	protected final String userName;
	protected final ISearchConfigDataProvider dpConfig;
	protected final ISearchfolderContentLoaderDataProvider dpContent;
	protected final DataSetLoader dao;

	public SearchfolderConfigLoader(	final CMCursorFactory cursorFactory,
										final IMasterDataAccessor masterDataAccessor,
										final RightsChecker checker,
										final String userName,
										final Locale locale) {
		super();
		this.cursorFactory=cursorFactory;
		this.masterDataAccessor=masterDataAccessor;
		this.checker=checker;
		this.userName=userName;
		this.locale=locale;
		// Both providers and the dataset loader are built once from the same cursor factory, user
		// and locale, and are shared by every loader this instance returns.
		this.dpConfig=new SearchAndThreadFolderConfigDataProviderWeb(this.cursorFactory,this.masterDataAccessor);
		this.dpContent=new SearchAndThreadFolderContentDataProvider(this.cursorFactory,this.checker,this.locale,this.userName);
		this.dao=new DataSetLoader(cursorFactory);
	}

	/**
	 * Uses the search config's object type as the destination type, with no parent key; the
	 * criteria are not set on the returned loader.
	 */
	protected SearchfolderContentLoader getFolderConfig(final HirMasterTypeEnum masterType,final int masterKey,final SearchConfig searchConfig) throws ComoException {
  	  	return new SearchfolderContentLoader(this.locale,masterType,masterKey,searchConfig.objectType,null,this.checker,this.dpConfig,this.dpContent);
  	}

  	public SearchfolderContentLoader getFolderConfig(final HirKeyObj hirkey) throws ComoException {
			// The cursor is used only by the hierarchy loader for the special-folder checks; the
			// final database load goes through the dataset loader instead.
			try (SQLAccess sqlAccess=this.cursorFactory.getCursor();) {
	  		final SearchfolderHierarchyLoader searchfolderHierarchyLoader=new SearchfolderHierarchyLoader(this.locale,this.userName,sqlAccess);

			  /* jobs search folder configuration */
			  if (searchfolderHierarchyLoader.isDefaultSearchSetJobs(hirkey)) {
					// Checks run in order and the first match wins; job search sets get a global
					// master with key -1, and their criteria come from the default search set for
					// the key.
					SearchfolderContentLoader config=new SearchfolderContentLoader(this.locale,HirMasterTypeEnum.MASTER_GLOBAL,-1,HirDestinationTypeEnum.DEST_JOB_FOLDER,null,this.checker,this.dpConfig,this.dpContent);
					final SearchConfig searchConfig=searchfolderHierarchyLoader.getDefaultSearchSet(this.dpConfig,hirkey);
					config.setCriterias(searchConfig);
	  			return config;
			  }

			  /* pim article find search folder configuration */
			  if (searchfolderHierarchyLoader.isPimArticleCurrentSearchFolder(hirkey)) {
					// PIM article searches use the category-type master with key -1 and the
					// article-find destination.
					SearchfolderContentLoader config=new SearchfolderContentLoader(this.locale,HirMasterTypeEnum.MASTER_CATTYPE,-1,HirDestinationTypeEnum.DEST_PIM_FIND_ARTICLE_FOLDER,null,this.checker,this.dpConfig,this.dpContent);
					final SearchConfig searchConfig=searchfolderHierarchyLoader.getDefaultSearchForArticleCurrentSearchFolder(this.dpConfig,hirkey);
					config.setCriterias(searchConfig);
	  			return config;
			  }

			  /* pim element find search folder configuration */
			  if (searchfolderHierarchyLoader.isPimElementCurrentSearchFolder(hirkey)) {
					// PIM element searches also use the category-type master, but with the
					// product-folder destination.
					SearchfolderContentLoader config=new SearchfolderContentLoader(this.locale,HirMasterTypeEnum.MASTER_CATTYPE,-1,HirDestinationTypeEnum.DEST_PRODUCTFOLDER,null,this.checker,this.dpConfig,this.dpContent);
					final SearchConfig searchConfig=searchfolderHierarchyLoader.getDefaultSearchForElementCurrentSearchFolder(this.dpConfig,hirkey);
					config.setCriterias(searchConfig);
	  			return config;
			  }

		  	// Reached only for ordinary stored folders; a missing record or one with key 0 is
		  	// reported as a search-folder error.
		  	HirData hirdata=(HirData)this.dao.load(hirkey);
		  	if (null==hirdata || 0==hirdata.getHirkeyi()) throw new ComoException("SearchFolder not found in DB",ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION);
		  	return new SearchfolderContentLoader(this.locale,hirdata.clone(),this.checker,this.dpConfig,this.dpContent);
        }
  	}

 	protected ContainerLoaderFolder getFolderConfig(final HirMasterTypeEnum masterType,final int masterKey,final HirDestinationTypeEnum destType,final HirKeyObj parentHirkey) throws ComoException {
	  // The parent is looked up only when a key above 0 is given, and the loaded record is used
	  // purely as an existence check; a null parent or a key of 0 or less builds a top-level
	  // template.
	  if (null!=parentHirkey && 0<parentHirkey.getHirkeyi()) {
		  HirData parent=(HirData)this.dao.load(parentHirkey);
		  if (null==parent) throw new ComoException("HirData not found for hirkey "+parentHirkey,ErrorType.INCONSISTENT_DATA);
	  }
	  return new SearchfolderContentLoader(this.locale,masterType,masterKey,destType,parentHirkey,this.checker,this.dpConfig,this.dpContent);
  }

	public SearchAndThreadFolderConfigTO getSearchfolderConfig(final HirKeyObj hirkey) throws ComoException {
			try (SQLAccess sqlAccess=this.cursorFactory.getCursor();) {
	  		final HirLoader hirLoader=new HirLoader(sqlAccess);
			  // getFolderConfig opens a second cursor while this one is still open.
			  ContainerLoaderFolder config=getFolderConfig(hirkey);
			  SearchAndThreadFolderConfigTO to=SearchfolderSerialisation.convert(this.dao,hirLoader,this.checker,config);
			  // For asset search folders the stored criteria string is copied into the transfer
			  // object as it is.
			  if (HirDestinationTypeEnum.DEST_ASSET_SEARCH_FOLDER.value==config.getHirData().getHirdtys()) to.criterias=config.getHirData().getHirdefc();
			  return to;
        }
    }

  	public SearchAndThreadFolderConfigTO getSearchfolderConfigWithCriteria(final HirKeyObj hirkey) throws ComoException {
  		SearchAndThreadFolderConfigTO to = this.getSearchfolderConfig(hirkey);
  		List<Object>listTo = new ArrayList<>();
  		List<Object>filteredTo = new ArrayList<>();
  		try {
		  	// Asset search folders keep their raw criteria, and null criteria leave the list
		  	// empty, so in both cases the transfer object is returned unchanged.
		  	if (to.criterias !=null &&  HirDestinationTypeEnum.DEST_ASSET_SEARCH_FOLDER.value !=to.hirdestinationtype){
		  		listTo.addAll(Deserializer.fromXML(to.criterias));
		  	}
		} catch (Throwable fault) {
		    // Any throwable from decoding, not only an exception, is wrapped as a deserialization
		    // error.
		    throw new ComoException("Cannot decode a criteria - skipped",ErrorType.DESERIALIZATION_ERROR, fault);
		}
  		if (!listTo.isEmpty()) {
  			boolean isSearch= false;
			// Example: criteria [ISW_ISWWORC, IOZ_IOZTYPS, X] set isSearch, collect [IOZ_IOZTYPS]
			// and leave [ISW_ISWWORC, X]; without ISW_ISWWORC nothing is removed.
			for (int i=0;i<listTo.size();i++){
			  	// Each decoded object is cast to CriteriaV3TO outside the try block, so a
			  	// different type raises ClassCastException rather than a ComoException.
			  	CriteriaV3TO v3to = (CriteriaV3TO)listTo.get(i);
			  	if (v3to.idF==EnumFields.ISW_ISWWORC.encodedV3){
			  		isSearch= true;
			  		break;
			  	}
		    }
			for (int i=0;i<listTo.size();i++){
			  	CriteriaV3TO v3to = (CriteriaV3TO)listTo.get(i);
			  	if (v3to.idF==EnumFields.IOZ_IOZTYPS.encodedV3)filteredTo.add(v3to);
		    }
			// removeAll matches by equals and removes every occurrence of the collected entries.
			if (isSearch && !filteredTo.isEmpty()) listTo.removeAll(filteredTo);
			try {
	  			// Runs whenever the list is non-empty, so the criteria are re-encoded even if
	  			// nothing was removed.
	  			to.criterias =Serializer.toXML(listTo.toArray(new Object[listTo.size()]));
	  			return to;
			} catch (Throwable fault){
			    throw new ComoException("Cannot code a criteria - skipped",ErrorType.SERIALIZATION_ERROR, fault);
			}
  		}
  		return to;
  	}

	/**
	 * Serialises a template for a folder that has no stored record yet; any parent is validated
	 * first by getFolderConfig.
	 */
	public SearchAndThreadFolderConfigTO getSearchfolderConfigTemplate(final HirMasterTypeEnum masterType,final int masterKey,final HirDestinationTypeEnum destType,final HirKeyObj parentHirkey) throws ComoException {
			try (SQLAccess sqlAccess=this.cursorFactory.getCursor();) {
	  		final HirLoader hirLoader=new HirLoader(sqlAccess);
			  ContainerLoaderFolder config=getFolderConfig(masterType,masterKey,destType,parentHirkey);
			  return SearchfolderSerialisation.convert(this.dao,hirLoader,this.checker,config);
        }
    }
}
