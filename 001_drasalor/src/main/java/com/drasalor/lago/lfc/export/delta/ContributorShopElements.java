/*
 * Turns the shop items already collected in DeltaKeys into element keys, so the products sold in
 * shops join the element list. It runs no SQL of its own and depends on ContributorSHO having
 * filled keys.shopItems first. The collector ensures this by adding this contributor directly
 * after ContributorSHO.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;

import java.util.function.Supplier;

import org.apache.commons.lang3.NotImplementedException;

/**
 * Adds elements which belong to shops to the overall element list, if the according config is set
 *
 *
 */
class ContributorShopElements extends DeltaKeyContributor {

  @Override
  public String getTargetName() {
    return "shop elements";
  }

  @Override
  public void contribute(final SQLAccess sqlAcc, final DeltaKeys keys, final DeltaKeyConfig config)
      throws ComoException {

    // Each PSZ item gives one ProKeyObj built from its product key and variant key. If shopItems
    // is empty, nothing is added.
    for (final PszData pszData : keys.shopItems) {
      final ProKeyObj proKey = new ProKeyObj(pszData.getPszprokeyi(), pszData.getPszkavkeyi());
      keys.elementKeys.add(proKey);
    }
  }

  @Override
  protected Supplier<String> getSupplier() {
    throw new NotImplementedException("Supplier not implemented");
  }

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
