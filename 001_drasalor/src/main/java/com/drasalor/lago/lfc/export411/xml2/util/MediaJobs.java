/*
 * Keeps the status that each media job had when setJobs ran, so that isWorkedOn can later tell
 * whether any of those jobs has changed status since then.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.mediajob.MediaJobInfo;
import com.drasalor.lago.model.datasets.MjbData;
import com.drasalor.lago.model.datasets.MjbKeyObj;
import com.drasalor.lago.model.enums.MediaJobStatusEnum;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class MediaJobs {

  private final Map<MjbKeyObj, MediaJobStatusEnum> jobs = new HashMap<>();

  public MediaJobs() {
  }

  public void setJobs(XmlDAOMgr loader, Collection<MediaJobInfo> jobs) throws ComoException {

    // Each call replaces the previous snapshot rather than adding to it.
    if (this.jobs.size() > 0) {
      this.jobs.clear();
    }

    for (MediaJobInfo currentInfo : jobs) {
      MjbKeyObj jobKey = currentInfo.getMediaJobKey();
      if (jobKey == null) {
        continue;
      }

      // Keys are first collected with a null status so that all of them load in one loadAll call;
      // a key with no row keeps null.
      this.jobs.put(jobKey, null);
    }

    if (this.jobs.size() > 0) {
      for (MjbData jobRow : loader.loadAll(this.jobs.keySet(), MjbData.class)) {
        this.jobs.put(jobRow.createKeyObj(),
          MediaJobStatusEnum.getEnum(jobRow.getMjbstas()));
      }
    }
  }

  public boolean isWorkedOn(Collection<MediaJobInfo> infos) {
    boolean bChanged = false;
    for (MediaJobInfo currentInfo : infos) {
      MjbKeyObj jobKey = currentInfo.getMediaJobKey();
      if (jobKey == null) {
        continue;
      }

      MjbData jobRow = currentInfo.getMediaJob();

      MediaJobStatusEnum oldStatus = jobs.get(jobKey);
      // Jobs with no current row or no stored status are skipped and never count as changed; the
      // first differing status ends the scan with true.
      if (jobRow != null && oldStatus != null) {
        if (jobRow.getMjbstas() != oldStatus.value) {
          bChanged = true;
          break;
        }
      }
    }
    return bChanged;
  }

}
