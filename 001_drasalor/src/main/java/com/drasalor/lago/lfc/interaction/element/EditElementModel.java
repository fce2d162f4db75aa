/*
 * Backs a property-editor dialog that either creates one element in one or more variants or edits
 * one or many loaded elements: it builds typed property datas, fills their options and values from
 * ProData, and writes them back to ProData on save. The static factories call one of two private
 * constructors; each loads data, builds a Context, computes field rights and calls
 * initPropertyDatas, while init, which fills values and options, is not called by the factories.
 * New or edit mode is derived only from originalElements being empty, and saving new elements
 * refills that list so the model then acts in edit mode. Workflow, shop, generic-property and
 * component sub-models own some properties, and getPropertyData and getPropertiesToSubmitOnChange
 * route to them. Fields left in a don't-care state are not written back, so each edited element
 * keeps its own value there.
 */
package com.drasalor.lago.lfc.interaction.element;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.component.EditComponentModel;
import com.drasalor.lago.lfc.interaction.document.EditDocumentPropertyId;
import com.drasalor.lago.lfc.interaction.genericpropvalue.EditGenericPropertiesModel;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.impl.util.DontCareStateHelper;
import com.drasalor.lago.lfc.interaction.impl.util.IFieldValueProvider;
import com.drasalor.lago.lfc.interaction.impl.util.PropertyOptionComparator;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.impl.validation.NumericInputValidator;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPrompted;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredDataRowAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.StructuredDataRowActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgeTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.StructuredRowDataAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IDataSetEditor;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.interaction.shop.ShopEditorModelFactory;
import com.drasalor.lago.lfc.interaction.workflow.EditWobModel;
import com.drasalor.lago.lfc.media.AdditionalMediaDetails;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.TokenEnum;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.tools.LayoutAppMaxPageNumberUtil;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RszData;
import com.drasalor.lago.model.datasets.RszKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.StrData;
import com.drasalor.lago.model.datasets.StrKeyObj;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.ArticleListResId;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.CatalogViewResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.ComponentListResId;
import com.drasalor.lago.resources.enums.DialogResId;
import com.drasalor.lago.resources.enums.DocumentsResId;
import com.drasalor.lago.resources.enums.EditElementResId;
import com.drasalor.lago.resources.enums.ElementListResId;
import com.drasalor.lago.resources.enums.ElementsGroupViewResId;
import com.drasalor.lago.resources.enums.ElementsResId;
import com.drasalor.lago.resources.enums.JobsListResId;
import com.drasalor.lago.resources.enums.JobsViewResId;
import com.drasalor.lago.resources.enums.NodesResId;
import com.drasalor.lago.resources.enums.PopupsResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.common.ModuleViewIcon;
import com.drasalor.lago.views.pim.element.ElementViewModel;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.job.JobsOfWobsTableDataLoader;
import com.drasalor.webservices.common.lfc.media.MediaTableColumnValueProvider;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IStructuredDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.special.TypedKeyTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ComponentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.JobsOfWobsTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.tools.ElementTOHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class EditElementModel extends DefaultPEModel implements IRemotelyAccessedPEModel, IDataSetEditor<ProData>
{

	/**
	 * Shared by all instances and incremented each time a model builds its jobs table; the new
	 * value names the temporary preload directory and is handed to the jobs loader, so each build
	 * gets its own number.
	 */
	private static int	requestUID	= 0;

	/**
	 * Variants chosen for the project outside this model; performDeleteArticleElementAssignment
	 * uses them to turn an article row key into ArtKeyObj keys. The setter stores a copy of the
	 * given list.
	 */
	private List<KavKeyObj> selectedProjectVariants = new ArrayList<>();
	public static final String BUTTON_DELETE_ARTICLE_ELEMENT_ASSIGNMENT_CSS        = "buttonDeleteArticleElementAssignment";

	/**
	 * Configuration id of the article-assignment table, built as the ArticleAssignments property
	 * id, an underscore and DELETE; both places that create that table set it.
	 */
	private static final String	ARTICLE_ELEMENT_ASSIGNMENT_DELETE_COLUMN_CONFIG_ID	= EditElementPropertyId.ArticleAssignments.getPropertyId() + "_"
																							+ ArticleTableColumn.DELETE.name();

	private final IConfigurableUiItem modelId;

	private final Locale			locale;
	/**
	 * Given by the caller or, in edit mode without one, taken from the first loaded element; the
	 * workflow sub-model and the page-range variant restriction read it.
	 */
	private KatKeyObj				katkey;
	/**
	 * Null in edit mode. In new mode, when set, every key must be among the permitted Context
	 * variants or the constructor throws NO_PERMISSION, and initKavsData preselects these keys.
	 */
	private final KavKeyObj[]		defaultKavs;
	/**
	 * Components parsed from the current row selection by startEditComponent; null when nothing is
	 * selected or in new mode.
	 */
	private List<KomKeyObj>			selectedComponentKeys;
	/**
	 * Sub-model for the selected components whose properties fill the component editor group;
	 * replaced on each new selection and saved first by saveChanges when dirty.
	 */
	private EditComponentModel		editComponentModel;

	/**
	 * Holds data fixed while the model is built: KatData, the element type to fall back to, and
	 * the KavData variants the element may use. Variants are all of the catalog's variants minus
	 * those the rights checker forbids creating in when in new mode or without a template,
	 * otherwise only the template element's own variant.
	 */
	private static class Context
	{
		final KatData katdata;
		private ProData templateElementData;
		KtyKeyObj ktykey;
		EtyKeyObj etykey = null;
		final List<KavData> variants;

		Context(final KatData katdata, final ProData templateElementData, IEditEleDataProvider dataProvider, final boolean isNewMode)
		{
			if (katdata != null)
			{
				this.katdata = katdata;
				this.ktykey = new KtyKeyObj(this.katdata.getKatktykeyi());
			}
			else
			{
				this.katdata = katdata;
				this.ktykey = null;
			}
			if (templateElementData != null)
			{
				this.etykey = new EtyKeyObj(templateElementData.getProetykeyi());
			}
			else
			{
                // Without a template the first element type returned for ktykey is the default; an
                // empty or missing list and any provider failure become unchecked exceptions, so
                // building the whole model fails.
                try
                {
					List<EtyData> elementType = dataProvider.getElementTypes(this.ktykey);

					if (elementType == null || elementType.isEmpty())
					{
						throw new ComoRuntimeException("Unable to access element types");
					}

					this.etykey = elementType.get(0).createKeyObj();

				}
                catch (ComoException e)
                {
					throw new ComoRuntimeException(e);
				}
			}
			this.templateElementData = templateElementData;
			this.variants = new ArrayList<KavData>();

			if(isNewMode || this.templateElementData == null)
			{
	            if(this.katdata != null)
	            {
	            	variants.addAll(dataProvider.getAllCatalogVariants(katdata.createKeyObj()));
		            
		            final Iterator<KavData> iterator = variants.iterator();
		            
		            while (iterator.hasNext())
		            {
	                    final KavData kavData = iterator.next();
		                // Variants the rights checker forbids creating elements in are dropped
		                // here, so an empty result later makes the new-mode constructor throw
		                // NO_PERMISSION.
		                if (!dataProvider.getElementRightsChecker().mayCreateElement(kavData.createKeyObj(), false))
		                {
		                    iterator.remove();
		                }
		            }
		        }
			}
			else
			{
				// In edit mode only the template's variant is kept, so initKavsData offers exactly
				// one option there and the first option is that variant.
				KavData kavData = dataProvider.load(new KavKeyObj(this.templateElementData.getProkavkeyi()));
				variants.add(kavData);
			}
		}

		/**
		 * Used when no KatData is known: katdata stays null and the given ktyKey replaces the null
		 * one the delegated constructor set.
		 */
		Context(final ProData templateElementData, KtyKeyObj ktyKey, IEditEleDataProvider dataProvider, final boolean isNewMode)
		{
			this(null, templateElementData, dataProvider, isNewMode);
			this.ktykey = ktyKey;
		}

		/**
		 * saveChanges calls this after an update, so later reads of the template see the saved
		 * ProData.
		 */
		public void setTemplateElementData(final ProData updatedElement) {
			this.templateElementData = updatedElement;
		}
	}
	private final Context context;

	/**
	 * Set while the save-component question is open, so further selection changes return early
	 * instead of opening another dialog.
	 */
	private AtomicBoolean saveComponentDialogRunning = new AtomicBoolean(false);

	private EditWobModel editWobModel;

	/**
	 * Loaded ProData being edited, one per element and variant; empty means new mode (see
	 * isNewMode). saveChanges replaces entries with the saved data and, after creating elements,
	 * fills it so the model then acts in edit mode.
	 */
	private List<ProData>	originalElements;

	private final IEditEleDataProvider	dataProvider;

	private final IEditArtDataProvider	artDataProvider;

	/**
	 * Sorts option lists by their text with a Collator for the model's locale.
	 */
	private final PropertyOptionComparator propertyOptionComparator;
	/**
	 * Per property, whether it may be edited; computed once in the constructor and applied through
	 * DialogUtils.applyRightsMap after field rebuilds.
	 */
	private final Map<EditElementPropertyId, Boolean> rightsMap;

	/**
	 * In edit mode set from hasComponents for the first element unless the caller forced component
	 * display; the component views and editor group are built only while this is true.
	 */
	private boolean							showComponents	= true;
	/**
	 * Describes the first element and the variant keys of all edited elements; reloadComponents
	 * passes it to fetch the component rows.
	 */
	private ComponentTableInitializationTO	compTableTO;

	private final IMasterAccessor masterAccessor;
	private final LagoUser user;
	private final String restServiceUrl;
	private final AbstractSimpleDialog	simpleDialog;
	/**
	 * Property datas of the dialog. The edit-only ones (deletion status, change date, layout
	 * state) stay null in new mode and the table datas stay null unless the details are built, so
	 * their init and save steps test for null first.
	 */
	private IPropertyData<Integer> dataId;
	private IPopupPropertyData<EtyKeyObj> dataElementType;
	private IListPropertyData<KavKeyObj> dataVariants;
	private IPropertyData<String> dataName;
	private IPropertyData<String> dataInfo;
	private IPopupPropertyData<Short> dataDelStatus;
	private IPopupPropertyData<Boolean> dataLayoutedState;
	private ITypedPropertyData<String> dataChangedDate;
	private IPopupPropertyData<ElementKindEnum> dataKindOfElement;
	private IPropertyData<String> dataDescription;
	private IPopupPropertyData<PosNumberTypeEnum> dataPositionNumberType;
	private IPopupPropertyData<ArtKeyObj> dataFlashArticle;
	private IPopupPropertyData<PrsKeyObj> dataFlashPrice;
	private IPopupPropertyData<StrKeyObj> dataSection;
	private IPopupPropertyData<RszKeyObj> dataPlannedSize;
	private IPopupPropertyData<Short> dataVariantElement;
	private IPopupPropertyData<RafKeyObj> dataElementLayout;
	private IPopupPropertyData<BnuKeyObj> dataResponsible;
	private ITypedPropertyData<Date> dataValidFrom;
	private ITypedPropertyData<Date> dataValidTo;
	private IPropertyData<Integer> dataFirstPage;
	private IPropertyData<Integer> dataLastPage;
	private IPropertyData<Short> dataRasterfield;
	private IDataLoaderPropertyData<StructuredDataTO> jobsData;
	private IPreviewPropertyData previewData;
	private ITablePropertyData<StructuredDataTO> compThumbnailsData;
	private ITablePropertyData<MediaTO> imageAssignmentsData;
	private IDataLoaderPropertyData<StructuredDataTO> articleAssignmentsData;
	private IDataLoaderPropertyData<StructuredDataTO> groupElementsData;
	private ITablePropertyData<StructuredDataTO> componentsTable;

	public static final String ID_GROUP_SHOP_EDITOR = "shopEditorGroup";
	public static final String ID_GROUP_JOBS = "jobsOfElementGroup";
	public static final String ID_GROUP_IMAGE_ASSIGNMENTS = "imageAssignmentsGroup";
	public static final String ID_GROUP_ASSIGNED_ARTICLES = "assignedArticlesGroup";
	public static final String ID_GROUP_GROUP_ELEMENTS = "groupElementsGroup";
	public static final String ID_GROUP_WOBJOB_EDITOR = "groupWobJobEditorGroup";
	public static final String ID_GROUP_COMPONENTS = "componentsOfElementGroup";
	public static final String ID_GROUP_COMPONENT_TABLE = "componentTableGroup";
	public static final String ID_GROUP_COMPONENT_EDITOR = "componentEditorGroup";

	/**
	 * Extra deletion status offered only on the popup, meaning reactivate and unplace components.
	 * getDialogValues stores it as Active, and unplaceCmpsAfterActivation reads the popup value to
	 * decide whether to unplace.
	 */
	private static final short ELEMENT_DELETION_STATUS_ENUM_UNPLACECMPS_ON_REACTIVATION = 3;
	/**
	 * Optional raster field adjustment; when set, saveChanges in new mode copies its numbers into
	 * each new element, records the adjustment for the created element and then clears it.
	 */
	protected RfaData rfaData;
	IPropertyData<?>[] userFields = new IPropertyData[10];
	private final ResourceMgr resourceMgr;

	@Override
	public PropertiesGroup getGroup(String groupId) {
		PropertiesGroup group = super.getGroup(groupId);
		if (group == null) {
			if (groupId.equals("COMPONENT_EDITOR") || groupId.equals(EditElementModel.ID_GROUP_COMPONENT_EDITOR)) {
				return getGroup(EditElementModel.ID_GROUP_COMPONENTS);
			} else if (groupId.equals(EditElementPropertyId.ID_WOBJOB_EDITOR.toString())) {
				return getGroup(EditElementModel.ID_GROUP_JOBS);

			}
		}
		return group;
	}

	private final IPropertyDataFactory factory = IF.getPropertyDataFactory();
	/**
	 * Built only with workflow enabled and, in edit mode, added as its own group.
	 */
	private IDataLoaderPropertyData<StructuredDataTO> wobJobEditorData;
	/**
	 * Rebuilds the flash price options when the flash article value really changes, because the
	 * price list depends on the chosen article; dispose removes it with the field's other
	 * listeners.
	 */
	private IPropertyChangeListener flashArtListener = event ->
	{

		if (!event.isValueChanged())
		{
			return;
		}

		initFlashPrice();

	};
	/**
	 * Shop editor sub-model, created only in edit mode when a shop key is given; init adds its
	 * properties to the shop editor group.
	 */
	private IRemotelyAccessedPEModel editShopModel;
	private ShoKeyObj  shopKey;
	/**
	 * Recomputes the variant options from the page range, but only in new mode with variant
	 * restriction by document enabled and both page fields present.
	 */
	private IPropertyChangeListener pageRangeChangedListener = new IPropertyChangeListener()
	{

		@Override
		public void propertyChanged(PEPropertyChangeEvent event)
		{
			if (!isNewMode())
				return;
			
			if (!isRestrictElementVariantsByDoc)
				return;

			if (dataFirstPage == null || dataLastPage == null)
				return;

			Integer from = dataFirstPage.getValue();
			Integer to = dataLastPage.getValue();

			// An incomplete or invalid range, such as from 0 or from 5 to 3, drops the restriction
			// and offers all permitted variants again.
			if (from == null || to == null || from <= 0 || from > to)
			{
				initKavsData(null);
				return;
			}

			try
			{

				// Fetches the variants allowed for the page range, e.g. pages 4 to 6; initKavsData
				// then keeps current selections that remain allowed when defaults exist, or
				// selects all allowed options otherwise.
				List<KavKeyObj> docKavKeys = dataProvider.getRestrictedVariants(katkey, from, to);
				initKavsData(docKavKeys);

			}
			catch (ComoException e)
			{
				throw new ComoRuntimeException(e);
			}

		}

	};
	/**
	 * Read from the provider only in the new-mode constructor; the edit constructor leaves it
	 * false.
	 */
	private boolean isRestrictElementVariantsByDoc;
	/**
	 * Edit-mode value of the showComponents argument; when true the hasComponents check is skipped
	 * and showComponents stays true.
	 */
	private boolean showComponentsAnyWayToPreventUpdateTroubleAfterDeletion;
	/**
	 * Cleared in edit mode when the count of distinct element keys reaches the configured
	 * threshold, which skips building the component, image, jobs, article and group tables.
	 */
	private boolean showAdditionalData = true;
	private IAccessor ccAcc;
	/**
	 * False in new mode; the edit constructor sets it to true.
	 */
	private boolean showDetails = false;
	private boolean showPreview = false;
	private EditGenericPropertiesModel genericPropModel;
	/**
	 * Set only by the edit constructor; when true most fields are created as labels and the tables
	 * are made read-only.
	 */
	private boolean	isReadOnly;
	/**
	 * Variant keys collected by initDocumentVariants; when non-empty, saveChanges first swaps
	 * originalElements for the elements in these variants.
	 */
	protected final List<KavKeyObj> kavKeys;

	/**
	 * Only new elements can be created based on the given katKey. The parameter templateElement is optional and can be null.
	 *
	 * @param dataProvider
	 *            - the data provider
	 * @param masterAccessor
	 * @param modelId
	 *            - the model id
	 * @param locale
	 * @param katkey
	 * @param defaultkavs
	 *            - if null, all variants of the catalog the user may create elements in are used. Otherwise the element will be assigned to the referenced variant(s).
	 * @param templateElement
	 *            - optional template element
	 * @param iAccessor
	 * @param simpleDialog
	 * @param user 
	 * @param restServiceUrl 
	 * @param extendableSession 
	 * @return
	 * @throws ComoException
	 *             if no variants are available for the catalog or a default variant is not available.
	 */
	public static EditElementModel createForNewMode(IEditEleDataProvider dataProvider, IMasterAccessor masterAccessor, IConfigurableUiItem modelId, Locale locale, KatKeyObj katkey,
			KavKeyObj[] defaultkavs, ProKeyObj templateElement, IAccessor iAccessor, AbstractSimpleDialog simpleDialog, LagoUser user, String restServiceUrl, ExtendableSession extendableSession) throws ComoException
	{

		// Presets a page range of 0 to 0 and layout key 0, the key of the no-layout option built
		// in initElementLayout; in new mode init keeps these values and only locks the fields.
		EditElementModel model = new EditElementModel(modelId, locale, dataProvider, masterAccessor, katkey, defaultkavs, templateElement, iAccessor, simpleDialog, user, restServiceUrl, extendableSession);
		model.dataFirstPage.setValue(0);
		model.dataLastPage.setValue(0);
		model.dataElementLayout.setValue(new RafKeyObj(0));
		return model;
	}

	

	/**
	 * Only new elements can be created based on the given katKey. If rasterfield is greater than 0, raster field, page range
	 * and element layout are preset and read only.
	 *
	 * @param dataProvider
	 *            - the data provider
	 * @param masterAccessor
	 * @param modelId
	 *            - the model id
	 * @param locale
	 * @param katkey
	 * @param defaultkavs
	 *            - if null, all variants of the catalog the user may create elements in are used. Otherwise the element will be assigned to the referenced variant(s).
	 * @param rasterfield
	 * @param pageNr
	 * @param eleLayout
	 * @param iAccessor
	 * @param simpleDialog
	 * @param user 
	 * @param restServiceUrl 
	 * @param extendableSession 
	 * @return
	 * @throws ComoException
	 *             if no variants are available for the catalog or a default variant is not available.
	 */
	public static EditElementModel createForNewModeWithRasterfield(IEditEleDataProvider dataProvider, IMasterAccessor masterAccessor, IConfigurableUiItem modelId, Locale locale, KatKeyObj katkey,
			KavKeyObj[] defaultkavs, short rasterfield, int pageNr, int eleLayout, IAccessor iAccessor, AbstractSimpleDialog simpleDialog, LagoUser user, String restServiceUrl, ExtendableSession extendableSession) throws ComoException {
		EditElementModel model = new EditElementModel(modelId, locale, dataProvider, masterAccessor, katkey, defaultkavs, null, iAccessor, simpleDialog, user, restServiceUrl, extendableSession);
		
		// With a raster field number above 0 the four fields leave the don't-care state and get
		// fixed values, e.g. raster field 7 on page 12 gives pages 12 to 12 and all four are
		// read-only; with 0 or less nothing is preset.
		if (rasterfield > 0)
		{	
			model.dataRasterfield.setCurrentlyDontCare(false);

			model.dataFirstPage.setCurrentlyDontCare(false);
			model.dataLastPage.setCurrentlyDontCare(false);
			model.dataElementLayout.setCurrentlyDontCare(false);

			model.dataElementLayout.setReadOnly(true);
			model.dataRasterfield.setValue(rasterfield);
			model.dataRasterfield.setReadOnly(true);
			model.dataFirstPage.setValue(pageNr);
			model.dataFirstPage.setReadOnly(true);
			model.dataLastPage.setValue(pageNr);
			model.dataLastPage.setReadOnly(true);
			model.dataElementLayout.setValue(new RafKeyObj(eleLayout));

		}
		return model;
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId()
	{
		return this.modelId;
	}

	/**
	 * One or many existing elements can be edited.
	 *
	 * @param elesToEdit
	 *            - elements to edit
	 * @param shopKey
	 *            - the ShopKey is needed to show the shopEditor model. Can be null, in this case the shop editor is not shown.
	 * @param showComponents
	 * @param showDetails
	 * @param showPreview
	 * @param iAccessor
	 * @param readOnly
	 * @param simpleDialog
	 * @param user 
	 * @param restServiceUrl 
	 * @param extendableSession 
	 * @return
	 * @throws ComoException
	 */
	public static EditElementModel createForEditMode(IEditEleDataProvider dataProvider, KatKeyObj katKey, IMasterAccessor masterAccessor, IConfigurableUiItem modelId, Locale locale,
			Collection<ProKeyObj> elesToEdit, ShoKeyObj shopKey, boolean showComponents, boolean showDetails, boolean showPreview, IAccessor iAccessor, boolean readOnly, AbstractSimpleDialog simpleDialog, LagoUser user, String restServiceUrl, ExtendableSession extendableSession)
			throws ComoException
	{

		return new EditElementModel(modelId, locale, dataProvider, katKey, elesToEdit, shopKey, showComponents, showDetails, showPreview, iAccessor, masterAccessor, readOnly, simpleDialog, user, restServiceUrl, extendableSession);
	}

	/**
	 * Guards initWobPropertyDatas so the workflow group and its properties are added only once.
	 */
	private boolean hasInitedWorkflow;

	/**
	 * Optional; used only to show a no-permission warning when deleting an article assignment is
	 * not allowed.
	 */
	private ElementViewModel elementViewModel;



	/**
	 * True only in edit mode; passed to the article table loader in both places that build it.
	 */
	private boolean isVaadinNew;

	private final AdditionalMediaDetails amdTool;

	private EditElementModel(IConfigurableUiItem modelId, Locale locale, IEditEleDataProvider dataProvider, IMasterAccessor masterAccessor, KatKeyObj katkey, KavKeyObj[] defaultKavs, ProKeyObj templateElement,
			IAccessor iAccessor, AbstractSimpleDialog simpleDialog, LagoUser user, String restServiceUrl, ExtendableSession extendableSession) throws ComoException
	{
		
		this.modelId = modelId;
		this.locale = locale;
		this.ccAcc = iAccessor;

		this.masterAccessor = masterAccessor;
		this.simpleDialog = simpleDialog;
		this.user = user;
		this.restServiceUrl = restServiceUrl;
		this.dataProvider = dataProvider;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.isRestrictElementVariantsByDoc = this.dataProvider.isRestrictElementVariantsByDoc();
		this.amdTool = new AdditionalMediaDetails(masterAccessor, this.dataProvider.getCursorFactory(), this.dataProvider.getPlaceHolderDataProvider());
		this.artDataProvider = new LFCEditArtDataProvider(this.dataProvider.getCursorFactory(), this.dataProvider.getCache(), this.masterAccessor,
				this.masterAccessor.getLFSClient(), extendableSession, this.dataProvider.getPlaceHolderDataProvider());
		this.kavKeys = new ArrayList<>();
		
		this.katkey = katkey;
		this.defaultKavs = defaultKavs;

		// Must be set before isNewMode is called below; an empty list is what makes this a
		// new-mode model.
		this.originalElements = new ArrayList<ProData>();

		this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));

		// The optional template supplies the element type and the Context source; katkey is loaded
		// unconditionally.
		ProData templateElementData = null == templateElement ? null : dataProvider.load(templateElement);
		KatData katData = dataProvider.load(this.katkey);
        this.context = new Context(katData, templateElementData, dataProvider, isNewMode());
        List<KavKeyObj> kavkeys = new ArrayList<KavKeyObj>();
        for (KavData kavData : this.context.variants) {
            kavkeys.add(kavData.createKeyObj());
        }
		
		
        // No variant left after the rights filter means the user may create the element nowhere.
        if(this.context.variants.isEmpty())
        {
            throw new ComoException(ErrorType.NO_PERMISSION);
        }
        
        // Each default variant must be one of the permitted variants; e.g. defaults {3} with
        // permitted {1,2} throws NO_PERMISSION.
        if(this.defaultKavs!=null)
        {
            List<KavKeyObj> availableVariants = DataSetHelper.getPrimaryKeyList(this.context.variants);
            if(!availableVariants.containsAll(Arrays.asList(this.defaultKavs)))
            {
                throw new ComoException(ErrorType.NO_PERMISSION);
            }
        }
        
		// The workflow sub-model is created for a new object over all permitted variant keys.
		if (isWorkflowEnabled())
		{
			this.editWobModel = EditWobModel.createForNewMode(dataProvider.getEditWobDataProvider(), WorkflowObjType.DBOBJTYPE_PRO, null, kavkeys, locale, factory, this.katkey, LAGOViewsEnum.PIM);
		}

		// Rights are computed after Context exists because createObjectsForRightsChecker reads its
		// variants.
		this.rightsMap = initRightsMap();

		GenericPropertiesDataProviderLFC genericPropertiesDataProvider = dataProvider.createGenericPropertiesDataProvider();
		// Generic properties are editable only when the rights checker allows editing elements.
		genericPropModel = new EditGenericPropertiesModel(genericPropertiesDataProvider, masterAccessor.getMasterDataAccessor(), locale, t -> this.dataProvider.getElementRightsChecker().mayEditElements());

		// Runs last because it reads context, rightsMap and genericPropModel.
		initPropertyDatas();
	}

	private EditElementModel(IConfigurableUiItem modelId, final Locale locale, final IEditEleDataProvider dataProvider, final KatKeyObj katKey, final Collection<ProKeyObj> elesToEdit,
			final ShoKeyObj shopKeyObj, final boolean showComponents, final boolean showDetails, final boolean showPreview, IAccessor iAccessor, IMasterAccessor masterAccessor,
			final boolean readOnly, final AbstractSimpleDialog simpleDialog, final LagoUser user, final String restServiceUrl, final ExtendableSession extendableSession) throws ComoException
	{
		
		this.modelId = modelId;
		this.locale = locale;
		this.ccAcc = iAccessor;
		this.showDetails = true;
		this.showComponentsAnyWayToPreventUpdateTroubleAfterDeletion = showComponents;
		this.showPreview = showPreview;
		this.masterAccessor = masterAccessor;
		this.simpleDialog = simpleDialog;
		this.user = user;
		this.restServiceUrl = restServiceUrl;
		this.dataProvider = dataProvider;
		this.resourceMgr = ResourceMgr.getInstance(this.locale);
		this.katkey = katKey;
		this.defaultKavs = null;
		this.shopKey = shopKeyObj;
		this.kavKeys = new ArrayList<>();
		this.isReadOnly = readOnly;
		this.isVaadinNew = true;
		this.amdTool = new AdditionalMediaDetails(masterAccessor, this.dataProvider.getCursorFactory(), this.dataProvider.getPlaceHolderDataProvider());
		this.artDataProvider = new LFCEditArtDataProvider(this.dataProvider.getCursorFactory(), new Cache(), this.masterAccessor,
				this.masterAccessor.getLFSClient(), extendableSession, this.dataProvider.getPlaceHolderDataProvider());

		ProData[] eleDatas = null;
		// elesToEdit must not be empty. A first key with prokeyi 0 loads nothing, leaving
		// originalElements empty so the model works as in new mode; otherwise all elements are
		// loaded and a missing katkey is taken from the first.
		if (elesToEdit.iterator().next().getProkeyi() == 0)
		{
			elesToEdit.toArray(new ProKeyObj[elesToEdit.size()]);
		}
		else
		{
			eleDatas = this.dataProvider.loadAll(elesToEdit.toArray(new ProKeyObj[elesToEdit.size()]), ProData.class);

			if (this.katkey == null)
			{
				this.katkey = new KatKeyObj(eleDatas[0].getProkatkeyi());
			}
		}
		
		// Threshold read from central config, with 50 when the entry is missing.
		int threshold = this.ccAcc.getIntValue("LAGO", "MerchPlanning", "BridgeFullModeMaxElements", 50);
		// Keys are collected by prokeyi only, so variants of one element count once: (10,1),
		// (10,2) and (11,1) give 2, and with a threshold of 50 the detail tables are skipped from
		// 50 distinct elements on.
		Set<Integer> eleToEditBaseKeys = new HashSet<>();
        for (ProKeyObj p : elesToEdit)
        {
            eleToEditBaseKeys.add(p.getProkeyi());
        }
		
		if(eleToEditBaseKeys.size() >= threshold)
		{
			this.showAdditionalData = false;
		}

		this.propertyOptionComparator = new PropertyOptionComparator(new CMComparator(Collator.getInstance(this.locale)));

		this.originalElements = (eleDatas != null && eleDatas.length > 0 ? Arrays.asList(eleDatas) : Collections.<ProData> emptyList());

		final TypedKey[] typedKeys = TypedKey.createTypedKeys(DataSetHelper.getPrimaryKeyArr(this.originalElements, ProKeyObj.class), LagoDbObjType.DBOBJTYPE_PRO);

		// Sub-models are built before Context; the workflow model needs originalElements and the
		// catalog key of the first loaded element.
		initializeSubModels(locale, dataProvider, simpleDialog, eleDatas, typedKeys);

		ProData templateElementData = null;
		// The first loaded element is the template whose values fill every field that is not in a
		// don't-care state.
		if (!this.originalElements.isEmpty())
		{
			templateElementData = this.originalElements.get(0);
		}
		
		KatData katData = null;
		
		// katkey is null here only if the caller gave none and no element was loaded; Context then
		// has no KatData.
		if(this.katkey != null)
		{
			katData = dataProvider.load(this.katkey);
			this.context = new Context(katData, templateElementData, dataProvider, isNewMode());
		} 
		else
		{
			this.context = new Context(templateElementData, null, dataProvider, isNewMode());
		}
        
        this.rightsMap = initRightsMap();

		GenericPropertiesDataProviderLFC genericPropertiesDataProvider = dataProvider.createGenericPropertiesDataProvider();
		genericPropModel = new EditGenericPropertiesModel(genericPropertiesDataProvider, masterAccessor.getMasterDataAccessor(), locale, t -> dataProvider.getElementRightsChecker().mayEditElements());

		initPropertyDatas();
	}

	private void initializeSubModels(final Locale locale, final IEditEleDataProvider dataProvider, final AbstractSimpleDialog simpleDialog, final ProData[] eleDatas, final TypedKey[] typedKeys)
	{
		if (isWorkflowEnabled() && !this.originalElements.isEmpty())
		{
			// The workflow catalog key comes from the first loaded element, or 0 if none were
			// loaded.
			this.editWobModel = EditWobModel.createForEditMode(dataProvider.getEditWobDataProvider(), Arrays.asList(typedKeys), locale, factory,
					new KatKeyObj(eleDatas != null && eleDatas.length > 0 ? eleDatas[0].getProkatkeyi() : 0), LAGOViewsEnum.PIM);
		}

		if (this.shopKey != null)
		{
			List<ShoKeyObj> shopKeys = new ArrayList<ShoKeyObj>();
			shopKeys.add(this.shopKey);
			this.editShopModel = ShopEditorModelFactory.forEditMode(dataProvider.getEditShopDataProvider(), locale, shopKeys, true, simpleDialog);
		}
	}

	private boolean isWorkflowEnabled()
	{
		return this.dataProvider.isElementWorkflowEnabled();
	}

	private ProData getTemplateElement()
	{
		return this.context.templateElementData;
	}

	/**
	 * New mode means no loaded elements; once saveChanges has created elements this turns false.
	 */
	public boolean isNewMode()
	{
		return this.originalElements.isEmpty();
	}

	/**
	 * True for any non-null, non-empty name, including one made of spaces only.
	 */
	public boolean isNameSet()
	{
		return (this.dataName.getValue() != null && !this.dataName.getValue().equals(""));
	}

	public IEditEleDataProvider getDataProvider()
	{
		return this.dataProvider;
	}

	private void initPropertyDatas()
	{

		// Each field is created and, when the model is read-only, shown as a label; the same
		// pattern repeats for every field below.
		this.dataId = factory.createIntegerData(EditElementPropertyId.Id);
		if (isReadOnly())
		{
		    dataId.setControlType(ControlType.LABEL);
		}
		this.dataElementType = factory.createPopupPropertyData(EditElementPropertyId.Type, EtyKeyObj.class);
		if (isReadOnly())
		{
		    dataElementType.setControlType(ControlType.LABEL);
		}
		this.dataVariants = factory.createListPropertyData(EditElementPropertyId.Kavs, KavKeyObj.class); 
		if (isReadOnly())
		{
		    dataVariants.setControlType(ControlType.LABEL);
		}
		this.dataName = factory.createTextExtraDialogPropertyData(EditElementPropertyId.Name);
		if (isReadOnly())
		{
		    dataName.setControlType(ControlType.LABEL);
		}
		this.dataInfo = factory.createTextExtraDialogPropertyData(EditElementPropertyId.Info);
		if (isReadOnly())
		{
		    dataInfo.setControlType(ControlType.LABEL);
		}
		this.dataResponsible = factory.createPopupPropertyData(EditElementPropertyId.Responsible, BnuKeyObj.class);
		if (isReadOnly())
		{
		    dataResponsible.setControlType(ControlType.LABEL);
		}
		this.dataValidFrom = factory.createDateTimeData(EditElementPropertyId.ValidFrom);
		// Validity dates start at the default date; init replaces them only in edit mode.
		this.dataValidFrom.setValue(CMDate.getDefaultDate());
		if (isReadOnly())
		{
		    dataValidFrom.setControlType(ControlType.LABEL);
		}
		this.dataValidTo = factory.createDateTimeData(EditElementPropertyId.ValidTo);
		this.dataValidTo.setValue(CMDate.getDefaultDate());
		if (isReadOnly())
		{
		    dataValidTo.setControlType(ControlType.LABEL);
		}
		this.dataFirstPage = factory.createIntegerData(EditElementPropertyId.FirstPage);
		if (isReadOnly())
		{
		    dataFirstPage.setControlType(ControlType.LABEL);
		}
		this.dataLastPage = factory.createIntegerData(EditElementPropertyId.LastPage);
		if (isReadOnly())
		{
		    dataLastPage.setControlType(ControlType.LABEL);
		}
		this.dataRasterfield = factory.createShortData(EditElementPropertyId.RasterField);
		// The raster field starts at 0; in new mode init keeps that value and locks the field.
		this.dataRasterfield.setValue((short) 0);
		if (isReadOnly())
		{
		    dataRasterfield.setControlType(ControlType.LABEL);
		}
		
		this.dataKindOfElement = factory.createPopupPropertyData(EditElementPropertyId.ID_ELEKIND, ElementKindEnum.class);
		if (isReadOnly())
		{
		    dataKindOfElement.setControlType(ControlType.LABEL);
		}
		this.dataDescription = factory.createTextExtraDialogPropertyData(EditElementPropertyId.ID_DESC);
		if (isReadOnly())
		{
		    dataDescription.setControlType(ControlType.LABEL);
		}

		this.dataPositionNumberType = factory.createPopupPropertyData(EditElementPropertyId.ID_POS_NO_TYPE, PosNumberTypeEnum.class);
		if (isReadOnly())
		{
		    dataPositionNumberType.setControlType(ControlType.LABEL);
		}

		this.dataFlashArticle = factory.createPopupPropertyData(EditElementPropertyId.ID_FLASH_ART, ArtKeyObj.class);
		if (isReadOnly())
		{
		    dataFlashArticle.setControlType(ControlType.LABEL);
		}
		this.dataFlashPrice = factory.createPopupPropertyData(EditElementPropertyId.ID_FLASH_PRS, PrsKeyObj.class);
		if (isReadOnly())
		{
		    dataFlashPrice.setControlType(ControlType.LABEL);
		}
		this.dataSection = factory.createPopupPropertyData(EditElementPropertyId.ID_SECTION, StrKeyObj.class);
		if (isReadOnly())
		{
		    dataSection.setControlType(ControlType.LABEL);
		}
		this.dataPlannedSize = factory.createPopupPropertyData(EditElementPropertyId.ID_PLANNED_SIZE, RszKeyObj.class);
		if (isReadOnly())
		{
		    dataPlannedSize.setControlType(ControlType.LABEL);
		}
		
		this.dataVariantElement = factory.createPopupPropertyData(EditElementPropertyId.ID_VARIANT_ELEMENT, Short.class);
		if (isReadOnly())
		{
		    dataVariantElement.setControlType(ControlType.LABEL);
		}
		this.dataElementLayout = factory.createPopupPropertyData(EditElementPropertyId.ID_ELEMENT_LAYOUT, RafKeyObj.class);
		if (isReadOnly())
		{
		    dataElementLayout.setControlType(ControlType.LABEL);
		}

		if (isWorkflowEnabled())
		{
		    // The workflow job editor is built over IStructuredDataLoader's dummy loader.
		    IBasicDataLoader<StructuredDataTO> dl = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderForPaladino(IStructuredDataLoader.getDummyLoader(), dataProvider.getCursorFactory(), locale);
			wobJobEditorData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(EditDocumentPropertyId.WobJobEditor, "", dl);
		    wobJobEditorData.setAutoSizeHeight(true);
            if (isReadOnly())
            {
                wobJobEditorData.setControlType(ControlType.LABEL);
            }

		}

		ProData lstElement = null;
		// Unless component display is forced, the first element decides whether the component
		// views are built.
		if (this.originalElements != null && !this.originalElements.isEmpty() && !this.showComponentsAnyWayToPreventUpdateTroubleAfterDeletion)
		{
			lstElement = this.originalElements.get(0);
			this.showComponents = hasComponents(lstElement) && !isNewMode();
		}

		// Deletion status, change date and layout state exist only in edit mode; their init
		// methods return early while these fields are null.
		if (!isNewMode())
		{
            this.dataDelStatus = factory.createPopupPropertyData(EditElementPropertyId.ID_DEL_STATUS, Short.class);
            if (isReadOnly())
            {
                dataDelStatus.setControlType(ControlType.LABEL);
            }
            this.dataChangedDate = factory.createTextExtraDialogPropertyData(EditElementPropertyId.ID_CHANGED_DATE);
            if (isReadOnly())
            {
                dataChangedDate.setControlType(ControlType.LABEL);
            }
			this.dataLayoutedState = factory.createPopupPropertyData(EditElementPropertyId.ID_LAYOUT_SAVED, Boolean.class);
			if (isReadOnly())
			{
			    dataLayoutedState.setControlType(ControlType.LABEL);
			}

			// With a shop key only the shop editor group is added; preview and detail tables are
			// then not built.
			if (this.shopKey != null)
			{
				BridgePropertiesGroup groupShopEditor = new BridgePropertiesGroup(ID_GROUP_SHOP_EDITOR, this.resourceMgr.getText(ElementsGroupViewResId.LabelShopSubview));
				addPropertiesGroup(groupShopEditor);

			}
			else
			{
    			// The preview is built before the tables so the image table below can fill in a
    			// missing preview URL.
    			if (this.showPreview)
    			{
    				this.previewData = factory.createPreviewPropertyData(EditElementPropertyId.Preview);
    				addPropertiesGroup(BridgePropertiesGroup.previewPropertiesGroup(this.resourceMgr.getText(ActionsResId.Element)));
    				addToGroup("ID_PREVIEW_FIELDS_GROUP", this.previewData);
    				try
    				{
    					initPreviewData();
    				}
    				catch (ComoException e)
    				{
    					throw new ComoRuntimeException(e);
    				}
    			}
    
    			// Element keys and variant keys of each loaded element at the same index, passed
    			// to the component, article and other tables.
    			int[] prokeyis = new int[this.originalElements.size()];
    			int[] prokavkeyis = new int[this.originalElements.size()];
    			for (int i = 0; i < this.originalElements.size(); i++)
    			{
    				prokeyis[i] = this.originalElements.get(i).getProkeyi();
    				prokavkeyis[i] = this.originalElements.get(i).getProkavkeyi();
    			}
    			
    			if(this.showAdditionalData && this.showDetails)
    			{
    				// A component editor group left from earlier is removed before the views are
    				// rebuilt.
    				if (getGroup(ID_GROUP_COMPONENT_EDITOR) != null)
    				{	
    					removePropertyGroup(ID_GROUP_COMPONENT_EDITOR);
    				}
    					
    				if (this.showComponents)
    				{
    				    // Shared by both component listeners below: each copies its selection into
    				    // the other view and starts editing, and the flag stops the other view's
    				    // listener from copying back and starting a second edit.
    				    final AtomicBoolean noChangeEvent = new AtomicBoolean(false);
    				    
    				    this.compTableTO = new ComponentTableInitializationTO();
    					this.compTableTO.setElementKey(this.originalElements.get(0).getProkeyi());
    					this.compTableTO.setVariantKeys(prokavkeyis);
    					
    					final StructuredDataInfoTO metaInfo = new StructuredDataInfoTO();
    					this.compThumbnailsData = this.factory.createLightTablePropertyData(EditElementPropertyId.ComponentsOfElement, new StructuredRowDataAccessor(metaInfo), metaInfo,
    							this.resourceMgr.getText(ComponentListResId.TextForEmptyDisplay));
    					this.compThumbnailsData.setTextForEmptyDisplay(this.resourceMgr.getText(ComponentListResId.TextForEmptyDisplay));
    					this.compThumbnailsData.setHideAssetStatus(true);
    					
                        if (isReadOnly() == false)
                        {
                            this.compThumbnailsData.addPropertyChangeListener(event ->
                            {

                                if(noChangeEvent.get())
                                {
                                    return;
                                }
                                
                                noChangeEvent.set(true);
                                
                                this.componentsTable.setValue(this.compThumbnailsData.getValue());
    
                                startEditComponent(this.compThumbnailsData.getValue());
                                
                                noChangeEvent.set(false);
                            });
                        }
    					
	                    // When the table info cannot be loaded and a dialog exists, only a message
	                    // is shown and componentsTable is not assigned.
	                    try
	                    {
                            this.componentsTable = this.factory.createTablePropertyData(EditElementPropertyId.ComponentsTable, this.dataProvider.getStructuredDataInfoForComponentTable(this.compTableTO),
                                    this.resourceMgr.getText(ComponentListResId.TextForEmptyDisplay));
	                    }
	                    catch (ComoException e)
	                    {
	                        if (simpleDialog != null)
	                        {
	                            simpleDialog.showMessage(this.resourceMgr.getText(DialogResId.Lago), "Cannot initialize components table!", null);
	                        }
	                        else
	                        {
	                            throw new ComoRuntimeException(e);
	                        }
	                    }
    					this.componentsTable.setTextForEmptyDisplay(this.resourceMgr.getText(ComponentListResId.TextForEmptyDisplay));
    					this.componentsTable.setMultiselectionSupported(true);
    					this.componentsTable.setReadOnly(isReadOnly());
    					
                        if (isReadOnly() == false)
                        {
                            this.componentsTable.addPropertyChangeListener(event ->
                            {

                                if(noChangeEvent.get())
                                {
                                    return;
                                }
                                
                                noChangeEvent.set(true);
                                
                                this.compThumbnailsData.setValue(this.componentsTable.getValue());
    
                                startEditComponent(this.componentsTable.getValue());
                                
                                noChangeEvent.set(false);
                            });
                        }
    					
                        // Fills both views with the element's component rows; on first load there
                        // are no deleted components to handle.
                        reloadComponents(Collections.<KomKeyObj> emptyList());
    				}
    				
    				final StructuredDataInfoTO structuredDataInfo = new StructuredDataInfoTO();
    				// The image table is told how many additional media detail tags central config
    				// defines.
    				structuredDataInfo.setAdditionalMediaDetailsCounter(this.amdTool.getTagsFromCentralConfig().size());
    				
    				this.imageAssignmentsData = this.factory.createLightTablePropertyData(EditElementPropertyId.ImageAssignments, new MediaTableColumnValueProvider(locale), structuredDataInfo,
    						this.resourceMgr.getText(AssemblyBridgeResId.Text_NoImageAssignmentsFound));
    				this.imageAssignmentsData.setTextForEmptyDisplay(this.resourceMgr.getText(AssemblyBridgeResId.Text_NoImageAssignmentsFound));
    				this.imageAssignmentsData.setReadOnly(isReadOnly());
    				this.imageAssignmentsData.setDragAllowed(!isReadOnly());
    				// Keeps only all-digit row keys, e.g. "42" but not "42,1", and turns them into
    				// BldKeyObj for getSelectedAssetAssignments.
    				this.imageAssignmentsData.addPropertyChangeListener(event ->
                    {
    					List<String> selection = imageAssignmentsData.getValue();
    					if (selection != null)
	                    {
	                        selectedAssetAssignments = selection.stream().filter(key -> key != null && key.matches("[0-9]+")).map(BldKeyObj::toBldKeyObj).collect(Collectors.toList());
	                    }
    				});

                     
					try
					{
						// If the preview has no URL yet, the first asset's preview URL is used
						// instead.
						List<MediaTO> mediaTOs = this.dataProvider.getAssetAssignments(this.originalElements, this.user, this.restServiceUrl, true);
						this.imageAssignmentsData.setRowData(mediaTOs);
						if(this.previewData != null && StringUtils.isBlank(this.previewData.getPreviewURL()))
						{
							if (!mediaTOs.isEmpty() && StringUtils.isNotBlank(mediaTOs.get(0).getPreviewURL()))
							{
								this.previewData.setPreviewURL(mediaTOs.get(0).getPreviewURL());
							}
						}
					}
					catch (ComoException e)
					{
						throw new ComoRuntimeException(e);
					}
    
    				if(isWorkflowEnabled())
    				{

						JobsOfWobsTableInitializationTO wobJobInitTO = new JobsOfWobsTableInitializationTO();
                        try
                        {
                            // One key per element and variant plus one per distinct element with
                            // variant 0: elements (10,1) and (10,2) give (10,1), (10,2) and
                            // (10,0).
                            ArrayList<Object> typedKeyTOs = new ArrayList<Object>();
                            HashSet<Integer> elemKeys = new HashSet<Integer>();
                            for (ProData proData : this.originalElements)
                            {
                                TypedKeyTO typedKeyTO = new TypedKeyTO();
                                typedKeyTO.objectKey = proData.getProkeyi();
                                typedKeyTO.varKey = proData.getProkavkeyi();
                                typedKeyTO.type = LagoDbObjType.DBOBJTYPE_PRO.value;
								typedKeyTOs.add(typedKeyTO);
                                elemKeys.add(proData.getProkeyi());
                            }
                            
                            for (Integer elemKey : elemKeys)
                            {
                                TypedKeyTO typedKeyTO = new TypedKeyTO();
                                typedKeyTO.objectKey = elemKey;
                                typedKeyTO.varKey = 0;
                                typedKeyTO.type = LagoDbObjType.DBOBJTYPE_PRO.value;
								typedKeyTOs.add(typedKeyTO);
                            }
                            wobJobInitTO.setTypedKeyTOs(typedKeyTOs.toArray(TypedKeyTO[]::new));
                        } 
                        catch (Exception e1) 
                        {
                            throw new ComoRuntimeException(e1);
                        }
						
						// A failed directory creation is only logged; the jobs loader then
						// receives an empty path.
						requestUID++;
						String path = "";
						try 
						{
							path = LoaderTools.createTempDirectory(masterAccessor.getUserTempDirectory(), requestUID, "PRELOAD");
						} 
						catch (ComoException e) 
						{
							Logger.APPLICATION.error("Cannot create dir!",e);
						}

						JobsOfWobsTableDataLoader jwtdl = new JobsOfWobsTableDataLoader(locale, this.dataProvider.getCursorFactory(), wobJobInitTO, masterAccessor, requestUID, path, 50);
						
						IBasicDataLoader dl = new StructuredDataLoaderFactory(null, false).createDataLoaderLoaderRowForPaladino(jwtdl, this.dataProvider.getCursorFactory(), locale);
						this.jobsData = IF.getPropertyDataFactory().createStructuredSelectForDataLoader(EditElementPropertyId.Jobs, this.resourceMgr.getText(JobsListResId.TextForEmptyDisplay), dl);
    					this.jobsData.setWithSearchField(false);
    					this.jobsData.setTextForEmptyDisplay(this.resourceMgr.getText(JobsListResId.TextForEmptyDisplay));
    					this.jobsData.setReadOnly(isReadOnly());
    				}

					// The article table is built from the element and variant keys of all loaded
					// elements in the Context catalog.
					ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();

					articleTableInitializationTO.setProKeys(prokeyis);
					articleTableInitializationTO.setVariantKeys(prokavkeyis);
					articleTableInitializationTO.setCatalogKey(context.katdata.getKatkeyi());

					// Each article row gets a delete action that runs
					// performDeleteArticleElementAssignment with that row's key.
					IStructuredDataRowAction deleteAssignedArticleAction = this.factory.createRowAction(EditElementPropertyId.BUTTON_DELETE_ARTICLE_ASSIGNMENTS.name(),ModuleViewIcon.DELETE.name(), resourceMgr.getText(TasksResId.DeleteArticleElementAssignmentButtonToolTip));
					deleteAssignedArticleAction.addListener(this::performDeleteArticleElementAssignment);

					IBasicDataLoader<StructuredDataTO> dataLoader = this.artDataProvider.createArticleTable(articleTableInitializationTO, true, isVaadinNew);
                    this.articleAssignmentsData = this.factory.createStructuredSelectForDataLoader(EditElementPropertyId.ArticleAssignments, this.resourceMgr.getText(ArticleListResId.TextForEmptyDisplay), dataLoader);
					this.articleAssignmentsData.setConfigurationId(ARTICLE_ELEMENT_ASSIGNMENT_DELETE_COLUMN_CONFIG_ID);
                    this.articleAssignmentsData.setPercentWidth(100);
					this.articleAssignmentsData.setOneLevelDeep(true);
					this.articleAssignmentsData.setAutoSizeHeight(true);
					this.articleAssignmentsData.setMultiselectionSupported(true);
					// The article table stays editable even when the model is read-only.
					this.articleAssignmentsData.setReadOnly(false);
                    this.articleAssignmentsData.addAction(deleteAssignedArticleAction);

					// Only a group element, judged by the first loaded element, gets the
					// group-elements table, loaded over all Context variants of its catalog.
					if (lstElement != null && lstElement.getProtyps() == ElementKindEnum.KIND_GROUP.value)
					{
						ElementTableInitializationTO groupEleInitTO = new ElementTableInitializationTO();
						int[] kavKeys = new int [this.context.variants.size()];
						for (int i =0; i< kavKeys.length; i++)
			    		{
							kavKeys[i] = this.context.variants.get(i).getKavkeyi();
			    		}
						groupEleInitTO.setVariantKeys(kavKeys);
						groupEleInitTO.setCatalogKey(lstElement.getProkatkeyi());
						groupEleInitTO.setHideDeletedElements(false);
						dataLoader = this.dataProvider.createElementTable(groupEleInitTO, true);
						this.groupElementsData = this.factory.createStructuredSelectForDataLoader(EditElementPropertyId.GroupElements, this.resourceMgr.getText(ElementListResId.TextForEmptyDisplay), dataLoader);
						this.groupElementsData.setMultiselectionSupported(true);
						this.groupElementsData.setReadOnly(isReadOnly());
						groupEleInitTO.setGroupMasterEleKey(lstElement.getProkeyi());
					}
					else
					{
						this.groupElementsData = null;
					}
    			}
			}
		}

		// One validator instance is shared by variants, name and type; all three are mandatory.
		final MandatoryValidator<?> mandatoryValidator = new MandatoryValidator<Object>(locale, null);
		this.dataVariants.addValidator((IValidator<List<KavKeyObj>>) mandatoryValidator);
		this.dataName.addValidator((IValidator<String>) mandatoryValidator);
		this.dataElementType.addValidator((IValidator<EtyKeyObj>) mandatoryValidator);

		// Rebuilds the type-dependent fields whenever the element type really changes: user
		// fields, configurable Name and Info, generic properties, rights and field translations.
		this.dataElementType.addPropertyChangeListener(event ->
		{
			if (!event.isValueChanged())
			{
				return;
			}

			// With no selected type the Context default type is used.
			EtyKeyObj etyKey = dataElementType.getValue();

			if (etyKey == null)
			{
				etyKey = context.etykey;
			}

			// The current name is read now and restored at the end, because a configurable Name
			// field may replace dataName during the rebuild.
			String proName = "";
			if (this.dataName != null)
			{
				proName = this.dataName.getValue();
			}

			// The user field tool uses field rights derived from rightsMap, so the new fields
			// follow the same rights as the rest.
			UserfieldsTool2<ProData> userfieldsTool = UserfieldsTool2.createForElements(this.dataProvider.getMasterDataAccessor(), this.dataProvider.getUserFieldsDefinitionsProvider(this.context.ktykey, etyKey),
					this.factory, locale, UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, ProData.class), this.dataProvider.getPlaceHolderDataProvider(),
					DialogUtils.createFieldRightsCheckerForRightsMap(this.rightsMap));

			// Old user fields leave the user field group; Name and Info, when not in a don't-care
			// state, have a null value turned into an empty string.
			for (EditElementPropertyId propertyId1 : EditElementPropertyId.values())
			{
				final IPropertyData<?> oldPropertyData = getPropertyData(propertyId1);

				if (propertyId1.isUserField())
				{
					// update userfields
					if (oldPropertyData != null)
					{
						removeFromGroup("ID_USERFIELDS_FIELDS_GROUP", oldPropertyData);
					}
				}
				else
				// update common fields
				{
					// Update name and info. If a new element type is selected and any entry is present, it should not deleted.
					if ((propertyId1.ordinal() == EditElementPropertyId.Name.ordinal() || propertyId1.ordinal() == EditElementPropertyId.Info.ordinal()) && oldPropertyData != null
							&& !oldPropertyData.isCurrentlyDontCare())
					{
						IPropertyData<String> propertyData1 = (IPropertyData<String>) getPropertyData(propertyId1);
						final String value = propertyData1.getValue();
						propertyData1.setValue(value == null ? "" : propertyData1.getValue());
					}
				}

			}

			// User fields for the new type are built from getCurrentDataState, so they show values
			// for the current elements or new variants.
			List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(EditElementPropertyId.USERFIELDS, getCurrentDataState());

			for (IPropertyData<?> userfieldProperty : userfields)
			{
				addToGroup("ID_USERFIELDS_FIELDS_GROUP", userfieldProperty);
			}

			// Configurable Name and Info fields either join the general group when no such field
			// exists (Name after Type, Info after Name or else Type) or copy their settings onto
			// the existing field.
			List<IPropertyData<?>> confFields = userfieldsTool.createUserfields(EditElementPropertyId.CONF_FIELDS, getCurrentDataState());
			for (IPropertyData<?> p : confFields)
			{
			    IPropertyData<?> propertyData1 = null;
			    if (p.getId().getPropertyId().equals(EditElementPropertyId.Name.id))
			    {
			        propertyData1 = getPropertyData(EditElementPropertyId.Name);
			        if (propertyData1 == null)
                    {
                        addToGroup("ID_GENERAL_FIELDS_GROUP", p, EditElementPropertyId.Type);
			        }
			        else
			        {
			            applyConfigurableFieldData(propertyData1, p);
			        }
			    }
			    else if (p.getId().getPropertyId().equals(EditElementPropertyId.Info.id))
                {
                    propertyData1 = getPropertyData(EditElementPropertyId.Info);
                    if (propertyData1 == null)
                    {
                        final EditElementPropertyId relativeTo = (getPropertyData(EditElementPropertyId.Name) != null ? EditElementPropertyId.Name : EditElementPropertyId.Type);
                        addToGroup("ID_GENERAL_FIELDS_GROUP", p, relativeTo);
                    }
                    else
                    {
                        applyConfigurableFieldData(propertyData1, p);
                    }
                }
                if (propertyData1 != null)
                {
                    propertyData1.setDefaultName(p.getDefaultName());
                }
			}

			// Both fields are read back from the registry because a configurable field added above
			// may now be the registered one.
			this.dataInfo = (IPropertyData<String>) getPropertyData(EditElementPropertyId.Info);
			this.dataName = (IPropertyData<String>) getPropertyData(EditElementPropertyId.Name);
			this.dataName.setValue(StringUtils.isNotEmpty(proName) ? proName : "");
			
			// Name stays mandatory after the rebuild.
			final MandatoryValidator<String> mandValidator = new MandatoryValidator<>(locale, null);
			this.dataName.addValidator(mandValidator);

			// Rights are applied, generic properties are rebuilt for the new type, and then the
			// rights are applied again through DialogUtils' don't-care variant.
			DialogUtils.applyRightsMap(rightsMap, this);
			if (this.genericPropModel != null)
			{
				addGenericPropertiesGroup();
				initGenericProperties();
				
			}
			DialogUtils.applyRightsMapFixDontCareInvisibleBug(rightsMap, this);
			
			IUserFieldsDefinitionProvider userFieldsDefinitionsProvider = this.dataProvider.getUserFieldsDefinitionsProvider(this.context.ktykey, etyKey);
            // Field labels are translated for the new type's definitions, mapping each property
            // name back to its EditElementPropertyId.
            EditElementModel.this.handleFieldTranslations(userFieldsDefinitionsProvider, new ProData(), 
                                                          getAllProperties(), name -> { 
                                                                                        return EditElementPropertyId.getEnum(name); 
                                                                                      });

		});

		this.dataFlashArticle.addPropertyChangeListener(this.flashArtListener);

		// Clearing the kind puts the position number type into a don't-care state and choosing
		// group forces None; standard and page leave it as it is.
		this.dataKindOfElement.addPropertyChangeListener(event ->
		{

			if (!event.isValueChanged())
			{
				return;
			}

			if (this.dataKindOfElement.getValue() == null)
             {
                this.dataPositionNumberType.setCurrentlyDontCare(true);
             }
             else if (dataKindOfElement.getValue().equals(ElementKindEnum.KIND_GROUP))
             {
                 this.dataPositionNumberType.setValue(PosNumberTypeEnum.None);
             }
		});

		// Page numbers are mandatory and range from 0 to LayoutAppMaxPageNumberUtil's maximum page
		// number.
		this.dataFirstPage.addValidator(new NumericInputValidator<Integer>(locale,0, LayoutAppMaxPageNumberUtil.getMaxPageNumber()));
		this.dataFirstPage.addValidator(new MandatoryValidator<Integer>(locale, "missing"));

		this.dataLastPage.addValidator(new NumericInputValidator<Integer>(locale,0, LayoutAppMaxPageNumberUtil.getMaxPageNumber()));
		this.dataLastPage.addValidator(new MandatoryValidator<Integer>(locale, "missing"));

		// Both page fields share one listener, so a change to either one re-evaluates the variant
		// options.
		this.dataFirstPage.addPropertyChangeListener(this.pageRangeChangedListener);
		this.dataLastPage.addPropertyChangeListener(this.pageRangeChangedListener);
		
		// The raster field must lie between 0 and Short.MAX_VALUE.
		this.dataRasterfield.addValidator(new NumericInputValidator<Short>(locale, (short) 0, Short.MAX_VALUE));

		// The general group lists the fields in this order; the edit-only fields follow at its
		// end.
		addPropertiesGroup(BridgePropertiesGroup.generalPropertiesGroup(locale));

		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataId);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataElementType);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataVariants);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataKindOfElement);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataName);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataDescription);		
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataPositionNumberType);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataValidFrom);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataValidTo);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataFirstPage);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataLastPage);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataRasterfield);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataResponsible);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataSection);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataFlashArticle);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataFlashPrice);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataPlannedSize);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataVariantElement);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataElementLayout);
		this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataInfo);
		
		if (this.dataDelStatus != null)
		{
		    this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataDelStatus);
		}
		if (this.dataLayoutedState != null)
		{
		    this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataLayoutedState);
		}
		if (this.dataChangedDate != null)
		{
		    this.addToGroup("ID_GENERAL_FIELDS_GROUP", this.dataChangedDate);
		}

		// The user field group starts empty; the element type listener fills it once init sets the
		// type.
		addPropertiesGroup(BridgePropertiesGroup.userfieldsPropertiesGroup(locale));

		// Standard fields get their localised labels; user fields are left to the user field tool.
		for (EditElementPropertyId propertyId : EditElementPropertyId.values())
		{
			if (!propertyId.isUserField())
			{
				final IPropertyData<?> propertyData2 = getPropertyData(propertyId);
				if(propertyData2 != null)
				{
					propertyData2.setDefaultName(getDefaultDataName(propertyId));
				}
			}
		}

		if (this.imageAssignmentsData != null)
		{
			// Each table's id is registered with addIdForSuppressModelChange before its group is
			// added; the same holds for the tables below.
			addIdForSuppressModelChange(this.imageAssignmentsData.getId());

			BridgePropertiesGroup imageAssignmentsGroup = new BridgePropertiesGroup(ID_GROUP_IMAGE_ASSIGNMENTS, resourceMgr.getText(CommonResourcesResId.ImageAssignments));
			imageAssignmentsGroup.setOpened(false);
			addPropertiesGroup(imageAssignmentsGroup);
			addToGroup(ID_GROUP_IMAGE_ASSIGNMENTS, this.imageAssignmentsData);
		}

		if (isWorkflowEnabled())
		{
			initWobPropertyDatas();
		}
		
		if(this.jobsData != null)
        {
            addIdForSuppressModelChange(this.jobsData.getId());
            
            BridgePropertiesGroup jobsGroup = new BridgePropertiesGroup(ID_GROUP_JOBS, resourceMgr.getText(JobsViewResId.ViewTitle));

            addPropertiesGroup(jobsGroup);
            addToGroup(ID_GROUP_JOBS, jobsData);
        }
		
		// The workflow job editor is shown only for edited elements.
		if (!isNewMode() && this.wobJobEditorData != null)
		{
			BridgePropertiesGroup groupWobJob = new BridgePropertiesGroup(ID_GROUP_WOBJOB_EDITOR,  this.resourceMgr.getText(ElementsGroupViewResId.WobJobEditor));
            addPropertiesGroup(groupWobJob);
            addToGroup(ID_GROUP_WOBJOB_EDITOR, this.wobJobEditorData);
		}

		if(this.componentsTable != null)
		{
		    addIdForSuppressModelChange(this.componentsTable.getId());
		    
			//group: components:
			BridgePropertiesGroup compTableGroup = new BridgePropertiesGroup(ID_GROUP_COMPONENT_TABLE, this.resourceMgr.getText(CommonResourcesResId.Components));
			addPropertiesGroup(compTableGroup);
			addToGroup(ID_GROUP_COMPONENT_TABLE, this.componentsTable);
		}
		else
		{
			// Without a component table any group with that id is removed; the thumbnail, editor
			// and group-elements groups below follow the same rule.
			if (getGroup(ID_GROUP_COMPONENT_TABLE) != null)
            {
				removePropertyGroup(ID_GROUP_COMPONENT_TABLE);
            }
		}
		
		if(this.compThumbnailsData != null)
		{
		    addIdForSuppressModelChange(this.compThumbnailsData.getId());
		    
			BridgePropertiesGroup componentsGroup = new BridgePropertiesGroup(ID_GROUP_COMPONENTS, this.resourceMgr.getText(CommonResourcesResId.ComponentThumbnails));
			componentsGroup.setOpened(false);
			addPropertiesGroup(componentsGroup);
			addToGroup(ID_GROUP_COMPONENTS, this.compThumbnailsData);
		}
		else
		{
			if (getGroup(ID_GROUP_COMPONENTS) != null)
            {
				removePropertyGroup(ID_GROUP_COMPONENTS);
            }
		}

		//group: component editor:
		if (!isNewMode() && this.showComponents)
		{
			// The component editor group starts empty; startEditComponent fills it with the
			// selected components' properties.
			BridgePropertiesGroup groupCompEditor = new BridgePropertiesGroup(ID_GROUP_COMPONENT_EDITOR, this.resourceMgr.getText(CommonResourcesResId.ComponentEditor));
			addPropertiesGroup(groupCompEditor);
		}
		else
		{
			if (getGroup(ID_GROUP_COMPONENT_EDITOR) != null)
            {
				removePropertyGroup(ID_GROUP_COMPONENT_EDITOR);
            }
		}

		if(this.articleAssignmentsData != null)
		{
		    addIdForSuppressModelChange(this.articleAssignmentsData.getId());
		    
			BridgePropertiesGroup aezGroup = new BridgePropertiesGroup(ID_GROUP_ASSIGNED_ARTICLES, this.resourceMgr.getText(ElementsGroupViewResId.LabelAssignedArticlesSubview));
			addPropertiesGroup(aezGroup);
			addToGroup(ID_GROUP_ASSIGNED_ARTICLES, this.articleAssignmentsData);
		}

		if(this.groupElementsData != null)
		{
		    addIdForSuppressModelChange(this.groupElementsData.getId());
		    
			BridgePropertiesGroup groupElesGroup = new BridgePropertiesGroup(ID_GROUP_GROUP_ELEMENTS, this.resourceMgr.getText(ElementsGroupViewResId.LabelGroupSubview));
			addPropertiesGroup(groupElesGroup);
			addToGroup(ID_GROUP_GROUP_ELEMENTS, this.groupElementsData);
		}
		else 
		{
			if (getGroup(ID_GROUP_GROUP_ELEMENTS) != null)
            {
				removePropertyGroup(ID_GROUP_GROUP_ELEMENTS);
            }
		}
	}

    /**
     * Copies control type, read-only state, value or don't-care state and prompt from a configured
     * field onto the registered one.
     */
    private void applyConfigurableFieldData(IPropertyData<?> registeredPropertyData, IPropertyData<?> configuredPropertyData)
    {
        //noinspection unchecked
        IPropertyData target = registeredPropertyData;
        IPropertyData source = configuredPropertyData;
        // The target is read-only if either the model or the configured field is, and it is then
        // shown as a label.
        boolean readOnly = isReadOnly() || source.isReadOnly();
        target.setControlType(readOnly ? ControlType.LABEL : source.getControlType());
        target.setReadOnly(readOnly);
        if (source.isCurrentlyDontCare())
        {
            target.setCurrentlyDontCare(true);
        }
        else
        {
            target.setCurrentlyDontCare(false);
            target.setValue(source.getValue());
        }
    	
        // The prompt is copied only when both fields support one.
        if (target instanceof IPrompted && source instanceof IPrompted)
        {
            IPrompted targetPrompted = (IPrompted) target;
            IPrompted sourcePrompted = (IPrompted) source;
            targetPrompted.setPrompt(sourcePrompted.getPrompt());
            targetPrompted.setShowPrompt(sourcePrompted.isShowPrompt());
        }
    }
    
    public boolean isReadOnly()
    {
        return isReadOnly;
    }
    
    /**
     * Takes every current generic property out of the user field group, so initGenericProperties
     * can add the set for the new type without duplicates.
     */
    private void addGenericPropertiesGroup()
	{	
		for (IPropertyId id : this.genericPropModel.getAllProperties()) 
		{
			removeFromGroup("ID_USERFIELDS_FIELDS_GROUP", this.genericPropModel.getPropertyData(id));
		}	
	}

	/**
	 * Loads generic properties only for a selected type with a key above 0, for all loaded
	 * elements, and makes each read-only without element edit rights.
	 */
	private void initGenericProperties()
	{

		if (this.genericPropModel != null)
		{
			int elementTypeKey = 0;

			if(this.dataElementType.getValue() != null)
			{
				elementTypeKey = this.dataElementType.getValue().getEtykeyi();
			}

			if(elementTypeKey > 0)
			{
				TypedKey[] proKeys = new TypedKey[this.originalElements.size()];
				for (int i = 0; i< this.originalElements.size(); i++)
				{
					ProData p = this.originalElements.get(i);
					proKeys[i] = new TypedKey(p.getProkeyi(), p.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO);
				}
				
				this.genericPropModel.reset(this.context.ktykey, GenericPropertyMasterEnum.ElementType, elementTypeKey, GenericPropertyOwnerEnum.Element, proKeys, null);
				this.genericPropModel.init();

				for (IPropertyId id : this.genericPropModel.getAllProperties())
				{
			            final IPropertyData<?> propertyData = this.genericPropModel.getPropertyData(id);
			            if(dataProvider.getElementRightsChecker().mayEditElements() == false)
				    	{
				    		propertyData.setReadOnly(true);
				    	}
			            this.addToGroup("ID_USERFIELDS_FIELDS_GROUP", propertyData);
			        
				}

			}

			// With no generic properties or no type, any that are still grouped are removed from
			// the user field group.
			if(this.genericPropModel.getAllProperties().isEmpty() || elementTypeKey <= 0)
			{
				for (IPropertyId id : this.genericPropModel.getAllProperties()) 
				{
					removeFromGroup("ID_USERFIELDS_FIELDS_GROUP", this.genericPropModel.getPropertyData(id));
				}	
			}
		}
	}
	/**
	 * Fills the preview only for a single element; with several elements nothing is set.
	 */
	private void initPreviewData() throws ComoException
	{

		if(this.previewData == null)
		{
			return;
		}

		if(this.originalElements.size() > 1)
		{
			return;
		}

		Map<String, String> tokenName2ValueMap = new LinkedHashMap<String, String>();

        try
        {
			IAccessor configAccessor = this.dataProvider.getMasterDataAccessor().getGlobalCentralConfigAccessor();
			// The config value lists token names separated by semicolons; unknown names are logged
			// and skipped, and if none remain the name, page range and type tokens are shown.
			String ccValue = configAccessor.getValue("LAGO", "WebCommon", "ElementDetailFields");

			List<TokenEnum> tokens = new ArrayList<TokenEnum>();

			String[] tokenStrings = StringTools.stringToArray(ccValue, ";");
			for (String token : tokenStrings)
			{
			    TokenEnum tokenEnum = TokenEnum.getEnum(token);
			    if (tokenEnum != null)
			    {
                    tokens.add(tokenEnum);
			    }
			    else
			    {
			        Logger.APPLICATION.log("Unknown placeholder defined for document preview: " + token);
			    }
			}

			if (tokens.isEmpty())
			{
                tokens.add(TokenEnum.TOKEN_ELE_NAME);
                tokens.add(TokenEnum.TOKEN_ELE_PAGINA_RANGE);
                tokens.add(TokenEnum.TOKEN_ELE_TYPE);
			}

            // Tokens are evaluated on the template element with the workflow provider's current
            // date and a default formatter.
            tokenName2ValueMap = evaluateTokensTranslationAware(this.getTemplateElement(),
                                                                this.locale,
                                                                new ElementFieldTranslator(this.context.ktykey,
                                                                this.locale),
                                                                           this.dataProvider.getPlaceHolderDataProvider(),
                                                                           this.dataProvider.getEditWobDataProvider().getCurrentDate(),
                                                                           tokens, Optional.of(new DefaultFormatter()));
			
	        BridgeTools.configureBridgeMainPreview(configAccessor, previewData);
		}
        catch (ComoException e)
        {
			throw new ComoRuntimeException(e);
		}

		this.previewData.setProperties(tokenName2ValueMap);

		// The preview URL comes from the provider for the template element's key.
		this.previewData.setPreviewURL(this.dataProvider.getBozPreviewURL(this.getTemplateElement().createKeyObj()));
	}

	/**
	 * Asks the provider whether the element has components in defaultKavs, which is null in edit
	 * mode; provider failures become unchecked.
	 */
	private boolean hasComponents(final ProData lstElement) {
        try
        {
            return this.dataProvider.hasComponents(lstElement.getProkeyi(), defaultKavs);
        }
        catch (ComoException e)
        {
            throw new ComoRuntimeException(e);
        }
	}

	/**
	 * Adds the workflow group once; every workflow property takes this model's read-only state.
	 */
	private void initWobPropertyDatas()
    {
	    if (!hasInitedWorkflow && this.editWobModel != null)
	    {
	        addPropertiesGroup(BridgePropertiesGroup.workflowPropertiesGroup(this.locale));

			this.editWobModel.init();
	        for (IPropertyId id : editWobModel.getAllProperties())
	        {
	            final IPropertyData<?> propertyData = editWobModel.getPropertyData(id);
	            if (propertyData != null)
	            {
					propertyData.setReadOnly(this.isReadOnly);
	            	this.addToGroup("ID_GROUP_WORKFLOW", propertyData);
	            }
	        }
			
	        this.hasInitedWorkflow = true;
	    }
    }

	/**
	 * Maps each standard field to its localised label; user fields and tables get an empty string.
	 */
	private String getDefaultDataName(EditElementPropertyId id)
	{
		String returnValue = "";
		switch (id)
		{
		case Id:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_Id);
			break;
		case Name:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_Name);
			break;
		case Info:
		    returnValue = this.resourceMgr.getText(CommonStringsResId.CommonStrings_info);
		    break;
        case Type:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_Elementtyp);
			break;
		case Kavs:
			returnValue = this.resourceMgr.getText(CommonResourcesResId.CatalogVariant);
			break;
		case ID_DESC:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_Description);
			break;
		case ID_CHANGED_DATE:
			returnValue = this.resourceMgr.getText(ElementListResId.ColumnModificationDate);
			break;
		case ID_DEL_STATUS:
			returnValue = this.resourceMgr.getText(ElementListResId.ColumnDeletionStatus);
			break;
		case ID_LAYOUT_SAVED:
			returnValue = this.resourceMgr.getText(ElementListResId.ColumnLayoutSaved);
			break;
		case ID_POS_NO_TYPE:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_Positionnumbertype);
			break;
		case Responsible:
			returnValue = this.resourceMgr.getText(DocumentsResId.Responsible);
			break;
		case ValidFrom:
			returnValue = this.resourceMgr.getText(CommonStringsResId.CommonStrings_validFrom);
			break;
		case ValidTo:
			returnValue = this.resourceMgr.getText(CommonStringsResId.CommonStrings_validUntil);
			break;
		case FirstPage:
			returnValue = this.resourceMgr.getText(DocumentsResId.FirstPage);
			break;
		case LastPage:
			returnValue = this.resourceMgr.getText(DocumentsResId.LastPage);
			break;
		case RasterField:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_RasterFieldNumber);
			break;
		case ID_ELEKIND:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_ElementKind);
			break;
		case ID_SECTION:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_Section);
			break;
		case ID_FLASH_ART:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_ContextArticle);
			break;
		case ID_FLASH_PRS:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_ContextPrice);
			break;
		case ID_PLANNED_SIZE:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_PlannedSize);
			break;
		case ID_ELEMENT_LAYOUT:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_ElementLayout);
			break;
		case ID_VARIANT_ELEMENT:
			returnValue = this.resourceMgr.getText(EditElementResId.ElementDialog_label_VersioningFlag);
			break;
		default:
			returnValue = "";
			break;
		}
		return returnValue;
	}

	/**
	 * Users, limited by createClusterFilter, become options sorted by name; the empty option is
	 * inserted after sorting so it stays first, with an empty BnuKeyObj.
	 */
	private List<IPropertyOption<BnuKeyObj>> getResponsibleOptions()
	{
		final List<IPropertyOption<BnuKeyObj>> retval = new ArrayList<IPropertyOption<BnuKeyObj>>();

		Collection<BnuData> users = this.dataProvider.getAllUsers(createClusterFilter());
		for (BnuData bnuData : users)
		{
			retval.add(new PropertyOption<BnuKeyObj>(bnuData.getBnunamc(), bnuData.createKeyObj()));
		}

		Collections.sort(retval, this.propertyOptionComparator);
		retval.add(0, new PropertyOption<BnuKeyObj>("", new BnuKeyObj()));
		return retval;
	}

	/**
	 * Returns null when the cluster feature is off, otherwise a one-entry array with the cluster
	 * key of the catalog in Context.
	 */
	private CltKeyObj[] createClusterFilter()
	{

		boolean isClusterFeatureOn = this.dataProvider.getEditWobDataProvider().getCentralConfigAccessor().getBooleanValue(CentralConfigDefs.DC_TAG_ADMIN_USE_CLUSTER);

		if (isClusterFeatureOn == false)
		{
			return null;
		}

		return new CltKeyObj[]
		{
			new CltKeyObj(this.context.katdata.getKatcltkeyi())
		};
	}

	/**
	 * Workflow properties are asked first, then shop, then generic; only ids none of them owns
	 * reach the base model.
	 */
	@Override
	public IPropertyData<?> getPropertyData(IPropertyId id)
	{
		// delegate questions for the workflow model
		if (this.editWobModel != null && isWobProperty(id))
		{
			return editWobModel.getPropertyData(id);
		}
		// delegate questions for the shopEditor model
		if (this.editShopModel != null && isShopProperty(id))
		{
			return editShopModel.getPropertyData(id);
		}
		if (this.genericPropModel != null && isGenericProperty(id))
		{
			return genericPropModel.getPropertyData(id);
		}
		// the rest
		return super.getPropertyData(id);
	}

	private boolean isWobProperty(IPropertyId id)
	{
		if (this.editWobModel == null)
		{
			return false;
		}
		return editWobModel.getAllProperties().contains(id);
	}

	private boolean isShopProperty(IPropertyId id)
	{
		if (this.editShopModel == null)
		{
			return false;
		}
		return this.editShopModel.getAllProperties().contains(id);
	}

	private boolean isGenericProperty(IPropertyId id)
	{
		if (this.genericPropModel == null)
		{
			return false;
		}
		return this.genericPropModel.getAllProperties().contains(id);
	}

	/**
	 * Locks layout, raster field and page range, as the raster-field factory does for its preset
	 * values.
	 */
	public void setReadOnlyForNewElement()
	{
		this.dataElementLayout.setReadOnly(true);
		this.dataRasterfield.setReadOnly(true);
		this.dataFirstPage.setReadOnly(true);
		this.dataLastPage.setReadOnly(true);
	}

	/**
	 * Fills options and values in a fixed order between the start and stop of a cascading update.
	 */
	@Override
	public void init()
	{
		this.modelListenerSupprt.startCascadingUpdate();

		// Shop properties are added to the shop group here, after the shop model is initialised.
		if (this.editShopModel != null)
		{
			this.editShopModel.init();

			for (IPropertyId id : editShopModel.getAllProperties())
			{
				final IPropertyData<?> propertyData2 = editShopModel.getPropertyData(id);
				this.addToGroup(ID_GROUP_SHOP_EDITOR, propertyData2);
			}
		}

		initId();
		initValidFrom();
		initValidTo();
		initRasterField();

		// Variant options start unrestricted; the page-range listener narrows them later.
		initKavsData(null);
		initFirstPageData();
		initLastPageData();
		initResponsibleData();
		initDelStatus();
	    initLayoutedFlag();
	    initChangeDate();
		initKindOfElement();
		initDescription();
		initPositionNumberType();
		// Flash article precedes flash price, whose options are the prices of the chosen article.
		initFlashArticle();
		initFlashPrice();
		initSection();
		initPlannedSize();
		initVariantElement();
		initElementLayout();
		// Name and info are set before the type, so the type listener, which reads the name and
		// restores it after rebuilding, sees the loaded value.
		initNamedata();
		initInfodata();
		// The type goes last; its value change reaches the type listener, which rebuilds the user
		// fields.
		initEtyData();
		// Without an element type the field stays read-only and its listener does not rebuild, so
		// the rights are applied here instead.
		if (context.etykey.getEtykeyi() == 0)
        {
		    DialogUtils.applyRightsMap(rightsMap, this);
        }

		this.modelListenerSupprt.stopCascadingUpdate();
		// Cleared last (after the replayed change events) so the values set during init don't count as user edits.
		this.dirty = false;
	}

	/**
	 * One bulk rights query covers all field indexes for the objects from
	 * createObjectsForRightsChecker; mayAlterField then decides each property.
	 */
	private Map<EditElementPropertyId, Boolean> initRightsMap()
	{
		Map<EditElementPropertyId, Boolean> retval = new HashMap<EditElementPropertyId, Boolean>();
		Map<Integer, Boolean> bulkMap = getDataProvider().getElementRightsChecker().mayEditFields(Arrays.asList(createObjectsForRightsChecker()), DialogUtils.getFieldIndexes(EditElementPropertyId
				.values()));

		for (EditElementPropertyId propertyId : EditElementPropertyId.values())
		{
			boolean mayEdit = mayAlterField(bulkMap, propertyId);
			retval.put(propertyId, mayEdit);
		}
		return retval;

	}

	/**
	 * Id and change date are never editable, variants only in new mode, and the table properties
	 * always; other fields use the bulk answer for their index.
	 */
	private boolean mayAlterField(Map<Integer, Boolean> bulkMap, EditElementPropertyId propertyId)
	{
		if (propertyId.idx == EditElementPropertyId.Id.idx || propertyId.idx == EditElementPropertyId.ID_CHANGED_DATE.idx)
		{
			return false;
		}
		else if (propertyId.idx == EditElementPropertyId.Kavs.idx)
		{
			return isNewMode();
		}
		else if (propertyId.equals(EditElementPropertyId.GroupElements) || propertyId.equals(EditElementPropertyId.ComponentsOfElement) || propertyId.equals(EditElementPropertyId.ImageAssignments) || propertyId.equals(EditElementPropertyId.ComponentsTable) || propertyId.equals(EditElementPropertyId.Jobs) || propertyId.equals(EditElementPropertyId.ArticleAssignments))
		{
			return true;
		}

		// Properties without a field index (idx -1) are editable.
		if(propertyId.idx > -1)
		{
			return bulkMap.get(propertyId.idx);
		}
		return true;
	}

	/**
	 * In new mode one placeholder key with prokeyi -1 per permitted variant, e.g. variants 4 and 9
	 * give (-1,4) and (-1,9); in edit mode the keys of the loaded elements.
	 */
	private ProKeyObj[] createObjectsForRightsChecker()
	{
		ProKeyObj[] retval;
		if (this.isNewMode())
		{
			retval = new ProKeyObj[this.context.variants.size()];
			for (int i = 0; i < retval.length; i++)
			{
				retval[i] = new ProKeyObj(-1, this.context.variants.get(i).getKavkeyi());
			}
		}
		else
		{
			retval = new ProKeyObj[this.originalElements.size()];
			for (int i = 0; i < retval.length; i++)
			{
				retval[i] = this.originalElements.get(i).createKeyObj();
			}
		}
		return retval;
	}

	/**
	 * Removes every listener on the flash article field, flashArtListener included, before the
	 * base cleanup.
	 */
	@Override
    public void dispose()
    {
        if (this.dataFlashArticle != null)
        {
            List<IPropertyChangeListener> listeners = this.dataFlashArticle.getAllListeners();
            for (IPropertyChangeListener l : listeners)
            {
                this.dataFlashArticle.removePropertyChangeListener(l);
            }
        }
        super.dispose();
    }
	
	/**
	 * Offers standard, group and page; new elements default to standard and edited ones take the
	 * template's kind.
	 */
	private void initKindOfElement()
	{
		// Like the other init methods, asks DontCareStateHelper about one ProData field over
		// originalElements; in that state the field is marked don't-care instead of receiving the
		// template's value.
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Short getValue(ProData anObject)
			{
				return anObject.getProtyps();
			}
		});
		List<IPropertyOption<ElementKindEnum>> propOptions = new ArrayList<IPropertyOption<ElementKindEnum>>();

		propOptions.add(new PropertyOption<ElementKindEnum>(this.resourceMgr.getText(ElementsResId.KindStandard), ElementKindEnum.KIND_STANDARD));
		propOptions.add(new PropertyOption<ElementKindEnum>(this.resourceMgr.getText(ElementsResId.KindGroup), ElementKindEnum.KIND_GROUP));
		propOptions.add(new PropertyOption<ElementKindEnum>(this.resourceMgr.getText(ElementsResId.KindPage), ElementKindEnum.KIND_PAGE));
		this.dataKindOfElement.setPropertyOptions(propOptions);
		if (dontCareState)
		{
			this.dataKindOfElement.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				this.dataKindOfElement.setValue(ElementKindEnum.KIND_STANDARD);
			}
			else
			{
				ElementKindEnum eleKind = ElementKindEnum.getEnum(getTemplateElement().getProtyps());
				this.dataKindOfElement.setValue(eleKind);
			}
		}
	}

	/**
	 * New elements get no id; otherwise the template's prokeyi is shown.
	 */
	private void initId()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Integer getValue(ProData anObject)
			{
				return anObject.getProkeyi();
			}
		});
		if (dontCareState)
		{
			this.dataId.setCurrentlyDontCare(true);
		}
		else
		{
			if (!isNewMode())
			{
				int theId = getTemplateElement().getProkeyi();
				this.dataId.setValue(theId);
			}
		}
	}

	/**
	 * Only edited elements replace the default date set at creation.
	 */
	private void initValidFrom()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Date getValue(ProData anObject)
			{
				return anObject.getProvfrd();
			}
		});
		if (dontCareState)
		{
			this.dataValidFrom.setCurrentlyDontCare(true);
		}
		else
		{
			if (!isNewMode())
			{
				Date validFrom = getTemplateElement().getProvfrd();
				this.dataValidFrom.setValue(validFrom);
			}
		}
	}

	private void initValidTo()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Date getValue(ProData anObject)
			{
				return anObject.getProvtod();
			}
		});
		if (dontCareState)
		{
			this.dataValidTo.setCurrentlyDontCare(true);
		}
		else
		{
			if (!isNewMode())
			{
				Date validTo = getTemplateElement().getProvtod();
				this.dataValidTo.setValue(validTo);
			}
		}
	}

	/**
	 * In new mode the preset value (0, or the raster-field factory's number) is kept and the field
	 * is locked.
	 */
	private void initRasterField()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Integer getValue(ProData anObject)
			{
				return (int) anObject.getProrfns();
			}
		});
		if (dontCareState)
		{
			this.dataRasterfield.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				this.dataRasterfield.setReadOnly(true);
			}
			else
			{
				Short rasterfield = getTemplateElement().getProrfns();
				this.dataRasterfield.setValue(rasterfield);
			}
		}

	}

	/**
	 * Options are filled before the value so the chosen user appears among them.
	 */
	private void initResponsibleData()
	{
		this.dataResponsible.setPropertyOptions(getResponsibleOptions());

		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Object getValue(ProData anObject)
			{
				return anObject.getProownc();
			}
		});

		if (dontCareState)
		{
			this.dataResponsible.setCurrentlyDontCare(dontCareState);
		}
		else
		{
			// New elements get the current user; edited ones a key built from the template's owner
			// name.
			if (isNewMode())
			{ // set owner name
				BnuKeyObj user = this.dataProvider.getCurrentUser();
				this.dataResponsible.setValue(user);
			}
			else
			{
				BnuKeyObj user = new BnuKeyObj(getTemplateElement().getProownc());
				this.dataResponsible.setValue(user);

			}
		}
	}

	/**
	 * New elements start with empty info, edited ones with the template's info.
	 */
	private void initInfodata()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public String getValue(ProData anObject)
			{
				return anObject.getProinfc();
			}
		});

		if (dontCareState)
		{
			this.dataInfo.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				this.dataInfo.setValue("");
			}
			else
			{
				String info = getTemplateElement().getProinfc();
				this.dataInfo.setValue(info);
			}
		}
	}
		
	/**
	 * New elements start with an empty name, edited ones with the template's name.
	 */
	public void initNamedata()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public String getValue(ProData anObject)
			{
				return anObject.getProbezc();
			}
		});

		if (dontCareState)
		{
			this.dataName.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				this.dataName.setValue("");
			}
			else
			{
				String name = getTemplateElement().getProbezc();
				this.dataName.setValue(name);
			}
		}
	}

	/**
	 * In new mode the preset first page is kept and locked; otherwise the template's page is
	 * shown. initLastPageData works the same way.
	 */
	private void initFirstPageData()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Integer getValue(ProData anObject)
			{
				return anObject.getProsnei();
			}
		});
		if (dontCareState)
		{
			this.dataFirstPage.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				this.dataFirstPage.setReadOnly(true);
			}
			else
			{
				int firstPage = getTemplateElement().getProsnei();
				this.dataFirstPage.setValue(firstPage);
			}
		}
	}

	private void initLastPageData()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Integer getValue(ProData anObject)
			{
				return anObject.getProsnli();
			}
		});
		if (dontCareState)
		{
			this.dataLastPage.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				this.dataLastPage.setReadOnly(true);
			}
			else
			{
				int lastPage = getTemplateElement().getProsnli();
				this.dataLastPage.setValue(lastPage);
			}
		}
	}

	/**
	 * Rebuilds the variant options, optionally limited to restrVariants, and chooses the selection
	 * for the mode.
	 */
	private void initKavsData(List<KavKeyObj> restrVariants)
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Object getValue(ProData anObject)
			{
				return anObject.getProkavkeyi();
			}
		});

		List<IPropertyOption<KavKeyObj>> variantsOptions = getVariantsOptions(dontCareState, restrVariants);

		this.dataVariants.setPropertyOptions(variantsOptions);

		if (dontCareState)
		{
			this.dataVariants.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				List<KavKeyObj> value = new ArrayList<KavKeyObj>();
				
				// With default variants, a restriction keeps the current selections still allowed,
				// restriction by document without a new list keeps the current selection, and
				// otherwise the defaults are selected.
				if(this.defaultKavs != null && this.defaultKavs.length > 0)
				{
					List<KavKeyObj> theVariants = new ArrayList<KavKeyObj>();
					
					if(restrVariants != null)
					{
						List<KavKeyObj> curSel = dataVariants.getValue();
						for (KavKeyObj sel : curSel)
						{
							if(restrVariants.contains(sel))
							{
								theVariants.add(sel);
							}
						}
					}
					else if(isRestrictElementVariantsByDoc  && dataVariants.getValue() != null)
					{
						theVariants = dataVariants.getValue();
					}
					else
					{
						theVariants = Arrays.asList(this.defaultKavs);
					}
					
					value.addAll(theVariants);
				}
				else
				{
    				// Without defaults every offered variant is selected.
    				for (IPropertyOption<KavKeyObj> option : variantsOptions)
    				{
    					value.add(option.getData());
    				}
                }
				
				this.dataVariants.setValue(value);
			}
			else
			{
				// In edit mode Context holds only the template's variant, so the first option is
				// that variant.
				IPropertyOption<KavKeyObj> option = variantsOptions.get(0);
				this.dataVariants.setValue(Arrays.asList(option.getData()));
			}
		}
	}

	/**
	 * Offers Yes and No for the layout-saved flag; the field is editable only for edited elements
	 * whose flag is set and not mixed, so the user can only switch it to No, the only change
	 * getDialogValues writes back.
	 */
	private void initLayoutedFlag()
    {

	    if (this.dataLayoutedState == null)
	    {
	        return;
	    }

        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public Boolean getValue(ProData anObject)
            {
                return ProFlags.isElementLayoutSaved(anObject.getProflgi());
            }
        });
        List<IPropertyOption<Boolean>> propOptions = new ArrayList<IPropertyOption<Boolean>>();

		propOptions.add(new PropertyOption<Boolean>(this.resourceMgr.getText(CommonResourcesResId.CommonTexts_Yes), true));
		propOptions.add(new PropertyOption<Boolean>(this.resourceMgr.getText(CommonResourcesResId.CommonTexts_No), false));
        this.dataLayoutedState.setPropertyOptions(propOptions);
		this.dataLayoutedState.setReadOnly(false);
        if (dontCareState)
        {
            this.dataLayoutedState.setCurrentlyDontCare(true);
            this.dataLayoutedState.setReadOnly(true);
        }
        else
        {
            if (isNewMode())
            {
                this.dataLayoutedState.setValue(false);
                this.dataLayoutedState.setReadOnly(true);
            }
            else
            {
                boolean layoutSaved = ProFlags.isElementLayoutSaved(getTemplateElement().getProflgi());
                this.dataLayoutedState.setValue(layoutSaved);
				// without layout, an element must no longer be editable
					if(!layoutSaved)
					this.dataLayoutedState.setReadOnly(true);
            }
        }
    }

	
	/**
	 * Options in order: Active, the optional reactivate-and-unplace choice, Inactive and
	 * MarkedForDeletion; edited elements show the template's status.
	 */
	private void initDelStatus()
    {
        if (this.dataDelStatus == null)
        {
            return;
        }

        
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public Integer getValue(ProData anObject)
            {
                return (int) anObject.getProdels();
            }
        });
        List<IPropertyOption<Short>> propOptions = new ArrayList<IPropertyOption<Short>>();
		{
			propOptions.add(new PropertyOption<Short>(this.resourceMgr.getText(ElementsResId.DeletionStatusActive), ElementDeletionStatusEnum.Active.value));

			// The reactivate-and-unplace choice appears only for edited elements with mixed status
			// or a template that is not Active.
			if (isNewMode() == false && (dontCareState || getTemplateElement().getProdels() != ElementDeletionStatusEnum.Active.value))
			{
				propOptions.add(new PropertyOption<Short>(this.resourceMgr.getText(ElementsResId.DeletionStatusReActiveUnplaceCmps), ELEMENT_DELETION_STATUS_ENUM_UNPLACECMPS_ON_REACTIVATION));
			}

			propOptions.add(new PropertyOption<Short>(this.resourceMgr.getText(ElementsResId.DeletionStatusInactive), ElementDeletionStatusEnum.Inactive.value));
			propOptions.add(new PropertyOption<Short>(this.resourceMgr.getText(ElementsResId.DeletionStatusDeleted), ElementDeletionStatusEnum.MarkedForDeletion.value));
        	
        } 

        this.dataDelStatus.setPropertyOptions(propOptions);
        
        if (dontCareState)
        {
            this.dataDelStatus.setCurrentlyDontCare(true);
        }
        else
        {
            if (!isNewMode())
            {
                this.dataDelStatus.setValue(getTemplateElement().getProdels());
            }
		}
    }

	/**
	 * Shown as text; a default date becomes an empty string through dateToString.
	 */
	private void initChangeDate()
    {

	    if (this.dataChangedDate == null)
	    {
	        return;
	    }

        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public Date getValue(ProData anObject)
            {
                return anObject.getProdlad();
            }
        });

        if (dontCareState)
        {
            this.dataChangedDate.setCurrentlyDontCare(true);
        }
        else
        {
            if (!isNewMode())
            {
                Date dlad = getTemplateElement().getProdlad();
                this.dataChangedDate.setValue(dateToString(dlad));
            }
        }
    }
	
	/**
	 * Offers the no-layout option plus the catalog's layouts for the page range shared by all
	 * loaded elements.
	 */
	private void initElementLayout()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Integer getValue(ProData anObject)
			{
				return anObject.getProrafkeyi();
			}
		});

		List<RafData> eleLayouts = new ArrayList<RafData>();
		try
		{
			int pageFrom = -1;
			int pageTo = -1;
			
			if (this.originalElements != null)
			{
				for (ProData o : this.originalElements)
				{
					// A shared range survives only if every element has the first element's pages:
					// (1-2),(1-2) gives 1 to 2, while (1-2),(3-4) resets both ends to -1.
					if (pageFrom != -1 && o.getProsnei() != pageFrom || pageTo != -1 && o.getProsnli() != pageTo)
					{
						pageTo = -1;
						pageFrom = -1;
						break;
					}

					pageFrom = this.originalElements.get(0).getProsnei();
					pageTo = this.originalElements.get(0).getProsnli();
				}
			}
			
			// With no shared range, including in new mode, -1 is passed for both ends.
			eleLayouts = this.dataProvider.getElementLayouts(this.context.katdata, pageFrom, pageTo);
		}
		catch (ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
		List<IPropertyOption<RafKeyObj>> propOptions = new ArrayList<IPropertyOption<RafKeyObj>>();
		// Key 0 is the no-layout option that createForNewMode presets.
		propOptions.add(new PropertyOption<RafKeyObj>(this.resourceMgr.getText(NodesResId.NoLayoutNodeText), new RafKeyObj(0)));
		if (eleLayouts != null)
		{
			for (RafData r : eleLayouts)
			{
				propOptions.add(new PropertyOption<RafKeyObj>(r.getRafbezc(), r.createKeyObj()));
			}
		}
		this.dataElementLayout.setPropertyOptions(propOptions);
		if (dontCareState)
		{
			this.dataElementLayout.setCurrentlyDontCare(true);
		}
		else
		{
			// New elements keep their preset layout and the field is locked.
			if (isNewMode())
			{
				this.dataElementLayout.setReadOnly(true);
			}
			else
			{
				Integer rafkeyi = this.originalElements.get(0).getProrafkeyi();
				this.dataElementLayout.setValue(new RafKeyObj(rafkeyi));

			}
		}
	}

	/**
	 * Offers No (0) and Yes (1); new elements default to No, edited ones take the first element's
	 * flag.
	 */
	private void initVariantElement()
    {
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public Short getValue(ProData anObject)
            {
                return anObject.getProvafs();
            }
        });
        List<IPropertyOption<Short>> propOptions = new ArrayList<IPropertyOption<Short>>();
        
		propOptions.add(new PropertyOption<Short>(this.resourceMgr.getText(CommonStringsResId.CommonStrings_no), (short) 0));
		propOptions.add(new PropertyOption<Short>(this.resourceMgr.getText(CommonStringsResId.CommonStrings_yes), (short) 1));
        
        this.dataVariantElement.setPropertyOptions(propOptions);
        if (dontCareState)
        {
            this.dataVariantElement.setCurrentlyDontCare(true);
        }
        else
        {
            if (isNewMode())
            {
                this.dataVariantElement.setValue((short) 0);
            }
            else
            {
                this.dataVariantElement.setValue(this.originalElements.get(0).getProvafs());
            }
        }
        
        this.dataVariantElement.setPropertyOptions(propOptions);
    }
	
	/**
	 * Offers no size (key 0) plus the raster sizes for ktykey; new elements get no size, edited
	 * ones the first element's size.
	 */
	private void initPlannedSize()
    {
        RszKeyObj noSize = new RszKeyObj(0);
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public Integer getValue(ProData anObject)
            {
                return anObject.getProrszkeyi();
            }
        });
        List<IPropertyOption<RszKeyObj>> propOptions = new ArrayList<IPropertyOption<RszKeyObj>>();
        propOptions.add(new PropertyOption<RszKeyObj>(this.resourceMgr.getText(PopupsResId.Nosize), noSize));
        List<RszData> sizes = this.dataProvider.loadRasterSizes(this.context.ktykey);
        if (sizes != null)
        {
            for (RszData s : sizes)
            {
                propOptions.add(new PropertyOption<RszKeyObj>(s.getRszbezc(), s.createKeyObj()));
            }
        }
        this.dataPlannedSize.setPropertyOptions(propOptions);
        if (dontCareState)
        {
            this.dataPlannedSize.setCurrentlyDontCare(true);
        }
        else
        {
            if (isNewMode())
            {
                this.dataPlannedSize.setValue(noSize);
            }
            else
            {
                this.dataPlannedSize.setValue(new RszKeyObj(this.originalElements.get(0).getProrszkeyi()));
            }
        }
        this.dataPlannedSize.setPropertyOptions(propOptions);
    }

	/**
	 * Only Alpha, None and Numeric become options, in enum order; new elements get the provider's
	 * default and edited ones the provider's value for the first element.
	 */
	private void initPositionNumberType()
	{
		boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
		{
			@Override
            public Short getValue(ProData anObject)
			{
				return anObject.getProptys();
			}
		});
		List<IPropertyOption<PosNumberTypeEnum>> propOptions = new ArrayList<IPropertyOption<PosNumberTypeEnum>>();
		for (PosNumberTypeEnum p : PosNumberTypeEnum.values())
		{
			if (p.equals(PosNumberTypeEnum.Alpha))
			{
				String name = this.resourceMgr.getText(CommonResourcesResId.PosNumberType_Alpha);
				propOptions.add(new PropertyOption<PosNumberTypeEnum>(name, p));
			}
			else if (p.equals(PosNumberTypeEnum.None))
			{
				String name = this.resourceMgr.getText(CommonResourcesResId.PosNumberType_None);
				propOptions.add(new PropertyOption<PosNumberTypeEnum>(name, p));
			}
			else if (p.equals(PosNumberTypeEnum.Numeric))
			{
				String name = this.resourceMgr.getText(CommonResourcesResId.PosNumberType_Numeric);
				propOptions.add(new PropertyOption<PosNumberTypeEnum>(name, p));
			}
		}
		this.dataPositionNumberType.setPropertyOptions(propOptions);
		if (dontCareState)
		{
			this.dataPositionNumberType.setCurrentlyDontCare(true);
		}
		else
		{
			if (isNewMode())
			{
				this.dataPositionNumberType.setValue(this.dataProvider.getDefaultPositionNumberType());
			}
			else
			{
				this.dataPositionNumberType.setValue(this.dataProvider.getPositionNumberType(this.originalElements.get(0)));
			}
		}

	}

