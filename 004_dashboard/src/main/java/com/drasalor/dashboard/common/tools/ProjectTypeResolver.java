package com.drasalor.dashboard.common.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.userconfig.LauncherUserConfigDefs;
import com.drasalor.lago.lfc.userconfig.UserConfigUtils;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Comparator;
import java.util.List;

/**
 * The project type a user works in: the one stored in the launcher user settings ("ktykeyi"),
 * else the project type with the lowest key.
 */
public class ProjectTypeResolver {

  private ProjectTypeResolver() {
  }

  /**
   * Null when no project type exists at all.
   */
  public static KtyKeyObj resolveProjectTypeKey(final SQLAccess sqlAccess, final String userName) throws ComoException {
    String value = userName == null ? null : UserConfigUtils.getFlatValue(sqlAccess, userName,
        LauncherUserConfigDefs.APPLICATION_NAME, LauncherUserConfigDefs.CONFIG_NAME, LauncherUserConfigDefs.LAST_PROJECT_KEY);
    if (value != null) {
      try {
        return new KtyKeyObj(Integer.parseInt(value.trim()));
      } catch (NumberFormatException e) {
        // not a key: fall back below
      }
    }
    List<KtyData> projectTypes = DataSetTools.getRows(sqlAccess, KtyData.class, new AbstractDataSet[0]);
    return projectTypes.stream()
        .min(Comparator.comparingInt(KtyData::getKtykeyi))
        .map(data -> new KtyKeyObj(data.getKtykeyi()))
        .orElse(null);
  }
}
