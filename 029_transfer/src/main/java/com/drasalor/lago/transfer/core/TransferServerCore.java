/*
 * Starts and stops the transfer server. start checks the storage directory, registers the server
 * process and resets stale jobs. It then schedules the job cycle, two cleaners and the
 * registration keep-alive on a single scheduled thread; name conflicts and reset failures are
 * collected and mailed to the admin instead of aborting start-up. stop shuts down the job cycle
 * with its running jobs, then the thread, then the registration, and the running flag makes
 * repeated calls do nothing.
 */
package com.drasalor.lago.transfer.core;

import com.drasalor.common.tools.concurrent.NamingThreadFactory;
import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationData;
import com.drasalor.lago.lfc.processregistration.ProcessKeepAlive;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.messagebus.plugins.IWatchable;
import com.drasalor.lago.transfer.core.cleaner.Cleaner;
import com.drasalor.lago.transfer.core.cleaner.DeletedJobRemover;
import com.drasalor.lago.transfer.core.cleaner.ExpiredJobRemover;
import com.drasalor.lago.transfer.core.config.EmailSettings;
import com.drasalor.lago.transfer.core.config.ServerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TransferServerCore implements IWatchable {

  /**
   * All four periodic tasks share this one thread, so they never overlap, and a long job cycle
   * delays the cleaners and the keep-alive.
   */
  private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor( new NamingThreadFactory( "CoreRunner", true ) );
  private final TSContext context;
  private StartUpHandler startUpHandler;
  private CoreRunner coreRunner;
  private ProcessKeepAlive process;
  /**
   * Set only after startImpl finishes, so a thrown start-up failure leaves it false.
   */
  private boolean running;


  public TransferServerCore( TSContext context ) {
    this.context = context;
  }


  public synchronized void start() throws ComoException {
    if( !running ) {
      
      startImpl();
      
      // Start-up errors don't stop the server; they are mailed to the admin instead.
      String report = startUpHandler.getStartUpErrorReport();
      // A mail is sent only when errors were recorded, mailing is enabled and an admin address is
      // set; send failures are swallowed.
      if( report.length() > 0 && context != null ) {
        EmailSettings settings = context.getSettings().getEmailSettings();
        if( settings.isSendEmails() ) {
            String admin = settings.getAdminMail();
            if( admin.length() > 0 ) {
                EmailClient client = new EmailClient();
                Email email = new Email( settings
                        .getSender(), context.getSettings().getServerName() + " error report", report );

                email.addReceiver( new EmailAddress( admin ) );
                try {
                    client.send( email );
                }
                catch( Exception e ) {
                    // ignore
                }
            }
        }
      }
    }
  }


  private void startImpl() throws ComoException {

    startUpHandler = new StartUpHandler();

    Logger.SERVER.log( "### Starting TransferServer ###" );

    // Test whether the storage directory is there.
    ServerSettings settings = context.getSettings();
    File storagePath = settings.getStorageSettings().getStoragePath();
    if( !storagePath.isDirectory() ) {
      System.err.println( "Storage path not found: " + storagePath );
      // Thrown before anything is registered or scheduled, so start aborts with running still
      // false.
      throw new ComoException( "Storage path not found: " + storagePath, ErrorType.CONFIGURATION_ERROR );
    }

    // Register the server process.
    List<ProcessRegistrationData> rAlreadyRegistered = new ArrayList<>();
    process = new ProcessKeepAlive( context );
    process.register( ApplicationId.LAGOSERVER_TRANSFER, context.getSettings().getServerName(), context.getSettings()
        .getServerName(), rAlreadyRegistered );

    // Report name conflicts as start-up errors.
    for( ProcessRegistrationData data : rAlreadyRegistered ) {
      // Each entry register added to rAlreadyRegistered is reported, not treated as fatal.
      startUpHandler.addStartUpError( "TransferServer with the name '" + data.getEprsvnc() + "' already running at " + data.getEprurlc() );
    }

    // Halted ready or action jobs are reverted.
    try {
      startUpHandler.beforeStartUp( context );
    }
    catch( ComoException e ) {
      startUpHandler.addStartUpError( "Error on clean up of failed jobs.", e );
    }

    // Start the timed actions
    TimeUnit unit = TimeUnit.SECONDS;
    coreRunner = new CoreRunner( context );
    // getInterval reads HotfolderPollingInterval once and caches it, giving 1 to 60 seconds: a
    // value of 0 or less gives 10, and 120 gives 60. Every task first runs immediately.
    timer.scheduleAtFixedRate( coreRunner, 0, coreRunner.getInterval( unit ), unit );
    // 24 * 60 * 60 = 86400 seconds, so expired jobs are removed daily, while deleted jobs are
    // removed every minute.
    timer.scheduleAtFixedRate( new Cleaner( context, new ExpiredJobRemover() ), 0, 24 * 60 * 60, unit );
    timer.scheduleAtFixedRate( new Cleaner( context, new DeletedJobRemover() ), 0, 60, unit );

    // Keep the process registration alive every 5 minutes.
    timer.scheduleAtFixedRate( process, 0, 300, TimeUnit.SECONDS );

    running = true;
    Logger.SERVER.log( "### TransferServer '" + context.getSettings().getServerName() + "' started ###" );
  }


  public synchronized void stop() {

    if( running ) {
      Logger.SERVER.log( "Shutting down TransferServer '" + context.getSettings().getServerName() + "'." );
      
      if( coreRunner != null ) {
        try {
          // If this throws, coreRunner stays set, and shutdown still continues with the timer.
          coreRunner.stop();
          coreRunner = null;
        }
        catch( Exception e ) {
          Logger.SERVER.error( "Shutting down core runner failed.", e );
        }
      }

      timer.shutdown();
      try {
        // Gives a running task up to 30 seconds; on timeout or interruption, shutdownNow
        // interrupts the thread.
        if( !timer.awaitTermination( 30, TimeUnit.SECONDS ) ) {
          Logger.SERVER.error( "Timeout, forcibly shutting down dispatcher now." );
          timer.shutdownNow();
        }
      }
      catch( Exception e ) {
        Logger.SERVER.error( "Timeout, forcibly shutting down dispatcher now." );
        timer.shutdownNow();
      }

      if( process != null ) {
        process.unregister();
        process = null;
      }

      running = false;
      Logger.SERVER.log( "TransferServer '" + context.getSettings().getServerName() + "' shut down." );
    }
  }


  public boolean isAlive() {
    // False before start and after stop.
    return running && ( coreRunner != null ) && coreRunner.isAlive();
  }


  @Override
  public String toString() {
    // String.valueOf yields "null" while no core runner exists.
    return String.valueOf( coreRunner );
  }
}
