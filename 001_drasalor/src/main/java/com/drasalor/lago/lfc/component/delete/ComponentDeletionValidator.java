package com.drasalor.lago.lfc.component.delete;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantChecker;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Validating components for deletion.
 */
public class ComponentDeletionValidator {
	/**
	 * Overlap test for the ranges doksnei..doksnli and prosnei..prosnli. Matches documents whose
	 * range intersects the product range in the same catalog variant.
	 */
	private static final String SQL_GET_DOCUMENTS_OF_GLOBAL_COMPONENTS = 
			  "SELECT DISTINCT dokkeyi, dokkavkeyi "
			+ "FROM dok, pro, kom "
			+ "WHERE (doksnei <= prosnli AND doksnli >= prosnei) "
				+ "AND dokkavkeyi = prokavkeyi "
				+ "AND prokeyi = komprokeyi "
				+ "AND {0}";
	
	/**
	 * Local components also require the component's catalog variant to equal the product's.
	 */
	private static final String SQL_GET_DOCUMENTS_OF_LOCAL_COMPONENTS =
			  "SELECT DISTINCT dokkeyi, dokkavkeyi "
			+ "FROM dok, pro, kom "
			+ "WHERE (doksnei <= prosnli AND doksnli >= prosnei) "
				+ "AND dokkavkeyi = prokavkeyi "
				+ "AND prokeyi = komprokeyi "
				+ "AND prokavkeyi = komkavkeyi "
				+ "AND {0}"; 
			
	private final SQLAccess sqlAcc;

	public ComponentDeletionValidator(SQLAccess sqlAcc) {
		SafeGuard.notNull(sqlAcc, "The SQL-Access must not be null!");
		this.sqlAcc = sqlAcc;
	}
	
	/**
	 * Validate the deletion of a single component.
	 *  
	 * @param komKey Key of the component to delete.
	 * @return null if the component is deletable, the user locking a document variant file using the component if it is not deletable
	 * @throws ComoException
	 */
	public String getLockingUser(KomKeyObj komKey) throws ComoException {
		SafeGuard.notNull(komKey, "The component key must not be null!");

		return getLockingUser(Arrays.asList(komKey));
	}
	
	/**
	 * Validate the deletion of multiple components.
	 *  
	 * @param komKeys Keys of the components to delete.
	 * @return null if the components are deletable, the user locking a document variant file using the components if not
	 * @throws ComoException
	 */
	public String getLockingUser(KomKeyObj[] komKeys) throws ComoException {
		SafeGuard.notNull(komKeys, "The component key array must not be null!");
		
		return getLockingUser(Arrays.asList(komKeys));
	}
	
	/**
	 * Validate the deletion of multiple components.
	 *  
	 * @param komKeys Keys of the components to delete.
	 * @return null if the components are deletable, the user locking a document variant file using the components if not
	 * @throws ComoException
	 */
	public String getLockingUser(Collection<KomKeyObj> komKeys) throws ComoException {
		// Returns the user of the first locked document variant file found, or null if none is
		// locked. Both queries always run, even when one key group is empty.
		SafeGuard.notNull(komKeys, "The component key list must not be null!");
		
		Set<DokKeyObj> documentKeys = new HashSet<>();
		String lockingUser = null;
		
		// A set, so a global key given twice is added to the IN clause once.
		Set<Integer> globalComponentKeys = new HashSet<>();
		List<KomKeyObj> localComponentKeys = new ArrayList<>();
		for (KomKeyObj komKey : komKeys) {
			// A catalog variant key of 0 marks a global component. It matches by komkeyi alone, in
			// any variant.
			if (0 == komKey.getKomkavkeyi()) {
				// global component
				globalComponentKeys.add(komKey.getKomkeyi());
			} else {
				// local component
				localComponentKeys.add(komKey);
			}
		}
		
		InClauseCreator globalComponentInClause = new InClauseCreator("komkeyi");
		for (Integer komKey : globalComponentKeys) {
			globalComponentInClause.addkey(komKey.intValue());
		}
		
		String sql = CMMessageFormat.format(SQL_GET_DOCUMENTS_OF_GLOBAL_COMPONENTS, new Object[]{globalComponentInClause.getClause()});
		Query<DokKeyObj> query = new Query<>(sql, DokKeyObj.class, this.sqlAcc);
		documentKeys.addAll(query.list());
		
		// Local keys are matched as (komkeyi, komkavkeyi) pairs. The same komkeyi in another
		// variant is a different component.
		InClauseCreator localComponentInClause = new InClauseCreator("(komkeyi, komkavkeyi)");
		for (KomKeyObj komKey : localComponentKeys) {
			localComponentInClause.addkey(komKey);		
		}
		
		sql = CMMessageFormat.format(SQL_GET_DOCUMENTS_OF_LOCAL_COMPONENTS, new Object[]{localComponentInClause.getClause()});
		query = new Query<>(sql, DokKeyObj.class, this.sqlAcc);
		documentKeys.addAll(query.list());
		
		DvfData[] lockedDocumentVariantFiles = DocumentVariantChecker.getLockedDocumentVariantFiles(this.sqlAcc, documentKeys.toArray(new DokKeyObj[documentKeys.size()]));
		if (null != lockedDocumentVariantFiles && (0 < lockedDocumentVariantFiles.length)) {
			lockingUser = lockedDocumentVariantFiles[0].getDvfbenc();
		}
		
		return lockingUser;
	}
}
