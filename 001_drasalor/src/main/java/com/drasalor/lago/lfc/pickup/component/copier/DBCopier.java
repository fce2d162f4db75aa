/*
 * Copies one stored component from a source element to a target element in the database and
 * returns the key of the new component, or null. copyComponent runs addComponentImpl, hands any
 * ComoException to the error handler and turns it into a null result. The implementation builds a
 * source/target Cmp pair and picks an element key map, either a single pair or a cached map from
 * ElementVariantMaps. It then runs the inherited SingleComponentCopier copy through a nested
 * subclass. Reverse scopes are cached per target component key until clear() is called, and the
 * one shared ComponentCopySettings object gets its translation fields set before each copy. After
 * a copy that yields a new key, the article recoder runs, and a log line is written when logging
 * is on.
 */
package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.lago.lfc.component.ComponentReverseScope;
import com.drasalor.lago.lfc.component.copy.Cmp;
import com.drasalor.lago.lfc.component.copy.CmpPair;
import com.drasalor.lago.lfc.component.copy.ComponentArticleRecoder;
import com.drasalor.lago.lfc.component.copy.ComponentChangeLog;
import com.drasalor.lago.lfc.component.copy.ComponentCopySettings;
import com.drasalor.lago.lfc.component.copy.SingleComponentCopier;
import com.drasalor.lago.lfc.copy.BaseKeyMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.copy.ProBaseKeyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.tools.LoggingBuddy;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.lfc.tools.DocTemplateInfoAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class DBCopier 
{
	private final SQLAccess acc;
	private final IMasterDataAccessor runtimeData;
	private final CatalogInfoAccessor variantInfo;
	private final LoggingBuddy loggingBuddy;
	private final ILoggingHandler loggingHandler;
	private final IErrorHandler errorHandler;
	private final ComponentCopySettings componentCopySettings;
	/**
	 * Cache of reverse scopes keyed by the target component key given to copyComponent; filled
	 * lazily in addComponentImpl and emptied by clear().
	 */
	private final Map< Integer, ComponentReverseScope > componentReverseScopes;
	private final ElementVariantMaps elementVariantMaps;
	/**
	 * When the target element key has catalog variant 0, the first element this set's iterator
	 * returns becomes the target element's variant; an empty set makes that next() call throw
	 * NoSuchElementException.
	 */
	private final Set< KavKeyObj > targetCatalogVariants;
	private final MySingleComponentCopier componentCopier;
	private final ComponentArticleRecoder articleRecoder;
	private final boolean setTranslationStatusToInTranslation;
	
	
	/**
	 * Forwards doCopy unchanged to the inherited copy method, so DBCopier calls it through this
	 * name with the same five arguments.
	 */
	private static final class MySingleComponentCopier extends SingleComponentCopier
	{
		public MySingleComponentCopier( final SQLAccess acc,
				final IMasterDataAccessor runtimeData,
				final CatalogInfoAccessor variantInfo,
				final DocTemplateInfoAccessor docTemplateInfo )
		{
			super( acc, runtimeData, variantInfo, docTemplateInfo );
		}
		
		public ComponentChangeLog doCopy( 
						final ComponentCopySettings settings, 
						final ComponentReverseScope componentScope, 
						final BaseKeyMap elementKeys, 
						final KeyMapper documentKeys,
						final CmpPair cmpKey ) throws ComoException
		{
			return super.copy( settings, componentScope, elementKeys, documentKeys, cmpKey );
		}
	}
	
	public DBCopier( final SQLAccess acc,
					final IMasterDataAccessor runtimeData,
					final CatalogInfoAccessor variantInfo,
					final DocTemplateInfoAccessor docTemplateInfo,
					final ComponentArticleRecoder articleRecoder,
					final Set< KavKeyObj > targetCatalogVariants,
					final LoggingBuddy loggingBuddy,
					final ILoggingHandler loggingHandler,
					final IErrorHandler errorHandler,
					final boolean setTranslationStatusToInTranslation )
	{ 
		this.acc = acc;
		this.runtimeData = runtimeData;
		this.variantInfo = variantInfo;
		this.articleRecoder = articleRecoder;
		this.loggingBuddy = loggingBuddy;
		this.loggingHandler = loggingHandler;
		this.errorHandler = errorHandler;
		this.componentCopier = new MySingleComponentCopier( acc, this.runtimeData, this.variantInfo, docTemplateInfo );
		// One settings object serves every copy made by this instance; addComponentImpl also sets
		// its translation fields before each copy, and callers can change it through
		// getComponentCopySettings.
		this.componentCopySettings = new ComponentCopySettings( CopyMode.STRAIGHT );
		this.componentCopySettings.recodeFTBoxes = false;
		this.componentCopySettings.copyNameLastUser = true;
		this.componentReverseScopes = new HashMap< Integer, ComponentReverseScope >();
		// Element variant maps are built against the same target variant set that is kept in the
		// field below.
		this.elementVariantMaps = new ElementVariantMaps( this.acc, this.variantInfo, targetCatalogVariants );
		this.targetCatalogVariants = targetCatalogVariants;
		this.setTranslationStatusToInTranslation = setTranslationStatusToInTranslation;
	}

	public ComponentCopySettings getComponentCopySettings() 
	{
		return componentCopySettings;
	}

	/**
	 * Clear the internal cache
	 */
	public void clear()
	{
		componentReverseScopes.clear();
	}
	
	/**
	 * Copy a component in the DB
	 * @return new component key (null on error)
	 * @throws ComoException
	 */
	public KomKeyObj copyComponent( ProKeyObj nTargetProKey,
									int nTargetCmpKey,
									ProKeyObj sourceProKey,
									KomKeyObj sourceCmpKey,
									KomData sourceCmp ) throws ComoException
	{
		// A ComoException is reported to the error handler, if one is set, and is not rethrown, so
		// a null return covers both a failed copy and a copy that produced no new key.
		try
		{
			return addComponentImpl( nTargetProKey, 
								     nTargetCmpKey, 
								     sourceProKey, 
								     sourceCmpKey, 
								     sourceCmp );
		}
		catch( ComoException error )
		{
			if( errorHandler != null )
				errorHandler.handleError( "Could not copy a component", error );
		}
		
		return null;
	}

	
	/**
	 * Copy a component in the DB
	 * @return new component key, or null if nothing was copied
	 * @throws ComoException
	 */
	private KomKeyObj addComponentImpl( 
							ProKeyObj targetProKey,
							int nTargetCmpKey,
							ProKeyObj sourceProKey,
							KomKeyObj sourceCmpKey,
							KomData sourceComponent ) throws ComoException
	{
		KomKeyObj rNewCmpKey = null;
		ComponentReverseScope curComponentScope = null;
		
		// A target component key of 0 leaves the scope null; any other key reuses a cached scope
		// or creates one and stores it, so two copies into target key 42 share one
		// ComponentReverseScope.
		if( nTargetCmpKey != 0 )
		{
			Integer targetBaseKey = nTargetCmpKey;
			curComponentScope = componentReverseScopes.get( targetBaseKey );
			if( null == curComponentScope )
			{
				curComponentScope = new ComponentReverseScope( acc, nTargetCmpKey );
				componentReverseScopes.put( targetBaseKey, curComponentScope );
			}
		}
		
		BaseKeyMap elementMap = null;
		// A target element key with a non-zero catalog variant gets a map holding just that
		// target/source pair. With variant 0, the map covering all variants of the source element
		// comes from ElementVariantMaps, cached by source element key.
		if( targetProKey.getProkavkeyi() != 0 )
		{
			elementMap = new BaseKeyMap( new ProBaseKeyAccessor() );
			elementMap.put( targetProKey, sourceProKey );
		}
		else
			elementMap = elementVariantMaps.getMap( sourceProKey.getProkeyi() ); 

		
		ComponentPlacementStatusEnum sourcePlacement = ComponentPlacementStatusEnum.getEnum( sourceComponent.getKomplas() );
		
		Cmp sourceCmp = new Cmp( 
				sourceProKey, 
				sourceCmpKey, 
				ComponentTypeEnum.getEnum( sourceComponent.getKomtyps() ), 
				sourcePlacement, 
				sourceComponent.getKomnums() );
		
		// The target is never marked placed: a Placed source gives NotPlacedValid, and every other
		// source status, NotPlacedValid included, gives NotPlacedInvalid.
		ComponentPlacementStatusEnum targetPlacement = ComponentPlacementStatusEnum.NotPlacedInvalid;
		if( sourcePlacement.value == ComponentPlacementStatusEnum.Placed.value )
			targetPlacement = ComponentPlacementStatusEnum.NotPlacedValid;
		else if( sourcePlacement.value == ComponentPlacementStatusEnum.NotPlacedValid.value )
			targetPlacement = ComponentPlacementStatusEnum.NotPlacedInvalid;
		
		ProKeyObj targetProKey2 = targetProKey;

		// Only the element key inside the target Cmp gets the substitute variant; targetProKey
		// itself is left as it was and is still used below.
		if( targetProKey2.getProkavkeyi() == 0 )
		{
			targetProKey2 = new ProKeyObj( targetProKey );
			targetProKey2.setProkavkeyi( this.targetCatalogVariants.iterator().next().getKavkeyi() );
		}

		// The target component key takes its variant from the caller's targetProKey, not from
		// targetProKey2, so it stays 0 when the caller passed variant 0.
		Cmp targetCmp = new Cmp( 
								targetProKey2, 
								new KomKeyObj( nTargetCmpKey, targetProKey.getProkavkeyi() ), 
								ComponentTypeEnum.getEnum( sourceComponent.getKomtyps() ), 
								targetPlacement, 
								sourceComponent.getKomnums() );
		
		CmpPair cmpPair = new CmpPair( sourceCmp, targetCmp );
		
		KeyMapper documentKeys = new KeyMapper();
		
		// These two flags are written into the shared settings on every call, overriding anything
		// a caller set on them through the getter.
		componentCopySettings.copyTranslationStatus = true;
		componentCopySettings.setTranslationStatusToInTranslation = setTranslationStatusToInTranslation;
		
		ComponentChangeLog changes = componentCopier.doCopy(componentCopySettings,
			curComponentScope,
			elementMap,
			documentKeys,
			cmpPair);

		// The new key is looked up in the change log by the source component key; SafeGuard is
		// asked to confirm that exactly one target key is mapped to it.
		if( null != changes
		&&	changes.getNewCmpKeys().size() > 0 )
		{
			Object[] targetCmpKeys = changes.getNewCmpKeys().keyArray( 
					sourceCmpKey );
			
			SafeGuard.isTrue( targetCmpKeys != null
						   && targetCmpKeys.length == 1, "Component copying has failed" );

			if( targetCmpKeys != null )
				rNewCmpKey = (KomKeyObj)targetCmpKeys[ 0 ];
		}
		
		// Articles are recoded only when a new component exists, using the element keys of source
		// and target together with both component keys.
		if( null != rNewCmpKey )
			articleRecoder.recode( sourceProKey.getProkeyi(), sourceCmpKey, targetProKey.getProkeyi(), rNewCmpKey );
		
		// Logging
		if( loggingHandler != null
		 && loggingHandler.isLogging() )
		{
			StringBuilder aMsg = new StringBuilder( "Copied component: " );
			aMsg.append( sourceCmpKey.getKomkeyi() );
			aMsg.append( '[' );
			aMsg.append( loggingBuddy.getCatalogVariantName( sourceCmpKey.getKomkavkeyi() ) );
			aMsg.append( "] => " );
			if( rNewCmpKey != null )
				aMsg.append( rNewCmpKey.getKomkeyi() );
			aMsg.append( '[' );
			if( rNewCmpKey != null )
				aMsg.append( loggingBuddy.getCatalogVariantName( rNewCmpKey.getKomkavkeyi() ) );
			aMsg.append( ']' );
			
			loggingHandler.log( aMsg.toString() );
		}

		return rNewCmpKey;
	}
}
