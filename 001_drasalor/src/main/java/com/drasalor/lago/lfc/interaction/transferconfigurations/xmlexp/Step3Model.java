/*
 * Builds the editable settings of an XML export configuration for one wizard step. The settings
 * are a map from property ids to property data objects, which a property editor displays. The
 * constructor reads the current values out of the Xml2ExportConfig. It creates labels, checkboxes
 * and channel selection lists only for the categories the config contains and, when the channels
 * feature is visible, for the channel settings. Edits arrive through setPropertyDataValue, which
 * stores the value and then switches dependent controls between editable and read-only;
 * checkChannelControls and handleChannelsAflCB keep the channel sub-checkboxes and their lists in
 * line with the main channels checkbox. Nothing reaches the config until flushDataValues copies
 * every present property back.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.xmlexp;

import com.drasalor.lago.lfc.channel.Channel;
import com.drasalor.lago.lfc.channel.ChannelAccessor;
import com.drasalor.lago.lfc.export.xml2.XmlExport;
import com.drasalor.lago.lfc.export.xml2.config.Xml2ExportConfig;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.serialization.IValueSerializer;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.EditXmlExportConfigResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The Xml2ExportConfig is changed only in flushDataValues. The constructor, the list listeners and
 * setPropertyDataValue touch property data alone, so a caller that never flushes leaves the config
 * exactly as it was read.
 */
