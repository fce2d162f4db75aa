/*
 * Shows a dialog where the user picks a named AI prompt, generates images for one or more
 * articles, previews the result and, on OK, imports the generated images as new assets assigned to
 * those articles. showDialog checks central configuration and loads article identifiers first,
 * then builds the controls. The Generate button starts an AssetsGenerationTask, which pulls
 * per-article PromptDetails through getPromptsDetails and reports back through setGeneratedAssets.
 * For a single article, a one-second UI update copies the pending preview into the image control.
 * OK hands the results to an AssetsImportTask, which closes the dialog when it finishes, and the
 * generationTask and importTask fields act as busy flags for button state and closing.
 */
package com.drasalor.lago.views.pim.article.assetsgeneration;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.sql.SqlTools.DataSetKeyDescriptor;
import com.drasalor.lago.lfc.assetsgenai.AssetsGenAiHelper;
import com.drasalor.lago.lfc.assetsgenai.AssetsGenAiHelper.PromptEntry;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfigurator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IImagePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog.ButtonId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.LightTableRenderer;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.resources.enums.AssetsGenerationResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.pim.article.assetsgeneration.AssetsGenerationTask.GeneratedDetails;
import com.drasalor.lago.views.pim.article.assetsgeneration.AssetsGenerationTask.PromptDetails;
import com.drasalor.lago.views.pim.article.assetsgeneration.AssetsImportTask.ImportDetails;
import com.drasalor.lago.views.pim.article.assetsgeneration.model.ArticleIdApiModel;
import com.drasalor.lago.views.pim.article.assetsgeneration.model.AssetImportJobCreateApiModel;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaTableColumnValueProvider;
import com.drasalor.webservices.common.lfc.media.orderedselection.OrderedSelectionHandler;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.utils.LagoResourceCollectionEnum;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;

public class AssetsGenerationDialog
{
	/**
	 * Shared factory for every control the dialog builds.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	/**
	 * Maps each internal article key to its own id and to the kvt and kat ids reached through kav.
	 * %ART_KEYS% is replaced by an IN list of (artkeyi, artkavkeyi) pairs, as in the annotation's
	 * example. The left joins keep articles without a kav row, leaving those two ids null, which
	 * checkPreconditions then rejects.
	 */
	@JUnitSQL(params = "%ART_KEYS%=((10,1),(11,2))")
	private static final String GET_IDS_CMD = //
		"SELECT artkeyi, artinac, kvtinac, katinac FROM art\n" + //
		"LEFT JOIN kav ON kavkeyi = artkavkeyi\n" + //
		"LEFT JOIN kvt ON kvtkeyi = kavkvtkeyi\n" + //
		"LEFT JOIN kat ON katkeyi = kavkatkeyi\n" + //
		"WHERE (artkeyi, artkavkeyi) IN %ART_KEYS%\n";

	/**
	 * Null until showDialog opens the popup; checkButtonAndControlState does nothing while it is
	 * null.
	 */
	private IPopupWindowView<?> dialog;
	private IPopupPropertyData<String> promptData;
	private IPropertyData<String> promptValueData;
	private ITablePropertyData<MediaTO> assignedAssetsData;
	private ILabelPropertyData infoLabelData;
	/**
	 * Zero-height label below the assigned-assets table; initPromptValueData sets it to 130 when
	 * the prompt has no image placeholders and back to 0 when it has some.
	 */
	private ILabelPropertyData hiddenOverlayData;
	/**
	 * Created only when a single article is shown, so propagateGeneratedAsset checks it for null.
	 */
	private IImagePropertyData generatedAssetData;

