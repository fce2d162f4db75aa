/*
 * Plugin entry point that reads the projectwatcher properties into shared and per-cluster
 * ProjectWatcherSettings, then runs a ProjectWatcher on the configured Schedule until stop shuts
 * the executor down.
 */
package com.drasalor.lago.projectwatcher;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.schedule.Schedule;
import com.drasalor.common.tools.schedule.ScheduleExecutor;
import com.drasalor.common.tools.types.CMProperties;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.messagebus.plugins.ILagoMessageBusPlugin;

import java.util.HashMap;
import java.util.Map;

public class ProjectWatcherPlugin implements ILagoMessageBusPlugin {

  /**
   * Created by start and cleared by stop, so it is null before start and after stop.
   */
  private ScheduleExecutor scheduler;

  @Override
  public String getDisplayName() {
    return "Project Watcher";
  }

  @Override
  public String getPropertyPrefix() {
    return "projectwatcher";
  }

  @Override
  public void start(LMBContext context, CMProperties properties) throws ComoException {
    Map<String,ProjectWatcherSettings> lookUp = new HashMap<>( );

    ProjectWatcherSettings common = getSettings(properties, lookUp);

    Schedule schedule = new Schedule(properties.getRequiredProperty("Schedule"));

    this.scheduler = new ScheduleExecutor(getDisplayName(), 1);

    this.scheduler.schedule(new ProjectWatcher(context, common, lookUp), schedule);
  }

  /**
   * Single-element values go to the shared settings, and longer values are read as cluster name
   * and value pairs. For example, [A, 7, B, 14] for SetDoneOffset gives cluster A 7 and cluster B
   * 14, and an odd trailing element is skipped. The method returns the shared settings and fills
   * lookUp.
   */
  private ProjectWatcherSettings getSettings(CMProperties properties, Map<String,ProjectWatcherSettings> lookUp) {
    ProjectWatcherSettings common = new ProjectWatcherSettings( );

    for (Map.Entry<Object,Object> entry : properties.entrySet( )) {
      String key   = (String) entry.getKey();
      String value = (String) entry.getValue();
      String[] values = StringTools.stringToArray(value);

      if (values.length == 1) {
        set(common, key, values[0]);
      } else {
        // pairs of cluster name and value
        for (int i = 1; i < values.length; i += 2) {
          String cluster = values[i - 1];
          value = values[i];

          ProjectWatcherSettings settings = lookUp.get(cluster);

          if (settings == null) {
            settings = new ProjectWatcherSettings( );
            lookUp.put(cluster, settings);
          }

          set(settings, key, value);
        }
      }
    }

    // Cluster settings inherit only the column name from the shared settings; offsets and
    // DeleteClosedJobs that are not given per cluster stay at their defaults of 0 and false.
    for (ProjectWatcherSettings settings : lookUp.values( )) {
      if (StringTools.isEmpty(settings.getValidToFieldName( ))) {
        settings.setValidToFieldName(common.getValidToFieldName( ));
      }
    }

    return common;
  }

  private void set(ProjectWatcherSettings settings, String key, String value) {
    // Keys not matched here, such as Schedule, are ignored.
    switch (key) {
      case "ValidToFieldName":
        settings.setValidToFieldName(value);
        break;
      case "SetDoneOffset":
        settings.setSetDoneOffset(NumberTools.parseInt(value));
        break;
      case "SetClosedOffset":
        settings.setSetClosedOffset(NumberTools.parseInt(value));
        break;
      case "DeleteClosedJobs":
        // Values that cannot be read as a boolean fall back to false.
        settings.setDeleteClosedJobs(ConfigTool.readBool(value, false));
        break;
    }
  }

  @Override
  public void stop() throws ComoException {
    Logger.SERVER.log("### Shutting down LagoMessageBusPlugin " + getDisplayName( ));

    // The null check lets stop run before start, or run twice, without failing.
    if (scheduler != null) {
      scheduler.shutdown( );
      scheduler = null;
    }

    Logger.SERVER.log("### LagoMessageBusPlugin " + getDisplayName( ) + " shut down");
  }
}
