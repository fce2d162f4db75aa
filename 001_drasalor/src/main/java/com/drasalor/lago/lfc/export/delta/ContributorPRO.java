/*
 * Collects keys of elements changed since the last export into elementKeys, which later
 * contributors use as their base set. For each IN clause of the query bundle, contribute formats
 * the SQL with the clause and binds four or six parameters. These are the last export time, the
 * picture component type, the element property owner value and, for page-range bundles, the first
 * and last page. All returned keys are added unfiltered.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorPROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorPRO_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorPRO_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorPRO_WPSupplier;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.function.Supplier;

class ContributorPRO extends DeltaKeyContributor
{
  @Override
  public String getTargetName()
  {
    return "elements";
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    QueryBundle bundle = getQueryBundle( config);
    for (String in : bundle.inClauses)
    {
      Query<ProKeyObj> query = new Query<>( CMMessageFormat.format( bundle.sql, in ), ProKeyObj.class, sqlAcc );
      query.bind( 0, config.getTimeOfLastExport() );
      // Parameters 1 and 2 are fixed values: the picture component type and the element generic
      // property owner.
      query.bind( 1, ComponentTypeEnum.TYPE_PICT.value );
      query.bind( 2, GenericPropertyOwnerEnum.Element.value );
      // Because two extra fixed parameters come first, the page range goes to positions 3 and 4
      // here, not 1 and 2 as in the other contributors, so the WP SQL for elements must match this
      // order.
      if(bundle.bindPageRange)
      {
        query.bind( 3, config.getPageRange().getFirstPage() );
        query.bind( 4, config.getPageRange().getLastPage() );
      }
      // Results of every IN clause are added to elementKeys, which the element and component asset
      // contributors read afterwards.
      keys.elementKeys.addAll( query.list() );
    }
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorPROSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorPRO_WPSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorPRO_KAVSupplier();
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorPRO_PROSupplier();
  }

}
