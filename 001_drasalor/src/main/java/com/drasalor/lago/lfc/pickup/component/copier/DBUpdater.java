/*
 * Overwrites an existing target component with the content of a source component and reports
 * whether the target was written. updateComponent reads both components and their blobs through
 * ComponentReader and merges them with ComponentContentCopier according to the Settings record. It
 * writes the result through ComponentWriter, and only after a successful write does it recode
 * articles, copy media usage and carry over the thumbnail. The two mismatch flags are reset at the
 * start of each update and then taken from the merge result, so isBlobMismatch and
 * isRawTextMismatch describe only the latest call. close() sets the reader and writer to null, so
 * no update may follow it.
 */
package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.copy.ComponentArticleRecoder;
import com.drasalor.lago.lfc.component.copy.ComponentLogoCopier;
import com.drasalor.lago.lfc.component.synchronize.ComponentContentCopier;
import com.drasalor.lago.lfc.component.synchronize.ComponentReader;
import com.drasalor.lago.lfc.component.synchronize.ComponentWriter;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.mediausage.MediaUsageTools;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

final class DBUpdater
{
	
	private final CMCursorFactory cursorFactory;
	private final CatalogInfoAccessor variantInfo;
	private final ILoggingHandler loggingHandler;
	private final ComponentArticleRecoder articleRecoder;
	private final DBUpdater.Settings settings;
	private final TextTools textTools;
	private final ComponentContentCopier contentCopier;
	private ComponentReader componentReader;
	private ComponentWriter componentWriter;
	/**
	 * Set from the latest merge result; read through isBlobMismatch and logged by updateComponent.
	 */
	private boolean infoBlobMismatch;
	private boolean infoRawTextMismatch;
	/**
	 * Read once in the constructor; stays false when the configuration read throws, because that
	 * error is only logged.
	 */
	private boolean keepLogoTransformation;
	
	
	
	/**
	 * updateCoreTextOnly and removeCoreTextFormatting go straight to the content copier.
	 * setTranslationStatusToInTranslation affects FT box, LAO and text components only.
	 * copyWholeBlob writes the source blob bytes instead of the merged blob.
	 */
	static public record Settings( boolean updateCoreTextOnly ,
								   boolean removeCoreTextFormatting,
								   boolean setTranslationStatusToInTranslation,
								   boolean copyWholeBlob ) {}	

	public DBUpdater( final CMCursorFactory cursorFactory,
					  final CatalogInfoAccessor variantInfo,
					  final ComponentArticleRecoder articleRecoder,
					  final ILoggingHandler loggingHandler,
					  final Settings settings )
	{
		super();
		this.cursorFactory = cursorFactory;
		this.variantInfo = variantInfo;
		this.articleRecoder = articleRecoder;
		this.loggingHandler = loggingHandler;
		this.settings = settings;
		this.textTools = new TextTools();
		this.contentCopier = new ComponentContentCopier( this.textTools );
		this.infoBlobMismatch = false;
		this.infoRawTextMismatch = false;
		
		this.componentReader = new ComponentReader( this.cursorFactory );
		this.componentWriter = new ComponentWriter( this.cursorFactory );
		// Looks up the boolean KeepLogoTransformation in the LAGO/CopyComponents section of the
		// global central configuration, defaulting to false.
		try {
			IAccessor cca = LFCMasterDataAccessorFactory.getInstance().createAccessor( cursorFactory ).getGlobalCentralConfigAccessor();
			this.keepLogoTransformation = cca.getBooleanValue( "LAGO", "CopyComponents", "KeepLogoTransformation", false );
		}
		catch( ComoException e ) { Logger.APPLICATION.error( e.getMessage() ); }
	}

	public void close()
	{
		componentReader = null;
		componentWriter = null;
	}
	
	boolean isLogging()
	{
		return loggingHandler != null
			&& loggingHandler.isLogging();
	}

	
	public boolean isBlobMismatch() 
	{
		return infoBlobMismatch;
	}

	public boolean isRawTextMismatch() 
	{
		return infoRawTextMismatch;
	}
	
