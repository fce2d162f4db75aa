package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * LFC class for the shop part of lago.
 * </pre>
 */
public class ShopLFC {
  /**
   * A descriptor to build in lists.
   */
  private static final SqlTools.IDataDescriptor KAV_DESC = new SqlTools.DataSetKeyDescriptor(KavKeyObj.class);
  /**
   * A descriptor to build in lists.
   */
  private static final SqlTools.IDataDescriptor KVT_DESC = new SqlTools.DataSetKeyDescriptor(KvtKeyObj.class);
  /**
   * The constant ends with "IN " and is only usable after a tuple list such as ((12,1),(12,2)) is
   * appended.
   */
  @JUnitSQL(params = "IN=IN ((12,1),(12,2))")
  private static final String SELECT_MAX_SEQUENCE_OF_SHOPS = "SELECT max(shonumi) FROM sho WHERE ( shoshokeyi, shovarkeyi ) IN ";

  /**
   * The SQL access object.
   */
  private final SQLAccess sqlAccess;

  /**
   * The main constructor.
   */
  public ShopLFC(SQLAccess sqlAccess) {
    // Fail at construction instead of on the first query.
    if (sqlAccess == null) {
      throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
    }
    this.sqlAccess = sqlAccess;
  }

  /**
   * Returns all subshops of the parent shop.
   *
   * @param parentShop
   * @return
   * @throws ComoException
   */
  public ShoData[] getShops(ShoKeyObj parentShop) throws ComoException {
    if (parentShop == null) {
      throw new IllegalArgumentException("The parameter parentShop may not be NULL");
    }

    List<ShoData> list;

    // Matching both the parent key and its variant returns only children under that same variant.
    String cmd = "SELECT %A FROM sho WHERE shoshokeyi = " + parentShop.getShokeyi() + " AND shovarkeyi = " + parentShop.getShovarkeyi();

    Query<ShoData> query = new Query(cmd, ShoData.class, sqlAccess);
    list = query.list();

    return list.toArray(new ShoData[list.size()]);
  }

  /**
   * Returns all Kat shops that have the passed catalog assigned and the passed catalog variants.
   *
   * @param catalog
   * @return All shops that have the catalog assigned.
   * @throws ComoException
   */
  public ShoData[] getShops(KatKeyObj catalog, KavKeyObj[] variants) throws ComoException {
    if (catalog == null) {
      throw new IllegalArgumentException("The parameter catalog may not be NULL");
    }
    List<ShoData> list;

    // Only top-level shops qualify, meaning those with parent 0 or NULL. :1 stays a bind parameter
    // in both branches.
    String cmd = "SELECT %A FROM sho WHERE shomaskeyi = :1 AND shomtys = " + LagoDbObjType.DBOBJTYPE_KAT.value
        + " AND (shoshokeyi = 0 OR shoshokeyi IS NULL)";

    // A null or empty variant array means no variant filter, so all variants are returned.
    if (variants == null || variants.length == 0) {
      Query<ShoData> query = new Query(cmd, ShoData.class, sqlAccess);
      query.bind(0, catalog.getKatkeyi());
      list = query.list();
    } else {
      list = new ArrayList();
      cmd = cmd + " AND shovarkeyi IN ";
      // The variants may be split into several IN clauses. Each one runs as its own query, and the
      // rows are concatenated.
      String[] inClauses = SqlTools.getInClauses(variants, KAV_DESC);
      for (String inClause : inClauses) {
        String chunkCmd = cmd + inClause;
        sqlAccess.compile(DataHandler.parseSQL(new ShoData(), chunkCmd, null, null, false));
        sqlAccess.bind(0, catalog.getKatkeyi());
        sqlAccess.execute();
        ShoData shoData = new ShoData();
        // fetchRow refills the same object on every row. Without clone, every list entry would be
        // that one object holding the last row.
        while (DataHandler.fetchRow(shoData, sqlAccess, null)) {
          list.add(shoData.clone());
        }
      }
    }

    return list.toArray(new ShoData[list.size()]);
  }

