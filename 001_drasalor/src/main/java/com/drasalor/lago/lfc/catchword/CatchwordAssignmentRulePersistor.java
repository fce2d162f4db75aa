/*
 * Writes catchword assignment rules into the pru table. An existing rule gets only its rule text
 * replaced, while a new article rule is inserted with its project type, rule type and catchword
 * key before the key object of the inserted row is returned.
 */
package com.drasalor.lago.lfc.catchword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;

public class CatchwordAssignmentRulePersistor {
	
	private CatchwordAssignmentRulePersistor() {
		
	}

	public static void update(SQLAccess sqlAcc, PruKeyObj ruleKey, String rule) throws ComoException {
		PruData pruData = new PruData();
		pruData.setPrukeyi(ruleKey.getPrukeyi());
		pruData.setPrurulc(rule);
		// Update only the key and rule columns
		DataHandler.updRow(pruData, new int[]{0, 3}, sqlAcc);
	}
	
	public static PruKeyObj createForArticle(SQLAccess sqlAcc, KtyKeyObj projectTypeKey, int catchwordKey, String rule) throws ComoException {
		PruData pruData = new PruData();
		pruData.setPruktykeyi(projectTypeKey.getKtykeyi());
		pruData.setPrutyps(RuleTypeEnum.TYPE_CATCHWORD_ARTICLE_ASSIGNMENT.value);
		// The catchword key is stored as decimal text, which is the form the rule loader binds
		// when looking it up.
		pruData.setPrubezc(Integer.toString(catchwordKey));
		pruData.setPrurulc(rule);
		DataHandler.insRow(pruData, sqlAcc, true);
		
		return pruData.createKeyObj();
	}
}
