/*
 * Collects assets for changed elements, with SQL that takes both the element and the article asset
 * type. The results go into the same elementAssetKeys set used by the element asset contributor.
 * For each IN clause, contribute formats the SQL, binds the last export time and, if requested,
 * the page range. It keeps rows whose object key is a base key of the collected elements, then
 * adds the elements' virtual image assignments through ContributorBLD_PRO.addElementGOZ.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PRO_ARTSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PRO_ART_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PRO_ART_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_PRO_ART_WPSupplier;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.Set;
import java.util.function.Supplier;

public class ContributorBLD_PRO_ART extends DeltaKeyContributor
{

  @Override
  public String getTargetName()
  {
    return "element article assets";
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    Set<Integer> baseKeys = getElementBaseKeys( keys );
    QueryBundle bundle = getQueryBundle( config);
    for (String in : bundle.inClauses)
    {
      // In the template, {0} is the IN clause, {1} the element asset type and {2} the article
      // asset type.
      Query<BozKeyObj> query = new Query<>( CMMessageFormat.format( bundle.sql, in, 
          Short.valueOf(BoztypEnum.BOZ_ELEMENT.value ),
          Short.valueOf(BoztypEnum.BOZ_ARTICLE.value )), BozKeyObj.class, sqlAcc );
      query.bind( 0, config.getTimeOfLastExport() );
      if(bundle.bindPageRange)
      {
        query.bind( 1, config.getPageRange().getFirstPage() );
        query.bind( 2, config.getPageRange().getLastPage() );
      }
      for (BozKeyObj bozKey : query.list())
      {
        // The filter compares against element base keys even though the SQL also takes the article
        // asset type.
        if(baseKeys.contains( bozKey.getBozobjkeyi()) )
        {
          keys.elementAssetKeys.add( bozKey );
        }
      }
    }
    
    // Reuses the element helper, so virtual image assignments are added here as well as in the
    // element asset contributor.
    ContributorBLD_PRO.addElementGOZ( sqlAcc, keys, baseKeys );
  }
  
  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorBLD_PRO_ARTSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorBLD_PRO_ART_WPSupplier();
  }
  
  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorBLD_PRO_ART_KAVSupplier();
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorBLD_PRO_ART_PROSupplier();
  }

}
