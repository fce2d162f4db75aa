/*
 * Builds and shows an OK/Cancel dialog in which the user picks one project of the parent view's
 * catalog type, optionally narrowed by season. show lays out a title, the caller's text, a season
 * popup and a projects group, then builds the projects table. Changing the season rebuilds that
 * table through createProjectsTable with the season's key. The table's selection listener keeps
 * selectedProjectKey and the OK button in step, and on close the callback receives that key for OK
 * or null otherwise. Each build gets a fresh loader from the parent view's data provider.
 */
package com.drasalor.lago.views.shared.projects;

import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IDataLoaderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ILabelPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.resources.enums.PickupCatalogsResId;
import com.drasalor.lago.resources.enums.ViewsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.model.season.Season;
import com.drasalor.webservices.common.model.season.Seasons;
import com.drasalor.webservices.common.transfers.objects.structureddata.CatalogTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Dialog for selecting a project.
 */
public class SelectProjectDialog
{
    /**
     * Shared factory used for every label, popup and table created in this dialog.
     */
    protected static final IPropertyDataFactory FACTORY = IF
            .getPropertyDataFactory();

    /**
     * Groups use this wider value, while each control inside them uses CONTROL_WIDTH, 20 units
     * less.
     */
    private final static int MAIN_GROUP_WIDTH = 760;
    private final static int CONTROL_WIDTH = 740;
    /**
     * Height of one label or popup row. The season group is two rows high, and the projects group
     * is one row plus PROJECTS_HEGHT.
     */
    private final static int CONTROL_HEGHT = 32;
    private final static int PROJECTS_HEGHT = 430;

    private final ProjectsViewModel parentView;
    /**
     * Written by the projects table listener and read when the dialog closes. It is null while no
     * row is chosen.
     */
    private KatKeyObj selectedProjectKey = null;
    /**
     * Created once and reused for every table rebuild; only its season key changes between builds.
     */
    private final CatalogTableInitializationTO catalogTableInitializationTO;

    public SelectProjectDialog(ProjectsViewModel parentView)
    {
        this.parentView = parentView;
        catalogTableInitializationTO = new CatalogTableInitializationTO();
        catalogTableInitializationTO
                .setCatalogTypeKey(this.parentView.catalogTypeKey.getKtykeyi());
        // The catalog type comes from the parent view and stays fixed for the dialog's whole life.
        catalogTableInitializationTO.setLoadAllProjectVariants(true);
    }

    /**
     * Shows the dialog for selecting a project.
     */
    public void show(BlockTextId mainTextId,
            Consumer<KatKeyObj> projectSelectedCallback)
    {
        ResourceMgr resourceMgr = parentView.resourceMgr;

        PropertiesGroup mainGroup = PropertiesGroup.createLayoutGroup(
                "selectProjectMG", true);
        mainGroup.setWidth(MAIN_GROUP_WIDTH);
        mainGroup.setUseSpacingBetweenItems(true);

        PropertiesGroup textGroup = PropertiesGroup.createLayoutGroup(
                "selectProjectTG", true);
        textGroup.setWidth(MAIN_GROUP_WIDTH);
        ILabelPropertyData titlePE = FACTORY.createLabelData(
                DefaultPropertyId.valueOf("selectProjectTitle"),
                resourceMgr.getText(PickupCatalogsResId.Title));
        titlePE.setWidth(CONTROL_WIDTH);
        textGroup.addPropertyData(titlePE);

        ILabelPropertyData mainTextPE = FACTORY.createLabelData(
                DefaultPropertyId.valueOf("selectProjectMainText"),
                resourceMgr.getText(mainTextId));
        mainTextPE.setWidth(CONTROL_WIDTH);
        textGroup.addPropertyData(mainTextPE);

        mainGroup.addGroup(textGroup);

        PropertiesGroup campaignsGroup = PropertiesGroup.createLayoutGroup(
                "selectProjectCG", true);
        campaignsGroup.setWidth(MAIN_GROUP_WIDTH);
        campaignsGroup.setHeight(CONTROL_HEGHT * 2);

        ILabelPropertyData campaignsLabelPE = FACTORY.createLabelData(
                DefaultPropertyId.valueOf("campaignsLabelPE"),
                resourceMgr.getText(PickupCatalogsResId.LabelSeason));
        campaignsLabelPE.setWidth(CONTROL_WIDTH);
        campaignsLabelPE.setHeight(CONTROL_HEGHT);
        campaignsGroup.addPropertyData(campaignsLabelPE);

        // If loading fails, the provider logs the error and returns an empty Seasons, which leaves
        // only the all-seasons option below.
        Seasons campaigns = parentView.dataProvider
                .loadSeasons(parentView.catalogTypeKey);

        List<PropertyOption<Season>> campaignsOptions = Arrays
                .stream(campaigns.getSeasons())
                .map(campaign -> new PropertyOption<>(campaign.getName(),
                        campaign))
                .toList();
        // Stream.toList gives an unmodifiable list, so it is copied before the all-seasons entry
        // is inserted at index 0.
        campaignsOptions = new ArrayList<>(campaignsOptions);
        campaignsOptions.add(0,
                new PropertyOption<>(
                        resourceMgr.getText(
                                PickupCatalogsResId.LabelAllSeasons),
                        new Season()));

        IPopupPropertyData<Season> campaignsPE = FACTORY
                .createPopupPropertyData(
                        DefaultPropertyId.valueOf("selectProjectCampaigns"),
                        Season.class);

        campaignsPE.setWidth(CONTROL_WIDTH);
        campaignsPE.setHeight(CONTROL_HEGHT);
        campaignsPE.setPropertyOptions(campaignsOptions);
        // Preselects the all-seasons entry, which matches the initial table build at the end of
        // show.
        campaignsPE.setValue(campaignsOptions.get(0).getData());

        campaignsGroup.addPropertyData(campaignsPE);

        mainGroup.addGroup(campaignsGroup);

        PropertiesGroup projectsGroup = PropertiesGroup.createLayoutGroup(
                "selectProjectPG", true);
        projectsGroup.setWidth(MAIN_GROUP_WIDTH);
        // room for the label plus the projects table
        projectsGroup.setHeight(CONTROL_HEGHT + PROJECTS_HEGHT);

        ILabelPropertyData projectsLabelPE = FACTORY.createLabelData(
                DefaultPropertyId.valueOf("projectsLabelPE"),
                resourceMgr.getText(PickupCatalogsResId.LabelCatalogs));
        projectsLabelPE.setWidth(CONTROL_WIDTH);
        projectsLabelPE.setHeight(CONTROL_HEGHT);
        projectsGroup.addPropertyData(projectsLabelPE);

        mainGroup.addGroup(projectsGroup);

        // The dialog is created before the listeners because both the season listener and the
        // table builder need it to toggle the OK button. On close the callback gets the selected
        // key only for OK. Any other button, such as Cancel, passes null, and with a null callback
        // nothing is notified.
        IPopupWindowView dialog = parentView.simpleDialog.showCustomDialog("",
                mainGroup, AbstractSimpleDialog.OK_CANCEL, type -> {
                    if (projectSelectedCallback != null)
                    {
                        projectSelectedCallback.accept(
                                IPEDialog.ButtonId.OK.equals(type)
                                        ? selectedProjectKey
                                        : null);
                    }
                });

        // Each season change rebuilds the table for the new season's key. A null value leaves the
        // current table in place.
        campaignsPE.addPropertyChangeListener(event -> {
            if (campaignsPE.getValue() != null)
            {
                createProjectsTable(projectsGroup,
                        campaignsPE.getValue().getKey(), dialog);
            }
        });

        // Builds the first table directly with season key 0 instead of waiting for a change event
        // on the popup.
        createProjectsTable(projectsGroup, 0, dialog);
    }

