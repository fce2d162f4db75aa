/*
 * Collects asset keys of components of already collected elements, limited to the configured
 * component media. contribute turns the media setting into a SQL condition and stops if there is
 * none. Otherwise it runs the bundle's SQL once per IN clause, binding the last export time and,
 * if requested, the page range. Each result row gives an element key and an asset key. The asset
 * is kept only when that element key is already in elementKeys, so element collection must come
 * first.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_KOMSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_KOM_KAVSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_KOM_PROSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorBLD_KOM_WPSupplier;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentMediaFlagEnum;

import java.util.function.Supplier;

/**
 * Collects component assets of the collected elements for the configured component media
 */
public class ContributorBLD_KOM extends DeltaKeyContributor
{
  @Override
  public String getTargetName()
  {
    return "component assets";
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    // Components for standard catalogs / pagerange catalogs.
    String media = ComponentMediaFlagEnum.getMediaStatement(config.getComponentMedia() );
    // A null media statement means no component assets are collected for this configuration.
    if (media == null)
      return;
    // A non-empty condition gets a trailing AND so the template can put its own conditions after
    // it; an empty condition is inserted as is.
    if (media.length() > 0)
      media += " AND";
    
    QueryBundle bundle = getQueryBundle( config);
    
    for (String in : bundle.inClauses)
    {
      // In the template, {0} is the IN clause and {1} is the media condition.
      sqlAcc.compile( CMMessageFormat.format( bundle.sql, in, media ) );
      sqlAcc.bind( 0, config.getTimeOfLastExport() );
      if(bundle.bindPageRange)
      {
        sqlAcc.bind( 1, config.getPageRange().getFirstPage() );
        sqlAcc.bind( 2, config.getPageRange().getLastPage() );
      }
      sqlAcc.execute();
      while (sqlAcc.fetch())
      {
        // Columns 0 and 1 form the element key used for the membership test, and column 2 is the
        // component asset key.
        ProKeyObj proKey = new ProKeyObj( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 1 ) );
        if (keys.elementKeys.contains( proKey ))
        {
          BldKeyObj bldKey = new BldKeyObj( sqlAcc.getLongValue( 2 ) );
          keys.componentAssetKeys.add( bldKey );
        }
      }
    }
  }
  
  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorBLD_KOMSupplier();
  }
  
  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorBLD_KOM_WPSupplier();
  }
  
  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorBLD_KOM_KAVSupplier();
  }
  
  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorBLD_KOM_PROSupplier();
  }
}
