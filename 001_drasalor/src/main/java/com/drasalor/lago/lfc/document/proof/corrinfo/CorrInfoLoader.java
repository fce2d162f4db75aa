/*
 * Counts a batch of jobs' corrections per type, gathering corrections on the document, its
 * elements and its components in one UNION ALL statement. The job keys become IN lists, and the
 * statement runs once per list on the shared SQLAccess. Each returned row adds one to its job's
 * total for that type, and adds one to the done count when the row is flagged as completed. Jobs
 * with no rows are mapped to null rather than left out.
 */
package com.drasalor.lago.lfc.document.proof.corrinfo;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.enums.CorrTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.HashMap;
import java.util.Map;

public class CorrInfoLoader {
	/**
	 * The three UNION ALL branches collect document, element and component corrections. Each
	 * branch keeps only korsdskeyi = 0 and a variant key that matches, is 0 or is NULL. %KEYS% is
	 * replaced by one IN list per chunk. The outer DISTINCT returns each (job, correction)
	 * combination once.
	 */
	@JUnitSQL( params = "%KEYS%=( 1, 2 )")
	private final static String SQL_GET_CORR_INFO_FOR_JOB = "SELECT DISTINCT auf_kor.aufkeyi, auf_kor.korsyms, auf_kor.korflfs, auf_kor.korkeyi "
			+ "FROM ( "
				+ "SELECT a1.aufkeyi, k1.korsyms, k1.korflfs, k1.korkeyi "
					+ "FROM kor k1, dok d1, wob w1, auf a1 "
					+ "WHERE k1.korobjkeyi = dokdvakeyi AND k1.kortyps = " + KorTypeEnum.DOCUMENT.value + " AND k1.korsdskeyi = 0 "
						+ " AND (k1.korvarkeyi = d1.dokkavkeyi OR k1.korvarkeyi = 0 OR k1.korvarkeyi IS NULL) " // don't care about correction for older versions of doc
						+ "AND w1.wobobjkeyi = d1.dokkeyi AND w1.wobvarkeyi = d1.dokkavkeyi AND w1.wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
						+ " AND w1.wobkeyi  = a1.aufwobkeyi "
						+ "AND a1.aufkeyi IN %KEYS% "
				+ "UNION ALL "
				+ "SELECT a2.aufkeyi, k2.korsyms, k2.korflfs, k2.korkeyi "
					+ "FROM kor k2, dok d2, pro p2, wob w2, auf a2 "
					+ " WHERE k2.korobjkeyi = p2.prokeyi AND k2.kortyps = " + KorTypeEnum.ELEMENT.value + " AND k2.korsdskeyi = 0 "
						+ "AND p2.prokavkeyi = d2.dokkavkeyi AND p2.prosnei <= d2.doksnli AND p2.prosnli >= d2.doksnei AND ( p2.prodels IS NULL OR p2.prodels = 0 ) " 
						+ " AND (k2.korvarkeyi = p2.prokavkeyi OR k2.korvarkeyi = 0 OR k2.korvarkeyi IS NULL) "
						+ "AND w2.wobobjkeyi = d2.dokkeyi AND w2.wobvarkeyi = d2.dokkavkeyi AND w2.wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation  
						+ " AND w2.wobkeyi = a2.aufwobkeyi "
						+ "AND a2.aufkeyi IN %KEYS% "
				+ "UNION ALL "
				+ "SELECT a3.aufkeyi, k3.korsyms, k3.korflfs, k3.korkeyi " 
					+ "FROM kor k3, kom m3, pro p3, wob w3, auf a3 " 
					+ "WHERE k3.korobjkeyi = m3.komkeyi AND k3.kortyps = " + KorTypeEnum.COMPONENT.value + " AND k3.korsdskeyi = 0 "
					+ "AND m3.komprokeyi = p3.prokeyi " 
					+ "AND (k3.korvarkeyi = p3.prokavkeyi OR k3.korvarkeyi = 0 OR k3.korvarkeyi IS NULL) "
					+ "AND w3.wobobjkeyi = p3.prokeyi AND w3.wobvarkeyi = p3.prokavkeyi AND w3.wobtyps = "  + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
					+ " AND w3.wobkeyi = a3.aufwobkeyi "
					+ "AND a3.aufkeyi IN %KEYS% "
				+ ") auf_kor";
	
	
	/**
	 * A stateful statement handle reused for every chunk; each use runs compile, execute, fetch
	 * until it returns false, and then endSelect.
	 */
	private final SQLAccess sqlAcc;
	
