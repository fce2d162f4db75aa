/*
 * Stores each LFS volume as several rows of the lfv table, one row per file type, keyed by the LFS
 * key and the path, each with its own lock status. Reading groups these rows by path into one
 * transfer object that holds parallel arrays of file type keys and lock statuses. Adding writes
 * those arrays back as one row per index. Updating deletes the old rows and then adds the new
 * ones. All methods share one SQLAccess and run the same compile, bind and execute sequence on it,
 * so calls must not interleave.
 */
package com.drasalor.webservices.common.lfc.lfs;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.lago.model.datasets.LfvData;
import com.drasalor.webservices.common.transfers.objects.LFSVolumeTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>LFSVolumeHandler</code> class reads, creates, updates and deletes the volumes of an LFS.
 *
 */
public class LFSVolumeHandler
{

    /**
     * the internal sql access
     */
    private final SQLAccess sqlAccess;


    /**
     * Constructor
     *
     * @param sqlAccess the internal sql access
     */
    public LFSVolumeHandler(SQLAccess sqlAccess)
    {
        this.sqlAccess = sqlAccess;
    }

    /**
     * Returns a list of all volumes
     *
     * @param lfsKey the parent lfs key
     * @return a list of all volumes, one entry per path, sorted by path.
     * @throws com.drasalor.common.tools.exceptions.ComoException
     *
     */
    public List<LFSVolumeTO> getAllLFSVolumes(LfsKeyObj lfsKey) throws ComoException
    {
        if (lfsKey == null)
        {
            throw new IllegalArgumentException("The parameter lfsKey may not be NULL");
        }


        // DISTINCT and the join with lft give one row per combination of path, file type and lock
        // status; the columns are then read by index in this select order.
        String cmd = "SELECT DISTINCT lfvpthc, lfvlcks,  lftkeyi FROM lfv, lft WHERE lfvlfskeyi = :1 and lftkeyi = lfvlftkeyi";
        List<LFSVolumeTO> retval = new ArrayList<LFSVolumeTO>();
        sqlAccess.compile(cmd);
        sqlAccess.bind(0, lfsKey.getLfskeyi());
        sqlAccess.execute();

        // Groups the fetched rows by path, e.g. rows (C:/a, 0, 5) and (C:/a, 1, 7) become one key
        // C:/a holding the FileTypes {5,0} and {7,1}.
        ListMap<String, FileType> path2fileTypeMap = new ListMap<String, FileType>();
        while (sqlAccess.fetch())
        {
            String path = sqlAccess.getStringValue(0);
            short locked = sqlAccess.getShortValue(1);
            int fileType = sqlAccess.getLongValue(2);
            path2fileTypeMap.add(path, new FileType(fileType, locked));
        }

        // iterate over the map to build the real many-to-one mapping and finally create the to objects
        final Iterator<String> iterator = path2fileTypeMap.keySet().iterator();
        while (iterator.hasNext())
        {
            String path = iterator.next();
            LFSVolumeTO volumeTO = new LFSVolumeTO();
            // The LFS key travels as the servlet key, which addLFSVolume and deleteLFSVolume later
            // use as lfvlfskeyi.
            volumeTO.setServletKey(lfsKey.getLfskeyi());

            List<FileType> fileTypes = path2fileTypeMap.get(path);
            // Two parallel arrays, where index i of fileTypeKeys belongs to index i of
            // lockStatuses; for the example above they are {5,7} and {0,1}, and addLFSVolume
            // relies on this pairing.
            int[] fileTypeKeys = new int[fileTypes.size()];
            int[] lockStatuses = new int[fileTypes.size()];
            for (int i = 0; i < fileTypes.size(); i++)
            {
                FileType fileType = fileTypes.get(i);
                fileTypeKeys[i] = fileType.key;
                lockStatuses[i] = fileType.locked;
            }
            volumeTO.setFileTypes(fileTypeKeys);
            volumeTO.setLockStatuses(lockStatuses);
            volumeTO.setPath(path);
            retval.add(volumeTO);
        }

        // sort
        Collections.sort(retval, new Comparator<LFSVolumeTO>()
        {

            public int compare(LFSVolumeTO o1, LFSVolumeTO o2)
            {
                // Case-insensitive ordering, so "b" sorts before "C".
                return o1.getPath().compareToIgnoreCase(o2.getPath());
            }
        });

        return retval;
    }


    /**
     * Holds the file type key and lock status of one fetched row until the rows are grouped by
     * path.
     */
    private class FileType
    {
        private int locked;
        private int key;

        public FileType(int key, int lockStatus)
        {
            this.locked = lockStatus;
            this.key = key;
        }
    }


