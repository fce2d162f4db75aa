package com.drasalor.lago.managers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.catchword.CatchwordAssignmentRuleLoader;
import com.drasalor.lago.lfc.catchword.CatchwordAssignmentRulePersistor;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PruData;
import com.drasalor.lago.model.datasets.PruKeyObj;
import com.drasalor.lago.model.enums.RuleTypeEnum;

/**
 * Manages the placement rules. Placement rules are managed in the database. This class is the only place where procedures
 * for the placement rule objects shall be provided.
 * 
 * 
 */
public class PlacementRuleMgr implements IMgr {

	/**
	 * Holds no cache and no state besides the sid.
	 */
	private final String sid;

	/**
	 * Creates this manager.
	 * 
	 * @param sid
	 *            The sid
	 */
	public PlacementRuleMgr(final String sid) {

		this.sid = sid;
	}

	/**
	 * Creates a new catchword article assignment rule.
	 * 
	 * @param projectTypeKey
	 *            The project type key
	 * @param catchwordKey
	 *            The catchword
	 * @param rule
	 *            The rule
	 * @return The key of the newly created rule
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	public PruKeyObj createCatchwordArticleAssignmentRule(final KtyKeyObj projectTypeKey, final int catchwordKey,
			final String rule) throws ComoException {

		// Each call opens its own cursor in try-with-resources, so the cursor is closed even when
		// the persistor throws.
		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
			// Returns the key of the new rule row.
			return CatchwordAssignmentRulePersistor.createForArticle(sqlAcc, projectTypeKey, catchwordKey, rule);
		}
	}

	/**
	 * Updates a catchword article assignment rule.
	 * 
	 * @param ruleKey
	 *            The rule key
	 * @param rule
	 *            The rule
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	public void updateCatchwordArticleAssignmentRule(final PruKeyObj ruleKey, final String rule) throws ComoException {

		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
			CatchwordAssignmentRulePersistor.update(sqlAcc, ruleKey, rule);
		}
	}

	/**
	 * Deletes a catchword article assignment rule.
	 * 
	 * @param ruleKey
	 *            The rule key
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	public void deleteCatchwordArticleAssignmentRule(final PruKeyObj ruleKey) throws ComoException {

		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {

			// Deletes by key through the generic DataHandler, not through the rule persistor.
			DataHandler.delRow(ruleKey, sqlAcc);
		}

	}

	/**
	 * Loads a particular catchword article assignment rule.
	 * 
	 * @param catchwordKey
	 *            The catchword key
	 * @return The rule
	 * @throws ComoException
	 *             The exception if an error occurs
	 */
	public PruData loadCatchwordArticleAssignmentRule(final int catchwordKey) throws ComoException {

		try (final SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(this.sid).getCursor()) {
			// The argument is the catchword key, not a rule key. Only rules of the catchword
			// article assignment type are loaded.
			return CatchwordAssignmentRuleLoader.load(sqlAcc, catchwordKey, RuleTypeEnum.TYPE_CATCHWORD_ARTICLE_ASSIGNMENT);
		}
	}

	/**
	 * @see com.drasalor.lago.managers.api.IMgr#sid()
	 */
	@Override
	public String sid() {
		return this.sid;
	}
}
