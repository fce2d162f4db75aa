package com.drasalor.lago.lfc.uiconfig.handler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.FieldInfo;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.uiconfig.model.LagoWebModule;
import com.drasalor.lago.lfc.uiconfig.model.Uic2BridgeModel;
import com.drasalor.lago.lfc.uiconfig.model.Uic2Converter;
import com.drasalor.lago.lfc.uiconfig.model.Uic2TableRowModel;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.lfc.uiconfig.uic.UicEraser;
import com.drasalor.lago.lfc.userconfig.LauncherUserConfigDefs;
import com.drasalor.lago.lfc.userconfig.UserConfigUtils;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.model.enums.UicType;
import com.drasalor.lago.model.structs.DataSetChangeLog;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handler for {@link UicData} dataset (User Interface Configuration).
 * <all_context>
 * <p>
 * <ul>
 * <li>{@link #insert(UicData)} method inserts in DB
 * <li>{@link #update(UicData)} method updates in DB
 * <li>{@link #delete(UicData)} & {@link #delete(int)} methods remove from DB with
 * all dependencies
 * <li>{@link #getForUser(RightsChecker, SQLAccess, UicType, String, boolean)} returns
 * all UICs of specified {@value UicType}, with specified {@value BnuData} and options
 * <li>{@link #getForUser(UicType, String)} returns list of
 * {@value Uic2TableRowModel}
 * <li>{@link #getForTable(int)} returns the table row model of one UIC
 * </ul>
 * <p>
 * <p>
 * also has static methods working on a given database access
 * </all_context>
 */
public class Uic2Handler implements IUic2Handler {
  private static final String UIC_TYPES = "%UIC_TYPES%";

  /**
   * Selects the configs assigned through ocz to cluster :1 with one of the listed types, plus
   * every config with no ocz assignment of those types. UIC_TYPES is replaced by one IN list per
   * query.
   */
  private static final String SQL_GET_ALL_UIC_IN_CLUSTER = "SELECT %A FROM uic WHERE uickeyi IN( " + "" +
      "SELECT uickeyi FROM uic JOIN ocz ON uic.uickeyi = ocz.oczobjkeyi AND ocz.ocztyps IN " + UIC_TYPES +
      " AND ocz.oczcltkeyi  =:1 " + "UNION " +
      "(SELECT uickeyi FROM uic WHERE uickeyi NOT IN " + "(SELECT uic.uickeyi FROM uic, ocz WHERE " +
      "uic.uickeyi = ocz.oczobjkeyi AND ocz.ocztyps IN " + UIC_TYPES + "))" +

      ")";

  private static final String SQL_GET_ALL_UIC_ALL_CLUSTERS = "SELECT %A FROM uic";

  private static final String SQL_GET_BY_UICKEYI = "SELECT %A FROM uic WHERE uickeyi = :1";

  private static final UicData[] NO_ROWS = new UicData[0];

  private final RightsChecker rightsChecker;
  private CMCursorFactory     cursorFactory;
  private final DbTemplate    dbTemplate;
  private final String        currentUserName;

  public Uic2Handler(RightsChecker rightsChecker, CMCursorFactory cursorFactory) {
    this.rightsChecker = rightsChecker;
    this.cursorFactory = cursorFactory;
    dbTemplate = new DbTemplate(cursorFactory);
    // The user name is read once here. Every later name check uses this value.
    currentUserName = rightsChecker.getUserName();
  }

  @Override
  public UicData insert(final UicData uicRow) throws ComoException {
    return dbTemplate.call(new DbFunction<UicData>() {
      @Override
      public UicData call(SQLAccess sqlAcc) throws ComoException {
        // Uniqueness is checked against the WEB configs the current user can see, whatever the
        // row's type. The id 0 excludes no stored row, because the new row has no id yet.
        checkUniqueName(uicRow.getUicbezc(), 0, currentUserName);
        return insert(sqlAcc, uicRow);
      }
    });
  }

  public static UicData insert(SQLAccess sqlAcc, UicData uicRow) throws ComoException {
    // The change date comes from the database clock, not from the caller.
    uicRow.setUicdlad(sqlAcc.getCurrentDate());
    DataHandler.insRow(uicRow, sqlAcc, true);
    return uicRow;
  }

  @Override
  public boolean update(final UicData uicRow) throws ComoException {
    return dbTemplate.call(new DbFunction<Boolean>() {
      @Override
      public Boolean call(SQLAccess sqlAcc) throws ComoException {
        // The row's own id is excluded, so saving it under its unchanged name passes.
        checkUniqueName(uicRow.getUicbezc(), uicRow.getUickeyi(), currentUserName);
        return update(sqlAcc, uicRow);
      }
    });
  }

  public static boolean update(SQLAccess sqlAcc, UicData uicRow) throws ComoException {
    uicRow.setUicdlad(sqlAcc.getCurrentDate());
    DataHandler.updRow(uicRow, sqlAcc);

    // Reports false when the update matched no row.
    return 0 < sqlAcc.getCount();
  }

  private void checkUniqueName(String name, int idToExclude, String currentUsername) throws ComoException {
    List<Uic2TableRowModel> uicsOfUser = getForUser(UicType.WEB, currentUsername);
    for (Uic2TableRowModel uic : uicsOfUser) {
      if (uic.getName().equals(name) && uic.getId() != idToExclude) {
        throw new ComoException(ErrorType.USER_CONFIGURATION_NOT_UNIQE);
      }
    }
  }

  @Override
  public DataSetChangeLog delete(final UicData uicRow) throws ComoException {
    return dbTemplate.call(new DbFunction<DataSetChangeLog>() {
      @Override
      public DataSetChangeLog call(SQLAccess sqlAcc) throws ComoException {
        return delete(sqlAcc, uicRow);
      }
    });
  }

  public static DataSetChangeLog delete(SQLAccess sqlAcc, UicData uicRow) throws ComoException {
    UicEraser eraser = new UicEraser(sqlAcc);
    return eraser.erase(uicRow);
  }

  @Override
  public DataSetChangeLog delete(final int id) throws ComoException {
    return dbTemplate.call(new DbFunction<DataSetChangeLog>() {
      @Override
      public DataSetChangeLog call(SQLAccess sqlAcc) throws ComoException {
        DataSetLoader dao = new DataSetLoader(sqlAcc);

        UicKeyObj key = new UicKeyObj(id);
        UicData uicData = (UicData) dao.load(key);

        // This calls the instance delete, which runs the eraser in its own dbTemplate call rather
        // than on sqlAcc.
        return delete(uicData);
      }
    });
  }

  /**
   * Gets entire {@link UicData} dataset by specified id
   * 
   * @param sqlAcc
   * @param id     - id of UIC
   * @return {@value UicData} data object, fully loaded by id
   * @throws ComoException
   */
  public static UicData getUicData(SQLAccess sqlAcc, int id) throws ComoException {
    return (UicData) DataSetTools.getRow(sqlAcc, new UicKeyObj(id));
  }

  /**
   * Gets all configurations from f4UiC which start with a given bnunamc=username
   * and of the given type<br>
   * <br>
   * If means that
   * <ul>
   * <li>If cluster spec then return all configurations that are not assigned or
   * assigned to the cluster of the given bnunamc
   * <li>If global than return all configuration that are not assigned or are
   * assigned to the given bnunamc
   * </ul>
   * <br>
   * For UI config admins, or if no configuration is found, the returned list
   * contains a default configuration at the first position. If username is not
   * in bnu then the returned list contains just the default configuration.
   * 
   * @param rightsChecker
   * @param sqlAcc
   * @param uicType
   * @param username
   * @param withBlob
   * 
   * 
   * @return array of configurations
   * @throws ComoException
   */
  public static UicData[] getForUser(final RightsChecker rightsChecker, SQLAccess sqlAcc, UicType uicType,
      String username, boolean withBlob) throws ComoException {
    IAccessor accessor = rightsChecker.getMasterDataAccessor().getGlobalCentralConfigAccessor();
    boolean isCluster = accessor.getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);
    final String WHERE_STR = "WHERE ";
    final String AND_STR = "AND ";

    final UicData defaultSet = Uic2Converter.createDefault(uicType);

    // The user is looked up by the upper-cased name, and the :2 binding below takes the name from
    // this key.
    BnuKeyObj bnukey = new BnuKeyObj(username.toUpperCase());
    DataSetLoader dao = new DataSetLoader(sqlAcc);
    BnuData bnu = (BnuData) dao.load(bnukey);
    // If the user is unknown, only the default is returned and no query is run.
    if (null == bnu) {
      return new UicData[] { defaultSet };
    }

    // UI config admins skip the rights-group filter below and always get the default first.
    boolean isUiConfigAdmin = rightsChecker.mayConfigUIAndSaveCentral();

    String command = "SELECT %A FROM uic ";
    boolean whereMissing = true;

    if (isCluster) {
      whereMissing = false;
      command += WHERE_STR;
      // A user with no bcz rows sees every config. Otherwise a config shows if it is assigned
      // through ocz to one of the user's clusters, or has no ocz assignment of this type at all.
      command += "( NOT EXISTS ( SELECT 1 FROM bcz WHERE bczbnunamc = :2 ) OR uickeyi IN ( "
          + "SELECT oczobjkeyi FROM ocz, bcz WHERE ocztyps = :1 AND oczcltkeyi = bczcltkeyi AND bczbnunamc = :2 ) OR "
          + "NOT EXISTS ( SELECT 1 FROM ocz WHERE ocztyps = :1 AND oczobjkeyi = uickeyi ) ) ";
    }

    if (!isUiConfigAdmin) {
      if (whereMissing) {
        whereMissing = false;
        command += WHERE_STR;
      } else {
        command += AND_STR;
      }
      // A user with no baz rows sees every config. Otherwise a config shows if obz links it, with
      // obzvarkeyi 0, to one of the user's groups, or has no such obz link of this type at all.
      command += "( NOT EXISTS ( SELECT 1 FROM baz WHERE bazbnunamc = :2 ) OR uickeyi IN ( "
          + "SELECT obzobjkeyi FROM obz, baz WHERE obzagrkeyi = bazagrkeyi AND obzvarkeyi = 0 AND obztyps = :1 "
          + "AND bazbnunamc = :2 ) OR NOT EXISTS ( SELECT 1 FROM obz WHERE obztyps = :1 AND obzobjkeyi = uickeyi AND obzvarkeyi = 0 ) ) ";
    }

    // The type filter is always added; it opens the WHERE clause only when neither the cluster nor
    // the rights-group clause was added, otherwise it is joined with AND.
    command += whereMissing ? WHERE_STR : AND_STR;
    command += "uictyps = :1 ORDER BY uicbezc";

    // without blob the field with index 4 is left out
    int[] fields = withBlob
        ? Arrays.stream(UicData.FIELDINFO).map(FieldInfo::getIndex).mapToInt(Integer::intValue).toArray()
        : Arrays.stream(UicData.FIELDINFO).map(FieldInfo::getIndex).filter(i -> i != 4)
            .mapToInt(Integer::intValue).toArray();
    Query<UicData> query = new Query<UicData>(command, fields, UicData.class, sqlAcc);
    // :1 takes the type and :2 the user name. :2 is bound only when the cluster or rights-group
    // clause was added, because only those clauses use it.
    query.bind(0, uicType.value);
    if (isCluster || !isUiConfigAdmin) {
      query.bind(1, bnukey.getBnunamc());
    }
    List<UicData> list = query.list();

    // If the list is empty and it is no UiConfigAdmin
    // then check if uic table is empty. If so append
    // default set
    if (list.isEmpty() && !isUiConfigAdmin) {
      sqlAcc.compile("SELECT COUNT(1) FROM uic WHERE uictyps = :1");
      sqlAcc.bind(0, uicType.value);
      sqlAcc.execute();
      sqlAcc.fetch();
      if (0 == sqlAcc.getLongValue(0)) {
        list.add(0, defaultSet);
      }
      // Ends the select on the shared sqlAcc after the single fetched row.
      sqlAcc.endSelect();
    }

    // Append default set for admins or if list is empty
    if (isUiConfigAdmin || list.isEmpty()) {
      list.add(0, defaultSet);
    }

    // The list holds at least the default here when it would otherwise be empty, so NO_ROWS only
    // supplies the element type.
    return list.toArray(NO_ROWS);
  }

  @Override
  public List<Uic2TableRowModel> getForUser(final UicType uicType, final String username) throws ComoException {
    UicData[] uicDatas = dbTemplate.call(new DbFunction<UicData[]>() {
      @Override
      public UicData[] call(SQLAccess sqlAcc) throws ComoException {
        return getForUser(rightsChecker, sqlAcc, uicType, username, false);
      }
    });
    List<UicData> list = Arrays.asList(uicDatas);
    return Uic2Converter.dataSetsToTableRowModels(list);
  }

  /**
   * Returns all visual configurations for a given cluster. The returned
   * configurations have the following attributes:
   * <ul>
   * <li>UicTyps must be one of the {@link UicType} values
   * <li>Have no assigned OCZ's
   * <li>Have an assigned OCZ for the given CltKeyObj
   * </ul>
   * 
   * @param sqlAccess the current database access, may not be NULL
   * @param clusterKey the cluster key, if NULL it is ignored and all
   *          configurations are returned.
   * @return configurations for a given cluster combined with all configurations.
   *         If clusterKey is NULL all configurations are returned. May not be
   *         NULL rather a zero length array.
   * @throws ComoException
   */
  public static UicData[] getAllConfigurationsForCluster(SQLAccess sqlAccess, CltKeyObj clusterKey)
      throws ComoException {
    if (null == sqlAccess) {
      throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
    }
    List<UicData> temp = new ArrayList<>();

    // Without a cluster, every uic row is returned with no type filter.
    if (null == clusterKey) {
      Query<UicData> query = new Query<UicData>(SQL_GET_ALL_UIC_ALL_CLUSTERS, UicData.class, sqlAccess);
      temp = query.list();
    } else {
      // One query is run per IN clause, and the results are appended in clause order.
      String[] inClauses = getUicTypesInClauses();
      for (String inClause : inClauses) {
        String cmd = StringTools.searchAndReplace(SQL_GET_ALL_UIC_IN_CLUSTER, UIC_TYPES, inClause);
        Query<UicData> query = new Query<UicData>(cmd, UicData.class, sqlAccess);
        query.bind(0, clusterKey.getCltkeyi());
        temp.addAll(query.list());
      }
    }
    return temp.toArray(new UicData[temp.size()]);
  }

  @Override
  public List<Uic2TableRowModel> getAllConfigurationsForCluster(final CltKeyObj clusterKey) throws ComoException {
    UicData[] uicDatas = dbTemplate.call(new DbFunction<UicData[]>() {
      @Override
      public UicData[] call(SQLAccess sqlAcc) throws ComoException {
        return getAllConfigurationsForCluster(sqlAcc, clusterKey);
      }
    });
    List<UicData> list = Arrays.asList(uicDatas);
    return Uic2Converter.dataSetsToTableRowModels(list);
  }

  /**
   * Collects the value of every UicType so that all types are covered by the IN clauses.
   */
  private static String[] getUicTypesInClauses() {
    int[] types = new int[UicType.values().length];
    for (int i = 0; i < types.length; i++) {
      types[i] = UicType.values()[i].value;
    }
    return SqlTools.getInClauses(types);
  }

  @Override
  public Uic2TableRowModel getForTable(int id) throws ComoException {
    UicData uicData = getUicDataById(dbTemplate, id);
    return Uic2Converter.dataSetToTableRowModel(uicData);
  }

  @Override
  public Uic2BridgeModel getForBridge(int id) throws ComoException {
    UicData uicData;
    // Id 0 stands for a config not yet saved: a default WEB config is built instead of reading the
    // database.
    if (0 == id) {
      uicData = Uic2Converter.createDefault(UicType.WEB);
    } else {
      uicData = getUicDataById(dbTemplate, id);
    }

    return Uic2Converter.dataSetToBridgeModel(uicData);
  }

  @Override
  public UicConfigModel getConfigModel(int id) throws ComoException {
    return getConfigModel(dbTemplate, id);
  }

  public static UicConfigModel getConfigModel(DbTemplate dbTemplate, int id) throws ComoException {
    UicData uicData;
    if (0 == id) {
      uicData = Uic2Converter.createDefault(UicType.WEB);
    } else {
      uicData = getUicDataById(dbTemplate, id);
    }
    return Uic2Converter.dataSetToConfigModel(uicData);
  }

  private static UicData getUicDataById(DbTemplate dbTemplate, int id) throws ComoException {
    return dbTemplate.call(new DbFunction<UicData>() {
      @Override
      public UicData call(SQLAccess sqlAcc) throws ComoException {
        Query<UicData> query = new Query<UicData>(SQL_GET_BY_UICKEYI, UicData.class, sqlAcc);
        query.bind(0, id);

        List<UicData> list = query.list();
        // Exactly one row is required. Zero rows raise DATABASE_NO_RESULTSET instead of returning
        // null.
        if (list.size() != 1) {
          throw new ComoException("Uic not found (key): " + id, ErrorType.DATABASE_NO_RESULTSET);
        }

        return list.get(0);
      }
    });
  }

  @Override
  public Uic2BridgeModel save(final Uic2BridgeModel model) throws ComoException {
    SafeGuard.notNull(model, "Model must not be null!");

    // Converted before the transaction is opened, so a conversion failure touches no data.
    final UicData uicData = Uic2Converter.bridgeModelToDataSet(model);

    return dbTemplate.call(new DbFunction<Uic2BridgeModel>() {
      @Override
      public Uic2BridgeModel call(SQLAccess sqlAcc) throws ComoException {
        // A positive id updates an existing row. Id 0, as given by createBridgeModel, inserts a
        // new one.
        if (0 < model.getId()) {
          // The instance update and insert open their own dbTemplate calls, including the name
          // check, rather than using sqlAcc.
          update(uicData);
        } else {
          insert(uicData);
        }

        return Uic2Converter.dataSetToBridgeModel(uicData);
      }
    });
  }

  /**
   * Creates an object Uic2BridgeModel with id 0
   * 
   * @return uic2BridgeModel
   */
  @Override
  public Uic2BridgeModel createBridgeModel() {
    return new Uic2BridgeModel(0, "");
  }

  /**
   * Returns the available web modules: all V20 modules, and the history module
   * only if the change history feature is visible.
   */
  public static List<LagoWebModule> getAvailableLagoWebModules() {
    List<LagoWebModule> ret = new ArrayList<LagoWebModule>();

    for (LagoWebModule module : LagoWebModule.values()) {
      boolean moduleToAdd = false;
      // all V20-modules are added
      if (module.isV20()) {
        moduleToAdd = true;
      }

      // add the history module if history is enabled
      if (module == LagoWebModule.HISTORY) {
        // For HISTORY the feature flag replaces the V20 result in both directions.
        moduleToAdd = LagoFeature.CHANGE_HISTORY.isVisible();
      }

      if (moduleToAdd) {
        ret.add(module);
      }
    }

    return ret;
  }

  public static UicKeyObj getLastUIConfigOfUser(SQLAccess sqlAccess, String user) throws ComoException {
    UicKeyObj lastUIConfigurationOfUser = null;

    String value = UserConfigUtils.getFlatValue(sqlAccess, user,
        LauncherUserConfigDefs.APPLICATION_NAME, LauncherUserConfigDefs.CONFIG_NAME,
        "uickeyi");

    // A missing setting gives null. A non-numeric value is logged and also gives null, rather than
    // throwing.
    if (null != value) {
      try {
        lastUIConfigurationOfUser = new UicKeyObj(Integer.parseInt(value));
      } catch (NumberFormatException e) {
        Logger.APPLICATION.error(e);
      }
    }

    return lastUIConfigurationOfUser;
  }

  public Uic2BridgeModel getLastUicForUser(final String user) throws ComoException {
    UicKeyObj uicKey = dbTemplate.call(new DbFunction<UicKeyObj>() {
      @Override
      public UicKeyObj call(SQLAccess sqlAcc) throws ComoException {
        return getLastUIConfigOfUser(sqlAcc, user);
      }
    });
    // Returns null when the user has no stored last config.
    return uicKey != null ? getForBridge(uicKey.getUickeyi()) : null;
  }

  public static UicConfigModel getUicConfigModelForUser(CMCursorFactory cursorFactory, String user)
      throws ComoException {
    return getUicConfigModelForUser(new DbTemplate(cursorFactory), user);
  }

  public static UicConfigModel getUicConfigModelForUser(DbTemplate dbTemplate, final String user)
      throws ComoException {
    UicKeyObj uicKey = dbTemplate.call(new DbFunction<UicKeyObj>() {
      @Override
      public UicKeyObj call(SQLAccess sqlAcc) throws ComoException {
        return getLastUIConfigOfUser(sqlAcc, user);
      }
    });
    return uicKey != null ? getConfigModel(dbTemplate, uicKey.getUickeyi()) : null;
  }
}
