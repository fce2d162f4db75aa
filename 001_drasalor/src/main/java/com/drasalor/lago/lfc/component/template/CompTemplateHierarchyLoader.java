package com.drasalor.lago.lfc.component.template;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.ThiData;
import com.drasalor.lago.model.datasets.ThiKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for loading the hierarchy of component templates.
 * 
 */
public class CompTemplateHierarchyLoader {

	/**
	 * Base query for all nodes of one document template. The root query extends it, and :1 is
	 * always filled from the first entry of the bindings list.
	 */
	private static final String SQL_LOAD_ALL = "SELECT %A FROM thi "
			+ "WHERE thivgbkeyi = :1";

	/**
	 * A parent key of 0 and a NULL parent key both mean "no parent", so either form marks a root
	 * node.
	 */
	private static final String SQL_LOAD_ROOT = SQL_LOAD_ALL
			+ " AND (thithikeyi = 0 OR thithikeyi IS NULL) ORDER BY thibezc";

	/**
	 * Children are matched only by the parent node key, not by document template.
	 */
	private static final String SQL_LOAD_CHILDREN = "SELECT %A FROM thi "
			+ "WHERE thithikeyi = :1 ORDER BY thibezc";

	/**
	 * Besides templates of the given catalog variant type (:2), rows with kypkvtkeyi NULL or 0 are
	 * included. Templates valid for all catalog variant types therefore appear under every type.
	 */
	private static final String SQL_LOAD_CHILD_TEMPLATES = "SELECT %A FROM kyp "
			+ "WHERE kypthikeyi = :1 "
			+ "AND (kypkvtkeyi = :2 OR kypkvtkeyi IS NULL OR kypkvtkeyi = 0) "
			+ "ORDER BY kypbezc";

	/**
	 * Root-level templates belong to the document template but have no hierarchy node (kypthikeyi
	 * 0 or NULL). They are filtered by catalog variant type the same way as child templates.
	 */
	private static final String SQL_LOAD_ROOT_TEMPLATES = "SELECT %A FROM kyp "
			+ "WHERE kypvgbkeyi = :1 "
			+ "AND (kypthikeyi = 0 OR kypthikeyi IS NULL) "
			+ "AND (kypkvtkeyi = :2 OR kypkvtkeyi IS NULL OR kypkvtkeyi = 0) "
			+ "ORDER BY kypbezc";
	
	// disallow instances
	private CompTemplateHierarchyLoader() {
	}

	/**
	 * Uses the SQL-access from the parameter to load all nodes of the
	 * component templates hierarchy from the database.
	 * 
	 * @param sqlAcc
	 *            Valid SQL-access
	 * @param docTemplateKey
	 *            Key object of doc. template
	 * @return All nodes from the hierarchy as an array of THI data-objects
	 * @throws ComoException
	 *             In case that loading of the nodes failed
	 */
	public static ThiData[] loadAll(SQLAccess sqlAcc, VgbKeyObj docTemplateKey) throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access missing");
		SafeGuard.notNull(docTemplateKey, "Document template key missing");

		List<DbBinding> bindings = new ArrayList<>();
		DbBinding binding = new DbBinding();
		binding.setLong(docTemplateKey.getVgbkeyi());
		bindings.add(binding);