	/**
	 * Update a component 
	 * @return true if the target component has been updated
	 * @throws ComoException
	 */
	public boolean updateComponent( int targetProKey, int targetKavKey, KomKeyObj targetCmpKey, int sourceProKey, KomKeyObj sourceCmpKey, boolean rawTextUpdate ) throws ComoException
	{
		// Reset first so the early returns below report no mismatch left over from an earlier
		// call.
		this.infoBlobMismatch = false;
		this.infoRawTextMismatch = false;
		
		// Updating a component from itself is refused before anything is read.
		if( targetCmpKey.equals( sourceCmpKey ) )
			return false;
		
		ComponentReader.CmpDataPair cmpData = componentReader.selectCmpPair( sourceCmpKey, targetCmpKey );
		if( cmpData.getSourceCmp() == null )
			return false;
		// The blob pair is looked up for the target variant key; its missingBlob and useTemplate
		// results are passed on to the merge and the write.
		ComponentReader.BlobDataPair blobData = componentReader.selectBlobPair( sourceCmpKey, cmpData.getTargetCmp(), targetKavKey );
		boolean updated = updateCmpContentImpl( cmpData.getSourceCmp(), blobData.getSourceBlob(), cmpData.getTargetCmp(), blobData.getTargetBlob(), blobData.isMissingBlob(), rawTextUpdate, blobData.isUseTemplate() );
		
		// Article recoding, media usage and thumbnail are handled only when the writer reported an
		// update, in this order.
		if( updated )
		{
			this.articleRecoder.recode( sourceProKey, sourceCmpKey, targetProKey, targetCmpKey );

			updateImageUsage( targetCmpKey, sourceCmpKey );
			updateThumbnail( targetCmpKey, sourceCmpKey );
		}
		
		if( this.infoBlobMismatch
		 && isLogging() )
			loggingHandler.log( "Update component failed (Blob structure is incompatible). The component has not been changed." );

		if( this.infoRawTextMismatch
		 && isLogging() )
			loggingHandler.log( "Update component failed (a non-rawtext component cannot be updated out of a rawtext). The component has not been changed." );
		
		return updated;
	}
	