private void initFlashArticle()
    {
        ArtKeyObj noArticle = new ArtKeyObj(0, 0);
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public Integer getValue(ProData anObject)
            {
                return anObject.getProartkeyi();
            }
        });
        List<IPropertyOption<ArtKeyObj>> propOptions = new ArrayList<IPropertyOption<ArtKeyObj>>();
        // In edit mode the options are the articles from getAssignedArticlesIntersec for the
        // loaded elements, labelled as name followed by the number in parentheses.
        List<ArtData> assignedArticles = this.dataProvider.getAssignedArticlesIntersec(this.originalElements);
        if (isNewMode() == false)
        {
            for (ArtData a : assignedArticles)
            {
                propOptions.add(new PropertyOption<ArtKeyObj>(a.getArtbezc() + " ( " + a.getArtanrc() + " )", a.createKeyObj()));
                
            }
        }
        
		// Sorted before the None option is inserted at index 0, so None stays first.
		sort(propOptions);
		
        propOptions.add(0, new PropertyOption<ArtKeyObj>(this.resourceMgr.getText(EditElementResId.FlashArticle_None), noArticle));
        this.dataFlashArticle.setPropertyOptions(propOptions);
        // The value starts at the none key; new mode then sets null and edit mode the article
        // whose key matches the first element's flash article, if any.
        this.dataFlashArticle.setValue(noArticle);
        if (dontCareState)
        {
            this.dataFlashArticle.setCurrentlyDontCare(true);
        }
        else
        {
            if (isNewMode())
            {
                this.dataFlashArticle.setValue(null);
            }
            else
            {
                ArtKeyObj matchingFlashArticle = null;
                for (ArtData a : assignedArticles)
                {
                    if (a.getArtkeyi() == this.originalElements.get(0).getProartkeyi())
                    {
                        matchingFlashArticle = a.createKeyObj();
                    }
                }
                if (matchingFlashArticle != null)
                {
                    this.dataFlashArticle.setValue(matchingFlashArticle);
                }
            }
        }
    }

    /**
     * Compares only the text before " (" with String.compareTo, so "Bag ( 200 )" sorts as "Bag",
     * case-sensitive; each text must contain "(" after at least one character or substring fails.
     */
    protected void sort(List<IPropertyOption<ArtKeyObj>> articleKeyPropertyOptions) {        
        if(articleKeyPropertyOptions != null)
        {
        	Collections.sort(articleKeyPropertyOptions, Comparator.comparing(IPropertyOption<ArtKeyObj>::getText, (op1, op2) -> {
        		String option1 = op1.substring(0, op1.indexOf("(") - 1);
        		String option2 = op2.substring(0, op2.indexOf("(") - 1);
        		return option1.compareTo(option2);
        	}));
        }
        
    }

    /**
     * Options are None plus, in edit mode, the prices of the chosen flash article formatted as
     * locale prices.
     */
    private void initFlashPrice()
    {
        PrsKeyObj noPrice = new PrsKeyObj(0, 0, (short) 0);
        ArtKeyObj noArticle = new ArtKeyObj(0, 0);
        // The key joins article key and price number, e.g. "15_2", so elements count as mixed if
        // either part differs.
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public String getValue(ProData anObject)
            {
                return anObject.getProartkeyi() + "_" + anObject.getProprsnums();
            }
        });
        List<IPropertyOption<PrsKeyObj>> propOptions = new ArrayList<IPropertyOption<PrsKeyObj>>();
        propOptions.add(new PropertyOption<PrsKeyObj>(this.resourceMgr.getText(EditElementResId.FlashPrice_None), noPrice));
        if (this.isNewMode() == false)
        {
            ArtKeyObj currArtKey = this.dataFlashArticle.getValue();
            if (currArtKey != null)
            {
                List<PrsData> prices = this.dataProvider.getPrices(this.dataFlashArticle.getValue());
                for (PrsData p : prices)
                {
					propOptions.add(new PropertyOption<PrsKeyObj>(CMPrice.convertToRealPrice(p.getPrsprsc(), this.locale), p.createKeyObj()));
                }
            }
        }
        this.dataFlashPrice.setPropertyOptions(propOptions);
        this.dataFlashPrice.setValue(noPrice);
        if (dontCareState)
        {
            this.dataFlashPrice.setCurrentlyDontCare(true);
        }
        else
        {
            if (isNewMode())
            {
                if (this.dataFlashArticle.getValue() != null && !this.dataFlashArticle.getValue().equals(noPrice))
                {
                    this.dataFlashPrice.setValue(noPrice);
                }
            }
            else
            {
                // For edited elements with an article, the price key is built from that article's
                // keys and the first element's price number.
                ArtKeyObj currArtKey = this.dataFlashArticle.getValue();
                if (currArtKey != null)
                {
                    this.dataFlashPrice.setValue(new PrsKeyObj(currArtKey.getArtkeyi(), currArtKey.getArtkavkeyi(), this.originalElements.get(0).getProprsnums()));
                }
                else
                {
                    if (this.dataFlashArticle.getValue().equals(noArticle) == false)
                    {
                        this.dataFlashArticle.setValue(noArticle);
                    }
                }
            }
        }
        this.dataFlashPrice.setPropertyOptions(propOptions);
    }
	
	/**
	 * Offers no section (key 0) plus the catalog's sections; new elements get no section, edited
	 * ones the first element's section.
	 */
	private void initSection()
    {
        StrKeyObj noSection = new StrKeyObj(0);
        boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
        {
            @Override
            public Integer getValue(ProData anObject)
            {
                return anObject.getProstrkeyi();
            }
        });
        List<IPropertyOption<StrKeyObj>> propOptions = new ArrayList<IPropertyOption<StrKeyObj>>();
		propOptions.add(new PropertyOption<StrKeyObj>(this.resourceMgr.getText(CatalogViewResId.NoSectionsNode_text), noSection));
        List<StrData> sections = this.dataProvider.getSections(this.context.katdata.createKeyObj());
        if (sections != null)
        {
            for (StrData s : sections)
            {
                propOptions.add(new PropertyOption<StrKeyObj>(s.getStrbezc(), s.createKeyObj()));
            }
        }
        this.dataSection.setPropertyOptions(propOptions);
        if (dontCareState)
        {
            this.dataSection.setCurrentlyDontCare(true);
        }
        else
        {
            if (isNewMode())
            {
                this.dataSection.setValue(noSection);
            }
            else
            {
                this.dataSection.setValue(new StrKeyObj(this.originalElements.get(0).getProstrkeyi()));
            }
        }
    }
	
	
	
	/**
	 * Descriptions are fetched per loaded element from the provider; a later non-null value unlike
	 * the first makes the field don't-care, so ["A", null, "A"] shows "A" and ["A", "B"] is mixed.
	 */
	private void initDescription()
    {
        boolean dontCareState = false;
        if (isNewMode() == true)
        {
            this.dataDescription.setValue("");
            return;
        }
        String description = "";
        for (int i = 0; i < this.originalElements.size(); i++)
        {
            String currDesc = this.dataProvider.getDescription(this.originalElements.get(i).createKeyObj());
            if (i == 0)
            {
                description = currDesc;
            }
            else
            {
                if (currDesc != null && currDesc.equals(description) == false)
                {
                    dontCareState = true;
                    break;
                }
            }
        }
        if (dontCareState)
        {
            this.dataDescription.setCurrentlyDontCare(true);
        }
        else
        {
            this.dataDescription.setValue(description);
        }
    }

	/**
	 * The default date becomes an empty string; any other date is formatted for the locale.
	 */
	private String dateToString(Date date)
	{
		return (!CMDate.isDefaultDate(date) ? CMDate.getInstance(this.locale).datetimeToString(date) : "");
	}

	/**
	 * Empty in a don't-care state; otherwise the Context variants, limited to restrVariants when
	 * given, sorted by name.
	 */
	private List<IPropertyOption<KavKeyObj>> getVariantsOptions(boolean isDontCare, List<KavKeyObj> restrVariants)
	{
		List<IPropertyOption<KavKeyObj>> retval = new ArrayList<IPropertyOption<KavKeyObj>>();

		if (isDontCare)
		{
			return retval;
		}

		for (KavData kavData : this.context.variants)
		{
			if(restrVariants == null || restrVariants.contains(kavData.createKeyObj()))
			{
				retval.add(new PropertyOption<KavKeyObj>(kavData.getKavbezc(), kavData.createKeyObj()));
			}
		}
		Collections.sort(retval, this.propertyOptionComparator);
		return retval;
	}

	private void initEtyData()
	{
		// Without a Context type key (0) the type is locked and no options are loaded.
		if (this.context.etykey == null || this.context.etykey.getEtykeyi() == 0)
		{
			this.dataElementType.setReadOnly(true);
		}
		else
		{
			boolean dontCareState = DontCareStateHelper.checkDontCareState(this.originalElements, new IFieldValueProvider<ProData>()
			{
				@Override
                public Integer getValue(ProData anObject)
				{
					return anObject.getProetykeyi();
				}
			});

			List<EtyData> elementTypes = new ArrayList<EtyData>();
            try
            {
				elementTypes = this.dataProvider.getElementTypes(this.context.ktykey);
            }
            catch (ComoException e)
            {
                Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
            }
			
			List<IPropertyOption<EtyKeyObj>> propOptions = new ArrayList<IPropertyOption<EtyKeyObj>>();

			for (EtyData e : elementTypes)
			{

				propOptions.add(new PropertyOption<EtyKeyObj>(e.getEtybezc(), e.createKeyObj()));
			}
			this.dataElementType.setPropertyOptions(propOptions);

			if (dontCareState)
			{
				// listeners are detached while the don't care state is set
				final List<IPropertyChangeListener> listeners = this.dataElementType.getAllListeners();
				for (IPropertyChangeListener l : listeners)
				{
					this.dataElementType.removePropertyChangeListener(l);
				}
				this.dataElementType.setCurrentlyDontCare(true);
				// The same listeners are re-attached, so later type changes by the user still
				// rebuild the user fields.
				for (IPropertyChangeListener l : listeners)
				{
					this.dataElementType.addPropertyChangeListener(l);
				}
			}
			else
			{
				// New elements take the first type option, from the same provider call that gave
				// Context its default; edited ones the template's type.
				if (isNewMode())
				{
					this.dataElementType.setValue(propOptions.get(0).getData());
				}
				else
				{
					Integer etyKey = getTemplateElement().getProetykeyi();
					this.dataElementType.setValue(new EtyKeyObj(etyKey));
				}
			}
		}
	}

	/**
	 * Workflow and shop ids delegate to their models, a generic property submits only itself, and
	 * other changes submit nothing.
	 */
	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
	{
		if (this.editWobModel != null && isWobProperty(changedProperty))
		{
			return editWobModel.getPropertiesToSubmitOnChange(changedProperty);
		}
		else if (this.editShopModel != null && isShopProperty(changedProperty))
		{
			return this.editShopModel.getPropertiesToSubmitOnChange(changedProperty);
		}
		else if (this.genericPropModel != null && isGenericProperty(changedProperty))
		{
			List<IPropertyId> propList = new ArrayList<IPropertyId>();
			propList.add(changedProperty);
			return propList;
		}
		return Collections.emptyList();
	}

	/**
	 * Pairs a ProData with its description, which is saved apart from ProData; the filter helpers
	 * keep both lists in the same order so index i matches.
	 */
	static class ProDataExt {
		ProData proData;
		String description;

		ProDataExt(ProData p, String desc) {
			proData = p;
			description = desc;
		}

		public static List<ProData> filterProData(final List<ProDataExt> retVals) {
			final List<ProData> proDatas = new ArrayList<>();
			for (final ProDataExt pe : retVals) {
				proDatas.add(pe.proData);
			}
			return proDatas;
		}

		public static List<String> filterDescData(final List<ProDataExt> retVals) {
			final List<String> descs = new ArrayList<>();
			for (final ProDataExt pe : retVals) {
				descs.add(pe.description);
			}
			return descs;
		}
	}

	/**
	 * Returns the ProData values which are currently set in the data fields.<br>
	 * @param template The ProData which should be filled with the values from the dialog; if null, a new ProData is used.
	 * @param forAllVariants iff true, return one ProData for each variant selected
	 *                     in {@link #dataVariants}, each with its prokavkeyi set.
	 * @return List of updated ProData with the description; if forAllVariants is false,
	 *          the list contains only one entry
	 */
	private List<ProDataExt> getDialogValues(final ProData template, final boolean forAllVariants) {
		// Starts from a clone of the given template or, when none, a new ProData.
		final ProData retval = template == null ? new ProData() : template.clone();
		List<KavKeyObj> targetVariants = null;
		String description = null;
		if (!this.dataVariants.isCurrentlyDontCare())
		{
			targetVariants = this.dataVariants.getValue();

			// An empty variant key takes the first selected variant; e.g. a selection of [5,7]
			// sets 5.
			if (targetVariants != null && !targetVariants.isEmpty() && retval.getProkavkeyi() == 0)
			{
				retval.setProkavkeyi(targetVariants.get(0).getKavkeyi());
			}
		}
		// If the key is still 0, the first Context variant is used and becomes the only target.
		if (retval.getProkavkeyi() == 0)
		{
			retval.setProkavkeyi(this.context.variants.get(0).getKavkeyi());
			targetVariants = new ArrayList<KavKeyObj>();
			targetVariants.add(this.context.variants.get(0).createKeyObj());
		}
		// The catalog always comes from Context, whatever the template held.
		retval.setProkatkeyi(this.context.katdata.getKatkeyi());
		if (!this.dataElementType.isCurrentlyDontCare())
		{
			retval.setProetykeyi(this.dataElementType.getValue().getEtykeyi());
		}
		// Each field below is written only when not in a don't-care state, so mixed values keep
		// each element's own value.
		if (this.dataDelStatus != null && !this.dataDelStatus.isCurrentlyDontCare())
		{
			// The reactivate-and-unplace choice is stored as Active; saveChanges handles the
			// unplacing afterwards.
			retval.setProdels(this.dataDelStatus.getValue() == ELEMENT_DELETION_STATUS_ENUM_UNPLACECMPS_ON_REACTIVATION ? ElementDeletionStatusEnum.Active.value : this.dataDelStatus.getValue());
		}
		if (!this.dataFirstPage.isCurrentlyDontCare())
		{
			final Integer val = this.dataFirstPage.getValue();
			retval.setProsnei(val != null ? val.intValue() : 0);
		}
		if (!this.dataLastPage.isCurrentlyDontCare())
		{
			final Integer val = this.dataLastPage.getValue();
			retval.setProsnli(val != null ? val.intValue() : 0);
		}
		if (!this.dataInfo.isCurrentlyDontCare())
		{
			final String val = this.dataInfo.getValue();
			retval.setProinfc(val != null ? val : "");
		}
		if (!this.dataName.isCurrentlyDontCare())
		{
			final String val = this.dataName.getValue();
			retval.setProbezc(val != null ? val : "");
		}
		if (!this.dataRasterfield.isCurrentlyDontCare())
		{
			final Short val = this.dataRasterfield.getValue();
			retval.setProrfns(val != null ? val.shortValue() : 0);
		}
		if (!this.dataResponsible.isCurrentlyDontCare())
		{
			final BnuKeyObj val = this.dataResponsible.getValue();
			// Responsible is stored as the user name held by the key.
			retval.setProownc(val != null ? val.getBnunamc() : "");
		}
		if (!this.dataValidFrom.isCurrentlyDontCare())
		{
			final Date val = this.dataValidFrom.getValue();
			retval.setProvfrd(val != null ? val : CMDate.getDefaultDate());
		}
		if (!this.dataValidTo.isCurrentlyDontCare())
		{
			final Date val = this.dataValidTo.getValue();
			retval.setProvtod(val != null ? val : CMDate.getDefaultDate());
		}
		if (!this.dataKindOfElement.isCurrentlyDontCare())
		{
			final ElementKindEnum val = this.dataKindOfElement.getValue();
			// A missing kind falls back to standard.
			retval.setProtyps(val != null ? val.value : ElementKindEnum.KIND_STANDARD.value);
		}
		if (!this.dataDescription.isCurrentlyDontCare())
		{
			description = this.dataDescription.getValue();
		}
		if (!this.dataPositionNumberType.isCurrentlyDontCare())
		{
			final PosNumberTypeEnum val = this.dataPositionNumberType.getValue();
			// A missing position number type falls back to the provider's default.
			retval.setProptys(val != null ? val.value : this.dataProvider.getDefaultPositionNumberType().value);
		}
		if (!this.dataSection.isCurrentlyDontCare())
		{
			final StrKeyObj val = this.dataSection.getValue();
			retval.setProstrkeyi(val != null ? val.getStrkeyi() : 0);
		}
		if (!this.dataFlashArticle.isCurrentlyDontCare())
		{
			final ArtKeyObj val = this.dataFlashArticle.getValue();
			retval.setProartkeyi(val != null ? val.getArtkeyi() : 0);
		}
		if (!this.dataFlashPrice.isCurrentlyDontCare())
		{
			final PrsKeyObj val = this.dataFlashPrice.getValue();
			retval.setProprsnums(val != null ? val.getPrsnums() : 0);
		}
		if (!this.dataPlannedSize.isCurrentlyDontCare())
		{
			final RszKeyObj val = this.dataPlannedSize.getValue();
			retval.setProrszkeyi(val != null ? val.getRszkeyi() : 0);
		}
		if (!this.dataVariantElement.isCurrentlyDontCare())
        {
            final Short val = this.dataVariantElement.getValue();
            retval.setProvafs(val != null ? val.shortValue() : 0);
        }
		if (!this.dataElementLayout.isCurrentlyDontCare())
		{
			final RafKeyObj val = this.dataElementLayout.getValue();
			retval.setProrafkeyi(val != null ? val.getRafkeyi() : 0);
		}
		if (this.dataLayoutedState != null && !this.dataLayoutedState.isCurrentlyDontCare())
        {
            final Boolean val = this.dataLayoutedState.getValue();
            // Only No clears the layout-saved bit; Yes leaves the flags as they were.
            if(!val)
            {	
            	retval.setProflgi(ProFlags.setElementLayoutSaved(retval.getProflgi(), val));
            }	
        }
		
		List<ProDataExt> retVals = new ArrayList<>();
		
		// For all variants each target gets its own clone with its variant key: targets [5,7] give
		// two ProData with prokavkeyi 5 and 7 and the same description.
		if (forAllVariants && targetVariants != null)
		{
			for (final KavKeyObj k: targetVariants) {
				final ProData clonedForKav = retval.clone();
				clonedForKav.setProkavkeyi(k.getKavkeyi());
				retVals.add(new ProDataExt(clonedForKav, description));
			}
		}
		else {
			retVals.add(new ProDataExt(retval, description));
		}
		
		// User field values are written into every returned ProData; skipped when Context has no
		// element type.
		if(this.context.etykey != null && this.context.etykey.getEtykeyi() != 0)
		{
			UserfieldsTool2<ProData> userfieldsTool = UserfieldsTool2.createForElements(this.dataProvider.getMasterDataAccessor(), this.dataProvider.getUserFieldsDefinitionsProvider(this.context.ktykey, this.dataElementType.getValue()),this.factory,
					this.locale, UserfieldsTool2.createDefaultVariantTypeResolver(this.dataProvider, ProData.class), this.dataProvider.getPlaceHolderDataProvider(), this.dataProvider.getElementRightsChecker());

			for (EditElementPropertyId propertyId : EditElementPropertyId.values())
			{
				if (propertyId.isUserField())
				{
					final IPropertyData<?> userfieldData = getPropertyData(propertyId);

					if (userfieldData != null)
					{
						userfieldsTool.saveUserFieldProperty(userfieldData, ProDataExt.filterProData(retVals));
					}
				}
			}
		}
		
		
		return retVals;
	}

	/**
	 * New mode creates one element per selected variant, edit mode writes the dialog values onto
	 * each loaded element; both then save workflow data, build ElementTO objects and update
	 * originalElements.
	 */
	@Override
	public List<ElementTO> saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException
	{
		final List<ProData> addedOrChangedProData = new ArrayList<ProData>();

		//
		// ++++++ collect and send update data of variants ++++++
		//

		
		List<ProDataExt> templateElement = getDialogValues(null, true);
		// The per-variant ProData above, with user field values already written, are the elements
		// to create in new mode; the selected variants are kept to match created elements
		// afterwards.
		List<KavKeyObj> variantsToCreate = this.dataVariants.getValue();
		
		if (isNewMode())
		{
			List<ProData> filteredProData = ProDataExt.filterProData(templateElement);
			List<String> filteredDescData = ProDataExt.filterDescData(templateElement);
		    
			// A pending raster field adjustment supplies numbers for each new element.
			if(this.rfaData != null)
			{
			    for (ProData proData : filteredProData)
			    {
			        proData.setPronums(rfaData.getRfarfns());
			        proData.setProsnrs(rfaData.getRfasnrs());
			    }
			}
			    
			// Elements and descriptions are passed in matching order.
			final ProData[] createdElements = this.dataProvider.addElementVariants(filteredProData, filteredDescData);
			if(createdElements != null && createdElements.length > 0)
			{
				Optional<ProData> firstElementData = Arrays.stream(createdElements).findFirst();
				List<KavKeyObj> affectedVariants = Arrays.stream(createdElements).map(proData -> new KavKeyObj(proData.getProkavkeyi())).toList();
				if(firstElementData.isPresent())
				{
					ProData proData = firstElementData.get();
					// The adjustment is recorded once, for the first created element's key over
					// all created variants, and then cleared.
					this.dataProvider.updateRasterFieldAdjustment(this.rfaData, affectedVariants, proData.getProkeyi());
				}
			}
			addedOrChangedProData.addAll(Arrays.asList(createdElements));
			resetRasterFieldAdjustmentData();
		}
		else
		{
			List<ProData> editedElements = new ArrayList<>();
	        List<String> descriptions = new ArrayList<>();
			
			// A dirty component editor is saved before the elements.
			if (editComponentModel != null && editComponentModel.isDirty())
			{
				editComponentModel.saveChanges(null, null);
			}
	
			// With variants from initDocumentVariants, the loaded elements are first swapped for
			// their counterparts in those variants.
			if(!this.kavKeys.isEmpty())
			{
				this.originalElements = this.dataProvider.getElementDataOfContext(this.originalElements, this.kavKeys);
			}
	
			
			// Each element gets the dialog values over its own data, so don't-care fields keep its
			// values.
			for (final ProData proData : this.originalElements)
			{
				ProDataExt proDataExt = getDialogValues(proData, false).get(0);
				ProData pd = proDataExt.proData;
				String description = proDataExt.description;
	            editedElements.add(pd);
	            descriptions.add(description);
			}
	
	        final ProData[] edited = this.dataProvider.updateElements(editedElements.toArray(new ProData[editedElements.size()]), this.originalElements.toArray(new ProData[0]), descriptions.toArray(new String[0]));
			addedOrChangedProData.addAll(Arrays.asList(edited));
			
			// Relies on editedElements and originalElements sharing indexes.
			unplaceCmpsAfterActivation(editedElements);
		}
		List<TypedKey> elements = new ArrayList<>();

		for(ProData proData : addedOrChangedProData)
        {
			final ProKeyObj proKey = proData.createKeyObj();
			TypedKey typedKey = TypedKey.createElementKey(proKey);
			elements.add(typedKey);
        }
		
		// The workflow sub-model saves against the keys of all created or changed elements.
		if (this.editWobModel != null)
		{
			this.editWobModel.saveChanges(elements);
		}

		ArrayList<ElementTO> elementTOs = new ArrayList<ElementTO>();
		
		for(ProData proData : addedOrChangedProData)
		{
			ElementTO elementTO = ElementTOHelper.convertProData2ElementTO(proData, this.dataProvider);
			// isNewMode is still true here because originalElements is refilled only below.
			if(isNewMode())
			{
				elementTO.setNew(true);
			}
			elementTOs.add(elementTO);
		}
		
		
		if (isNewMode())
		{
			// Only created elements whose variant was selected are kept, and the first becomes the
			// template if none existed; after this the model is in edit mode.
			this.originalElements = new ArrayList<ProData>();
			for (ProData p : addedOrChangedProData) 
			{
				for (KavKeyObj k : variantsToCreate)
				{
					if (p.getProkavkeyi() == k.getKavkeyi())
					{
						if(this.context.templateElementData == null)
						{
							this.context.templateElementData = p;
						}
						this.originalElements.add(p);
					}
					
				}
			}
	
			// Generic properties get the created elements' keys before saving, since those
			// elements did not exist when the model was built; each saved record is evicted from
			// ManagerCache.
			if (this.genericPropModel != null)
	        {
				TypedKey[] proKeys = new TypedKey[this.originalElements.size()];
				for (int i = 0; i< this.originalElements.size(); i++)
				{
					ProData p = this.originalElements.get(i);
					proKeys[i] = new TypedKey(p.getProkeyi(), p.getProkavkeyi(), LagoDbObjType.DBOBJTYPE_PRO);
				}
				this.genericPropModel.setObjectKeys(proKeys);

				final Set<PflData> updated = this.genericPropModel.saveChanges(null, null);
				for (PflData data : updated)
				{
					ManagerCache.getInstance().evict(data.createKeyObj());
				
				}
				
	        }
	
		}
		else
        {
            // Saved data replaces the template and the matching originals, matched by element and
            // variant key, so a later save starts from the stored state.
            for (ProData p : addedOrChangedProData)
            {
            	if(this.context.templateElementData != null && p.getProkavkeyi() == this.context.templateElementData.getProkavkeyi() && p.getProkeyi() == this.context.templateElementData.getProkeyi())
            	{
            		this.context.setTemplateElementData(p);
            	}
            	for (int i = 0; i < this.originalElements.size(); i++)
                {
                    ProData p_editor = this.originalElements.get(i);
                    if (p_editor.getProkavkeyi() == p.getProkavkeyi() && p_editor.getProkeyi() == p.getProkeyi())
                    {
                        this.originalElements.set(i, p);
                    }
                }
                
            }

		
			// Edited elements save generic properties only when needed, evicting each saved record
			// from ManagerCache.
			if (this.genericPropModel != null && this.genericPropModel.isSaveNeeded())
	        {
				Set<PflData> updated = this.genericPropModel.saveChanges(null, null);
				for (PflData data : updated)
				{
					ManagerCache.getInstance().evict(data.createKeyObj());
				}
	        }
		}
		
		return elementTOs;
		
	}


	/**
	 * Runs only when the deletion status popup holds the reactivate-and-unplace value; elements
	 * that were Inactive or MarkedForDeletion and are now Active get their components unplaced,
	 * e.g. Inactive to Active qualifies while Active to Active does not.
	 */
	private void unplaceCmpsAfterActivation(final List<ProData> editedElements) throws ComoException {
		
		if(this.dataDelStatus == null || this.dataDelStatus.getValue() == null || this.dataDelStatus.getValue() != ELEMENT_DELETION_STATUS_ENUM_UNPLACECMPS_ON_REACTIVATION)
		{
			return;		// unplace components not selected -> nothing to do
		}
		
		final List<ProData> reactivatedElements = new ArrayList<>();
	    
		// determine elements which changed their delstatus from inactive/markedfordeletion to active
		for(int i = 0; i< this.originalElements.size(); i++)
		{
			if( (this.originalElements.get(i).getProdels() == ElementDeletionStatusEnum.Inactive.value || this.originalElements.get(i).getProdels() == ElementDeletionStatusEnum.MarkedForDeletion.value) && editedElements.get(i).getProdels() == ElementDeletionStatusEnum.Active.value)
			{
				reactivatedElements.add(editedElements.get(i));
			}
		}
		
		this.dataProvider.unplaceComponents(reactivatedElements);
	}

	/**
	 * Returns a new list with the base model's property ids.
	 */
	@Override
	public List<IPropertyId> getAllProperties()
	{
		Collection<? extends IPropertyId> allProps = super.getAllProperties();
		List<IPropertyId> returnList = new ArrayList<IPropertyId>();
		for (IPropertyId a : allProps) 
		{
			returnList.add(a);
		}
		return returnList;
	}

	/**
	 * Builds unsaved ProData from the dialog: one per selected variant in new mode, one per loaded
	 * element in edit mode; the type listener and the article delete action use it.
	 */
	@Override
	public List<ProData> getCurrentDataState()
	{
        List<ProData> retval = new ArrayList<ProData>();
        
        if (isNewMode())
        {
        	List<ProDataExt> list = getDialogValues(null, true);
        	return ProDataExt.filterProData(list);
        }
        
        
        for (ProData proData : this.originalElements)
        {
        	retval.add(getDialogValues(proData, false).get(0).proData);
        }
        
		return retval;

	}

	public ArtKeyObj getFlashArticleData()
	{
		return this.dataFlashArticle.getValue();
	}

    /**
     * Builds one DokKeyObj per head variant with the given base key and collects each one's
     * equivalent variants into kavKeys without duplicates; e.g. equivalences [2,3] and [3,4] give
     * [2,3,4].
     */
    public void initDocumentVariants(int headBaseDokKey, List<KavKeyObj> headKavKeys) throws ComoException
    {
        SafeGuard.notNull(headKavKeys);
        
        List<DokKeyObj> dokKeys = new ArrayList<>();
		headKavKeys.forEach(kavKey -> dokKeys.add(new DokKeyObj(headBaseDokKey, kavKey.getKavkeyi())));
		
		this.kavKeys.clear();
		
		for (DokKeyObj dokKey : dokKeys)
		{
			List<KavKeyObj> equivalences = this.dataProvider.getEquivalences(dokKey);
			if(equivalences == null || equivalences.isEmpty())
			{
				// Documents without equivalences add nothing; an empty result leaves saveChanges
				// on the loaded elements.
				continue;
			}
			equivalences.stream().filter(kavKey -> !this.kavKeys.contains(kavKey)).forEach(this.kavKeys::add);
		}
    }
	
	/**
	 * Consumed and cleared by the next saveChanges in new mode.
	 */
	public void setRasterFieldAdjustmentData(RfaData rfaData)
	{
		this.rfaData = rfaData;
	}
	
	public void resetRasterFieldAdjustmentData()
	{
		this.rfaData = null;
	}
	
    /**
     * Re-fetches the component rows for both views and restores each view's selection; deleted
     * components are first removed from the selection and the editor. The component views exist
     * only while components are shown.
     */
    public void reloadComponents(List<KomKeyObj> deletedCmps)
    {
        try
        {
            List<String> thumbnailSelection = this.compThumbnailsData.getValue();
            
            if (deletedCmps != null && !deletedCmps.isEmpty())
            {
                handleDeletedCmps(deletedCmps, thumbnailSelection);
            }

            List<StructuredDataTO> componentRows = this.dataProvider.getTableRowsForComponentTable(this.compTableTO);

            this.compThumbnailsData.setRowData(componentRows);
            if(thumbnailSelection != null && !thumbnailSelection.isEmpty())
            {
                this.compThumbnailsData.setValue(thumbnailSelection);
            }
            
            thumbnailSelection = this.componentsTable.getValue();
            this.componentsTable.setRowData(componentRows);
            if(thumbnailSelection != null && !thumbnailSelection.isEmpty())
            {
                this.componentsTable.setValue(thumbnailSelection);
            }
        }
        catch (ComoException e)
        {
            final String msg = "Cannot load components!";
            Logger.APPLICATION.error(msg, e);
            throw new ComoRuntimeException(msg, e);
        }
    }

    /**
     * Drops deleted components from the selected keys, removes the component editor and its group,
     * and removes their row keys from the thumbnail selection.
     */
    private void handleDeletedCmps(List<KomKeyObj> deletedCmps, List<String> thumbnailSelection)
    {
        this.getSelectedComponents().removeAll(deletedCmps);
        
        if(getGroup(ID_GROUP_COMPONENT_EDITOR) != null)
        {
            removePropertyGroup(ID_GROUP_COMPONENT_EDITOR);
        }

        if (this.editComponentModel != null)
        {
            editComponentModel = null;
        }

        if (thumbnailSelection != null)
        {
            List<String> removeList = new ArrayList<>();
            // Row keys have the form "4,2"; each is turned into a KomKeyObj and removed when that
            // component was deleted.
            thumbnailSelection.stream().filter(key -> key != null && key.matches("\\d+,\\d+")).forEach(key -> 
            {
                String[] split = key.split(",");
                KomKeyObj komKeyObj = KomKeyObj.toKomKeyObj(split[0], split[1]);
                if(deletedCmps.contains(komKeyObj))
                {
                    removeList.add(key);
                }
            });
            if (!removeList.isEmpty())
            {
                
                thumbnailSelection.removeAll(removeList);
            }
        }
    }

    /**
     * Opens the component editor for the selected rows; in new mode or with nothing selected it
     * only clears the selection.
     */
    private void startEditComponent(List<String> komRowKeys)
    {
        if (this.isNewMode() || komRowKeys == null || komRowKeys.isEmpty())
        {
            this.selectedComponentKeys = null;
            return;
        }
        
        // A dirty editor with a dialog available asks first whether to save the current component.
        if (this.editComponentModel != null && this.editComponentModel.isDirty() && this.simpleDialog != null)
        {
            // Further selections are ignored while the question is open.
            if(this.saveComponentDialogRunning.get())
            {
                return;
            }
            
            // On OK the component is saved and the views reloaded; either way the editor is
            // dropped and the method retries with the same keys, which now opens a fresh editor.
            this.simpleDialog.showConfirmDialog(this.resourceMgr.getText(DialogResId.Lago), this.resourceMgr.getText(ComponentListResId.SaveComponentQuestion), type ->
            {
                if (IPEDialog.ButtonId.OK.equals(type))
                {
                    try
                    {
                        editComponentModel.saveChanges(null, null);
                        editComponentModel = null;
                        reloadComponents(Collections.<KomKeyObj> emptyList());
                    }
                    catch (ComoException e1)
                    {
                        final String msg1 = "Cannot save component!";
                        Logger.APPLICATION.error(msg1, e1);
                        throw new ComoRuntimeException(msg1, e1);
                    }
                }
                editComponentModel = null;
                startEditComponent(komRowKeys);
                saveComponentDialogRunning.set(false);
            });

            this.saveComponentDialogRunning.set(true);
            
            return;
        }
        
        try
        {
            // Row keys look like "4,2"; null and other forms are dropped.
            selectedComponentKeys = komRowKeys.stream().filter(key -> key != null && key.matches("[0-9]+,[0-9]+")).map(key -> 
            {
                String[] split = key.split(",");
                return KomKeyObj.toKomKeyObj(split[0], split[1]);
            }).collect(Collectors.toList());

            // Properties of the previous editor are cleared from the group before the new model
            // adds its own.
            for (IPropertyId propertyId : getProperties(ID_GROUP_COMPONENT_EDITOR))
            {
            	removeFromGroup(ID_GROUP_COMPONENT_EDITOR, propertyId.getPropertyId());
            }
            editComponentModel = this.dataProvider.createEditComponentModel(selectedComponentKeys);

            this.editComponentModel.init();

			editComponentModel.getAllProperties().forEach(propertyId -> {
				IPropertyData<?> propertyData = editComponentModel.getPropertyData(propertyId);
				this.addToGroup(ID_GROUP_COMPONENT_EDITOR, propertyData);
			});

        }
        catch (ComoException e)
        {
            final String msg = "Cannot create edit component model!";
            Logger.APPLICATION.error(msg, e);
            throw new ComoRuntimeException(msg, e);
        }
    }

    /**
     * Returns an empty list when nothing is selected.
     */
    public List<KomKeyObj> getSelectedComponents()
    {
        return this.selectedComponentKeys != null ? this.selectedComponentKeys : Collections.<KomKeyObj> emptyList();
    }

    public void resetSelectedComponents()
    {
        if (this.selectedComponentKeys != null)
        {
            this.selectedComponentKeys.clear();
        }
    }

    private List<BldKeyObj> selectedAssetAssignments;
    public List<BldKeyObj> getSelectedAssetAssignments()
    {
        return this.selectedAssetAssignments != null ? this.selectedAssetAssignments : Collections.<BldKeyObj> emptyList();
    }

    /**
     * One key per loaded element, or an empty list when none.
     */
    public List<ProKeyObj> getElementKeys()
    {
        return this.originalElements != null ? this.originalElements.stream().map(ProData::createKeyObj).toList() : Collections.<ProKeyObj> emptyList();
    }

    /**
     * Both loaders fetch asset assignments for the loaded elements and differ only in the last
     * flag passed to the provider.
     */
    public List<MediaTO> loadElementAssetAssignments() throws ComoException
    {
        return this.dataProvider.getAssetAssignments(this.originalElements, user, restServiceUrl, true,true);        
    }

    public List<MediaTO> loadArticleElementAssetAssignments() throws ComoException
    {
       return this.dataProvider.getAssetAssignments(this.originalElements, user, restServiceUrl, true,false);        
    }

	/**
	 * Returns an empty string when no component is being edited.
	 */
	public String getDataType()
	{
		if(this.editComponentModel == null)
		{
			return "";
		}
		return this.editComponentModel.getDataType();
	}
	/**
	 * Needs an open component editor; editComponentModel must not be null.
	 */
	public ComponentTargetMediaEnum getDataTargetProj()
	{
		return this.editComponentModel.getDataTargetProj();
	}
	/**
	 * Rebuilds the article table with a new loader over the loaded elements, reusing the old
	 * table's value as the expanded rows, and swaps it into the group or creates the group.
	 */
	public void reloadAssignedArticles(boolean isDeleteOperation) 
	{

		IDataLoaderPropertyData<StructuredDataTO> saveArticleAssignmentsData = this.articleAssignmentsData;
		List<String> expandedRows = (saveArticleAssignmentsData != null && saveArticleAssignmentsData.getValue() != null && !saveArticleAssignmentsData.getValue().isEmpty()) ? saveArticleAssignmentsData.getValue() : new ArrayList<>();

		if(isDeleteOperation && !expandedRows.isEmpty())
		{
			// After a delete, expanded rows are reduced to their first key: "12,3" becomes "12,0".
			expandedRows = expandedRows.stream().map(row -> row.split(",")[0] + ",0").toList();
		}
		
		int[] prokeyis = this.originalElements.stream().mapToInt(ProData::getProkeyi).toArray();
		int[] prokavkeyis = this.originalElements.stream().mapToInt(ProData::getProkavkeyi).toArray();

		ArticleTableInitializationTO articleTableInitializationTO = new ArticleTableInitializationTO();
		articleTableInitializationTO.setProKeys(prokeyis);
		articleTableInitializationTO.setVariantKeys(prokavkeyis);
		articleTableInitializationTO.setCatalogKey(this.context.katdata.getKatkeyi());
		IStructuredDataRowAction deleteAssignedArticleAction = this.factory.createRowAction(EditElementPropertyId.BUTTON_DELETE_ARTICLE_ASSIGNMENTS.name(), ModuleViewIcon.DELETE.name(), resourceMgr.getText(TasksResId.DeleteArticleElementAssignmentButtonToolTip));
		deleteAssignedArticleAction.addListener(this::performDeleteArticleElementAssignment);
		IBasicDataLoader<StructuredDataTO> dataLoader = this.artDataProvider.createArticleTable(articleTableInitializationTO, true, isVaadinNew);
		this.articleAssignmentsData = this.factory.createStructuredSelectForDataLoader(EditElementPropertyId.ArticleAssignments, this.resourceMgr.getText(ArticleListResId.TextForEmptyDisplay), dataLoader);
		this.articleAssignmentsData.setPercentWidth(100);
		this.articleAssignmentsData.setConfigurationId(ARTICLE_ELEMENT_ASSIGNMENT_DELETE_COLUMN_CONFIG_ID);
		this.articleAssignmentsData.setAutoSizeHeight(true);
		this.articleAssignmentsData.setMultiselectionSupported(true);
		this.articleAssignmentsData.setReadOnly(false);
		this.articleAssignmentsData.setExpandedRows(expandedRows);
		this.articleAssignmentsData.addAction(deleteAssignedArticleAction);
		// An existing table is replaced within its group.
		if (saveArticleAssignmentsData != null)
		{
			PropertiesGroup aezGroup = getGroup(ID_GROUP_ASSIGNED_ARTICLES);
			aezGroup.removeChild(saveArticleAssignmentsData);
			addToGroup(ID_GROUP_ASSIGNED_ARTICLES, this.articleAssignmentsData);
		}
		else
		{
			// Without an earlier table the group is created with layout and spacing settings.
			addIdForSuppressModelChange(this.articleAssignmentsData.getId());
			PropertiesGroup aezGroup = new BridgePropertiesGroup(ID_GROUP_ASSIGNED_ARTICLES, this.resourceMgr.getText(ElementsGroupViewResId.LabelAssignedArticlesSubview));
			aezGroup.setLayoutGroup(true);
			aezGroup.setUseSpacingBetweenItems(true);
			addPropertiesGroup(aezGroup);
			addToGroup(ID_GROUP_ASSIGNED_ARTICLES, this.articleAssignmentsData);
		}
	}

	public void setViewModel(ElementViewModel elementViewModel) {
		this.elementViewModel = elementViewModel;

	}

	public ElementViewModel getElementViewModel()
	{
		return elementViewModel;
	}

	
	public List<KavKeyObj> getSelectedProjectVariants() {
		return selectedProjectVariants;
	}	
	
	/**
	 * Stores a copy, so later changes to the caller's list do not reach this model.
	 */
	public void setSelectedProjectVariants(List<KavKeyObj> selectedProjectVariants) {
		this.selectedProjectVariants = new ArrayList<>(selectedProjectVariants);
	}

	/**
	 * Deletes the assignments of the clicked article to the elements of this dialog after a rights
	 * check and confirmation.
	 */
	private void performDeleteArticleElementAssignment(StructuredDataRowActionEvent event)
	{
		if(event == null)
		{
			return;
		}
		List<String> articleRowKeys = Collections.singletonList(event.getRowKey());
		// The row key is turned into article keys with the selected project variants.
		List<ArtKeyObj> articleKeys = IEditArtDataProvider.convertToArtKeys(articleRowKeys, this.selectedProjectVariants);
		
		// Only assignments to elements shown in this dialog count, matched by element and variant
		// key.
		Set<ProKeyObj> contextProKeyObjs = this.getCurrentDataState().stream().map(ProData::createKeyObj).collect(Collectors.toSet());
		List<AezData> articleElementAssignments = Arrays.stream(this.artDataProvider.getElementAssignments(articleKeys.toArray(ArtKeyObj[]::new))).filter(aez -> contextProKeyObjs.contains(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()))).toList();

		List<ProKeyObj> elementKeys = articleElementAssignments.isEmpty() ? new ArrayList<>()
                    			        : articleElementAssignments.stream().map(aez -> new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi())).toList();

		// Nothing happens when the article has no assignment to these elements.
		if(elementKeys.isEmpty())
		{
			return;
		}
		
    	// The rights check covers every affected element; without permission only a warning is
    	// shown, and only when a view model is set.
    	boolean mayDelete = this.masterAccessor.getRightsChecker().createElementRightsChecker().mayDeleteArticleAssignment(elementKeys.toArray(ProKeyObj[]::new));
		
		if (!mayDelete) 
		{
			if(elementViewModel != null)
			{
			  	elementViewModel.showNoPermissionWarning();
			}
		
	    } 
		else 
    	{
	       	// After confirmation all matching assignments are deleted and the table is rebuilt in
	       	// delete mode; a failure is logged and shown in an error dialog.
	       	simpleDialog.showConfirmDialog("", resourceMgr.getText(TasksResId.DeleteArticleElementAssignmentConfirmMessage), ok -> 
	       	{
	       		if (IPEDialog.ButtonId.OK.equals(ok)) 
	    	    {
	       	   	 	try
	       	   	 	{
	       	   	 		List<AezKeyObj> aezKeys = articleElementAssignments.stream().map(AezData::createKeyObj).toList();
						this.artDataProvider.deleteArticleAssignment(aezKeys);
						reloadAssignedArticles(true);	
	       	   	 	}
	       	   	 	catch (ComoException ex) 
	       	   	 	{
						Logger.APPLICATION.error(ex.getMessage(), ex);
						simpleDialog.showErrorDialog(resourceMgr.getText(TasksResId.DeletingArticleAssignmentsFailed), ex);	
				   }
	       	    }
	       	 });
			   
	    }
	}
}