  /**
   * Returns all KatType shops that have the passed catalog type assigned and the passed catalog variants.
   *
   * @param catalogType
   * @return All shops that have the catalog assigned.
   * @throws ComoException
   */
  public ShoData[] getShops(KtyKeyObj catalogType, KvtKeyObj[] variantTypes) throws ComoException {
    if (catalogType == null) {
      throw new IllegalArgumentException("The parameter catalogType may not be NULL");
    }
    List<ShoData> list;

    String cmd = "SELECT %A FROM sho WHERE shomaskeyi = :1 AND shomtys = " + LagoDbObjType.DBOBJTYPE_KTY.value
        + " AND (shoshokeyi = 0 OR shoshokeyi IS NULL)";

    if (variantTypes == null || variantTypes.length == 0) {
      Query<ShoData> query = new Query(cmd, ShoData.class, sqlAccess);
      query.bind(0, catalogType.getKtykeyi());
      list = query.list();
    } else {
      list = new ArrayList();
      cmd = cmd + " AND shovarkeyi IN ";
      String[] inClauses = SqlTools.getInClauses(variantTypes, KVT_DESC);
      for (String inClause : inClauses) {
        String chunkCmd = cmd + inClause;
        sqlAccess.compile(DataHandler.parseSQL(new ShoData(), chunkCmd, null, null, false));
        sqlAccess.bind(0, catalogType.getKtykeyi());
        sqlAccess.execute();
        ShoData shoData = new ShoData();
        while (DataHandler.fetchRow(shoData, sqlAccess, null)) {
          list.add(shoData.clone());
        }
      }
    }

    return list.toArray(new ShoData[list.size()]);
  }

  /**
   * Returns all variants that belong to the passed shokeyi.
   *
   * @param shoKey
   * @return
   * @throws ComoException
   */
  public ShoData[] getAllVariants(int shoKey) throws ComoException {
    List<ShoData> list;

    // Returns one row per variant of the shop, or an empty array if the key is unknown.
    String cmd = "SELECT %A FROM sho WHERE shokeyi = :1";

    Query<ShoData> query = new Query(cmd, ShoData.class, sqlAccess);
    query.bind(0, shoKey);
    list = query.list();

    return list.toArray(new ShoData[list.size()]);
  }

  /**
   * Returns all primary keys of subshops in the passed shop structure.
   *
   * @param shoKey
   * @return
   * @throws ComoException
   */
  public List<ShoKeyObj> getShopStructure(int shoKey) throws ComoException {
    // recursive query
    String command = "WITH RECURSIVE children( shokeyi, shovarkeyi ) "
        + " AS ( "
        + " SELECT sho.shokeyi, sho.shovarkeyi FROM sho WHERE shokeyi = :1 "
        + "UNION ALL "
        + " SELECT sho.shokeyi, sho.shovarkeyi FROM sho, children WHERE sho.shoshokeyi = children.shokeyi AND sho.shovarkeyi = children.shovarkeyi "
        + " ) "
        + " SELECT shokeyi, shovarkeyi FROM children";

    // The seed takes every variant of shoKey. Children are followed only within the same variant,
    // and the root itself is part of the result. UNION ALL keeps no visited set, so parent links
    // must not loop.
    Query<ShoKeyObj> query = new Query(command, ShoKeyObj.class, sqlAccess);
    query.bind(0, shoKey);

    return query.list();
  }

  /**
   * Returns all primary keys of subshops in the passed shop structure.
   *
   * @param shoKey
   * @return
   * @throws com.drasalor.common.tools.exceptions.ComoException
   */
  public List<ShoKeyObj> getShopStructure(ShoKeyObj shoKey) throws ComoException {
    // recursive query
    String command = "WITH RECURSIVE children( shokeyi, shovarkeyi ) "
        + " AS ( "
        + " SELECT sho.shokeyi, sho.shovarkeyi FROM sho WHERE shokeyi = :1 AND shovarkeyi = :2 "
        + "UNION ALL "
        + " SELECT sho.shokeyi, sho.shovarkeyi FROM sho, children WHERE sho.shoshokeyi = children.shokeyi AND sho.shovarkeyi = children.shovarkeyi "
        + " ) "
        + " SELECT shokeyi, shovarkeyi FROM children";

    Query<ShoKeyObj> query = new Query(command, ShoKeyObj.class, sqlAccess);
    query.bind(0, shoKey.getShokeyi());
    query.bind(1, shoKey.getShovarkeyi());

    return query.list();
  }

