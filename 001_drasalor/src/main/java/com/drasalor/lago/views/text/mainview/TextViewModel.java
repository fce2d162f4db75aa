/*
 * Runs a rich-text editing view for one loaded component: the data provider loads the component,
 * the selected story is rendered to HTML for an embedded editor, and editor events are mapped back
 * into the text model. The constructor builds the toolbar actions, the two style combo boxes, the
 * placeholder tree overlay and the editor, then renders once. Each edit follows one path: editor
 * change, then updateModel (swaps a dropped placeholder image tag for a rendered snippet, converts
 * back to the model, snapshots history), then checkFileActionState (undo, redo, save and the
 * browser close hook). Selection events turn line/column pairs into flat offsets kept in three
 * shared Point fields, which the style handlers and placeholder insertion read later. Saving
 * replaces the model with the saved copy and clears the undo history, which is also what makes the
 * view clean again.
 */
package com.drasalor.lago.views.text.mainview;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEItemClickEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.CKEditorPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.resources.enums.PaladinoResId;
import com.drasalor.lago.resources.enums.PluginResId;
import com.drasalor.lago.resources.enums.TextViewResId;
import com.drasalor.lago.views.LAGOViewsEnum;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.EControls;
import com.drasalor.lago.views.common.converter.ComponentConverter;
import com.drasalor.lago.views.common.model.ComboOption;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.text.markup.ComponentBean;
import com.drasalor.lago.views.text.markup.ComponentModel;
import com.drasalor.lago.views.text.markup.FontStyleComparator;
import com.drasalor.lago.views.text.markup.FontStyleModel;
import com.drasalor.lago.views.text.markup.FontStyleType;
import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.MarkType;
import com.drasalor.lago.views.text.markup.PlaceholderMark;
import com.drasalor.lago.views.text.markup.RenderableTextModel;
import com.drasalor.lago.views.text.markup.StorySelectionModel;
import com.drasalor.lago.views.text.markup.StorySelectionType;
import com.drasalor.lago.views.text.markup.StyleMark;
import com.drasalor.lago.views.text.markup.TableModel;
import com.drasalor.lago.views.text.markup.TableSelectionModel;
import com.drasalor.lago.views.text.markup.TableSelectionType;
import com.drasalor.lago.views.text.markup.TextModel;
import com.drasalor.lago.views.text.markup.TextRenderConfiguration;
import com.drasalor.lago.views.text.markup.renderer.HtmlRenderer;
import com.drasalor.lago.views.text.placeholder.EvaluatedPlaceholder;
import com.drasalor.lago.views.text.placeholder.PlaceHolderTreeNode;
import com.drasalor.lago.views.text.placeholder.PlaceholderModel;
import com.drasalor.lago.views.text.providers.TextDataProviderImpl;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.lago.webservices.clients.atexai.AtexAIRestResourceClient;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.model.component.ComponentKeyModel;
import com.drasalor.webservices.common.transfers.objects.atexai.TextTranslationModel;
import com.deepl.api.DeepLClient;
import com.deepl.api.DeepLException;
import com.deepl.api.TextResult;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.commons.lang3.StringUtils;

/**
 * Uses the inherited resourceMgr, locale, FACTORY, FACTORY_LAYOUT and navigationHelper, and the
 * toolbar helpers of CustomModuleView.
 */
public class TextViewModel extends CustomModuleView {

	public static final String VIEW_ID = "TextViewModel";

	public static final String TEXT_CONTENT_BOX_ID = "TextContentBox";
	public static final String TEXT_PLACEHOLDER_TREE_GROUP_ID = "TextGroupPTree";
	public static final String TEXT_PLACEHOLDER_TREE_ID = "TextPlaceholderTree";
	public static final String TEXT_EDITOR_ID = "TextEditor";

	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR;

	public static final String COLUMN_NAME = "name";

	public static final String ACTION_SET_TOGGLE_TREE = "togglePlaceholderTreeActionSet";
	public static final String ACTION_SET_SAVE = "saveActionSet";
	public static final String ACTION_SET_UNDO_REDO = "undoRedoActionSet";
	public static final String ACTION_SET_TOGGLE_PLACE_HOLDER = "togglePlaceHolderActionSet";
	public static final String ACTION_SET_AI = "aiSet";
	public static final String ACTION_SET_TOGGLE_INSERT_TABLE = "insertTableActionSet";
	public static final String ACTION_SET_STYLE_FILTER = "styleFilterSet";

	/**
	 * findAndReplaceDrops uses these three tokens to find a dropped placeholder in editor HTML.
	 * For example, in a<img src="x?nodeId=42">b the text after the last nodeId= ("42") becomes the
	 * lookup key.
	 */
	public static final String PLH_START_TOKEN = "<img src=\"";
	public static final String PLH_END_TOKEN = "\">";
	public static final String PLH_NODE_ID_TOKEN = "nodeId=";

	private IMasterAccessor masterAccessor;
	private final CMDataSourceAwareCursorFactory cursorFactory;
	private final AbstractSimpleDialog simpleDialog;

	private final IFLayoutContainer textContent;
	private final ITablePropertyData<PlaceHolderTreeNode> placeholderTree;
	private final CKEditorPropertyData textEditor;

	private final TextDataProviderImpl dataProvider;

	private final ComponentConverter componentConverter = new ComponentConverter(true);
	private final ComponentKeyModel componentKey;
	/**
	 * Replaced by the copy that the data provider returns after each save, and handed again to
	 * storySelectionModel.
	 */
	private ComponentModel componentModel = null;
	private final ComponentBean componentBean = new ComponentBean();
	private final TextRenderConfiguration renderConfiguration;
	private final StorySelectionModel storySelectionModel;
	private PlaceholderModel placeholderModel;
	private final KavKeyObj proKavKey;
	/**
	 * Sentinel "no style" entry. It is the first option in both combos, the value after every
	 * reset, and the value shown when nothing is selected. Its name comes from the resource
	 * bundle.
	 */
	private final FontStyleModel noneStyle;

