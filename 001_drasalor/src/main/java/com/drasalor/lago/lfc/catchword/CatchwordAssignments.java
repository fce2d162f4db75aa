package com.drasalor.lago.lfc.catchword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.CozKeyObj;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * T may only be ProKeyObj or ArtKeyObj; the constructor rejects any other class, and
 * getAssignedObjects relies on that.
 */
public class CatchwordAssignments<T extends DataSetKey> {

	private SQLAccess sqlAcc;
	private Class<T> type;
	
	public CatchwordAssignments(SQLAccess sqlAcc, Class<T> type) {
		this.sqlAcc = sqlAcc;
		if(type.equals(ProKeyObj.class) || type.equals(ArtKeyObj.class)) {
			this.type = type;
		} else {
			throw new IllegalArgumentException("Only ArtKeyObj and ProKeyObj allowed as generic type parameter.");			
		}
	}

	public CozData[] saveElementToCatchwordAssignment(int objkeyi, int cwokeyi, int coztyps) throws ComoException {
		List<CozData> changed = new ArrayList<CozData>();
		
		//get all assignments pro <-> kav for key
		List<CozKeyObj> cozKeys = getAssignmentsForBasekeys(objkeyi, cwokeyi, coztyps);
		
		//insert all new values
		for(CozKeyObj coz : cozKeys) {
			CozData cozData = new CozData();
			cozData.setCozcwokeyi(coz.getCozcwokeyi());
			cozData.setCozkavkeyi(coz.getCozkavkeyi());
			cozData.setCozobjkeyi(coz.getCozobjkeyi());
			cozData.setCoztyps((short) coztyps);
			
			// Only rows not already stored are inserted, and only those are returned as changed.
			if(!DataHandler.selRow(cozData.clone(), sqlAcc)) { //only insert missing ones
				DataHandler.insRow(cozData, sqlAcc, false);
				changed.add(cozData);
			}
		}
		return changed.toArray(new CozData[changed.size()]);
	}
	
	public CozKeyObj[] getCatchwordAssignments(List<T> proKeys) throws ComoException {
		List<CozKeyObj> assignments = new ArrayList<CozKeyObj>();
		// Keys are queried in batches of 250 to keep the IN list bounded, e.g. 600 keys run three
		// queries of 250, 250 and 100.
		int stepSize = 250;
		
		for(int i = 0; i < proKeys.size(); i+=stepSize) {
			int toIdx = i + stepSize;
			if(toIdx > proKeys.size()) {
				toIdx = proKeys.size();
			}
			
			List<T> theElements = proKeys.subList(i, toIdx);
		
			String elementsInClause = "";
			String articleVariants = "";
			// coztyps is taken from the last recognised key of the batch, so a batch is expected
			// to hold one kind only; if it holds neither kind it stays 0 and the element query is
			// used.
			int coztyps = 0;
			
			for(int j = 0; j < theElements.size(); j++) {
				if(theElements.get(j) instanceof ProKeyObj) {
					ProKeyObj element = (ProKeyObj) theElements.get(j);
					elementsInClause += " (" + element.getProkeyi() + ", " + element.getProkavkeyi() + ") ";
					if(j < theElements.size() - 1) {
						elementsInClause += ", ";
					}
					coztyps = LagoDbObjType.DBOBJTYPE_PRO.value;
				} else if (theElements.get(j) instanceof ArtKeyObj) {
					ArtKeyObj article = (ArtKeyObj) theElements.get(j);
					// Articles put 0 as the variant in the tuple and collect their real variants
					// in a separate list for the artkavkeyi filter.
					elementsInClause += " (" + article.getArtkeyi() + ", 0)";
					articleVariants += article.getArtkavkeyi();
					if(j < theElements.size() - 1) {
						elementsInClause += ", ";
						articleVariants += ", ";
					}
					coztyps = LagoDbObjType.DBOBJTYPE_ART.value;
				}
			}
			
			//check if we deal with articles or pros -> has to match with T generic type parameter (pro or art) as well
			String command;
			if(coztyps == LagoDbObjType.DBOBJTYPE_PRO.value || coztyps == 0) {
				command = 
					"SELECT DISTINCT cozobjkeyi, cozkavkeyi, cozcwokeyi, cwobezc" +
					" FROM coz, cwo, kvt, kav " +
					" WHERE ( cozobjkeyi, cozkavkeyi ) IN ( $elementsInClause$ ) " + 
					" AND coztyps = :1 " +
					" AND cozcwokeyi = cwokeyi" +
					" AND cozkavkeyi = kavkeyi" +
					" AND  kavkvtkeyi = kvtkeyi" +
					" AND kvtkeyi = cwokvtkeyi" +
					" ORDER BY cwobezc";		
			} else {
				command = 
					"SELECT DISTINCT cozobjkeyi, 0, cozcwokeyi, cwobezc" +
					" FROM coz, cwo, art " +
					" WHERE ( cozobjkeyi, cozkavkeyi ) IN (  $elementsInClause$ ) " + 
					" AND coztyps = :1 " +
					" AND cozcwokeyi = cwokeyi AND artkeyi = cozobjkeyi " +
					" AND artkavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkvtkeyi = cwokvtkeyi ) " +
					" AND artkavkeyi IN ($VARIANTS_LIST$)" +
					" ORDER BY cwobezc";
				// The variant list is filled in here, before the shared tuple placeholder below,
				// so both placeholders are replaced for articles.
				command = StringTools.searchAndReplace(command, "$VARIANTS_LIST$", articleVariants);
			}
			
			command = StringTools.searchAndReplace(command, "$elementsInClause$", elementsInClause);
			
			sqlAcc.compile(command);
			sqlAcc.bind(0, coztyps);
			sqlAcc.execute();
			
			while(sqlAcc.fetch()) {
				int cozobjkeyi = sqlAcc.getLongValue(0);
				int cozvarkeyi = sqlAcc.getLongValue(1);
				int cozcwokeyi = sqlAcc.getLongValue(2);
				CozKeyObj cozKey  = new CozKeyObj(cozcwokeyi, cozobjkeyi, (short) coztyps, cozvarkeyi);
				
				// Deduplicates across batches by CozKeyObj equality; the same key may come back
				// from more than one batch.
				if(!assignments.contains(cozKey)) {
					assignments.add(cozKey);
				}
			}
			
			sqlAcc.endSelect();
		}
		
		return assignments.toArray(new CozKeyObj[assignments.size()]);
	}
	
