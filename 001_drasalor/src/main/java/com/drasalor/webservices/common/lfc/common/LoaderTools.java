package com.drasalor.webservices.common.lfc.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.webservices.base.PreloadedDataLocationInfo;
import com.drasalor.webservices.common.errors.ErrorId;
import com.drasalor.webservices.common.errors.ErrorsFactory;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.EntryFileOperations;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.sort.NoFileInputStream;
import com.drasalor.webservices.common.lfc.filtersort.sort.NoFileOutputStream;
import com.drasalor.webservices.common.lfc.filtersort.utils.BufferedDataInputStream;

import java.io.EOFException;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoaderTools
{

    public static String createTempDirectory(String userDirName, int requestUID, String dirName)
            throws ComoException
    {
        String newDirPath = getTempDirectory(userDirName, requestUID, dirName);

        try
        {
            // Any directory left from an earlier run under the same request id is removed first,
            // so the request starts empty.
            FileTools.deleteDir(new File(newDirPath));
            FileTools.createDir(newDirPath);

            return newDirPath;
        }
        catch (FileTools.DirectoryCreationException exc)
        {
            throw ErrorsFactory.createException(ErrorId.CANNOT_CREATE_TEMPDIR,
                "Not possible to create a temp directory:\n\n"
                    + (null == exc.getCause() ? "" : exc.getCause().getLocalizedMessage()));
        }
    }

    public static String getTempDirectory(String userDirName, int requestUID, String dirName)
    {
        StringBuilder strBuf = null;

        // Layout is userDirName/dirName/requestUID. PreloadDirectory.valueOf splits a path of this
        // form back into its parts.
        strBuf = new StringBuilder(userDirName);
        strBuf.append(File.separator);
        strBuf.append(dirName);
        strBuf.append(File.separator);
        strBuf.append(String.valueOf(requestUID));
        return strBuf.toString();
    }

    public static String getPagedFileName(String userDirName, String dirName, int itemsProPage,
            int requestUID, int pageNumber)
            throws ComoException
    {
        StringBuilder strBuf = new StringBuilder(getTempDirectory(userDirName, requestUID, dirName));

        strBuf.append(File.separator);
        strBuf.append(getSortedFileName(itemsProPage, pageNumber));

        return strBuf.toString();
    }

    public static String getSortedFileName(int itemsProPage, int pageNumber)
    {
        StringBuilder strBuf = new StringBuilder();
        int fileOffsetNumber = 0;

        fileOffsetNumber = LoaderTools.getFileOffsetNumber(pageNumber, itemsProPage);

        // Example: pageNumber 12000 with 50 items per page gives offset 1 and "sortResult_1.lst".
        strBuf.append("sortResult");
        strBuf.append("_");
        strBuf.append(String.valueOf(fileOffsetNumber));
        strBuf.append(".lst");

        return strBuf.toString();
    }

    public static String[] getAllPagedFileNames(String userDirName, String dirName, int requestUID)
    {
        return getAllPagedFileNames(getTempDirectory(userDirName, requestUID, dirName));
    }

    public static String[] getAllPagedFileNames(String dirName)
    {
        // Candidates come from the files NoFileOutputStream.getFiles() reports, not from a
        // directory listing.
        Set<File> allFiles = NoFileOutputStream.getFiles();

        List<String> relevantFiles = new ArrayList<String>();
        Iterator<File> iter = allFiles.iterator();
        String dirPrefix = dirName.endsWith(File.separator) ? dirName : dirName + File.separator;

        while (iter.hasNext())
        {
            File file = iter.next();
            // A plain prefix test on the absolute path, so dirName must be in absolute form. Only
            // paths inside the directory dirName match.
            if (file.getName().startsWith("sortResult_") && file.getAbsolutePath().indexOf(dirPrefix) == 0)
            {
                relevantFiles.add(file.getAbsolutePath());
            }
        }

        Collections.sort(relevantFiles, new CMComparator());

        return relevantFiles.toArray(new String[relevantFiles.size()]);
    }

    public static int getRelativePageNumber(int pageNumber, int itemsProPage)
    {
        int fileOffsetNumber = 0;
        int relativePageNumber = 0;

        fileOffsetNumber = getFileOffsetNumber(pageNumber, itemsProPage);

        // Example: pageNumber 12000, itemsProPage 50 gives offset 1 and 12000 - 10000 = 2000. An
        // itemsProPage of 0 throws ArithmeticException.
        relativePageNumber = pageNumber - 500000 / itemsProPage * fileOffsetNumber;

        return relativePageNumber;
    }

    public static int getFileOffsetNumber(int pageNumber, int itemsProPage)
    {
        // Example: pageNumber 12000, itemsProPage 50 gives 600000 / 500000 = 1.
        return (pageNumber * itemsProPage) / 500000;
    }

    /**
     * Check whether the given index is included within the given list of indices;
     * an empty list includes every index
     * @param   fillFields a list of indices to compare the second param with
     * @param   fieldIdx an index for which we want to find out whether it exists in a list of indices
     */
    public static boolean checkField(int[] fillFields, int fieldIdx)
    {
        boolean fill = false;

        if (fillFields.length == 0)
        {
            return true;
        }

        for (int i = 0; !fill && i < fillFields.length; i++)
        {
            if (fillFields[i] == fieldIdx)
            {
                fill = true;
            }
        }
        return fill;
    }

    public static SearchItemData[] createMultipleInClauses(String table, String field, int[] keys)
    {
        SearchItemData[] searchItems = null;
        String[] elementInClauses = null;

        elementInClauses = SqlTools.getInClauses(keys);

        // Returns null when no IN lists are produced.
        if (null != elementInClauses && elementInClauses.length > 0)
        {
            if (elementInClauses.length == 1)
            {
                searchItems = new SearchItemData[1];
                searchItems[0] = SearchItemDataExt.create(table, field + " IN " + elementInClauses[0]);
            }
            else
            {
                // With several IN lists, they are placed between items created from 8 and 9, and
                // an item from 51 separates consecutive lists.
                List<SearchItemData> list = new ArrayList<SearchItemData>();
                list.add(SearchItemDataExt.create((short) 8));

                for (int i = 0; i < elementInClauses.length; i++)
                {
                    if (i > 0)
                    {
                        list.add(SearchItemDataExt.create((short) 51));
                    }

                    list.add(SearchItemDataExt.create(table, field + " IN " + elementInClauses[i]));
                }

                list.add(SearchItemDataExt.create((short) 9));

                searchItems = list.toArray(new SearchItemData[list.size()]);
            }
        }

        return searchItems;
    }

    /**
     * Load only the keys of the entries from a given file
     * @param   fileName the filename from which the content shall be read
     * @param   relativePageNumber the index of the relative page number that shall be read
     * @param   creator the entry creator which shall be used for reading files and creating the
     *          entry objects
     * @param   itemsProPage the amount of entries that shall be read at once (in pagemode)
     */
    public static Entry[] loadEntries(String fileName, int relativePageNumber,
                                      IEntryCreator creator, int itemsProPage)
    {
        // Reads keys only.
        return LoaderTools.loadEntries(fileName, relativePageNumber, creator, itemsProPage, false);
    }

    /**
     * Load entries from a given file
     * @param   fileName the filename from which the content shall be read
     * @param   relativePageNumber the index of the relative page number that shall be read,
     *          -1 to read all entries
     * @param   creator the entry creator which shall be used for reading files and creating the
     *          entry objects
     * @param   itemsProPage the amount of entries that shall be read at once (in pagemode)
     * @param   readFullEntries if true, the whole entry will be read (data), otherwise only the key
     */
    public static Entry[] loadEntries(String fileName, int relativePageNumber,
                                      IEntryCreator creator, int itemsProPage,
                                      boolean readFullEntries)
    {
        boolean continueLoading = true;
        int count = 0;
        File file = null;
        Entry entry = null;
        List<Entry> entries = null;
        boolean loadAllItems = false;
        int entriesToSkip = 0;
        file = new File(fileName);
        entries = new ArrayList<Entry>();

        if (relativePageNumber == -1)
        {
            loadAllItems = true;
        }

        try (InputStream fileInput = new NoFileInputStream(file);
                BufferedDataInputStream stream = new BufferedDataInputStream(fileInput);)
        {
            // Page 0 or -1 skips nothing.
            if (0 < relativePageNumber && !loadAllItems)
            {
                entriesToSkip = relativePageNumber * itemsProPage;

                if (!readFullEntries)
                {
                    // -- do not actually read through all objects, but skip as much records as possible
                    stream.skipBytes(entriesToSkip * creator.getPrimaryKeyLength() * 4);
                    entriesToSkip = 0;
                }
            }

            while (continueLoading)
            {
                try
                {
                    if (readFullEntries)
                    {
                        entry = EntryFileOperations.readFromFile(creator, stream);
                    }
                    else
                    {
                        entry = EntryFileOperations.readFromFinalFile(creator, stream);
                    }

                    if (0 < entriesToSkip)
                    {
                        entriesToSkip--;
                    }
                    else
                    {
                        entries.add(entry);
                        count++;
                    }

                    // The check comes after the increment, so an itemsProPage of 0 reads on until
                    // end of file.
                    if (count == itemsProPage && !loadAllItems)
                    {
                        continueLoading = false;
                    }
                }
                catch (Exception e)
                {
                    if (e instanceof EOFException)
                    {
                        // End of file is the normal way a full or short read finishes.
                        continueLoading = false;
                    }
                    else
                    {
                        // Rethrown to the outer catch, so the loop stops and the partial list is
                        // returned.
                        throw e;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // read errors end loading; the entries read so far are returned
        }
        return entries.toArray(new Entry[entries.size()]);
    }

    public static <T extends IEntryKey> Map<T, PreloadedDataLocationInfo> getPreloadedEntryLocationInfos(List<T> keys,
            IEntryCreator entryCreator, String dir, int itemsProPage)
    {
        Map<T, PreloadedDataLocationInfo> retval = new HashMap<>();

        PreloadDirectory preloadDirectory = PreloadDirectory.valueOf(dir);
        // totalEntries runs across the files in this sorted order. Page numbers assume it matches
        // the order the pages were written in.
        String[] fileNames = getAllPagedFileNames(preloadDirectory.userDir, preloadDirectory.dir, preloadDirectory.requestUID);

        int totalEntries = 0;
        for (int i = 0; i < fileNames.length; i++)
        {
            // -1 loads every key in the file.
            Entry[] entries = loadEntries(fileNames[i], -1, entryCreator, itemsProPage);

            for (Entry entry : entries)
            {
                DefaultEntryKey entryKey = new DefaultEntryKey(entry.getKey());

                for (T aKey : keys)
                {
                    if (entryKey.equals(aKey))
                    {
                        // Example: totalEntries 105 with 50 per page gives page 2, offset 5.
                        int pageNumber = (int) Math.floor((double) totalEntries / itemsProPage);
                        int offset = totalEntries - (pageNumber * itemsProPage);
                        // If the same key occurs more than once, the last occurrence wins.
                        retval.put(aKey, new PreloadedDataLocationInfo(pageNumber, offset));
                    }
                }

                totalEntries++;
            }
        }

        for (T aKey : keys)
        {
            // Keys never found are given UNKNOWN, so every requested key has an entry in the map.
            if (retval.get(aKey) == null)
            {
                retval.put(aKey, PreloadedDataLocationInfo.UNKNOWN);
            }
        }

        return retval;
    }

    private static class PreloadDirectory
    {
        final String userDir;
        final String dir;
        final int requestUID;

        PreloadDirectory(String userDir, String dir, int requestUID)
        {
            this.userDir = userDir;
            this.dir = dir;
            this.requestUID = requestUID;
        }

        static PreloadDirectory valueOf(String path)
        {
            try
            {
                File file = new File(path);

                // The last name must be a number. A path without two parent levels or with a
                // non-numeric name becomes an IllegalArgumentException with no message or cause.
                int requestUID = Integer.parseInt(file.getName());
                String dir = file.getParentFile().getName();
                String userDir = file.getParentFile().getParentFile().getAbsolutePath();

                return new PreloadDirectory(userDir, dir, requestUID);
            }
            catch (Exception e)
            {
                throw new IllegalArgumentException();
            }
        }
    }
}
