/*
 * Collects every channel assignment row changed at or after the last export time into
 * channelAssignments. contribute runs fixed inline SQL and does not use a query bundle, so page
 * ranges, element keys and IN clauses have no effect here.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ChzData;

import java.util.function.Supplier;

import org.apache.commons.lang3.NotImplementedException;

public class ContributorCHZ extends DeltaKeyContributor
{
  

  @Override
  public String getTargetName()
  {
    return "channelAssignments";
  }

  @Override
  public void contribute( SQLAccess sqlAcc, DeltaKeys keys, DeltaKeyConfig config ) throws ComoException
  {
    Query<ChzData> query = new Query<>( "SELECT %A FROM chz WHERE chzdlad >= :1", ChzData.class, sqlAcc );
    // The only parameter is the last export time, compared with chzdlad using >=.
    query.bind( 0, config.getTimeOfLastExport() );
    keys.channelAssignments.addAll( query.list() );
  }

  /**
   * All four supplier getters throw, because this contributor never builds SQL from suppliers; any
   * base class path that calls them fails with NotImplementedException.
   */
  @Override
  protected Supplier<String> getSupplier()
  {
    throw new NotImplementedException("Supplier not available");
  }
  
  @Override
  protected Supplier<String> getSupplierForWP()
  {
    throw new NotImplementedException("Supplier not available");
  }

  @Override
  protected Supplier<String> getSupplierForKAV()
  {
    throw new NotImplementedException("Supplier not available");
  }

  @Override
  protected Supplier<String> getSupplierForPRO()
  {
    throw new NotImplementedException("Supplier not available");
  }

}
