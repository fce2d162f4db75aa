package com.drasalor.lago.lfc.catchword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.CozData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;

public final class CatchwordAssignmentCopier {
	private SQLAccess acc;
	
	public CatchwordAssignmentCopier(SQLAccess acc) {
		this.acc = acc;
	}
	
	/**
	 * Copied rows get only cwokey, object, variant and type; cozflgi and cozdlad are not taken
	 * from the source.
	 */
	private void copyImpl(int sourceObjKey, int sourceObjVariantKey, short sourceObjType, int targetObjKey, int targetObjVariantKey, short targetObjType) throws ComoException {
		// Try to insert all assignments on the source variant that the target variant does not already have.
		acc.compile("INSERT INTO coz (cozcwokeyi, cozobjkeyi, cozkavkeyi, coztyps) SELECT b1.cozcwokeyi, :1, :2, :3 FROM coz b1 WHERE"
				+ " b1.cozobjkeyi = :4 AND b1.cozkavkeyi = :5 AND b1.coztyps = :6"
				+ " AND NOT EXISTS (SELECT 1 FROM coz b2 WHERE b2.cozcwokeyi = b1.cozcwokeyi AND b2.cozobjkeyi = :1 AND b2.cozkavkeyi = :2 AND b2.coztyps = :3 )");
		
		// :1 to :3 each occur twice in the statement but are bound once, so both occurrences use
		// the same value.
		acc.bind(0, targetObjKey);
		acc.bind(1, targetObjVariantKey);
		acc.bind(2, targetObjType);
		
		acc.bind(3, sourceObjKey);
		acc.bind(4, sourceObjVariantKey);
		acc.bind(5, sourceObjType);
		
		acc.execute();
	}
	
	/**
	 * After the catchword assignments have been copied it is ensured that the target product has all assignments
	 * with variant targetProKey.kavkeyi that exist for the source product with variant sourceProKey.kavkeyi.
	 * However, assignments with other product variants stay untouched.
	 * 
	 * @param sourceProKey
	 * @param targetProKey
	 * @throws ComoException
	 */
	public void copy(ProKeyObj sourceProKey, ProKeyObj targetProKey) throws ComoException {
		// Copying onto the same key would insert nothing, since every row already exists on the
		// target.
		if(sourceProKey.equals(targetProKey)) {
			return;
		}
		
		// Both source and target assignments are of type ELEMENT.
		copyImpl(sourceProKey.getProkeyi(), sourceProKey.getProkavkeyi(), CatchwordAssignmentTypeEnum.ELEMENT.value, targetProKey.getProkeyi(), targetProKey.getProkavkeyi(), CatchwordAssignmentTypeEnum.ELEMENT.value);
	}
	
	/**
	 * Examines the passed elements and adds its catchword assignments to all target variants.
	 * @param elementKeys
	 * @param sourceVariant Specifies the variants on the elements to copy the assignments from.
	 * @param targetVariants
	 * @throws ComoException
	 */
	public void updateElementVariants(int[] elementKeys, KavKeyObj sourceVariant, KavKeyObj[] targetVariants) throws ComoException {
		if(elementKeys.length == 0) {
			return;
		}
		// Copy each assignment from the source variant to the target variants unless the target variant
		// already has it and only if the element exists in the target variant.
		
		String fields = DataHandler.parseSQL(new CozData(), "%I", null, null, false);
		// All CozData columns are copied from c1 except the variant, which is replaced by :2 so
		// the new rows belong to the target variant.
		String selFields = StringTools.searchAndReplace(fields, "coz.", "c1.");
		selFields = StringTools.searchAndReplace(selFields, "c1.cozkavkeyi", ":2");
		
		// c1 holds the source assignments, c2 the already existing target assignments.
		String copyCmd = "INSERT INTO coz ( " + fields + " ) SELECT "+ selFields +" FROM coz c1 WHERE c1.coztyps = :3 AND c1.cozobjkeyi IN $PROKEYS$ AND c1.cozkavkeyi = :1"
						+ " AND NOT EXISTS(SELECT 1 FROM coz c2 WHERE c1.cozobjkeyi=c2.cozobjkeyi AND c2.cozkavkeyi = :2 AND c1.cozcwokeyi=c2.cozcwokeyi AND c2.coztyps = :3)"
						+ " AND EXISTS (SELECT 1 FROM pro WHERE prokeyi = c1.cozobjkeyi AND prokavkeyi = :2) ";
		
		// The keys are split into several IN lists, and each list gets its own statement per
		// target variant.
		String[] elementInClauses = SqlTools.getInClauses(elementKeys);
		
		for (int i = 0; i < targetVariants.length; i++) {
			// The source variant is skipped because it already holds these rows.
			if(!targetVariants[i].equals(sourceVariant)) {
				for (int j = 0; j < elementInClauses.length; j++) {
					String cmd = StringTools.searchAndReplace(copyCmd, "$PROKEYS$", elementInClauses[j]);
					
					acc.compile(cmd);
					
					// Bind keys
					acc.bind(0, sourceVariant.getKavkeyi());
					acc.bind(1, targetVariants[i].getKavkeyi());
					acc.bind(2, CatchwordAssignmentTypeEnum.ELEMENT.value);
					acc.execute();
				}
			}
		}
	}
}