	private static final String ASSETS_GENERATION_PROMPT = "assetsGenerationPrompt";
	private final CMCursorFactory cursorFactory;
	/**
	 * PNG bytes of the bundled default image, set only in single-article mode; setGeneratedAssets
	 * uses them as the preview when generation fails.
	 */
	private byte[] defaultImage;
	/**
	 * Prompt name to prompt text, filled by initPromptData and read by getCurrentPrompt.
	 */
	private Map<String, String> allPrompts;
	private final IMasterAccessor masterAccessor;
	private IUserSettingsAccessor userSettingsAccessor;
	private final Locale locale;
	private final ResourceMgr resourceMgr;
	private final List<ArtKeyObj> artKeys;
	/**
	 * Assigned assets per article key; the code calls get(...).stream() on it, so every selected
	 * article key needs an entry.
	 */
	private final Map<Integer, List<MediaTO>> assignedAssets;
	private OrderedSelectionHandler assignedAssetsSelectionHandler;
	private IPropertiesGroupAction generateButton;
	/**
	 * Null until the first generation completes; OK stays disabled while this is null or empty.
	 */
	private List<GeneratedDetails> generatedAssets;
	/**
	 * Set only while a generation runs; setGeneratedAssets or Cancel clears it.
	 */
	private AssetsGenerationTask generationTask;
	/**
	 * Set while an import runs; cleared by assetImportDone or handleImportError, and while set
	 * mayCloseDialog refuses to close.
	 */
	private AssetsImportTask importTask;
	/**
	 * Set when Cancel stops a running generation, so the next mayCloseDialog call refuses once and
	 * the dialog stays open.
	 */
	private boolean isTaskJustCancelled = false;
	/**
	 * Written by setGeneratedAssets and shown by propagateGeneratedAsset once updatePreviewImage
	 * is raised.
	 */
	private byte[] imageToPreview;
	private boolean updatePreviewImage;

	//Ids read from the central configuration and the database.
	private String workflowId;
	private String statusId;
	private String assetTypeId;
	/**
	 * Filled by loadIds, keyed by artkeyi; each generated result looks up its import assignment
	 * here.
	 */
	private final Map<Integer, ArticleIdApiModel> articleIdToApiModel = new HashMap<>();