	public CorrInfoLoader(final SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "Missing SQL-access");
		this.sqlAcc = sqlAcc;
	}
	
	
	public Map<AufKeyObj, CorrInfo> getCorrInfo(AufKeyObj[] jobKeys) throws ComoException {
		String cmd = null;
		String[] inClauses = null;
		
		AufKeyObj key = null;
		short corrType = 0;
		short correctionCompletedFlag = 0;
		
		Map<AufKeyObj, CorrInfo> map = new HashMap<AufKeyObj, CorrInfo>();
		
		inClauses = SqlTools.getInClauses(jobKeys, new SqlTools.DataSetKeyDescriptor( AufKeyObj.class ));
		for ( int i=0; i<inClauses.length; i++ ) {
			// Only the %KEYS% placeholders change between iterations, so all three branches search
			// the same jobs.
			cmd = StringTools.searchAndReplace(SQL_GET_CORR_INFO_FOR_JOB, "%KEYS%",inClauses[i] );
			sqlAcc.compile( cmd );
			sqlAcc.execute();
			
			while( sqlAcc.fetch() ) {
				// Column positions follow the SELECT list: 0 is the job key, 1 the correction type
				// and 2 the completed flag. Column 3, the correction key, is never read, but it
				// stops DISTINCT from merging two corrections that share job, type and flag.
				key = new AufKeyObj( sqlAcc.getLongValue( 0 ) );
				corrType = sqlAcc.getShortValue( 1 );
				correctionCompletedFlag = sqlAcc.getShortValue( 2 );
				
				// A new AufKeyObj is built for each row, so rows of one job reach the same
				// CorrInfo only through AufKeyObj's equals and hashCode.
				CorrInfo corrInfo = map.get(key);
				if (corrInfo==null) {
					corrInfo = new CorrInfo();
					map.put(key, corrInfo);
				}
			
				CorrTypeEnum corrTypeEnum = CorrTypeEnum.getEnum(corrType);
				
				short hasCorrectionsCount = corrInfo.getHasCorrections(corrTypeEnum);
				short doneCorrectionsCount = corrInfo.getDoneCorrections(corrTypeEnum);
				// Only a flag of exactly 1 counts as completed. For example, three TEXT rows for
				// one job with flags 1, 0 and 1 give has 3 and done 2. An increment past 32767
				// wraps the short to -32768.
				if (correctionCompletedFlag==1) {
					doneCorrectionsCount++;
				}
				hasCorrectionsCount++;
				
				corrInfo.setCorrections(corrTypeEnum, hasCorrectionsCount, doneCorrectionsCount);
			}
			
			// After each chunk, every requested job that still has no CorrInfo gets a null entry.
			// If a later chunk then returns rows for that job, map.get treats the null value as
			// missing, so a real CorrInfo replaces it.
			if (jobKeys != null) {
				for(int j = 0; j<jobKeys.length; j++) {
					AufKeyObj aufKeyObj = jobKeys[j];
					CorrInfo corrInfo = map.get(aufKeyObj);
					if (corrInfo == null) {
						map.put(aufKeyObj, null);
					}
				}
			}
			
			// Ends this chunk's select before the next iteration compiles a new command on the
			// same SQLAccess.
			sqlAcc.endSelect();
		}
		
		return map;
	}
}
