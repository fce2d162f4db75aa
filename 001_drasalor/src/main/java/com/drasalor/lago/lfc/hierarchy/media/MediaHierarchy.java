package com.drasalor.lago.lfc.hierarchy.media;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MediaHierarchy {

	private SQLAccess sqlAcc;
	private HirCreator hirCreator;

	private static final char PATH_SEPARATOR = '/';
	private static final char ESCAPE_CHAR = '\\';
	private DataSetLoader loader;
	private static final String COULD_BE_LOADED = " could be loaded.";

	public MediaHierarchy(SQLAccess sqlAcc) {

		this.sqlAcc = sqlAcc;
		// The creator, the loader and this class share one SQLAccess. Each select is therefore
		// ended with endSelect before the next statement is compiled.
		this.hirCreator = new HirCreator(this.sqlAcc);
		this.loader = new DataSetLoader(this.sqlAcc);
	}

	/**
	 * Creates the image hierarchy.<br>
	 * <br>
	 * If a node already exists, the existing node is loaded and used as parent for the next one.<br>
	 * <br>
	 * The created hierarchy elements have the attributes:<br>
	 * <ul>
	 * <li>hirmtys = GLOBAL</li>
	 * <li>hirdtys = IMAGE</li>
	 * <li>hirhirkeyi = key of the previous node (0 for the first one)</li>
	 * </ul>
	 * 
	 * @param hierarchyPath
	 * @throws ComoException
	 */
	public void addImageHierarchy(String hierarchyPath) throws ComoException {

		final List<String> repairedHir = getHierarchyNames(hierarchyPath);

		int prevHirKey = 0;
		for (int i = 0; i < repairedHir.size(); i++) {
			String hirBezc = repairedHir.get(i);

			// Parse the hierarchy path and create hierarchy elements:
			final HirData hir = new HirData();
			hir.setHirbezc(hirBezc);
			hir.setHirdtys(HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value);
			hir.setHirmtys(HirMasterTypeEnum.MASTER_GLOBAL.value);
			hir.setHirhirkeyi(prevHirKey);

			try {
				final HirKeyObj newHir = hirCreator.addHir(hir, true);
				prevHirKey = newHir.getHirkeyi();
				Logger.APPLICATION.log("Created hierarchy node: " + hir);
			} catch (ComoException e) {
				// Only a uniqueness violation falls back to loading an existing node. Other errors
				// are passed on.
				if (e.getErrorType().equals(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
					Logger.APPLICATION
							.log("DB uniqueness violation for hierarchy " + hir + ". Possibly the hierarchy already exists.");
				} else {
					throw e;
				}
				final HirData existingHir = loadExistingHirNode(hir);
				prevHirKey = existingHir.getHirkeyi();
			}
		}
	}

	@NonNull
	private HirData loadExistingHirNode(HirData hir) throws ComoException {
		// select existing hirs and pass on parent id
		final HirData hirData = new HirData();
		// A parent key of 0 or NULL both count as root, the same rule used for hir1 in
		// biuldCompleteHierarchySql.
		String command = " SELECT %A FROM hir WHERE hirbezc =:1  AND hirmtys =:2 AND hirdtys =:3 ";
		if (hir.getHirhirkeyi() == 0) {
			command += " AND ( hirhirkeyi =:4 OR hirhirkeyi IS NULL )";
		} else {
			command += " AND hirhirkeyi =:4";
		}
		command = DataHandler.parseSQL(hirData, command, null, null, false);
		sqlAcc.compile(command);
		// Bind position 0 corresponds to :1, and so on up to :4.
		sqlAcc.bind(0, hir.getHirbezc());
		sqlAcc.bind(1, hir.getHirmtys());
		sqlAcc.bind(2, hir.getHirdtys());
		sqlAcc.bind(3, hir.getHirhirkeyi());
		sqlAcc.execute();
		final HirData existing = new HirData();
		// If no row matches, the returned HirData stays unfilled and its key becomes the parent of
		// the next path element.
		if (sqlAcc.fetch()) {
			DataHandler.getRow(existing, sqlAcc, 0);
		}
		sqlAcc.endSelect();
		return existing;
	}

	/**
	 * Splits on '/', with a trailing backslash escaping the separator. StringTokenizer drops empty
	 * tokens, so "/a//b/" gives [a, b]. Example: "x\/y/z" gives tokens [x\, y, z] and names [x/y,
	 * z].
	 */
	private List<String> getHierarchyNames(String hierarchyPath) {
		// parse hierarchy path:
		final List<String> hierarchies = new ArrayList<String>();
		final StringTokenizer tokenizer = new StringTokenizer(hierarchyPath, "" + PATH_SEPARATOR);
		while (tokenizer.hasMoreTokens()) {
			hierarchies.add(tokenizer.nextToken());
		}

		// replace escaped or html tags:
		final List<String> repairedHir = new ArrayList<String>();
		StringBuilder newPath = new StringBuilder();
		for (int i = 0; i < hierarchies.size(); i++) {
			String hirBezc = hierarchies.get(i);
			// A backslash on the last token is kept literally, because there is no following token
			// to join it with.
			if (hirBezc.endsWith(ESCAPE_CHAR + "") && !hirBezc.endsWith("184") && i < hierarchies.size() - 1) {
				// add to newPath variable until a not-escaped path element
				// follows:
				hirBezc = hirBezc.substring(0, hirBezc.length() - 1);
				// The next token is joined here; on the next pass it reaches the else branch with
				// newPath filled, so it is not added a second time.
				newPath.append(hirBezc).append(PATH_SEPARATOR).append(hierarchies.get(i + 1));
			} else {
				if (!newPath.isEmpty()) {
					// The text "184" in a name is turned into a backslash only after splitting, so
					// it never acts as an escape.
					newPath = StringTools.searchAndReplace(newPath, "184", ESCAPE_CHAR + "");
					repairedHir.add(newPath.toString());
					newPath = new StringBuilder();
				} else {
					hirBezc = StringTools.searchAndReplace(hirBezc, "184", ESCAPE_CHAR + "");
					repairedHir.add(hirBezc);
				}
			}
		}
		return repairedHir;
	}

	/**
	 * Deletes the image hierarchy entirely.
	 * 
	 * @param deleteHierarchyPath
	 * @throws ComoException
	 *             If the hierarchy node or some of its sub nodes can not be deleted, a {@link ComoException}
	 *             construct is thrown.
	 */
	public void deleteImageHierarchy(String deleteHierarchyPath) throws ComoException {
		if (deleteHierarchyPath == null || deleteHierarchyPath.isEmpty()) {
			Logger.APPLICATION.log("A non empty hierarchy path must be specified for deletion.");
			return;
		}

		final List<String> hierarchyNames = getHierarchyNames(deleteHierarchyPath);

		final List<HirKeyObj> hierarchy = loadCompleteHierarchy(hierarchyNames);

		if (hierarchy == null || hierarchy.isEmpty()) {
			Logger.APPLICATION.log("Hierarchy can not be detected.");
			return;
		}

		// Only the last node of the path is deleted
		final HirKeyObj deleteNode = hierarchy.get(hierarchy.size() - 1);
		final HirEraser remover = new HirEraser(sqlAcc);
		final HirData hirData = (HirData) loader.load(deleteNode);
		if (hirData != null) {
			// The node is deleted only if it is an image hierarchy node and its name occurs in the
			// requested path. Otherwise the method returns without deleting.
			if (hirData.getHirdtys() != HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value) {
				return;
			}
			if (!hierarchyNames.contains(hirData.getHirbezc())) {
				return;
			}
			remover.delete(deleteNode);
			Logger.APPLICATION.trace("deleted node: " + deleteNode + " " + hirData.getHirbezc());
		}

	}

	private String biuldCompleteHierarchySql(List<String> hierarchyNames) {
		final StringBuilder selectClause = new StringBuilder("SELECT ");
		final StringBuilder fromClause = new StringBuilder(" FROM ");
		final StringBuilder whereClause = new StringBuilder(" WHERE ");
		final List<String> andClauses = new ArrayList<String>();

		final int size = hierarchyNames.size();
		for (int i = 1; i <= size; i++) {
			// One self-joined alias per path level, chained by parent key. For [a, b] this selects
			// hir1.hirkeyi, hir1.hirvarkeyi, hir2.hirkeyi, hir2.hirvarkeyi from hir hir1, hir
			// hir2. hir2.hirhirkeyi must equal hir1.hirkeyi, and hir1 must be a root.
			selectClause.append("hir").append(i).append(".hirkeyi").append(", hir").append(i).append(".hirvarkeyi");

			fromClause.append("hir hir").append(i);

			whereClause.append("hir").append(i).append(".hirdtys = ").append(HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value);

			if (i < size) {
				selectClause.append(",");
				fromClause.append(",");
				whereClause.append(" AND ");
			}

			// the node name is bound as parameter :i
			final StringBuilder andClause = new StringBuilder(" AND hir" + i + ".hirbezc = :" + i);
			if (i == 1) {
				andClause.append(" AND ( hir1.hirhirkeyi IS NULL OR hir1.hirhirkeyi = 0 )");
			} else {
				andClause.append(" AND hir").append(i).append(".hirhirkeyi = hir").append(i - 1).append(".hirkeyi");
			}
			andClauses.add(andClause.toString());
		}

		final StringBuilder statement = new StringBuilder();
		statement.append(selectClause).append(fromClause).append(whereClause);
		for (final String andClause : andClauses) {
			statement.append(andClause);
		}
		return statement.toString();
	}

	/**
	 * Loads the complete hierarchy images/mywork/sample.jpg etc. Each hierarchy node has the type DEST_IMAGE_HIERARCHY.
	 * 
	 * @param hierarchyNames
	 * @return the keys of the hierarchy nodes, or null if none were found
	 * @throws ComoException
	 */
	private List<HirKeyObj> loadCompleteHierarchy(List<String> hierarchyNames) throws ComoException {
		final int size = hierarchyNames.size();
		sqlAcc.compile(biuldCompleteHierarchySql(hierarchyNames));
		for (int i = 0; i < size; i++) {
			sqlAcc.bind(i, hierarchyNames.get(i));
		}
		sqlAcc.execute();
		final List<HirKeyObj> hierarchy = new ArrayList<HirKeyObj>();
		while (sqlAcc.fetch()) {
			for (int i = 0; i < size; i++) {
				// Each level has two columns, so level i is at columns 2i and 2i+1.
				final int hirkeyi = sqlAcc.getLongValue(i * 2);
				final int hirvarkeyi = sqlAcc.getLongValue(i * 2 + 1);
				final HirKeyObj hirKey = new HirKeyObj(hirkeyi, hirvarkeyi);
				// Keys from every matching row go into one flat list. More than one match makes
				// the list longer than the name list.
				hierarchy.add(hirKey);
			}
		}
		sqlAcc.endSelect();

		if (hierarchy.isEmpty()) {
			Logger.APPLICATION.log("Hierarchy can not be detected.");
			return null;
		}

		return hierarchy;
	}

	/**
	 * Moves an image hierarchy from one node to another.
	 * 
	 * @param oldHierarchyPath
	 * @param targetHierarchyPath
	 * @throws ComoException
	 */
	public void moveImageHierarchy(String oldHierarchyPath, String targetHierarchyPath) throws ComoException {
		if (oldHierarchyPath == null || oldHierarchyPath.isEmpty() || targetHierarchyPath == null || targetHierarchyPath.isEmpty()) {
			Logger.APPLICATION.error("An old or new hierarchy path must be set.");
			return;
		}

		final List<String> oldHirStr = getHierarchyNames(oldHierarchyPath);
		final List<String> newHirStr = getHierarchyNames(targetHierarchyPath);

		final List<HirKeyObj> oldHierarchy = loadCompleteHierarchy(oldHirStr);
		// The size check requires exactly one matching chain, because several matching rows would
		// make the list longer.
		if (oldHierarchy != null && oldHierarchy.size() == oldHirStr.size()) {
			final List<HirKeyObj> targetHierarchy = loadCompleteHierarchy(newHirStr);
			if (targetHierarchy != null && targetHierarchy.size() == newHirStr.size()) {
				// replace the hirparentid of the sourceHir with the hirkeyid of
				// the targetHir
				// this method doesn't check for duplicates

				final HirKeyObj copySrc = oldHierarchy.get(oldHierarchy.size() - 1);
				final HirData copySrcData = (HirData) loader.load(copySrc);
				if (copySrcData == null) {
					Logger.APPLICATION.error("Can not load source node from db.");
					return;
				}
				final HirKeyObj copyTarget = targetHierarchy.get(targetHierarchy.size() - 1);
				final HirData changedHirData = copySrcData.clone();
				// The clone changes only the parent key. The node keeps its subtree and moves
				// under the last node of the target path.
				changedHirData.setHirhirkeyi(copyTarget.getHirkeyi());
				try {
					DataHandler.updRow(changedHirData, sqlAcc);
				} catch (ComoException e) {
					if (e.getErrorType().equals(ErrorType.DATABASE_UNIQUENESS_VIOLATION)) {
						Logger.APPLICATION.error("The target node already exists.", e);
					} else {
						Logger.APPLICATION.error("Error moving hierarchy node.", e);
					}
				}
			} else {
				Logger.APPLICATION.error("Not all existing nodes of the target hierarchy could be loaded.");
			}

		} else {
			Logger.APPLICATION.error("Not all existing nodes of the existing hierarchy could be loaded.");
		}
	}

	/**
	 * Renames every element of the hierarchy path.<br>
	 * <br>
	 * Use {@link MediaHierarchy#moveImageHierarchy(String, String)} for more complex hierarchy renaming.
	 * 
	 * @param oldHierarchyPath
	 * @param newHierarchyPath
	 * @throws ComoException
	 */
	public void renameImageHierarchy(String oldHierarchyPath, String newHierarchyPath) throws ComoException {

		final List<String> oldHirStr = getHierarchyNames(oldHierarchyPath);
		final List<String> newHirStr = getHierarchyNames(newHierarchyPath);

		// Names are replaced by position, so both paths need the same number of levels.
		if (oldHirStr.size() != newHirStr.size()) {
			Logger.APPLICATION.error("Old and new hierarchy path must have the same lenght to rename the whole path.");
			return;
		}

		final List<HirKeyObj> oldHierarchy = loadCompleteHierarchy(oldHirStr);
		if (oldHierarchy != null && oldHierarchy.size() == oldHirStr.size()) {

			final List<HirData> renamed = new ArrayList<HirData>();
			// All nodes are loaded before any update, so the renames do not change the lookup of
			// later levels.
			for (int i = 0; i < oldHierarchy.size(); i++) {
				final HirKeyObj rename = oldHierarchy.get(i);
				final HirData hirData = (HirData) loader.load(rename);
				if (hirData != null) {
					if (hirData.getHirdtys() != HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY.value) {
						continue;
					}
					hirData.setHirbezc(newHirStr.get(i));
					renamed.add(hirData);
				}
			}

			final HirUpdater hirUpdater = new HirUpdater(sqlAcc);
			for (final HirData h : renamed) {
				try {
					hirUpdater.updateHirs(new HirData[] { h });
				} catch (ComoException e) {
					// a failing node is skipped and the remaining ones are still renamed
				}
			}
		} else {
			Logger.APPLICATION.error("Not all existing nodes of the hierarchy could be loaded.");
		}
	}

}