	private boolean isCopyLogoContent( final KomData sourceCmp, final BloData sourceBlob ) throws ComoException {
		try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() ) {
			// The cursor is opened before the test runs, even for an empty blob. The result is
			// true only when the source blob has bytes and ComponentLogoCopier also agrees, given
			// the configured keepLogoTransformation.
			return sourceBlob != null && sourceBlob.getBloblob() != null && sourceBlob.getBloblob().length > 0 && ComponentLogoCopier.isCopyLogoContent( sourceCmp, this.keepLogoTransformation, this.variantInfo, sqlAcc );
		}
	}
	
	private boolean updateCmpContentImpl( final KomData sourceCmp,
    									  final BloData sourceBlob,
    									  final KomData targetCmp,
    									  final BloData targetBlob,
    									  final boolean missingBlob,
    									  final boolean rawTextUpdate,
    									  final boolean useTemplate ) throws ComoException
	{
		IxLayObj sourceLayObj = null, targetLayObj = null;
		
		// A null or zero-length blob leaves the layout object null, and the content copier
		// receives null for that side.
		if( sourceBlob != null && sourceBlob.getBloblob() != null
		 && sourceBlob.getBloblob().length > 0 )
		{
			sourceLayObj = this.textTools.createLayoutObject();
			sourceLayObj.setContent( sourceBlob.getBloblob() );
		}
		// A missing source blob is only logged, whether or not isLogging is true, and the merge
		// still runs.
		if ( sourceBlob == null && this.loggingHandler != null )
		{
			this.loggingHandler.log("Error: No blob could be found for the source component "+sourceCmp.createKeyObj());
		}
		
		if( targetBlob != null && targetBlob.getBloblob() != null
		 && targetBlob.getBloblob().length > 0 )
		{
			targetLayObj = this.textTools.createLayoutObject();
			targetLayObj.setContent( targetBlob.getBloblob() );
		}
		
		boolean isCopyLogoContent = isCopyLogoContent( sourceCmp, sourceBlob );
		
		ComponentContentCopier.ContentCopierResult mergedData = this.contentCopier.copy( sourceCmp, 
													 sourceLayObj,
													 targetCmp,
													 targetLayObj,
													 this.settings.updateCoreTextOnly, 
													 this.settings.removeCoreTextFormatting,
													 rawTextUpdate,
													 isCopyLogoContent,
													 useTemplate
													 );

		this.infoBlobMismatch = mergedData.infoBlobMismatch;
		this.infoRawTextMismatch = mergedData.infoRawTextMismatch;
		
		// Nothing is written when either mismatch was found or the merge produced no component;
		// false is returned then.
		if( !this.infoBlobMismatch
		 && !this.infoRawTextMismatch
		 && mergedData.component != null )
		{
			BloData newBlob = null;   
			KomData newCmp = mergedData.component;
			newBlob = new BloData( );
			// With copyWholeBlob set and a source blob present, the source bytes are written
			// unchanged. Otherwise the merged layout content is written if there is one, and if
			// not, the new blob keeps no bytes.
			if( this.settings.copyWholeBlob
			 && sourceBlob != null )
				newBlob.setBloblob( sourceBlob.getBloblob() );
			else if( mergedData.blob != null )
				newBlob.setBloblob(  mergedData.blob.getContent() );
			
			// Clears every bit of the translation mask before setting InTranslation, so any
			// earlier translation status on the merged component is replaced rather than combined.
			if( this.settings.setTranslationStatusToInTranslation
			 && ( newCmp.getKomtyps() == ComponentTypeEnum.TYPE_FTBOX.value
    		 ||   newCmp.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value
    		 ||   newCmp.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value ) )
			{
				int mask = ComponentTranslationStatusEnum.translationMask;
				
				newCmp.setKomflgi( FlagTools.removeFlag( newCmp.getKomflgi(), mask ) );
				newCmp.setKomflgi( FlagTools.setFlag(
						newCmp.getKomflgi(),
						ComponentTranslationStatusEnum.InTranslation.value ) );
			}
			
			// The source's komnlbc value is taken over regardless of what the merge produced.
			newCmp.setKomnlbc( sourceCmp.getKomnlbc() );
			
			// The writer receives the old and new component and blob together with missingBlob,
			// and its result becomes the update result.
			return componentWriter.update( targetCmp, newCmp, targetBlob, newBlob, missingBlob );
		}

		return false;
	}
	
	private void updateImageUsage( final KomKeyObj targetCmpKey, final KomKeyObj sourceCmpKey ) throws ComoException
	{
		if( targetCmpKey.equals( sourceCmpKey ) )
			return;
		
		try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() ) 
		{
			MediaUsageTools mediaTools = new MediaUsageTools( sqlAcc );
			// The target's existing media usage is removed before the source's usage is copied, so
			// earlier target entries do not remain alongside the copied ones.
			mediaTools.removeMediaUsage( targetCmpKey );
			mediaTools.copyMediaUsage( sourceCmpKey, targetCmpKey );
		}
	}
	
	private void updateThumbnail( final KomKeyObj targetCmpKey, final KomKeyObj sourceCmpKey ) throws ComoException
	{
		if( targetCmpKey.equals( sourceCmpKey ) )
			return;
		
		try ( SQLAccess sqlAcc = this.cursorFactory.getCursor() )
		{
			// Selects the source component's thumbnail row by component key, variant and type
			// THN_KOM. If a row is found, its key fields are switched to the target before saving;
			// with no source thumbnail, nothing is written.
			ThnData thnData = new ThnData();
			thnData.setThnobjkeyi( sourceCmpKey.getKomkeyi() );
			thnData.setThnkavkeyi( sourceCmpKey.getKomkavkeyi() );
			thnData.setThntyps( ThumbtypEnum.THN_KOM.value );
			
			if( DataHandler.selRow( thnData, sqlAcc ) )
			{
				thnData.setThnobjkeyi( targetCmpKey.getKomkeyi() );
				thnData.setThnkavkeyi( targetCmpKey.getKomkavkeyi() );
				
				DataHandler.saveRow( thnData, sqlAcc );
			}
		}
	}
	
}