class Step3Model implements IStepModel {
	/**
	 * Creates a model to handle XMLExportProperty data.
	 * @param exportConfig the model to get the properties out of.
	 */
	Step3Model(Locale locale, ITransferConfigDataAcc dataProvider, Xml2ExportConfig exportConfig) {
		this.exportConfig = exportConfig;
		// Filled only by the init methods below. A property is present only if its category or the
		// channels feature was initialized, so lookups by id elsewhere in this class may return
		// null.
		this.propertyDataMap = new HashMap<XmlExportConfigPropertyId, IPropertyData<?>>();

		this.dataProvider = dataProvider;
		
        // This set decides which category init methods run below. A category not in it contributes
        // no properties, and flushDataValues then leaves that part of the config untouched.
        final Set<UnkCategoryEnum> categories = exportConfig.getCategories();

        // set up resource management
        this.resourceMgr = ResourceMgr.getInstance(locale);
        
        // create property data
        IPropertyDataFactory factory = IF.getPropertyDataFactory();

		// Runs first because it creates ChannelsCheckbox. checkChannelControls reads that
		// checkbox's value without a null check when initArticleCategory and initGlobalSettings
		// call it.
		initProjectTypeSettings(propertyDataMap, resourceMgr, factory, this.exportConfig, this.dataProvider);
        
        // init all categories
        if (categories.contains(UnkCategoryEnum.UNKKTG_ELEMENT)) {
        	initElementCategory(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }
        if (categories.contains(UnkCategoryEnum.UNKKTG_COMPONENT)) {
        	initComponentCategory(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }
        if (categories.contains(UnkCategoryEnum.UNKKTG_ARTICLE)) {
        	// At this point the catchwords (CWO) checkbox does not exist yet, because
        	// initGlobalSettings creates it. The checkChannelControls call inside
        	// initArticleCategory therefore stops at its null check, and the later calls settle
        	// the channel state.
        	initArticleCategory(propertyDataMap, resourceMgr, factory, this.exportConfig, this.dataProvider);
        }
        if (categories.contains(UnkCategoryEnum.UNKKTG_PRICE)) {
        	initPriceCategory(propertyDataMap, resourceMgr, factory, this.exportConfig);
        }

        
        // global settings
        initGlobalSettings(propertyDataMap, resourceMgr, factory, this.exportConfig, this.dataProvider);

        // Final pass once every channel control exists, including the article property (AFL) ones.
        // Each channel checkbox and list then starts with the read-only state and cleared
        // selection that the loaded values imply.
        if(LagoFeature.CHANNELS.isVisible()){
        	checkChannelControls();
        }
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<? extends IPropertyId> getAllProperties() {
		// Returns a new list, so callers can change it without touching the map. The order follows
		// HashMap key iteration and is not sorted.
		List<IPropertyId> retval = new ArrayList<>();
		retval.addAll(propertyDataMap.keySet());
		return retval;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id) {
		// Converts any IPropertyId to the enum by its property id, so the argument need not be the
		// enum instance itself. The map lookup yields null for properties whose category or
		// feature was not initialized.
		final XmlExportConfigPropertyId propId = XmlExportConfigPropertyId.getEnum(id.getPropertyId());
		return propertyDataMap.get(propId);
	}
	
	/**
	 * Sets the value of a property data and updates the dependent controls.
	 * @throws ClassCastException if cast not possible.
	 */
	@Override
	public <T> void setPropertyDataValue(IPropertyId id,
			 T value) {
		final XmlExportConfigPropertyId propId = XmlExportConfigPropertyId.getEnum(id.getPropertyId());
		
		// The cast is unchecked. A value of the wrong type is not rejected here; it fails only
		// where it is read back, for example in the Boolean casts below.
		@SuppressWarnings("unchecked")
		final IPropertyData<T> data = (IPropertyData<T>) getPropertyData(propId);
		// Ids without an entry, such as those of skipped categories, are ignored, so none of the
		// dependent updates below run for them.
		if (data == null ) return;
		data.setValue(value);	// just set the new value, flushDataValues contains the reflection again
		
		// propagate the checkboxes
		if (propId.equals(XmlExportConfigPropertyId.ElementAssetAssignmentsCheckbox)) { 			
			// A null value counts as unchecked. The dependent checkbox is created in the same init
			// method as this one, so the lookup below finds it whenever this branch is reached.
			final boolean boolVal = data.getValue() != null && (Boolean) data.getValue();

			propertyDataMap.get(XmlExportConfigPropertyId.ElementAssetAssignmentsOfArticlesCheckbox)
					.setReadOnly(!boolVal);
		
		} else if (propId.equals(XmlExportConfigPropertyId.ArticleReferencesCheckbox)) {
			// Same rule for article references: unchecking makes
			// ReferencedArticlesWithoutAezCheckbox read-only. Both checkboxes come from
			// initArticleCategory.
			final boolean boolVal = data.getValue() != null && (Boolean) data.getValue();

			propertyDataMap.get(XmlExportConfigPropertyId.ReferencedArticlesWithoutAezCheckbox)
					.setReadOnly(!boolVal);
		} else if (propId.equals(XmlExportConfigPropertyId.IndexCheckbox)) {
			// IndexCheckbox and IndexFullExportCheckbox are both created in initGlobalSettings,
			// which runs for every config, so this lookup cannot miss.
			final boolean boolVal = data.getValue() != null && (Boolean) data.getValue();
			
			propertyDataMap.get(XmlExportConfigPropertyId.IndexFullExportCheckbox)
					.setReadOnly(!boolVal);
			
			
		} else if (propId.equals(XmlExportConfigPropertyId.ChannelsCheckbox)) {
			
			// ChannelsCheckbox and ChannelSelectionDialog are created together in
			// initProjectTypeSettings, so the list is present whenever this branch runs.
			final boolean boolVal = data.getValue() != null && ((Boolean) data.getValue()).booleanValue();
			
			// channel selection dialog
			final DefaultListPropertyData<?> channelSelDlg = (DefaultListPropertyData<?>) getPropertyData(XmlExportConfigPropertyId.ChannelSelectionDialog);
			// Unchecking clears both the selected items and the value, so a later flush writes an
			// empty channel list rather than the old selection. Checking the box again does not
			// restore the old selection.
			if (!boolVal) {
				channelSelDlg.setSelectedItems(Collections.emptyList());
				channelSelDlg.setValue(Collections.emptyList());
			}
			channelSelDlg.setReadOnly(!boolVal);
			
			// Channels CWO Checkbox
			@SuppressWarnings("unchecked")
			final IPropertyData<Boolean> channelsCwolCheckbox = (IPropertyData<Boolean>) propertyDataMap.get(XmlExportConfigPropertyId.ChannnelsCwoCheckbox);
			// The CWO checkbox exists whenever channels are visible, since initGlobalSettings
			// always runs, so it needs no null check. The AFL checkbox below exists only if the
			// article category was initialized.
			channelsCwolCheckbox.setReadOnly(!boolVal);	
			
			// Channels AFL Checkbox
			@SuppressWarnings("unchecked")
			final IPropertyData<Boolean> channelsAflCheckbox = (IPropertyData<Boolean>) propertyDataMap.get(XmlExportConfigPropertyId.ChannnelsAflCheckbox);
			if (channelsAflCheckbox != null) {
				channelsAflCheckbox.setReadOnly(!boolVal);	
			}
			
			// Recomputes CWO and AFL state from the new main value. Turning channels off also
			// forces both sub-checkboxes to false and empties their lists.
			checkChannelControls();
			
		} else if (propId.equals(XmlExportConfigPropertyId.ChannnelsCwoCheckbox)) {
			// A sub-checkbox only affects its own list, but the shared method recomputes both CWO
			// and AFL from the current values, which gives the same result for the unchanged one.
			checkChannelControls();
		} else if (propId.equals(XmlExportConfigPropertyId.ChannnelsAflCheckbox)) {
			checkChannelControls();
		}
	}
	
	
	/**
	 * Sets the CWO checkbox and its list from the main channels checkbox and the CWO value, then
	 * does the same for AFL. Example: main on and CWO off gives an editable CWO box and a
	 * read-only, emptied list. Main off forces CWO to false and makes both the box and the list
	 * read-only and empty.
	 */
	private void checkChannelControls() {

		if(!LagoFeature.CHANNELS.isVisible()) return;
		
		// Channels-checkbox of ProjectTypeProperties
		@SuppressWarnings("unchecked")
		final IPropertyData<Boolean> channelsCb = (IPropertyData<Boolean>)propertyDataMap.get(XmlExportConfigPropertyId.ChannelsCheckbox);
		// No null check here. ChannelsCheckbox must exist and hold a value;
		// initProjectTypeSettings creates it and sets it from the config whenever the feature
		// check above passes.
		final boolean mainChannelCbValue = channelsCb.getValue().booleanValue();
		

		// Channels-Cwo-checkbox
		@SuppressWarnings("unchecked")
		final IPropertyData<Boolean> data = (IPropertyData<Boolean>) getPropertyData(XmlExportConfigPropertyId.ChannnelsCwoCheckbox);
		// Returning here also skips the AFL handling, so AFL is adjusted only once the CWO
		// checkbox exists.
		if (data == null) return;
		// Read before the value may be forced to false below. It is used only in the branch where
		// the main checkbox is on.
		final boolean boolVal = data.getValue() != null && data.getValue().booleanValue();
		// Created together with the CWO checkbox in initCatchwordsChannelCategory, so it is
		// present whenever data is.
		final DefaultListPropertyData<?> cwoChannelSelDlg = (DefaultListPropertyData<?>) getPropertyData(XmlExportConfigPropertyId.CatchwordsChannelSelectionDialog);
		
		
		if(!mainChannelCbValue){
			data.setValue(false);
			data.setReadOnly(true);
			cwoChannelSelDlg.setReadOnly(true);
			
		} else {
			data.setReadOnly(false);
			cwoChannelSelDlg.setReadOnly(!boolVal);
		}
		
		
		// Checks the value after the forcing above, so both "main off" and "CWO unchecked" end
		// with an empty catchword channel list.
		if (!Boolean.TRUE.equals(data.getValue())) {
			cwoChannelSelDlg.setSelectedItems(Collections.emptyList());
			cwoChannelSelDlg.setValue(Collections.emptyList());
		}
		
		handleChannelsAflCB(mainChannelCbValue);
	
	}
	
	
	/**
	 * Applies the CWO rules to the AFL checkbox and its article property channel list. The caller
	 * passes in the main checkbox value it has already read.
	 */
	private void handleChannelsAflCB(final boolean mainChannelCbValue){
		
		
		@SuppressWarnings("unchecked")
		final IPropertyData<Boolean> data = (IPropertyData<Boolean>) getPropertyData(XmlExportConfigPropertyId.ChannnelsAflCheckbox);
		// The AFL controls exist only when the article category was initialized, so null here is a
		// normal case and not an error.
		if (data == null) return;
		final boolean boolVal = data.getValue() != null && data.getValue().booleanValue();
		final DefaultListPropertyData<?> aflChannelSelDlg = (DefaultListPropertyData<?>) getPropertyData(XmlExportConfigPropertyId.ArticlePropertyChannelSelectionDialog);
				
		if (!mainChannelCbValue) {
			data.setValue(false);
			data.setReadOnly(true);
			aflChannelSelDlg.setReadOnly(true);
			
		} else {
			data.setReadOnly(false);
			aflChannelSelDlg.setReadOnly(!boolVal);
		}
		
		
		if (!Boolean.TRUE.equals(data.getValue())) {
			// Channels AFL Selection Dialog	
			aflChannelSelDlg.setSelectedItems(Collections.emptyList());
			aflChannelSelDlg.setValue(Collections.emptyList());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		List<IPropertyId> result;
		// Only these checkboxes are submitted immediately, because their value switches
		// dependent controls between editable and read-only.
		if (changedProperty.equals(XmlExportConfigPropertyId.ElementAssetAssignmentsCheckbox)
				|| changedProperty.equals(XmlExportConfigPropertyId.ArticleReferencesCheckbox)
				|| changedProperty.equals(XmlExportConfigPropertyId.IndexCheckbox)
				|| changedProperty.equals(XmlExportConfigPropertyId.ChannelsCheckbox)
				|| changedProperty.equals(XmlExportConfigPropertyId.ChannnelsCwoCheckbox)
				|| changedProperty.equals(XmlExportConfigPropertyId.ChannnelsAflCheckbox)
		   ) {
			// Arrays.asList gives a fixed-size list and Collections.emptyList an immutable one, so
			// callers must not add to the returned list.
			result = Arrays.asList(changedProperty);
		} else {
			result = Collections.emptyList();
		}
		
		return result;
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IValueSerializer getValueSerializer(IPropertyId id) {
		return null;
	}
	


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSerializeValidator(IPropertyId propertyId, IConstrainValidator validator) {
		return false;
	}
	
	/**
	 * Writes the changes to property data model back into the export config.
	 */
	@Override 
	public void flushDataValues() {
		
		// Iterates only the properties that exist, so config fields of skipped categories keep
		// their loaded values.
		for (final IPropertyData<?> data : propertyDataMap.values()) {
			
			// cbValue stays null for text labels and channel lists, whose cases ignore it. A
			// Boolean property is passed on to its setter as is, except for the two inverted
			// checkboxes, which skip a null.
			Boolean cbValue = null;
			// precondition all checkbox values are Booleans
			// TODO: move this to the checks
			if (data.getValue() instanceof Boolean) {
				cbValue = (Boolean) data.getValue();
			}
			
			// The cast holds because only the init methods fill the map, always with
			// XmlExportConfigPropertyId keys. Group labels fall through to default and write
			// nothing.
			switch ((XmlExportConfigPropertyId) data.getId()) {
			case ChannelSelectionDialog: {
				List<ChaKeyObj> values = null;
				
				// getPropertyData returns the same entry as data here. A null value becomes an
				// empty list, so setChannels never receives null.
				if (data.getValue() != null) {
					@SuppressWarnings("unchecked")
					final IListPropertyData<ChaKeyObj> channelProperty = (IListPropertyData<ChaKeyObj>) getPropertyData(XmlExportConfigPropertyId.ChannelSelectionDialog);
					
					values = channelProperty.getValue();
				}
				else {
					values = new ArrayList<>();  
					
				}
				this.exportConfig.setChannels(values);
				break;
					
			}
			case CatchwordsChannelSelectionDialog: {
				List<ChaKeyObj> values = null;
				
				@SuppressWarnings("unchecked")
				final IListPropertyData<ChaKeyObj> cwoChannelProperty = (IListPropertyData<ChaKeyObj>) getPropertyData(XmlExportConfigPropertyId.CatchwordsChannelSelectionDialog);
				
				// An empty list is written both for a null value and for a read-only list. So when
				// CWO is unchecked or channels are off, the config gets no catchword channels,
				// even if entries remain in the list.
				if (data.getValue() != null && !cwoChannelProperty.isReadOnly()) {
					values = cwoChannelProperty.getValue();
				} else {
					values = new ArrayList<ChaKeyObj>();
				}
				
				this.exportConfig.setCatchwordsChannels(values);
				break;
			}
			case ArticlePropertyChannelSelectionDialog: {
				List<ChaKeyObj> values = null;
				
				@SuppressWarnings("unchecked")
				final IListPropertyData<ChaKeyObj> aflChannelProperty = (IListPropertyData<ChaKeyObj>) getPropertyData(XmlExportConfigPropertyId.ArticlePropertyChannelSelectionDialog);
				// Same rule as the catchword list: a read-only or null AFL list stores an empty
				// list of article property channels.
				if (data.getValue() != null && !aflChannelProperty.isReadOnly()) {
					values = aflChannelProperty.getValue();
				} else {
					values = new ArrayList<ChaKeyObj>();
				}
				
				this.exportConfig.setArticlePropertyChannels(values);
				break;
				
			}
				
			// From here on, each checkbox maps one-to-one to a config setter and writes its
			// current value.
			case ElementAssetAssignmentsCheckbox:
				this.exportConfig.setPictAssignments(cbValue);
				break;
			case ElementAssetAssignmentsOfArticlesCheckbox:
				this.exportConfig.setPictAssignmentsOfElementsFromArticles(cbValue);
				break;
			case ElementReferencesCheckbox:
				this.exportConfig.setProductsReferences(cbValue);
				break;
			case ElementLayoutCheckbox:
				this.exportConfig.setElementLayout(cbValue);
				break;
			case AssetComponentsCheckbox:
				this.exportConfig.setPictCmp(cbValue);
				break;
			case TextComponentsCheckbox:
				this.exportConfig.setTextCmp(cbValue);
				break;
			case LogoComponentsCheckbox:
				this.exportConfig.setLogoCmp(cbValue);
				break;
			case MediumPrintCheckbox:
				this.exportConfig.setMediaPrint(cbValue);
				break;
			case MediumInternetCheckbox:
				this.exportConfig.setMediaInternet(cbValue);
				break;
			case MediumBriefingCheckbox:
				this.exportConfig.setMediaBriefing(cbValue);
				break;
			case ArticleAssetAssignmentsCheckbox:
				this.exportConfig.setPictAssignmentsForArticles(cbValue);
				break;
			case ArticleReferencesCheckbox:
				this.exportConfig.setArticleReferences(cbValue);
				break;
			case ReferencedArticlesWithoutAezCheckbox:
				this.exportConfig.setExportReferencedArticlesWithoutElements(cbValue);
				break;
			case IndexCheckbox:
				this.exportConfig.setIndex(cbValue);
				break;
			case IndexFullExportCheckbox:
				// semantics of invert
				if (cbValue != null) {
					// Inverted mapping: a checked box (full export) stores diff export false and
					// an unchecked one stores true. A null value leaves the flag untouched. This
					// mirrors initGlobalSettings, which shows the inverse of isIndexDiffExport.
					this.exportConfig.setIndexDiffExport(!cbValue);
				}
				break;
			case PropertyTypesCheckbox:
				this.exportConfig.setProperties(cbValue);
				break;
			case PropertyTypeTranslationsCheckbox:
				this.exportConfig.setPropertyTypeTranslations(cbValue);
				break;
			case ChannelsCheckbox:
				// Passes the primitive value to setChannels. The list overload of the same name is
				// used for ChannelSelectionDialog above.
				this.exportConfig.setChannels(cbValue.booleanValue());
				break;
			case ChannnelsAflCheckbox:
				this.exportConfig.setAflChannels(cbValue);
				break;
			case ChannnelsCwoCheckbox:
				this.exportConfig.setCwoChannels(cbValue);
				break;
			case ExportEmptyPricesAsNumberCheckbox:
				// semantics of invert
				if (cbValue != null) {
					// The box shows the inverse of isEmptyPrices (see initPriceCategory), so
					// checked stores false and unchecked stores true. A null value leaves the flag
					// as loaded.
					this.exportConfig.setEmptyPrices(!cbValue);
				}
				break;
			default:
				break;
			}
		}
	}


	/**
	 * Adds the element group label and four checkboxes, each named from its resource id and preset
	 * from the config. The asset-assignments-of-articles checkbox starts read-only when
	 * isPictAssignments is false.
	 */
	private static void initElementCategory(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
										ResourceMgr resourceMgr, IPropertyDataFactory factory,
										Xml2ExportConfig exportConfig) {
		
		// label
		IPropertyData<String> eleGroupLabel = factory.createTextData(XmlExportConfigPropertyId.ElementSettingsGroupLabel);
		// Each property is put into the map right after creation and configured afterwards. The
		// map holds the same object, so the later setters still apply to the stored entry.
		propertyDataMap.put((XmlExportConfigPropertyId) eleGroupLabel.getId(), eleGroupLabel);
		eleGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) eleGroupLabel.getId()).getResourceId()));
		
		// Element - Asset assignments
		final ITypedPropertyData<Boolean> eleAssetAssignCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ElementAssetAssignmentsCheckbox);
		eleAssetAssignCheckbox.setWidth(28);
		
		propertyDataMap.put((XmlExportConfigPropertyId) eleAssetAssignCheckbox.getId(), eleAssetAssignCheckbox);
		eleAssetAssignCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) eleAssetAssignCheckbox.getId()).getResourceId()));
		eleAssetAssignCheckbox.setValue(exportConfig.isPictAssignments());
		
		// Element - Asset assign. of Articles
		final ITypedPropertyData<Boolean> eleAssetAssignOfArtCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ElementAssetAssignmentsOfArticlesCheckbox);
		propertyDataMap.put((XmlExportConfigPropertyId) eleAssetAssignOfArtCheckbox.getId(), eleAssetAssignOfArtCheckbox);
		eleAssetAssignOfArtCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) eleAssetAssignOfArtCheckbox.getId()).getResourceId()));
		eleAssetAssignOfArtCheckbox.setLabelWidth(230);
		
		eleAssetAssignOfArtCheckbox.setValue(exportConfig.isPictAssignmentsForElementsFromArticles());
		// The initial read-only state follows the same rule as the ElementAssetAssignmentsCheckbox
		// branch of setPropertyDataValue. The state therefore matches before and after the user's
		// first edit.
		eleAssetAssignOfArtCheckbox.setReadOnly(!exportConfig.isPictAssignments());
		
		// element references checkbox
		IPropertyData<Boolean> eleRefCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ElementReferencesCheckbox);
		propertyDataMap.put((XmlExportConfigPropertyId) eleRefCheckbox.getId(), eleRefCheckbox);
		eleRefCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) eleRefCheckbox.getId()).getResourceId()));
		eleRefCheckbox.setValue(exportConfig.isProductsReferences());
		
		// element layout checkbox
		IPropertyData<Boolean> elementLayoutCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ElementLayoutCheckbox);
		propertyDataMap.put((XmlExportConfigPropertyId) elementLayoutCheckbox.getId(), elementLayoutCheckbox);
		elementLayoutCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) elementLayoutCheckbox.getId()).getResourceId()));
		elementLayoutCheckbox.setValue(exportConfig.isElementLayout());
	}

	/**
	 * Adds the component group label with three component checkboxes, then a target medium label
	 * with three medium checkboxes. None of these depends on another, so none is set read-only.
	 */
	private static void initComponentCategory(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
										ResourceMgr resourceMgr, IPropertyDataFactory factory,
										Xml2ExportConfig exportConfig) {

		// component group label
		IPropertyData<String> comGroupLabel = factory.createTextData(XmlExportConfigPropertyId.ComponentSettingsGroupLabel);
		propertyDataMap.put((XmlExportConfigPropertyId) comGroupLabel.getId(), comGroupLabel);
		comGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) comGroupLabel.getId()).getResourceId()));
		
		// asset component checkbox
		IPropertyData<Boolean> assetComCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.AssetComponentsCheckbox);
		propertyDataMap.put((XmlExportConfigPropertyId) assetComCheckbox.getId(), assetComCheckbox);
		assetComCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) assetComCheckbox.getId()).getResourceId()));
		assetComCheckbox.setValue(exportConfig.isPictCmp());
		
		// text component checkbox
		IPropertyData<Boolean> textComCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.TextComponentsCheckbox);
		propertyDataMap.put((XmlExportConfigPropertyId) textComCheckbox.getId(), textComCheckbox);
		textComCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) textComCheckbox.getId()).getResourceId()));
		textComCheckbox.setValue(exportConfig.isTextCmp());
		
		// logo component checkbox
		IPropertyData<Boolean> logoComCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.LogoComponentsCheckbox);
		propertyDataMap.put((XmlExportConfigPropertyId) logoComCheckbox.getId(), logoComCheckbox);
		logoComCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) logoComCheckbox.getId()).getResourceId()));
		logoComCheckbox.setValue(exportConfig.isLogoCmp());
		
		// TODO: destination media
		IPropertyData<String> targetMediumLabel = factory.createTextData(XmlExportConfigPropertyId.TargetMediumLabel);

		propertyDataMap.put((XmlExportConfigPropertyId) targetMediumLabel.getId(), targetMediumLabel);
		targetMediumLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) targetMediumLabel.getId()).getResourceId()));
		{			
			final ITypedPropertyData<Boolean> mediumPrintCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.MediumPrintCheckbox);
			mediumPrintCheckbox.setWidth(28);
			propertyDataMap.put((XmlExportConfigPropertyId) mediumPrintCheckbox.getId(), mediumPrintCheckbox);
			mediumPrintCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) mediumPrintCheckbox.getId()).getResourceId()));
			mediumPrintCheckbox.setValue(exportConfig.isMediaPrint());
		}

		{
			final ITypedPropertyData<Boolean> mediumInternetCheckbox =  factory.createBooleanData(XmlExportConfigPropertyId.MediumInternetCheckbox);
			mediumInternetCheckbox.setWidth(28);
			propertyDataMap.put((XmlExportConfigPropertyId) mediumInternetCheckbox.getId(), mediumInternetCheckbox);
			mediumInternetCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) mediumInternetCheckbox.getId()).getResourceId()));
			mediumInternetCheckbox.setLabelWidth(60);
			mediumInternetCheckbox.setValue(exportConfig.isMediaInternet());
		}

		{
			final ITypedPropertyData<Boolean> mediumBriefingCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.MediumBriefingCheckbox);
			mediumBriefingCheckbox.setWidth(28);
			propertyDataMap.put((XmlExportConfigPropertyId) mediumBriefingCheckbox.getId(), mediumBriefingCheckbox);
			mediumBriefingCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) mediumBriefingCheckbox.getId()).getResourceId()));
			mediumBriefingCheckbox.setLabelWidth(60);
			mediumBriefingCheckbox.setValue(exportConfig.isMediaBriefing());
		}
	}
	
	/**
	 * An instance method, unlike most init methods, because it calls checkChannelControls, which
	 * works on this object's map. The constructor passes that same map in as the parameter.
	 */
	private void initArticleCategory(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
											ResourceMgr resourceMgr, IPropertyDataFactory factory,
											Xml2ExportConfig exportConfig,
			ITransferConfigDataAcc dataProvider) {
		
		
		// label
		IPropertyData<String> groupLabel = factory.createTextData(XmlExportConfigPropertyId.ArticleSettingsGroupLabel);
		propertyDataMap.put((XmlExportConfigPropertyId) groupLabel.getId(), groupLabel);
		groupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) groupLabel.getId()).getResourceId()));
		
		// Asset assignments
		IPropertyData<Boolean> artAssetAssignCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ArticleAssetAssignmentsCheckbox);
		propertyDataMap.put((XmlExportConfigPropertyId) artAssetAssignCheckbox.getId(), artAssetAssignCheckbox);
		artAssetAssignCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) artAssetAssignCheckbox.getId()).getResourceId()));
		artAssetAssignCheckbox.setValue(exportConfig.isPictAssignmentsForArticles());
		
		// references
		{
			final ITypedPropertyData<Boolean> artRefCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ArticleReferencesCheckbox);
			propertyDataMap.put((XmlExportConfigPropertyId) artRefCheckbox.getId(), artRefCheckbox);
			artRefCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) artRefCheckbox.getId()).getResourceId()));
			artRefCheckbox.setValue(exportConfig.isArticleReferences());
			artRefCheckbox.setWidth(28);
		} {
			final ITypedPropertyData<Boolean> artRefNoAezCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ReferencedArticlesWithoutAezCheckbox);
			propertyDataMap.put((XmlExportConfigPropertyId) artRefNoAezCheckbox.getId(), artRefNoAezCheckbox);
			artRefNoAezCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) artRefNoAezCheckbox.getId()).getResourceId()));
			artRefNoAezCheckbox.setLabelWidth(345);

			artRefNoAezCheckbox.setValue(exportConfig.isExportReferencedArticlesWithoutElements());
			// Starts read-only when article references are off, matching the
			// ArticleReferencesCheckbox branch of setPropertyDataValue.
			artRefNoAezCheckbox.setReadOnly(!exportConfig.isArticleReferences());
		}
	
		// channel selection dialog
		if (LagoFeature.CHANNELS.isVisible()) {
			// Channel Properties
			initArticlePropertyChannelCategory(propertyDataMap, resourceMgr, factory, exportConfig, dataProvider);
			checkChannelControls();
		}
	}

	/**
	 * Adds the price group label and one checkbox whose value is the inverse of the config's
	 * empty-prices flag.
	 */
	private static void initPriceCategory(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
			ResourceMgr resourceMgr,
			IPropertyDataFactory factory,
			Xml2ExportConfig exportConfig) {
		// label
		IPropertyData<String> groupLabel = factory.createTextData(XmlExportConfigPropertyId.PriceSettingsGroupLabel);
		propertyDataMap.put((XmlExportConfigPropertyId) groupLabel.getId(), groupLabel);
		groupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) groupLabel.getId()).getResourceId()));
		
		final XmlExportConfigPropertyId id = XmlExportConfigPropertyId.ExportEmptyPricesAsNumberCheckbox; 

		IPropertyData<Boolean> exportEmptyPriceAsNumberCheckbox = factory.createBooleanData(id);
		propertyDataMap.put(id, exportEmptyPriceAsNumberCheckbox);
		exportEmptyPriceAsNumberCheckbox.setDefaultName(resourceMgr.getText(id.getResourceId()));
		// Inverted: isEmptyPrices true shows an unchecked box. flushDataValues writes the inverse
		// back, so an unchanged box round-trips to the same flag.
		exportEmptyPriceAsNumberCheckbox.setValue( ! exportConfig.isEmptyPrices());

	}
	
	/**
	 * Runs for every config, whatever its categories. It is an instance method because it calls
	 * checkChannelControls.
	 */
	private void initGlobalSettings(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
									ResourceMgr resourceMgr, IPropertyDataFactory factory,
									Xml2ExportConfig exportConfig,
                                    ITransferConfigDataAcc dataProvider) {

		// index label
		IPropertyData<String> indexGroupLabel = factory.createTextData(XmlExportConfigPropertyId.IndexSettingsGroupLabel);
		propertyDataMap.put((XmlExportConfigPropertyId) indexGroupLabel.getId(), indexGroupLabel);
		indexGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) indexGroupLabel.getId()).getResourceId()));
		
		// index checkbox
		{
			ITypedPropertyData<Boolean> indexCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.IndexCheckbox);
			propertyDataMap.put((XmlExportConfigPropertyId) indexCheckbox.getId(), indexCheckbox);
			indexCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) indexCheckbox.getId()).getResourceId()));
			indexCheckbox.setValue(exportConfig.isIndex());
			indexCheckbox.setWidth(28);
		} 
		
		// full export checkbox
		{
			final ITypedPropertyData<Boolean> indexFullCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.IndexFullExportCheckbox);
			// The full-export checkbox enters the map before the catchword channel controls are
			// created. Its name, label width, value and read-only state are set afterwards.
			propertyDataMap.put((XmlExportConfigPropertyId) indexFullCheckbox.getId(), indexFullCheckbox);
			
			// Channels for Catchwords Only 
			if(LagoFeature.CHANNELS.isVisible()) {
				// Creating the CWO checkbox and list here lets this checkChannelControls call run
				// fully, unlike the earlier one in initArticleCategory.
				initCatchwordsChannelCategory(propertyDataMap, resourceMgr, factory, exportConfig, dataProvider);
				checkChannelControls();
			}

			indexFullCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) indexFullCheckbox.getId()).getResourceId()));
			indexFullCheckbox.setLabelWidth(140);

			// Shows full export as the inverse of the config's diff-export flag; flushDataValues
			// inverts it back. For example, diff export true shows an unchecked box.
			indexFullCheckbox.setValue(!exportConfig.isIndexDiffExport());
			// Starts read-only when the index is off, matching the IndexCheckbox branch of
			// setPropertyDataValue.
			indexFullCheckbox.setReadOnly(!exportConfig.isIndex());
		}
		
		// property type label
		final IPropertyData<String> propertyTypeGroupLabel = factory.createTextData(XmlExportConfigPropertyId.PropertyTypeSettingsGroupLabel);
		propertyDataMap.put((XmlExportConfigPropertyId) propertyTypeGroupLabel.getId(), propertyTypeGroupLabel);
		propertyTypeGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) propertyTypeGroupLabel.getId()).getResourceId()));
		
		// property types checkbox
		{
			ITypedPropertyData<Boolean> propertyTypesCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.PropertyTypesCheckbox);
			propertyDataMap.put((XmlExportConfigPropertyId) propertyTypesCheckbox.getId(), propertyTypesCheckbox);
			propertyTypesCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) propertyTypesCheckbox.getId()).getResourceId()));
			propertyTypesCheckbox.setValue(exportConfig.isProperties());
			propertyTypesCheckbox.setWidth(28);
		} 
		
		// property type translations checkbox
		{
			final ITypedPropertyData<Boolean> propertyTypeTranslationsCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.PropertyTypeTranslationsCheckbox);
			propertyDataMap.put((XmlExportConfigPropertyId) propertyTypeTranslationsCheckbox.getId(), propertyTypeTranslationsCheckbox);
			propertyTypeTranslationsCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) propertyTypeTranslationsCheckbox.getId()).getResourceId()));
			propertyTypeTranslationsCheckbox.setLabelWidth(250);
			propertyTypeTranslationsCheckbox.setValue(exportConfig.isPropertyTypeTranslations());
		}
	}

	
	/**
	 * Creates the project type label, the main channels checkbox and the channel selection list,
	 * but only when the channels feature is visible. Otherwise none of them exist, and
	 * setPropertyDataValue returns early for their ids.
	 */
	private static void initProjectTypeSettings(
			final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
			ResourceMgr resourceMgr, IPropertyDataFactory factory,
			Xml2ExportConfig exportConfig, 
			ITransferConfigDataAcc dataProvider) {

		
		if(LagoFeature.CHANNELS.isVisible()) {
			
			// label for identifying group
			ITypedPropertyData<String> projectTypeGroupLabel = factory.createTextData(XmlExportConfigPropertyId.ProjectTypeSettingsGroupLabel);
			propertyDataMap.put((XmlExportConfigPropertyId) projectTypeGroupLabel.getId(), projectTypeGroupLabel);
			projectTypeGroupLabel.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) projectTypeGroupLabel.getId()).getResourceId()));	
			
			
			// channels-checkbox
			ITypedPropertyData<Boolean> channelsCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ChannelsCheckbox);
			propertyDataMap.put((XmlExportConfigPropertyId) channelsCheckbox.getId(), channelsCheckbox);
			channelsCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) channelsCheckbox.getId()).getResourceId()));
			channelsCheckbox.setValue(exportConfig.isChannels());
			channelsCheckbox.setWidth(28);
	
			
			// channel selection
			initChannelCategory(propertyDataMap, resourceMgr, factory, exportConfig, dataProvider);
			
		} 
	}
	
	private static void initChannelCategory(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
			ResourceMgr resourceMgr, IPropertyDataFactory factory,
			Xml2ExportConfig exportConfig, ITransferConfigDataAcc dataProvider) {

		// Built like the catchword and AFL lists, except that no default name is set on this list.
		IListPropertyData<ChaKeyObj> channels = factory.createListPropertyData(XmlExportConfigPropertyId.ChannelSelectionDialog);
		propertyDataMap.put((XmlExportConfigPropertyId) channels.getId(), channels);
		channels.setWidth(300);
	
		// set instd of project type to ALL
		final List<PropertyOption<ChaKeyObj>> options = new ArrayList<PropertyOption<ChaKeyObj>>();
		
		// Channels are looked up for the config's catalog type through the data provider.
		final ChannelAccessor chaAccessor =  dataProvider.getChannels(exportConfig.getCatalogType());
		final List<Channel>channelsList = chaAccessor.getChannels(null);
		
		// The project-default entry comes first, keyed by DefaultChannelsOfProject, followed by
		// one option per channel keyed by a ChaKeyObj built from the channel id.
		options.add(new PropertyOption<ChaKeyObj>(
							resourceMgr.getText(EditXmlExportConfigResId.ChannelsSelectionDialog_default), 
							DefaultChannelsOfProject));
		for (Channel channel : channelsList) {
			final PropertyOption<ChaKeyObj> prop = new PropertyOption<ChaKeyObj>(channel.getName(),
					new ChaKeyObj(channel.getId()));
			options.add(prop);
		}
		channels.setPropertyOptions(options);
		channels.setValue(exportConfig.getChannels());
				
		// ensure, that project type "Instd. of" cannot be selected together with other channels
		channels.addPropertyChangeListener(event -> {
			// Example: a selection of default, A and B collapses to just default, while A and B
			// without default are kept. The replacement has one entry, so if setValue fires this
			// listener again, the check changes nothing.
			List<ChaKeyObj> values = channels.getValue();
			if (values != null && values.size() > 1) {
				if (values.contains(DefaultChannelsOfProject)) {
					channels.setValue(Arrays.asList(DefaultChannelsOfProject));
				}
			}
		});
			

		// TODO: ensure, that per default it is unselected.
		
		channels.setReadOnly(!exportConfig.isChannels());
	}	
	
	/**
	 * Adds the catchword channel checkbox and its list with the same options and collapse rule as
	 * the main list. The list's initial read-only state follows only the config's channel flag;
	 * checkChannelControls later narrows it to the CWO value.
	 */
	private static void initCatchwordsChannelCategory(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
			ResourceMgr resourceMgr, IPropertyDataFactory factory,
			Xml2ExportConfig exportConfig, ITransferConfigDataAcc dataProvider) {

		
		// channel Cwo checkbox
		{
			ITypedPropertyData<Boolean>channelsCwolCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ChannnelsCwoCheckbox);
			propertyDataMap.put(XmlExportConfigPropertyId.ChannnelsCwoCheckbox, channelsCwolCheckbox);
			channelsCwolCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) channelsCwolCheckbox.getId()).getResourceId()));
			channelsCwolCheckbox.setValue(exportConfig.isCwoChannels());
			channelsCwolCheckbox.setWidth(28);
		}

		
		// channel selection Cwo dialog
		{
			IListPropertyData<ChaKeyObj> channels = factory.createListPropertyData(XmlExportConfigPropertyId.CatchwordsChannelSelectionDialog);
			propertyDataMap.put((XmlExportConfigPropertyId) channels.getId(), channels);
			channels.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) channels.getId()).getResourceId()));
			channels.setWidth(300);
		
			// set instd of project type to ALL
			final List<PropertyOption<ChaKeyObj>> options = new ArrayList<PropertyOption<ChaKeyObj>>();
			
			// Each of the three channel lists queries the accessor on its own and builds its own
			// option list, so they share no option objects.
			final ChannelAccessor chaAccessor =  dataProvider.getChannels(exportConfig.getCatalogType());
			final List<Channel>channelsList = chaAccessor.getChannels(null);
			
			options.add(new PropertyOption<ChaKeyObj>(resourceMgr.getText(EditXmlExportConfigResId.ChannelsSelectionDialog_default), DefaultChannelsOfProject));
			
			for (Channel channel : channelsList) {
				final PropertyOption<ChaKeyObj> prop = new PropertyOption<ChaKeyObj>(channel.getName(), new ChaKeyObj(channel.getId()));
				options.add(prop);
			}
			channels.setPropertyOptions(options);
			channels.setValue(exportConfig.getCatchwordsChannels());
					
			// Same collapse rule as the main channel list: the project default cannot stay
			// selected alongside other channels.
			channels.addPropertyChangeListener(event -> {
				List<ChaKeyObj> values = channels.getValue();
				if (values != null && values.size() > 1 && values.contains(DefaultChannelsOfProject)) {
					channels.setValue(Arrays.asList(DefaultChannelsOfProject));
				}
			});
			
			channels.setReadOnly(!exportConfig.isChannels());	
		}	
	}	
		
	
	/**
	 * Adds the AFL checkbox and the article property channel list, built like the catchword pair.
	 * It is called from initArticleCategory only when channels are visible.
	 */
	private static void initArticlePropertyChannelCategory(final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap,
			ResourceMgr resourceMgr, IPropertyDataFactory factory,
			Xml2ExportConfig exportConfig, 
			ITransferConfigDataAcc dataProvider) {

		
		// channels AFL checkbox
		{
			IPropertyData<Boolean> channelsAflCheckbox = factory.createBooleanData(XmlExportConfigPropertyId.ChannnelsAflCheckbox);
			propertyDataMap.put(XmlExportConfigPropertyId.ChannnelsAflCheckbox, channelsAflCheckbox);
			channelsAflCheckbox.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) channelsAflCheckbox.getId()).getResourceId()));
			channelsAflCheckbox.setValue(exportConfig.isAflChannels());
			channelsAflCheckbox.setWidth(28);
		}
	
		// channel selection AFL dialog
		{
			IListPropertyData<ChaKeyObj> channels = factory.createListPropertyData(XmlExportConfigPropertyId.ArticlePropertyChannelSelectionDialog);
			propertyDataMap.put((XmlExportConfigPropertyId) channels.getId(), channels);
			channels.setDefaultName(resourceMgr.getText(((XmlExportConfigPropertyId) channels.getId()).getResourceId()));
			channels.setWidth(300);
		
			// set instd of project type to ALL
			final List<PropertyOption<ChaKeyObj>> options = new ArrayList<PropertyOption<ChaKeyObj>>();
			
			final ChannelAccessor chaAccessor =  dataProvider.getChannels(exportConfig.getCatalogType());
			final List<Channel>channelsList = chaAccessor.getChannels(null);
			
			options.add(new PropertyOption<ChaKeyObj>(
							resourceMgr.getText(EditXmlExportConfigResId.ChannelsSelectionDialog_default), 
							DefaultChannelsOfProject));
			for (Channel channel : channelsList) {
				final PropertyOption<ChaKeyObj> prop = new PropertyOption<ChaKeyObj>(channel.getName(),
						new ChaKeyObj(channel.getId()));
				options.add(prop);
			}
			channels.setPropertyOptions(options);
			
			
			List<ChaKeyObj> storedChannels = exportConfig.getArticlePropertyChannels();
			
			
			channels.setValue(storedChannels);
					
			channels.addPropertyChangeListener(event -> {
				List<ChaKeyObj> values = channels.getValue();
				if (values != null && values.size() > 1 && values.contains(DefaultChannelsOfProject)) {
					channels.setValue(Arrays.asList(DefaultChannelsOfProject));
				}
			});
			
			// The initial state uses only the config's main channel flag. checkChannelControls,
			// run after initGlobalSettings and at the end of the constructor, also makes the list
			// read-only when the AFL checkbox is unchecked.
			channels.setReadOnly(!exportConfig.isChannels());	
		}	
	}	
	
	/** Maps ids to property data for all properties of this dialog. */
	private final Map<XmlExportConfigPropertyId, IPropertyData<?>> propertyDataMap;
	
	/**
	 * Source of the channel lists, looked up per catalog type of the export config while the
	 * channel controls are built.
	 */
	private final ITransferConfigDataAcc dataProvider;
	
	/** The export config to get / set information from / to */
	private final Xml2ExportConfig exportConfig;
	
	/**
	 * Key of the project-default option in all three channel lists, taken from XmlExport so the
	 * dialog and the export use the same key. The listeners find it with List.contains, so
	 * matching relies on ChaKeyObj equality.
	 */
	public static final ChaKeyObj DefaultChannelsOfProject = XmlExport.DefaultChannelsOfProject;
	
    /** resource management facility */
    private final ResourceMgr resourceMgr;	    
}
