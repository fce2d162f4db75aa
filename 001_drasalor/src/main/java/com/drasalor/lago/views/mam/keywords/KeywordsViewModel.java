/*
 * Drives the keywords module view, using the data provider's loader as the master tree table, with
 * editing models for new and existing keywords and a delete that asks for confirmation. Each
 * selection change resolves a single selected row to its SlwData attachment, and that keyword then
 * governs both the delete action state and the delete itself. Every rebuild through fillTable
 * creates a fresh loader and table property, while carrying over the previous table's expanded
 * rows and scroll position.
 */
package com.drasalor.lago.views.mam.keywords;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.interaction.keyword.EditKeywordModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.keyword.KeywordEditorModel;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewAction;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.lago.resources.enums.KeywordResId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Collections;
import java.util.List;

/**
 * This is the class pattern representing the main view used for editing keywords.
 */
public class KeywordsViewModel extends CustomModuleView
{
	/** the ID for this view's toolbar configuration. */
	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_DAM_KEYWORDS_TOOLBAR;

	private static final String	VIEW_ID = "KeywordsView";

	private KeywordsViewModelDataProviderLFC dataProvider;

	private IBasicDataLoader<StructuredDataTO> basicDataLoader;

	private IDataLoaderPropertyData<StructuredDataTO> tablePE;

	private final KtyKeyObj projectTypeKey;

	private final LanKeyObj userLanguage;

	/**
	 * Holds the keyword behind the current single selection, or null when there is none;
	 * masterSelectionChanged sets it, and checkActionState and delete read it.
	 */
	private SlwData selectedKeyword;

	/**
	 * constructor
	 */
	public KeywordsViewModel(ModelConfigurationAccessor configurationAccessor,
			KeywordsViewModelDataProviderLFC viewDataProvider, AbstractNavigationHelper navigationHelper,
			KtyKeyObj projectTypeKey, LanKeyObj userLanguage)
	{
		super(viewDataProvider.getLocale(),VIEW_ID, configurationAccessor,
			new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings(), true);

		// The fields are assigned before fillTable runs, because fillTable needs the data provider
		// and the user language; navigationHelper is the inherited field.
		this.dataProvider = viewDataProvider;
		this.navigationHelper = navigationHelper;
		this.projectTypeKey = projectTypeKey;
		this.userLanguage = userLanguage;
		fillTable();
	}