	/**
	 * These fields mirror what each combo shows for the current selection. The change handlers
	 * skip a value equal to them, so setting the combo from code does not apply the style again.
	 * currentCharacterStyle stays null until the first selection event.
	 */
	private FontStyleModel currentParagraphStyle = null;
	private FontStyleModel currentCharacterStyle = null;

	/**
	 * Flat offsets (x = start, y = end) of the editor caret range. Placeholder insertion uses this
	 * range to decide which characters to replace.
	 */
	private final Point caretSelection = new Point(0, 0);
	/**
	 * Same range as caretSelection, but the end is one less (an inclusive end). Character styles
	 * are read and applied over this range.
	 */
	private final Point textSelection = new Point(0, 0);
	/**
	 * Spans from the start of the first selected line to the end of the last selected line.
	 * Paragraph styles are read and applied over this range. Every selection event resets all
	 * three points to (0,0), and (0,0) means no selection.
	 */
	private final Point paragraphSelection = new Point(0, 0);

	public static final String ACTION_BUTTON_SAVE = "saveButton";
	public static final String ACTION_BUTTON_UNDO = "undoButton";
	public static final String ACTION_BUTTON_REDO = "redoButton";
	public static final String ACTION_BUTTON_TOGGLE_PLACE_HOLDER = "togglePlaceHolderButton";
	public static final String ACTION_CREATE_AI_TEXT = "createAIText";
	public static final String ACTION_TRANSLATE_TEXT = "translateText";
	public static final String ACTION_BUTTON_INSERT_TABLE = "insertTableButton";
	public static final String ACTION_BUTTON_INSERT_TABLE_WITH_SETTINGS = "insertTableWithSettingsButton";

	private final IPropertiesGroupAction saveAction;
	private final IPropertiesGroupAction undoAction;
	private final IPropertiesGroupAction redoAction;
	private final IPropertiesGroupAction togglePlaceHolderAction;
	private final IPropertiesGroupAction createAITextAction;
	private final IPropertiesGroupAction translateTextAction;
	private final IPropertiesGroupAction insertTableAction;
	private final IPropertiesGroupAction insertTableWithSettingsAction;

	private final IPopupPropertyData<FontStyleModel> charStyleDD;
	private final IPopupPropertyData<FontStyleModel> paragraphStyleDD;

	/**
	 * Records whether the browser-close listener is registered, so add and remove are only called
	 * when the dirty state changes.
	 */
	private final AtomicBoolean closeHookEnabled = new AtomicBoolean(false);

