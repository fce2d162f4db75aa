package com.drasalor.lago.lfc.lfs.volumes;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LftData;
import com.drasalor.lago.model.datasets.LftKeyObj;
import com.drasalor.lago.model.datasets.LfvData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LFSVolumeHandler
{
	private final SQLAccess sqlAccess;

	/**
	 * Ordering by lfvkeyi within each path makes the first fetched row per path the one with the
	 * lowest key.
	 */
	private static final String	LOAD_ALL_VOLUMES_CMD = "SELECT DISTINCT lfvpthc, lfvlcks, lftkeyi, lfvkeyi FROM lfv, lft WHERE lfvlfskeyi = :1 and lftkeyi = lfvlftkeyi ORDER BY lfvpthc, lfvkeyi";
	private static final String	GET_LFS_VOLUME_PATH_CMD = "SELECT DISTINCT lfvpthc FROM lfv WHERE lfvlfskeyi = :1";
	private static final String	DELETE_VOLUME_CMD = "DELETE FROM lfv WHERE lfvlfskeyi = :1 AND lfvpthc = :2";

	/**
	 * One lfv row of a volume: its file type key and that type's lock status.
	 */
	private static class FileType
	{
		private short	locked;
		private int		key;

		private FileType(int key, short lockStatus)
		{
			this.locked = lockStatus;
			this.key = key;
		}
	}

	public LFSVolumeHandler(SQLAccess sqlAccess)
	{
		this.sqlAccess = sqlAccess;
	}

	/**
	 * Returns all file types.
	 *
	 * @return All file types.
	 *
	 * @throws ComoException In case of documented SQL exception
	 */
	public LftData[] getFileTypes() throws ComoException
	{
		LFSTools tools = new LFSTools(sqlAccess);
		return tools.getAllTypes();
	}

	/**
	 * Returns all existing volumes for the given lfs key.
	 *
	 * @param lfsKey The key to query for
	 * @return The list of lfs volumes
	 * @throws ComoException In case of documented SQL exception
	 */
	public List<LFSVolumeData> getVolumes(LfsKeyObj lfsKey) throws ComoException
	{
		if (lfsKey == null)
		{
			throw new IllegalArgumentException("The parameter lfsKey may not be NULL");
		}

		List<LFSVolumeData> retval = new ArrayList<>();
		ListMap<String, FileType> path2fileTypeMap = new ListMap<>();
		Map<String, Integer> mapPathToFirstKey = new HashMap<>();

		sqlAccess.compile(LOAD_ALL_VOLUMES_CMD);
        sqlAccess.bind(0, lfsKey.getLfskeyi());
        sqlAccess.execute();
        while (sqlAccess.fetch() == true)
        {
        	String path = sqlAccess.getStringValue(0);
        	short locked = sqlAccess.getShortValue(1);
        	int fileType = sqlAccess.getLongValue(2);
        	int lfvkeyi = sqlAccess.getLongValue(3);

        	// Keeps only the first key seen per path, which by the query's ORDER BY is its lowest
        	// lfvkeyi; this becomes the volume id.
        	mapPathToFirstKey.putIfAbsent(path, lfvkeyi);
        	path2fileTypeMap.add(path, new FileType(fileType, locked));
        }

        for (String path : path2fileTypeMap.keySet())
		{
        	LFSVolumeData volumeData = new LFSVolumeData();
	        List<LftKeyObj> fileTypes = new ArrayList<>();
	        Map<LftKeyObj, Short> lockStatuses = new HashMap<>();
	        List<FileType> tempTypes = path2fileTypeMap.get(path);
	        for (FileType fileType : tempTypes)
	        {
	        	LftKeyObj key = new LftKeyObj(fileType.key);
	        	fileTypes.add(key);
	        	lockStatuses.put(key, fileType.locked);
	        }

	        volumeData.setId(mapPathToFirstKey.get(path));
	        volumeData.setServletKey(lfsKey);
	        volumeData.setFileTypes(fileTypes);
	        volumeData.setLockStatuses(lockStatuses);
	        volumeData.setPath(path);
	        retval.add(volumeData);
		}

        // Sorted case-insensitively; the sort is stable, so paths differing only in case keep
        // their previous relative order.
        Collections.sort(retval, (o1, o2) -> o1.getPath().compareToIgnoreCase(o2.getPath()));
		return retval;
	}

	/**
	 * Creates a new volume with the given parameters.
	 *
	 * @param volumeData The volume to create
	 * @throws ComoException In case of documented SQL exception
	 */
	public Integer createLFSVolume(LFSVolumeData volumeData) throws ComoException
	{
		if (volumeData == null)
		{
			throw new IllegalArgumentException("The parameter volumeData may not be NULL");
		}
		if (volumeData.getFileTypes() == null || volumeData.getLockStatuses() == null)
		{
			throw new IllegalArgumentException("The fileTypes or lockStatuses may not be NULL!");
		}
		// Equal sizes do not prove the keys match; a file type with no lock entry is stored with
		// status 0.
		if (volumeData.getFileTypes().size() != volumeData.getLockStatuses().size())
		{
			throw new IllegalArgumentException("All fileTypes must have a corresponding lock status!");
		}
		if (volumeData.getFileTypes().isEmpty())
		{
			throw new ComoException(ErrorType.LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED);
		}
    	// The path check ignores case and treats / and \ alike, so "A\b" collides with an existing
    	// "a/b".
    	if (isVolumeExisting(volumeData) == true)
    	{
    		throw new ComoException(ErrorType.LFS_ADMIN_VOLUME_PATH_EXISTING);
    	}

    	Integer retId = null;
    	// One lfv row per file type. The returned id is the key read back from the first type's
    	// row after insertion.
    	for (LftKeyObj type : volumeData.getFileTypes())
    	{
    		LfvData lfvData = new LfvData();
    		// The servlet key is not null-checked here and must be set.
    		lfvData.setLfvlfskeyi(volumeData.getServletKey().getLfskeyi());
    		lfvData.setLfvlftkeyi(type.getLftkeyi());
    		lfvData.setLfvpthc(volumeData.getPath());
    		lfvData.setLfvlcks(volumeData.getLockStatuses().getOrDefault(type, (short)0));
    		DataHandler.insRow(lfvData, sqlAccess, true);
    		if (retId == null)
    		{
    			retId = lfvData.getLfvkeyi();
    		}
    	}

    	return retId;
	}

	/**
	 * Updates a volume with given parameter and stores it in the database.
	 *
	 * @param originalVolumeData the original volume
	 * @param updatedVolumeData The updated volume
	 * @throws ComoException In case of documented SQL exception
	 */
	public void updateLFSVolume(LFSVolumeData originalVolumeData, LFSVolumeData updatedVolumeData) throws ComoException
	{
		// Skipped for an unchanged path, since the original's own rows would otherwise count as a
		// collision.
		if (updatedVolumeData.getPath().equals(originalVolumeData.getPath()) == false
				&& isVolumeExisting(updatedVolumeData) == true)
    	{
    		throw new ComoException(ErrorType.LFS_ADMIN_VOLUME_PATH_EXISTING);
    	}

        // A transaction is opened only when the caller has none, so delete and create succeed or
        // fail together. Inside an outer transaction, the caller commits or rolls back.
        boolean openedTransaction = false;
        try
        {
        	if (sqlAccess.isInTransaction() == false)
        	{
        		sqlAccess.beginWork();
        		openedTransaction = true;
        	}

        	// Delete must come first: createLFSVolume rejects any path still present, including
        	// the original's own path.
        	deleteLFSVolume(originalVolumeData);
        	createLFSVolume(updatedVolumeData);
        }
        catch (Exception error)
        {
        	if (openedTransaction)
        	{
        		try
        		{
        			// Cleared before the rollback so the finally block never commits after a
        			// failed update.
        			openedTransaction = false;
        			sqlAccess.rollBack();
        		}
        		catch (Exception e)
        		{
        		}
        	}

        	// ComoExceptions pass through unchanged; anything else is wrapped.
        	if (error instanceof ComoException)
        	{
        		throw (ComoException)error;
        	}
            throw new ComoException("An unexpected error occurred while updating a lfs volume.", ErrorType.OPERATION_UNEXPECTED_ERROR, error);
        }
        finally
        {
        	if (openedTransaction)
        	{
        		sqlAccess.commit();
        	}
        }
	}

	/**
	 * Checks if a volume with the given parameters is already existing
	 *
	 * @param volumeData The volume to check
	 * @return True if a volume with the given parameters is existing, else false
	 * @throws ComoException In case of documented SQL exception
	 */
	private boolean isVolumeExisting(LFSVolumeData volumeData) throws ComoException
	{
		if (volumeData == null)
		{
			throw new IllegalArgumentException("The parameter volumeData may not be NULL");
		}

		// All paths of the servlet are fetched so both sides can be normalized the same way before
		// comparing.
		sqlAccess.compile(GET_LFS_VOLUME_PATH_CMD);
        sqlAccess.bind(0, volumeData.getServletKey().getLfskeyi());
        sqlAccess.execute();

        // Paths are compared case-insensitively, treating a/b and a\b as the same.
        String newPath = volumeData.getPath().toLowerCase();
        newPath = StringTools.searchAndReplace(newPath, "\\", "/");
        while (sqlAccess.fetch() == true)
        {
        	String path = sqlAccess.getStringValue(0);
        	path = StringTools.searchAndReplace(path.toLowerCase(), "\\", "/");
        	if (path.equals(newPath) == true)
        	{
        		// The select is ended before the early return because the remaining rows stay
        		// unread.
        		sqlAccess.endSelect();
        		return true;
        	}
        }
        return false;
	}

	/**
	 * Deletes a volume.
	 *
	 * @param volumeData The volume to delete
	 * @throws ComoException In case of documented SQL exception
	 */
	public void deleteLFSVolume(LFSVolumeData volumeData) throws ComoException
	{
		if (volumeData == null)
		{
			throw new IllegalArgumentException("The parameter volumeData may not be NULL");
		}

		// Removes the rows of every file type stored under this path, matched on the exact stored
		// path string.
		sqlAccess.compile(DELETE_VOLUME_CMD);
		sqlAccess.bind(0, volumeData.getServletKey().getLfskeyi());
		sqlAccess.bind(1, volumeData.getPath());
		sqlAccess.execute();
	}
}
