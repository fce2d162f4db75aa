package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SgrData;
import com.drasalor.lago.model.datasets.SgrKeyObj;
import com.drasalor.lago.model.datasets.ShoData;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * This class provides helper methods for performing shop group actions of shops.
 * </pre>
 *
 */
public class ShopGroupHelper {

  private SQLAccess sqlAcc;

  /**
   * Constructor.
   *
   * @param sqlAcc
   */
  public ShopGroupHelper(SQLAccess sqlAcc) {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Returns all shops that are assigned to the same shop group as the passed shop. <br><br> If <code>fillAllFields</code> is set to
   * <code>true</code> all fields of the returned shops will be filled. Otherwise only the key fields  (shokeyi, shovarkeyi,
   * shoshokeyi) will be filled.
   *
   * @param shop            The shop whose shop group is searched.
   * @param fillAllFieds    Flag if all fields of the returned shops shall be filled.
   *
   * @throws ComoException
   */
  public List<ShoData> getShopsOfGroup(ShoData shop, boolean fillAllFieds) throws ComoException {
    // The passed shop is excluded by its key, and only rows with the same variant are matched. The
    // result therefore never contains the passed shop. Shops without a group carry shosgrkeyi 0,
    // so a passed shop with group 0 returns every other ungrouped shop of that variant.
    String command = "SELECT shokeyi, shovarkeyi, shoshokeyi FROM sho WHERE shosgrkeyi = :1 AND shokeyi <>  :2 AND shovarkeyi = :3";
    sqlAcc.compile(command);
    sqlAcc.bind(0, shop.getShosgrkeyi());
    sqlAcc.bind(1, shop.getShokeyi());
    sqlAcc.bind(2, shop.getShovarkeyi());
    sqlAcc.execute();

    List<ShoData> itemsToSync = new ArrayList<>();
    while (sqlAcc.fetch()) {
      ShoData shoData = new ShoData();
      shoData.setShokeyi(sqlAcc.getLongValue(0));
      shoData.setShovarkeyi(sqlAcc.getLongValue(1));
      shoData.setShoshokeyi(sqlAcc.getLongValue(2));
      itemsToSync.add(shoData);
    }
    // The select is closed before fetchRow below reuses the same sqlAcc, so that cursor is
    // finished first.
    sqlAcc.endSelect();

    // Without the flag, each entry holds only the three key columns read above.
    if (fillAllFieds) {
      for (ShoData s : itemsToSync) {
        DataHandler.fetchRow(s, sqlAcc, null);
      }
    }

    return itemsToSync;
  }

  /**
   * Sets the shop group key for the two passed shops.
   *
   * @param shoKey1       - Fixed key of first shop
   * @param shoKey2       - Fixed key of second shop
   * @param sgrKey        - SGR key that will be assigned to the shops
   *
   * @throws ComoException
   */
  public void assignShops(int shoKey1, int shoKey2, SgrKeyObj sgrKey) throws ComoException {
    // Only shokeyi is matched, so every variant row of both shops gets the group key. If both keys
    // are equal, a single shop is assigned.
    sqlAcc.compile(DataHandler.parseSQL(new ShoData(), "UPDATE %T SET shosgrkeyi = :1 WHERE shokeyi = :2 OR shokeyi = :3"));
    sqlAcc.bind(0, sgrKey.getSgrkeyi());
    sqlAcc.bind(1, shoKey1);
    sqlAcc.bind(2, shoKey2);
    sqlAcc.execute();
  }

  /**
   * Removes the passed shop group key from all shops that have it assigned.
   *
   * @param sgrKey       - SGR key that will be unassigned
   *
   * @throws ComoException
   */
  public void unassignShops(SgrKeyObj sgrKey) throws ComoException {
    // 0 is the value for "no group". Every variant of every shop in the group is cleared, not only
    // two shops.
    sqlAcc.compile(DataHandler.parseSQL(new ShoData(), "UPDATE %T SET shosgrkeyi = 0 WHERE shosgrkeyi = :1"));
    sqlAcc.bind(0, sgrKey.getSgrkeyi());
    sqlAcc.execute();
  }


  /**
   * Updates the shop group flag field
   *
   * @param sgrKey          Key of the shop group
   * @param flags           Flag value
   *
   * @throws ComoException
   */
  public void updateSgrFlags(SgrKeyObj sgrKey, int flags) throws ComoException {
    SgrData data = new SgrData();
    data.setSgrkeyi(sgrKey.getSgrkeyi());
    data.setSgrflgi(flags);

    // The flags are written whether or not a row for this group key exists yet: an existing row is
    // updated, otherwise one is inserted.
    if (DataSetTools.exists(sqlAcc, SgrData.class, new AbstractDataSet[]{data})) {
      // Update
      DataSetTools.updRow(sqlAcc, data);
    } else {
      // Insert
      DataSetTools.insRow(sqlAcc, data, false);
    }
  }


  /**
   * Counts the number of shops assigned to the shop group.
   *
   * @param sgrKey - Key of the shop group
   * @throws ComoException
   */
  public int countSgrAssignments(SgrKeyObj sgrKey) throws ComoException {
    ShoData data = new ShoData();
    data.setShosgrkeyi(sgrKey.getSgrkeyi());

    // Only the group key is set on the template, so shops are counted across all variants.
    return DataSetTools.countRows(sqlAcc, ShoData.class, new AbstractDataSet[]{data});
  }

  /**
   * Returns all ShoData objects assigned to the shop group.
   *
   * @param sgrKey - Key of the shop group
   * @throws ComoException
   */
  public List<ShoData> getSgrAssignments(SgrKeyObj sgrKey) throws ComoException {
    ShoData data = new ShoData();
    data.setShosgrkeyi(sgrKey.getSgrkeyi());

    return DataSetTools.getRows(sqlAcc, ShoData.class, new AbstractDataSet[]{data});
  }
}
