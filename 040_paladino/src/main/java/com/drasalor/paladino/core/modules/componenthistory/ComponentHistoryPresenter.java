package com.drasalor.paladino.core.modules.componenthistory;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;
import com.drasalor.lago.views.text.markup.RenderableTextModel;
import com.drasalor.lago.views.text.markup.TextModel;
import com.drasalor.lago.views.text.markup.TextRenderConfiguration;
import com.drasalor.lago.views.text.markup.builders.TextModelBuilder;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryEntryBean;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryEntryModel;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryModel;
import com.drasalor.paladino.core.modules.componenthistory.model.TextComponentHistoryEntryModel;
import com.drasalor.webservices.common.model.component.ComponentKeyModel;

import java.util.Map;

/**
 * Presenter for the component history.
 *
 */
public class ComponentHistoryPresenter
        implements ComponentHistoryLeftToolbarObserver, ComponentHistoryRightToolbarObserver, ComponentHistoryViewObserver
{
    /**
     * String constant for exception.
     */
    private static final String NO_COMPONENT_HISTORY_MODEL_FOUND = "No component history model found!";

    /**
     * View of the component history.
     */
    private final ComponentHistoryView view;

    /**
     * Left toolbar with the navigation between history entries and configuration buttons for the history.
     */
    private final ComponentHistoryLeftToolbarView leftToolbarView;

    /**
     * Right toolbar with the configuration buttons for the history.
     */
    private final ComponentHistoryRightToolbarView rightToolbarView;

    /**
     * Data provider for loading additional information for component history.
     */
    private final ComponentHistoryDataProvider dataProvider;

    /**
     * Data model with all the history entries for one component.
     */
    private ComponentHistoryModel<? extends ComponentHistoryEntryModel> componentHistoryModel = null;

    /**
     * Current number for right hand history set.
     */
    private int rightVersionNumber;

    /**
     * Current number for left hand side history set.
     */
    private int leftVersionNumber;

    /**
     * Render configuration for left hand history set.
     */
    private final TextRenderConfiguration leftRenderConfiguration;

    /**
     * Render configuration for right hand history set.
     */
    private final TextRenderConfiguration rightRenderConfiguration;

    /**
     * History entry model for left hand side history.
     */
    private final ComponentHistoryEntryBean leftModel = new ComponentHistoryEntryBean();

    /**
     * History entry model for right hand side history.
     */
    private final ComponentHistoryEntryBean rightModel = new ComponentHistoryEntryBean();

    /**
     * Creates the component history presenter and initializes its child view components.
     *
     * @param view
     *             the view of the component history.
     * @param leftToolbarView
     *             the left toolbar view with the navigation and configuration buttons for the history.
     * @param rightToolbarView
     *             the right toolbar view with the configuration buttons for the history.
     * @param dataProvider
     *             data provider for loading additional information
     */
    public ComponentHistoryPresenter(final ComponentHistoryView view, //
            final ComponentHistoryLeftToolbarView leftToolbarView, //
            final ComponentHistoryRightToolbarView rightToolbarView, //
            final ComponentHistoryDataProvider dataProvider)
    {
        // The two beans are reset before they are handed to the view. componentHistoryModel is
        // still null here, so resetModel does not set their text.
        this.dataProvider = dataProvider;

        // Initialize and set the content models
        resetModel(leftModel);
        resetModel(rightModel);
        this.view = view;
        this.view.setObserver(this);
        this.view.setLeftContent(leftModel);
        this.view.setRightContent(rightModel);

        // Initialize and set the left toolbar and data
        this.leftToolbarView = leftToolbarView;
        this.rightToolbarView = rightToolbarView;

        // The left side renders formatted text, layout objects and tables. The right side renders
        // text changes instead of tables, marking what differs from the left entry.
        leftRenderConfiguration = new TextRenderConfiguration();
        leftRenderConfiguration.setFormattedTextEnabled(true);
        leftRenderConfiguration.setLayoutObjectEnabled(true);
        leftRenderConfiguration.setTableEnabled(true);

        enableToolbarViews(false);

        this.leftToolbarView.setObserver(this);
        this.leftToolbarView.setPreviousButtonEnabled(false);
        // Selection states are read from the configurations, so the buttons and the rendering
        // start out in agreement.
        this.leftToolbarView.setLeftPlainTextButtonSelected(leftRenderConfiguration.isFormattedTextEnabled());
        this.leftToolbarView.setLeftPlaceholderButtonSelected(leftRenderConfiguration.isPlaceholderEnabled());
        this.leftToolbarView.setContent(leftModel);
        this.view.setLeftToolbar(this.leftToolbarView);

        // Initialize and set the right toolbar and data
        rightRenderConfiguration = new TextRenderConfiguration();
        rightRenderConfiguration.setFormattedTextEnabled(true);
        rightRenderConfiguration.setLayoutObjectEnabled(true);
        rightRenderConfiguration.setTextChangesEnabled(true);

        this.rightToolbarView.setObserver(this);
        this.rightToolbarView.setNextButtonEnabled(false);
        this.rightToolbarView.setRightPlainTextButtonSelected(rightRenderConfiguration.isFormattedTextEnabled());
        this.rightToolbarView.setRightChangesButtonSelected(rightRenderConfiguration.isTextChangesEnabled());
        this.rightToolbarView.setRightFormatChangesButtonSelected(rightRenderConfiguration.isFormatChangesEnabled());
        this.rightToolbarView.setRightPlaceholderButtonSelected(rightRenderConfiguration.isPlaceholderEnabled());
        this.rightToolbarView.setContent(rightModel);
        this.view.setRightToolbar(this.rightToolbarView);
    }

    /**
     * Set the enabled state of all toolbar views.
     *
     * @param enabled
     * view enabled
     */
    private void enableToolbarViews(final boolean enabled)
    {
        leftToolbarView.setLeftPlaceholderButtonEnabled(enabled);
        leftToolbarView.setLeftPlainTextButtonEnabled(enabled);
        rightToolbarView.setRightChangesButtonEnabled(enabled);
        rightToolbarView.setRightFormatChangesButtonEnabled(enabled);
        rightToolbarView.setRightPlaceholderButtonEnabled(enabled);
        rightToolbarView.setRightPlainTextButtonEnabled(enabled);
    }

    /**
     * Using a component key to fetch history entries for displaying comparisons.
     *
     * @param componentKey
     * component keys
     */
    @Override
    public void setComponentForComparison(final ComponentKeyModel componentKey)
    {
        // A null model is turned into an error. The option buttons stay disabled unless a model
        // was loaded.
        componentHistoryModel =
                dataProvider.loadComponent(componentKey.getBaseKey(), componentKey.getVariantKey());

        if (null == componentHistoryModel)
        {
            throw new PaladinoException(DialogsResId.NotficationUnexpectedError,
                    new NullPointerException(NO_COMPONENT_HISTORY_MODEL_FOUND));
        }

        enableToolbarViews(true);

        Map<Integer, ? extends ComponentHistoryEntryModel> historyList =
                componentHistoryModel.getHistoryList();

        // History keys run from 1 to size. The right side starts on the last key and the left on
        // the one before, so the two newest entries are compared. Example: four entries give left
        // 3 and right 4; one entry gives left -1 and right 1; none gives -1 on both sides.
        leftVersionNumber = -1; // The left hand side text model will be empty
        rightVersionNumber = -1; // The right hand side text model will be empty

        if (!historyList.isEmpty())
        {
            rightVersionNumber = historyList.size();

            if (historyList.size() > 1)
            {
                leftVersionNumber = rightVersionNumber - 1;
            }
        }

        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void previousButtonClicked()
    {
        if (null == componentHistoryModel)
        {
            throw new PaladinoException(DialogsResId.NotficationUnexpectedError,
                    new NullPointerException(NO_COMPONENT_HISTORY_MODEL_FOUND));
        }

        Map<Integer, ? extends ComponentHistoryEntryModel> historyList =
                componentHistoryModel.getHistoryList();

        // Only the right number is tested. The left number stays at 1 or above because the
        // previous button is disabled once it reaches 1, and key 0 holds no entry. Both numbers
        // move together, so the sides stay one version apart.
        if (1 < rightVersionNumber)
        {
            rightVersionNumber--;

            if (historyList.size() > 1)
            {
                leftVersionNumber--;
            }
            else // At most one element in history list
            {
                leftVersionNumber = -1; // The left hand side text model will be empty
            }
        }

        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void leftPlainTextButtonClicked()
    {
        // Toggle buttons are enabled only after setComponentForComparison has loaded a model, so
        // componentHistoryModel is set when this re-renders. The button is re-selected from the
        // flipped value to stay in sync.
        leftRenderConfiguration.setFormattedTextEnabled(!leftRenderConfiguration.isFormattedTextEnabled());
        leftToolbarView.setLeftPlainTextButtonSelected(leftRenderConfiguration.isFormattedTextEnabled());
        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void leftPlaceholderButtonClicked()
    {
        leftRenderConfiguration.setPlaceholderEnabled(!leftRenderConfiguration.isPlaceholderEnabled());
        leftToolbarView.setLeftPlaceholderButtonSelected(leftRenderConfiguration.isPlaceholderEnabled());
        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void nextButtonClicked()
    {
        if (null == componentHistoryModel)
        {
            throw new PaladinoException(DialogsResId.NotficationUnexpectedError,
                    new NullPointerException(NO_COMPONENT_HISTORY_MODEL_FOUND));
        }

        Map<Integer, ? extends ComponentHistoryEntryModel> historyList =
                componentHistoryModel.getHistoryList();

        // The sides move only while the right side is before the last key, and the left follows so
        // the gap stays one version. Example: size 4, right 3 becomes right 4, left 3.
        if (rightVersionNumber < historyList.size())
        {
            rightVersionNumber++;

            if (historyList.size() > 1)
            {
                leftVersionNumber++;
            }
            else // At most one element in history list
            {
                leftVersionNumber = -1; // The left hand side text model will be empty
            }
        }

        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void rightPlainTextButtonClicked()
    {
        // This follows the same toggle pattern as leftPlainTextButtonClicked, applied to the right
        // side configuration.
        rightRenderConfiguration.setFormattedTextEnabled(!rightRenderConfiguration.isFormattedTextEnabled());
        rightToolbarView.setRightPlainTextButtonSelected(rightRenderConfiguration.isFormattedTextEnabled());
        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void rightPlaceholderButtonClicked()
    {
        rightRenderConfiguration.setPlaceholderEnabled(!rightRenderConfiguration.isPlaceholderEnabled());
        rightToolbarView.setRightPlaceholderButtonSelected(rightRenderConfiguration.isPlaceholderEnabled());
        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void rightChangesButtonClicked()
    {
        rightRenderConfiguration.setTextChangesEnabled(!rightRenderConfiguration.isTextChangesEnabled());
        rightToolbarView.setRightChangesButtonSelected(rightRenderConfiguration.isTextChangesEnabled());
        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    @Override
    public void rightFormatChangesButtonClicked()
    {
        rightRenderConfiguration.setFormatChangesEnabled(!rightRenderConfiguration.isFormatChangesEnabled());
        rightToolbarView.setRightFormatChangesButtonSelected(rightRenderConfiguration.isFormatChangesEnabled());
        compareTwoHistoryEntries(componentHistoryModel, leftVersionNumber, rightVersionNumber);
    }

    /**
     * Display a comparison of the in the history set selected text entries.
     *
     * @param componentHistoryModel
     * the model containing all stored versions of the selected component
     * @param leftVersionNumber
     * left hand side history set number
     * @param rightVersionNumber
     * right hand side history set number
     */
    private void compareTwoHistoryEntries(
            final ComponentHistoryModel<? extends ComponentHistoryEntryModel> componentHistoryModel,
            final int leftVersionNumber, final int rightVersionNumber)
    {
        // A left number of -1 finds no key, so leftHistoryModel is null and the right entry is
        // shown without a merge.
        TextComponentHistoryEntryModel leftHistoryModel = //
                (TextComponentHistoryEntryModel) componentHistoryModel.getHistoryList().get(leftVersionNumber);

        if (leftVersionNumber == -1) // No left hand side entry
        {
            resetModel(leftModel);
        }
        else
        {
            fillModelBean(leftModel, leftHistoryModel, leftRenderConfiguration);
        }

        if (rightVersionNumber == -1) // No right hand side entry
        {
            resetModel(rightModel);
        }
        else
        {
            TextComponentHistoryEntryModel rightHistoryModel = //
                    (TextComponentHistoryEntryModel) componentHistoryModel.getHistoryList().get(rightVersionNumber);
            TextComponentHistoryEntryModel tmpRightModel;

            if (leftHistoryModel != null)
            {
                // The right text is merged with the left so the right side can mark changes
                // against it. The merged text is set on a new entry, leaving the stored entry's
                // text model unchanged for later comparisons.
                TextModel mergedRightTextModel =
                        TextModelBuilder.buildMergedTextModel(leftHistoryModel.getTextModel(),
                                rightHistoryModel.getTextModel());

                tmpRightModel = new TextComponentHistoryEntryModel(rightHistoryModel);
                tmpRightModel.setTextModel(mergedRightTextModel);
            }
            else
            {
                tmpRightModel = rightHistoryModel;
            }

            fillModelBean(rightModel, tmpRightModel, rightRenderConfiguration);
        }

        // The same bean instances are pushed again so the views and toolbars show the refilled
        // values.
        view.setLeftContent(leftModel);
        leftToolbarView.setContent(leftModel);
        view.setRightContent(rightModel);
        rightToolbarView.setContent(rightModel);

        // Previous stays enabled only while left is above 1, and next only while right is below
        // the last key. This keeps both numbers within 1 to size.
        leftToolbarView.setPreviousButtonEnabled(1 < leftVersionNumber);
        rightToolbarView.setNextButtonEnabled(rightVersionNumber < componentHistoryModel.getHistoryList().size());
    }

    /**
     * Resets a history entry bean, usually for/in the initial or edge case.
     *
     * @param model
     * model to reset
     */
    private void resetModel(final ComponentHistoryEntryBean model)
    {
        // Text is replaced only once a history model is loaded, and the cast requires that model
        // to be an IBlobManagerMetaDataProvider. Version 0 marks an empty side.
        if (componentHistoryModel != null)
        {
            model.setComponentText(new RenderableTextModel((IBlobManagerMetaDataProvider) componentHistoryModel));
        }

        model.setVersion(0);
        model.setModifyUser(null);
        model.setModifyDate(null);
        model.setIsCurrentVersion(false);
    }

    /**
     * Initializes a history entry model bean with a given entry model and the given configuration.
     *
     * @param target
     * history entry bean that is to be filled
     * @param source
     * history entry model that is source for the information being filled
     * @param configuration
     * configuration taken as guide for the build up
     */
    private void fillModelBean(final ComponentHistoryEntryBean target,
            final TextComponentHistoryEntryModel source, final TextRenderConfiguration configuration)
    {
        // The active marks of the side's configuration decide what the text shows. source must not
        // be null.
        RenderableTextModel rtm =
                new RenderableTextModel(source.getTextModel(), configuration.getActiveMarks());

        target.setComponentText(rtm);
        target.setVersion(source.getVersionNumber());
        target.setModifyUser(source.getModifyUser());
        target.setModifyDate(source.getModifyDate());
        target.setIsCurrentVersion(source.isCurrentVersion());
    }

    /**
     * Retrieve left hand side render configuration.
     *
     * @return configuration
     */
    public TextRenderConfiguration getLeftRenderConfiguration()
    {
        // The live configuration object is returned, so changes made through it apply on the next
        // re-render.
        return leftRenderConfiguration;
    }

    /**
     * Retrieve right hand side render configuration.
     *
     * @return configuration
     */
    public TextRenderConfiguration getRightRenderConfiguration()
    {
        return rightRenderConfiguration;
    }
}
