/*
 * Loads translated text resources and turns each LsoData row into a LagoResourceTO via createTO.
 * Field resources come from the master accessor's field resource accessor. Common resources are
 * read from the lso table through a cursor that each method gets from the factory and closes
 * itself. Every public method returns a list, which is empty rather than null when nothing is
 * found.
 */
package com.drasalor.webservices.common.lfc.lagoresources;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.LagoResourceTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LagoResourcesLoader {

	private final IMasterAccessor masterAccessor;
	
	private final CMCursorFactory cursorFactory;
	
	private final static String GETLAGOCOMMONRESOURCES_SQL = "SELECT %A FROM lso WHERE lsotyps = :1 AND lsolankeyi = :2";
	private final static String GETLAGOCOMMONRESOURCE_SQL  = "SELECT %A FROM lso WHERE lsotyps = :1 AND lsoobjkeyi = :2";
	
	public LagoResourcesLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor) {
		this.cursorFactory  = cursorFactory;
		this.masterAccessor = masterAccessor;		
	}
	
	/**
	 * Delegates the lookup by type, object key and database field name; a null array gives an
	 * empty list.
	 */
	public List<LagoResourceTO> getLagoFieldResources(int 						objKey, 
			      										      LagoFieldResourceTypeEnum objType,
			      										      String                    dbFieldName) throws ComoException {
		LsoData[] 				  dataArray  = null;
		List<LagoResourceTO>  retResources = null;

		dataArray = masterAccessor.getMasterDataAccessor().getFieldsResourcesAccessor().getResourceData(objType, objKey, dbFieldName);
		retResources = new ArrayList<LagoResourceTO>();
		
		for (int i = 0; dataArray != null && i < dataArray.length; i++) {
			retResources.add(this.createTO(dataArray[i]));
		}
		
		return retResources;
	}
	
	public List<LagoResourceTO> getLagoCommonResources(LagoCommonResourceTypeEnum objType, 
                                                     LanKeyObj                   language) throws ComoException {
	  // try-with-resources closes the cursor both on return and when the query throws.
	  try (SQLAccess sqlAccess = cursorFactory.getCursor()){
		  List<LagoResourceTO> retResources = new ArrayList<LagoResourceTO>();
		  Query<LsoData>       query        = null;
		  List<LsoData>        result       = null;
				
		  query = new Query<LsoData>(LagoResourcesLoader.GETLAGOCOMMONRESOURCES_SQL, LsoData.class, sqlAccess);
		  // Binds :1 to the type code and :2 to the language key, so only rows of that type in
		  // that language are returned.
		  query.bind(0, objType.value);
		  query.bind(1, language.getLankeyi());
			
		  result = query.list();

		  if (result != null) {
		    // sort by the translated text field (index 4)
		    Collections.sort(result, new DataSetStringComparator(masterAccessor.getLocale(), 4));
		    
		    // The sort runs in memory on the fetched rows before conversion, so the returned TOs
		    // keep that locale-based order.
		    for (int i = 0; i < result.size(); i++) {
			    retResources.add(this.createTO(result.get(i)));
		    }
		  }
			
		  return retResources;
	  }
	}

	/**
	 * Unlike getLagoCommonResources, the query filters on type and object key but not on language,
	 * so rows of every language for that object are returned, unsorted.
	 */
	public List<LagoResourceTO> getLagoCommonResource(int 						  objKey, 
	                                                  LagoCommonResourceTypeEnum  objType) throws ComoException {
	  try (SQLAccess sqlAccess = cursorFactory.getCursor()){
			List<LagoResourceTO> retResources = null;
			Query<LsoData>       query        = null;
			List<LsoData>        result       = null;

			retResources = new ArrayList<LagoResourceTO>();

			query = new Query<LsoData>(LagoResourcesLoader.GETLAGOCOMMONRESOURCE_SQL, LsoData.class, sqlAccess);
			query.bind(0, objType.value);
			query.bind(1, objKey);

			result = query.list();

			for (int i = 0; result != null && i < result.size(); i++) {
				retResources.add(this.createTO(result.get(i)));
			}

			return retResources;
	  }
	}
	
	/**
	 * Copies the object key, type, language key, field name and text of one row; the row must not
	 * be null.
	 */
	private LagoResourceTO createTO(LsoData data) {
		LagoResourceTO resourceTO = null;
		
		resourceTO =  new LagoResourceTO();
		
		resourceTO.setObjectKey(data.getLsoobjkeyi());
		resourceTO.setObjectType(data.getLsotyps());
		resourceTO.setLanguageKey(data.getLsolankeyi());
		resourceTO.setDbFieldName(data.getLsofldc());
		resourceTO.setTranslatedText(data.getLsotxtc());
		
		return resourceTO;
	}
}