	@Override
	protected synchronized void fillTable()
	{
		// Expanded rows and scroll position are read from the old table before it is replaced; on
		// the first call tablePE is null, so the defaults of no expanded rows and offset 0 apply.
		List<String> expandedRows = Collections.emptyList();
		 double scrollerTopPosition = 0;
		if (tablePE != null && tablePE.getExpandedRows() != null)
			expandedRows = tablePE.getExpandedRows();

		// Only a positive offset is carried over; zero or a negative value leaves the offset at 0.
		if(tablePE != null && tablePE.getScrollerTopPosition() > 0 )
		{
			scrollerTopPosition = tablePE.getScrollerTopPosition();
		}

		// A new loader on each fill means getKeyword resolves selections against the freshly
		// loaded data.
		basicDataLoader = dataProvider.createMasterDataLoader(userLanguage);
		tablePE = FACTORY.createStructuredSelectForDataLoader(generateMasterDataPropertyId()
			, "Keywords view is empty", basicDataLoader);
		tablePE.setOneLevelDeep(true);
		tablePE.setExpandedRows(expandedRows);
		tablePE.setScrollerTopPosition(scrollerTopPosition);
		setMasterData(tablePE, true);
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(String additionalActionId
			, List<String> masterSelection)
	{
		EditKeywordModelDataProviderLFC dp = new EditKeywordModelDataProviderLFC(dataProvider.getCursorFactory()
			, dataProvider.getMasterAccessor().getMasterDataAccessor()
			, dataProvider.getMasterAccessor().getRightsChecker());
		try
		{
			// The catalog type of the project type key supplies the data for the new keyword; a
			// ComoException is rethrown unchecked.
			CatalogType catalogType = dataProvider.getMasterAccessor().getMasterDataAccessor().getCatalogType(projectTypeKey);
			return KeywordEditorModel.createForNewMode(dp, locale
				, catalogType.getCatalogTypeData());
		} catch (ComoException ex)
		{
			throw new ComoRuntimeException(ex);
		}

	}

	@Override
	public void masterSelectionChanged(List<String> masterSelection)
	{
		// A null selection is treated as empty, so getKeyword returns null and the superclass
		// never receives null.
		if (masterSelection == null) {
			masterSelection = Collections.emptyList();
		}
		// selectedKeyword is updated before the superclass processes the selection.
		selectedKeyword = getKeyword(masterSelection);
		super.masterSelectionChanged(masterSelection);
	}

	@Override
	protected void checkActionState()
	{
		super.checkActionState();
		// Delete is enabled only for a single selected keyword with a positive key; for example, a
		// selection of two rows, or a row whose attachment is not SlwData, gives null and disables
		// it.
		boolean deleteEnable = ((selectedKeyword == null || selectedKeyword.getSlwkeyi() <= 0) ? false : true);
		setFileActionEnable(StandardModuleViewAction.DELETE, deleteEnable);
	}

	@Override
	protected void refreshMasterData()
	{
		fillTable();
	}

	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(List<String> masterSelection)
	{
			return null;
	}

	@Override
	public void delete(List<String> masterSelection) throws ComoException
	{
		// The same test is repeated here, so a call made while delete is disabled does nothing.
		boolean deleteEnable = ((selectedKeyword == null || selectedKeyword.getSlwkeyi() <= 0) ? false : true);

		if (deleteEnable)
		{
			final SlwKeyObj keywordKey = selectedKeyword.createKeyObj();

			// The assignment check runs before the dialog opens, so that it can choose between the
			// extended question and the simple one.
			final boolean hasAssetAssignments = dataProvider.hasAssetAssignments(keywordKey);
			// The deletion runs only when the user confirms with OK; any other button leaves the
			// keyword in place.
			AbstractSimpleDialog.IButtonClickListener deleteClkLstr = pressedButton ->
			{
				if (pressedButton == IPEDialog.ButtonId.OK)
				{
					dataProvider.deleteKeyword(keywordKey);
					// Rebuilding the table drops the deleted row and keeps the expansion and
					// scroll state.
					fillTable();
					// clear the selection of the refilled table
					tablePE.setValue(Collections.emptyList());
				}
			};

			if (hasAssetAssignments)
			{
				AbstractSimpleDialog.getInstance().showConfirmDialog(
						"", resourceMgr.getText(KeywordResId.DeleteKewordQuestionExtended), deleteClkLstr);
			} else
			{
				AbstractSimpleDialog.getInstance().showConfirmDialog(
						"", resourceMgr.getText(KeywordResId.DeleteKewordQuestionSimple), deleteClkLstr);
			}
		}
	}

	@Override
	protected IRemotelyAccessedPEModel createEditingModel(List<String> editedMasterObjects)
	{
		// Returns null unless exactly one edited row carries an SlwData attachment; in that case
		// it builds an edit model for that keyword's key.
		SlwData keyWord = getKeyword(editedMasterObjects);
		if (keyWord != null)
		{
			EditKeywordModelDataProviderLFC dp = new EditKeywordModelDataProviderLFC(dataProvider.getCursorFactory()
				, dataProvider.getMasterAccessor().getMasterDataAccessor()
				, dataProvider.getMasterAccessor().getRightsChecker());

			return KeywordEditorModel.createForEditMode(dp, locale, keyWord.createKeyObj());
		}
		return null;
	}

	private SlwData getKeyword(List<String> masterSelection)
	{
		// Returns null for an empty selection or before any loader exists, and resolves only a
		// selection that loads to exactly one row; for example, if loadCompleteRowDatas skips an
		// unknown key and returns nothing, the result is null.
		if (masterSelection != null && !masterSelection.isEmpty() && basicDataLoader != null)
		{
			List<StructuredDataTO> items = basicDataLoader.loadCompleteRowDatas(masterSelection);
			if (items.size() == 1)
			{
				if (items.getFirst().getAttachment() instanceof SlwData slwData)
				{
					return slwData;
				}
			}
		}
		return null;
	}

	@Override
	public ConfigurableUiItem getToolbarConfigurationId() {
		return TOOLBAR_CONFIG_ID;
	}
}
