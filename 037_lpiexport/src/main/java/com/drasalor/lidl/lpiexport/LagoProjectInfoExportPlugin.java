/*
 * Runs a project-information export on a schedule as a message-bus plugin. start reads the export
 * directory, the ClusterLfs map and a schedule spec from the properties, then gives the executor a
 * task that calls exportProjects each time it fires. Each run takes a database cursor from the
 * context, passes it with the map to LagoProjectInfoExport, and closes it afterwards. Timestamped
 * progress and failures are appended to lpiexport.log inside the export directory, and stop shuts
 * the executor down.
 */
package com.drasalor.lidl.lpiexport;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class LagoProjectInfoExportPlugin implements ILagoMessageBusPlugin
{
  private LMBContext context;
  private File exportPath;
  private Map<String, String> clusterLfsLookUp;
  private ScheduleExecutor executor;

  @Override
  public String getDisplayName()
  {
    return "LagoProjectInfo export";
  }

  @Override
  public String getPropertyPrefix()
  {
    // Also names the log file, so log entries go to lpiexport.log.
    return "lpiexport";
  }

  @Override
  public void start(LMBContext context, CMProperties properties) throws ComoException
  {
    this.context = context;
    this.exportPath = getExportPath(properties.getRequiredProperty("ExportPath"));
    this.clusterLfsLookUp = properties.getMap("ClusterLfs");
    // Without a Schedule property the spec "1-5 0:00" is used; getSchedule rejects any spec that
    // adds no entries.
    Schedule schedule = getSchedule(properties.getProperty("Schedule", "1-5 0:00"));
    this.executor = new ScheduleExecutor(getDisplayName());
    this.executor.schedule(new Runnable()
    {
      @Override
      public void run()
      {
        exportProjects();
      }

      // The task prints as the plugin's display name instead of the default object text.
      @Override
      public String toString()
      {
        return LagoProjectInfoExportPlugin.this.getDisplayName();
      }

    }, schedule);
  }

  private File getExportPath(String path) throws ComoException
  {
    File file = new File(path);
    // Only an existing directory passes; a missing path or a plain file stops start with a
    // configuration error.
    if (!file.isDirectory())
      throw new ComoException("'lpiexport.ExportPath' not defined.", ErrorType.CONFIGURATION_ERROR);
    return file;
  }

  private Schedule getSchedule(String spec) throws ComoException
  {
    Schedule schedule = new Schedule();
    schedule.add(spec);
    if (schedule.isEmpty())
      throw new ComoException("'lpiexport.Schedule' not defined.", ErrorType.CONFIGURATION_ERROR);
    return schedule;
  }

  private void exportProjects()
  {
    try
    {
      SQLAccess sqlAcc = context.getCursor();
      // The inner finally closes the cursor whether or not the export throws. The outer catch then
      // turns any exception into a log entry, so the scheduled task never throws.
      try
      {
        log("Starting LagoProjectInfo export...", exportPath);
        LagoProjectInfoExport lpiExp = new LagoProjectInfoExport(sqlAcc, clusterLfsLookUp);
        lpiExp.exportProjects(exportPath);
        log("LagoProjectInfo export done.", exportPath);
      }
      finally
      {
        sqlAcc.close();
      }
    }
    catch(Exception e)
    {
      log("LagoProjectInfo export failed.", e, exportPath);
    }
  }

  private void log(String message, File targetPath)
  {
    log(message, null, targetPath);
  }

  private void log(String message, Throwable cause, File targetPath)
  {
    // One timestamp is taken per call and starts both the message line and the stack-trace block.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String prefix = "[" + df.format(new Date()) + "] ";
    try
    {
      // The stream opens in append mode, so each call adds to lpiexport.log instead of overwriting
      // it.
      BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
          new FileOutputStream(new File(targetPath, getPropertyPrefix() + ".log"), true), "UTF-8"));
      try
      {
        bw.write(prefix + message);
        bw.newLine();
        if (cause != null)
        {
          // The stack trace is rendered into memory first, so it can be written as one block after
          // the prefix.
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          PrintWriter pw = new PrintWriter(baos);
          cause.printStackTrace(pw);
          pw.close();
          bw.write(prefix + baos.toString("UTF-8"));
          bw.newLine();
        }
      }
      finally
      {
        bw.close();
      }
    }
    catch(IOException e)
    {
      // A failure to write the log file goes to the application logger and is not rethrown.
      Logger.APPLICATION.error("Logging error.", e);
    }
  }

  @Override
  public void stop() throws ComoException
  {
    Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName());
    // The null check lets stop run when start never created an executor, and clearing the field
    // makes a second stop do nothing.
    if (this.executor != null)
    {
      this.executor.shutdown();
      this.executor = null;
    }
    Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName() + " shut down");
  }
}
