/*
 * Collects asset keys of changed elements into elementAssetKeys. For each IN clause of the query
 * bundle, contribute formats the SQL with the clause and the element asset type, binds the last
 * export time and, if requested, the page range. It keeps only rows whose object key is among the
 * base keys of the already collected elements. It then adds each element's virtual image
 * assignments through addElementGOZ. That static helper is shared with the element article asset
 * contributor.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PRO_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PRO_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PRO_WPSupplier;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentLoader;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.Set;
import java.util.function.Supplier;

public class ContributorBLD_PRO extends DeltaKeyContributor
{

  @Override
  public String getTargetName()
  {
    return "element assets";
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    // Base keys come from elements collected earlier, so elementKeys must be filled before this
    // contributor runs.
    Set<Integer> baseKeys = getElementBaseKeys( keys );
    QueryBundle bundle = getQueryBundle( config);
    for (String in : bundle.inClauses)
    {
      // In the template, {0} is the IN clause and {1} is the element asset type value.
      Query<BozKeyObj> query = new Query<>( CMMessageFormat.format( bundle.sql, in, Short.valueOf(BoztypEnum.BOZ_ELEMENT.value )), BozKeyObj.class, sqlAcc );
      query.bind( 0, config.getTimeOfLastExport() );
      if(bundle.bindPageRange)
      {
        query.bind( 1, config.getPageRange().getFirstPage() );
        query.bind( 2, config.getPageRange().getLastPage() );
      }
      for (BozKeyObj bozKey : query.list())
      {
        if(baseKeys.contains( bozKey.getBozobjkeyi()) )
        {
          keys.elementAssetKeys.add( bozKey );
        }
      }
    }

    // Virtual image assignments are added for every base key, whether or not the query above
    // returned assets for it.
    addElementGOZ( sqlAcc, keys, baseKeys );
  }

  /**
   * Runs one loader call per element key, so the number of lookups grows with the number of
   * collected elements; duplicates are left to the elementAssetKeys collection.
   */
  static void addElementGOZ( SQLAccess sqlAcc, DeltaKeys keys, Set<Integer> baseKeys ) throws ComoException
  {
    GenericTagAssignmentLoader gozLoader = new GenericTagAssignmentLoader( sqlAcc );
    //boz-goz: virtual image assignments of each element
    for (Integer prokeyi : baseKeys)
    {
      BozKeyObj[] virtualEleBoz = gozLoader.getVirtualImageAssignments( prokeyi.intValue() );
      for (BozKeyObj boz : virtualEleBoz)
      {
        keys.elementAssetKeys.add( boz );
      }
    }
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorBLD_PROSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorBLD_PRO_WPSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorBLD_PRO_KAVSupplier();
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorBLD_PRO_PROSupplier();
  }

}
