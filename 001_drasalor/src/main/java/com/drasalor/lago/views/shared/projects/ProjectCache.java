/*
 * Holds per-project view state for one session id: two file caches, ordered maps of document
 * infos, correction documents and their parameters, correction document controllers, data models
 * and whiteboard prelayout view models, plus a few flags and a counter. The constructor registers
 * both file caches with the passed session, so they are tied to that session from creation. Most
 * maps are public and filled by callers. The query methods only read them and return ordered
 * lists, filtered copies or single matches. Lookups that depend on order rely on LinkedHashMap
 * insertion order.
 */
package com.drasalor.lago.views.shared.projects;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.CorrDocBridgeModel;
import com.drasalor.lago.lfc.interaction.corrdocview.corrdoc.CorrDocDataModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.views.common.cache.LocalFileCache;
import com.drasalor.lago.views.common.cache.PDFFileCache;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.config.WhiteboardPrelayoutManager;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrectionDocTO;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * ProjectCache caches all model data reserved for projects
 */
public class ProjectCache {

  private final String sid;
  
  /**
   * Registered with the session in the constructor, as is localFileCache below.
   */
  public final PDFFileCache pdfFileCache = new PDFFileCache();
  
  public final LocalFileCache localFileCache = new LocalFileCache();

  /**
   * Starts true and only changes through setProofHorizontalVertical.
   */
  private boolean proofHorizontalVertical = true;
  
  public int columns = 0;

  /**
   * Pre-incremented by getNextTempCorrId, so the value 1 itself is never handed out.
   */
  private int nextTempCorrId = 1;

  /**
   * Insertion-ordered, like the other LinkedHashMap fields here, so iteration follows the order in
   * which entries were put.
   */
  public final Map<DokKeyObj, ImageComparatorImageInfoTO> docInfos = new LinkedHashMap<>();

  public final Map<KdcKeyObj, ImageComparatorImageInfoTO> certDocInfos = new LinkedHashMap<>();

  public final Map<DokKeyObj, Pair<String, Boolean>> correctionDocExistence = new LinkedHashMap<>();

  public final Map<DokKeyObj, DvaData[]> dvaMap = new LinkedHashMap<>();

  public final Map<Pair<DvaKeyObj, KavKeyObj>, List<CorrectionDocTO>> corrDocToMap = new LinkedHashMap<>();

  public final Map<CorrectionDocTO, CorrDocParamsTO> corrDocTo2Param = new LinkedHashMap<>();

  public final Map<String, CorrDocumentController> corrDocControllers = new LinkedHashMap<>();

  public final Map<DataSetKey, CorrDocumentController> corrDocControllersByDSKey = new LinkedHashMap<>();

  /**
   * A plain HashMap, unlike the maps above, so iteration order over document models is not
   * defined.
   */
  public final Map<DataSetKey, CorrDocDataModel> documentModels = new HashMap<>();

  public final Map<DataSetKey, CorrDocBridgeModel> corrDocBridgeModelByDSKey = new HashMap<>();
  
  /**
   * Holds at most one view model per mode and iterates in enum declaration order.
   */
  public final Map<WhiteboardPrelayoutViewModeEnum, WhiteboardPrelayoutViewModel> whiteboardPrelayoutViewCache = new EnumMap<>(WhiteboardPrelayoutViewModeEnum.class);
  /**
   * Stays null until setWhiteboardPrelayoutManager is called, so the getter can return null.
   */
  public WhiteboardPrelayoutManager whiteboardPrelayoutManager = null;

  public ProjectCache(String sid, ExtendableSession extendableSession) {
    this.sid = sid;
    extendableSession.addSessionExtends(pdfFileCache);
    extendableSession.addSessionExtends(localFileCache);
  }

  /**
   * Returns the parameters of the earliest inserted entry still in corrDocTo2Param, or empty when
   * the map holds none.
   */
  public Optional<CorrDocParamsTO> getFirstCorrDocParamsTO() {
    if (!corrDocTo2Param.isEmpty()) {
      return Optional.of(corrDocTo2Param.entrySet().iterator().next().getValue());
    } else {
      return Optional.empty();
    }
  }

  public List<CorrDocumentController> getAllDocControllersList() {
    return corrDocControllers.entrySet().stream().map(Map.Entry::getValue).toList();
  }

  

  /**
   * Scans controllers in insertion order and returns the first whose parameters are equal by
   * equals, or null when none match.
   */
  public CorrDocumentController findCTRL(CorrDocParamsTO corrDocParamsTO) {
    return corrDocControllers.entrySet().stream()
        .map(Map.Entry::getValue)
        .filter(ctrl -> ctrl.getCorrDocParams().equals(corrDocParamsTO))
        .findFirst()
        .orElse(null);
  }

  /**
   * This list and getCorrDocControllersList split the same controllers by the isCertDoc flag, so
   * together they cover each controller exactly once.
   */
  public List<CorrDocumentController> getCertDocControllersList() {
    return corrDocControllers.entrySet().stream()
        .map(Map.Entry::getValue)
        .filter(ctrl -> ctrl.isCertDoc)
        .toList();
  }

  public List<CorrDocumentController> getCorrDocControllersList() {
    return corrDocControllers.entrySet().stream()
        .map(Map.Entry::getValue)
        .filter(ctrl -> (ctrl.isCertDoc == false))
        .toList();
  }

  /**
   * Returns a new map with only the entries whose keys appear in docKeys. A null or empty docKeys
   * gives an empty immutable map rather than all entries. Collectors.toMap builds a HashMap, so
   * the result does not keep the cached order.
   */
  public Map<DokKeyObj, Pair<String, Boolean>> getCorrectionDocExistence(List<DokKeyObj> docKeys) {
    if (docKeys != null && !docKeys.isEmpty()) {
      return correctionDocExistence.entrySet().stream().filter(entry -> docKeys.contains(entry.getKey())).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }
    return Collections.emptyMap();
  }

  /**
   * Each call advances the counter before returning it, so successive calls give 2, 3, 4 and so
   * on.
   */
  public int getNextTempCorrId() {
    return ++nextTempCorrId;
  }

  public String getSid() {
    return sid;
  }

  public WhiteboardPrelayoutManager getWhiteboardPrelayoutManager() {
    return whiteboardPrelayoutManager;
  }
  
  /**
   * Returns the live EnumMap, so changes made by callers land directly in this cache.
   */
  public Map<WhiteboardPrelayoutViewModeEnum, WhiteboardPrelayoutViewModel> getWhiteboardPrelayoutViewCache() {
    return whiteboardPrelayoutViewCache;
  }
  
  public void setWhiteboardPrelayoutManager(WhiteboardPrelayoutManager whiteboardPrelayoutManager) {
               
    this.whiteboardPrelayoutManager = whiteboardPrelayoutManager;
  }

  
  public boolean isProofHorizontalVertical() {
    return proofHorizontalVertical;
  }
  
  
  public void setProofHorizontalVertical(boolean proofHorizontalVertical) {
    this.proofHorizontalVertical = proofHorizontalVertical;
  }
  
}
