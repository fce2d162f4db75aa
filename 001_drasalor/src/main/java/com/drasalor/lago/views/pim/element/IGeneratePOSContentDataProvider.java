/*
 * Supplies the choices and the final action for generating POS content from selected elements.
 * These are document templates for a project type, with given clusters ignored, their raster and
 * master pages, document workflows, automation job settings and element variants. One
 * generatePOSContent call then receives every selection. The two nested records bundle those
 * selections into a single run context plus a list of per-template page picks.
 */
package com.drasalor.lago.views.pim.element;

import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.List;
import java.util.Set;

public interface IGeneratePOSContentDataProvider extends IUncheckedDataSetLoader {
  List<VgbData> getDocTemplates(KtyKeyObj projectType, CltKeyObj[] clustersToIgnore) ;

  List<RasData> getRasterPages(VgbKeyObj vgbKey);

  List<MpgData> getMasterPages(VgbKeyObj vgbKey);

  List<AbpData> getDocumentWorkflows(KtyKeyObj projectType);

  List<JseData> getAutomatJobSettings(AutoJobTypeEnum autoJobType) ;

  List<KavData> getVariants(List<ProKeyObj> selectedElements);

  /**
   * Returns nothing and declares no checked exception. Variant keys arrive as a Set, so each key
   * appears at most once.
   */
  void generatePOSContent(final POSContext posContext, final List<ProKeyObj> selectedElements, Set<KavKeyObj> sectionVariantsMap, List<POSData> posData, boolean includingVariants);

  /**
   * Groups the keys that apply to the whole run: the project type, the KatKeyObj, the workflow and
   * the job setting.
   */
  public record POSContext(KtyKeyObj ktyKey, KatKeyObj katKey, AbpKeyObj abpKey, JseKeyObj jseKey) {
  }

  /**
   * Holds one entry per chosen document template with the master page and raster page picked for
   * it. These match the VgbKeyObj-based lookups of getMasterPages and getRasterPages.
   */
  public record POSData(VgbKeyObj vgbKey, MpgKeyObj mpgKey, RasKeyObj rasKey) {
  }
}
