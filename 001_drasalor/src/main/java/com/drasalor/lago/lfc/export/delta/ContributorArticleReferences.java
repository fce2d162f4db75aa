/*
 * Extends the collected article keys with every article they reference, following references
 * transitively. contribute first loads all reference rows for the catalog into a lookup from
 * source article key to target article keys. It then repeatedly maps each collected key to its
 * targets, and each target keeps the source's variant key. The loop ends when a pass adds nothing
 * new. All four supplier getters return the same references SQL.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.export.delta.suppliers.ContributorArticleReferencesSupplier;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Collects articles referenced by the collected articles
 */
public class ContributorArticleReferences extends DeltaKeyContributor
{

  @Override
  public String getTargetName()
  {
    return "article references";
  }

  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    // A single source key may collect several target keys.
    ListMap<ArtKeyObj, Integer> lookUp = new ListMap<>();
    sqlAcc.compile( new ContributorArticleReferencesSupplier().get() );
    // Only references of the configured catalog key are loaded.
    sqlAcc.bind( 0, config.getCatalogKey().getKatkeyi() );
    sqlAcc.execute();
    while (sqlAcc.fetch())
    {
      ArtKeyObj artKeyObj = new ArtKeyObj( sqlAcc.getLongValue( 0 ), sqlAcc.getLongValue( 1 ) );
      int dstKey = sqlAcc.getLongValue( 2 );
      lookUp.add( artKeyObj, Integer.valueOf( dstKey ) );
    }

    Set<ArtKeyObj> newKeys;
    do
    {
      //we have to repeat this loop until we're not adding keys anymore to add circular references recursively 
      newKeys = new HashSet<>();
      // Targets go into a separate set and are added only after the scan, so articleKeys is never
      // modified while it is being iterated.
      for (ArtKeyObj srcKey : keys.articleKeys)
      {
        for (Integer dstKey : lookUp.get( srcKey ))
        {
          // The new key combines the target article key with the source's getArtkavkeyi value.
          newKeys.add( new ArtKeyObj( dstKey.intValue(), srcKey.getArtkavkeyi() ) );
        }
      }
    }
    while (!newKeys.isEmpty() && keys.articleKeys.addAll( newKeys ));
  }

  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorArticleReferencesSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorArticleReferencesSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorArticleReferencesSupplier();
  }

  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorArticleReferencesSupplier();
  }
  
  
}
