/*
 * Runs the script assignments of one project and then clears the scheduled work. For each object
 * group, keys come from ScheduledScriptTools and are wrapped in ItemContext entries.
 * addAssignments then fills those entries from ScriptAssignmentDAO, and the private update hands
 * each entry's assignments to one ScriptEvaluator. The groups run in a fixed order: prices,
 * articles, elements, documents, variants, then the project itself. After each group, even one
 * that failed, the scheduled entries for prices, articles or elements are deleted.
 */
package com.drasalor.lago.lfc.scripting2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.scripting2.dao.ScriptAssignmentDAO;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.scripts.ScheduledScriptTools;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ScriptAssignmentTools {

	private static final Logger logger = Logger.APPLICATION;
	
	/**
	 * Pairs one object key with the assignments gathered for it. addAssignments fills the list and
	 * update consumes it.
	 */
	private static class ItemContext {
		
		final TypedKey objectKey;
		final List<ScriptAssignment> assignments = new ArrayList<>();
		
		ItemContext(TypedKey objectKey) {
			
			this.objectKey = objectKey;
			
		}
		
	}
	
	/**
	 * Any exception that escapes one group stops the groups after it, because the calls run one
	 * after another with no catch between them.
	 */
	public static void update(SQLAccess sqlAcc, KatData katData) throws ComoException {
		
		logger.log(String.format("Evaluating scripts of project '%s' (katkeyi=%d)...", 
				katData.getKatbezc(), katData.getKatkeyi()));
		
		update(sqlAcc, getPrices(sqlAcc, katData), "prices");
		update(sqlAcc, getArticles(sqlAcc, katData), "articles");
		update(sqlAcc, getElements(sqlAcc, katData), "elements");
		update(sqlAcc, getDocuments(sqlAcc, katData), "documents");
		update(sqlAcc, getVariants(sqlAcc, katData), "variants");
		update(sqlAcc, getCatalogs(sqlAcc, katData), "project");
		
		logger.log(String.format("Script evaluation of project '%s' done.", katData.getKatbezc()));
		
	}
	
	/**
	 * Returning early on an empty list also protects list.get(0) in the finally block and the
	 * divisions by list.size().
	 */
	private static void update(SQLAccess sqlAcc, List<ItemContext> list, String message) throws ComoException {

		if (list.isEmpty()) {
        	return;
        }

		// Starting negative means adding the end time gives the elapsed time. For example, a start
		// of 1000 ms and an end of 1250 ms give -1000 + 1250 = 250 ms.
		long t0 = -System.currentTimeMillis();
		
		try {
			
			try {
				
				if (logger.isTrace()) {
		        	logger.trace(String.format("Updating %d %s...", list.size(), message));
		        }
				
				// One evaluator serves every item in the group.
				ScriptEvaluator evaluator = new ScriptEvaluator(sqlAcc);
	            for (ItemContext item : list) {
	            	try {
	            		evaluator.store(item.assignments);
	            	} catch (ComoException e) {
	                    // An evaluation error is logged with the item's key, and the loop
	                    // continues with the next item.
	                    if (e.hasCauseOfType(ErrorType.SCRIPTING_EVAL_ERROR)) {
	                        logger.error(MessageFormat.format("{0} ({1})", e.getMessage(), item.objectKey));
	                    } else if (e.hasCauseOfType(ErrorType.SCRIPTING_COMPILE_ERROR)) {
	                        // a script that does not compile stops the evaluation of the remaining items
	                        logger.error(e.getMessage());
	                        break;
	                    } else {
	                    	// Any other error leaves the loop and propagates, but the finally
	                    	// block still deletes the scheduled entries.
	                    	throw e;
	                    }
	            	}
	            }
	            
	            t0 += System.currentTimeMillis();
	            
	            if (logger.isTrace()) {
	            	logger.trace(String.format("Updating %s done (%d ms total, %d ms avg).", message, t0, t0/list.size()));
	            }
	            
			} catch (Throwable t) {
				
				// The Throwable is caught only to log the timing, and rethrowing it keeps the
				// original exception.
				t0 += System.currentTimeMillis();
				
	            if (logger.isTrace()) {
	            	logger.trace(String.format("Updating %s failed (%d ms total, %d ms avg).", message, t0, t0/list.size()));
	            }
	            
	            throw t;
	            
			}
            
		} finally {
			
			// The type of the first item stands for the whole list; each list comes from a single
			// getter. Documents, variants and the project fall to default, so nothing is deleted
			// for them.
			LagoDbObjType objectType = list.get(0).objectKey.getType();
		    switch (objectType) {
		    case DBOBJTYPE_PRS:
		    	// The cast must match the object type. A key object of another class would throw
		    	// ClassCastException here.
		    	List<PrsKeyObj> prsKeys = list.stream()
		    		.map(item -> item.objectKey.createKeyObj())
		    		.map(keyObj -> (PrsKeyObj) keyObj)
		    		.collect(Collectors.toList());
		    	ScheduledScriptTools.deletePrices(sqlAcc, prsKeys);
		    	break;
		    case DBOBJTYPE_ART:
		    	List<ArtKeyObj> artKeys = list.stream()
			    	.map(item -> item.objectKey.createKeyObj())
			    	.map(keyObj -> (ArtKeyObj) keyObj)
			    	.collect(Collectors.toList());
		    	ScheduledScriptTools.deleteArticles(sqlAcc, artKeys);
		    	break;
		    case DBOBJTYPE_PRO:
		    	List<ProKeyObj> proKeys = list.stream()
			    	.map(item -> item.objectKey.createKeyObj())
			    	.map(keyObj -> (ProKeyObj) keyObj)
			    	.collect(Collectors.toList());
		    	ScheduledScriptTools.deleteElements(sqlAcc, proKeys);
		    	break;
	    	default:
	    		break;
		    }
			
        }

	}

	private static List<ItemContext> getPrices(SQLAccess sqlAcc, KatData katData) throws ComoException {

		List<PrsKeyObj> templates = ScheduledScriptTools.getPrices(sqlAcc, katData);
		return getItems(sqlAcc, katData, templates);
		
	}
	
	private static List<ItemContext> getArticles(SQLAccess sqlAcc, KatData katData) throws ComoException {

		List<ArtKeyObj> templates = ScheduledScriptTools.getArticles(sqlAcc, katData);
		return getItems(sqlAcc, katData, templates);
		
	}
	
	private static List<ItemContext> getElements(SQLAccess sqlAcc, KatData katData) throws ComoException {

		List<ProKeyObj> templates = ScheduledScriptTools.getElements(sqlAcc, katData);
		return getItems(sqlAcc, katData, templates);
		
	}

	private static List<ItemContext> getDocuments(SQLAccess sqlAcc, KatData katData) throws ComoException {

		return getItems(sqlAcc, katData, ScheduledScriptTools.getDocuments(sqlAcc, katData));
		
	}
	
	private static List<ItemContext> getVariants(SQLAccess sqlAcc, KatData katData) throws ComoException {
		
		return getItems(sqlAcc, katData, ScheduledScriptTools.getVariants(sqlAcc, katData));
		
	}

	private static List<ItemContext> getCatalogs(SQLAccess sqlAcc, KatData katData) throws ComoException {

		// The project is wrapped as a single item, so the same assignment lookup serves it.
		List<ItemContext> list = Arrays.asList(new ItemContext(TypedKey.createKey(katData.createKeyObj())));
		addAssignments(sqlAcc, list, katData);
		// An empty list makes update skip the project entirely. The other getters keep items even
		// when they have no assignments, so those items are still stored and deleted.
		if (list.get(0).assignments.isEmpty()) {
			list = Collections.emptyList();
		}
		return list;
		
	}
	
	private static <T extends DataSetKey> List<ItemContext> getItems(SQLAccess sqlAcc, KatData katData, List<T> templates) throws ComoException {

		List<ItemContext> list = templates
			.stream()
			.map(objectKey -> new ItemContext(TypedKey.createKey(objectKey)))
			.collect(Collectors.toList());

		// An empty list skips the DAO queries.
		if (!list.isEmpty()) {
			addAssignments(sqlAcc, list, katData);
		}

		return list;
		
	}

	/**
	 * Attaches to each item the assignments whose key equals that item's key, querying once per
	 * base key rather than once per item.
	 */
	private static void addAssignments(SQLAccess sqlAcc, List<ItemContext> list, KatData katData) throws ComoException {
		
		Set<TypedKey> baseKeys = new HashSet<>();
		Map<TypedKey, ItemContext> lookUp = new HashMap<>();
		
		for (ItemContext item : list) {
			
			lookUp.put(item.objectKey, item);
			
			// A copy with varKey set to 0 makes keys that differ only in varKey share one base
			// key. For example, an object with variant keys 3 and 5 is queried once under varKey
			// 0.
			TypedKey baseKey = new TypedKey(item.objectKey);
			baseKey.setVarKey(0);
			baseKeys.add(baseKey);
			
		}
		
		KatKeyObj projectKey = katData.createKeyObj();
		KtyKeyObj projectTypeKey = new KtyKeyObj(katData.getKatktykeyi());
		ScriptAssignmentDAO dao = new ScriptAssignmentDAO(sqlAcc);
		
		for (TypedKey baseKey : baseKeys) {
			
			// Each query is scoped by base key, project and project type. Assignments whose key
			// matches no item in this list are dropped.
			for (ScriptAssignment assignment : dao.getScriptAssignments(baseKey, projectKey, projectTypeKey)) {
				
				ItemContext item = lookUp.get(assignment.getKey());
				if (item != null) {
					item.assignments.add(assignment);
				}
				
			}
			
		}
		
	}
	
}
