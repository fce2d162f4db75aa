/*
 * Gives one entry point to the four model accessors of the correction document view, plus direct
 * checks for corrections on an element. Each accessor is built on first request and then reused,
 * all with the same cursor factory and cache. The correction, fin-sticker and squinch accessors
 * each receive the result of getStickerDbAcc, so they share the single sticker accessor held by
 * this object. Each direct check opens a cursor for its call and closes it before returning.
 */
package com.drasalor.lago.lfc.interaction.corrdocview;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.interaction.corrdocview.bridge.SquinchModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.finsticker.FinStickerModelDbAccLfc;
import com.drasalor.lago.lfc.interaction.corrdocview.finsticker.IFinStickerModelDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.IStickerModelDbAcc;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.StickerModelDbAccLfc;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class CorrDocViewDbAccLfc
  implements ICorrDocViewDbAcc
{
  private final CMCursorFactory cursorFactory;
  private final IMasterAccessor masterAcc;
  private final LagoUser lagoUser;
  private final String restServiceUrl;
  private ICorrectionDataModelDbAcc corrDbAcc;
  private IFinStickerModelDbAcc finStickerDbAcc;
  private SquinchModelDbAccLfc squinchDbAcc;
  private IStickerModelDbAcc stickerDbAcc;
  private Cache cache;
  
  public CorrDocViewDbAccLfc(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, LagoUser lagoUser, String restServiceUrl, Cache cache)
  {
    this.cursorFactory = cursorFactory;
    masterAcc = masterAccessor;
    this.lagoUser = lagoUser;
    this.restServiceUrl = restServiceUrl;
    this.cache = cache;
  }
  
  /**
   * Preloads the correction, squinch and sticker accessors for the given documents, creating them
   * if they do not exist yet; the fin-sticker accessor is not preloaded here.
   */
  public void preload(List<KdcKeyObj> kdcKeys)
  {
    getCorrectionDbAcc().preload(kdcKeys);
    getSquinchDbAcc().preload(kdcKeys);
    getStickerDbAcc().preload(kdcKeys);
  }
  

  

  /**
   * Created on the first call. Because getStickerDbAcc is evaluated for the constructor argument,
   * the sticker accessor always exists once this one does.
   */
  public ICorrectionDataModelDbAcc getCorrectionDbAcc()
  {
    if (corrDbAcc == null) {
      corrDbAcc = new CorrectionDataModelDbAccLfc(cursorFactory, masterAcc.getMasterDataAccessor(), getStickerDbAcc(), cache);
    }
    


    return corrDbAcc;
  }
  
  public IFinStickerModelDbAcc getFinStickerDbAcc()
  {
    if (finStickerDbAcc == null) {
      finStickerDbAcc = new FinStickerModelDbAccLfc(cursorFactory, masterAcc.getMasterDataAccessor(), getStickerDbAcc(), cache);
    }
    
    return finStickerDbAcc;
  }
  

  public SquinchModelDbAccLfc getSquinchDbAcc()
  {
    if (squinchDbAcc == null) {
      squinchDbAcc = new SquinchModelDbAccLfc(cursorFactory, masterAcc, lagoUser, restServiceUrl, getStickerDbAcc(), cache);
    }
    
    return squinchDbAcc;
  }
  

  public IStickerModelDbAcc getStickerDbAcc()
  {
    if (stickerDbAcc == null) {
      stickerDbAcc = new StickerModelDbAccLfc(cursorFactory, masterAcc.getMasterDataAccessor(), cache);
    }
    
    return stickerDbAcc;
  }
  

  /**
   * A null key returns false without touching the database; otherwise the result is true when at
   * least one correction record is loaded for the element.
   */
  public boolean hasCorrections(ProKeyObj proKey)
    throws ComoException
  {
    if (proKey == null) {
      return false;
    }
    boolean ret;
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      CorrDocumentLoader corrDocLoader = new CorrDocumentLoader(sqlAcc);
      KorData[] corData = corrDocLoader.getCorrections(proKey);
      ret = corData.length > 0;
    }
    
    return ret;
  }
  

  public boolean hasElementOpenCorrectionInAnyVariant(ProKeyObj proKey)
    throws ComoException
  {
    if (proKey == null) {
      return false;
    }
    
    // Runs the batch query with a one-element list and reports whether the element came back in
    // the result.
    try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
      CorrDocumentLoader corrDocLoader = new CorrDocumentLoader(sqlAcc);
      Set<Integer> proKeys = corrDocLoader.getElementsWithOpenCorrectionInAnyVariant(
        List.of(Integer.valueOf(proKey.getProkeyi())));
      return !proKeys.isEmpty();
    }
  }
  

  public Set<Integer> getElementsWithOpenCorrectionInAnyVariant(Collection<Integer> proKeys)
  {
    // Null or empty input returns an empty immutable set and opens no cursor.
    if ((proKeys == null) || (proKeys.isEmpty())) {
      return Collections.emptySet();
    }
    try
    {
      try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
        CorrDocumentLoader corrDocLoader = new CorrDocumentLoader(sqlAcc);
        return corrDocLoader.getElementsWithOpenCorrectionInAnyVariant(proKeys);
      }
    }
    catch (ComoException e) {
      throw new ComoRuntimeException(e);
    }
  }
}
