/*
 * Data access contract for copying search folders. Besides its own lookups it inherits loadSorted
 * and loadAll, which CopyThreadSearchFolderTask uses to fetch hierarchy records by key.
 */
package com.drasalor.lago.lfc.interaction.copysearchfolders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;

import java.util.List;

public abstract interface ICopySearchfoldersDataProvider
  extends IUncheckedDataSetLoader
{
  public abstract KatData[] loadProjectsByCampaign(SaiKeyObj saiKey)
    throws ComoException;
  
  /**
   * Takes a source and a target catalog key and returns a list of hierarchy keys.
   */
  public abstract List<HirKeyObj> copySearchfolders(KatKeyObj sourceKatKey, KatKeyObj targetKatKey)
    throws ComoException;
  
  public abstract KatData[] loadAllProjects(KtyKeyObj ktyKey, boolean firstFlag, boolean secondFlag)
    throws ComoException;
  
  public abstract SaiData[] loadCampaigns(KtyKeyObj ktyKey)
    throws ComoException;
}