  /**
   * Returns the shop that is assigned to the passed psz.
   *
   * @param pszKey
   * @return
   * @throws ComoException
   */
  public ShoKeyObj getShopFromPsz(PszKeyObj pszKey) throws ComoException {
    // :3 appears twice and both occurrences take the kav key bound at index 2. Master catalog
    // shops match on the kav key itself, while catalog type shops match on the kvt owning that
    // kav.
    String command = "SELECT shokeyi, shovarkeyi FROM sho "
        + " WHERE shokeyi = :1 AND ( ( shomtys = :2 AND shovarkeyi = :3 ) OR ( shomtys = :4 AND shovarkeyi = "
        + " (SELECT kvtkeyi FROM kvt, kav WHERE kavkvtkeyi = kvtkeyi AND kavkeyi = :3 ) ) )";

    sqlAccess.compile(command);
    sqlAccess.bind(0, pszKey.getPszshokeyi());
    sqlAccess.bind(1, ShomtysEnum.MASTER_CATALOG.value);
    sqlAccess.bind(2, pszKey.getPszkavkeyi());
    sqlAccess.bind(3, ShomtysEnum.MASTER_CATTYPE.value);
    sqlAccess.execute();

    ShoKeyObj result = null;
    // Only the first row is used. null means no matching shop.
    if (sqlAccess.fetch()) {
      result = new ShoKeyObj(sqlAccess.getLongValue(0), sqlAccess.getLongValue(1));
    }
    sqlAccess.endSelect();

    return result;
  }

  /**
   * Updates all user fields of all child shops of the passed shop with the values of
   * the passed shop.
   * Recursively updates all child of the child shops.
   *
   * @param parent
   * @throws ComoException
   */
  public void propagateUserfields(ShoData parent) throws ComoException {
    ShoData[] childShops = getShops(parent.createKeyObj());
    // A shop without children ends the recursion.
    if (childShops.length == 0) {
      return;
    }
    for (ShoData childShop : childShops) {
      childShop.setShovf1c(parent.getShovf1c());
      childShop.setShovf2c(parent.getShovf2c());
      childShop.setShovf3c(parent.getShovf3c());
      childShop.setShovf4c(parent.getShovf4c());
      childShop.setShovf5c(parent.getShovf5c());
      childShop.setShovf6c(parent.getShovf6c());
      childShop.setShovf7c(parent.getShovf7c());
      childShop.setShovf8c(parent.getShovf8c());
      childShop.setShovf9c(parent.getShovf9c());
      childShop.setShovf10c(parent.getShovf10c());
      // Each child is stored before descending, so its own children receive the same values on the
      // next level.
      ShopUpdater updater = new ShopUpdater(sqlAccess);
      updater.updateShops(new ShoData[]{childShop}, false);

      propagateUserfields(childShop);
    }
  }

  /**
   * Returns the maximum sequence number of alle child shops of the shop with the passed primary key.
   *
   * @param shoKey
   * @return
   * @throws ComoException
   */
  public int getMaxSequenceOfShop(ShoKeyObj shoKey) throws ComoException {
    String cmd = "SELECT max(shonumi) FROM sho WHERE shoshokeyi = :1 AND shovarkeyi = :2";
    sqlAccess.compile(cmd);
    sqlAccess.bind(0, shoKey.getShokeyi());
    sqlAccess.bind(1, shoKey.getShovarkeyi());
    sqlAccess.execute();
    int result = 0;
    if (sqlAccess.fetch()) {
      result = sqlAccess.getLongValue(0);
    }
    sqlAccess.endSelect();
    return result;
  }

  /**
   * Returns the maximum sequence number of all child shops of the shop that are listed in the passed list.
   *
   * @param parentShoKeys
   * @return
   * @throws ComoException
   */
  public int getMaxSequenceOfShop(List<ShoKeyObj> parentShoKeys) throws ComoException {
    int result = 0;
    // Keys are processed in chunks of at most 1000. Index [0] relies on such a chunk producing a
    // single IN clause.
    List<List<ShoKeyObj>> splits = DataSetTools.split(parentShoKeys, 1000);
    for (List<ShoKeyObj> shoKeys : splits) {
      String cmd = SELECT_MAX_SEQUENCE_OF_SHOPS;
      cmd = cmd + SqlTools.getInClauses(shoKeys, new SqlTools.DataSetKeyDescriptor(ShoKeyObj.class))[0];
      sqlAccess.compile(DataHandler.parseSQL(new ShoData(), cmd, null, null, false));
      sqlAccess.execute();
      if (sqlAccess.fetch()) {
        // The running maximum is kept across chunks. An empty key list returns 0.
        if (result < sqlAccess.getLongValue(0)) {
          result = sqlAccess.getLongValue(0);
        }
      }
      sqlAccess.endSelect();
    }
    return result;
  }
}
