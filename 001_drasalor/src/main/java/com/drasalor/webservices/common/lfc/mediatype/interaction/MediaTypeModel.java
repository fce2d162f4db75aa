/*
 * Builds and backs a property-editor form that creates, edits or copies one media type and writes
 * it to the database. The constructor loads or creates a MediaTypeTO through the nested data
 * provider, then registers each MediaTypeDefs property in a single group with its validators,
 * options and listeners. init() copies the transfer object's fields into those properties, and
 * doSaveChanges() copies them back and saves. A non-zero key leads to an update and a zero key to
 * an insert. The mediaType field is the state these steps share, and it stays null for operations
 * other than EDIT, COPY and CREATE.
 */
package com.drasalor.webservices.common.lfc.mediatype.interaction;

import com.drasalor.common.media.MediaAnalyzer.SupportedModels;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NameUniquenessValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultRemotePEModelAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.InteractionType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypeModifier;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.webservices.common.lfc.mediatype.MediaTypeDefs;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaTypeModel extends DefaultRemotePEModelAdapter
{
	/**
	 * Id shared by the group and by every addToGroup call below.
	 */
	private static final String ID_GROUP_MAIN = "ID_GROUP_MAIN";

	/**
	 * Opens a fresh database cursor for each load or save, so no cursor stays open between calls.
	 */
	private final MediaTypeModelDataProvider dataProvider;

	/**
	 * The record being worked on: the constructor sets it, init() fills it into the form, and
	 * toMediaType() overwrites it from the form before saving.
	 */
	private MediaTypeTO mediaType;

	/**
	 * Each database method wraps a ComoException in a RuntimeException, so failures reach callers
	 * as unchecked exceptions.
	 */
	private static class MediaTypeModelDataProvider implements IMediaTypeModelDataProvider
	{
		private CMCursorFactory cursorFactory;

		private Locale locale;

		private IMasterDataAccessor masterDataAccessor;

		private RightsChecker rightsChecker;

		public MediaTypeModelDataProvider( CMCursorFactory cursorFactory, Locale locale, RightsChecker rightsChecker,
				IMasterDataAccessor masterDataAccessor )
		{
			super();
			this.cursorFactory = cursorFactory;
			this.locale = locale;
			this.rightsChecker = rightsChecker;
			this.masterDataAccessor = masterDataAccessor;
		}

		public MediaTypeTO getMediaType( BtyKeyObj btyKey )
		{
			try
			{
				// try-with-resources closes the cursor once the loader returns, and also when it
				// throws.
				try (SQLAccess sqlAcc = cursorFactory.getCursor())
				{
					return new MediaTypesLoader( sqlAcc, locale, rightsChecker, masterDataAccessor ).getMediaType( btyKey );
				}
			}
			catch ( ComoException e )
			{
				throw new RuntimeException( e );
			}
		}

		@Override
		public List<MediaTypeTO> getMediaTypes()
		{
			try
			{
				try (SQLAccess sqlAcc = cursorFactory.getCursor())
				{
					return new MediaTypesLoader( sqlAcc, locale, rightsChecker, masterDataAccessor ).getMediaTypes();
				}
			}
			catch ( ComoException e )
			{
				throw new RuntimeException( e );
			}
		}

		/**
		 * Converts a blank BtyData row into a transfer object that supplies the starting values
		 * for CREATE.
		 */
		public MediaTypeTO createEmpty()
		{
			return MediaTypesLoader.convert( new BtyData() );
		}

		public void save( MediaTypeTO mediaType )
		{
			try
			{
				try (SQLAccess sqlAcc = cursorFactory.getCursor())
				{
					MediaTypeModifier mediaTypeModifier = new MediaTypeModifier( sqlAcc, rightsChecker );
					// Key 0 marks a record not yet stored. COPY resets the key to 0, so its save
					// inserts a new row instead of updating the source.
					if ( mediaType.key != 0 )
					{
						mediaTypeModifier.updateMediaType( mediaType );
					}
					else
					{
						mediaTypeModifier.createMediaType( mediaType );
					}
				}
			}
			catch ( ComoException e )
			{
				throw new RuntimeException( e );
			}
		}
	}

	public MediaTypeModel( CMCursorFactory cursorFactory, Locale locale, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor, BtyKeyObj btyKey, InteractionType operation )
	{
		dataProvider = new MediaTypeModelDataProvider( cursorFactory, locale, rightsChecker, masterDataAccessor );

		// Only EDIT, COPY and CREATE set mediaType. Any other operation leaves it null, and init()
		// then fills in no values.
		if ( operation == InteractionType.EDIT )
		{
			mediaType = dataProvider.getMediaType( btyKey );
		}
		else
			if ( operation == InteractionType.COPY )
			{
				mediaType = dataProvider.getMediaType( btyKey );
				// Clearing the key makes save() create a new media type instead of overwriting the
				// source.
				mediaType.key = 0;
			}
			else
				if ( operation == InteractionType.CREATE )
				{
					mediaType = dataProvider.createEmpty();
				}

		ResourceMgr rmgr = ResourceMgr.getInstance( locale );
		IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// main Group
		BridgePropertiesGroup mainGroup = new BridgePropertiesGroup( ID_GROUP_MAIN,
				ResourceMgr.getInstance( locale ).getText( TypesResId.MediaTypeEditBridgeGroup ) );
		mainGroup.setOpened( true );
		// Registered before the properties that addToGroup places into it by ID_GROUP_MAIN.
		addPropertiesGroup( mainGroup );

		// name
		IPropertyData propertyData = createPropertyData( factory, locale, MediaTypeDefs.NAME );

		// names of all existing media types, for the uniqueness check
		List<String> usedNames = Lists.transform( dataProvider.getMediaTypes(), new Function<MediaTypeTO, String>()
		{
			@Override
			public String apply( MediaTypeTO in )
			{
				return in.name;
			}
		} );

		// if we are editing then let's not validate against our previous name
		if ( operation == InteractionType.EDIT && mediaType != null )
		{
			// This runs only for EDIT, so a copy still must not reuse its source's name.
			usedNames.remove( mediaType.name );
		}

		// The names are fetched once here, so a media type created elsewhere after the form opens
		// is not in the list.
		propertyData.addValidator( NameUniquenessValidator.createValidator( locale, usedNames ) );
		// property checked: it is mandatory.
		propertyData.addValidator( new MandatoryValidator<String>( locale ) );

		// The maximum length is read from BtyData's field lengths rather than fixed here.
		propertyData.addValidator( MaxLengthValidator.createValidator( locale, BtyData.getBtyFieldLength( 2 ) ) ); //name size
		addToGroup( ID_GROUP_MAIN, propertyData );

		// abbreviation
		propertyData = createPropertyData( factory, locale, MediaTypeDefs.ABBREVIATION );

		// property checked: length has to be checked
		propertyData.addValidator( MaxLengthValidator.createValidator( locale, BtyData.getBtyFieldLength( 15 ) ) ); //ausbaumerkmal size
		addToGroup( ID_GROUP_MAIN, propertyData);

		// archive
		propertyData = factory.createBooleanData( MediaTypeDefs.ARCHIVE );
		// Properties built straight from the factory get their label by hand, whereas
		// createPropertyData sets it for the typed ones.
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.ARCHIVE.getDefaultText() ) );

		propertyData.addPropertyChangeListener( new IPropertyChangeListener()
		{
			@Override
			public void propertyChanged( PEPropertyChangeEvent event )
			{
				// The copy target is editable only while ARCHIVE is checked. The new value is read
				// from the event's source property, which is ARCHIVE.
				IPropertyData<?> changedProperty = getPropertyData( MediaTypeDefs.COPY_IN_PROJECT );
				changedProperty.setReadOnly( !( Boolean ) getPropertyData( event.getSourceId() ).getValue() );
			}
		} );
		addToGroup( ID_GROUP_MAIN, propertyData );

		// copy Into
		propertyData = factory.createPopupPropertyData( MediaTypeDefs.COPY_IN_PROJECT, String.class );
		// The options list copy targets built from the provider's media types. toMediaType()
		// stores the chosen value as an int, and 0 when nothing is chosen.
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.COPY_IN_PROJECT.getDefaultText() ) );
		( ( IPopupPropertyData<Integer> ) propertyData ).setPropertyOptions( MediaTypeModelUtils.copyTargetTypeOptions( dataProvider ) );
		addToGroup( ID_GROUP_MAIN, propertyData);

		// protected
		propertyData = factory.createBooleanData( MediaTypeDefs.PROTECTED );
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.PROTECTED.getDefaultText() ) );
		addToGroup( ID_GROUP_MAIN, propertyData);

		// use original
		propertyData = factory.createBooleanData( MediaTypeDefs.USE_ORIGINAL );
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.USE_ORIGINAL.getDefaultText() ) );
		addToGroup( ID_GROUP_MAIN, propertyData );

		// indexable
		final ITypedPropertyData<Boolean> indexable;
		// indexable and indexableArchive are final so the listener below can refer to them.
		propertyData = indexable = factory.createBooleanData( MediaTypeDefs.INDEXABLE );
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.INDEXABLE.getDefaultText() ) );
		addToGroup( ID_GROUP_MAIN, propertyData );

 		// indexable Archive
		final ITypedPropertyData<Boolean> indexableArchive;
		propertyData = indexableArchive = factory.createBooleanData( MediaTypeDefs.INDEXABLE_ARCHIVE );
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.INDEXABLE_ARCHIVE.getDefaultText() ) );
		addToGroup( ID_GROUP_MAIN, propertyData);

		// Clearing INDEXABLE locks INDEXABLE_ARCHIVE and resets it to false. Checking INDEXABLE
		// again unlocks it but leaves it false.
		indexable.addPropertyChangeListener( new IPropertyChangeListener()
		{
			@Override
			public void propertyChanged( PEPropertyChangeEvent event )
			{
				if(indexable.getValue())
				{
					indexableArchive.setReadOnly( false );
				}
				else
				{
					indexableArchive.setReadOnly( true );
					indexableArchive.setValue( false );
				}
			}
		});

		// FPO Preview resolution
		propertyData = createPropertyData( factory, locale, MediaTypeDefs.FPO_RESOLUTION );
		// createPropertyData returns null only for a type its switch lacks. FPO_RESOLUTION maps to
		// INTEGER, so this property is built and added.
		if ( propertyData != null )
		{
			propertyData.addValidator( new MandatoryValidator<Integer>( locale ) );
			addToGroup( ID_GROUP_MAIN, propertyData);
		}

		// FPO Preview format
		propertyData = factory.createPopupPropertyData( MediaTypeDefs.FPO_FORMAT, Integer.class );
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.FPO_FORMAT.getDefaultText() ) );
		( ( IPopupPropertyData<Integer> ) propertyData ).setPropertyOptions( MediaTypeModelUtils.fpoFormatOptions( rmgr ) );
		addToGroup( ID_GROUP_MAIN, propertyData);

		// Preview Quality
		propertyData = createPropertyData( factory, locale, MediaTypeDefs.PREVIEW_QUALITY );
		if ( propertyData != null )
		{
			// Accepts preview quality values from 0 to 100.
			propertyData.addValidator( new NumericInputValidator<Integer>( locale, 0, 100 ) );
			addToGroup( ID_GROUP_MAIN, propertyData);
		}

		// File formats
		propertyData = factory.createListPropertyData( MediaTypeDefs.FILE_FORMAT );
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.FILE_FORMAT.getDefaultText() ) );
		List<IPropertyOption<String>> options = MediaTypeModelUtils.fileFormatOptions( locale, rmgr );
		( ( IListPropertyData<String> ) propertyData ).setPropertyOptions( options);
		addToGroup( ID_GROUP_MAIN, propertyData);

		// Depth
		propertyData = factory.createListPropertyData( MediaTypeDefs.REQUIRED_DEPTH );
		propertyData.setDefaultName( rmgr.getText( MediaTypeDefs.REQUIRED_DEPTH.getDefaultText() ) );
		// Depth choices are SupportedModels entries. init() and toMediaType() convert between them
		// and the comma-separated bit depths stored in the record.
		List<IPropertyOption<SupportedModels>> depthOptions = MediaTypeModelUtils.depthOptions( rmgr );
		( ( IListPropertyData<SupportedModels> ) propertyData ).setPropertyOptions( depthOptions );
		addToGroup( ID_GROUP_MAIN, propertyData);

		// Minimum Resolution
		propertyData = createPropertyData( factory, locale, MediaTypeDefs.MIN_RESOLUTION );
		if ( propertyData != null )
		{
			propertyData.addValidator( new MandatoryValidator<Integer>( locale ) );
			addToGroup( ID_GROUP_MAIN, propertyData);
		}

	}

	@Override
	public void init()
	{
		super.init();
		// Skipped when no record was loaded, which leaves the properties at their defaults.
		if ( mediaType != null )
		{
			getPropertyData( MediaTypeDefs.NAME ).setValue( mediaType.name );
			getPropertyData( MediaTypeDefs.ABBREVIATION ).setValue( mediaType.abbreviation );
			getPropertyData( MediaTypeDefs.ARCHIVE ).setValue( mediaType.archive );
			getPropertyData( MediaTypeDefs.COPY_IN_PROJECT ).setValue( mediaType.copyMediaType );
			getPropertyData( MediaTypeDefs.PROTECTED ).setValue( mediaType.pr0tected );
			getPropertyData( MediaTypeDefs.INDEXABLE ).setValue( mediaType.indexable );
			getPropertyData( MediaTypeDefs.INDEXABLE_ARCHIVE ).setValue( mediaType.indexableArchive );
			getPropertyData( MediaTypeDefs.USE_ORIGINAL ).setValue( mediaType.useOriginal );
			getPropertyData( MediaTypeDefs.FPO_RESOLUTION ).setValue( mediaType.fpoResolution );
			getPropertyData( MediaTypeDefs.FPO_FORMAT ).setValue( mediaType.fpoFormat );
			getPropertyData( MediaTypeDefs.PREVIEW_QUALITY ).setValue( mediaType.qualityOfPreview );

			// Stored formats form one comma-separated string; for example, "a,b" becomes the list
			// [a, b].
			List<String> list = Arrays.asList( mediaType.acceptableFileFormats.split( "," ) );
			getPropertyData( MediaTypeDefs.FILE_FORMAT ).setValue( list );

			// Each depth string selects the SupportedModels of that depth; for example, "8,16"
			// adds the models of depth 8 and then those of 16. An empty stored value splits into
			// one empty string, which selects depth -1. A non-numeric entry makes parseInt throw
			// NumberFormatException.
			list = Arrays.asList( mediaType.acceptableDepth.split( "," ) );
			List<SupportedModels> models = new ArrayList<SupportedModels>();
			for ( String depth : list )
			{
				if ( depth.equals( "" ) )
				{
					models.addAll( SupportedModels.selectByDepth( -1 ) );
				}
				else
				{
					models.addAll( SupportedModels.selectByDepth( Integer.parseInt( depth ) ) );
				}
			}

			getPropertyData( MediaTypeDefs.REQUIRED_DEPTH ).setValue( models );
			getPropertyData( MediaTypeDefs.MIN_RESOLUTION ).setValue( mediaType.minimalResolution );
		}
	}

	/**
	 * Creates the editor property that matches def's default type and labels it with its resource
	 * text. FLOAT shares the double property and SHORT the integer one, and a type with no case
	 * yields null.
	 */
	@SuppressWarnings( "unchecked" )
	private static <T> IPropertyData<T> createPropertyData( IPropertyDataFactory factory, Locale locale,
			MediaTypeDefs def )
	{
		ResourceMgr rmgr = ResourceMgr.getInstance( locale );
		IPropertyData<T> ret = null;
		switch ( def.getDefaultType() )
		{
		case DATE:
			ret = ( IPropertyData<T> ) factory.createDateData( def );
			ret.setDefaultName( rmgr.getText( def.getDefaultText() ) );
			break;
		case DOUBLE:
			ret = ( IPropertyData<T> ) factory.createDoubleData( def );
			ret.setDefaultName( rmgr.getText( def.getDefaultText() ) );
			break;
		case FLOAT:
			ret = ( IPropertyData<T> ) factory.createDoubleData( def );
			ret.setDefaultName( rmgr.getText( def.getDefaultText() ) );
			break;
		case INTEGER:
			ret = ( IPropertyData<T> ) factory.createIntegerData( def );
			ret.setDefaultName( rmgr.getText( def.getDefaultText() ) );
			break;
		case LONG:
			ret = ( IPropertyData<T> ) factory.createLongData( def );
			ret.setDefaultName( rmgr.getText( def.getDefaultText() ) );
			break;
		case SHORT:
			ret = ( IPropertyData<T> ) factory.createIntegerData( def );
			ret.setDefaultName( rmgr.getText( def.getDefaultText() ) );
			break;
		case STRING:
			ret = ( IPropertyData<T> ) factory.createTextData( def );
			ret.setDefaultName( rmgr.getText( def.getDefaultText() ) );
			break;
		}
		return ret;
	}

	@Override
	protected Object doSaveChanges( ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer )
	{
		// The form values must be copied into mediaType first, or the save would store the values
		// loaded at construction.
		toMediaType();
		dataProvider.save( mediaType );

		return null;
	}

	/**
	 * Copies every form value back into mediaType, mirroring init(). The Boolean and Integer casts
	 * take each property to hold that type.
	 */
	private void toMediaType()
	{
		mediaType.name = String.valueOf( getPropertyData( MediaTypeDefs.NAME ).getValue() );
		mediaType.abbreviation = String.valueOf( getPropertyData( MediaTypeDefs.ABBREVIATION ).getValue() );

		mediaType.archive = ( Boolean ) getPropertyData( MediaTypeDefs.ARCHIVE ).getValue();
		Object copyMediaType = getPropertyData( MediaTypeDefs.COPY_IN_PROJECT ).getValue();
		// An unset copy target is stored as 0.
		mediaType.copyMediaType = copyMediaType == null ? 0 : ( ( Integer ) copyMediaType ).intValue();

		mediaType.pr0tected = ( Boolean ) getPropertyData( MediaTypeDefs.PROTECTED ).getValue();
		mediaType.useOriginal = ( Boolean ) getPropertyData( MediaTypeDefs.USE_ORIGINAL ).getValue();
		mediaType.indexable = ( Boolean ) getPropertyData( MediaTypeDefs.INDEXABLE ).getValue();
		mediaType.indexableArchive = ( Boolean ) getPropertyData( MediaTypeDefs.INDEXABLE_ARCHIVE ).getValue();
		mediaType.fpoResolution = ( Integer ) getPropertyData( MediaTypeDefs.FPO_RESOLUTION ).getValue();
		mediaType.fpoFormat = ( Integer ) getPropertyData( MediaTypeDefs.FPO_FORMAT ).getValue();
		mediaType.qualityOfPreview = ( Integer ) getPropertyData( MediaTypeDefs.PREVIEW_QUALITY ).getValue();

		// Collects the bitDepth of each selected model.
		List<Integer> depths = Lists.transform(
				( ( IListPropertyData<SupportedModels> ) getPropertyData( MediaTypeDefs.REQUIRED_DEPTH ) ).getValue(),
				new Function<SupportedModels, Integer>()
				{
					@Override
					public Integer apply( SupportedModels in )
					{
						return in.bitDepth;
					}
				} );

		// Depth -1 is what init() reads from an empty entry, so it is dropped before joining. For
		// example, depths [-1, 8] give "8" and [-1] gives "". indexOf returns an int, so remove
		// treats it as a position, and only the first -1 goes.
		if ( !depths.isEmpty() && depths.indexOf( -1 ) != -1 )
		{
			depths.remove( depths.indexOf( -1 ) );
		}

		mediaType.acceptableDepth = Lists.join( depths, "," );
		// File formats are joined with commas in the same way, so init() can split them again.
		mediaType.acceptableFileFormats = Lists.join( ( ( IListPropertyData<String> ) getPropertyData( MediaTypeDefs.FILE_FORMAT ) )
				.getValue(), "," );

		// Read last; the order of these assignments does not affect the save, which happens only
		// after toMediaType() returns.
		mediaType.minimalResolution = ( Integer ) getPropertyData( MediaTypeDefs.MIN_RESOLUTION ).getValue();
	}
}
