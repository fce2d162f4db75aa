/*
 * Loads user groups from the agr table, sorts them for the user's locale and packs them into
 * transfer objects. When clustering is requested, the groups can be limited by cluster to those
 * the current user may see. The master accessor supplies the rights checker, user name and locale,
 * and each call makes a fresh packer.
 */
package com.drasalor.webservices.common.lfc.usergroup;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;
import com.drasalor.webservices.common.transfers.objects.UserGroupTO;

import java.util.Collections;
import java.util.List;

/**
 * Loads user groups from the database and transfers them to the client.
 */
public class UserGroupsLoader {

  private final SQLAccess      sqlAccess;
  private final IMasterAccessor masterAccessor;

  private static final String SQL_getAll          = "SELECT %A FROM agr";
  /**
   * Selects groups whose cluster matches that of any group linked in baz to the named user, plus
   * groups with cluster 0 or no cluster at all.
   */
  private static final String SQL_getAllClusterred = "SELECT DISTINCT %A FROM agr "
                                                      + "WHERE agrcltkeyi IN ( "
                                                      + "SELECT agr2.agrcltkeyi "
                                                      + "FROM agr agr2, baz "
                                                      + "WHERE bazbnunamc = :1 "
                                                      + "AND agr2.agrkeyi = bazagrkeyi ) "
                                                      + "OR agrcltkeyi = 0 "
                                                      + "OR agrcltkeyi IS NULL";

  public UserGroupsLoader(SQLAccess sqlAccess, IMasterAccessor masterAccessor) {
    this.sqlAccess = sqlAccess;
    this.masterAccessor = masterAccessor;
  }

  public List<UserGroupTO> getAllUserGroups(boolean withClustering) throws ComoException {
    UserGroupPacker packer = new UserGroupPacker();
    Query<AgrData> query;

    if ( withClustering ) {
      RightsChecker rightsChecker = masterAccessor.getRightsChecker();
      // Users allowed to see all clusters get the unfiltered query, the same one used when
      // clustering is off.
      if ( rightsChecker.maySeeAllClusters() ) {
        query = new Query<AgrData>(SQL_getAll, AgrData.class, sqlAccess);
      } else {
        query = new Query<AgrData>(SQL_getAllClusterred, AgrData.class, sqlAccess);
        // Binds the upper-cased user name to the single placeholder, at index 0.
        query.bind(0, masterAccessor.getUserName().toUpperCase());
      }
    } else {
      query = new Query<AgrData>(SQL_getAll, AgrData.class, sqlAccess);
    }

    List<AgrData> result = query.list();
    // Sorting before packing fixes the order of the returned groups, since the packer keeps input
    // order.
    Collections.sort(result, new DataSetStringComparator(masterAccessor.getLocale(), 3));
    List<UserGroupTO> groups = packer.fillUserContext(result);
    return groups;
  }



}
