/*
 * Maps scr rows to Script objects and back. The script source is stored in scrdatb as UTF-8 bytes
 * compressed with ZipArchiveTools. Each Script keeps its ScrData in data, and an scrkeyi of 0
 * marks a row that is not yet inserted. Store and delete set the scripts stamp, and usage is
 * counted from ssz references.
 */
package com.drasalor.lago.lfc.scripting2.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.ZipArchiveTools;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.ScrKeyObj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScriptDAO
{
  private SQLAccess sqlAcc;

  public ScriptDAO( SQLAccess sqlAcc )
  {
    this.sqlAcc = sqlAcc;
  }

  /**
   * Decompresses scrdatb and decodes it as UTF-8. An IOException becomes an
   * IllegalArgumentException, so one unreadable row makes getScripts fail.
   */
  public static Script convert( ScrData scrData )
  {
    String javaScript; 
    
    try
    {
      javaScript = new String( ZipArchiveTools.uncompress( scrData.getScrdatb() ), "UTF-8" );
    }
    catch ( IOException e )
    {
      throw new IllegalArgumentException( String.format( "Invalid script data: %s", scrData ));
    }
    
    Script script = Script.fromJavaScript( javaScript );

    script.setName( scrData.getScrbezc() );
    script.data = scrData;

    return script;
  }
  
  /**
   * Takes source that is already decoded and skips decompression, but still names the script from
   * scrbezc and attaches the row.
   */
  public static Script convert( ScrData scrData, String javaScript )
  {
    Script script = Script.fromJavaScript( javaScript );

    script.setName( scrData.getScrbezc() );
    script.data = scrData;

    return script;
  }

  public List<Script> getScripts( KtyKeyObj projectTypeKey ) throws ComoException
  {
    Query<ScrData> query = new Query<ScrData>( "SELECT %A FROM scr WHERE scrktykeyi = :1", ScrData.class, sqlAcc );
    query.bind( 0, projectTypeKey.getKtykeyi() );

    List<Script> scripts = new ArrayList<>();
    for ( ScrData scrData : query.list() )
      scripts.add( convert( scrData ) );
    return scripts;
  }

  public void store( Script script, KtyKeyObj projectTypeKey ) throws ComoException
  {
    ScrData scrData = (ScrData) script.data;

    // A new script gets a row bound to the given project type.
    if ( scrData == null )
    {
      scrData = new ScrData();
      scrData.setScrktykeyi( projectTypeKey.getKtykeyi() );
      script.data = scrData;
    }

    scrData.setScrbezc( script.getName() );

    // The name is copied from the script before this check, so an empty name is rejected before
    // anything is compressed or written.
    if (scrData.getScrbezc().isEmpty()) {
      throw new ComoException( "Script without a name not allowed.", ErrorType.INVALID_ARGUMENT );
    }

    byte[] bytes;

    try
    {
      // Encodes and compresses the source, the inverse of convert.
      bytes = script.getJavaScript().getBytes( "UTF-8" );
      bytes = ZipArchiveTools.compress( bytes );
    }
    catch ( IOException e )
    {
      throw new ComoException( ErrorType.IO_EXCEPTION, e );
    }
    scrData.setScrdatb( bytes );

    if ( scrData.getScrkeyi() == 0 )
      DataHandler.insRow( scrData, sqlAcc, true );
    else
      DataHandler.updRow( scrData, sqlAcc );

    updateStamp();
  }

  /**
   * A script that was never stored is ignored. Clearing data means a later store inserts a new
   * row.
   */
  public void delete( Script script ) throws ComoException
  {
    ScrData scrData = (ScrData) script.data;

    if ( scrData != null )
    {
      DataHandler.delRow( scrData, sqlAcc );
      script.data = null;
      updateStamp();
    }
  }

  /**
   * Returns 0 for an unstored script. Otherwise it returns the number of ssz rows that reference
   * its scrkeyi, counting each cascade position.
   */
  public int getUsageCount( Script script ) throws ComoException
  {
    int usageCount = 0;
    ScrData scrData = (ScrData) script.data;
    if ( scrData != null )
      usageCount = getUsageCount( scrData.createKeyObj() );
    return usageCount;
  }

  public int getUsageCount( ScrKeyObj scrKey ) throws ComoException
  {
    int usageCount = 0;
    if ( scrKey != null )
    {
      sqlAcc.compile( "SELECT COUNT(1) FROM ssz WHERE sszscrkeyi = :1" );
      sqlAcc.bind( 0, scrKey.getScrkeyi() );
      sqlAcc.execute();
      if ( sqlAcc.fetch() )
      {
        usageCount = sqlAcc.getLongValue( 0 );
        sqlAcc.endSelect();
      }
    }
    return usageCount;
  }

  public void updateStamp() throws ComoException
  {
    new StampTools( sqlAcc ).setStamp( StampTools.STAMP_SCRIPTS );
  }

}