	public CozKeyObj[] deleteCatchwordAssignments(CozKeyObj[] cozKeys, boolean global) throws ComoException {
		CozKeyObj[] deletedKeys = cozKeys;
		
		// In global mode each given key is widened to every variant of its object for the same
		// catchword, and that whole set replaces the given keys for deletion and as the return
		// value; with no keys the empty input is returned.
		if(global) {
			//we get all assignments for ALL kav-keys of the given prokey (depending on the clicked pro-element or article-variant)
			List<CozKeyObj> globalAssignments = new ArrayList<CozKeyObj>();
			for(CozKeyObj coz : cozKeys) {
				globalAssignments.addAll(getAssignmentsForBasekeys(coz.getCozobjkeyi(), coz.getCozcwokeyi(), coz.getCoztyps()));
				deletedKeys = globalAssignments.toArray(new CozKeyObj[globalAssignments.size()]);
			}
			//all assignments thus will be deleted!
		}
		
		//now simply delete the given objects
		for(CozKeyObj coz : deletedKeys) {
			DataHandler.delRow(coz, sqlAcc);
		}
	
		return deletedKeys;
	}
	
	/**
	 * Gets all assignments for a basekey and returns list of corresponding cozkey objects
	 * 
	 * @return List of CozKeyObj
	 */
	private List<CozKeyObj> getAssignmentsForBasekeys(int objkeyi, int cwokeyi, int coztyps) throws ComoException {
		List<CozKeyObj> cozKeys = new ArrayList<CozKeyObj>();
		
		String command;
	
		// Type 0 is handled like an element; any type other than element or article throws below.
		if(coztyps == LagoDbObjType.DBOBJTYPE_PRO.value || coztyps == 0) {
			command = 
				"SELECT DISTINCT cwokeyi, " + //select coz-keys
				" prokeyi, " +
				" prokavkeyi " + 
				" FROM pro, cwo" +
				" WHERE prokeyi=:1" +
				" AND cwokeyi=:2 " +
				" AND prokavkeyi IN " +
				" (SELECT kavkeyi FROM kav WHERE kavkvtkeyi = cwokvtkeyi) " ;
		} else if (coztyps == LagoDbObjType.DBOBJTYPE_ART.value) {
			command = 
				"SELECT DISTINCT cwokeyi, " + //select coz-keys
				" artkeyi, " +
				" artkavkeyi " + 
				" FROM art, cwo" +
				" WHERE artkeyi=:1" +
				" AND cwokeyi=:2 " +
				" AND ( artkavkeyi IN " +
				" (SELECT kavkeyi FROM kav WHERE kavkvtkeyi = cwokvtkeyi) " +
				" OR artkavkeyi = 0 )" ;			
		} else {
			throw new IllegalArgumentException("Catchword assignments are only supported for ProKey and ArtKey.");
		}
		
		int cozcwokeyi = 0;
		int cozprokeyi = 0;
		int cozkavkeyi = 0;
		
		sqlAcc.compile(command);
		sqlAcc.bind(0, objkeyi);
		sqlAcc.bind(1, cwokeyi);
		
		sqlAcc.execute();
		
		while(sqlAcc.fetch()) {
			cozcwokeyi = sqlAcc.getLongValue(0);
			cozprokeyi = sqlAcc.getLongValue(1);
			cozkavkeyi = sqlAcc.getLongValue(2);
			//in FC articles we don't have an assignment to a variation, thus set this to 0
			if(coztyps == LagoDbObjType.DBOBJTYPE_ART.value) {
				cozkavkeyi = 0;
			} 
			
			CozKeyObj cozKey  = new CozKeyObj(cozcwokeyi, cozprokeyi, (short) coztyps, cozkavkeyi);
			if(!cozKeys.contains(cozKey)) {
				cozKeys.add(cozKey);
			}
		}
		
		sqlAcc.endSelect();
		
		return cozKeys;
	}
	
