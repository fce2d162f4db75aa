package com.drasalor.lago.lfc.workflow2.tools.statustask;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

/**
 * autojob_info of a workflow
 * 
 */
public class AutoJobInfo {  
  /** generic sql select-statement for getting AUTOJOB-Information */
  private static final String SELECT_AUTOJOBINFO = 
    "SELECT wobkeyi, dokdvakeyi, dokkeyi, dokkavkeyi, kpzpavkeyi, prokeyi, prokavkeyi FROM wob " + 
    "JOIN kav ON wobvarkeyi = kavkeyi " + 
    "LEFT JOIN dok ON wobobjkeyi = dokkeyi AND ( wobvarkeyi = 0 OR wobvarkeyi IS NULL OR wobvarkeyi = dokkavkeyi ) AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " " + 
    "LEFT JOIN kpz ON kpzkavkeyi = kavkeyi AND wobvarkeyi = dokkavkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " " +
    "LEFT JOIN pro ON wobobjkeyi = prokeyi AND wobvarkeyi = prokavkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " " + 
    "WHERE wobkeyi IN ";
  
  /** special select-stmt for getting AUTOJOB-Information for a global element-workflow */
  private static final String SELECT_AUTOJOBINFO_GLOBAL_ELE_WF = 
      "SELECT wobkeyi, dokdvakeyi, dokkeyi, dokkavkeyi, kpzpavkeyi, prokeyi, prokavkeyi FROM wob " + 
      "LEFT JOIN kav ON wobvarkeyi = kavkeyi " + 
      "LEFT JOIN dok ON wobobjkeyi = dokkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " " + 
      "LEFT JOIN kpz ON kpzkavkeyi = kavkeyi AND wobvarkeyi = dokkavkeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value + " " +
      "LEFT JOIN pro ON wobobjkeyi = prokeyi AND wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " " + 
      "WHERE wobkeyi IN ";
  
  
  /** key of the workflow */
  public final WobKeyObj wfKey;
  /** key of the considered dossier-variant */
  public final DvaKeyObj layoutKey;
  /** key of the considere document */
  public final DokKeyObj documentKey;
  /** key of the considered folio */
  public final PavKeyObj folioKey;
  /** key of the considered elements */
  public final ProKeyObj elementKey;
  
  /**
   * CONS
   */
  public AutoJobInfo() {
    super();
    // Every key is created up front so fetchAutoJobInfo can set its values without null checks.
    wfKey = new WobKeyObj();
    layoutKey = new DvaKeyObj();
    documentKey = new DokKeyObj();
    folioKey = new PavKeyObj();
    elementKey = new ProKeyObj();
  }
  
  /**
   * get autojob_infos for these workflows
   * @param sqlAcc the jdbc-layer
   * @param objects the objects for which to search autojob_infos
   * @param isGlobalElementWorkflow if it is a global element work-flow or not
   * @return autojob_infos for these objects
   * @throws ComoException if accessing the database failed
   */
  public static List<AutoJobInfo> getAutoJobInfo(final SQLAccess sqlAcc, final List<WobKeyObj> objects, final boolean isGlobalElementWorkflow) 
      throws ComoException {
    final List<AutoJobInfo> result = new ArrayList<AutoJobInfo>();
    for (final String inClause : StatusTaskExecutor.getInClauses(objects)) {
      // The global query joins kav with a LEFT JOIN and does not match variant keys for dok and
      // pro. Workflows without a kav row, or whose object lives in another variant, are still
      // returned; the standard query drops them.
      if (isGlobalElementWorkflow) {
        sqlAcc.compile(SELECT_AUTOJOBINFO_GLOBAL_ELE_WF + inClause);
      } else {
        sqlAcc.compile(SELECT_AUTOJOBINFO + inClause);
      }

      sqlAcc.execute();

      // Rows are appended to the one result list and never cleared. A workflow may give several
      // infos when a join matches more than one row.
      fetchAutoJobInfo(result, sqlAcc);
    }
    return result;
  }
  
  /**
   * fetch autojob_infos
   * @param infos autojob_infos (to be) fetched
   * @param sqlAcc the jdbc-layer
   * @throws ComoException if accessing the database failed
   */
  public static void fetchAutoJobInfo(final List<AutoJobInfo> infos, final SQLAccess sqlAcc) throws ComoException {
    while (sqlAcc.fetch()) {
      // The key fields are final objects filled in place, so each row needs its own instance.
      final AutoJobInfo info = new AutoJobInfo();
      // Column indexes follow the shared SELECT list of both queries: 0 wobkeyi through 6
      // prokavkeyi. Changing either SELECT list means changing these indexes too.
      info.wfKey.setWobkeyi(sqlAcc.getLongValue(0));
      info.layoutKey.setDvakeyi(sqlAcc.getLongValue(1));
      info.documentKey.setDokkeyi(sqlAcc.getLongValue(2));
      info.documentKey.setDokkavkeyi(sqlAcc.getLongValue(3));
      info.folioKey.setPavkeyi(sqlAcc.getLongValue(4));
      info.elementKey.setProkeyi(sqlAcc.getLongValue(5));
      info.elementKey.setProkavkeyi(sqlAcc.getLongValue(6));
      infos.add(info);
    }
  }
}