	/**
	 * The order of steps matters. The component must be loaded and story 0 selected before the
	 * style lists and the first render. Both combos must exist before the editor's selection
	 * listener can use them. The checkActionState listener is registered only after the initial
	 * render.
	 */
	public TextViewModel(IMasterAccessor masterAccessor, CMDataSourceAwareCursorFactory cursorFactory, ModelConfigurationAccessor configurationAccessor, AbstractNavigationHelper navigationHelper,
			AbstractSimpleDialog simpleDialog, String userName, ComponentKeyModel componentKey, KavKeyObj proKavKey, LAGOViewsEnum runContext, ExtendableSession extendibleSession) {

		// noneStyle can only be built after super(), because resourceMgr is inherited.
		super(masterAccessor.getLocale(), VIEW_ID, configurationAccessor, new DefaultSaveResultAdapter(), StandardModuleViewSettings.newSettings(), false);
		noneStyle = FontStyleModel.create(resourceMgr.getText(PaladinoResId.FontStyle_NoStyle), null);

		this.masterAccessor = masterAccessor;
		this.cursorFactory = cursorFactory;
		this.simpleDialog = simpleDialog;
		this.componentKey = componentKey;
		this.proKavKey = proKavKey;
		// A null helper aborts construction. The helper is needed later for the placeholder
		// overlay, the close listener and the session placeholder lookup.
		if (navigationHelper != null) {
			setNavigationHelper(navigationHelper);
		} else {
			logAndThrowRTException("The navigation helper for instance:" + getSimpleName(this) + " is 'null'!", new IllegalArgumentException());
		}

		this.dataProvider = new TextDataProviderImpl(this.masterAccessor, this.cursorFactory, userName, extendibleSession);

		// Each action takes its id twice plus a localized tooltip. Listeners are attached later in
		// customizeToolbar.
		this.saveAction = FACTORY.createAction(//
				ACTION_BUTTON_SAVE, //
				ACTION_BUTTON_SAVE, //
				this.resourceMgr.getText(PaladinoResId.Button_Save_Tooltip));

		this.undoAction = FACTORY.createAction(//
				ACTION_BUTTON_UNDO, //
				ACTION_BUTTON_UNDO, //
				this.resourceMgr.getText(TextViewResId.Label_Undo));

		this.redoAction = FACTORY.createAction(//
				ACTION_BUTTON_REDO, //
				ACTION_BUTTON_REDO, //
				this.resourceMgr.getText(TextViewResId.Label_Redo));

		// These three are toggle actions rather than plain buttons.
		this.togglePlaceHolderAction = FACTORY.createToggleAction(//
				ACTION_BUTTON_TOGGLE_PLACE_HOLDER, //
				ACTION_BUTTON_TOGGLE_PLACE_HOLDER, //
				this.resourceMgr.getText(PaladinoResId.Button_TogglePlaceHolder_Tooltip));

		this.createAITextAction = FACTORY.createToggleAction(//
				ACTION_CREATE_AI_TEXT, //
				ACTION_CREATE_AI_TEXT, //
				this.resourceMgr.getText(TextViewResId.CreateTextWithAI));

		this.translateTextAction = FACTORY.createToggleAction(//
				ACTION_TRANSLATE_TEXT, //
				ACTION_TRANSLATE_TEXT, //
				this.resourceMgr.getText(TextViewResId.TranslateTextWithAI));

		this.insertTableAction = FACTORY.createAction(//
				ACTION_BUTTON_INSERT_TABLE, //
				ACTION_BUTTON_INSERT_TABLE, //
				this.resourceMgr.getText(PaladinoResId.Button_TableInsert_Tooltip));

		this.insertTableWithSettingsAction = FACTORY.createAction(//
				ACTION_BUTTON_INSERT_TABLE_WITH_SETTINGS, //
				ACTION_BUTTON_INSERT_TABLE_WITH_SETTINGS, //
				this.resourceMgr.getText(PaladinoResId.Button_TableInsertWithSettings_Tooltip));

		// Loads the component for the view locale and refreshes its placeholders before anything
		// reads the stories.
		this.componentModel = this.dataProvider.loadComponent(componentKey, locale);

		this.dataProvider.updateTextPlaceholders(componentModel);
		// Story index 0 is selected first, so the first render shows that story.
		storySelectionModel = new StorySelectionModel(componentModel);
		storySelectionModel.selectStory(0);

		// All four render features are switched on. renderComponent passes the resulting active
		// marks to each RenderableTextModel.
		this.renderConfiguration = new TextRenderConfiguration();
		renderConfiguration.setFormattedTextEnabled(true);
		renderConfiguration.setPlaceholderEnabled(true);
		renderConfiguration.setLayoutObjectEnabled(true);
		renderConfiguration.setTableEnabled(true);

		List<FontStyleModel> characterStyles = new ArrayList<>();
		List<FontStyleModel> paragraphFontStyles = new ArrayList<>();

		FontStyleComparator fontStyleComparator = new FontStyleComparator();
		// Paragraph and Text font styles go to separate lists. A style of any other type appears
		// in neither combo.
		for (FontStyleModel fontStyle : componentModel.getFontStyles()) {

			if (FontStyleType.Paragraph.equals(fontStyle.getType())) {
				paragraphFontStyles.add(fontStyle);

			} else if (FontStyleType.Text.equals(fontStyle.getType())) {
				characterStyles.add(fontStyle);
			}
		}

		// Both lists are sorted by FontStyleComparator. createFilterDD still puts noneStyle in
		// front of the sorted entries.
		Collections.sort(characterStyles, fontStyleComparator);
		Collections.sort(paragraphFontStyles, fontStyleComparator);

		this.charStyleDD = createFilterDD(characterStyles, EControls.FILTER_CHAR_STYLE);
		this.paragraphStyleDD = createFilterDD(paragraphFontStyles, EControls.FILTER_PARAGRAPH_STYLE);
		// This is noneStyle, because createFilterDD always selects its first option.
		currentParagraphStyle = paragraphStyleDD.getValue();

		textContent = FACTORY_LAYOUT.createVBox(TEXT_CONTENT_BOX_ID);
		textContent.setPercentWidth(100);
		textContent.setPercentHeight(100);

		PropertiesGroup placeholderGroup = PropertiesGroup.createLayoutGroup(TEXT_PLACEHOLDER_TREE_GROUP_ID);
		placeholderGroup.setPercentWidth(100);
		placeholderGroup.setPercentHeight(100);

		// The tree table has a single string column named "name".
		StructuredDataInfo dataInfo = new StructuredDataInfo(locale, new ArrayList<>(), true, false);
		dataInfo.addColumn(COLUMN_NAME, FieldTypeEnum.STRING, null);

		// User selection, drag and drop are turned off, so the only interaction is a double click,
		// which goes to insertPlaceholder.
		placeholderTree = FACTORY.createTablePropertyData(DefaultPropertyId.valueOf(TEXT_PLACEHOLDER_TREE_ID), new TreeNodeRowAccessor(locale), dataInfo.asTO(), "");
		placeholderTree.setPercentWidth(100);
		placeholderTree.setPercentHeight(100);
		placeholderTree.setShowStatusBar(false);
		placeholderTree.setUserSelectionSupported(false);
		placeholderTree.setDragAllowed(false);
		placeholderTree.setDropAllowed(false);
		placeholderModel = dataProvider.getPlaceHolders();
		placeholderTree.setRowData(placeholderModel.getTreeNodes());
		// Only root ids that actually exist in the loaded placeholder model are expanded, so a
		// missing root is skipped rather than passed as an unknown row.
		List<String> rootNodesIds = TextDataProviderImpl.rootNodesIds.stream().filter(id -> placeholderModel.getTreeNodeById(id) != null).toList();
		placeholderTree.setExpandedRows(rootNodesIds);
		placeholderTree.addDoubleClickEventListener(this::insertPlaceholder);
		placeholderGroup.addPropertyData(placeholderTree);
		// The placeholder tree is shown as a navigation-helper overlay, not inside the content
		// area.
		this.navigationHelper.setOverlay(placeholderGroup);

		// The editor's own toolbar is hidden, so formatting goes through this view's toolbar and
		// style combos. componentBean is shared: renderComponent fills it, and insertPlaceholder
		// and findAndReplaceDrops read its text model.
		this.textEditor = FACTORY.createCKEditorTextData(DefaultPropertyId.valueOf(TEXT_EDITOR_ID));
		this.textEditor.setPercentWidth(100);
		this.textEditor.setPercentHeight(100);
		this.textEditor.setToolbarVisible(false);
		this.textEditor.setComponentBean(componentBean);
		// Selection changes update the three offset points and the style combos. Value changes go
		// to updateModel.
		this.textEditor.addTextSelectionListener(this::textSelectionChanged);
		this.textEditor.addPropertyChangeListener(this::updateModel);

		textContent.addChild(textEditor);
		this.getContentAreaLayout().addChild(textContent);

		customizeToolbar();
		renderComponent();
		// Registered after the first render, and after updateModel, so it runs later than the
		// model update for each change.
		this.textEditor.addPropertyChangeListener(e -> checkActionState());
	}

	/**
	 * Customize toolbar
	 */
	private void customizeToolbar() {
		// Save
		PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_SAVE, ACTION_SET_SAVE);
		// Save starts disabled. checkFileActionState enables it once the main story has undo or
		// redo history.
		saveAction.setEnabled(false);
		saveAction.addListener(e -> saveWebTextDB());
		viewActionSet.addAction(saveAction);
		addToToolbar(viewActionSet);

