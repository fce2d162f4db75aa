/*
 * Reads, writes and deletes script cascades (scc rows) and their ordered script membership (ssz
 * rows). Reading selects the scc rows attached through osz to a typed key. It then resolves each
 * cascade's ssz entries against Script objects supplied by the caller, matched by scrkeyi. Storing
 * writes the scc row, saves any unsaved member scripts first, and rewrites the ssz rows only when
 * the ordered list changed. Store and delete both set the scripts stamp.
 */
package com.drasalor.lago.lfc.scripting2.dao;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.StampTools;
import com.drasalor.lago.lfc.interaction.assembly.modes.edit.DataEditDispatcher;
import com.drasalor.lago.lfc.scripting2.Script;
import com.drasalor.lago.lfc.scripting2.ScriptCascade;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SccData;
import com.drasalor.lago.model.datasets.ScrData;
import com.drasalor.lago.model.datasets.SszData;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScriptCascadeDAO
{
  private SQLAccess sqlAcc;

  public ScriptCascadeDAO( SQLAccess sqlAcc )
  {
    this.sqlAcc = sqlAcc;
  }

  public List<ScriptCascade> getScriptCascades( DataEditDispatcher.CalculatorContext calculatorContext,
      TypedKey key, KatKeyObj projectKey, List<Script> scripts ) throws ComoException
  {
    String sccSQL = null;

    // The calculator context picks the query. ELEMENT left-joins sco and keeps only rows without
    // an sco object key. ELEMENTWITHARTICLES inner-joins sco, so only osz rows that have sco rows
    // remain. ARTICLE ignores sco. Any other context leaves sccSQL null.
    if (calculatorContext != null) {
      switch (calculatorContext) {
      case ELEMENT:
        sccSQL = "SELECT %A FROM osz left join sco on scooszkeyi = oszkeyi left join kav on oszvarkeyi = kavkeyi join scc on scckeyi = oszscckeyi " +
                "WHERE oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3 AND kavkatkeyi = :4 and scoobjkeyi is null";
        break;
      case ARTICLE:
        sccSQL = "SELECT %A FROM osz join kav on oszvarkeyi = kavkeyi join scc on scckeyi = oszscckeyi " +
                "WHERE oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3 AND oszvarkeyi = kavkeyi AND kavkatkeyi = :4";
        break;
      case ELEMENTWITHARTICLES:
        sccSQL = "SELECT %A FROM osz join sco on scooszkeyi = oszkeyi join kav on oszvarkeyi = kavkeyi join scc on scckeyi = oszscckeyi " +
                "WHERE oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3 AND kavkatkeyi = :4";
        break;
      default:
        break;
      }
    } else {
      // Without a context, the kav join and the project filter are used only for a variant key
      // that comes with a project key.
      if ( key.isVarKey() && projectKey != null )
      {
        sccSQL = "SELECT DISTINCT %A FROM scc, osz, kav " +
            "WHERE scckeyi = oszscckeyi AND oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3 " +
            "AND oszvarkeyi = kavkeyi AND kavkatkeyi = :4";
      }
      else
      {
        sccSQL = "SELECT DISTINCT %A FROM scc, osz " +
            "WHERE scckeyi = oszscckeyi AND oszobjkeyi = :1 AND oszosckeyi = :2 AND osztyps = :3";
      }
    }

    Query<SccData> querySCC = new Query<SccData>( sccSQL,
        SccData.class, sqlAcc );

    querySCC.bind( 0, key.getObjectKey() );
    querySCC.bind( 1, key.getSecondaryKey() );
    querySCC.bind( 2, key.getType().value );

    // Parameter :4, the project's katkeyi, is bound only under this condition.
    if ( key.isVarKey() && projectKey != null )
    {
      querySCC.bind( 3, projectKey.getKatkeyi() );
    }

    // Indexes the supplied scripts by scrkeyi. Scripts without a stored row are left out, and for
    // duplicate keys the last script wins.
    Map<Integer, Script> scriptLookUp = new HashMap<>();
    for ( Script script : scripts )
    {
      ScrData scrData = (ScrData) script.data;
      if ( scrData != null )
        scriptLookUp.put( scrData.getScrkeyi(), script );
    }

    List<ScriptCascade> cascades = new ArrayList<>();
    // Ssz entries arrive in ssznums order. An entry whose script is not among the supplied ones is
    // logged and skipped, so the cascade holds only the resolved scripts.
    for ( SccData sccData : querySCC.list() )
    {
      List<Script> assigned = new ArrayList<>();
      for ( SszData sszData : getScriptAssociations( sccData ) )
      {
        Script script = scriptLookUp.get( sszData.getSszscrkeyi() );
        if ( script != null )
          assigned.add( script );
        else
          Logger.APPLICATION.error( String.format( "Script missing from cascade '%s': scrkeyi=%s",
              sccData.getSccbezc(), sszData.getSszscrkeyi() ) );
      }
      ScriptCascade cascade = ScriptCascade.of( assigned );
      cascade.setName( sccData.getSccbezc() );
      cascade.data = sccData;
      cascades.add( cascade );
    }

    return cascades;
  }

  /**
   * Returns the scckeyi. A cascade without data gets a new row bound to the project type. An
   * scckeyi of 0 marks a row that is not yet stored, so it is inserted; otherwise it is updated.
   */
  public int store( ScriptCascade scriptCascade, KtyKeyObj projectTypeKey ) throws ComoException
  {
    SccData sccData = (SccData) scriptCascade.data;
    if ( sccData == null )
    {
      sccData = new SccData();
      sccData.setSccktykeyi( projectTypeKey.getKtykeyi() );
      scriptCascade.data = sccData;
    }

    sccData.setSccbezc( scriptCascade.getName() );
    if ( sccData.getScckeyi() == 0 )
    {
      DataHandler.insRow( sccData, sqlAcc, true );
    }
    else
    {
      DataHandler.updRow( sccData, sqlAcc );
    }

    List<SszData> sszDataList = new ArrayList<>();
    for ( Script script : scriptCascade.getScripts() )
    {
      ScrData scrData = (ScrData) script.data;
      // Member scripts that were never stored are saved through ScriptDAO first, so their scrkeyi
      // exists before the ssz row refers to it.
      if ( scrData == null || scrData.getScrkeyi() == 0 )
      {
        ScriptDAO scriptDAO = new ScriptDAO( sqlAcc );
        scriptDAO.store( script, projectTypeKey );
        scrData = (ScrData) script.data;
      }

      SszData sszData = new SszData();
      sszData.setSszscckeyi( sccData.getScckeyi() );
      sszData.setSszscrkeyi( scrData.getScrkeyi() );
      // Positions are numbered from 1 in list order, so three scripts get 1, 2 and 3.
      sszData.setSsznums( (short) ( sszDataList.size() + 1 ) );
      sszDataList.add( sszData );
    }

    store( sccData, sszDataList );
    // The stamp is set even when neither the name nor the membership changed.
    updateStamp();

    return sccData.getScckeyi();
  }

  /**
   * The stored rows, read in ssznums order, are compared element by element with the new list. On
   * any difference all of them are deleted and the whole list is reinserted.
   */
  private void store( SccData sccData, List<SszData> sszDataList ) throws ComoException
  {
    List<SszData> current = getScriptAssociations( sccData );
    if ( !current.equals( sszDataList ) )
    {
      deleteScriptAssocations( sccData );

      for ( SszData sszData : sszDataList )
      {
        DataHandler.insRow( sszData, sqlAcc, false );
      }
    }
  }

  private List<SszData> getScriptAssociations( SccData sccData )
      throws ComoException
  {
    Query<SszData> query = new Query<>( "SELECT %A FROM ssz "
        + "WHERE sszscckeyi = :1 ORDER BY ssznums", SszData.class,
        sqlAcc );
    query.bind( 0, sccData.getScckeyi() );
    return query.list();
  }

  private void deleteScriptAssocations( SccData sccData ) throws ComoException
  {
    sqlAcc.compile( "DELETE FROM ssz WHERE sszscckeyi = :1" );
    sqlAcc.bind( 0, sccData.getScckeyi() );
    sqlAcc.execute();
  }

  /**
   * A null cascade or an unstored one is ignored. The ssz rows and the assignment rows go first,
   * then the scc row itself. Clearing data means a later store inserts a new row.
   */
  public void delete( ScriptCascade cascade ) throws ComoException
  {
    if ( cascade != null )
    {
      SccData sccData = (SccData) cascade.data;
      if ( sccData != null )
      {
        deleteScriptAssocations( sccData );
        new ScriptAssignmentDAO( sqlAcc ).deleteAll( cascade );
        cascade.setScripts( Collections.<Script>emptyList() );
        DataHandler.delRow( sccData, sqlAcc );
        cascade.data = null;
        updateStamp();
      }
    }
  }

  /**
   * Counts the osz rows that point to this cascade. The count is 0 for a cascade that was never
   * stored.
   */
  public int getUsageCount( ScriptCascade cascade ) throws ComoException
  {
    int usageCount = 0;
    SccData sccData = (SccData) cascade.data;
    if ( sccData != null )
    {
      sqlAcc.compile( "SELECT COUNT(1) FROM osz WHERE oszscckeyi = :1" );
      sqlAcc.bind( 0, sccData.getScckeyi() );
      sqlAcc.execute();
      if ( sqlAcc.fetch() )
      {
        usageCount = sqlAcc.getLongValue( 0 );
        // endSelect is only reached after a row was fetched.
        sqlAcc.endSelect();
      }
    }
    return usageCount;
  }

  private void updateStamp() throws ComoException
  {
    new StampTools( sqlAcc ).setStamp( StampTools.STAMP_SCRIPTS );
  }

}
