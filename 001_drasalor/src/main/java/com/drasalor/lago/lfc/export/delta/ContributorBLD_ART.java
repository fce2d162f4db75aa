/*
 * Collects asset keys of changed articles into articleAssetKeys. For each IN clause of the query
 * bundle, contribute formats the SQL with the clause and the article asset type, then binds the
 * last export time and, if requested, the page range. It keeps only rows whose object key is among
 * the base keys of the articles already collected, so articleKeys must be filled before this runs.
 * It then adds virtual image assignments loaded by the generic tag loader for all collected
 * article keys, without that filter.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_ARTSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_ART_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_ART_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_ART_WPSupplier;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentLoader;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BozKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

import java.util.Set;
import java.util.function.Supplier;

public class ContributorBLD_ART extends DeltaKeyContributor
{

  @Override
  public String getTargetName()
  {
    return "article assets";
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    // Base keys are taken before any query runs; returned assets belonging to articles outside
    // this set are dropped.
    Set<Integer> baseKeys = getArticleBaseKeys( keys );
    QueryBundle bundle = getQueryBundle( config);
    for (String in : bundle.inClauses)
    {
      // In the template, {0} is the IN clause and {1} is the article asset type value.
      Query<BozKeyObj> query = new Query<>( CMMessageFormat.format( bundle.sql, in, Short.valueOf(BoztypEnum.BOZ_ARTICLE.value )), BozKeyObj.class, sqlAcc );
      query.bind( 0, config.getTimeOfLastExport() );
      if(bundle.bindPageRange)
      {
        query.bind( 1, config.getPageRange().getFirstPage() );
        query.bind( 2, config.getPageRange().getLastPage() );
      }
      for (BozKeyObj bozKey : query.list())
      {
        if(baseKeys.contains( bozKey.getBozobjkeyi()))
        {
          keys.articleAssetKeys.add( bozKey );
        }
      }
    }
    GenericTagAssignmentLoader gozLoader = new GenericTagAssignmentLoader( sqlAcc );
    // Virtual assignments skip the base key filter and cover every key in articleKeys.
    BozKeyObj[] virtualArtBoz = gozLoader.getVirtualImageAssignments( keys.articleKeys.toArray( new ArtKeyObj[0]));
    for(BozKeyObj boz : virtualArtBoz )
    {
      keys.articleAssetKeys.add( boz );
    }
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorBLD_ARTSupplier();
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorBLD_ART_WPSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorBLD_ART_KAVSupplier();
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorBLD_ART_PROSupplier();
  }

}
