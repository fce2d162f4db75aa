/*
 * Loads the database rows needed to synchronize one component from another: the two component
 * records, their blobs with blotyps 2, and, for templated components, the template flags and
 * template blob. selectCmpPair and selectBlobPair each open a cursor from the factory and bind the
 * same four keys through bind. Each reads at most two rows and sorts every row into the source or
 * target slot by its keys. selectBlobPair then reuses its cursor for the template queries, and the
 * pair classes are plain holders filled directly by the outer class.
 */
package com.drasalor.lago.lfc.component.synchronize;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BloKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTemplateFlags;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public final class ComponentReader
{
  public static final class CmpDataPair
  {
    private KomData sourceCmp;
    private KomData targetCmp;
    
    public KomData getSourceCmp()
    {
      return sourceCmp;
    }
        
    public void setSourceCmp(KomData sourceCmp)
    {
      this.sourceCmp = sourceCmp;
    }
    
    public KomData getTargetCmp()
    {
      return targetCmp;
    }
    
    public void setTargetCmp(KomData targetCmp)
    {
      this.targetCmp = targetCmp;
    }
  }
  
  /**
   * missingBlob marks a target blob cloned from the source; targetTemplateBlob is loaded only when
   * useTemplate or useTemplateContent is set.
   */
  public static final class BlobDataPair
  {
    private BloData sourceBlob;
    private BloData targetBlob;
    private BloData targetTemplateBlob;
    private boolean missingBlob;
    private boolean useTemplate;
    private boolean useTemplateContent;
    
    public BloData getSourceBlob()
    {
      return sourceBlob;
    }
    
    public void setSourceBlob(BloData sourceBlob)
    {
      this.sourceBlob = sourceBlob;
    }
    
    public BloData getTargetBlob()
    {
      return targetBlob;
    }
    
    public void setTargetBlob(BloData targetBlob)
    {
      this.targetBlob = targetBlob;
    }
    
    public BloData getTargetTemplateBlob()
    {
      return targetTemplateBlob;
    }
    
    public void setTargetTemplateBlob(BloData targetTemplateBlob)
    {
      this.targetTemplateBlob = targetTemplateBlob;
    }
    
    public boolean isMissingBlob()
    {
      return missingBlob;
    }
    
    public void setMissingBlob(boolean missingBlob)
    {
      this.missingBlob = missingBlob;
    }
    
    public boolean isUseTemplate()
    {
      return useTemplate;
    }
    
    public void setUseTemplate(boolean useTemplate)
    {
      this.useTemplate = useTemplate;
    }
    
    public boolean isUseTemplateContent()
    {
      return useTemplateContent;
    }
    
    public void setUseTemplateContent(boolean useTemplateContent)
    {
      this.useTemplateContent = useTemplateContent;
    }
  }
  
  private final CMCursorFactory cursorFactory;
  
  /**
   * The placeholders :1 to :4 map to bind indices 0 to 3 in bind: the source komkeyi and
   * komkavkeyi, then the target's; %A and %T are resolved by DataHandler.parseSQL for the dataset
   * passed with the query.
   */
  private static final String SQL_SELECT_KOM = "SELECT %A FROM %T WHERE (komkeyi = :1 AND komkavkeyi = :2) OR (komkeyi = :3 AND komkavkeyi = :4)";
  /**
   * Matches blob rows by owning object key and kav key, in the same four-parameter order as the
   * component query, so bind serves both.
   */
  private static final String SQL_SELECT_BLO = "SELECT %A FROM %T WHERE blotyps = 2 AND ( (bloobjkeyi = :1 AND blokavkeyi = :2) OR (bloobjkeyi = :3 AND blokavkeyi = :4) )";

  /**
   * Parameter :2 appears twice but is bound once, at index 1, to the target kav key; a component
   * with kav key 0 or null also matches, and so does a kyp row whose kvt key is 0 or null.
   */
  @JUnitSQL(params = { "%A=*", "%T=blo", ":1i=11", ":2i=12" })
  private static final String SQL_SELECT_KYPFLGI =
    "SELECT kypkeyi, kypkvtkeyi, kypflgi FROM kyp, kom, kav\n" +
    "WHERE komkeyi = :1 AND ( komkavkeyi = :2 OR komkavkeyi = 0 OR komkavkeyi IS NULL )\n" +
    "AND komkypkeyi = kypkeyi AND kavkeyi = :2 AND ( kavkvtkeyi = kypkvtkeyi OR kypkvtkeyi = 0 OR kypkvtkeyi IS NULL )\n";

  public ComponentReader(CMCursorFactory cursorFactory)
  {
    this.cursorFactory = cursorFactory;
  }
  
  private void bind(SQLAccess sqlAcc, KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey) throws ComoException
  {
    sqlAcc.bind(0, sourceCmpKey.getKomkeyi());
    sqlAcc.bind(1, sourceCmpKey.getKomkavkeyi());
    sqlAcc.bind(2, targetCmpKey.getKomkeyi());
    sqlAcc.bind(3, targetCmpKey.getKomkavkeyi());
  }
  
  /**
   * Reads one row if any is left; a row matching the source keys goes to sourceCmp, otherwise one
   * matching the target keys goes to targetCmp. If source and target keys are equal, every row
   * lands in sourceCmp and targetCmp stays null.
   */
  private void fetch(SQLAccess sqlAcc, KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey, CmpDataPair result)
    throws ComoException
  {
    KomData row = new KomData();
  
    if (DataHandler.fetchRow(row, sqlAcc, null))
    {
      if (row.getKomkeyi() == sourceCmpKey.getKomkeyi() && row.getKomkavkeyi() == sourceCmpKey.getKomkavkeyi())
      {
        result.sourceCmp = row;
      }
      else if (row.getKomkeyi() == targetCmpKey.getKomkeyi() && row.getKomkavkeyi() == targetCmpKey.getKomkavkeyi())
      {
        result.targetCmp = row;
      }
    }
  }
  
  public CmpDataPair selectCmpPair(KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey) throws ComoException
  {
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      sqlAcc.compile(DataHandler.parseSQL(new KomData(), SQL_SELECT_KOM, null, null, false));
      bind(sqlAcc, sourceCmpKey, targetCmpKey);
      
      sqlAcc.execute();
      
      CmpDataPair result = new CmpDataPair();
      // Two fetches read at most two rows; a slot with no row stays null.
      fetch(sqlAcc, sourceCmpKey, targetCmpKey, result);
      fetch(sqlAcc, sourceCmpKey, targetCmpKey, result);
      
      sqlAcc.endSelect();
      return result;
    }
  }
  
  /**
   * Sorts rows the same way as the component fetch, comparing bloobjkeyi and blokavkeyi against
   * the component keys.
   */
  private void fetch(SQLAccess sqlAcc, KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey, BlobDataPair result) throws ComoException
  {
    BloData row = new BloData();
  
    if (DataHandler.fetchRow(row, sqlAcc, null))
    {
      if (row.getBloobjkeyi() == sourceCmpKey.getKomkeyi() && row.getBlokavkeyi() == sourceCmpKey.getKomkavkeyi())
      {
        result.sourceBlob = row;
      }
      else if (row.getBloobjkeyi() == targetCmpKey.getKomkeyi() && row.getBlokavkeyi() == targetCmpKey.getKomkavkeyi())
      {
        result.targetBlob = row;
      }
    }
  }
  
  public BlobDataPair selectBlobPair(KomKeyObj sourceCmpKey, KomData cmpData, int targetKavKey) throws ComoException
  {
    try (SQLAccess sqlAcc = cursorFactory.getCursor())
    {
      // The target key comes from cmpData, so its komkeyi and komkavkeyi select the target blob.
      KomKeyObj targetCmpKey = cmpData.createKeyObj();

      sqlAcc.compile(DataHandler.parseSQL(new BloData(), SQL_SELECT_BLO, null, null, false));
      bind(sqlAcc, sourceCmpKey, targetCmpKey);
      
      sqlAcc.execute();
      
      BlobDataPair result = new BlobDataPair();
      fetch(sqlAcc, sourceCmpKey, targetCmpKey, result);
      fetch(sqlAcc, sourceCmpKey, targetCmpKey, result);
      
      sqlAcc.endSelect();
      
      // Target has no blob yet: derive one from the source blob
      if (result.targetBlob == null && result.sourceBlob != null)
      {
        // The clone takes the target's object and kav keys, so the caller gets a target blob even
        // when none is stored; missingBlob lets it tell the two cases apart.
        result.targetBlob = result.sourceBlob.clone();
        result.targetBlob.setBloobjkeyi(cmpData.getKomkeyi());
        result.targetBlob.setBlokavkeyi(cmpData.getKomkavkeyi());
        
        result.missingBlob = true;
      }
      
      // Get template flags if applicable
      if (cmpData.getKomtyps() != ComponentTypeEnum.TYPE_LOGO.value && cmpData.getKomkypkeyi() != 0)
      {
        // Get template key
        KypFlags kypFlags = getTemplateFlag(sqlAcc, cmpData.getKomkeyi(), targetKavKey);
        
        result.useTemplate = FlagTools.isFlag(kypFlags.flags, ComponentTemplateFlags.KYP_USEONCOMPCOPY.value);
        result.useTemplateContent = FlagTools.isFlag(kypFlags.flags, ComponentTemplateFlags.KYP_USEONCOMPCOPY_CONTENT.value);
        
        if (result.useTemplate || result.useTemplateContent)
        {
          // Get template blob
          result.targetTemplateBlob = getTemplateBlob(sqlAcc, kypFlags.kypKey);
        }
      }
      
      return result;
    }
  }
  
  public record KypFlags(KypKeyObj kypKey, int flags) {}

  private KypFlags getTemplateFlag(SQLAccess sqlAcc, int komKey, int targetKavKey) throws ComoException
  {
    KypFlags result = null;
    sqlAcc.compile(SQL_SELECT_KYPFLGI);
    sqlAcc.bind(0, komKey);
    sqlAcc.bind(1, targetKavKey);
    sqlAcc.execute();
    // Only the first row is read; with no row the kyp key is null and the flags are 0.
    if (sqlAcc.fetch()) result = new KypFlags(new KypKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)),
                                              sqlAcc.getLongValue(2));
    else result = new KypFlags(null, 0);
    sqlAcc.endSelect();
    return result;
  }

  private BloData getTemplateBlob(SQLAccess sqlAcc, KypKeyObj kypKey) throws ComoException
  {
    // Looks up the template's blob by kyp key, the BLOB_KYPKYP blob type and the kvt key.
    return (BloData) DataSetTools.getRow(sqlAcc, new BloKeyObj(kypKey.getKypkeyi(), BlobTypeEnum.BLOB_KYPKYP.value,
                                         kypKey.getKypkvtkeyi()));
  }
}