    public void addLFSVolume(LFSVolumeTO lfsVolumeTO) throws ComoException
    {
        if (lfsVolumeTO == null)
        {
            throw new IllegalArgumentException("The parameter lfsvolumeTO may not be NULL");
        }
        int[] fileTypes = lfsVolumeTO.getFileTypes();
        int[] lockStatuses = lfsVolumeTO.getLockStatuses();
        if (fileTypes == null || lockStatuses == null)
        {
            throw new IllegalArgumentException("The fileTypes or lockStatuses may not be NULL!");
        }

        // The arrays are paired by index, so a length mismatch would leave a file type without a
        // lock status.
        if (lockStatuses.length != fileTypes.length)
        {
            throw new IllegalArgumentException("All fileTypes must have a corresponding lock status!");
        }

        // must not be zero
        if (fileTypes.length == 0)
        {
            // A volume exists only through its rows, so an empty list would insert nothing.
            throw new ComoException(ErrorType.LFS_ADMIN_NO_FILETYPES_FOR_VOLUME_SPECIFIED);
        }

        // Checked before any insert so a duplicate path leaves the table unchanged.
        if (isVolumeExisting(lfsVolumeTO))
        {
            throw new ComoException(ErrorType.LFS_ADMIN_VOLUME_PATH_EXISTING);
        }

        for (int i = 0; i < lockStatuses.length; i++)
        {
            // The lock status is narrowed to short for the lfvlcks column.
            short lockStatus = (short) lockStatuses[i];
            LfvData lfvData = new LfvData();
            lfvData.setLfvlfskeyi(lfsVolumeTO.getServletKey());
            lfvData.setLfvlftkeyi(fileTypes[i]);
            lfvData.setLfvpthc(lfsVolumeTO.getPath());
            lfvData.setLfvlcks(lockStatus);

            // Inserts one row per file type, all with the same LFS key and path.
            DataHandler.insRow(lfvData, sqlAccess, true);
        }
    }

    private boolean isVolumeExisting(LFSVolumeTO lfsVolumeTO) throws ComoException
    {
        // Fetches every distinct path of the LFS and compares them in Java, so paths that differ
        // only in case or separator count as equal, e.g. "C:\Data" matches "c:/data".
        String cmd = "SELECT DISTINCT lfvpthc FROM lfv WHERE lfvlfskeyi = :1";
        sqlAccess.compile(cmd);
        sqlAccess.bind(0, lfsVolumeTO.getServletKey());
        sqlAccess.execute();

        String newPath = lfsVolumeTO.getPath().toLowerCase();
        // normalize the path separators for the comparison
        newPath = StringTools.searchAndReplace(newPath, "\\", "/");

        while (sqlAccess.fetch())
        {
            String path = sqlAccess.getStringValue(0);
            // normalize the path separators for the comparison
            path = StringTools.searchAndReplace(path.toLowerCase(), "\\", "/");
            if (path.equals(newPath))
            {
                // Ends the open select before the early return; when no path matches, the fetch
                // loop runs to its end instead.
                sqlAccess.endSelect();
                return true;
            }
        }
        return false;
    }


    public void updateLFSVolume(LFSVolumeTO origVolumeTO, LFSVolumeTO updatedVolumeTO) throws ComoException
    {
        // Checks for a clash only when the path changes, because an unchanged path would match the
        // volume's own rows.
        if (!updatedVolumeTO.getPath().equals(origVolumeTO.getPath()))
        {
            if (isVolumeExisting(updatedVolumeTO))
            {
                throw new ComoException(ErrorType.LFS_ADMIN_VOLUME_PATH_EXISTING);
            }
        }

        // first, delete the orig
        deleteLFSVolume(origVolumeTO);
        // second, create the new
        addLFSVolume(updatedVolumeTO);
    }

    public void deleteLFSVolume(LFSVolumeTO lfsVolumeTO) throws ComoException
    {
        if (lfsVolumeTO == null)
        {
            throw new IllegalArgumentException("The parameter lfsVolumeTO may not be NULL");
        }

        // Removes every file type row of the volume at once; the path is matched exactly as
        // stored, without the normalisation done in isVolumeExisting.
        String deleteCmd = "DELETE FROM lfv WHERE lfvlfskeyi = :1 AND lfvpthc = :2";

        sqlAccess.compile(deleteCmd);
        sqlAccess.bind(0, lfsVolumeTO.getServletKey());
        String path = lfsVolumeTO.getPath();
        sqlAccess.bind(1, path);

        sqlAccess.execute();
    }

}
