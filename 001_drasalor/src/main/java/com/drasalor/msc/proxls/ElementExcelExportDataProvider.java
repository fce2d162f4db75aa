/*
 * Supplies the export's data by running queries through one SQLAccess that this class holds. Each
 * method compiles, binds, executes and fetches to the end before returning, so calls on one
 * instance must run one after another. Components and images come back in the order their queries
 * sort by. Images are read only when a central config flag allows it. The story updater is built
 * over the element's loaded data.
 */
package com.drasalor.msc.proxls;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.lago.lfc.blob.IxBlobFactory;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.jni.BlobFactory;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.export.tools.text.DefaultStoryUpdater;
import com.drasalor.lago.lfc.export.tools.text.IStoryUpdater;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.placeholder.IPlaceholderMarkUpdater;
import com.drasalor.lago.lfc.placeholder.Placeholders;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.List;

public class ElementExcelExportDataProvider implements IElementExcelExportDataProvider {

  private final SQLAccess sqlAcc;
  
  public ElementExcelExportDataProvider(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }
  
  @Override
  public List<PgComponent> getComponents(ProKeyObj elementKey) throws ComoException {
    List<PgComponent> components = new ArrayList<>();
    PgComponent component;
    IxBlobFactory factory = BlobFactory.getInstance();
    
    // Rows whose komkavkeyi is 0 or equal to the element's variant key both qualify, so shared and
    // variant-specific components are returned together.
    this.sqlAcc.compile(
        "SELECT /*+INDEX(rak pk_rak)*/ rakbezc, bloblob " +
        "FROM kom, blo, rak " +
        "WHERE komkeyi = bloobjkeyi " +
        "AND komkavkeyi = blokavkeyi " +
        "AND blotyps = :1 " +
        "AND komrakkeyi = rakkeyi " +
        "AND komprokeyi = :2 " +
        "AND ( komkavkeyi = 0 OR komkavkeyi = :3 ) " +
        "ORDER BY komsnrs, komnums");
    
    // Bind positions 0, 1 and 2 fill placeholders :1, :2 and :3 in that order.
    this.sqlAcc.bind(0, BlobTypeEnum.BLOB_KOMKOM.value);
    this.sqlAcc.bind(1, elementKey.getProkeyi());
    this.sqlAcc.bind(2, elementKey.getProkavkeyi());
                           
    this.sqlAcc.execute();
    
    // Column 0 gives the category and column 1 the layout blob, and a new layout object is created
    // for each row.
    while (this.sqlAcc.fetch()) {
      IxLayObj layObj = factory.createLayoutObject();
      layObj.setContent(this.sqlAcc.getBlobValue(1));
      
      component = new PgComponent();
      component.setCategory(this.sqlAcc.getStringValue(0));
      component.setBlob(layObj);
      
      components.add(component);
    }
    
    return components;
  }
  
  /**
   * Reads the LAGO / Elements / ExcelExportImages flag from the global central config, passing
   * false as the default.
   */
  public boolean isExportImages() throws ComoException {
    IAccessor accessor = LFCMasterDataAccessorFactory.
        getInstance().
        createAccessor(this.sqlAcc).
        getGlobalCentralConfigAccessor();
    return accessor.getBooleanValue("LAGO", "Elements", "ExcelExportImages", false);
  }

  @Override
  public List<byte[]> getImages(ProKeyObj elementKey) throws ComoException {
    
    List<byte[]> images = new ArrayList<>();
    
    // When the flag is off, the list stays empty, so the export writes no images and adds no gap
    // row after them.
    if (this.isExportImages()) {
      this.sqlAcc.compile(
          "SELECT thnthnb " +
          "FROM thn, boz, aez, bld " +
          "WHERE thnobjkeyi = bldbidkeyi " +
          "AND bldkeyi = bozbldkeyi " +
          "AND thntyps = :1 " +
          "AND aezprokeyi = :2 " +
          "AND aezkavkeyi = :3 " +
          "AND bozobjkeyi = aezartkeyi " +
          "AND boztyps = :4 " +
          "ORDER BY aeznums");
      
      // Bind positions 0 to 3 fill :1 to :4, and the results are sorted by aeznums.
      this.sqlAcc.bind(0, ThumbtypEnum.THN_BLD.value);
      this.sqlAcc.bind(1, elementKey.getProkeyi());
      this.sqlAcc.bind(2, elementKey.getProkavkeyi());
      this.sqlAcc.bind(3, BoztypEnum.BOZ_ARTICLE.value);
                            
      this.sqlAcc.execute();
      
      byte[] imageData;
      
      while (this.sqlAcc.fetch()) {
        imageData = this.sqlAcc.getBlobValue(0);
        // The stored blob is unwrapped through CMMediaBlob, and empty results are dropped so they
        // take no sheet row.
        imageData = CMMediaBlob.getBlobData(imageData);
        if (imageData.length > 0) {
          images.add(imageData);
        }
      }
    }
    
    return images;
  }

  @Override
  public IStoryUpdater getStoryUpdater(ProKeyObj elementKey) throws ComoException {
    // The placeholder updater's context gets the element's data from DataSetLoader. The cast needs
    // load to return ProData for this key, or a ClassCastException follows.
    IPlaceholderMarkUpdater updater = Placeholders.newMarkUpdater(this.sqlAcc);
    
    DataSetLoader loader = new DataSetLoader(this.sqlAcc);
    
    updater.getContext().setPro(
        (ProData)(loader.load(elementKey)));
    
    return new DefaultStoryUpdater(updater, updater.getContext());
  }

}