	/**
	 * Only stores its inputs; no configuration or database access happens before showDialog. Texts
	 * come from the master accessor's locale, while the asset table formats with the locale
	 * parameter.
	 */
	public AssetsGenerationDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, IUserSettingsAccessor userSettingsAccessor,
		Locale locale, List<ArtKeyObj> artKeys, Map<Integer, List<MediaTO>> assignedAssets)
	{
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.userSettingsAccessor = userSettingsAccessor;
		this.locale = locale;
		this.artKeys = artKeys;
		this.assignedAssets = assignedAssets;
		this.resourceMgr = ResourceMgr.getInstance(masterAccessor.getLocale());
	}





	/**
	 * afterOkFunc runs right after OK starts the import, not when the import finishes.
	 */
	public void showDialog(final Runnable afterOkFunc)
	{
		String preconditionsCheckResult = checkPreconditions();

		// Any non-blank message aborts before a single control is built.
		if (StringUtils.isNotBlank(preconditionsCheckResult))
		{
			AbstractSimpleDialog.getInstance().showMsg(preconditionsCheckResult);
			return;
		}

		int labelWith = 100;
		int controlWith = 388;
		int dialogMinHeight = 660;

		PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("AssetsGeneratorDialogContainer", true);
		mainGroup.setPercentWidth(100);
		mainGroup.setPercentHeight(100);

		promptData = FACTORY.createPopupPropertyData(AssetsGenerationPropertyId.PROMPT, String.class);
		promptData.setDefaultName(getText(AssetsGenerationResId.LabelPrompt));
		promptData.setLabelWidth(labelWith);
		promptData.setWidth(controlWith);
		promptData.setHeight(32);
		promptData.setAllowsUserEnteredOptions(false);
		// Each prompt change refreshes the read-only prompt text and the asset preselection.
		promptData.addPropertyChangeListener(e -> initPromptValueData());
		mainGroup.addPropertyData(promptData);

		ILabelPropertyData separator = FACTORY.createLabelData(DefaultPropertyId.valueOf("separator1"), "");
		separator.setHeight(10);
		mainGroup.addPropertyData(separator);

		promptValueData = FACTORY.createMultilineTextData(AssetsGenerationPropertyId.PROMPT_VALUE);
		promptValueData.setDefaultName("");
		promptValueData.setHeight(80);
		promptValueData.setReadOnly(true);
		promptValueData.setNeverLightWay(true);
		mainGroup.addPropertyData(promptValueData);

		ILabelPropertyData separator2 = FACTORY.createLabelData(DefaultPropertyId.valueOf("separator2"), "");
		separator2.setHeight(20);
		mainGroup.addPropertyData(separator2);

		// Only one article gets the asset table and preview image; several articles get just the
		// info label, and the minimum height drops from 660 to 310.
		if (artKeys.size() == 1)
		{
			addAssignedAssetsData(mainGroup);
			addGeneratedAssetData(mainGroup);
		}
		else
		{
			addInfoLabel(mainGroup);
			dialogMinHeight -= 350;
		}

		// Runs after the controls exist, since it fills the options and value of promptData.
		initValues();

		DialogConfigurator configurator = new DialogConfigurator();
		// Minimum width is 528.
		configurator.setMinWidth(404 + 70 + 54);
		configurator.setMinHeight(dialogMinHeight);
		configurator.setPlaceContentDirect(true);
		// Consulted before the dialog closes, so running tasks and a just-cancelled generation
		// keep it open.
		configurator.setMayCloseSupplier(this::mayCloseDialog);
		
		List<IPropertiesGroupAction> customButtons = new ArrayList<IPropertiesGroupAction>();

		generateButton = FACTORY.createAction(AssetsGenerationPropertyId.GENERATE.getPropertyId(), "defaultTextButton", "",
			getText(AssetsGenerationResId.ButtonGenerate));
		generateButton.setWidthUndefined();
		generateButton.setHeight(28);
		generateButton.addListener(e -> buttonGenerateClicked());
		customButtons.add(generateButton);

		// Every OK or Cancel press is routed to buttonClicked together with afterOkFunc.
		dialog = AbstractSimpleDialog.getInstance().showCustomDialog("assetsGenerationDialog", getText(AssetsGenerationResId.Title),
			mainGroup, AbstractSimpleDialog.OK_CANCEL, buttonId -> buttonClicked(buttonId, afterOkFunc), null, configurator);
		dialog.setDraggable(true);
		dialog.setResizable(false);
		dialog.addCustomButtons(customButtons);

		// The preview image is applied by the periodic UI update.
		if (artKeys.size() == 1)
			dialog.startUiAutoUpdate(1000, this::propagateGeneratedAsset);
		else
			dialog.startUiAutoUpdate(1000, null);

		// Disables OK at start, since generatedAssets is still null.
		checkButtonAndControlState();
	}

	/**
	 * Returns the localized error for the first missing setting (workflow, status, asset type, in
	 * that order) or for any loaded article lacking one of its three ids, and null when all are
	 * present. It also fills workflowId, statusId and assetTypeId, which assignGeneratedAssets
	 * copies into every import job.
	 */
	private String checkPreconditions()
	{
		try
		{
			workflowId = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
				.getValue("LAGO", "AssetsGenAI", "WorkflowId");
			if (StringUtils.isEmpty(workflowId))
				return getText(AssetsGenerationResId.Error_NoWorkflowConfigured);
	
			statusId = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
				.getValue("LAGO", "AssetsGenAI", "StatusId");
			if (StringUtils.isEmpty(statusId))
				return getText(AssetsGenerationResId.Error_NoStatusConfigured);
	
			assetTypeId = this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
				.getValue("LAGO", "AssetsGenAI", "AssetTypeId");
			if (StringUtils.isEmpty(assetTypeId))
				return getText(AssetsGenerationResId.Error_NoAssetTypeConfigured);

			loadIds();
			// allMatch on an empty map is true; articles that returned no row are simply absent
			// from it.
			boolean allIdsFound = articleIdToApiModel.values().stream().allMatch(
				model -> StringUtils.isNotEmpty(model.getArticleId())
					&& StringUtils.isNotEmpty(model.getArticleProjectId())
					&& StringUtils.isNotEmpty(model.getArticleProjectVariantId()));
			if (!allIdsFound)
				return getText(AssetsGenerationResId.Error_ArticleIdentifiersMissing);

			return null;
		}
		catch (ComoException e)
		{
			// A configuration read failure is logged and null is returned, so showDialog goes on
			// to build the dialog.
			Logger.APPLICATION.error("Error retrieving assets gen AI central configuration data.", e);
			return null;
		}
	}

	/**
	 * Splits the article keys into IN-clause chunks through SqlTools.getInClauses and runs the
	 * template once per chunk on one cursor, storing one model per returned row; a repeated
	 * artkeyi overwrites the earlier entry. Database errors become a ComoRuntimeException.
	 */
	private void loadIds()
	{
		try
		{
			try (SQLAccess sqlAcc = cursorFactory.getCursor())
			{
				for (String inArt : SqlTools.getInClauses(artKeys, new DataSetKeyDescriptor(ArtKeyObj.class)))
				{
					final String sqlCmd = GET_IDS_CMD.replace("%ART_KEYS%", inArt);
					sqlAcc.compile(sqlCmd);
					sqlAcc.execute();
					while (sqlAcc.fetch())
					{
						ArticleIdApiModel model = new ArticleIdApiModel();
						int artKey = sqlAcc.getLongValue(0);
						String artId = sqlAcc.getStringValue(1);
						String kvtId = sqlAcc.getStringValue(2);
						String katId = sqlAcc.getStringValue(3);
						model.setArticleId(artId);
						model.setArticleProjectVariantId(kvtId);
						model.setArticleProjectId(katId);
						articleIdToApiModel.put(artKey, model);
					}
					// Each chunk's select is ended before the cursor compiles the next statement.
					sqlAcc.endSelect();
				}
			}
		}
		catch (ComoException e)
		{
			throw new ComoRuntimeException("Unexpected error while loading ids.", e);
		}
	}

	// Called by the periodic UI update to show the pending preview image.
	private void propagateGeneratedAsset()
	{
		// The flag is cleared before the image is applied, so each generation result is pushed to
		// the control only once.
		if (!updatePreviewImage)
			return;
		updatePreviewImage = false;

		if (generatedAssetData == null)
			return;

		if (imageToPreview != null)
		{
			// The image control is given the PNG bytes as a Base64 string.
			generatedAssetData.setValue(Base64.getEncoder().encodeToString(imageToPreview));
		}
	}





	/**
	 * Shows progress, result and prompt-mismatch messages in both layouts.
	 */
	private void addInfoLabel(PropertiesGroup mainGroup)
	{
		infoLabelData = FACTORY.createLabelData(DefaultPropertyId.valueOf("infoLabel"), "");
		infoLabelData.setHeight(32);
		mainGroup.addChild(infoLabelData);
	}

	/**
	 * Decodes the bundled default image, re-encodes it as PNG into defaultImage and shows it as
	 * the first preview; any read or write failure becomes a ComoRuntimeException. In this layout
	 * the info label sits between the asset table and the preview.
	 */
	private void addGeneratedAssetData(PropertiesGroup mainGroup)
	{
		// Load the default image into a BufferedImage
		BufferedImage img;
		try
		{
			img = ImageIO.read(LagoResourceCollectionEnum.class.getResourceAsStream(LagoResourceCollectionEnum.assets_default.getDefaultImage()));

			try (ByteArrayOutputStream baos = new ByteArrayOutputStream())
			{
				ImageIO.write(img, "png", baos);
				defaultImage = baos.toByteArray();
			}
		}
		catch (Exception e)
		{
			throw new ComoRuntimeException(e);
		}

		ILabelPropertyData separator3 = FACTORY.createLabelData(DefaultPropertyId.valueOf("separator3"), "");
		separator3.setHeight(20);
		mainGroup.addPropertyData(separator3);

		addInfoLabel(mainGroup);

		generatedAssetData = FACTORY.createImageData(AssetsGenerationPropertyId.GENERATED_ASSET, img);
		generatedAssetData.setDefaultName("");
		generatedAssetData.setWidthUndefined();
		generatedAssetData.setHeightUndefined();
		mainGroup.addPropertyData(generatedAssetData);
	}

	private void updateGenerationProgressLabel(final long progressSeconds)
	{
		// The GenerationProgress text is filled with the elapsed seconds reported by the
		// generation task.
		updateInfoLabel(String.format(getText(AssetsGenerationResId.GenerationProgress), progressSeconds));
	}

	/**
	 * currentIndex is zero-based, so index 0 of three results shows as 1 of 3.
	 */
	private void updateImportProgressLabel(final int currentIndex)
	{
		updateInfoLabel(
			String.format(getText(AssetsGenerationResId.AssignGeneratedAssetToArticle), currentIndex + 1, generatedAssets.size()));
	}

	private void updateInfoLabel(String message)
	{
		infoLabelData.setValue(message);
	}

	/**
	 * Rows are the assets assigned to the only article; the selection kept by
	 * assignedAssetsSelectionHandler later decides which assets are sent with the prompt.
	 */
	private void addAssignedAssetsData(PropertiesGroup mainGroup)
	{
		assignedAssetsData = FACTORY.createLightTablePropertyData(AssetsGenerationPropertyId.ASSIGNED_ASSETS,
			new MediaTableColumnValueProvider(locale), new StructuredDataInfoTO(),
			resourceMgr.getText(AssemblyBridgeResId.Text_NoImageAssignmentsFound), LightTableRenderer.ORDERED_SELECTION);
		assignedAssetsData.setHeight(103);
		assignedAssetsData.setWidth(530);

		assignedAssetsData.setRowData(assignedAssets.get(artKeys.get(0).getArtkeyi()));
		assignedAssetsData.setMultiselectionSupported(false);
		assignedAssetsData.setShowStatusBar(false);
		assignedAssetsSelectionHandler = new OrderedSelectionHandler(assignedAssetsData);
		mainGroup.addPropertyData(assignedAssetsData);

		hiddenOverlayData = FACTORY.createLabelData(DefaultPropertyId.valueOf("HiddenOverlay"), "");
		hiddenOverlayData.setHeight(0);
		mainGroup.addPropertyData(hiddenOverlayData);
	}

	private void initValues()
	{
		initPromptData();
	}

	/**
	 * Builds the name-to-text map and the options sorted by name. It preselects the name saved in
	 * user settings if it still exists, otherwise the first option alphabetically, or null when
	 * there are no prompts. Collectors.toMap throws IllegalStateException on duplicate prompt
	 * names.
	 */
	private void initPromptData()
	{
		AssetsGenAiHelper helper = new AssetsGenAiHelper(masterAccessor);
		List<PromptEntry> prompts = helper.getPrompts();

		allPrompts = prompts.stream().collect(Collectors.toMap(PromptEntry::name, PromptEntry::value));
		List<PropertyOption<String>> promptOptions = prompts.stream().map(promptEntry -> new PropertyOption<>(promptEntry.name(), promptEntry.name()))
			.sorted(Comparator.comparing(PropertyOption::getData)).toList();

		promptData.setPropertyOptions(promptOptions);
		String predefinedPromptName = userSettingsAccessor.getValue(ASSETS_GENERATION_PROMPT, "");
		String chosen = promptOptions.stream().map(PropertyOption::getData).filter(k -> Objects.equals(k, predefinedPromptName)).findFirst()
			.orElseGet(() -> promptOptions.isEmpty() ? null : promptOptions.getFirst().getData());
		promptData.setValue(chosen);
	}

	private String getCurrentPrompt()
	{
		// No selected prompt yields an empty string, which has no image placeholders.
		if (StringUtils.isEmpty(promptData.getValue()))
			return "";

		return allPrompts.get(promptData.getValue());
	}

	/**
	 * With one article, preselects as many leading assigned assets as the prompt has image
	 * placeholders, unless the user already chose manually. For example, 2 placeholders and 3
	 * assigned assets select the first two keys, while 2 placeholders and only 1 asset give a list
	 * of size 1 and leave the selection unchanged.
	 */
	private void initPromptValueData()
	{
		if (StringUtils.isEmpty(promptData.getValue()))
		{
			promptValueData.setValue("");
			return;
		}

		String prompt = getCurrentPrompt();
		promptValueData.setValue(prompt);

		// Pre-select the first assigned assets according to the number of image placeholders in the prompt.
		// Only do this when there is only one article selected.
		if (artKeys.size() != 1)
		{
			return;
		}
		int assetReferencesInPromptCount = PromptHelper.countImagePlaceholders(prompt);
		if (assetReferencesInPromptCount > 0)
		{
			if (hiddenOverlayData != null)
				hiddenOverlayData.setHeight(0);
			//Only preselect if the user did not do so manually.
			if (assignedAssetsSelectionHandler.isWasTriggeredManually())
			{
				return;
			}

			List<MediaTO> assetsToUse = assignedAssets.get(artKeys.get(0).getArtkeyi()).stream().limit(assetReferencesInPromptCount).toList();
			if (assetsToUse.size() == assetReferencesInPromptCount)
			{
				assignedAssetsSelectionHandler.setAssetsSelection(assetsToUse.stream().map(MediaTO::getKey).toList());
			}
		}
		else
		{
			// A prompt without placeholders uses no input assets, so any selection is dropped.
			assignedAssetsSelectionHandler.clearSelection();
			if (hiddenOverlayData != null)
				hiddenOverlayData.setHeight(130);
		}
	}





	/**
	 * OK is enabled only when a finished generation produced at least one result and none is
	 * running; the table and Generate are locked during a generation.
	 */
	private void checkButtonAndControlState()
	{
		if (dialog != null)
		{
			boolean inGeneration = generationTask != null;
			boolean okButtonEnabled = generatedAssets != null && !generatedAssets.isEmpty() && generationTask == null;

			if (assignedAssetsData != null)
			{
				assignedAssetsData.setReadOnly(inGeneration);
			}
			generateButton.setEnabled(!inGeneration);
			dialog.setEnabled(ButtonId.OK, okButtonEnabled);
		}
	}

	/**
	 * For one article, the number of selected assets must equal the prompt's image placeholders.
	 * For example, 2 placeholders with 1 selection shows the mismatch message with 2 and 1 and
	 * starts nothing. Several articles skip this check, and handleMultipleArticles filters them
	 * later.
	 */
	private void buttonGenerateClicked()
	{
		//If only one article is selected, check that the amount of selected assets matches the amount of assets in the prompt.
		//If the amounts do not match, show a message to the user.
		if (artKeys.size() == 1)
		{
			int assetReferencesInPromptCount = PromptHelper.countImagePlaceholders(getCurrentPrompt());
			int selectedAssetsCount = assignedAssetsSelectionHandler.getAssetsSelection().size();
			if (assetReferencesInPromptCount != selectedAssetsCount)
			{
				updateInfoLabel(String.format(getText(AssetsGenerationResId.PromptAssetCountMismatch), assetReferencesInPromptCount,
					selectedAssetsCount));
				return;
			}
		}
		generateAssets();
	}

	private void buttonClicked(ButtonId buttonId, Runnable afterOkFunc)
	{
		// OK saves the prompt choice, starts the import, then runs afterOkFunc.
		if (ButtonId.OK.equals(buttonId))
		{
			saveUserSettings();
			assignGeneratedAssets();
			if (afterOkFunc != null)
			{
				afterOkFunc.run();
			}
		}
		else if (ButtonId.CANCEL.equals(buttonId) && generationTask != null)
		{
			generationTask.cancel();
			generationTask = null;
			isTaskJustCancelled = true;
			updateInfoLabel("");
			checkButtonAndControlState();
		}
	}

	/**
	 * Builds one import job per non-empty result, all sharing one creation timestamp. Each asset
	 * is named generatedAsset_ plus local time as yyyyMMdd_HHmmss plus the first 8 characters of a
	 * random UUID, with .png added for the file name.
	 */
	private void assignGeneratedAssets()
	{
		String createdTimestamp = ZonedDateTime.now(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
		List<ImportDetails> importDetails = new ArrayList<>();
		for (int i = 0; i < this.generatedAssets.size(); i++)
		{
			GeneratedDetails detail = this.generatedAssets.get(i);
			updateInfoLabel(String.format(getText(AssetsGenerationResId.AssignGeneratedAssetToArticle), i + 1, generatedAssets.size()));
			if (detail.resultAsset() == null || detail.resultAsset().length <= 0)
				continue;
			String uniqueAssetName = "generatedAsset_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + "_"
				+ UUID.randomUUID().toString().substring(0, 8);
			String uniqueFileName = uniqueAssetName + ".png";
			AssetImportJobCreateApiModel importJobModel = new AssetImportJobCreateApiModel();
			importJobModel.setAssetFileName(uniqueFileName);
			importJobModel.setAssetWorkflowId(workflowId);
			importJobModel.setAssetStatusId(statusId);
			importJobModel.setAssetTypeId(assetTypeId);
			importJobModel.setAssetName(uniqueAssetName);
			importJobModel.setAssetCreationTimeStamp(createdTimestamp);
			// Each job is assigned only to the article that its result was generated for.
			importJobModel.setAssetAssignedArticleIds(List.of(articleIdToApiModel.get(detail.artKey())));
			importDetails.add(new ImportDetails(importJobModel, detail.resultAsset()));
		}

		// When no result is importable, no task starts and importTask stays null, so
		// mayCloseDialog allows closing.
		if (!importDetails.isEmpty())
		{
			importTask = new AssetsImportTask(masterAccessor, importDetails, this::assetImportDone, this::handleImportError,
				this::updateImportProgressLabel);
			// All buttons stay disabled during the import; handleImportError re-enables Cancel.
			generateButton.setEnabled(false);
			dialog.setEnabled(ButtonId.OK, false);
			dialog.setEnabled(ButtonId.CANCEL, false);
			importTask.start();
		}
	}

	/**
	 * Clearing importTask first lets mayCloseDialog allow the close.
	 */
	private void assetImportDone()
	{
		importTask = null;
		dialog.close();
	}

	private void saveUserSettings()
	{
		// A null selection is stored as an empty string, which initPromptData matches to no
		// option.
		userSettingsAccessor.setValue(ASSETS_GENERATION_PROMPT, promptData.getValue() != null ? promptData.getValue() : "");
	}

	private void generateAssets()
	{
		// The task pulls per-article inputs through getPromptsDetails and reports results, errors
		// and progress through the other callbacks; setting the field before the state check locks
		// Generate, the table and OK.
		generationTask = new AssetsGenerationTask(masterAccessor, this::getPromptsDetails, this::setGeneratedAssets,
			this::handleGenerationError, this::updateGenerationProgressLabel);
		generationTask.start();
		checkButtonAndControlState();
	}

	/**
	 * Only logs; the outcome is judged later in setGeneratedAssets through
	 * generationTask.hasErrors().
	 */
	private void handleGenerationError(Throwable error)
	{
		Logger.APPLICATION.error("Error during assets generation.", error);
	}

	private void handleImportError(Throwable error)
	{
		// Re-enables Cancel and recomputes the button state before rethrowing as a
		// ComoRuntimeException.
		Logger.APPLICATION.error("Error during assets import.", error);
		importTask = null;
		dialog.setEnabled(ButtonId.CANCEL, true);
		checkButtonAndControlState();
		throw new ComoRuntimeException("Error during assets import.", error);
	}

	private void setGeneratedAssets(List<GeneratedDetails> generatedAssets)
	{
		// Success needs one non-empty result per article and no task errors. For example, 3
		// articles with only 2 results show the partial-error text with the default image as the
		// preview; success previews the first result.
		boolean allAssetsCreated = generatedAssets.size() == this.artKeys.size()
			&& generatedAssets.stream().allMatch(detail -> detail.resultAsset() != null && detail.resultAsset().length > 0);
		if (!generationTask.hasErrors() && allAssetsCreated)
		{
			updateInfoLabel(getText(AssetsGenerationResId.GenerationDone));
			imageToPreview = generatedAssets.get(0).resultAsset();
		}
		else
		{
			imageToPreview = defaultImage; // Use fallback image if no valid asset is returned.
			if (artKeys.size() == 1)
			{
				updateInfoLabel(getText(AssetsGenerationResId.GenerationSingleError));
			}
			else
			{
				updateInfoLabel(getText(AssetsGenerationResId.GenerationPartialError));
			}
		}

		// Picked up by propagateGeneratedAsset on the next UI update.
		updatePreviewImage = true;

		// Partial results are kept too, so OK can import the ones present; assignGeneratedAssets
		// skips empty results.
		this.generatedAssets = generatedAssets;
		this.generationTask = null;
		checkButtonAndControlState();
	}

	/**
	 * Builds one PromptDetails per usable article. A prompt with 2 placeholders takes the two
	 * selected assets for a single article, or the first two assigned assets of each article when
	 * there are several; a prompt without placeholders sends each article with no assets.
	 */
	private List<PromptDetails> getPromptsDetails()
	{
		List<PromptDetails> list = new ArrayList<>();
		int assetReferencesInPromptCount = PromptHelper.countImagePlaceholders(getCurrentPrompt());
		if (assetReferencesInPromptCount > 0)
		{
			//Use the selected assets for a single article, otherwise the first assigned assets of each article.
			if (this.artKeys.size() == 1)
			{
				handleSingleArticle(list, assetReferencesInPromptCount);
			}
			else
			{
				handleMultipleArticles(list, assetReferencesInPromptCount);
			}
		}
		else
		{
			//Prompt references no assets.
			for (ArtKeyObj artKey : artKeys)
			{
				list.add(preparePrompDetails(artKey.getArtkeyi(), new ArrayList<>()));
			}
		}
		return list;
	}

	/**
	 * Adds nothing when the selection count differs from the placeholder count.
	 */
	private void handleSingleArticle(List<PromptDetails> list, int expectedAssets)
	{
		List<Integer> assetKeysToDownload = assignedAssetsSelectionHandler.getAssetsSelection();
		if (assetKeysToDownload.size() == expectedAssets)
		{
			list.add(preparePrompDetails(artKeys.get(0).getArtkeyi(), assetKeysToDownload));
		}
	}

	/**
	 * Articles with too few assigned assets are logged and skipped. For example, a prompt with 2
	 * placeholders and an article with 1 asset yields fewer results than articles, so
	 * setGeneratedAssets reports a partial error.
	 */
	private void handleMultipleArticles(List<PromptDetails> list, int expectedAssets)
	{
		for (ArtKeyObj artKey : artKeys)
		{
			List<MediaTO> assignedAssetsForArticle = this.assignedAssets.get(artKey.getArtkeyi());
			List<Integer> assetKeysToDownload = assignedAssetsForArticle.stream().limit(expectedAssets).map(MediaTO::getKey).toList();
			if (assetKeysToDownload.size() == expectedAssets)
			{
				list.add(preparePrompDetails(artKey.getArtkeyi(), assetKeysToDownload));
			}
			else
			{
				Logger.APPLICATION.error(String.format(
					"Article %s does not have enough assigned assets. The selected prompt requires %d, but only %d are available. Skipping this article.",
					artKey.getArtkeyi(), expectedAssets, assetKeysToDownload.size()));
			}
		}
	}

	/**
	 * Looks up each key among the article's assigned assets and reads its file through reafFile;
	 * keys not found or not readable lower the count. Any shortfall is logged and null is
	 * returned, otherwise the cleaned prompt is paired with the bytes in key order.
	 */
	private PromptDetails preparePrompDetails(int artKey, List<Integer> assetKeys)
	{
		List<MediaTO> assignedAssetsForArticle = this.assignedAssets.get(artKey);
		ArrayList<byte[]> downloadedAssets = new ArrayList<>();
		for (int assetKey : assetKeys)
		{
			byte[] data = null;
			MediaTO media = assignedAssetsForArticle.stream().filter(m -> m.getKey() == assetKey).findFirst().orElse(null);
			if (media != null)
			{
				data = reafFile(assetKey, data, media);
			}
			if (data != null)
			{
				downloadedAssets.add(data);
			}
		}
		if (downloadedAssets.size() != assetKeys.size())
		{
			Logger.APPLICATION.error(String.format("Could not download all required assets for article %s. Expected: %d, downloaded: %d.",
				artKey, assetKeys.size(), downloadedAssets.size()));
			return null;
		}
		String cleanPrompt = PromptHelper.getCleanPrompt(getCurrentPrompt(), null);
		return new PromptDetails(artKey, cleanPrompt, downloadedAssets);
	}

	/**
	 * Reads the FPO file of the media's bid key from the LFS client into memory and returns the
	 * bytes when the return code is 0. Otherwise it logs and returns the data argument unchanged,
	 * which is null at its only call. Code 4 gets the not-found message and other non-zero codes
	 * get the generic one.
	 */
	private byte[] reafFile(int assetKey, byte[] data, MediaTO media)
	{
		try (ByteArrayOutputStream output = new ByteArrayOutputStream())
		{
			int err = masterAccessor.getLFSClient().read(media.getBidKey(), FileTypes.TYPE_FPO.name, new StringBuilder(), false, output);
			if (err == 0)
			{
				data = output.toByteArray();
			}
			else
			{
				String msg = (err == 4 ? String.format("Preview not found for image key: %s", assetKey)
					: String.format("Failed to retrieve preview for image key: %s (error code: %s)", assetKey, err));
				Logger.APPLICATION.error(msg);
			}
		}
		catch (IOException e)
		{
			Logger.APPLICATION.error(String.format("Error while downloading preview for image key: %s", assetKey), e);
		}
		return data;
	}

	/**
	 * All texts come from the master accessor's locale.
	 */
	private String getText(BlockTextId blockTextId)
	{
		return resourceMgr.getText(blockTextId);
	}

	/**
	 * Returns false once right after a cancelled generation and otherwise allows closing only when
	 * neither task is running. For example, a Cancel press during generation clears the task and
	 * raises the flag, so this press keeps the dialog open and the next Cancel closes it.
	 */
	private boolean mayCloseDialog()
	{
		if (isTaskJustCancelled)
		{
			isTaskJustCancelled = false;
			return false;
		}
		return generationTask == null && importTask == null;
	}
}
