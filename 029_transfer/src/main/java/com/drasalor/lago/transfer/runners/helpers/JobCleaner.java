/*
 * Finishes a transfer job in one of two ways. With the task disabled, it tries to move an import's
 * transfer file back to where it came from. Otherwise it zips the job's working files and transfer
 * file into a timestamped archive, and its log into a second archive, under the archive directory.
 * Both paths share one database cursor from the job context, which is closed in a finally block.
 * The resulting archive paths, or empty strings, are written to the job and saved through the
 * context. Every step reads the job context, so it only works while JobHelper.accept has a runner
 * set.
 */
package com.drasalor.lago.transfer.runners.helpers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.files.FileMetaData;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.misc.ZipArchiveWriter;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.model.datasets.UntData;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class JobCleaner extends JobHelper<Boolean>
{
  /**
   * Chooses between reverting the job (true) and archiving it (false) in cleanUpWithException.
   */
  private final boolean taskDisabled;
  /**
   * Created on first use by getArchiveFormat and reused for every later archive name of this
   * instance.
   */
  private DateFormat archiveFormat;

  
  public JobCleaner(boolean taskDisabled)
  {
    this.taskDisabled = taskDisabled;
  }
  
  
  @Override
  protected Boolean doAccept()
        throws ComoException
  {
    try
    {
      cleanUpWithException();
    }
    catch ( IOException ioExc )
    {
      // Wrapping IOException keeps doAccept's contract to ComoException only.
      throw new ComoException(ErrorType.IO_EXCEPTION, ioExc);
    }

    // TRUE is returned whenever cleanup finishes without an exception; failures surface only as
    // exceptions.
    return Boolean.TRUE;
  }


  private void cleanUpWithException()
          throws ComoException, IOException
  {
    SQLAccess sqlAcc = getContext().getCursor();

    try
    {
      if ( taskDisabled )
      {
        revertJob(sqlAcc);
      }
      else
      {
        cleanUpWithCursor(sqlAcc);
      }
    }
    finally
    {
      // The cursor is closed even when reverting or archiving throws; revertJob's fallback to
      // cleanUpWithCursor uses this same cursor, so it must stay open until here.
      sqlAcc.close();
    }
  }

  private void revertJob(SQLAccess sqlAcc)
          throws  IOException, ComoException
  {
    // Non-import jobs skip the move-back and always take the delete path.
    boolean deleteAll = true;

    if ( getContext().getJob().isImport() )
    {
      // False when the transfer file is gone, there is no transfer configuration, or no original
      // location was found; the job is then archived instead.
      deleteAll = revertTransferFile();
    }

    if ( deleteAll )
    {
      // Saves the job as it stands; unlike cleanUpWithCursor, no archive fields are set here.
      getContext().updateDatabase(sqlAcc);

      File temp = new File(getContext().getJob().getTransferFile());
      temp = temp.getParentFile();

      // Only a directory inside the temporary tree is removed, and only when it is empty;
      // listFiles returns null for a non-directory or an I/O error, which leaves it in place.
      if ( isTempDirectory(temp) )
      {
        File[] files = temp.listFiles();
        if ( (files != null) && (files.length == 0) )
        {
          deleteDir(temp);
        }
      }
    }
    else
    {
      cleanUpWithCursor(sqlAcc);
    }
  }

  /**
   * Walks from the given file up through its parents, returning true if any of them, the file
   * included, equals the temporary directory; for example, /tmp/lago/job1 with temp /tmp/lago is
   * true. File.equals compares path names, not resolved locations.
   */
  private boolean isTempDirectory(File file)
          throws ComoException
  {
    File temp = getContext().getSettings().getStorageSettings().getTemporaryDirectory();
    while ( file != null )
    {
      if ( file.equals(temp) )
      {
        return true;
      }

      file = file.getParentFile();
    }
    return false;
  }

  private boolean revertTransferFile()
          throws IOException
  {
    File transferFile = new File(getContext().getJob().getTransferFile());
    if ( !transferFile.exists() )
    {
      return false;
    }

    UntData config = getContext().getTransferConfiguration();
    if ( config == null )
    {
      return false;
    }

    // The configuration's path pattern gives the candidate folders, and the job's original file
    // name is the name to restore.
    File target = findOriginalLocation(config.getUntimpc(), getContext().getJob().getOriginalFile());
    if ( target != null )
    {
      FileTools.move(transferFile, target);
      // Metadata is removed for the old transfer path once the file has moved.
      FileMetaData.removeMetaData(transferFile);
    }

    return (target != null);
  }

  /**
   * Expands the wildcard pattern into matching files, skips non-directories, and returns the first
   * folder/originalFile whose absolute path matches the pattern turned into a regular expression.
   * When nothing matched but files were found, the result is null. When the pattern matched
   * nothing at all, it is taken as a literal path instead.
   */
  private static File findOriginalLocation(String pathPattern, String originalFile)
  {
    File            target  = null;
    List<File>      files   = FileTools.findFiles(pathPattern, true);
    
    for ( File file : files )
    {
      if ( !file.isDirectory() ) continue;

      target = new File(file, originalFile);
      Pattern pattern = Pattern.compile(FileTools.regularFromWildcardExpression(new File(pathPattern).getAbsolutePath()));

      if ( pattern.matcher(target.getAbsolutePath()).matches() )
      {
        break;
      }

      target = null;
    }

    if ( 0 == files.size() )
    {
      File concrete = new File(pathPattern);
      if ( !concrete.exists() )
      {
        try
        {
          // The literal path is accepted only if a file can be created there and deleted again,
          // which proves it is free and writable; an IOException leaves target null.
          if ( concrete.createNewFile() && concrete.delete() )
          {
            target = concrete;
          }
        }
        catch( IOException e )
        {
        }
      }
    }
    
    return target;
  }

  private void cleanUpWithCursor(SQLAccess sqlAcc)
          throws IOException, ComoException
  {
    // A set, so a transfer file that also lies in the working directory is archived only once.
    Set<File> files = new HashSet<File>();

    File directory = null;
    if ( !StringTools.isEmpty(getContext().getJob().getWorkingDirectory()) )
    {
      directory = new File(getContext().getJob().getWorkingDirectory());
      // Clears metadata across the whole working directory tree first, then collects every
      // non-directory file under it.
      removeMetaData(directory);
      addDirectory(files, directory);
    }

    File  transfer      = new File(getContext().getJob().getTransferFile());
    boolean makeRelative = false;

    // A readable transfer file is archived, and other entries are stored relative to it. Otherwise
    // it is dropped from the set, and if it no longer exists the job's transfer path is cleared.
    if ( isArchivable(transfer) )
    {
      files.add(transfer);
      makeRelative = true;
    }
    else
    {
      files.remove(transfer);
      if ( !transfer.exists() )
      {
        getContext().getJob().setTransferFile("");
      }
    }

    File log = getContext().getJobLogFile();
    if (log != null)
    {
      // The job log never goes into the main archive; it is handled by the log archive below.
      files.remove(log);
    }

    File archive = null;
    File logArchive = null;
    File base = null;

    // The main archive is built only when there are files or externals; otherwise archive stays
    // null and updateArchive stores an empty path.
    if ( (files.size() > 0) || getContext().hasExternals() )
    {
      base = getArchiveBase(sqlAcc);
      archive = getArchive(base, "");

      ZipArchiveWriter  zip   = new ZipArchiveWriter(archive, true);

      for ( File file : files )
      {
        File at = null;

        // at stays null for the transfer file itself and for every file when the transfer file was
        // not archived.
        if ( makeRelative && !file.equals(transfer) )
        {
          at = FileTools.getRelativePath(transfer, file);
        }

        // Files the context already holds as archives are not packed again.
        if ( !getContext().containsArchive(file) )
        {
          zip.addFile(file, at);
        }
      }

      getContext().archiveExternals(zip);
      zip.close();
    }

    boolean logArchivable = isArchivable(log);

    if ( logArchivable || getContext().hasExternalLogs() )
    {
      // Reusing base gives both archives the same stem, for example a.csv_42_<timestamp>.zip and
      // a.csv_42_<timestamp>.log.zip.
      if (base == null)
      {
        base = getArchiveBase(sqlAcc);
      }
      logArchive = getArchive(base, ".log");

      ZipArchiveWriter logZip = new ZipArchiveWriter(logArchive, true);

      if (logArchivable && !getContext().containsExternalLog(log))
      {
        logZip.addFile(log);
      }

      getContext().archiveExternalLogs(logZip);
      logZip.close();
    }

    // Runs after both zips are closed, so the stored paths point to finished archives.
    updateArchive(sqlAcc, archive, logArchive);

    if ( null != directory )
    {
      // The working directory is deleted only after its files are archived and the job record is
      // saved.
      deleteDir(directory);
    }

    //The central config entry "KeepLogFiles" keeps the log file
    
    if ( logArchivable && (log != null) && log.exists() && !getContext().getSettings().getCentralConfig().getBooleanValue("KeepLogFiles", false))
    {
      // A failed delete is only logged; cleanup still completes.
      if ( !log.delete() )
      {
        Logger.SERVER.error("Unable to delete log file: " + log);
      }
    }

  }

  /**
   * Builds archiveDir/transferType/configName/originalFile_key, for example
   * archive/3/Orders/a.csv_42. The config folder is left out when the configuration is missing or
   * its name is empty after illegal characters are replaced. If the folders cannot be created, the
   * archive root is used. The returned path itself is not created.
   */
  private File getArchiveBase(SQLAccess sqlAcc)
          throws ComoException
  {
    File base = new File(getContext().getSettings().getStorageSettings().getArchiveDirectory(), String.valueOf(getContext().getJob().getTransferType()));
    UntData config = (UntData) new DataSetLoader(sqlAcc).load(getContext().getJob().getConfigKey());

    if ( null != config )
    {
      String name = FileTools.replaceIllegalCharacters(config.getUntbezc());
      if ( (name != null) && (name.length() > 0) )
      {
        base = new File(base, name);
      }
    }

    if ( !base.exists() && !base.mkdirs() )
    {
      base = getContext().getSettings().getStorageSettings().getArchiveDirectory();
    }

    String transfer = FileTools.replaceIllegalCharacters(getContext().getJob().getOriginalFile());
    // A null original name still yields a stem such as "_42".
    transfer = ((transfer != null) ? transfer : "") + "_" + getContext().getJob().getKey();
    
    base = new File(base, transfer);

    return base;
  }

  private File getArchive(File base, String suffix)
          throws ComoException
  {
    // A start date equal to the default date means the job never started, so the creation date is
    // used instead.
    Date timestamp = getContext().getJob().getStartDate();
    if ( CMDate.isDefaultDate(timestamp) )
    {
      timestamp = getContext().getJob().getCreationDate();
    }

    // FileTools.makeUnique gets the parent folder, the stem and the ending
    // "_<timestamp><suffix>.zip".
    return FileTools.makeUnique(base.getParentFile(), base.getName(), "_" + getArchiveFormat().format(timestamp) + suffix + ".zip");
  }

  private DateFormat getArchiveFormat()
          throws ComoException
  {
    if ( null == archiveFormat )
    {
      // The pattern has no colons or spaces, so the timestamp can sit inside a file name.
      archiveFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", getContext().getSettings().getLocale());
    }
    
    return archiveFormat;
  }

  private void removeMetaData(File directory)
  {
    File[] files = directory.listFiles();
    if ( files == null ) return;

    for ( File file : files )
    {
      if ( file.isDirectory() )
      {
        removeMetaData(file);
      }
      else
      {
        FileMetaData.removeMetaData(file);
      }
    }
  }

  /**
   * Null-safe: directories, missing files and unreadable files are all rejected.
   */
  public static boolean isArchivable(File file)
  {
    return (null != file) && file.exists() && file.isFile() && file.canRead();
  }

  /**
   * Recurses into subdirectories; only non-directory entries are added, and an unlistable
   * directory adds nothing.
   */
  private static void addDirectory(Set<File> files, File directory)
  {
    File[] fileList = directory.listFiles();
    if ( fileList == null ) return;

    for ( File file : fileList )
    {
      if ( file.isDirectory() )
      {
        addDirectory(files, file);
      }
      else
      {
        files.add(file);
      }
    }
  }

  private void updateArchive(SQLAccess sqlAcc, File archive, File logArchive)
          throws ComoException
  {
    // Both fields are cleared first, so a missing archive is stored as an empty string rather than
    // leaving an older path.
    getContext().getJob().setArchiveFile("");
    getContext().getJob().setJobLogFile("");

    if ( null != archive )
    {
      getContext().getJob().setArchiveFile(archive.getAbsolutePath());
    }

    if ( null != logArchive )
    {
      getContext().getJob().setJobLogFile(logArchive.getAbsolutePath());
    }

    getContext().updateDatabase(sqlAcc);
  }

  private static void deleteDir(File directory)
  {
    boolean success = false;
    int     tries   = 10;

    // Up to 10 delete attempts, with a garbage collection and a 6-second pause between them, so at
    // most 9 pauses or 54 seconds. An interrupt ends the retries early.
    while ( !(success = FileTools.deleteDir(directory)) && (--tries > 0)  )
    {
      try
      {
        System.gc();
        Thread.sleep(6 * 1000);
      }
      catch ( InterruptedException intExc )
      {
        break;
      }
    }

    if ( !success )
    {
      // Failure is only logged; callers continue as if the directory was deleted.
      Logger.SERVER.error("Unable to delete: " + directory);
    }
  }
}
