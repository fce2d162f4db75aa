/*
 * Copies script assignments from one typed key to another. It first copies the osz rows that match
 * the source object key, variant key and type, then copies the sco rows that belong to those osz
 * rows. A private DataSetCopier subclass rewrites each row before it is written. An osz row gets
 * the target keys and a newly generated oszkeyi, and the old-to-new pair is recorded in a mapper.
 * An sco row is relinked through that mapper, and its object key can also be translated per type.
 * Osz must be copied before sco so the mapper is filled.
 */
package com.drasalor.lago.lfc.scripting2.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetCopier;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.ScoData;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Map;

public class ScriptAssignmentCopier
{
  private final SQLAccess sqlAcc;

  public ScriptAssignmentCopier( SQLAccess sqlAcc )
  {
    this.sqlAcc = sqlAcc;
  }

  /*
   * Copy the script associations from oszobjkeyi/oszvarkeyi/osztyps of the
   *   source key to the target key.
   *@param contextKeyMapperLookUp translates the scoobjkeyi depending on the
   *  content of the column scotyps.
   */
  public void copy( TypedKey sourceKey, TypedKey targetKey,
      Map<LagoDbObjType, KeyMapper> contextKeyMapperLookUp ) throws ComoException
  {
    // new keys are generated on a separate cursor
    DBCopier copier = new DBCopier( contextKeyMapperLookUp );
    copier.keySqlAcc = sqlAcc.getDb().getCursor();

    try
    {
      copier.setCursors( sqlAcc, copier.keySqlAcc );
      // The target key must be set before copying, because processData reads it for every osz row.
      copier.targetKey = targetKey;
      copyScriptAssignments( copier, sourceKey, targetKey );
    }
    finally
    {
      // The key cursor is released even when copying throws.
      sqlAcc.getDb().releaseCursor( copier.keySqlAcc );
    }
  }

  private void copyScriptAssignments( DBCopier copier, TypedKey sourceKey,
      TypedKey targetKey ) throws ComoException
  {
    // For example, object key 10, variant key 20 and type value 3 give "( oszobjkeyi, oszvarkeyi,
    // osztyps ) IN ( ( 10, 20, 3 ) )".
    String inOSZ = String.format( "( oszobjkeyi, oszvarkeyi, osztyps ) IN " +
        "( ( %d, %d, %d ) )", sourceKey.getObjectKey(), sourceKey.getVarKey(),
        sourceKey.getType().value );

    int rowCount = copier.copyTable( new OszData(), null,
        " FROM %T WHERE " + inOSZ, null, "/*+ INDEX(osz osz_i2) */" );
    // When no osz row was copied, the oszLookUp mapper is empty and no sco row could be relinked,
    // so the sco pass is skipped.
    if ( rowCount > 0 )
    {
      // The subquery reuses the source predicate, so only sco rows hanging off the osz rows just
      // copied are selected.
      copier.copyTable( new ScoData(), null,
          " FROM %T WHERE scooszkeyi IN " +
          "( SELECT /*+ Ordered INDEX(osz osz_i2) */ oszkeyi FROM osz WHERE " +
            inOSZ + " )", null,
            "/*+ INDEX(sco scooszkeyi_FK) */" );
    }
  }


  private static class DBCopier extends DataSetCopier
  {
    final Map<LagoDbObjType, KeyMapper> contextKeyMapperLookUp;
    /**
     * Maps each source oszkeyi to its new key. Osz rows fill it and later sco rows of the same
     * copier read it.
     */
    final KeyMapper oszLookUp = new KeyMapper();
    SQLAccess keySqlAcc;
    TypedKey targetKey;

    DBCopier( Map<LagoDbObjType, KeyMapper> contextKeyMapperLookUp )
    {
      super( 0 );
      this.contextKeyMapperLookUp = contextKeyMapperLookUp;
    }

    @Override
    protected ProcessStatus processData( AbstractDataSet dataSet )
        throws ComoException
    {
      ProcessStatus status = new ProcessStatus();

      if ( dataSet instanceof OszData )
      {
        OszData oszData = (OszData) dataSet;
        oszData.setOszobjkeyi( targetKey.getObjectKey() );
        oszData.setOszvarkeyi( targetKey.getVarKey() );
        // The old key is taken before newKey overwrites oszkeyi on the same record.
        int keyFrom = oszData.getOszkeyi();
        DataHandler.newKey( oszData, keySqlAcc );
        oszLookUp.add( keyFrom, oszData.getOszkeyi() );
        status.setInsert( true );
      }
      else if ( dataSet instanceof ScoData )
      {
        ScoData scoData = (ScoData) dataSet;
        // An sco row whose osz key has no mapping never gets the insert flag set.
        Integer keyTo = oszLookUp.map( scoData.getScooszkeyi() );
        if ( keyTo != null )
        {
          scoData.setScooszkeyi( keyTo ); // translate key
          status.setInsert( true );

          // A row keeps its scoobjkeyi when there is no mapper for its scotyps. When a mapper
          // exists but has no entry for the key, the insert flag is cleared again.
          if ( contextKeyMapperLookUp != null )
          {
            LagoDbObjType type = LagoDbObjType.getEnum( scoData.getScotyps() );
            KeyMapper contextKeyMapper = contextKeyMapperLookUp.get( type );
            if ( contextKeyMapper != null )
            {
              keyTo = contextKeyMapper.map( scoData.getScoobjkeyi() );
              if ( keyTo != null )
                scoData.setScoobjkeyi( keyTo );
              else
                status.setInsert( false );
            }
          }
        }
      }

      return status;
    }
  }
}
