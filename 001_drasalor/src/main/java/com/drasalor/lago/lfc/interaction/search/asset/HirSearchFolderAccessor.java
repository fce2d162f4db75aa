/*
 * Reads and writes search folders as rows of the hir table, each call on its own cursor from the
 * CMCursorFactory, which try-with-resources closes when the call ends. New folders get the master
 * type, destination type and master key given at construction. Folder lookups and the delete
 * address a row by the folder key with 0 as the second key part. Each public method turns a
 * ComoException, including the not-found and in-use cases raised here, into a
 * ComoRuntimeException.
 */
package com.drasalor.lago.lfc.interaction.search.asset;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.hierarchy.HirCreator;
import com.drasalor.lago.lfc.hierarchy.HirEraser;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.HirUpdater;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Search folders kept in the hierarchy table (hir) of one master and destination type. The content
 * is the folder definition (hirdefc); the owner (hirbnunamc) is empty for a global folder.
 */
public class HirSearchFolderAccessor implements ISearchFolderAccessor {

	private final CMCursorFactory cursorFactory;
	private final HirMasterTypeEnum masterType;
	private final HirDestinationTypeEnum destinationType;
	/**
	 * Written into hirmaskeyi of every folder this accessor creates.
	 */
	private final int masterKey;

	public HirSearchFolderAccessor(CMCursorFactory cursorFactory, HirMasterTypeEnum masterType,
			HirDestinationTypeEnum destinationType, int masterKey) {
		this.cursorFactory = cursorFactory;
		this.masterType = masterType;
		this.destinationType = destinationType;
		this.masterKey = masterKey;
	}

	@Override
	public String loadSearchFolder(int folderKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final HirData hirData = load(sqlAcc, folderKey);
			// A missing row gives null rather than an exception, unlike the update methods, which
			// go through existing.
			return hirData != null ? hirData.getHirdefc() : null;
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public String createSearchFolder(String folderName, String userName, String content, int parentFolderKey) {
		final HirData hirData = new HirData();
		hirData.setHirbezc(folderName);
		hirData.setHirbnunamc(userName);
		hirData.setHirdefc(content);
		hirData.setHirhirkeyi(parentFolderKey);
		hirData.setHirmtys(this.masterType.value);
		hirData.setHirdtys(this.destinationType.value);
		hirData.setHirmaskeyi(this.masterKey);
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final HirKeyObj hirKey = new HirCreator(sqlAcc).addHir(hirData, true);
			// The key of the new row, as the HirKeyObj from HirCreator reports it, goes back to
			// the caller as decimal text.
			return String.valueOf(hirKey.getHirkeyi());
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void updateSearchFolder(int folderKey, String content) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// Reads the current row first so that only the content changes and every other column
			// is written back unchanged.
			final HirData hirData = existing(sqlAcc, folderKey);
			hirData.setHirdefc(content);
			new HirUpdater(sqlAcc).updateHirs(new HirData[] { hirData });
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Stores name, criteria and (for a global folder) the empty owner of the configuration.
	 */
	public void updateSearchFolder(SearchAndThreadFolderConfigTO sfConfig) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			final HirData hirData = existing(sqlAcc, sfConfig.hirkey);
			hirData.setHirbezc(sfConfig.foldername);
			hirData.setHirdefc(sfConfig.criterias);
			// For a folder that is not global the stored owner stays as it is; only the global
			// case clears it to "".
			if (sfConfig.folderisglobal) {
				hirData.setHirbnunamc("");
			}
			new HirUpdater(sqlAcc).updateHirs(new HirData[] { hirData });
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Gives all folders below the folder the owner of the visibility: none for global, else the user.
	 */
	public void forceVisibilityToChildren(int folderKey, boolean isGlobal, String userName) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// With no children the method returns before loading or updating anything.
			final List<HirKeyObj> childKeys = new HirLoader(sqlAcc).loadSearchFolderChildrenKeys(folderKey);
			if (childKeys.isEmpty()) {
				return;
			}
			final List<HirData> children = new ArrayList<>(DataSetTools.getRows(sqlAcc, HirData.class, childKeys));
			for (HirData child : children) {
				// Every child gets the same owner: "" when global, otherwise the given user name,
				// whatever owner it had before.
				child.setHirbnunamc(isGlobal ? "" : userName);
			}
			new HirUpdater(sqlAcc).updateHirs(children.toArray(new HirData[0]));
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public String deleteSearchFolder(int folderKey) {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// The in-use check runs before the delete, so a folder in use is left untouched and
			// the caller gets a ComoRuntimeException with CANNOT_DELETE_USED.
			if (new HirLoader(sqlAcc).isSearchFolderInUsage(folderKey)) {
				throw new ComoException(ErrorType.CANNOT_DELETE_USED);
			}
			new HirEraser(sqlAcc).delete(new HirKeyObj(folderKey, 0));
			return String.valueOf(folderKey);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	private static HirData load(SQLAccess sqlAcc, int folderKey) throws ComoException {
		// Reads by the single key (folderKey, 0) and takes the first row, or null when none comes
		// back.
		final List<HirData> rows = DataSetTools.getRows(sqlAcc, HirData.class, List.of(new HirKeyObj(folderKey, 0)));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Same lookup as load, but a missing folder becomes a ComoException with
	 * SEARCH_THREAD_FOLDER_EXCEPTION, so updates never work on null.
	 */
	private static HirData existing(SQLAccess sqlAcc, int folderKey) throws ComoException {
		final HirData hirData = load(sqlAcc, folderKey);
		if (hirData == null) {
			throw new ComoException("Search folder not found: " + folderKey, ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION);
		}
		return hirData;
	}
}