		// Returns null, not an empty array, when the document template has no nodes.
		return loadNodes(sqlAcc, SQL_LOAD_ALL, bindings);
	}

	/**
	 * Uses the SQL-access from the parameter to load all root nodes of the
	 * component templates hierarchy from the database. If there are no root
	 * nodes in need sought then returns <code>null</code>.
	 * 
	 * @param sqlAcc
	 *            Valid SQL-access
	 * @param docTemplateKey
	 *            Key object of doc. template
	 * @return Root nodes from the hierarchy as an array of THI data-objects
	 * @throws ComoException
	 *             In case that loading of the root nodes failed
	 */
	public static ThiData[] loadRoot(SQLAccess sqlAcc, VgbKeyObj docTemplateKey) throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access missing");
		SafeGuard.notNull(docTemplateKey, "Document template key missing");

		List<DbBinding> bindings = new ArrayList<>();
		DbBinding binding = new DbBinding();
		binding.setLong(docTemplateKey.getVgbkeyi());
		bindings.add(binding);

		return loadNodes(sqlAcc, SQL_LOAD_ROOT, bindings);

	}

	/**
	 * Uses the SQL-access from the parameter to load all children of the node
	 * from parameter from the database. If there are no child nodes in need
	 * sought then returns <code>null</code>.
	 * 
	 * @param sqlAcc
	 *            Valid SQL-access
	 * @param nodeKey
	 *            Key object of node which is in need of children
	 * @return Child nodes from the hierarchy as an array of THI data-objects
	 * @throws ComoException
	 *             In case that loading of the child nodes failed
	 */
	public static ThiData[] loadChildren(SQLAccess sqlAcc, ThiKeyObj nodeKey) throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access missing");
		SafeGuard.notNull(nodeKey, "Node key missing");

		List<DbBinding> bindings = new ArrayList<>();
		DbBinding binding = new DbBinding();
		binding.setLong(nodeKey.getThikeyi());
		bindings.add(binding);

		return loadNodes(sqlAcc, SQL_LOAD_CHILDREN, bindings);
	}

	/**
	 * Uses the SQL-access from the parameter to load all templates belonging to
	 * the component templates hierarchy node from parameter from the database.
	 * If there are no templates in need sought then returns <code>null</code>.
	 * An extra parameter catalog variant type is used to check if the templates
	 * found are assigned to the hierarchy or are present in all catalog variant
	 * types.
	 * 
	 * @param sqlAcc
	 *            Valid SQL-access
	 * @param nodeKey
	 *            Key object of node which is in need of templates
	 * @param catalogVarTypeKey
	 *            Key object of the current catalog variant type
	 * @return Templates belonging to node as an array of KYP data-objects
	 * @throws ComoException
	 *             In case that loading of the templates failed
	 */
	public static KypData[] loadChildTemplates(SQLAccess sqlAcc,
			ThiKeyObj nodeKey, KvtKeyObj catalogVarTypeKey) throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access missing");
		SafeGuard.notNull(nodeKey, "Node key missing");
		SafeGuard.notNull(catalogVarTypeKey, "Catalog variant type key missing");

		// Binding order must match placeholder order: the node key fills :1 and the catalog
		// variant type key fills :2.
		List<DbBinding> bindings = new ArrayList<>();
		DbBinding binding = new DbBinding();
		binding.setLong(nodeKey.getThikeyi());
		bindings.add(binding);
		binding = new DbBinding();
		binding.setLong(catalogVarTypeKey.getKvtkeyi());
		bindings.add(binding);

		return loadTemplates(sqlAcc, SQL_LOAD_CHILD_TEMPLATES, bindings);
	}

	/**
	 * Uses the SQL-access from the parameter to load all templates defined for
	 * the root level of the component templates hierarchy from the database.
	 * These are templates not sorted into the hierarchy. If there are no
	 * hierarchical templates in need sought then returns <code>null</code>. An
	 * extra parameter catalog variant type is used to check if the templates
	 * found are assigned to the hierarchy or are present in all catalog variant
	 * types.
	 * 
	 * @param sqlAcc
	 *            Valid SQL-access
	 * @param docTemplateKey
	 *            Key object of doc. template
	 * @param catalogVarTypeKey
	 *            Key object of the current catalog variant type
	 * @return Templates belonging to the root level as an array of KYP
	 *         data-objects
	 * @throws ComoException
	 *             In case that loading of the templates failed
	 */
	public static KypData[] loadRootTemplates(SQLAccess sqlAcc,
			VgbKeyObj docTemplateKey, KvtKeyObj catalogVarTypeKey)
			throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access missing");
		SafeGuard.notNull(docTemplateKey, "Document template key missing");
		SafeGuard.notNull(catalogVarTypeKey, "Catalog variant type key missing");

		List<DbBinding> bindings = new ArrayList<>();
		DbBinding binding = new DbBinding();
		binding.setLong(docTemplateKey.getVgbkeyi());
		bindings.add(binding);
		binding = new DbBinding();
		binding.setLong(catalogVarTypeKey.getKvtkeyi());
		bindings.add(binding);

		return loadTemplates(sqlAcc, SQL_LOAD_ROOT_TEMPLATES, bindings);
	}

	/**
	 * Shared by the node loaders. Each list entry is bound to the placeholder at the same
	 * position, and a null list runs the command unbound. The result is null rather than an empty
	 * array when nothing matches.
	 */
	private static ThiData[] loadNodes(SQLAccess sqlAcc, String sqlCmd,
			List<DbBinding> bindings) throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access missing");
		SafeGuard.isTrue(sqlCmd != null && sqlCmd.length() > 0,
				"SQL-command missing");

		ThiData[] result = null;

		// Any exception, checked or unchecked, from building, binding or running the query is
		// wrapped into a ComoException with the hierarchy error type. The SafeGuard checks above
		// run outside the try and are not wrapped.
		try {
			Query query = new Query(sqlCmd, ThiData.class, sqlAcc);
			if (bindings != null) {
				for (int i = 0; i < bindings.size(); i++) {
					query.bind(i, bindings.get(i));
				}
			}
			List list = query.list();
			if (list.size() > 0) {
				result = (ThiData[]) list.toArray(new ThiData[list.size()]);
			}
		} catch (Exception e) {
			throw new ComoException(
					"Loading of component templates hierarchy failed",
					ErrorType.CANNOT_LOAD_COMPONENT_TEMPLATE_HIERARCHY, e);
		}
		return result;
	}

	/**
	 * Same contract as loadNodes, for KYP rows. Failures carry the same hierarchy error type as
	 * node failures, so callers cannot tell them apart by type.
	 */
	private static KypData[] loadTemplates(SQLAccess sqlAcc, String sqlCmd,
			List<DbBinding> bindings) throws ComoException {
		SafeGuard.notNull(sqlAcc, "SQL-access missing");
		SafeGuard.isTrue(sqlCmd != null && sqlCmd.length() > 0,
				"SQL-command missing");

		KypData[] result = null;

		try {
			Query query = new Query(sqlCmd, KypData.class, sqlAcc);
			if (bindings != null) {
				for (int i = 0; i < bindings.size(); i++) {
					query.bind(i, bindings.get(i));
				}
			}
			List list = query.list();
			if (list.size() > 0) {
				result = (KypData[]) list.toArray(new KypData[list.size()]);
			}
		} catch (Exception e) {
			throw new ComoException(
					"Loading of component templates hierarchy failed",
					ErrorType.CANNOT_LOAD_COMPONENT_TEMPLATE_HIERARCHY, e);
		}
		return result;
	}

	
}
