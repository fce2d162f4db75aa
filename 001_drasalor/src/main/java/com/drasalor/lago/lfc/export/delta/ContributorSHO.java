/*
 * Gathers the catalog's shop nodes (SHO rows) and shop items (PSZ rows) into the shared DeltaKeys
 * for a delta export. contribute first reads the catalog's flag word once, then runs the node
 * query and the item query. Each step chooses between a plain SQL text and a global SQL text from
 * its supplier and issues one query per variant IN clause. Every result is appended to
 * keys.shopNodes or keys.shopItems, which later contributors read.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorSHOSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorSHO_GLOBALSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorSHO_PSZSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorSHO_PSZ_GLOBALSupplier;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Contributor for SHO entries.
 *
 */
class ContributorSHO extends DeltaKeyContributor {

  @Override
  public String getTargetName() {
    return "shops";
  }

  @Override
  public void contribute(final SQLAccess sqlAcc, final DeltaKeys keys, final DeltaKeyConfig config) throws ComoException {

    // The flag is read once and passed to both steps, so the node and item queries always use the
    // same mode: both plain or both global, each with the bind values that mode needs.
    final boolean addGlobalShops = isAddGlobalShops(sqlAcc, config);

    addShopNodes(sqlAcc, keys, config, addGlobalShops);
    addShopItems(sqlAcc, keys, config, addGlobalShops);

  }

  /**
   * Adds all relevant SHO datasets (shop nodes) to the DeltaKeys
   *
   * @param sqlAcc
   * @param keys
   * @param config
   * @param addGlobalShops
   * @throws ComoException
   */
  private void addShopNodes(final SQLAccess sqlAcc, final DeltaKeys keys, final DeltaKeyConfig config,
    final boolean addGlobalShops)
      throws ComoException {

    // The plain supplier's SQL is the default. It is replaced by the global SQL only when the
    // catalog's flag requests global shops.
    String sql = new ContributorSHOSupplier().get();
    if (addGlobalShops) {
      sql = new ContributorSHO_GLOBALSupplier().get();
    }

    // all SHO fields except field 10
    final List<Integer> relevantShoFields = new ArrayList<Integer>();
    // Every SHO field index except 10 is collected. For example, if numShoFields() were 12, fields
    // would become {0..9, 11}, so field 10 is never loaded into the ShoData objects.
    for (int fieldIdx = 0; fieldIdx < ShoData.numShoFields(); fieldIdx++) {
      if (fieldIdx != 10) {
        relevantShoFields.add(Integer.valueOf(fieldIdx));
      }
    }
    final int[] fields = new int[relevantShoFields.size()];
    Arrays.setAll(fields, i -> relevantShoFields.get(i).intValue());
    // One query runs for each IN clause from getVariantsInClauses. The placeholder in the SQL text
    // is replaced by the clause, and the results of all clauses are appended to keys.shopNodes in
    // turn.
    for (final String inKAV : getVariantsInClauses(config)) {
      final Query<ShoData> query = new Query<ShoData>(CMMessageFormat.format(sql, inKAV), fields, ShoData.class, sqlAcc);
      // The global SQL takes two parameters, the master catalog type and then the master catalog.
      // The plain SQL takes only the master catalog at position 0.
      if (addGlobalShops) {
        query.bind(0, ShomtysEnum.MASTER_CATTYPE.value);
        query.bind(1, ShomtysEnum.MASTER_CATALOG.value);
      } else {
        query.bind(0, ShomtysEnum.MASTER_CATALOG.value);
      }

      final List<ShoData> shopDatas = query.list();

      keys.shopNodes.addAll(shopDatas);
    }
  }

  /**
   * Adds all relevant PSZ datasets (shop items) to the DeltaKeys
   *
   * @param sqlAcc
   * @param keys
   * @param config
   * @param addGlobalShops
   * @throws ComoException
   */
  private void addShopItems(final SQLAccess sqlAcc, final DeltaKeys keys, final DeltaKeyConfig config,
    final boolean addGlobalShops)
      throws ComoException {

    String sql;
    // As with the nodes, the catalog flag picks the global or the plain PSZ statement.
    if (addGlobalShops) {
      sql = new ContributorSHO_PSZ_GLOBALSupplier().get();
    } else {
      sql = new ContributorSHO_PSZSupplier().get();
    }

    for (final String inKAV : getVariantsInClauses(config)) {

      final Query<PszData> query = new Query<PszData>(CMMessageFormat.format(sql, inKAV), PszData.class, sqlAcc);
      query.bind(0, ShomtysEnum.MASTER_CATALOG.value);
      if (addGlobalShops) {
        query.bind(0, ShomtysEnum.MASTER_CATTYPE.value);
        query.bind(1, ShomtysEnum.MASTER_CATALOG.value);
      } else {
        query.bind(0, ShomtysEnum.MASTER_CATALOG.value);
      }

      // Items from each variant clause are appended. ContributorShopElements later turns these
      // items into element keys.
      keys.shopItems.addAll(query.list());
    }
  }

  /**
   * Determines if the global shop export is configured.
   *
   * @param sqlAcc
   * @param config
   * @return
   *
   * @throws ComoException
   */
  private static boolean isAddGlobalShops(final SQLAccess sqlAcc, final DeltaKeyConfig config)
      throws ComoException {
    // The catalog row is looked up by its katkeyi, loading only fields 0 and 34. If no row is
    // found, CATALOG_NOT_FOUND is thrown, which aborts the whole contribute call before any query
    // runs.
    boolean addGlobalShops = false;
    final KatData katData = new KatData();
    katData.setKatkeyi(config.getCatalogKey().getKatkeyi());
    final boolean success = DataHandler.selRow(katData, sqlAcc,
      new int[] { 0, 34 });
    if (!success) {
      final ComoException ce = new ComoException(ErrorType.CATALOG_NOT_FOUND);
      throw ce;
    }
    // Global shops are used exactly when flag 2 is set in katflgi. Otherwise the default of false
    // is returned.
    if (FlagTools.isFlag(katData.getKatflgi(), 2)) {
      addGlobalShops = true;
    }
    return addGlobalShops;
  }

  /**
   * The default supplier is the plain node SQL. This is the same text addShopNodes uses when
   * global shops are off.
   */
  @Override
  protected Supplier<String> getSupplier() {
    return new ContributorSHOSupplier();
  }

  /**
   * The WP, KAV and PRO suppliers throw NotImplementedException, so they must not be requested for
   * this contributor.
   */
  @Override
  protected Supplier<String> getSupplierForWP() {
    throw new NotImplementedException("Supplier not implemented");
  }

  @Override
  protected Supplier<String> getSupplierForKAV() {
    throw new NotImplementedException("Supplier not implemented");
  }

  @Override
  protected Supplier<String> getSupplierForPRO() {
    throw new NotImplementedException("Supplier not implemented");
  }
}