	/**
	 * Selects by catchword keys alone, so assignments of every variant are returned, not only
	 * those in the search result.
	 */
	private CozData[] getGlobalAssignments(int[] cwokeys) throws ComoException {
		if (cwokeys.length == 0) {
			return new CozData[0];
		}
		String cwokeyis = StringTools.intArrayToString(cwokeys);
		
		//get all assignments for the cwokeyis given
		String command0 = "SELECT %A FROM coz " + 
				" WHERE cozcwokeyi IN ($CWOKEYIS$)";
		command0 = StringTools.searchAndReplace(command0, "$CWOKEYIS$", cwokeyis);
		//now parse with DataHandler
		String command = DataHandler.parseSQL(new CozData(), command0, null, null, false);
		
		
		sqlAcc.compile(command);
		sqlAcc.execute();
		
		List<CozData> assignments = new ArrayList<CozData>();
		
		while(sqlAcc.fetch()) {
			CozData coz = new CozData();
			DataHandler.getRow(coz, sqlAcc, 0);
			assignments.add(coz);
		}
		
		sqlAcc.endSelect();
		
		return assignments.toArray(new CozData[assignments.size()]);
	}

	/**
	 * Gets the assigned objects of all kinds for this search results
	 * 
	 * @param cwoKeys catchword keys of the search result
	 */
	@SuppressWarnings("unchecked")
	public List<T> getAssignedObjects(CwoKeyObj[] cwoKeys) throws ComoException {
		// get assigned objects for each keysetobj
		
		// cwokeyi must be unique!
		Set<Integer> baseKeys = new HashSet<Integer>();
		// Duplicate catchword keys are dropped so each one appears once in the IN list.
		for (CwoKeyObj cwo : cwoKeys) {
			if (!baseKeys.contains(cwo.getCwokeyi())) {
				baseKeys.add(cwo.getCwokeyi());
			}
		}

		int[] cwokeyis = new int[baseKeys.size()];
		int i = 0;
		for (Integer k : baseKeys) {
			cwokeyis[i] = k;
			i++;
		}
		
		// we couldnt get the assignments with the original search result, because for FC the variants may not be included and thus they would not be selected
		// next we try selecting the assignments using all the cwokeyis of the search - this should return all possible assignments (all variants)
		CozData[] cozOfAllVars = getGlobalAssignments(cwokeyis);
		
		List<T> objKeys = new ArrayList<T>();
	
		for(CozData coz : cozOfAllVars) {
			// Type 0 rows are returned as ProKeyObj whatever T is; article rows are returned only
			// when T is ArtKeyObj, element rows only when T is ProKeyObj.
			if ( (type.equals(ProKeyObj.class) && coz.getCoztyps() == CatchwordAssignmentTypeEnum.ELEMENT.value) ||
					coz.getCoztyps() == 0) {
				ProKeyObj pro = new ProKeyObj(coz.getCozobjkeyi(), coz.getCozkavkeyi());
				if (!objKeys.contains(pro)) {
					objKeys.add((T) pro);
				}
			} else if (type.equals(ArtKeyObj.class) && coz.getCoztyps() == CatchwordAssignmentTypeEnum.ARTICLE.value) {
				ArtKeyObj art = new ArtKeyObj(coz.getCozobjkeyi(), coz.getCozkavkeyi());
				if (!objKeys.contains(art)) {
					objKeys.add((T) art);
			    }
			}
		}
		
		return objKeys;
	}
	
}
