/*
 * Collects keys of documents changed since the last export into documentKeys. For each IN clause
 * of the query bundle, contribute formats the SQL with that clause and binds the last export time
 * and, if the bundle asks for it, the first and last page. All returned keys are added unfiltered,
 * unlike the asset contributors, which check base keys. The four supplier getters provide the SQL
 * variants, and the base class chooses among them when it builds the bundle.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorDOKSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorDOK_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorDOK_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorDOK_WPSupplier;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.function.Supplier;

class ContributorDOK extends DeltaKeyContributor
{

  @Override
  public String getTargetName()
  {
    return "documents";
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    QueryBundle bundle = getQueryBundle( config);
    for (String in : bundle.inClauses)
    {
      // The IN clause fills {0}, the template's only format argument.
      Query<DokKeyObj> query = new Query<DokKeyObj>( CMMessageFormat.format( bundle.sql, in ), DokKeyObj.class, sqlAcc );
      query.bind( 0, config.getTimeOfLastExport() );
      // Page parameters are bound at positions 1 and 2 only for page-range bundles.
      if(bundle.bindPageRange)
      {
        query.bind( 1, config.getPageRange().getFirstPage() );
        query.bind( 2, config.getPageRange().getLastPage() );
      }
      // Results of every IN clause go into the same collection, so keys returned by several
      // clauses are not handled specially here.
      keys.documentKeys.addAll( query.list() );
    }

  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorDOKSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorDOK_WPSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorDOK_KAVSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorDOK_PROSupplier();
  }

}
