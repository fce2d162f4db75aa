/*
 * Reads and removes LFS file locks through LFSTools, using a connection supplied by the caller.
 * getAllLocks turns each lock into an LFSLockTO and resolves its file type key to a name.
 * removeLocks rebuilds lock objects from transfer objects and passes them all to LFSTools in a
 * single call. The connection is never opened or closed here.
 */
package com.drasalor.webservices.common.lfc.lfs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSFileLock;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Handler of locked LFS files.
 */
public class LFSLockHandler {

/** Database connection */
private final SQLAccess sqlAccess;

/**
 * Constructor.
 *
 * @param sqlAccess
 */
public LFSLockHandler(SQLAccess sqlAccess) {
	// The caller owns the connection. The handler keeps it and uses it for every call.
	this.sqlAccess = sqlAccess;
}

/**
 * Get all locks from server.
 *
 * @return list of all registered locks
 * @throws ComoException
 */
public List<LFSLockTO> getAllLocks() throws ComoException {
	LFSTools tools = new LFSTools(this.sqlAccess);
	List<LFSFileLock> lockedFiles = tools.getAllLockedFiles();
	List<LFSLockTO> retval = new ArrayList<LFSLockTO>();
	// File types are loaded only when at least one lock exists, so an empty result costs a single
	// query.
	if (lockedFiles.size() > 0) {
		List<LftData> allFileTypes = Arrays.asList(tools.getAllTypes());
		Map<LftKeyObj, LftData> keyMap = DataSetHelper.getKeyMap(allFileTypes.toArray(new LftData[allFileTypes.size()]));
		for (LFSFileLock lock : lockedFiles) {
			LftData fileType = keyMap.get(new LftKeyObj(lock.getFileType()));
			// An unknown file type key yields an empty name. The key itself is still copied, so
			// removeLocks can rebuild the lock from this TO.
			String fileTypeName = fileType != null ? fileType.getLftnamc() : "";
			LFSLockTO lockTO = new LFSLockTO();
			lockTO.setFileId(lock.getFileID());
			lockTO.setFileType(fileTypeName);
			lockTO.setFileTypeKey(lock.getFileType());
			lockTO.setUser(lock.getUser());
			retval.add(lockTO);
		}
	}
	return retval;
}

/**
 * Remove locks identified by given list of locks.
 *
 * @param locks
 *            locks
 * @throws ComoException
 *             ComoException
 */
public void removeLocks(List<LFSLockTO> locks) throws ComoException {
	// A null list does nothing. An empty list still reaches tools.removeLocks, with an empty list.
	if (locks == null) {
		return;
	}
	LFSTools tools = new LFSTools(sqlAccess);
	List<LFSFileLock> list = new ArrayList<>();
	for (LFSLockTO lockTO : locks) {
		// Only the file ID, file type key and user identify a lock. The file type name in the TO
		// is ignored.
		list.add(new LFSFileLock(lockTO.getFileId(), lockTO.getFileTypeKey(), lockTO.getUser()));
	}
	tools.removeLocks(list);
}

}
