/*
 * Builds and shows a popup for editing script text. A placeholder tree sits next to a multiline
 * text area, and its entries can be dragged into the script. When the syntax checker is a
 * ComoScriptInterpreter, the dialog also shows one text field per variable used in the script, a
 * Verify button and a read-only result field. showDialog is the entry point: it calls
 * createDialog, which first picks the mode from the checker's concrete type, then opens the popup
 * and keeps it. Every validation of the text area runs the checker and then rebuilds the variable
 * fields, carrying typed values over through a cache keyed by placeholder. Pressing OK hands the
 * text to the caller's consumer.
 */
package com.drasalor.lago.views.common.dialogs;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.DialogConfigurator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IScriptContentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultTypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptSyntaxChecker;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.ScriptsResId;
import com.drasalor.lago.resources.enums.VScriptDialogResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.lago.views.tree.TreeNodeRowAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class ScriptDialog {

    private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

    /**
     * Used as the label's percent width for each variable text field.
     */
    private static final int DEFAULT_RANGE_SLIDER_VALUE = 45;
    private static final int TEXT_FIELD_HEIGHT = 27;

    private final Locale locale;
    private final ResourceMgr resourceMgr;
    private final IScriptContentPropertyData scriptContentPropertyData;
    private final AbstractSimpleDialog simpleDialog;
    /**
     * Null until showDialog has opened the popup; the text area change listener checks for null
     * before toggling OK.
     */
    private IPopupWindowView<?> popupWindowDialog;

    private final IScriptContentPropertyData.ScriptChecker scriptChecker;
    /**
     * These two flags are set by initDefaultSettings. For a checker of any other type both stay
     * false: no variables panel, and dragging inserts $(key).
     */
    private boolean variablesListEnabled = false;
    private boolean javaScriptSyntax = false;

    private ITypedPropertyData<String> textAreaPropertyData;

    private ITypedPropertyData<String> resultTextField;
    private IFVBox variablesContainer;
    private IFVBox variablesBox;
    private IFHBox resultBox;
    private List<ITypedPropertyData<String>> listVariablesPropertyData = new ArrayList<>();
    /**
     * Insertion-ordered. New placeholders enter with an empty value, and every validation
     * overwrites entries from the current fields. Keys of variables removed from the script are
     * kept until createDialog clears the map.
     */
    private Map<String, String> allVariablesWithValuesCache = new LinkedHashMap<>(); // placeholder as key and it's value as value
    

    private IPropertiesGroupAction testButton;

    public ScriptDialog(
            final IScriptContentPropertyData scriptContentPropertyData,
            final ResourceMgr resourceMgr,
            final AbstractSimpleDialog simpleDialog) {
        
        this.locale = resourceMgr.getLocale();
        this.resourceMgr = resourceMgr;
        this.scriptContentPropertyData = scriptContentPropertyData;
        this.scriptChecker = scriptContentPropertyData.getSyntaxChecker();
        this.simpleDialog = simpleDialog;
    }


    /**
     * The checker returns null for a valid script and an error text otherwise. That text becomes
     * the invalid result's message.
     */
    private static class ScriptContentValidator implements IValidator<String> {

        private final IScriptContentPropertyData.ScriptChecker syntaxChecker;
        private final Runnable reloadVariablesHandler;

        private ScriptContentValidator(final IScriptContentPropertyData.ScriptChecker syntaxChecker, final Runnable reloadVariablesHandler) {
            this.syntaxChecker = syntaxChecker;
            this.reloadVariablesHandler = reloadVariablesHandler;
        }

        @Override
        public IValidationResult validate(final IPropertyData<String> data) {
            final String syntaxResult = syntaxChecker.checkScript(data.getValue());
            // Runs before the result is returned and regardless of it, so the variable fields
            // follow every edit, including edits that leave the script invalid.
            reloadVariablesHandler.run();
            if (syntaxResult != null) {
                return com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult.invalid(syntaxResult);
            }
            return com.drasalor.lago.lfc.interaction.impl.validation.ValidationResult.valid();
        }
    }

    private PropertiesGroup createDialog() {
        // Must come first: the flags it sets decide the split width and whether the variables
        // panel and result box are built at all.
        initDefaultSettings();
        final PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup("scriptDialogContainer", true);
        mainGroup.setUseSpacingBetweenItems(true);
        mainGroup.setPercentWidth(100);
        mainGroup.setPercentHeight(100);
        final IFHDividedBox mainSplitPanel = IF.getLayoutComponentFactory().createHDividedBox("mainSplitPanel");
        // Keeps the divider between half and full width, so the tree-and-text side never gets less
        // than 50 percent.
        mainSplitPanel.setMinSplitPositionInPercent(50);
        mainSplitPanel.setMaxSplitPositionInPercent(100);

        final IFHDividedBox treeAndTextareaSplitPanel =  IF.getLayoutComponentFactory().createHDividedBox("treeAndTextareaSplitPanel");
        if (variablesListEnabled) {
            treeAndTextareaSplitPanel.setPercentWidth(70);
        }

        final StructuredDataInfo dataInfo =
                new StructuredDataInfo(locale, new ArrayList<>(), true, true);
        dataInfo.addColumn("name", FieldTypeEnum.STRING, VScriptDialogResId.Placeholder_Column);
        final ITablePropertyData<ScriptContentDataHelper.PlaceholderTreeItem> treeTablePropertyData =
                FACTORY.createTablePropertyData(
                        DefaultPropertyId.valueOf("treePanel"), new TreeNodeRowAccessor(locale), dataInfo.asTO(), "");
        treeTablePropertyData.setSelectionMode(IStructuredSelectPropertyData.SelectionMode.NONE);
        treeTablePropertyData.setPercentHeight(100);
        treeTablePropertyData.setPercentWidth(30);
        treeTablePropertyData.setShowStatusBar(false);
        treeTablePropertyData.setRowData(scriptContentPropertyData.getPlaceholderItems());

        treeTablePropertyData.setDragAllowed(true);
        // Text produced when a tree node is dragged. For a real key "price" it is "\"price\"" in
        // JavaScript mode and "$(price)" otherwise.
        treeTablePropertyData.setDragDataGenerator(treeNode -> {
            if (javaScriptSyntax) {
                return String.format("\"%s\"", treeNode.getRealKey());
            } else {
                return String.format("$(%s)", treeNode.getRealKey());
            }
        });
        
      // Double-click does not change the script text. It only shows a message with the item's
      // display text and the text area's cursor position. The field check covers double-clicks
      // that happen before the text area exists.
      treeTablePropertyData.addDoubleClickEventListener(event -> {
          if (event != null) {
              final ITransferObject item = event.getItem();
              if (item instanceof ScriptContentDataHelper.PlaceholderTreeItem) {
                  final ScriptContentDataHelper.PlaceholderTreeItem ptItem = (ScriptContentDataHelper.PlaceholderTreeItem) item;
                  if (simpleDialog != null && textAreaPropertyData != null) {
                      final Point pos = textAreaPropertyData.getCursorPosition();
                      simpleDialog.showMessage("Insert placeholder", "Insert placeholder: " + ptItem.getDisplayText() + " at position: " + pos.x + "," + pos.y);
                  }
              }
          }
      });

        // Created after the tree's listeners are registered. Those listeners read the field only
        // when they fire, by which time it is set.
        textAreaPropertyData = FACTORY.createMultilineTextData(DefaultPropertyId.valueOf("textArea"));
        textAreaPropertyData.setPercentHeight(100);
        textAreaPropertyData.setPercentWidth(100);
        textAreaPropertyData.setValue(scriptContentPropertyData.getValue());
        textAreaPropertyData.setErrorDisplayPosition(IPropertyData.ErrorDisplayPosition.byParent2);
        // Before the fields are rebuilt, the lambda copies what the user typed into them into the
        // cache, so those values survive the rebuild. Before the variables panel exists, the
        // copied map is empty and initListVariables returns at once.
        textAreaPropertyData.addValidator(
                new ScriptContentValidator(scriptChecker, () -> {
                    allVariablesWithValuesCache.putAll(loadCurrentVariablesValues());
                    initListVariables();
                }));
        // OK is enabled only while the script validates as VALID. The cast requires the factory to
        // have returned a DefaultTypedPropertyData.
        textAreaPropertyData.addPropertyChangeListener(event -> {
            if (popupWindowDialog != null) {
                popupWindowDialog.setEnabled(IPEDialog.ButtonId.OK,
                        ((DefaultTypedPropertyData<String>) textAreaPropertyData).getValidationResult().getState() == IValidationResult.State.VALID);
            }
        });

        treeAndTextareaSplitPanel.addChild(treeTablePropertyData);
        treeAndTextareaSplitPanel.addChild(textAreaPropertyData);
        mainSplitPanel.addChild(treeAndTextareaSplitPanel);
        mainGroup.addChild(mainSplitPanel);
        if (variablesListEnabled) {
            // Order matters here. The cache is reset for the new dialog. The result box must exist
            // before initListVariables, which writes to resultTextField. initVariablesPanel
            // creates variablesBox, without which initListVariables does nothing.
            allVariablesWithValuesCache.clear();
            initTestAndResultBox();
            initVariablesPanel();
            initListVariables();
            mainSplitPanel.addChild(variablesContainer);
            mainGroup.addChild(resultBox);
            // Restores the result label that initListVariables had set to null.
            resultTextField.setValue(getText(ScriptsResId.ScriptsDialogAction_scriptResult));
        }
        return mainGroup;
    }

    private ITypedPropertyData<String> createTextField(
            final String identifier, final Object value, final int rangeSliderValue) {
        final ITypedPropertyData<String> textField
                = FACTORY.createTextData(DefaultPropertyId.valueOf(identifier));
        textField.setDefaultName(identifier);
        textField.setLabelPercentWidth(rangeSliderValue);
        textField.setHeight(TEXT_FIELD_HEIGHT);
        // A fresh field with no value always receives String.valueOf(value), which for a null
        // value is the text "null". A field that already has a value is only changed when a
        // non-null, different value is given.
        if (textField.getValue() == null || (value != null && !textField.getValue().equals(value))) {
            textField.setValue(String.valueOf(value));
        }
        return textField;
    }
    
  /**
   * Returns one pair per variable the checker finds in the current script, sorted by name, with
   * the cached value. For a script using b and a, the result is [(a, cached a), (b, cached b)].
   * Variables not seen before are added to the cache with "". Requires textAreaPropertyData to be
   * set.
   */
  private List<Pair<String, String>> getAllVariables() {
      final List<String> variablesFromTextArea =
              scriptChecker.getVariables(textAreaPropertyData.getValue()).
                      stream().sorted().toList();
      final List<Pair<String, String>> retValues = new ArrayList<>();
      for (String placeholder : variablesFromTextArea) {
          final String value;
          if (allVariablesWithValuesCache.containsKey(placeholder)) {
              value = allVariablesWithValuesCache.get(placeholder);
          } else {
              value = "";
              allVariablesWithValuesCache.put(placeholder, value);
          }
          retValues.add(new Pair<>(placeholder, value));
      }
      return retValues;
  }
    
  private AbstractSimpleDialog.IButtonClickListener getButtonClickListener(final Consumer<String> valueDispatcher) {
      // Only OK passes the script text on; Cancel and any other button give the caller nothing.
      return type -> {
          if (IPEDialog.ButtonId.OK.equals(type)) {
              valueDispatcher.accept(textAreaPropertyData.getValue());
          }
      };
  }

    private String getText(final BlockTextId id) {
        return resourceMgr.getText(id);
    }

    private void initDefaultSettings() {
        // Only these two checker types change the flags; any other type leaves them as they were.
        if (scriptChecker instanceof ScriptSyntaxChecker.ComoScriptInterpreter) {
            variablesListEnabled = true;
            javaScriptSyntax = false;
        } else if (scriptChecker instanceof ScriptSyntaxChecker.GraalScriptInterpreter) {
            variablesListEnabled = false;
            javaScriptSyntax = true;
        }
    }

    private void initListVariables() {
        // Null when variables are disabled, or when validation fires before initVariablesPanel has
        // run.
        if (variablesBox == null) {
            return;
        }
        try {
        variablesBox.removeAllChildren();
        listVariablesPropertyData.clear();
        // Any earlier Verify result is cleared, because it no longer matches the rebuilt fields.
        resultTextField.setValue(null);
        final List<Pair<String, String>> allVariablesWithValues = getAllVariables();
            for (Pair<String, String> variable : allVariablesWithValues) {
                final ITypedPropertyData<String> textField = createTextField(variable.getFirst(), variable.getSecond(), DEFAULT_RANGE_SLIDER_VALUE);
                listVariablesPropertyData.add(textField);
            }

            // Fields are attached only after all were created. An exception before this point
            // leaves the box empty, and it is logged, not rethrown.
            listVariablesPropertyData.forEach(textInput -> variablesBox.addChild(textInput));
        } catch (final Exception ex) {
            Logger.APPLICATION.error(ex.getLocalizedMessage(), ex);
        }

    }

    private void initVariablesPanel() {
        // A single-column container that wraps variablesBox. Only the inner box is emptied and
        // refilled on each rebuild.
        variablesContainer = IF.getLayoutComponentFactory().createVBox("variablesContainer");
        variablesContainer.setHorizontalVertical(true);
        variablesContainer.setHeightUndefined();
        variablesBox = IF.getLayoutComponentFactory().createVBox("variablesBox");
        variablesContainer.setColumns(1);
        variablesContainer.addChild(variablesBox);

    }

    private void initTestAndResultBox(){
        this.resultBox = IF.getLayoutComponentFactory().createHBox("resultBox");
        resultBox.setHeightUndefined();
        // The Verify button is not put into resultBox. showDialog passes it to the popup as a
        // custom button.
        this.testButton = FACTORY.createAction("verify", "defaultTextButton", "Verify",
                getText(ScriptsResId.ScriptsDialogAction_testScript));
        testButton.addListener(e -> testScript());
        testButton.setWidth(135);
        resultTextField = FACTORY.createTextData(DefaultPropertyId.valueOf("resultTextField"));
        resultTextField.setValue(getText(ScriptsResId.ScriptsDialogAction_scriptResult));
        resultTextField.setHeight(24);
        resultTextField.setReadOnly(true);
        resultBox.setColumns(1);
        resultBox.addChild(resultTextField);
    }
    
    public void showDialog(final Consumer<String> valueDispatcher) {
        final String title = getText(ScriptsResId.ScriptsConfigurationDialog_dialogTitle);

        final PropertiesGroup content = createDialog();
        List<IPEDialog.ButtonId> buttons = AbstractSimpleDialog.OK_CANCEL;
        List<IPropertiesGroupAction> customButtons = null;
        // testButton exists only if initTestAndResultBox ran, which happens only when variables
        // are enabled.
        if (variablesListEnabled && testButton != null) {
            customButtons = List.of(testButton);
        }
        final DialogConfigurator configurator = new DialogConfigurator();
        configurator.setMinWidth(850);
        configurator.setMinHeight(450);
        configurator.setPlaceContentDirect(true);
        // Kept so the text area change listener can enable or disable OK as the script's validity
        // changes.
        popupWindowDialog = simpleDialog.showCustomDialog(
                "scriptDialog",
                title,
                content,
                buttons,
                getButtonClickListener(valueDispatcher),
                customButtons,
                configurator
        );
        
        popupWindowDialog.setDraggable(true);
        popupWindowDialog.setResizable(true);
    }

    private void testScript() {
        // Evaluates with the values now in the fields, not with the cache. The result is appended
        // to the result label text.
        final String result = scriptChecker.evaluate(textAreaPropertyData.getValue(), loadCurrentVariablesValues());
        resultTextField.setValue(getText(ScriptsResId.ScriptsDialogAction_scriptResult) + " " + result);
    }



    private Map<String, String> loadCurrentVariablesValues() {
        final Map<String, String> retValues = new HashMap<>();
        // Each value is keyed by its field's object id, which createTextField builds from the
        // placeholder name. That matches the cache keys when the values are merged in.
        listVariablesPropertyData.forEach(placeholderTextField -> retValues.put(placeholderTextField.getObjectId(), placeholderTextField.getValue()));
        return retValues;
    }
}
