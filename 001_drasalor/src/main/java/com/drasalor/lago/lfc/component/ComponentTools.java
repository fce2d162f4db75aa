package com.drasalor.lago.lfc.component;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.component.delete.ComponentDeletionPromptTypeEnum;
import com.drasalor.lago.lfc.component.delete.ComponentDeletionValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.ComponentRightsChecker;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tools for the component handling
 * All redundant functionality is collected here
 */
public class ComponentTools {

	public ComponentTools(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Determines all components, which are included in document versions (including sub-doks).
	 * @param documentKey key of document valid for all variants
	 * @param variants optional set of variants, used for filtering. Set may be <code>null</code>.
	 * @return result set, cannot be <code>null</code>
	 */
	public List<KomKeyObj> getAllComponentsOfDocument(int documentKey, KavKeyObj[] variants) throws ComoException {
		// Rows of the different variant chunks are appended without removing duplicates across
		// chunks.
		final List<KomKeyObj> result = new ArrayList<>();
		String kavInClauses[];
		if (variants != null) {
			kavInClauses = SqlTools.getInClauses(variants, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		}
		else {
			// A single null entry runs the query once without a variant filter.
			kavInClauses = new String[1];
		}
		for (String kavInClause : kavInClauses) {
			// Selects components whose element version range overlaps the snei..snli range of the
			// document or of its direct sub-documents (dvelvls = 0); global components (komkavkeyi
			// 0) match every variant.
			final Query<KomKeyObj> query = new Query<>(
				"SELECT DISTINCT %A FROM kom JOIN pro ON komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) " + 
				"JOIN ( SELECT dokkeyi, dokkavkeyi, doksnei, doksnli " +
				"FROM dok WHERE dokkeyi = :1 " + 
				"UNION " +
				"SELECT dvedokkeyi, dvekvekeyi, doksnei, doksnli FROM dve, dok " +
				"WHERE dvedokkeyi = dokkeyi AND dvekavkeyi = dokkavkeyi " + 
				"AND dvedokkeyi = :1 AND dvelvls = 0 " + 
				") tmp1 " +
				"ON prosnli >= doksnei AND prosnei <= doksnli " +
				"AND prokavkeyi = dokkavkeyi" +
				(kavInClause != null ? " AND dokkavkeyi IN " + kavInClause : ""),
				KomKeyObj.class,
				this.sqlAcc
			);
			// Both :1 placeholders take the document key from this one bind.
			query.bind(0, documentKey);
			final List<KomKeyObj> keys = query.list();
			result.addAll(keys);
		}
		return result;
	}
	
	/**
	 * Determines all components, which are included in element versions.
	 * @param prokeyi key of element valid for all variants
	 * @param variants optional set of variants, used for filtering. Set may be <code>null</code>.
	 * @return result set, cannot be <code>null</code>
	 */
	public List<KomData> getAllComponentsOfElement(int prokeyi, KavKeyObj[] variants) throws ComoException {
		final List<KomData> result = new ArrayList<KomData>();
		String kavInClauses[];
		if (variants != null) {
			kavInClauses = SqlTools.getInClauses(variants, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		}
		else {
			// A single null entry runs the query once over all variants of the element.
			kavInClauses = new String[1];
		}
		for (String kavInClause : kavInClauses) {
			// komkavkeyi = 0 lets global components match every element variant.
			final Query<KomData> query = new Query<KomData>(
				"SELECT DISTINCT %A FROM kom JOIN pro ON komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0  ) WHERE prokeyi = :1 " + 
				(kavInClause != null ? " AND prokavkeyi IN " + kavInClause : ""),
				KomData.class,
				this.sqlAcc
			);
			query.bind(0, prokeyi);
			final List<KomData> keys = query.list();
			result.addAll(keys);
		}
		return result;
	}

	/**
	* Deletes the given component versions or all their variants (global and local).
	* @param masterAccessor master accessor
	* @param cmpKeys keys of the components
	* @param inAllVariants if <code>true</code> the component variants also be removed
	* @param skipDocLockedCheck if <code>true</code> then no DocLock is checked at deletion 
	* @return the keys of the deleted components, or a single key (-1, -1) if locked documents need a warning
	* @throws ComoException if the current user doesn't have the permission to delete the components
	*/
	public List<KomKeyObj> delete(IMasterAccessor masterAccessor, final KomKeyObj[] cmpKeys, final boolean inAllVariants, boolean skipDocLockedCheck) throws ComoException {
		final ComponentRightsChecker checker = masterAccessor.getRightsChecker().createComponentRightsChecker();
		final ComponentEraser eraser = new ComponentEraser(this.sqlAcc);
		final List<KomKeyObj> erased = new ArrayList<KomKeyObj>();
		// marker result signalling that documents of the components are locked
		final List<KomKeyObj> warningIndicator = new ArrayList<>();
		// Callers recognize the (-1, -1) key as "documents are locked, ask the user" rather than
		// as a deleted component.
		warningIndicator.add(new KomKeyObj(-1,-1));
		
		if (!skipDocLockedCheck) {
			// check if components are locked
			ComponentDeletionPromptTypeEnum promptType = CentralConfigAggregator.getComponentDeletionPromptType(masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor());
			// OFF skips the lock check; ERROR throws, and WARNING returns the marker before
			// anything is deleted.
			if (!ComponentDeletionPromptTypeEnum.OFF.equals(promptType)) {
				final ComponentDeletionValidator validator = new ComponentDeletionValidator(this.sqlAcc);
				String lockingUser = validator.getLockingUser(cmpKeys);
				if (lockingUser != null) {
					switch (promptType) {
					case ERROR:
						throw ErrorsFactory.createException(ErrorId.DOCUMENTS_ARE_LOCKED, CMMessageFormat.format(ResourceMgr.getInstance(masterAccessor.getLocale()).getText(ComponentListResId.DeletionPromptError), new Object[] { lockingUser }));
					case WARNING :
						return warningIndicator;
					default:
						break;
					}
				}
			}
		}
		// check rights
		boolean may = true;
		for (final KomKeyObj komKey : cmpKeys) {
			// Rights are checked per key, and keys without rights are skipped without an error.
			may = checker.mayDeleteComponents(new KomKeyObj[] { komKey }, inAllVariants);
			if (may) {
				if (inAllVariants) {
					// delete all variants
					erased.addAll(Arrays.asList(eraser.eraseAllVariants(komKey.getKomkeyi())));	
				}
				else {
					// delete one variant
					eraser.eraseVariant(komKey);
					erased.add(komKey);
				}	
			}
		}
		// may holds only the last key's result. The exception is thrown only when nothing was
		// erased and that last key was denied; with an empty cmpKeys an empty list is returned.
		if (!may && erased.isEmpty()) {
			// all deletions not allowed because of missing rights
			final ComoException ex = ErrorsFactory.createException(ErrorId.PERMISSION_DENIED, masterAccessor.getLocale());
			Logger.APPLICATION.error("User does not have permission to delete components.", ex);
			throw ex;
		}
		return erased;
	}

	private SQLAccess sqlAcc;

}
