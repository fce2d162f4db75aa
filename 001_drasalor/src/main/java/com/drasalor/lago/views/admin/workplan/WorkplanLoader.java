package com.drasalor.lago.views.admin.workplan;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.extloaders.basic.FieldsLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class loads all relevant data for the workplan view.
 *
 */
public class WorkplanLoader {
  /**
   * sqlAccess to use
   */
  private SQLAccess sqlAccess = null;

  private CMCursorFactory cursorFactory;

  /**
   * Constructor
   *
   * @param cursorFactory the cursor factory.
   */
  public WorkplanLoader(CMCursorFactory cursorFactory) {
    this.cursorFactory = cursorFactory;
  }

  /**
   * Loads the names of the entities to a list of data sets.
   *
   * @param dataSets the data sets.
   * @param abpKeyFieldIdx the data set field index that contains the workplan keys.
   * @return Map of workplan names per workplan keys
   * @throws ComoException if loading failed.
   */
  public Map<AbpKeyObj, AbpData> loadName(DataSet[] dataSets, int abpKeyFieldIdx) throws ComoException {
    // Each call takes a fresh cursor and replaces the one stored by the previous call.
    sqlAccess = cursorFactory.getCursor();
    Set<AbpKeyObj> keys = null;
    FieldsLoader<AbpKeyObj> loader = null;
    Map<AbpKeyObj, AbpData> resMap = null;

    loader = new FieldsLoader<>(sqlAccess);
    // get keys from data sets
    if(dataSets != null && dataSets.length > 0) {
      keys = getKeys(dataSets, abpKeyFieldIdx);
    }
    // load
    if(keys != null) {
      resMap = loader.loadFields(keys, 3);
    }
    return resMap;
  }

    /**
     * Uses the given sqlAccess, not the field. workplanType must not be null, because it is
     * unboxed for binding.
     */
    public AbpData[] getAbpData( SQLAccess sqlAccess, KtyKeyObj projectTypeKey, Short workplanType )
        throws ComoException {
        List<AbpData> abpDatas = new ArrayList<>();
        String cmd = "select ABPKEYI, ABPABPKEYI, ABPBEZC, ABPMFGS, ABPDELS, ABPTYPS, ABPKTYKEYI from ABP WHERE abpktykeyi = :1 and abptyps = :2";
        sqlAccess.compile( cmd );
        // Bind indices are zero-based: index 0 fills :1 and index 1 fills :2.
        sqlAccess.bind( 0, projectTypeKey.getKtykeyi() );
        sqlAccess.bind( 1, workplanType.shortValue() );
        sqlAccess.execute();
        while( sqlAccess.fetch() ) {
            AbpData abpData = new AbpData();
            // Column indices follow the select list order; keep both in step.
            abpData.setAbpkeyi( sqlAccess.getLongValue( 0 ) );
            abpData.setAbpabpkeyi( sqlAccess.getLongValue( 1 ) );
            abpData.setAbpbezc( sqlAccess.getStringValue( 2 ) );
            abpData.setAbpmfgs( sqlAccess.getShortValue( 3 ) );
            abpData.setAbpdels( sqlAccess.getShortValue( 4 ) );
            abpData.setAbptyps( sqlAccess.getShortValue( 5 ) );
            abpData.setAbpktykeyi( sqlAccess.getLongValue( 6 ) );
            abpDatas.add( abpData );
        }

        // No matching rows gives an empty array.
        return abpDatas.toArray( new AbpData[ abpDatas.size() ] );
    }

  /**
   * Creates the set of keys from the data sets.
   *
   * @param dataSets the data sets.
   * @param abpKeyFieldIdx the index of the key field in the data sets.
   * @return the set of keys.
   */
  private Set<AbpKeyObj> getKeys(DataSet[] dataSets, int abpKeyFieldIdx) {
    // Null data sets and keys of zero or less are skipped; equal keys collapse in the set. The
    // result may be empty.
    Set<AbpKeyObj> keys = null;
    int key = 0;

    keys = new HashSet<>();
    for(int i = 0; i < dataSets.length; i++) {
      if(dataSets[i] != null) {
        key = dataSets[i].getNumericField( abpKeyFieldIdx);
        if(key > 0) {
          keys.add(new AbpKeyObj(key));
        }
      }
    }
    return keys;
  }


}
