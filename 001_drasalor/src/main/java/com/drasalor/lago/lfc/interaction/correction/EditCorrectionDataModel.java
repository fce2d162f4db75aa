/*
 * Backs a property-editor form that edits one correction record (KorData), which an owner model
 * holds under a temporary correction id. The constructor registers every property with its
 * validators and labels and reads one central-config flag. internalInit, run by init or
 * setTempCorrId, loads the record from the owner, builds element options and table rows from the
 * placed elements, and fills every property. saveChanges writes the property values back into the
 * record and hands it to the owner. An isInitializing flag mutes propertyChanged while values are
 * filled, and elementOptions is one list shared by the popup, the table listener and the combo
 * helpers.
 */
package com.drasalor.lago.lfc.interaction.correction;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.element.CorrectionMarkerElementInfo;
import com.drasalor.lago.lfc.element.PlacementData;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.CorrectionDataModel;
import com.drasalor.lago.lfc.interaction.corrdocview.correction.ICorrectionDataModelDbAcc;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CorrectionsResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The correction datamodel to edit a single correction.
 */
public final class EditCorrectionDataModel extends DefaultPEModel
		implements IRemotelyAccessedPEModel, IPropertyChangeListener
{

	/**
	 * Used for validator messages, resource texts and every date string shown in the form.
	 */
	private final Locale locale;
	/**
	 * Written into ProcessedBy when the processed checkbox is ticked.
	 */
	private final String user;
	/**
	 * Stays -1 until create or setTempCorrId sets it; every read and write of the record through
	 * the owner uses this id, and createEmbedded leaves it at -1.
	 */
	private int tempCorrId = -1;
	private final IEditCorrectionDataModelOwner ownerModel;
	private final ResourceMgr resMgr;
	/**
	 * True during the constructor and internalInit; propertyChanged returns at once while it is
	 * set, so filling the form does not stamp a processed user or time.
	 */
	private boolean isInitializing = false;
	/**
	 * Taken from the owner in the constructor and replaced in internalInit when the owner is a
	 * CorrectionDataModel; when it is null, element loading is skipped.
	 */
	private ICorrectionDataModelDbAcc dataProvider = null;
	/**
	 * Set only in internalInit for CorrectionDataModel owners; handleMissingProkeyInCombo streams
	 * it, so it must be set before that runs.
	 */
	private Map<ProKeyObj, PlacementData> placedElements = null;

	/**
	 * Table of every placed element, with its property id wrapped by the owner's proof document
	 * key; it allows multiselection and is exposed through getAllElementData.
	 */
	private final ITablePropertyData<StructuredDataTO> allElementData;
	/**
	 * Reset to false at the start of each internalInit and OR-ed into the global checkbox value
	 * there.
	 */
	private boolean userSetGlobalFlag = false;

	/**
	 * Options of the Element popup. The same list object is handed to setPropertyOptions, so later
	 * additions from the table listener or handleMissingProkeyInCombo show up in the popup too.
	 */
	final List<IPropertyOption<ProData>> elementOptions = new ArrayList<>();
	/**
	 * Read from central configuration, default false; when true, every loaded placed element
	 * becomes an option, and saving refreshes the combo options before reading the selection.
	 */
	private boolean showAllElementsOfWP;

	private EditCorrectionDataModel(Locale locale, String user,
			IEditCorrectionDataModelOwner ownerModel)
	{
		// Guards propertyChanged while the properties are being built and listeners attached.
		this.isInitializing = true;
		this.locale = locale;
		this.user = user;
		this.ownerModel = ownerModel;
		resMgr = ResourceMgr.getInstance(locale);

		final IPropertyDataFactory factory = IF.getPropertyDataFactory();

		IPropertyData<String> shortName = factory.createTextData(
				EditCorrectionPropertyId.ShortName);
		registerPropertyData(shortName);
		shortName.addValidator(new MandatoryValidator<String>(locale));
		// The upper bound is the length KorData.getKorFieldLength reports for 6; Info below uses
		// the one for 10.
		shortName.addValidator(MaxLengthValidator.createValidator(locale,
				KorData.getKorFieldLength(6)));
		shortName.setDefaultName(resMgr.getText(CorrectionsResId.Title));

		IPopupPropertyData<String> template = factory.createPopupPropertyData(
				EditCorrectionPropertyId.Template, String.class);
		registerPropertyData(template);
		template.setDefaultName(resMgr.getText(CorrectionsResId.CorrectionTemplateText));

		IPropertyData<String> info = factory.createMultilineTextData(
				EditCorrectionPropertyId.Info);
		registerPropertyData(info);
		info.addValidator(MaxLengthValidator.createValidator(locale,
				KorData.getKorFieldLength(10)));
		info.setDefaultName(resMgr.getText(CorrectionsResId.Description));

		IPropertyData<String> numberLabel = factory.createTextData(
				EditCorrectionPropertyId.NumberLabel);
		registerPropertyData(numberLabel);
		numberLabel.setDefaultName(resMgr.getText(CorrectionsResId.NumberLabel));

		IPropertyData<Boolean> globalCheckbox = factory.createBooleanData(
				EditCorrectionPropertyId.GlobalCheckbox);
		registerPropertyData(globalCheckbox);
		globalCheckbox.setDefaultName(resMgr.getText(CorrectionsResId.Global));
		// Records the user's choice only when the value really changed; internalInit later removes
		// this listener and adds a different one.
		globalCheckbox.addPropertyChangeListener(x -> {
			if (x.isValueChanged())
			{
				userSetGlobalFlag = (Boolean) x.getSource().getValue();
			}
		});
		IPropertyData<String> createdCroupLabel = factory.createTextData(
				EditCorrectionPropertyId.CreatedGroupLabel);
		registerPropertyData(createdCroupLabel);
		createdCroupLabel.setDefaultName(resMgr.getText(CorrectionsResId.CreatedGroupLabel));

		IPropertyData<String> createdBy = factory.createTextData(
				EditCorrectionPropertyId.CreatedBy);
		registerPropertyData(createdBy);
		createdBy.setDefaultName(resMgr.getText(CorrectionsResId.CreatedBy));

		IPropertyData<String> createdOn = factory.createTextData(
				EditCorrectionPropertyId.CreatedOn);
		registerPropertyData(createdOn);
		createdOn.setDefaultName(resMgr.getText(CorrectionsResId.CreatedAt));

		IPropertyData<String> changedOn = factory.createTextData(
				EditCorrectionPropertyId.ChangedOn);
		registerPropertyData(changedOn);
		changedOn.setDefaultName(resMgr.getText(CorrectionsResId.ChangedAt));

		IPropertyData<String> processedGroupLabel = factory.createTextData(
				EditCorrectionPropertyId.ProcessedGroupLabel);
		registerPropertyData(processedGroupLabel);
		processedGroupLabel.setDefaultName(resMgr.getText(CorrectionsResId.Processed));

		IPropertyData<Boolean> processedCheckbox = factory.createBooleanData(
				EditCorrectionPropertyId.ProcessedCheckbox);
		registerPropertyData(processedCheckbox);
		processedCheckbox.setDefaultName(resMgr.getText(CorrectionsResId.Processed));
		// This model is the listener, so toggling the checkbox reaches propertyChanged, which
		// fills ProcessedBy, ProcessedOn and ChangedOn.
		processedCheckbox.addPropertyChangeListener(this);

		IPropertyData<String> processedBy = factory.createTextData(
				EditCorrectionPropertyId.ProcessedBy);
		registerPropertyData(processedBy);
		processedBy.setDefaultName(resMgr.getText(CorrectionsResId.ProcessedBy));

		IPropertyData<String> processedOn = factory.createTextData(
				EditCorrectionPropertyId.ProcessedOn);
		registerPropertyData(processedOn);
		processedOn.setDefaultName(resMgr.getText(CorrectionsResId.ProcessedAt));

		// Has no label; internalInit stores in it whether the owner allows editing without the
		// second flag.
		IPropertyData<Boolean> editFlag = factory.createBooleanData(
				EditCorrectionPropertyId.EditFlag);
		registerPropertyData(editFlag);

		IPropertyData<Integer> markerType = factory.createPopupPropertyData(
				EditCorrectionPropertyId.MarkerType, Integer.class);
		registerPropertyData(markerType);

		IPopupPropertyData<ProData> element = factory.createPopupPropertyData(
				EditCorrectionPropertyId.Element, ProData.class);
		element.setNeverLightWay(true);
		registerPropertyData(element);

		// ElementData lists the elements hit by the correction point, or all placed elements when
		// none is hit; AllElementData below always lists all of them.
		ITablePropertyData<StructuredDataTO> elementData = factory.createTablePropertyData(
				EditCorrectionPropertyId.ElementData, createElementTableHeader(), "");
		registerPropertyData(elementData);

		// When the owner has no proof document key with a positive key, an empty KdcKeyObj is
		// wrapped instead.
		CorrPropertyIdWrapper idWrapper = createCorrectionPropertyIdentifierWrapper(ownerModel);
		allElementData = factory.createTablePropertyData(
				idWrapper.wrap(EditCorrectionPropertyId.AllElementData), createElementTableHeader(),
				"");
		allElementData.setMultiselectionSupported(true);
		registerPropertyData(allElementData);

		try
		{
			// With no provider the flag keeps its default of false.
			dataProvider = this.ownerModel.getCorrectionDataModelProvider();
			if (dataProvider != null)
			{
				showAllElementsOfWP = dataProvider.getCentralConfigAccessor().getBooleanValue("LAGO",
						"WebProof", "ShowAllElementsOfWP", false);
			}
		} catch (ComoException e)
		{
			Logger.APPLICATION.error("Problems accessing central configuration:", e);
			// A configuration failure aborts construction as an unchecked exception.
			throw new ComoRuntimeException(e);
		}

		isInitializing = false;
	}

	/**
	 * Sets/changes the tempCorrId of the internal data.
	 */
	public void setTempCorrId(int tempCorrId)
	{
		// The record is reloaded right away, so every property then reflects the new id.
		this.tempCorrId = tempCorrId;
		internalInit();
	}

	@Override
	public void init()
	{
		internalInit();
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId fromEnum)
	{
		// A change to one property never requires others to be submitted with it.
		return Collections.emptyList();
	}

	/**
	 * Only the validators of <b>ShortName</b> and <b>Info</b> are serialized.
	 */
	public boolean isSerializeValidator(IPropertyId propertyId)
	{
		// Any other property id, including the table and popup properties, gets false.
		EditCorrectionPropertyId id = EditCorrectionPropertyId.getEnum(propertyId.getPropertyId());
		return id.equals(EditCorrectionPropertyId.ShortName)
				|| id.equals(EditCorrectionPropertyId.Info);
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
	{
		try
		{
			// Property values are copied into the record first, then the edit date and marker
			// type; only then is the record stored through the owner, and the owner's fresh copy
			// is returned.
			KorData corr = getCorrectionData();
			handleCorrNameInfoGlobalProcessed(corr);
			handleCorrTypeLastEdit(corr);
			ownerModel.setCorrectionData(tempCorrId, corr);
			return ownerModel.getCorrection(tempCorrId);
		} catch (ComoException e)
		{
			// Checked failures from the owner or from a missing element reach the caller
			// unchecked.
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Sets the correction name, info, global and processed values from the
	 * properties.
	 */
	@SuppressWarnings("unchecked")
	private void handleCorrNameInfoGlobalProcessed(KorData corr) throws ComoException
	{
		// ########### Shortname

		IPropertyData<String> shortName = getPropertyData(EditCorrectionPropertyId.ShortName);
		corr.setKorbezc(shortName.getValue());

		// ########### Info

		IPropertyData<String> info = getPropertyData(EditCorrectionPropertyId.Info);
		// Non-printable characters in the description are replaced before it is stored.
		String infoText = StringTools.replaceNonprintableChars(info.getValue());
		corr.setKorinfc(infoText);

		// ########### Global

		IPropertyData<Boolean> globalCheckbox = getPropertyData(
				EditCorrectionPropertyId.GlobalCheckbox);

		// When global -> no catalog variant key
		if (Boolean.TRUE.equals(globalCheckbox.getValue()))
		{
			corr.setKorvarkeyi(0);
		} else
		{
			// A non-global correction gets the owner's current catalog variant key, even when it
			// was stored under another one before.
			corr.setKorvarkeyi(ownerModel.getCatalogVariant().getKavkeyi());
		}

		// ########### Processed

		IPropertyData<Boolean> processedCheckbox = getPropertyData(
				EditCorrectionPropertyId.ProcessedCheckbox);
		// The flag changes only on a transition: ticked with flag 0 sets flag 1 and stamps the
		// current time, unticked with flag above 0 resets both. Example: flag 1 and still ticked
		// leaves the first processed date in place.
		if (Boolean.TRUE.equals(processedCheckbox.getValue()) && corr.getKorflfs() == 0)
		{
			corr.setKorflfs((short) 1);
			corr.setKordfsd(ownerModel.getCurrentDateTime());
		} else if (Boolean.TRUE.equals(!processedCheckbox.getValue()) && corr.getKorflfs() > 0)
		{
			corr.setKorflfs((short) 0);
			corr.setKordfsd(CMDate.getDefaultDate());
		}

		IPropertyData<String> processedBy = getPropertyData(EditCorrectionPropertyId.ProcessedBy);
		// Copied as shown; propertyChanged filled or cleared it when the checkbox was toggled.
		corr.setKorbnec(processedBy.getValue());
	}

	private void handleCorrTypeLastEdit(KorData corr) throws ComoException
	{
		// The last-edit date is set on every save, whether or not any field changed.
		corr.setKordted(ownerModel.getCurrentDateTime());

		// ########### Correction type

		IPopupPropertyData<Integer> markerType = (IPopupPropertyData<Integer>) getPropertyData(
				EditCorrectionPropertyId.MarkerType);
		// With no marker type chosen, the stored type and object key stay as they are.
		if (markerType != null && markerType.getValue() != null)
		{
			// The old type is read before the switch overwrites it, because the Document branch
			// needs it to convert the position.
			KorTypeEnum oldKorTyps = KorTypeEnum.getEnum(corr.getKortyps());

			switch (markerType.getValue().intValue())
			{
				case 1: // Document
					corr.setKortyps(KorTypeEnum.DOCUMENT.value);
					corr.setKorobjkeyi(ownerModel.getCtxObjKey());
					if (oldKorTyps == KorTypeEnum.ELEMENT)
					{
						// Going from Element to Document folds the origin offset into the
						// position. Example: poxi 100 and oripoxi 40 become poxi 140 and oripoxi
						// 0, so the sum that internalInit hit-tests stays the same.
						corr.setKorpoxi(corr.getKorpoxi() + corr.getKororipoxi());
						corr.setKorpoyi(corr.getKorpoyi() + corr.getKororipoyi());
						corr.setKororipoxi(0);
						corr.setKororipoyi(0);
					}
					break;
				case 2: // Element
					IPopupPropertyData<ProData> element = null;
					// With the setting on, the options are refreshed first. The element the user
					// selected in the combo is kept.
					if (showAllElementsOfWP)
					{
						// With setValue false the options are set again but the current selection
						// is not touched.
						element = loadElementFromCombo(false);
					} else
					{
						element = (IPopupPropertyData<ProData>) getPropertyData(
								EditCorrectionPropertyId.Element);
					}
					ProData saveMe = element.getValue();
					if (saveMe == null)
					{
						// Saving an Element marker without a selected element fails, and
						// saveChanges passes that on unchecked.
						throw new ComoException(AbstractStandardModuleView.getSimpleName(this)
								+ " - Correction mark has no context element!",
								ErrorType.ELEMENT_NOT_FOUND);
					}
					corr.setKortyps(KorTypeEnum.ELEMENT.value);
					// Only type and object key change here; the position and offsets are kept.
					corr.setKorobjkeyi(saveMe.getProkeyi());
					break;
				default:
					break;
			}
		}
	}

	@Override
	public final List<IPropertyId> getAllProperties()
	{
		// Callers get a new list, so changes to it do not reach the list of the superclass.
		return new ArrayList<>(super.getAllProperties());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChanged(PEPropertyChangeEvent event)
	{
		// Events raised while the form is being filled are ignored, so loaded processed data is
		// shown as stored.
		if (isInitializing)
		{
			return;
		}

		EditCorrectionPropertyId id = EditCorrectionPropertyId.getEnum(
				event.getSourceId().getPropertyId());

		// Only the processed checkbox is handled; any other source is ignored.
		if (id.equals(EditCorrectionPropertyId.ProcessedCheckbox))
		{
			IPropertyData<Boolean> processedCheckbox = getPropertyData(id);
			IPropertyData<String> processedBy = getPropertyData(
					EditCorrectionPropertyId.ProcessedBy);
			IPropertyData<String> processedOn = getPropertyData(
					EditCorrectionPropertyId.ProcessedOn);
			IPropertyData<String> changedOn = getPropertyData(EditCorrectionPropertyId.ChangedOn);
			try
			{
				// A null value counts as unticked. Ticking shows the current user and the owner's
				// current time in the locale's format; unticking clears both; ChangedOn is
				// refreshed either way. These are display strings only, saveChanges takes its own
				// time.
				if (processedCheckbox.getValue() != null && processedCheckbox.getValue())
				{
					processedBy.setValue(user);
					processedOn.setValue(CMDate.getInstance(locale).datetimeToString(
							ownerModel.getCurrentDateTime()));
				} else
				{
					processedBy.setValue("");
					processedOn.setValue("");
				}
				changedOn.setValue(CMDate.getInstance(locale).datetimeToString(
						ownerModel.getCurrentDateTime()));
			} catch (ComoException e)
			{
				throw new ComoRuntimeException(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void internalInit()
	{
		// Cleared again at the end of the method, so listeners react normally after loading.
		isInitializing = true;
		ProData hitElement = null;

		// When the owner has no record for this id, nothing is filled; only the flag is toggled.
		KorData corr = getCorrectionData();
		CorrectionDataModel model = ownerModel instanceof CorrectionDataModel
				? (CorrectionDataModel) ownerModel
				: null;
		userSetGlobalFlag = false;

		if (corr != null)
		{
			if (ownerModel instanceof CorrectionDataModel)
			{
				// The owner's provider replaces the one taken in the constructor.
				dataProvider = model.getCorrectionDataModelProvider();
				placedElements = model.getPlacedElements();
				List<ProKeyObj> allProKeys = new ArrayList<>();
				List<ProKeyObj> selectedProKeys = new ArrayList<>();
				// Options are rebuilt from scratch on each load, but only for CorrectionDataModel
				// owners; for other owners the list keeps its contents.
				elementOptions.clear();
				if (dataProvider != null && placedElements != null)
				{
					IPopupPropertyData<ProData> element = (IPopupPropertyData<ProData>) getPropertyData(
							EditCorrectionPropertyId.Element);
					element.setDefaultName(resMgr.getText(ActionsResId.Element));
					// Each placed element is loaded and its bound rect on the owner's current
					// spread is tested against the correction's absolute point, position plus
					// origin offset.
					for (PlacementData placementData : placedElements.values())
					{
						allProKeys.add(placementData.getProKey());
						try
						{
							ProData proData = dataProvider.load(placementData.getProKey());
							LayoutRect rect = placementData.getBoundRect(model.getSpreadNum());
							if (rect != null && rect.isHit(corr.getKorpoxi() + corr.getKororipoxi(),
									corr.getKorpoyi() + corr.getKororipoyi()))
							{
								selectedProKeys.add(placementData.getProKey());
								// When several rects contain the point, every one goes into
								// selectedProKeys, but the last one visited stays in hitElement.
								hitElement = proData;
							}
							// Without the setting, elements before the first hit are left out and
							// every element after it is added. Example: order A, B (hit), C gives
							// options B and C.
							if (showAllElementsOfWP || hitElement != null)
							{
								elementOptions.add(new PropertyOption<>(proData.getProbezc(),
										proData));
							}
						} catch (ComoException e)
						{
							// A failed load skips that element; the loop goes on with the rest.
							Logger.APPLICATION.error("Load elements error.", e);
						}
					}
					element.setPropertyOptions(elementOptions);

					ProData[] allProDatas = null;
					try
					{
						// When no option came out of the loop, for example no hit with the setting
						// off, every placed element becomes an option in the order loadAll returns
						// them.
						allProDatas = dataProvider.loadAll(
								allProKeys.toArray(new ProKeyObj[allProKeys.size()]),
								ProData.class);
						if (elementOptions.isEmpty())
						{
							for (ProData proData : allProDatas)
							{
								elementOptions.add(new PropertyOption<>(proData.getProbezc(),
										proData));
							}
						}
					} catch (ComoException e)
					{
						// On failure allProDatas stays null, and the table listener then only
						// searches the popup options.
						Logger.APPLICATION.error("Load Elements error.", e);
					}
					ProData[] allProDatasFinal = allProDatas;
					// When the table selection changes, the first selected row key is parsed as an
					// element key and looked up first in the popup options, then in all loaded
					// elements, where a match is added as a new option. A match is then selected
					// in the popup.
					allElementData.addPropertyChangeListener(event -> {
						List<String> values = allElementData.getValue();
						if (!values.isEmpty())
						{
							Integer tableValue = Integer.parseInt(values.get(0));
							if (tableValue != null)
							{
								ProData selection = element.getPropertyOptions().stream()
										.filter(o -> o.getData().getProkeyi() == tableValue)
										.map(o -> o.getData()).findAny().orElse(null);
								if (selection == null && allProDatasFinal != null)
								{
									// corr element missing in list
									selection = Arrays.stream(allProDatasFinal)
											.filter(a -> a.getProkeyi() == tableValue).findAny()
											.orElse(null);
									if (selection != null)
									{
										elementOptions
												.add(new PropertyOption<>(selection.getProbezc(),
														selection));
									}
								}
								if (selection != null)
								{
									element.setValue(selection);
								}
							}
						}
					});

					try
					{
						ITablePropertyData<StructuredDataTO> elementData = (ITablePropertyData<StructuredDataTO>) getPropertyData(
								EditCorrectionPropertyId.ElementData);
						// ElementData shows the hit elements, or all placed ones when nothing was
						// hit.
						Map<Integer, CorrectionMarkerElementInfo> infos = selectedProKeys.isEmpty()
								? dataProvider.getCorrectionMarkerElementInfo(allProKeys)
								: dataProvider.getCorrectionMarkerElementInfo(selectedProKeys);
						// The isInstance filter drops null map values before rows are built.
						elementData.setRowData(infos.values().stream()
								.filter(CorrectionMarkerElementInfo.class::isInstance)
								.map(this::createElementTableRow).toList());
						infos = dataProvider.getCorrectionMarkerElementInfo(allProKeys);
						allElementData.setRowData(infos.values().stream()
								.filter(CorrectionMarkerElementInfo.class::isInstance)
								.map(this::createElementTableRow).toList());
					} catch (ComoException e)
					{
						Logger.APPLICATION.error("Can't load CorrectionMarkerElementInfo.", e);
					}
				}
			}

			// ########### Shortname

			IPropertyData<String> shortName = getPropertyData(EditCorrectionPropertyId.ShortName);
			shortName.setValue(corr.getKorbezc());

			// ########### Info

			IPropertyData<String> info = getPropertyData(EditCorrectionPropertyId.Info);
			info.setValue(corr.getKorinfc());

			// ########### Number label

			IPropertyData<String> numberLabel = getPropertyData(
					EditCorrectionPropertyId.NumberLabel);
			// The number label is the short value of getKorshas with a leading space.
			numberLabel.setValue(" " + Short.toString(corr.getKorshas()));

			// ########### Global

			IPropertyData<Boolean> globalCheckbox = getPropertyData(
					EditCorrectionPropertyId.GlobalCheckbox);
			// Every listener is removed first, the constructor's one included, and one that copies
			// the value on every event is added, so repeated loads do not stack global listeners.
			globalCheckbox.getAllListeners()
					.forEach(x -> globalCheckbox.removePropertyChangeListener(x));
			globalCheckbox.setDefaultName(resMgr.getText(CorrectionsResId.Global));
			globalCheckbox.addPropertyChangeListener(x -> userSetGlobalFlag = (Boolean) x
					.getSource().getValue());
			// Editing needs the owner's consent for both flag values, false and true.
			boolean mayEdit = this.ownerModel.mayEditCorrection(tempCorrId, false)
					&& this.ownerModel.mayEditCorrection(tempCorrId, true);
			CorrectionMarkCentralConfig correctionMarkCentralConfig = CorrectionMarkCentralConfig
					.readCentralConfiguration(dataProvider, corr);
			// A central preset makes the checkbox read-only, ticked when the preset, the user flag
			// or a variant key of 0 says so. Example: preset false with korvarkeyi 0 still shows
			// it ticked.
			if (correctionMarkCentralConfig.isCorrectionMarkGlobal() != null)
			{
				boolean isAutoSetGlobalByPreset = correctionMarkCentralConfig.isCorrectionMarkGlobal();
				globalCheckbox.setValue(
						isAutoSetGlobalByPreset || userSetGlobalFlag || corr.getKorvarkeyi() == 0);
				globalCheckbox.setReadOnly(true);
			} else
			{
				globalCheckbox.setValue(userSetGlobalFlag || corr.getKorvarkeyi() == 0);
				// Without a preset the value comes from the user flag and variant key, and the box
				// is editable only when mayEdit holds.
				globalCheckbox.setReadOnly(!mayEdit);
			}

			// ########### Created

			IPropertyData<String> createdBy = getPropertyData(EditCorrectionPropertyId.CreatedBy);
			createdBy.setValue(corr.getKorbnac());

			IPropertyData<String> createdOn = getPropertyData(EditCorrectionPropertyId.CreatedOn);
			createdOn.setValue(
					CMDate.getInstance(locale).datetimeToString(corr.getKordatd()));

			// ########### Changed

			IPropertyData<String> changedOn = getPropertyData(EditCorrectionPropertyId.ChangedOn);
			changedOn.setValue(
					CMDate.getInstance(locale).datetimeToString(corr.getKordted()));

			// ########### Processed

			IPropertyData<Boolean> processedCheckbox = getPropertyData(
					EditCorrectionPropertyId.ProcessedCheckbox);
			// Shown ticked for any nonzero flag; editable when the owner allows editing with flag
			// false.
			processedCheckbox.setValue(corr.getKorflfs() != 0);
			processedCheckbox.setReadOnly(!this.ownerModel.mayEditCorrection(tempCorrId, false));

			IPropertyData<String> processedBy = getPropertyData(
					EditCorrectionPropertyId.ProcessedBy);
			processedBy.setValue(corr.getKorbnec());

			IPropertyData<String> processedOn = getPropertyData(
					EditCorrectionPropertyId.ProcessedOn);
			processedOn.setValue(
					CMDate.getInstance(locale).datetimeToString(corr.getKordfsd()));

			IPropertyData<Boolean> editFlag = getPropertyData(EditCorrectionPropertyId.EditFlag);
			editFlag.setValue(this.ownerModel.mayEditCorrection(tempCorrId, false));

			// ########### Correction type

			IPopupPropertyData<Integer> markerType = (IPopupPropertyData<Integer>) getPropertyData(
					EditCorrectionPropertyId.MarkerType);

			markerType.setDefaultName(resMgr.getText(CorrectionsResId.CorrectionMarkType));

			// Option values 1 and 2 are the ones handleCorrTypeLastEdit switches on.
			List<IPropertyOption<Integer>> typeOptions = Arrays.asList(
					new PropertyOption<Integer>(resMgr.getText(ActionsResId.Document), 1),
					new PropertyOption<Integer>(resMgr.getText(ActionsResId.Element), 2));
			markerType.setPropertyOptions(typeOptions);
			// Enables the Element popup only while the marker type is 2; a further listener is
			// added on each load.
			markerType.addPropertyChangeListener(x -> {
				if (markerType != null && markerType.getValue() != null)
				{
					IPopupPropertyData<ProData> element = (IPopupPropertyData<ProData>) getPropertyData(
							EditCorrectionPropertyId.Element);
					if (element != null && markerType.getValue() != null)
					{
						element.setReadOnly(!(2 == markerType.getValue().intValue()));
					}
				}
			});
			boolean isMarkerTypeByPreset = false;
			markerType.setReadOnly(!mayEdit);
			// Preset "Document", or "Element" with no options, forces 1; "Element" with options
			// forces 2; any other text leaves the choice to the stored record.
			if (StringUtils.isNoneEmpty(correctionMarkCentralConfig.getCorrectionMarkTypeConfValue()))
			{
				if (correctionMarkCentralConfig.getCorrectionMarkTypeConfValue().equals("Document")
						|| (correctionMarkCentralConfig.getCorrectionMarkTypeConfValue()
								.equals("Element") && elementOptions.isEmpty()))
				{

					markerType.setValue(1);
					isMarkerTypeByPreset = true;
				} else if (correctionMarkCentralConfig.getCorrectionMarkTypeConfValue()
						.equals("Element") && !elementOptions.isEmpty())
				{
					markerType.setValue(2);
					isMarkerTypeByPreset = true;
				}
			}
			if (!isMarkerTypeByPreset)
			{
				// Without a preset, Element is chosen for a stored Element type, or for a new
				// record (key 0, empty short name) whose point hit an element.
				if (corr.getKortyps() == KorTypeEnum.ELEMENT.value || (hitElement != null
						&& corr.getKorkeyi() == 0 && corr.getKorbezc().isEmpty()))
				{
					markerType.setValue(2);
				} else
				{
					markerType.setValue(1);
				}
			}
			// ########### Element

			loadElementFromCombo(true);

			IPopupPropertyData<ProData> elementCombobox = (IPopupPropertyData<ProData>) getPropertyData(
					EditCorrectionPropertyId.Element);
			if (markerType.getValue() != null)
			{
				// The read-only state is set here from the final marker type as well.
				elementCombobox.setReadOnly(!(2 == markerType.getValue().intValue()));
			}
			IPropertyOption<ProData> found = null;
			// The stored object is looked up among the options only when kortyps equals the
			// DBOBJTYPE_PRO value.
			if (corr.getKortyps() == LagoDbObjType.DBOBJTYPE_PRO.value)
			{
				found = elementOptions.stream()
						.filter(e -> e.getData().getProkeyi() == corr.getKorobjkeyi()).findAny()
						.orElse(null);
			}
			// A found stored object wins and is set only if not already selected; otherwise the
			// hit element is selected; the first option is the last fallback.
			if (found == null && hitElement != null)
			{
				elementCombobox.setValue(hitElement);
			} else if (found != null)
			{
				ProData oldValue = elementCombobox.getValue();
				if ((oldValue != null && corr.getKorobjkeyi() != oldValue.getProkeyi())
						|| oldValue == null)
				{
					elementCombobox.setValue(found.getData());
				}
			}
			if (elementCombobox.getValue() == null && !elementOptions.isEmpty())
			{
				elementCombobox.setValue(elementOptions.get(0).getData());
			}
		}
		isInitializing = false;
	}

	@SuppressWarnings("unchecked")
	private IPopupPropertyData<ProData> loadElementFromCombo(boolean setValue)
	{
		KorData corr = getCorrectionData();

		IPopupPropertyData<ProData> elements = (IPopupPropertyData<ProData>) getPropertyData(
				EditCorrectionPropertyId.Element);

		// With no options the popup is left unchanged and returned as is.
		if (!elementOptions.isEmpty())
		{
			elements.setPropertyOptions(elementOptions);
			if (setValue)
			{
				handleMissingProkeyInCombo(corr, elements);

				// With exactly one option, that option is selected even when a different value was
				// set just before.
				if (elements.getValue() == null || elements.getPropertyOptions().size() == 1)
				{
					elements.setValue(elementOptions.get(0).getData());
				}
			}
		}

		return elements;
	}

	/**
	 * Besides reporting a match, this selects the matching option in the popup.
	 */
	private boolean hasProKeyEntry(KorData corr, IPopupPropertyData<ProData> elements)
	{
		boolean isIn = false;
		for (IPropertyOption<ProData> option : elements.getPropertyOptions())
		{
			if (corr.getKorobjkeyi() == option.getData().getProkeyi())
			{
				isIn = true;
				elements.setValue(option.getData());
				break;
			}
		}
		return isIn;
	}

	private void handleMissingProkeyInCombo(KorData corr, IPopupPropertyData<ProData> elements)
	{
		boolean isIn = hasProKeyEntry(corr, elements);
		if (!isIn)
		{
			// Only placed elements with a key equal to the record's object key count; the first
			// such one is used.
			PlacementData placementData = placedElements.values().stream()
					.filter(pData -> pData.getProKey() != null
							&& pData.getProKey().getProkeyi() == corr.getKorobjkeyi())
					.findFirst().orElse(null);
			if (placementData != null)
			{
				try
				{
					ProData proData = dataProvider.load(placementData.getProKey());
					elementOptions.add(new PropertyOption<>(proData.getProbezc(), proData));
					elements.setPropertyOptions(elementOptions);
					elements.setValue(proData);
				} catch (ComoException e)
				{
					// On a failed load the combo keeps its options and value.
					Logger.APPLICATION.error("Load Elements error.", e);
				}
			}
		}
	}

	/**
	 * @return table data of all placed elements
	 */
	public ITablePropertyData<StructuredDataTO> getAllElementData()
	{
		return allElementData;
	}

	private KorData getCorrectionData()
	{
		// May return null when the owner has no record under the current id.
		return ownerModel.getCorrectionData(tempCorrId);
	}

	/**
	 * Column order of both element tables: the header and each row walk this array in the same
	 * order, so column i of a row matches header column i. A new id needs a case in getValue or
	 * its cells show "".
	 */
	public static final ElementListResId[] RESOURCEIDS = new ElementListResId[] {
			ElementListResId.ColumnName, ElementListResId.ColumnCatalogVariant,
			ElementListResId.ColumnVariantGroup, ElementListResId.ColumnInfo,
			ElementListResId.ColumnUserField1, ElementListResId.ColumnUserField2,
			ElementListResId.ColumnUserField3, ElementListResId.ColumnUserField4,
			ElementListResId.ColumnUserField5, ElementListResId.ColumnUserField6,
			ElementListResId.ColumnUserField7, ElementListResId.ColumnUserField8,
			ElementListResId.ColumnUserField9, ElementListResId.ColumnUserField10,
			ElementListResId.ColumnElementType, ElementListResId.ColumnContextArticle,
			ElementListResId.ColumnModificationDate, ElementListResId.ColumnWpfrom,
			ElementListResId.ColumnWpto, ElementListResId.ColumnRasterFieldNumber,
			ElementListResId.ColumnPositionNumber, ElementListResId.ColumnSequence,
			ElementListResId.ColumnValidfrom, ElementListResId.ColumnValidto,
			ElementListResId.ColumnId, ElementListResId.ColumnVariantId };

	/**
	 * @return Column (id, name, and its width) header information
	 */
	private StructuredDataInfoTO createElementTableHeader()
	{
		final int colIdLength = RESOURCEIDS.length;

		String[] columnIds = new String[colIdLength];
		int[] columnWidths = new int[colIdLength];
		String[] columnNames = new String[colIdLength];

		for (int i = 0; i < colIdLength; i++)
		{
			columnIds[i] = RESOURCEIDS[i].name();
			// Every column gets width -1; the names come from the resource texts of the locale.
			columnWidths[i] = -1;
			columnNames[i] = resMgr.getText(RESOURCEIDS[i]);
		}
		StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		infoTO.setColumnIds(columnIds);
		infoTO.setColumnWidths(columnWidths);
		infoTO.setDefaultColumnNames(columnNames);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);
		return infoTO;
	}

	/**
	 * Maps one column id to the cell text: dates in locale-independent form, numbers through
	 * String.valueOf, and "" for any id without a case.
	 */
	private String getValue(ElementListResId id, CorrectionMarkerElementInfo elementInfo)
	{
		String elementName;
		switch (id)
		{
			case ColumnName:
				elementName = elementInfo.getElementName();
				break;
			case ColumnCatalogVariant:
				elementName = elementInfo.getVariantName();
				break;
			case ColumnVariantGroup:
				elementName = elementInfo.getElementVariantGroup();
				break;
			case ColumnInfo:
				elementName = elementInfo.getElementInfoText();
				break;
			case ColumnUserField1:
				elementName = elementInfo.getUserfield1();
				break;
			case ColumnUserField2:
				elementName = elementInfo.getUserfield2();
				break;
			case ColumnUserField3:
				elementName = elementInfo.getUserfield3();
				break;
			case ColumnUserField4:
				elementName = elementInfo.getUserfield4();
				break;
			case ColumnUserField5:
				elementName = elementInfo.getUserfield5();
				break;
			case ColumnUserField6:
				elementName = elementInfo.getUserfield6();
				break;
			case ColumnUserField7:
				elementName = elementInfo.getUserfield7();
				break;
			case ColumnUserField8:
				elementName = elementInfo.getUserfield8();
				break;
			case ColumnUserField9:
				elementName = elementInfo.getUserfield9();
				break;
			case ColumnUserField10:
				elementName = elementInfo.getUserfield10();
				break;
			case ColumnElementType:
				elementName = elementInfo.getElementTypeName();
				break;
			case ColumnContextArticle:
				elementName = elementInfo.getFlashArticleName();
				break;
			case ColumnModificationDate:
				elementName = CMDate.dateToLocaleIndependentString(
						elementInfo.getElementLastChange());
				break;
			case ColumnWpfrom:
				elementName = String.valueOf(elementInfo.getFirstWorkingPage());
				break;
			case ColumnWpto:
				elementName = String.valueOf(elementInfo.getLastWorkingPage());
				break;
			case ColumnRasterFieldNumber:
				elementName = String.valueOf(elementInfo.getRasterfieldNumber());
				break;
			case ColumnPositionNumber:
				elementName = String.valueOf(elementInfo.getPositionNumber());
				break;
			case ColumnSequence:
				elementName = String.valueOf(elementInfo.getSortNumber());
				break;
			case ColumnValidfrom:
				elementName = CMDate.dateToLocaleIndependentString(elementInfo.getValidFrom());
				break;
			case ColumnValidto:
				elementName = CMDate.dateToLocaleIndependentString(elementInfo.getValidTo());
				break;
			case ColumnId:
				elementName = String.valueOf(elementInfo.getElementKey());
				break;
			case ColumnVariantId:
				elementName = String.valueOf(elementInfo.getElementVariantKey());
				break;
			default:
				elementName = "";
				break;
		}
		return elementName;
	}

	/**
	 * @param elementInfo
	 *            the element information shown in the row
	 * @return the table row with one value per column
	 */
	private StructuredDataTO createElementTableRow(CorrectionMarkerElementInfo elementInfo)
	{
		StructuredDataTO rowTO = new StructuredDataTO();
		// The row key is the element key as text; the AllElementData listener parses it back and
		// compares it with prokeyi.
		rowTO.setKey(Integer.toString(elementInfo.getElementKey()));
		rowTO.setColumnData(
				Arrays.stream(RESOURCEIDS).map(x -> getValue(x, elementInfo)).toArray(String[]::new));
		return rowTO;
	}

	/**
	 * Creates a new EditCorrectionDataModel. It has Semantics of Factory Method
	 * but implemented as Static Constructor for its proximity.
	 */
	public static EditCorrectionDataModel create(Locale locale, String user, int tempCorrId,
			IEditCorrectionDataModelOwner ownerModel)
	{
		EditCorrectionDataModel model = new EditCorrectionDataModel(locale, user, ownerModel);
		// The id is set without loading, so the caller must call init before the properties hold
		// values.
		model.tempCorrId = tempCorrId;
		return model;
	}

	/**
	 * Creates a new EditCorrectionDataModel to be embedded into another model.
	 * It has Semantics of Factory Method but implemented as Static Constructor
	 * for its proximity.<br>
	 * In contrast to {@link #create(Locale, String, int, IEditCorrectionDataModelOwner)}
	 * no tempCorrId is set.
	 */
	public static EditCorrectionDataModel createEmbedded(Locale locale, String user,
			IEditCorrectionDataModelOwner ownerModel)
	{
		// The id stays -1 until setTempCorrId sets it, which also loads the record.
		return new EditCorrectionDataModel(locale, user, ownerModel);
	}

	private CorrPropertyIdWrapper createCorrectionPropertyIdentifierWrapper(
			IEditCorrectionDataModelOwner ownerModel)
	{
		// The owner's key is used only when it is non-null with a key above 0; getProofDocumentKey
		// is called up to three times.
		KdcKeyObj proofDocumentKey = ((ownerModel.getProofDocumentKey() != null)
				&& (ownerModel.getProofDocumentKey().getKdckeyi() > 0))
						? ownerModel.getProofDocumentKey()
						: new KdcKeyObj();
		return new CorrPropertyIdWrapper(proofDocumentKey);
	}
}
