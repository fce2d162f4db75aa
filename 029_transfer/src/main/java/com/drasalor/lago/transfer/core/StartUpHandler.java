/*
 * Collects start-up error messages into a report and, before the server starts, resets rows in
 * table tsj that a previous run left behind. addStartUpError logs every message but keeps each
 * text only once, in order of first arrival; beforeStartUp runs all status updates on one cursor
 * and closes it even when an update fails.
 */
package com.drasalor.lago.transfer.core;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.enums.TransferServerJobStatusEnum;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

final class StartUpHandler {

  private final List<String> errorList;


  public StartUpHandler() {
    super();
    errorList = new ArrayList<String>();
  }


  public void addStartUpError( String message ) {

    Logger.SERVER.error( message );

    if( !errorList.contains( message ) )
      errorList.add( message );
  }


  public void addStartUpError( String message, Exception e ) {

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter( baos );
    e.printStackTrace( pw );
    pw.flush();

    Logger.SERVER.error( message, e );

    // The stack trace is appended before the duplicate check, so the same message with different
    // traces is stored twice.
    message += "\n" + baos.toString();

    if( !errorList.contains( message ) )
      errorList.add( message );
  }


  public String getStartUpErrorReport() {

    StringBuilder buf = new StringBuilder();

    // Entries are separated by a blank line; with no errors the report is the empty string, which
    // the caller tests by length.
    int n = errorList.size();
    for( int i = 0; i < n; i++ ) {
      if( i > 0 )
        buf.append( "\n\n" );
      buf.append( errorList.get( i ) );
    }

    return buf.toString();
  }


  public void beforeStartUp( TSContext context ) throws ComoException {

    SQLAccess sqlAcc = context.getCursor();
    try {

      String serverName = context.getSettings().getServerName();
      updateDamagedJobs( sqlAcc, serverName );
      updateCanceledJobs( sqlAcc, serverName );
    }
    finally {
      sqlAcc.close();
    }
  }


  private void updateDamagedJobs( SQLAccess sqlAcc, String serverName ) throws ComoException {

    // Bind indexes are zero-based against the numbered placeholders: index 0 fills :1 (the new
    // status), index 1 fills :2 (the status matched), index 2 fills :3 (the server name); every
    // row touched also gets tsjcafs set to 1.
    sqlAcc.compile( "UPDATE tsj SET tsjstas = :1, tsjcafs = 1 WHERE tsjstas = :2 AND tsjjdnc = :3" );

    // The server name is bound once and reused for all three updates.
    sqlAcc.bind( 2, serverName );
    
    doUpdateDamagedJobs( sqlAcc, TransferServerJobStatusEnum.NOT_READY, TransferServerJobStatusEnum.READY, " ready jobs have been reverted and will be restarted." );
    doUpdateDamagedJobs( sqlAcc, TransferServerJobStatusEnum.FAILED, TransferServerJobStatusEnum.IN_WORK, " halted jobs have been cancelled." );
    doUpdateDamagedJobs( sqlAcc, TransferServerJobStatusEnum.CANCELED, TransferServerJobStatusEnum.CANCELLING, " cancelling jobs have been cancelled." );
  }


  private void doUpdateDamagedJobs( SQLAccess sqlAcc, TransferServerJobStatusEnum current, TransferServerJobStatusEnum target, String message ) throws ComoException {

    // The parameter named current becomes the new status and target is the status matched, so for
    // example IN_WORK rows become FAILED and READY rows become NOT_READY.
    sqlAcc.bind( 0, current.value );
    sqlAcc.bind( 1, target.value );
    sqlAcc.execute();

    if( sqlAcc.getCount() > 0 )
      Logger.SERVER.log( sqlAcc.getCount() + message );
  }


  private void updateCanceledJobs( SQLAccess sqlAcc, String serverName ) throws ComoException {
    // Binds follow the indexes, so :2 is the server name and :3, :4 are READY and IN_WORK; rows
    // whose server name is null or blank are updated as well as this server's own.
    String sql = "UPDATE tsj SET tsjstas = :1 WHERE tsjcafs <> 0 AND tsjstas IN ( :3, :4 ) AND ( tsjjdnc = :2 OR tsjjdnc IS NULL OR tsjjdnc = '' )";

    sqlAcc.compile( sql );
    sqlAcc.bind( 0, TransferServerJobStatusEnum.CANCELED.value );
    sqlAcc.bind( 1, serverName );
    sqlAcc.bind( 2, TransferServerJobStatusEnum.READY.value );
    sqlAcc.bind( 3, TransferServerJobStatusEnum.IN_WORK.value );
    sqlAcc.execute();

    if( sqlAcc.getCount() > 0 )
      Logger.SERVER.log( sqlAcc.getCount() + " jobs have been canceled as requested." );
  }
}
