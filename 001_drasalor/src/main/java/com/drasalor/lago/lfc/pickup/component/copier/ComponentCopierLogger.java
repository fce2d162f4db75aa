/*
 * Writes human-readable trace lines that describe a component copy run through an ILoggingHandler,
 * with catalog and variant names resolved by a LoggingBuddy. logProlog summarises the whole
 * target-to-sources mapping before copying starts. The other two methods each describe a single
 * source component, one for a new target component and one for an update of an existing target
 * component. Every method returns at once when the handler is null or reports it is not logging,
 * so callers can invoke them unconditionally.
 */
package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.lfc.pickup.component.elementvoter.SourceElements;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

final class ComponentCopierLogger
{
  private ComponentCopierLogger()
  {
  }
  
  static void logProlog( SQLAccess acc, ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy, SourceElements sourceElements )
  {
    if ( ( loggingHandler == null ) || !loggingHandler.isLogging() )
      return;
    
    // An empty mapping still produces one line, so the log shows that the copier was called with
    // nothing to do; the per-target loop below is skipped.
    if ( sourceElements.isEmpty() )
    {
      loggingHandler.log( "Empty element list passed to component copier. Nothing to copy." );
      return;
    }
    
    // The header names only the first target element, with its catalog name. A null first target
    // suppresses the header and the per-target lines as well.
    ProKeyObj targetProKey = sourceElements.getTargetElement( 0 );
    if ( targetProKey == null )
      return;
    StringBuilder aMsg = new StringBuilder( "Copying components into target element " );
    aMsg.append( targetProKey.getProkeyi() ).append( " (" ).append( loggingBuddy.getCatalogNameByVariant( targetProKey.getProkavkeyi() ) ).append( ')' );
    loggingHandler.log( aMsg.toString() );
    // One StringBuilder is reused for every line. Resetting it after each log call keeps the text
    // of one line from leaking into the next.
    aMsg.setLength( 0 );
    
    for ( int i=0; i<sourceElements.size(); i++ )
    {
      ProKeyObj curTargetKey = sourceElements.getTargetElement( i );
      if ( curTargetKey != null )
      {
        List<ProKeyObj> curSourceKeys = sourceElements.getSourceElements( curTargetKey );
        aMsg.append( "Target variant '" ).append( loggingBuddy.getCatalogVariantName( curTargetKey.getProkavkeyi() ) ).append( "'. Source elements: " );
        // The null check inside the loop condition turns a target with no source list into a line
        // that ends after "Source elements: ". For sources 12 and 15 the tail reads
        // "12[v1],15[v2]", where v1 and v2 are the variant names, and the comma goes only before
        // the second and later entries.
        for ( int j=0; ( curSourceKeys != null ) && ( j<curSourceKeys.size() ); j++ )
        {
          ProKeyObj pSourceProKey = curSourceKeys.get( j );
          if ( j > 0 )
            aMsg.append( ',' );
          aMsg.append( pSourceProKey.getProkeyi() ).append( '[' ).append( loggingBuddy.getCatalogVariantName( pSourceProKey.getProkavkeyi() ) ).append( ']' );
        }
        loggingHandler.log( aMsg.toString() );
        aMsg.setLength( 0 );
      }
    }
  }


  static void logProcessNewComponent( ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy, Components components, ProKeyObj targetProKey, ProKeyObj sourceProKey, KomKeyObj sourceCmpKey, int targetKomnums, int nTargetCmpKey )
  {
    if ( ( loggingHandler == null ) || !loggingHandler.isLogging() )
      return;
    
    StringBuilder aMsg = new StringBuilder( "New component found. Source element: " );
    aMsg.append( sourceProKey.getProkeyi() ).append( '['  ).append( loggingBuddy.getCatalogVariantName( sourceProKey.getProkavkeyi() )  ).append( "] (" );
    aMsg.append( loggingBuddy.getCatalogNameByVariant( sourceProKey.getProkavkeyi() ) ).append( ')' );
    // The component name comes from the Components registry and is "" for a key that was never
    // loaded.
    aMsg.append( " Source cmp: " ).append( sourceCmpKey.getKomkeyi() ).append( " (" ).append( components.getComponentName(sourceCmpKey) ).append( ')' );
    aMsg.append( " Seq. no. of new cmp: " ).append( targetKomnums );
    loggingHandler.log( aMsg.toString() );
  }
  
  
  static void logProcessExistingComponent( ILoggingHandler loggingHandler, LoggingBuddy loggingBuddy, Components components, ProKeyObj targetProKey, KomKeyObj targetCmpKey, ProKeyObj sourceProKey, KomKeyObj sourceCmpKey )
  {
    if ( ( loggingHandler == null ) || !loggingHandler.isLogging() )
      return;
    
    StringBuilder aMsg = new StringBuilder( "Update for component found. Source element: " );
    aMsg.append( sourceProKey.getProkeyi() ).append( '['  ).append( loggingBuddy.getCatalogVariantName( sourceProKey.getProkavkeyi() )  ).append( "] (" );
    aMsg.append( loggingBuddy.getCatalogNameByVariant( sourceProKey.getProkavkeyi() ) ).append( ')' );
    aMsg.append( " Source cmp: " ).append( sourceCmpKey.getKomkeyi() ).append( " (" ).append( components.getComponentName( sourceCmpKey ) ).append( ')' );
    // Unlike the new-component line, this one also names the target component, so a reader can see
    // which existing component receives the update.
    aMsg.append( " Target cmp: " ).append( targetCmpKey.getKomkeyi() ).append( " (" ).append( components.getComponentName( targetCmpKey ) ).append( ')' );
    loggingHandler.log( aMsg.toString() );
  }


  
}
