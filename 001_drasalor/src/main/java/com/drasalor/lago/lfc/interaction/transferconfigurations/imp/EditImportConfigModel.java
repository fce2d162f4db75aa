/*
 * Drives a six-step wizard that edits one StdImport2Config: the constructor hands the mode and
 * step count to WizardModel, getStepModel builds a step model for a zero-based index, and
 * saveChanges turns the edited config into a TransferBaseConfig and stores it through the data
 * provider. Every step model gets the same locale and the same config instance (index 1 through a
 * format container adapter), so saveChanges works on the object those steps were given. Three
 * further lookups use the same index to describe each step's layout: which group labels it shows,
 * which property ids belong to each group, and which ids share a row. Index n matches the model
 * class numbered n+1, so index 2 is Step3Model. An index outside 0 to 5 yields null from
 * getStepModel and empty collections from the layout lookups.
 */
package com.drasalor.lago.lfc.interaction.transferconfigurations.imp;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.ILog;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.FormatsStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ITransferConfigDataAcc;
import com.drasalor.lago.lfc.interaction.transferconfigurations.common.ImportConfigFileStepModelPropertyId;
import com.drasalor.lago.lfc.interaction.wizard.IStepModel;
import com.drasalor.lago.lfc.interaction.wizard.WizardModel;
import com.drasalor.lago.model.datasets.UntData;
import com.drasalor.lago.model.datasets.UntKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EditImportConfigModel extends WizardModel
{
	/**
	 * Step count handed to WizardModel; it must agree with the cases 0 to 5 in getStepModel and
	 * the layout methods, since any index beyond them gets a null step or an empty layout.
	 */
	private static final int STEP_COUNT = 6;

	private final ILog logger;

	/**
	 * Passed unchanged to every step model built by getStepModel.
	 */
	private final Locale locale;

	/**
	 * The single config being edited; the field is final, so every step model built by
	 * getStepModel and every call to saveChanges refer to this one instance.
	 */
	private final StdImport2Config config;

	/**
	 * Passed to the step models for indices 0, 4 and 5, used by saveChanges to store the config,
	 * and returned by getTransferConfigDataProvider.
	 */
	private final ITransferConfigDataAcc dataProvider;

	/**
	 * Only stores the given references; nothing is built or saved until a step is requested or
	 * saveChanges runs.
	 */
	public EditImportConfigModel(final IPEModel.PEModelMode mode, final ILog logger, final Locale locale, final ITransferConfigDataAcc dataProvider,
			final StdImport2Config impConfig)
	{
		// The superclass gets STEP_COUNT here, and the index switches below cover exactly the
		// indices 0 to STEP_COUNT - 1.
		super(mode, STEP_COUNT);

		this.logger = logger;
		this.locale = locale;
		this.dataProvider = dataProvider;
		this.config = impConfig;
	}

	/**
	 * Returns the live config object held by this model rather than a copy, so changes made
	 * through it are what saveChanges later stores.
	 */
	public StdImport2Config getImportConfig()
	{
		return config;
	}

	/**
	 * Stores the edited config and returns the key of the stored record. The progress monitor and
	 * answer option are not read here. If createBaseConfig or saveTransferConfig throws a
	 * ComoException, the method exits before the key is copied back and before dirty is cleared,
	 * so the model keeps its unsaved state.
	 */
	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException
	{
		// A new base config is derived from the config's current state on each save, so only
		// changes made before this call are part of this save.
		final TransferBaseConfig transferBaseConfig = config.createBaseConfig();
		final UntKeyObj configKey = dataProvider.saveTransferConfig(transferBaseConfig);

		// A key of 0 marks a config that has not been stored yet, and only then is a key copied
		// back; on a later save getUntkeyi() is no longer 0, this branch is skipped and the
		// existing key is left as it is.
		if (0 == config.getUntkeyi())
		{
			// The key written back is read from the UntData of the base config after
			// saveTransferConfig has returned, not from the returned configKey.
			final UntData untData = transferBaseConfig.getUntData();
			config.setUntkeyi(untData.getUntkeyi());
		}
		// Inherited from WizardModel; cleared only once the save and the key copy have completed.
		dirty = false;
		// The caller gets the key held by the object the data provider returned.
		return configKey.getUntkeyi();
	}

	/**
	 * Maps a zero-based step index to a newly created step model. Nothing is cached, so each call
	 * yields a separate model over the same shared config. Any index other than 0 to 5 returns
	 * null, which callers must handle.
	 */
	@Override
	protected IStepModel getStepModel(final int newStepIdx)
	{
		IStepModel step;
		switch (newStepIdx)
		{
			case 0:
			{
				step = new Step1Model(locale, dataProvider, config);
				break;
			}
			case 1:
			{
				// Only the formats step gets the config wrapped in a container from
				// ConfigFormatContainerAdapter instead of the config itself; a new container is
				// built on every call.
				step = new Step2Model(locale, ConfigFormatContainerAdapter.createImportConfigContainer(config));
				break;
			}
			case 2:
			{
				step = new Step3Model(locale, config);
				break;
			}
			case 3:
			{
				step = new Step4Model(locale, config);
				break;
			}
			case 4:
			{
				// Indices 0, 4 and 5 also receive the data provider; indices 2 and 3 receive only
				// locale and config.
				step = new Step5Model(locale, dataProvider, config);
				break;
			}
			case 5:
			{
				step = new Step6Model(locale, dataProvider, config);
				break;
			}
			default:
			{
				step = null;
			}
		}
		return step;
	}

	/**
	 * Returns the group label ids of a step, in the order they are added, as a new list on each
	 * call. Each label returned is also a key of getStepGroupProperties for the same index, so a
	 * caller can look up a group's members from it. For example, index 3 yields six labels, index
	 * 2 yields only CategoriesGroupLabel, and an unknown index yields an empty list.
	 */
	public List<IPropertyId> getStepGroups(final int stepIdx)
	{
		final List<IPropertyId> groups = new ArrayList<>();

		switch (stepIdx)
		{
			case 0:
			{
				groups.addAll(Arrays.asList(ImportConfigFileStepModelPropertyId.FileGroupLabel, ImportConfigFileStepModelPropertyId.PreimportGroupLabel,
						ImportConfigFileStepModelPropertyId.PostimportGroupLabel, ImportConfigFileStepModelPropertyId.ImportJobGroupLabel));
				break;
			}
			case 1:
			{
				groups.addAll(Arrays.asList(FormatsStepModelPropertyId.DateFormatGroupLabel, FormatsStepModelPropertyId.CurrencyFormatGroupLabel,
						FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel, FormatsStepModelPropertyId.OtherFormatGroupLabel));
				break;
			}
			case 2:
			{
				groups.addAll(Arrays.asList(ImportConfigPropertyId.CategoriesGroupLabel));
				break;
			}
			case 3:
			{
				// The six labels are added one call at a time; the order of these calls is the
				// order of the groups in the returned list.
				groups.addAll(Arrays.asList(ImportConfigPropertyId.CommonGroupLabel));
				groups.addAll(Arrays.asList(ImportConfigPropertyId.DocumentGroupLabel));
				groups.addAll(Arrays.asList(ImportConfigPropertyId.ElementGroupLabel));
				groups.addAll(Arrays.asList(ImportConfigPropertyId.ComponentGroupLabel));
				groups.addAll(Arrays.asList(ImportConfigPropertyId.ArticleGroupLabel));
				groups.addAll(Arrays.asList(ImportConfigPropertyId.ArticlePropertyGroupLabel));
				break;
			}
			case 4:
			{
				groups.addAll(Arrays.asList(ImportConfigPropertyId.ForeignKeyGroupLabel));
				break;
			}
			case 5:
			{
				groups.addAll(Arrays.asList(ImportConfigPropertyId.FieldGroupLabel));
				break;
			}
			default:
			{
			}
		}

		return groups;
	}

	/**
	 * Builds on each call a ListMap from each group label of the step to the ids placed in that
	 * group. Every member list starts with the group label itself, followed by that group's
	 * editors, popups and checkboxes in order. An unknown index returns an empty map.
	 */
	public ListMap<IPropertyId, IPropertyId> getStepGroupProperties(final int stepIdx)
	{
		final ListMap<IPropertyId, IPropertyId> groups = new ListMap<>();

		switch (stepIdx)
		{
			case 0:
			{
				// Member lists may mix ids from ImportConfigFileStepModelPropertyId,
				// FormatsStepModelPropertyId and ImportConfigPropertyId, since all are handled as
				// IPropertyId; this file group holds ten ids and ends with two
				// ImportConfigPropertyId checkboxes.
				groups.addAll(ImportConfigFileStepModelPropertyId.FileGroupLabel, Arrays.asList(ImportConfigFileStepModelPropertyId.FileGroupLabel,
						ImportConfigFileStepModelPropertyId.ConfigNameEditor, ImportConfigFileStepModelPropertyId.ImportFileEditor,
						ImportConfigFileStepModelPropertyId.LogFileEditor, ImportConfigFileStepModelPropertyId.LogFileTokenPopup,
						ImportConfigFileStepModelPropertyId.ReportFileEditor, ImportConfigFileStepModelPropertyId.ReportFileTokenPopup,
						ImportConfigFileStepModelPropertyId.EnhanceLogFileCheckbox, ImportConfigPropertyId.SuppressWarningsCheckbox, ImportConfigPropertyId.LogAdditionalInfoCheckbox));
				groups.addAll(ImportConfigFileStepModelPropertyId.PreimportGroupLabel, Arrays.asList(ImportConfigFileStepModelPropertyId.PreimportGroupLabel,
						ImportConfigFileStepModelPropertyId.PreimportCmdLineEditor, ImportConfigFileStepModelPropertyId.AddImportFileNameCheckbox,
						ImportConfigFileStepModelPropertyId.AddImportConfigKeyCheckbox));
				groups.addAll(ImportConfigFileStepModelPropertyId.PostimportGroupLabel,
						Arrays.asList(ImportConfigFileStepModelPropertyId.PostimportGroupLabel, ImportConfigFileStepModelPropertyId.PostimportCmdLineEditor));
				groups.addAll(ImportConfigFileStepModelPropertyId.ImportJobGroupLabel, Arrays.asList(ImportConfigFileStepModelPropertyId.ImportJobGroupLabel,
						ImportConfigFileStepModelPropertyId.JobExpirationPeriodEditor));
				break;
			}
			case 1:
			{
				// Each of the four format groups begins with its label; the separator, quote,
				// assignment and delimiter entries come as popup and editor pairs, which
				// getStepGroupRows also places side by side.
				groups.addAll(FormatsStepModelPropertyId.DateFormatGroupLabel, Arrays.asList(FormatsStepModelPropertyId.DateFormatGroupLabel,
						FormatsStepModelPropertyId.DateFormatPopup, FormatsStepModelPropertyId.DateTimeFormatPopup));
				groups.addAll(FormatsStepModelPropertyId.CurrencyFormatGroupLabel, Arrays.asList(FormatsStepModelPropertyId.CurrencyFormatGroupLabel,
						FormatsStepModelPropertyId.MillenialSeparatorEditor, FormatsStepModelPropertyId.DecimalSeparatorEditor));
				groups.addAll(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel, Arrays.asList(FormatsStepModelPropertyId.ImportFormatOptionsGroupLabel,
						FormatsStepModelPropertyId.ColumnSeparatorPopup, FormatsStepModelPropertyId.ColumnSeparatorEditor, FormatsStepModelPropertyId.StringQuotePopup,
						FormatsStepModelPropertyId.StringQuoteEditor));
				groups.addAll(FormatsStepModelPropertyId.OtherFormatGroupLabel, Arrays.asList(FormatsStepModelPropertyId.OtherFormatGroupLabel,
						FormatsStepModelPropertyId.AssignmentPopup, FormatsStepModelPropertyId.AssignmentEditor,
						FormatsStepModelPropertyId.DelimiterPopup, FormatsStepModelPropertyId.DelimiterEditor,
						FormatsStepModelPropertyId.ValueDelimiterPopup, FormatsStepModelPropertyId.ValueDelimiterEditor));
				break;
			}
			case 2:
			{
				// The categories group starts with its column labels, then has one category label
				// per category followed by ids from Step3Model.getId for that category and an
				// action. Categories follow in this order: catalog, variant type, variant assign,
				// variant, document, element, component, article assign, article, price, shop.
				// Most get INSERT, UPDATE and DELETE; the element category also gets
				// SKIP_EMPTY_KEYS, and element and article are each followed by their logical
				// delete checkbox.
				groups.addAll(ImportConfigPropertyId.CategoriesGroupLabel,
						Arrays.asList(ImportConfigPropertyId.CategoriesGroupLabel, ImportConfigPropertyId.InsertLabel, ImportConfigPropertyId.UpdateLabel,
								ImportConfigPropertyId.SkipEmptyKeysLabel, ImportConfigPropertyId.DeleteLabel, ImportConfigPropertyId.CategoryCatalogLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATALOG, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATALOG, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATALOG, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.CategoryCatalogVarTypeLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.CategoryCatalogVarAssignLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.CategoryCatalogVarLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANT, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANT, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANT, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.CategoryDocumentLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_DOCUMENT, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_DOCUMENT, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_DOCUMENT, Step3Model.ActionEnum.DELETE), ImportConfigPropertyId.CategoryElementLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.ElementDeleteLogicalCheckbox, ImportConfigPropertyId.CategoryComponentLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_COMPONENT, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_COMPONENT, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_COMPONENT, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.CategoryArticleAssignLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.CategoryArticleLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTICLE, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTICLE, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTICLE, Step3Model.ActionEnum.DELETE),
								ImportConfigPropertyId.ArticleDeleteLogicalCheckbox, ImportConfigPropertyId.CategoryPriceLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_PRICE, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_PRICE, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_PRICE, Step3Model.ActionEnum.DELETE), ImportConfigPropertyId.CategoryShopLabel,
								Step3Model.getId(UnkCategoryEnum.UNKKTG_SHOP, Step3Model.ActionEnum.INSERT),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_SHOP, Step3Model.ActionEnum.UPDATE),
								Step3Model.getId(UnkCategoryEnum.UNKKTG_SHOP, Step3Model.ActionEnum.DELETE)));
				break;
			}
			case 3:
			{
				groups.addAll(ImportConfigPropertyId.CommonGroupLabel, Arrays.asList(ImportConfigPropertyId.CommonGroupLabel,
						ImportConfigPropertyId.ImportIntoLockedCatalogsCheckbox, ImportConfigPropertyId.UseCatalogImportKeyCheckbox,
						ImportConfigPropertyId.ImportIntoDoneProjectsCheckbox));
				groups.addAll(ImportConfigPropertyId.DocumentGroupLabel, Arrays.asList(ImportConfigPropertyId.DocumentGroupLabel,
						ImportConfigPropertyId.CompressDocumentsCheckbox, ImportConfigPropertyId.CreateDocumentsAllCatalogVarsCheckbox,
						ImportConfigPropertyId.CopyDocumentsCheckbox, ImportConfigPropertyId.CopyDocumentFilesCheckbox, ImportConfigPropertyId.PagesPerDocumentEditor));
				groups.addAll(ImportConfigPropertyId.ElementGroupLabel,
						Arrays.asList(ImportConfigPropertyId.ElementGroupLabel, ImportConfigPropertyId.ApplyPageLayoutCheckbox, ImportConfigPropertyId.ApplyElementLayoutCheckbox,
								ImportConfigPropertyId.ForceApplyElementLayoutCheckbox, ImportConfigPropertyId.CopyElementsCheckbox,
								ImportConfigPropertyId.ComponentPickupCheckbox, ImportConfigPropertyId.ComponentPickupConfigurationPopup,
								ImportConfigPropertyId.ComponentPickupNewElementVariantsCheckbox,
								ImportConfigPropertyId.ComponentPickupNewElementVariantsCheckbox, ImportConfigPropertyId.ComponentPickupChangedAezCheckbox,
								ImportConfigPropertyId.KeepComponentsOnElementActivationCheckbox, ImportConfigPropertyId.KeepComponentsOnElementMoveCheckbox,
								ImportConfigPropertyId.CreatePezCheckbox, ImportConfigPropertyId.DeleteMissingPezCheckbox));
				groups.addAll(ImportConfigPropertyId.ComponentGroupLabel, Arrays.asList(ImportConfigPropertyId.ComponentGroupLabel,
						ImportConfigPropertyId.ExistingComponentsActionPopup, ImportConfigPropertyId.TextEndMarkEditor, ImportConfigPropertyId.ReplaceContextPlaceholdersCheckbox));
				groups.addAll(ImportConfigPropertyId.ArticleGroupLabel,
						Arrays.asList(ImportConfigPropertyId.ArticleGroupLabel, ImportConfigPropertyId.DepartmentUseKeyCheckbox,
								ImportConfigPropertyId.CopyArticlesCheckbox, ImportConfigPropertyId.DeleteMissingArticleReferencesCheckbox,
								ImportConfigPropertyId.SuppressUpdateOfFieldsCheckbox, ImportConfigPropertyId.UpdateArticleTypeOfArticlesCheckBox,
								ImportConfigPropertyId.CreateDefaultPriceCheckbox, ImportConfigPropertyId.ArticlePropertyGroupLabel,
								ImportConfigPropertyId.OldArticlePropertiesCheckbox, ImportConfigPropertyId.UsePropertyTypeImportKeyCheckbox));
				groups.addAll(ImportConfigPropertyId.ArticlePropertyGroupLabel,
						Arrays.asList(ImportConfigPropertyId.ArticlePropertyGroupLabel, ImportConfigPropertyId.SuppressCreationOfPropertyTypesCheckbox,
								ImportConfigPropertyId.SuppressWarningsUnknownPropertyTypesCheckbox, ImportConfigPropertyId.AutoCompletePropertiesOfHierarchicalMenus,
								ImportConfigPropertyId.CategoryForCreatedPropertyTypes, ImportConfigPropertyId.ScopeForCreatedPropertyTypes));
				break;
			}
			case 4:
			{
				groups.addAll(ImportConfigPropertyId.ForeignKeyGroupLabel, Arrays.asList(ImportConfigPropertyId.ForeignKeyGroupLabel,
						ImportConfigPropertyId.PosNumberingTypePopup, ImportConfigPropertyId.CatalogKeyPopup, ImportConfigPropertyId.CatalogVariantKeyPopup,
						ImportConfigPropertyId.DocumentTemplateKeyPopup, ImportConfigPropertyId.DocumentWorkplanKeyPopup,
						ImportConfigPropertyId.DocumentTimeplanKeyPopup, ImportConfigPropertyId.DocumentWorkgroupKeyPopup,
						ImportConfigPropertyId.ElementWorkplanKeyPopup, ImportConfigPropertyId.ElementTimeplanKeyPopup, ImportConfigPropertyId.ElementWorkgroupKeyPopup,
						ImportConfigPropertyId.ElementTypeKeyPopup, ImportConfigPropertyId.ArticleTypeKeyPopup, ImportConfigPropertyId.ArticleTypeUseKeyCheckbox));
				break;
			}
			case 5:
			{
				// The field group holds the field table, the popups for editing a field and the
				// action buttons; getStepGroupRows places the popups and buttons into two rows.
				groups.addAll(ImportConfigPropertyId.FieldGroupLabel, Arrays.asList(ImportConfigPropertyId.FieldGroupLabel, ImportConfigPropertyId.FieldTable,
						ImportConfigPropertyId.CategoryPopup, ImportConfigPropertyId.DatabaseFieldPopup, ImportConfigPropertyId.FieldNumberPopup,
						ImportConfigPropertyId.KeyUpdatePopup, ImportConfigPropertyId.ApplyButtonLabel, ImportConfigPropertyId.AllFieldsButtonLabel,
						ImportConfigPropertyId.CleanupButtonLabel, ImportConfigPropertyId.InsertButtonLabel, ImportConfigPropertyId.DeleteButtonLabel));
				break;
			}
			default:
			{
			}
		}

		return groups;
	}

	/**
	 * Returns lists of ids that are placed together in one row. Indices 3 and 4 have no case and,
	 * like unknown indices, get an empty list; ids that appear in no row are not listed here at
	 * all.
	 */
	public List<List<IPropertyId>> getStepGroupRows(final int stepIdx)
	{
		final List<List<IPropertyId>> rows = new ArrayList<>();

		switch (stepIdx)
		{
			case 0:
			{
				// Each file row is an editor followed by its token popup and token button.
				rows.add(Arrays.asList(ImportConfigFileStepModelPropertyId.LogFileEditor, ImportConfigFileStepModelPropertyId.LogFileTokenPopup, ImportConfigFileStepModelPropertyId.LogFileTokenButton));
				rows.add(Arrays.asList(ImportConfigFileStepModelPropertyId.ReportFileEditor, ImportConfigFileStepModelPropertyId.ReportFileTokenPopup,
						ImportConfigFileStepModelPropertyId.ReportFileTokenButton));
				break;
			}
			case 1:
			{
				// Each row pairs a popup with its editor, five rows in the order column separator,
				// string quote, assignment, delimiter, value delimiter.
				rows.add(Arrays.asList(FormatsStepModelPropertyId.ColumnSeparatorPopup, FormatsStepModelPropertyId.ColumnSeparatorEditor));
				rows.add(Arrays.asList(FormatsStepModelPropertyId.StringQuotePopup, FormatsStepModelPropertyId.StringQuoteEditor));
				rows.add(Arrays.asList(FormatsStepModelPropertyId.AssignmentPopup, FormatsStepModelPropertyId.AssignmentEditor));
				rows.add(Arrays.asList(FormatsStepModelPropertyId.DelimiterPopup, FormatsStepModelPropertyId.DelimiterEditor));
				rows.add(Arrays.asList(FormatsStepModelPropertyId.ValueDelimiterPopup, FormatsStepModelPropertyId.ValueDelimiterEditor));
				break;
			}
			case 2:
			{
				// The header row has six entries: the group label and the Insert, Update,
				// SkipEmptyKeys, Delete and LogicalDelete column labels. Each category row below
				// has the category label plus the four actions in the same column order, five
				// entries. Only the element and article rows append their logical delete checkbox
				// as a sixth entry, under the LogicalDelete column.
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoriesGroupLabel, ImportConfigPropertyId.InsertLabel, ImportConfigPropertyId.UpdateLabel,
						ImportConfigPropertyId.SkipEmptyKeysLabel, ImportConfigPropertyId.DeleteLabel, ImportConfigPropertyId.LogicalDeleteLabel));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryCatalogLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_CATALOG, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATALOG, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATALOG, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATALOG, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryCatalogVarTypeLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTTYPE, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryCatalogVarAssignLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANTASSIGN, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryCatalogVarLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANT, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANT, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANT, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_CATVARIANT, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryDocumentLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_DOCUMENT, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_DOCUMENT, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_DOCUMENT, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_DOCUMENT, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryElementLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ELEMENT, Step3Model.ActionEnum.DELETE), ImportConfigPropertyId.ElementDeleteLogicalCheckbox));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryComponentLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_COMPONENT, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_COMPONENT, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_COMPONENT, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_COMPONENT, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryArticleAssignLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTASSIGN, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryArticleLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTICLE, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTICLE, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTICLE, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_ARTICLE, Step3Model.ActionEnum.DELETE), ImportConfigPropertyId.ArticleDeleteLogicalCheckbox));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryPriceLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_PRICE, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_PRICE, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_PRICE, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_PRICE, Step3Model.ActionEnum.DELETE)));
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryShopLabel, Step3Model.getId(UnkCategoryEnum.UNKKTG_SHOP, Step3Model.ActionEnum.INSERT),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_SHOP, Step3Model.ActionEnum.UPDATE),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_SHOP, Step3Model.ActionEnum.SKIP_EMPTY_KEYS),
						Step3Model.getId(UnkCategoryEnum.UNKKTG_SHOP, Step3Model.ActionEnum.DELETE)));
				break;
			}
			case 5:
			{
				// First row: the four field popups with the apply button; second row: the four
				// list buttons.
				rows.add(Arrays.asList(ImportConfigPropertyId.CategoryPopup, ImportConfigPropertyId.DatabaseFieldPopup, ImportConfigPropertyId.FieldNumberPopup,
						ImportConfigPropertyId.KeyUpdatePopup, ImportConfigPropertyId.ApplyButtonLabel));
				rows.add(Arrays.asList(ImportConfigPropertyId.AllFieldsButtonLabel, ImportConfigPropertyId.CleanupButtonLabel,
						ImportConfigPropertyId.InsertButtonLabel, ImportConfigPropertyId.DeleteButtonLabel));
				break;
			}
			default:
			{
			}
		}

		return rows;
	}

	/**
	 * Returns the same provider passed to the constructor and to the step models for indices 0, 4
	 * and 5.
	 */
	public ITransferConfigDataAcc getTransferConfigDataProvider()
	{
		return dataProvider;
	}
}