		// Undo | Redo
		viewActionSet = new PropertiesGroupActionSet(ACTION_SET_UNDO_REDO, ACTION_SET_UNDO_REDO);
		viewActionSet.addAction(this.undoAction);
		viewActionSet.addAction(this.redoAction);
		this.undoAction.setEnabled(false);
		this.redoAction.setEnabled(false);
		// The flag passed is false for undo and true for redo.
		this.undoAction.addListener(e -> undoRedoText(false));
		this.redoAction.addListener(e -> undoRedoText(true));
		addToToolbar(viewActionSet);

		// Place Holder marker
		viewActionSet = new PropertiesGroupActionSet(ACTION_SET_TOGGLE_PLACE_HOLDER, ACTION_SET_TOGGLE_PLACE_HOLDER);
		// Placeholder highlighting starts selected. A click only runs the editor's highlight
		// action when the editor provides one.
		togglePlaceHolderAction.setSelected(true);
		togglePlaceHolderAction.addListener(e -> {
			if (textEditor != null && textEditor.getToggleHighlightOfPlaceHolderAction() != null) {
				textEditor.getToggleHighlightOfPlaceHolderAction().call();
			}
		});
		viewActionSet.addAction(togglePlaceHolderAction);
		addToToolbar(viewActionSet);

		// AI
		if (LagoFeature.AI.isVisible()) {
			viewActionSet = new PropertiesGroupActionSet(ACTION_SET_AI);
			createAITextAction.addListener(this::createAIText);
			viewActionSet.addAction(createAITextAction);

			translateTextAction.addListener(this::translateText);
			viewActionSet.addAction(translateTextAction);

			addToToolbar(viewActionSet);
		}

		// Table: Insert | Insert and customize
		viewActionSet = new PropertiesGroupActionSet(ACTION_SET_TOGGLE_INSERT_TABLE, ACTION_SET_TOGGLE_INSERT_TABLE);
		viewActionSet.addAction(insertTableAction);
		viewActionSet.addAction(insertTableWithSettingsAction);