    /**
     * Replaces the projects table inside projectsGroup with one loaded for campaignKey, and wires
     * its selection to selectedProjectKey and the OK button.
     */
    private void createProjectsTable(PropertiesGroup projectsGroup,
            int campaignKey, IPopupWindowView<?> dialog)
    {
        // keep only the label when the table is rebuilt
        if (projectsGroup.getChildren().size() > 1
                && projectsGroup.getChildren()
                        .get(0) instanceof ILabelPropertyData label)
        {
            // Clears the old table by removing all children and re-adding the label held in the
            // pattern variable. On the first build the group holds only the label, so this block
            // is skipped.
            projectsGroup.removeAllChildren();
            projectsGroup.addPropertyData(label);
        }

        ResourceMgr resourceMgr = parentView.resourceMgr;

        // Mutates the shared initialization object, so the loader created next filters by this
        // season.
        catalogTableInitializationTO.setSaiKey(campaignKey);

        IBasicDataLoader<StructuredDataTO> basicDataLoader = parentView.dataProvider
                .createProjectsDataLoader(catalogTableInitializationTO);

        IDataLoaderPropertyData<StructuredDataTO> projectsTableData = FACTORY
                .createStructuredSelectForDataLoader(
                        DefaultPropertyId.valueOf("selectProjectProjects"),
                        resourceMgr.getText(ViewsResId.ViewEmpty),
                        basicDataLoader);

        projectsTableData.setWidth(CONTROL_WIDTH);
        projectsTableData.setHeight(PROJECTS_HEGHT);
        // With single selection only one row key matters, and it is read at index 0 below.
        projectsTableData.setWithSearchField(false);
        projectsTableData.setMultiselectionSupported(false);
        projectsTableData.setShowStatusBar(true);

        projectsGroup.addPropertyData(projectsTableData);
        
        projectsTableData.addPropertyChangeListener(event -> {
            // Events that leave the value unchanged are ignored, so the key and the OK state stay
            // as they are.
            if (!event.isValueChanged())
            {
                return;
            }
            List<String> rowKeys = projectsTableData.getValue();
            
            if(rowKeys != null && !rowKeys.isEmpty())
            {
                // Turns the row key string into the project key handed back when OK is pressed.
                selectedProjectKey = KatKeyObj.toKatKeyObj(rowKeys.get(0));
            }
            else
            {
                selectedProjectKey = null;
            }
            
            // OK is enabled only while a project is chosen.
            dialog.setEnabled(IPEDialog.ButtonId.OK, selectedProjectKey != null);
        });
        // A freshly built table has no selection yet, so OK starts disabled after every build.
        dialog.setEnabled(IPEDialog.ButtonId.OK, false);
    }
}
