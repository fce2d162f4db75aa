/*
 * Collects keys of articles whose properties changed since the last export and adds them to the
 * changed-articles-by-properties set of the delta keys. contribute gets a query bundle from the
 * overridden getQueryBundle, then runs the bundle's SQL once per IN clause. Each run binds the
 * last export time and, for page-range catalogs, the first and last page. getQueryBundle picks the
 * SQL: the WP supplier for page ranges, the KAV template wrapped around the base supplier's SQL
 * for variant catalogs, or the PRO supplier when element keys are configured or a search folder is
 * exported.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.export.delta.suppliers.art.ContributorArtAflChangesKavSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.art.ContributorArtAflChangesProSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.art.ContributorArtAflChangesSupplier;
import com.drasalor.lago.lfc.export.delta.suppliers.art.ContributorArtAflChangesWPSupplier;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;
import java.util.function.Supplier;

public class ContributorArtAflChanges extends DeltaKeyContributor
{
  @Override
  public String getTargetName()
  {
    return "articles_changed_by_properties";
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    // The base SQL is only used by the KAV branch of getQueryBundle, where it becomes the
    // template's first argument; the other branches ignore it.
    String baseSQL = getSupplier().get();
    QueryBundle bundle = getQueryBundle( config, baseSQL, false);
    
    for (String in : bundle.inClauses)
    {
      String sql =  bundle.sql;
      // SQL without a {0} placeholder is run unchanged, still once for each IN clause.
      if(sql.contains( "{0}" ))
      {
        sql = StringTools.searchAndReplace( bundle.sql, "{0}", in );
      }
      Query<ArtKeyObj> query = new Query<>( sql, ArtKeyObj.class, sqlAcc );
      // Parameter 0 is always the last export time. Parameters 1 and 2 are bound only when the
      // bundle sets bindPageRange, so the chosen SQL text must declare exactly those parameters.
      query.bind( 0, config.getTimeOfLastExport() );
      if(bundle.bindPageRange)
      {
        query.bind( 1, config.getPageRange().getFirstPage() );
        query.bind( 2, config.getPageRange().getLastPage() );
      }
      List<ArtKeyObj> artList = query.list();
      keys.getChangedArticlesByProperties().addAll( artList );
    }
  }
  

  @Override
  protected QueryBundle getQueryBundle( DeltaKeyConfig config, String baseSQL, boolean useOptSQL) throws ComoException
  {
    QueryBundle q = new QueryBundle();

    // Variant-based SQL is used only when no element keys are given and the export is not a search
    // folder export; otherwise the element (PRO) SQL and element IN clauses apply.
    if (config.getElementKeys().isEmpty() && !config.isSearchfolderExport())
    {
      if (config.getPageRange() != null)
      {
        q.sql = getSupplierForWP().get();
        q.bindPageRange = true;
      }
      else
      {
        String sql = getSupplierForKAV().get();
        // CMMessageFormat puts the base SQL into the {0} slot of the KAV template, so the KAV SQL
        // runs the base query as part of itself.
        sql = CMMessageFormat.format(sql, baseSQL);
        q.sql = sql;
      }
      q.inClauses = getVariantsInClauses( config );
    }
    else
    {
      q.sql =  getSupplierForPRO().get();
      q.inClauses = getElementsInClauses( config );
      // When there are no element IN clauses, the code falls back to clauses built from the array
      // {0, 0} with size 2, so contribute still has clauses to loop over.
      if(q.inClauses  == null || q.inClauses.length == 0)
      {
        q.inClauses = SqlTools.getInClauses( new int[]{0, 0}, 2 );
      }
    }
    return q;
  }
  
  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplier()
  {
    return new ContributorArtAflChangesSupplier();
  }
  
  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForWP()
  {
    return new ContributorArtAflChangesWPSupplier();
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    return new ContributorArtAflChangesKavSupplier();
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    return new ContributorArtAflChangesProSupplier();
  }

}
