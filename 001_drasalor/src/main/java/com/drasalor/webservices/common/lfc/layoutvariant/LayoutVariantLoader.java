/*
 * Builds LayoutVariant models for a document, a variant key or an sds key, marking the variant
 * that is the document's default. All queries run on the one SQLAccess given to the constructor,
 * so the calls share its cursor. The sds lookup reads the sds row's variant key and hands over to
 * the variant lookup. The variant lookup then reads the default through the document key stored on
 * the variant.
 */
package com.drasalor.webservices.common.lfc.layoutvariant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.layoutvariants.DocumentVariantLoader;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.SdsKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.DataLightLoader;
import com.drasalor.webservices.common.model.layoutvariant.LayoutVariant;
import com.drasalor.webservices.common.model.layoutvariant.LayoutVariants;

public class LayoutVariantLoader {

  private SQLAccess sqlAccess = null;
  
  private final static String defLayoutVariantSQLString = "SELECT DISTINCT dokdvakeyi FROM dok WHERE dokkeyi = :1";
  
  public LayoutVariantLoader (SQLAccess sqlAccess) {
    this.sqlAccess = sqlAccess;
  }

  /**
   * Returns null, not an empty container, when the document has no variants; the default is read
   * before the variants are loaded.
   */
  public LayoutVariants getLayoutVariants(DokKeyObj dokKey) throws ComoException {
    LayoutVariant[]	 variantArr		= null;
    LayoutVariants   variants		= null;
    DvaData[]		 dvaDatas		= null;
    DvaKeyObj        defLayoutVariant = null;

    defLayoutVariant = getDefaultLayoutVariant(dokKey);
    dvaDatas = DocumentVariantLoader.loadDocumentVariants(sqlAccess, dokKey);

    if ((dvaDatas != null) && (dvaDatas.length > 0)) {

      variants   = new LayoutVariants();
      variantArr = new LayoutVariant[dvaDatas.length];

      for (int i = 0; i < dvaDatas.length; i++) {
        variantArr[i] = new LayoutVariant();
        variantArr[i].setKey(dvaDatas[i].getDvakeyi());
        variantArr[i].setName(dvaDatas[i].getDvabezc());
        variantArr[i].setKavKey(dvaDatas[i].getDvakavkeyi());

        // Keys are compared as plain values; when no default is found, no variant is flagged.
        if ((defLayoutVariant != null) && dvaDatas[i].getDvakeyi() == defLayoutVariant.getDvakeyi()) {
          variantArr[i].setDefault(true);
        }
      }

      variants.setLayoutVariants(variantArr);
    }

    return variants;
  }


  public LayoutVariant getLayoutVariant(DvaKeyObj dvaKey) throws ComoException {

    DataLightLoader<DvaDataLight,DvaKeyObj> loader   = null;
    DvaDataLight                            retData  = null;
    LayoutVariant						      			variant  = null;
    DvaKeyObj       						      			defLayoutVariant = null;

    loader    = new DataLightLoader<DvaDataLight,DvaKeyObj>(sqlAccess);
    retData = loader.loadData(new DvaDataLight(), dvaKey);

    // If no row matches the key, the method returns null.
    if (retData != null) {
      // getDefaultLayoutVariant uses only the document key of this DokKeyObj.
      defLayoutVariant = getDefaultLayoutVariant(new DokKeyObj(retData.dvadokkeyi, retData.dvakavkeyi));
      variant = new LayoutVariant();
      variant.setKey(retData.dvakeyi);
      variant.setName(retData.dvabezc);
      variant.setKavKey(retData.dvakavkeyi);
      variant.setDokKey(retData.dvadokkeyi);
      if ((defLayoutVariant != null) && (retData.dvakeyi == defLayoutVariant.getDvakeyi())) {
        variant.setDefault(true);
      }
    }
    return variant;
  }

  public LayoutVariant getLayoutVariant(SdsKeyObj sdsKey) throws ComoException {

    DataLightLoader<SdsDataLight,SdsKeyObj>  loader   = null;
    SdsDataLight                            retData  = null;
    LayoutVariant							             variant  = null;

    loader    = new DataLightLoader<SdsDataLight,SdsKeyObj>(sqlAccess);
    retData = loader.loadData(new SdsDataLight(), sdsKey);

    if (retData != null) {
      // An sds row whose variant key does not load yields null from the nested call.
      variant = getLayoutVariant(new DvaKeyObj(retData.sdsdvakeyi));
    }

    return variant;
  }
  
  private DvaKeyObj getDefaultLayoutVariant (DokKeyObj dokKey) throws ComoException {
    DvaKeyObj retDvaKey = null;

    sqlAccess.compile(defLayoutVariantSQLString);
    sqlAccess.bind(0, dokKey.getDokkeyi());

    sqlAccess.execute();
    // If several distinct keys come back, the last one fetched is kept; no rows leave the result
    // null.
    while (sqlAccess.fetch()) {
      retDvaKey = new DvaKeyObj(sqlAccess.getLongValue(0));
    }

    // endSelect ends this select before the shared SQLAccess is used again.
    sqlAccess.endSelect();
    return retDvaKey;
  }
}