		// Styles
		PropertiesGroup styleFilterGroup = new PropertiesGroup(ACTION_SET_STYLE_FILTER);
		styleFilterGroup.addPropertyData(charStyleDD);
		styleFilterGroup.addPropertyData(paragraphStyleDD);
		charStyleDD.addPropertyChangeListener(this::characterStyleChanged);
		paragraphStyleDD.addPropertyChangeListener(this::paragraphStyleChanged);
		addToToolBarFilter(styleFilterGroup);
	}

	/**
	 * @param items
	 * @param type
	 * @return the property data filter with filter data
	 */
	private IPopupPropertyData<FontStyleModel> createFilterDD(List<FontStyleModel> items, EControls type) {
		// noneStyle is always the first option, followed by the sorted styles in order. The list
		// is therefore never empty, and the initial value is noneStyle.
		List<ComboOption<FontStyleModel>> options = new ArrayList<>();
		FontStyleModel currentOption = null;

		ComboOption<FontStyleModel> option = new ComboOption<>();
		option.setDisplayName(noneStyle.getName());
		option.setValue(noneStyle);
		options.add(option);

		for (FontStyleModel fontStyle : items) {
			option = new ComboOption<>();
			option.setDisplayName(fontStyle.getName());
			option.setValue(fontStyle);
			options.add(option);
		}

		if (!options.isEmpty()) {
			currentOption = options.get(0).getData();
		}

		IComboBoxValueConverter<FontStyleModel> inputConverter = new IComboBoxValueConverter<FontStyleModel>() {
			@Override
			public FontStyleModel convertToData(String obj) {
				// Maps a displayed name back to the first item with an equal non-null name. Any
				// unknown name, including noneStyle's own, yields noneStyle. For example,
				// "Heading" returns that style if it is listed, and "" returns noneStyle.
				return items.stream().filter(item -> item.getName() != null && item.getName().equals(obj)).findFirst().orElse(noneStyle);
			}

			@Override
			public String convertToUserEnteredValue(FontStyleModel obj) {
				// A null value is shown as an empty string.
				return obj != null ? obj.getName() : "";
			}
		};

		IPopupPropertyData<FontStyleModel> fontStyleCB = FACTORY.createComboBoxPropertyData(DefaultPropertyId.valueOf(type.getId()), FontStyleModel.class, inputConverter);
		fontStyleCB.setDefaultIconId(type.getStyle());
		fontStyleCB.setPropertyOptions(options);
		fontStyleCB.setValue(currentOption);
		// Free text is rejected, so the value is always one of the listed options.
		fontStyleCB.setAllowsUserEnteredOptions(false);

		return fontStyleCB;
	}

	/**
	 * Render component
	 */
	private void renderComponent() {
		// Note: apply marks and placeholder handling
		final Set<MarkType> activeMarks = renderConfiguration.getActiveMarks();
		// CELL renders the selected table cell's story. TABLE clears the editor. STORY renders the
		// main story. Each story is wrapped with the active marks from the render configuration.
		StorySelectionType selectionType = storySelectionModel.getType();

		switch (selectionType) {
			case CELL :
				TextModel cellStory = storySelectionModel.getStory();
				RenderableTextModel newRtm = new RenderableTextModel(cellStory, activeMarks);
				componentBean.setComponentText(newRtm);
				break;
			case TABLE :
				componentBean.setComponentText(null);
				break;
			case STORY :
				TextModel mainStory = storySelectionModel.getMainStory();
				RenderableTextModel renderableStory = new RenderableTextModel(mainStory, activeMarks);
				componentBean.setComponentText(renderableStory);
				break;
		}

		String htmlContent;
		if (componentBean.getComponentText() != null) {
			// An empty bean produces an empty string instead of calling the converter, so a
			// selected table leaves the editor blank.
			htmlContent = componentConverter.convertToPresentation(componentBean, null, locale);
		} else {
			htmlContent = "";
		}
		textEditor.setValue(htmlContent);
	}

	/**
	 * Dirtiness is derived from the main story's undo history, not from a flag. For example, after
	 * one edit and one undo, canForward is true, so the view still counts as dirty. Only
	 * resetHistory on save makes it clean again.
	 */
	private boolean isWebTextDirty() {
		TextModel mainStory = storySelectionModel != null ? storySelectionModel.getMainStory() : null;
		return (mainStory != null) && (mainStory.isCanBack() || mainStory.isCanForward());
	}

	@Override
	protected void checkFileActionState() {
		// Nothing beyond the superclass logic runs until all three actions and the main story
		// exist.
		super.checkFileActionState();
		TextModel mainStory = storySelectionModel != null ? storySelectionModel.getMainStory() : null;

		if (undoAction != null && redoAction != null && saveAction != null && mainStory != null) {
			undoAction.setEnabled(mainStory.isCanBack());
			redoAction.setEnabled(mainStory.isCanForward());
			saveAction.setEnabled(isWebTextDirty());
			updateCloseHook();
		}
	}

	/**
	 * Change navigation helper close hook state if necessary
	 */
	private void updateCloseHook() {
		boolean dirty = isWebTextDirty();
		// The listener is only added or removed on a transition. For example, several edits in a
		// row register it once, and the save that clears history removes it once.
		if (closeHookEnabled.get() != dirty) {
			closeHookEnabled.set(dirty);
			if (closeHookEnabled.get()) {
				navigationHelper.addBrowserWindowCloseListener();
			} else {
				navigationHelper.removeBrowserWindowCloseListener();
			}
		}
	}

	/**
	 * Text selection handling
	 *
	 * @param textSelection the current text selection
	 */
	private void textSelectionChanged(Pair<Point, Point> textSelection) {
		// Each point is (line index, column). The first point is the selection start and the
		// second is the end. All four values zero counts as no selection and leaves every offset
		// at (0,0).
		boolean nullSelection = textSelection.getFirst().x == 0 && textSelection.getFirst().y == 0 && textSelection.getSecond().x == 0 && textSelection.getSecond().y == 0;
		this.caretSelection.setLocation(0, 0);
		this.textSelection.setLocation(0, 0);
		this.paragraphSelection.setLocation(0, 0);
		boolean allParagraphesStyled = true;

		if (textSelection != null && !nullSelection) {
			TextModel mainStory = storySelectionModel.getMainStory();

			// Lines are split on carriage returns. Each line counts its length plus one for the
			// separator when converting to flat offsets.
			String[] lines = mainStory.getPlainText().split("\r");
			// If either line index falls outside the split lines, the loop is skipped and the
			// selection stays at (0,0).
			boolean selectionPossible = lines != null && textSelection.getFirst().x >= 0 && textSelection.getSecond().x >= 0 && textSelection.getFirst().x < lines.length && textSelection.getSecond().x < lines.length;
			int realCaretIndex = 0;

			for (int i = 0; selectionPossible && i < lines.length; i++) {
				int currentLength = lines[i].length() + 1;
				if (textSelection.getFirst().x == i) {
					this.caretSelection.setLocation(realCaretIndex + textSelection.getFirst().y, this.caretSelection.y);
					this.textSelection.setLocation(realCaretIndex + textSelection.getFirst().y, this.textSelection.y);
					this.paragraphSelection.setLocation(realCaretIndex, this.paragraphSelection.y);
				}
				if (textSelection.getSecond().x == i) {
					this.caretSelection.setLocation(this.caretSelection.x, realCaretIndex + textSelection.getSecond().y);
					this.textSelection.setLocation(this.textSelection.x, realCaretIndex + textSelection.getSecond().y - 1);
					this.paragraphSelection.setLocation(this.paragraphSelection.x, realCaretIndex + currentLength - 1);
				}

				// Each line that TextModel.isSomeIn matches against the selected line range must
				// carry a paragraph-style mark over its span. A single unmarked line makes
				// allParagraphesStyled false.
				if (TextModel.isSomeIn(textSelection.getFirst().x, textSelection.getSecond().x, i, i)) {
					List<? extends Mark> para = mainStory.getMarks(new Point(realCaretIndex, realCaretIndex + currentLength - 1), MarkType.PARA_STYLE);
					allParagraphesStyled &= !para.isEmpty();
				}
				realCaretIndex += currentLength;
			}

			if (charStyleDD != null) {
				// text selection changed character style

				int start = Math.min(this.textSelection.x, this.textSelection.y);
				int end = Math.max(this.textSelection.x, this.textSelection.y);

				boolean readOnlyDD = false;
				if (start <= 0 && end <= 0 || end - start < 0) {
					// no selection
					currentCharacterStyle = noneStyle;
					readOnlyDD = true;

				} else {
					List<? extends Mark> charStyles = mainStory.getMarks(this.textSelection, MarkType.CHAR_STYLE);
					FontStyleModel first = charStyles.isEmpty() || !(charStyles.get(0) instanceof StyleMark) ? null : ((StyleMark) charStyles.get(0)).getFontStyle();
					// same holds one value per mark: whether it is a StyleMark whose name equals
					// the first mark's style name. sameAndOnly requires that set to be exactly
					// {true}.
					Set<Boolean> same = first != null ? charStyles.stream().map(m -> m instanceof StyleMark sm && first.getName().equals(sm.getFontStyle().getName())).collect(Collectors.toSet())
							: Collections.emptySet();
					boolean sameAndOnly = same.size() == 1 && same.iterator().next();

					HashMap<Object, Object> coverage = new HashMap<>();
					charStyles.forEach(e -> coverage.putAll(e.toCoverage()));
					// The covered offsets of all marks are merged. Every offset from start to end
					// inclusive must be covered for a style to be shown. For example, with range
					// 4..5 and marks covering only 4, the distinct list is [true, false], and the
					// combo shows noneStyle.
					List<Boolean> allCovered = IntStream.range(start, end + 1).mapToObj(i -> coverage.containsKey(i)).distinct().toList();
					currentCharacterStyle = sameAndOnly && allCovered.size() == 1 && allCovered.get(0) ? first : noneStyle;
				}

				// Only changed values are pushed. If the combo listener fires,
				// characterStyleChanged sees a value equal to currentCharacterStyle and does
				// nothing.
				if (!FontStyleModel.equals(currentCharacterStyle, charStyleDD.getValue())) {
					charStyleDD.setValue(currentCharacterStyle);
				}
				charStyleDD.setReadOnly(readOnlyDD);
			}

			if (paragraphStyleDD != null) {
				// text selection changed paragraph style

				int start = Math.min(this.paragraphSelection.x, this.paragraphSelection.y);
				int end = Math.max(this.paragraphSelection.x, this.paragraphSelection.y);

				boolean readOnlyDD = false;
				// A paragraph style is shown only when all paragraph marks share one style name
				// and every selected line carries a paragraph mark. Otherwise the combo shows
				// noneStyle.
				if (start <= 0 && end <= 0) {
					// no selection
					currentParagraphStyle = noneStyle;
					readOnlyDD = true;

				} else {
					List<? extends Mark> paragraphes = mainStory.getMarks(this.paragraphSelection, MarkType.PARA_STYLE);
					FontStyleModel first = paragraphes.isEmpty() || !(paragraphes.get(0) instanceof StyleMark) ? null : ((StyleMark) paragraphes.get(0)).getFontStyle();
					Set<Boolean> same = first != null ? paragraphes.stream().map(m -> m instanceof StyleMark sm && first.getName().equals(sm.getFontStyle().getName())).collect(Collectors.toSet())
							: Collections.emptySet();
					boolean sameAndOnly = same.size() == 1 && same.iterator().next();
					currentParagraphStyle = sameAndOnly && allParagraphesStyled ? first : noneStyle;
				}

				if (!FontStyleModel.equals(currentParagraphStyle, paragraphStyleDD.getValue())) {
					paragraphStyleDD.setValue(currentParagraphStyle);
				}
				paragraphStyleDD.setReadOnly(readOnlyDD);
			}
		}

		// The action-state refresh runs only when the inherited mayCheckActionState allows it.
		if (mayCheckActionState()) {
			checkActionState();
		}
	}

	/**
	 * @return the current placeholder lookup
	 */
	private Map<String, EvaluatedPlaceholder> getPlaceholderLookup() {
		// The lookup is read from a navigation-helper session variable. If the value is missing or
		// not a Map, an empty map is returned, so every placeholder lookup misses.
		Object field = navigationHelper.getSessionVariable(RuntimeFields.PLACEHOLDER_LOOKUP);
		if (field instanceof Map) {
			return (Map) field;
		}
		return Collections.emptyMap();
	}

	/**
	 * The action handling for AI text creation
	 *
	 * @param event the click event
	 */
	private void createAIText(PropertiesGroupActionEvent event) {
		// The service URL and key are read from LagoContext, and a new client is built for each
		// click. The request is built from proKavKey.
		String errMsg = "Cannot generate AI text!";
		try {
			if (textEditor != null) {

				String apiUrl = LagoContext.getAtexAiServiceUrl();
				String apiKey = LagoContext.getAtexAiApiKey();

				AtexAIRestResourceClient client = new AtexAIRestResourceClient(apiUrl, apiKey);
				String genText = client.createAIText(dataProvider.getTextModelForAIText(this.proKavKey));

				// A blank result leaves the editor untouched. Otherwise the text is unescaped by
				// the data provider and pushed with a forced value update.
				if (StringUtils.isNotBlank(genText)) {
					genText = dataProvider.unescapeCharsFromAI(genText);
					textEditor.setForceValueUpdate(true);
					textEditor.setValue(genText);
				}
			}

		} catch (ComoException e) {
			// INCONSISTENT_DATA errors are shown to the user as a message. Any other failure is
			// logged and rethrown as a runtime exception.
			if (ErrorType.INCONSISTENT_DATA.equals(e.getErrorType())) {
				simpleDialog.showMsg(e.getMessage());
			} else {
				logAndThrowRTException(errMsg, e);
			}
		} catch (Exception e) {
			logAndThrowRTException(errMsg, e);
		}
	}

	/**
	 * The action handling for AI text translation
	 *
	 * @param event the click event
	 */
	private void translateText(PropertiesGroupActionEvent event) {
		String errMsg = "Cannot translate text via AI!";
		try {
			if (textEditor == null) {
				return;
			}

			String deeplApiKey = LagoContext.getDeeplApiKey();
			// Without a DeepL key the user gets a message and nothing is sent.
			if (StringUtils.isBlank(deeplApiKey)) {
				simpleDialog.showMsg(resourceMgr.getText(TextViewResId.DeeplApiKeyNotSet));
				return;
			}

			DeepLClient client = new DeepLClient(deeplApiKey);
			TextModel mainStory = storySelectionModel.getMainStory();
			// The source text and the source and target languages all come from the translation
			// model built for the component, proKavKey and the main story.
			TextTranslationModel translateModel = dataProvider.getTextModelForAITranslate(componentKey, this.proKavKey, mainStory);
			TextResult transTextModel = client.translateText(translateModel.getText_to_translate(), translateModel.getLang_source(), translateModel.getLang_target());

			// A null or blank translation leaves the editor unchanged.
			if (transTextModel != null && StringUtils.isNotBlank(transTextModel.getText())) {
				String transText = dataProvider.unescapeCharsFromAI(transTextModel.getText());
				textEditor.setForceValueUpdate(true);
				textEditor.setValue(transText);
			}

		} catch (ComoException e) {
			if (ErrorType.INCONSISTENT_DATA.equals(e.getErrorType())) {
				simpleDialog.showMsg(e.getMessage());
			} else {
				logAndThrowRTException(errMsg, e);
			}
		} catch (RuntimeException | InterruptedException | DeepLException e) {
			logAndThrowRTException(errMsg, e);
		}
	}

	/**
	 * Insert the placeholder to the model
	 *
	 * @param event the click event
	 */
	private void insertPlaceholder(PEItemClickEvent event) {
		// Reads the caret range, so the selected characters are replaced. An empty range (start
		// equals end) is a plain insertion.
		int start = Math.min(this.caretSelection.x, this.caretSelection.y);
		int end = Math.max(this.caretSelection.x, this.caretSelection.y);
		int selectionLength = end - start;
		TextModel textModel = componentBean.getComponentText() != null ? componentBean.getComponentText().getTextModel() : null;

		// Only an EvaluatedPlaceholder item is inserted, and only when the story is rendered and
		// the range ends before the last character. A caret at the very end of the text (end equal
		// to the length) is ignored.
		if (event != null && event.getItem() instanceof EvaluatedPlaceholder eph && start >= 0 && textModel != null && textModel.getPlainText().length() > end) {

			String markResult = eph.getResult();
			// The mark starts at the caret and spans the evaluated result. For example, with the
			// caret at (5,5) and the result "Price", zero characters are replaced and the mark
			// covers offsets 5 to 9.
			PlaceholderMark mark = new PlaceholderMark(-1, start, markResult.length(), eph.getPlaceholderMark());
			textModel.replaceText(start, selectionLength, markResult);
			textModel.addMark(mark);

			// After the model change the editor is re-rendered and undo, redo and save are
			// refreshed.
			textEditor.setForceValueUpdate(true);
			renderComponent();
			this.checkFileActionState();
		}
	}

	/**
	 * Find a dropped placeholder <img> tag in the string of value and replace it
	 * with the rendered placeholder snippet
	 *
	 * @param value the placeholder containing string
	 * @return the transformed string
	 */
	private String findAndReplaceDrops(String value) {
		Map<String, EvaluatedPlaceholder> lookup = getPlaceholderLookup();

		// Only the first image tag is handled. If no start token is found, indexOf searches from
		// the beginning, so both indexes must be non-negative for a drop to count.
		int index = value.indexOf(PLH_START_TOKEN);
		int endIndex = value.indexOf(PLH_END_TOKEN, index);
		boolean dropFound = index >= 0 && endIndex >= 0;

		try {
			if (dropFound) {
				String startStr = value.substring(0, index);
				String endStr = value.substring(endIndex + PLH_END_TOKEN.length(), value.length());
				String plhToken = value.substring(index + PLH_START_TOKEN.length(), endIndex);
				String[] splits = plhToken.split(PLH_NODE_ID_TOKEN);
				// The key is the text after the last nodeId= inside the src value. A src without
				// that token uses the whole src as the key.
				String plhId = splits[splits.length - 1];

				if (lookup.get(plhId) != null) {
					EvaluatedPlaceholder plh = lookup.get(plhId);
					// The mark is added at offset 0 with length 0. HtmlRenderer builds the snippet
					// that replaces the image tag in the returned string.
					PlaceholderMark mark = new PlaceholderMark(-1, 0, 0, plh.getPlaceholderMark());
					componentBean.getComponentText().getTextModel().addMark(mark);
					String placeholderSnippet = HtmlRenderer.createPlaceholderSnippet(plh.getResult(), mark, true);
					value = startStr + placeholderSnippet + endStr;

				} else {
					// An unknown key is logged, and the value is returned unchanged.
					Logger.APPLICATION.error(getSimpleName(this) + " - Cannot get placeholder lookup!");
				}
			}
		} catch (Exception e) {
			// Any failure is logged, and the unchanged value is returned, because value is
			// assigned only at the end of the successful branch.
			Logger.APPLICATION.error(getSimpleName(this) + " - Placeholder replacement failed!", e);
		}

		return value;
	}

	/**
	 * Handle the event of a character style change
	 *
	 * @param event the property change event
	 */
	private void characterStyleChanged(PEPropertyChangeEvent event) {
		int start = Math.min(this.textSelection.x, this.textSelection.y);
		int end = Math.max(this.textSelection.x, this.textSelection.y);
		FontStyleModel newStyle = charStyleDD.getValue();

		// Applies only with a non-empty text selection and a non-null style different from the one
		// already shown. It writes to the main story over the inclusive textSelection range.
		if (event != null && (start > 0 || end > 0) && end - start >= 0 && newStyle != null && !newStyle.equals(currentCharacterStyle)) {
			TextModel mainStory = storySelectionModel.getMainStory();
			mainStory.setNewCharacterStyle(this.textSelection, newStyle);

			// The combo is reset to noneStyle after applying. Because currentCharacterStyle is set
			// first, a listener call caused by this reset is skipped.
			resetCharacterStyleDD();
			textEditor.setForceValueUpdate(true);
			renderComponent();
			this.checkFileActionState();
		}
	}

	/**
	 * Handle the event of a paragraph style change
	 *
	 * @param event the property change event
	 */
	private void paragraphStyleChanged(PEPropertyChangeEvent event) {
		int start = Math.min(this.paragraphSelection.x, this.paragraphSelection.y);
		int end = Math.max(this.paragraphSelection.x, this.paragraphSelection.y);
		FontStyleModel newStyle = paragraphStyleDD.getValue();

		// Unlike the character case, the paragraph range must be strictly longer than zero (end
		// greater than start).
		if (event != null && (start > 0 || end > 0) && end - start > 0 && newStyle != null && !newStyle.equals(currentParagraphStyle)) {
			TextModel mainStory = storySelectionModel.getMainStory();
			mainStory.setNewParagraphStyle(this.paragraphSelection, newStyle);

			resetParagraphStyleDD();
			textEditor.setForceValueUpdate(true);
			renderComponent();
			this.checkFileActionState();
		}
	}

	/**
	 * Set current character style DD to noStyle again
	 */
	private void resetCharacterStyleDD() {
		currentCharacterStyle = noneStyle;
		charStyleDD.setValue(currentCharacterStyle);
	}

	/**
	 * Set current paragraph style DD to noStyle again
	 */
	private void resetParagraphStyleDD() {
		currentParagraphStyle = noneStyle;
		paragraphStyleDD.setValue(currentParagraphStyle);
	}

	/**
	 * Update the text model after the property change listener has fired
	 *
	 * @param event the property change event
	 */
	private synchronized void updateModel(PEPropertyChangeEvent event) {
		// A null event is how saveWebTextDB forces a model refresh, even if the editor reports no
		// change.
		if (event == null || event.isValueChanged()) {
			// This is the selected story, which may be a table cell. The snapshot is always taken
			// on the main story.
			TextModel textModel = storySelectionModel.getStory();
			String value = textEditor.getValue();
			TextModel mainStory = storySelectionModel.getMainStory();

			// value manipulation
			String newValue = findAndReplaceDrops(value);

			componentConverter.convertToModel(newValue, null, getLocale());
			// Recorded after conversion, so the undo history includes this edit. Its back and
			// forward flags drive isWebTextDirty.
			mainStory.createSnapshot(event);

			TableSelectionModel tableSelectionModel = storySelectionModel.getTableSelectionModel();
			// When a cell is selected, its story is written back into the table at the selected
			// column and row.
			if (tableSelectionModel.getType() == TableSelectionType.CELL) {
				TableModel tableModel = storySelectionModel.getTable();
				Integer col = tableSelectionModel.getCellCol();
				Integer row = tableSelectionModel.getCellRow();
				tableModel.setValueAt(col, row, textModel);
			}

			// If a drop was replaced, the editor must be re-rendered to show the placeholder
			// snippet instead of the raw image tag.
			if (!value.equals(newValue)) {
				textEditor.setForceValueUpdate(true);
				renderComponent();
			}
			this.checkFileActionState();
		}
	}

	/**
	 * Undo or redo a component change
	 *
	 * @param undoRedo true for redo, false for undo
	 * @return true if successfully
	 */
	public synchronized boolean undoRedoText(boolean undoRedo) {
		// This method and updateModel are both synchronized on this instance, so an undo or redo
		// never interleaves with a model update. It returns true only when the main story had
		// history and undoRedo succeeded.
		boolean success = false;
		if (storySelectionModel != null && textEditor != null) {
			TextModel mainStory = storySelectionModel.getMainStory();
			if (mainStory != null && (mainStory.isCanBack() || mainStory.isCanForward())) {
				success = mainStory.undoRedo(undoRedo);
			}
			if (success) {
				textEditor.setForceValueUpdate(true);
				renderComponent();
				this.checkFileActionState();
			}
		}
		return success;
	}

	/**
	 * Save the component if answer is yes on question dialog or "No" button was
	 * clicked.
	 */
	private void saveWebTextDB() {

		// update the component model data during of save process to refresh
		// model data including edited content and markers
		updateModel(null);

		// Synchronizing local content applies only when the provider enables it and the component
		// has local variants to list.
		boolean isSynchContentOfSameLanguage = dataProvider.isSynchContentOfSameLanguage();
		String localVariantNames = isSynchContentOfSameLanguage ? dataProvider.getProjectVariantsOfLocalContentToSynchrinize(this.componentModel) : "";

		final String title = CMResourceMgr.getInstance().getText(PluginResId.Lago);
		// With YES but synchronization not allowed, a message is shown and the save runs without
		// synchronization. In every other case the save synchronizes only when YES was clicked.
		AbstractSimpleDialog.IButtonClickListener confirmClickListener = clickedButtonId -> {
			if (IPEDialog.ButtonId.YES.equals(clickedButtonId) && !dataProvider.maySynchronizeLocalContent(componentModel)) {
				String localNotAllowedMessage = resourceMgr.getText(TextViewResId.SynchLocalContentIsNotAllowed);
				simpleDialog.showMessage(title, //
						localNotAllowedMessage, //
						dialogButtonId -> saveComponent(false));

			} else {
				saveComponent(IPEDialog.ButtonId.YES.equals(clickedButtonId));
			}
		};

		// Example: if synchronization is enabled, variants exist and asking is off, the save
		// synchronizes when allowed. If it is not allowed, the user sees a message and the save
		// runs without synchronization.
		if (isSynchContentOfSameLanguage && !localVariantNames.isEmpty()) {
			boolean isSynchContentOfSameLanguageAskUser = dataProvider.isSynchContentOfSameLanguageAskUser();

			if (isSynchContentOfSameLanguageAskUser) {
				String questionMessage = CMResourceMgr.getInstance().getText(TextViewResId.WebText_QuestionSynchLocalContent);
				// The %NAMES% marker in the question is replaced by the local variant names.
				questionMessage = questionMessage.replace("%NAMES%", localVariantNames);

				simpleDialog.showConfirmDialog(title, //
						questionMessage, //
						confirmClickListener, //
						AbstractSimpleDialog.YES_NO);

			} else if (!dataProvider.maySynchronizeLocalContent(componentModel)) {
				String localNotAllowedMessage = resourceMgr.getText(TextViewResId.SynchLocalContentIsNotAllowed);
				simpleDialog.showMessage(title, //
						localNotAllowedMessage, //
						dialogButtonId -> saveComponent(false));
			} else {
				saveComponent(true);
			}

		} else {
			saveComponent(false);
		}
	}

	/**
	 * Save the component.
	 *
	 * @param synchrinizeLocalContent the synchronize local content flag
	 */
	private void saveComponent(boolean synchrinizeLocalContent) {
		// The saved copy becomes the model and is pointed to by the story selection, so later
		// edits apply to it.
		ComponentModel savedComponent = dataProvider.saveComponent(this.componentModel, synchrinizeLocalContent);
		this.componentModel = savedComponent;
		storySelectionModel.setComponentModel(componentModel);
		setDirty(false);

		TextModel mainStory = storySelectionModel.getMainStory();
		if (mainStory != null) {
			// Clearing the history makes isWebTextDirty false. The checkFileActionState call below
			// then disables save, undo and redo and removes the close hook.
			mainStory.resetHistory();
		}

		// The text and paragraph ranges and both combos are reset, because the old offsets refer
		// to the content before the save.
		textSelection.setLocation(0, 0);
		paragraphSelection.setLocation(0, 0);
		resetCharacterStyleDD();
		resetParagraphStyleDD();
		renderComponent();
		checkFileActionState();

		Logger.APPLICATION.log(String.format("WebText saved component baseKey=%d, variantKey=%d", componentModel.getBaseKey(), componentModel.getVariantKey()));
	}
}
