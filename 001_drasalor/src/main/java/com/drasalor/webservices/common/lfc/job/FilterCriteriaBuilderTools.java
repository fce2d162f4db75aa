/*
 * Turns a user's job filter, given as a JobUserCriterium, into the search items built by
 * FilterCriteriaBuilder, and finds the distinct workflow object types for a set of object keys.
 * create reads each criterion and parses comma-separated strings with the private extract helpers.
 * It wraps the values in key objects and leaves a criterion null when it is absent, not positive
 * or unparsable. detectWobTypes loads the workflow object rows through a DataSetLoader on the SQL
 * access it is given.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.workflow2.filter.FilterCriteriaBuilder;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobDueEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.webservices.common.model.job.JobUserCriterium;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

class FilterCriteriaBuilderTools {
	/**
	 * A key of 0 or less counts as no restriction, and the variable for it stays null.
	 */
	public static SearchItemData[] create(JobUserCriterium criterium) {
		KtyKeyObj catalogType = null;
		SaiKeyObj seasonKey = null;
		KatKeyObj[] catalogs = null;
		KvtKeyObj[] catalogVariants = null;
		BnuKeyObj[] users = null;
		BnuKeyObj[] submittedUsers = null;
		AbpKeyObj workplan = null;
		StaKeyObj[] statuses = null;
		Integer wpFrom = null;
		Integer wpTo = null;
		Integer folioFrom = null;
		Integer folioTo = null;
		JobDueEnum jobDueValue = null;
		
		int i = 0;
		int value = 0;
		
		String[] values = null;
		IntArray keys = null;
		
		if(criterium.getCatalogTypeKey() > 0){
			catalogType = new KtyKeyObj(criterium.getCatalogTypeKey());
		}

		if(criterium.getSeasonKey() > 0){
			seasonKey = new SaiKeyObj(criterium.getSeasonKey());
		}
		
		// Catalog keys arrive as text such as "12, x,7"; this becomes [12, 7], since spaces are
		// removed and the non-numeric token is dropped.
		keys = extractIntegerItems(criterium.getCatalogKeys());
		if(keys.size() > 0){
			catalogs = new KatKeyObj[keys.size()];
			for(i=0;i<keys.size();i++){
				catalogs[i] = new KatKeyObj(keys.get(i));
			}
		}
		
		keys = extractIntegerItems(criterium.getVariantKeys());
		if(keys.size() > 0){
			catalogVariants = new KvtKeyObj[keys.size()];
			for(i=0;i<keys.size();i++){
				catalogVariants[i] = new KvtKeyObj(keys.get(i));
			}
		}
		
		values = extractStringItems(criterium.getRecipients());
		if(values.length > 0){
			users = new BnuKeyObj[values.length];
			for(i=0;i<values.length;i++){
				users[i] = new BnuKeyObj(values[i]);
			}
		}
		
		values = extractStringItems(criterium.getSubmittedUsers());
		if(values.length > 0){
			submittedUsers = new BnuKeyObj[values.length];
			for(i=0;i<values.length;i++){
				submittedUsers[i] = new BnuKeyObj(values[i]);
			}
		}
		
		if(criterium.getWorkplanKey() > 0){
			workplan = new AbpKeyObj(criterium.getWorkplanKey());
		}
		
		keys = extractIntegerItems(criterium.getDosStatusesKeys());
		if(keys.size() > 0){
			statuses = new StaKeyObj[keys.size()];
			for(i=0;i<keys.size();i++){
				// Each status key is narrowed to short, the type StaKeyObj takes.
				statuses[i] = new StaKeyObj((short)keys.get(i));
			}
		}
		
		// extractIntegerItem returns 0 for null, empty or unparsable text, so "", "abc", "0" and
		// "-3" all leave wpFrom null.
		value = extractIntegerItem(criterium.getWpFrom());
		if(value > 0){
			wpFrom = value;
		}
		
		value = extractIntegerItem(criterium.getWpTo());
		if(value > 0){
			wpTo = value;
		}
		
		value = extractIntegerItem(criterium.getFolioFrom());
		if(value > 0){
			folioFrom = value;
		}
		
		value = extractIntegerItem(criterium.getFolioTo());
		if(value > 0){
			folioTo = value;
		}
		
		// An unknown due-filter code makes getEnum return null, and the filter then falls back to
		// ALL_JOBS.
		jobDueValue = JobDueEnum.getEnum((short)criterium.getDueFilter() );
		if(jobDueValue == null){
			jobDueValue = JobDueEnum.ALL_JOBS;
		}
		/**
		 * Workflow Object Types parameter
		 */
		List<WorkflowObjType> wobTypes = null;
		String workflowObjTypes = criterium.getWorkflowObjTypes();
		values = extractStringItems(workflowObjTypes);
		if(values.length > 0){
			wobTypes = new ArrayList<WorkflowObjType>();
			for (String dbRepr : values) {
				// Unlike the integer lists, a non-numeric token here is not skipped: Short.valueOf
				// throws NumberFormatException out of create.
				wobTypes.add(WorkflowObjType.getEnum(Short.valueOf(dbRepr).shortValue()));
			}	
		}
		
		// The second argument is always null, and each empty or invalid criterion reaches the
		// builder as null.
		return FilterCriteriaBuilder.createUserCriteria(catalogType,null,seasonKey,catalogs,catalogVariants,
				users,submittedUsers,workplan,statuses,wpFrom,wpTo,folioFrom,
				folioTo,jobDueValue,wobTypes);
	}

		
	/**
	 * Splits a comma-separated list into integers in their original order; a token that is not a
	 * valid int, or is out of int range, is silently dropped. Null or empty input gives an empty
	 * IntArray.
	 */
	private static IntArray extractIntegerItems(String str){
		IntArray retItems = null;
		Integer value = null;
		StringTokenizer st = null;
		
		retItems = new IntArray();
		
		if(str != null && str.length() > 0){
			// Removes all spaces first, so "1, 2" parses as 1 and 2.
			str = str.replace(" ", "");
			
			st = new StringTokenizer(str,",");
			
			while(st.hasMoreTokens()){
				value = null;
				
				try{
					value = Integer.valueOf(st.nextToken());
				}catch(NumberFormatException e){}
				
				if(value != null){
					retItems.add(value);
				}
			}
		}
		
		return retItems;
	}

	/**
	 * Parses a single integer and returns 0 on null, empty or invalid text; spaces are not
	 * removed, so " 5" gives 0.
	 */
	private static int extractIntegerItem(String str){
		Integer value = null;
		int retItem = 0;
		
		if(str != null && str.length() > 0){
			try{
				value = Integer.valueOf(str);
			}catch(NumberFormatException e){}
			
			if(value != null){
				retItem = value.intValue();
			}
		}
		
		return retItem;
	}

	/**
	 * StringTokenizer skips empty tokens, so "a,,b" gives ["a", "b"]. Spaces are removed
	 * everywhere, including inside values: "a b" becomes "ab".
	 */
	private static String[] extractStringItems(String str){
		List<String> list = null;
		StringTokenizer st = null;
		
		list = new ArrayList<String>();
		
		if(str != null && str.length() > 0){
			str = str.replace(" ", "");
			
			st = new StringTokenizer(str,",");
			
			while(st.hasMoreTokens()){
				list.add(st.nextToken());
			}
		}
		
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Returns each workflow object type once, in the order of its first appearance among the
	 * loaded rows; if loadAll returns null, the list is empty.
	 */
	public static List<WorkflowObjType> detectWobTypes(SQLAccess sqlAccess,WobKeyObj[] wobKeys) throws ComoException{
		List<WorkflowObjType> retTypes = null;
		WorkflowObjType type = null;
		DataSetLoader loader = null;
		WobData[] datas = null;
		
		// Requires that sqlAccess is not in an open transaction; SafeGuard.isFalse is called with
		// the message to report otherwise.
		SafeGuard.isFalse(sqlAccess.isInTransaction(), "Programm error. The sql cursor is busy");
		
		retTypes = new ArrayList<WorkflowObjType>();
		
		loader = new DataSetLoader(sqlAccess);
		datas = loader.loadAll(wobKeys, WobData.class);
		
		for(int i = 0; datas != null && i < datas.length; i++){
			type = WorkflowObjType.getEnum(datas[i].getWobtyps());
			// contains keeps duplicates out, so keys that share a type add it only once.
			if(!retTypes.contains(type)){
				retTypes.add(type);
			}
		}
		
		return retTypes;
	}
}
