package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.interaction.articleproperties.EditPropertyModel;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutInteractionModelPrinter;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.pagelayout.MRasterFieldVisitor;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.save.LayoutData;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class LayoutInteractionModel extends ViewModel implements IWhiteboardPrelayoutInteractionModel {
    final ILayoutInteractionModelDataProvider dataProvider;
    private boolean printMode;
    private boolean pickUpMode;
    protected boolean saveableModelDirty;
    public List<ArtKeyObj> selectedArticlesOfRasterfield;
    EditPropertyModel createAflModel;
    Map<IPropertyId, IPropertyData<?>> mapAddedAflControls = new HashMap<>();
    protected boolean isModeShowSwitchOutsEnabled;

    public boolean isPickUpMode() {
        return pickUpMode;
    }

    public void setPickUpMode(boolean pickUpMode) {
        this.pickUpMode = pickUpMode;
    }
    
    /**
     * Enables the toolbar save action only while there are unsaved changes, and requests a refresh
     * whenever the model becomes dirty. A missing toolbar group or save action is tolerated, and
     * the flag is still stored.
     */
    @Override
    public void setSaveableModelDirty(boolean saveNeeded) {
        PropertiesGroup group = getGroup("TOOLBAR_GROUP");
        if (null != group) {
            IPropertiesGroupAction action = group.getActionByID(LayoutInteractionModelBuilder.ACTION_SAVE);
            if (null != action) {
                action.setEnabled(saveNeeded);
            }
        }

        this.saveableModelDirty = saveNeeded;
        setRefreshNeeded(saveNeeded);
    }
    
    public void setUicConfigModel(UicConfigModel model) {
        this.uicModel = model;
    }

    @Override
    public boolean isModeShowSwitchOutsEnabled() {
        return this.isModeShowSwitchOutsEnabled;
    }

	/**
	 * Reads the new switch-out mode from the action's selected state, so it must run after the
	 * toggle action has changed that state. If the visibility action set is absent, nothing is
	 * refreshed. If only the toggle action is absent, the flag keeps its old value but the layout
	 * is still refreshed.
	 */
	public void toggleSwitchOutMode() {
		final PropertiesGroup propertiesGroup = this.getGroup("VisibilityActionGroup");
        final List<PropertiesGroupActionSet> actionSets = propertiesGroup.getActionSets();
        
        Optional<PropertiesGroupActionSet> optVisibilityActionSet = actionSets.stream()
											        .filter(actionSet -> actionSet.getObjectId().equals("ACTION_SET_VISIBILITY"))
											        .findFirst();
        
        if (optVisibilityActionSet.isPresent()) {
        	PropertiesGroupActionSet visibilityActionSet = optVisibilityActionSet.get();
        	IPropertiesGroupAction toggleSwitchOutAction = visibilityActionSet.getAction(LayoutInteractionModelBuilder.ACTION_TOGGLE_SWITCHOUTS_VISIBILITY);
        	if (null != toggleSwitchOutAction) {
        		this.isModeShowSwitchOutsEnabled = toggleSwitchOutAction.isSelected();
        	}
        	setRefreshNeeded(true);
        	updateLayoutModel();
        }
	}



    public LagoUser getLagoUser() {
        return this.dataProvider.getLagoUser();
    }

    @Override
    public PushAwayMode getPushAwayMode() {
        // This model never pushes away neighbouring elements.
        return PushAwayMode.NONE;
    }
    
    /**
     * @return LagoContext.getLagoUrl()
     */
    @Override
    public String getLagoUrl() {
    		return LagoContext.getLagoUrl();
    }

    /**
     * Pairs saved layout data with the document keys that were saved along with it.
     */
    private class SavedLayoutData {
        final LayoutData   layoutData;
        final Set<DokKeyObj> savedDokKeys;

        SavedLayoutData(LayoutData layoutData, Set<DokKeyObj> savedDokKeys) {
            this.layoutData = layoutData;
            this.savedDokKeys = savedDokKeys;
        }
    }

    private class DetailsModelListener implements IPEModelListener {
        public DetailsModelListener() {}

        @Override
        public void modelChanged(ModelChangeEvent event) {
            // Re-fires a details change with this model as the source, so listeners registered on
            // this model also see changes from the nested details model.
            ModelChangeEvent forwarded = ModelChangeEvent.createForwardedEvent(LayoutInteractionModel.this, event);
            LayoutInteractionModel.this.fireModelChangedEvent(forwarded);
        }
    }
    
    /**
     * Collects, per document key, the raster fields with the given raster field id whose document
     * variant is one of the project variants.
     */
    private static class RasterFieldVariantCollector implements MRasterFieldVisitor {

        private final RfaKeyObj           rasterFieldKey;
        private final Set<KavKeyObj> projectVariantKeys;
        private final ListMap<DokKeyObj, MRasterField> lookUp = new ListMap<>();

        public RasterFieldVariantCollector(RfaKeyObj rasterFieldKey, List<KavKeyObj> projectVariantKeys) {
            this.rasterFieldKey = rasterFieldKey;
            // Copied into a set so duplicate variant keys collapse and each visit does a
            // constant-time lookup.
            this.projectVariantKeys = new HashSet<>(projectVariantKeys);
        }

        @Override
        public void visit(LayoutDocument document, short pageOffset, MRasterField rasterField, List<MElement> elements) {
            if ((rasterField.getUniqueID() == rasterFieldKey.getRfakeyi()) 
             && projectVariantKeys.contains(document.getVariantKey())) {
                lookUp.add(document.getKey(), rasterField);
            }
        }

    }

    /**
     * Collects, per document key, the raster fields of one base document, limited to the given
     * variants and optionally to one page.
     */
    private static class DocumentRasterFieldCollector implements MRasterFieldVisitor {

        private final int             documentBaseKey;
        private final Set<KavKeyObj> variantKeys;
        private final short pageIndex;
        final ListMap<DokKeyObj, MRasterField> lookUp;


        public DocumentRasterFieldCollector(int documentBaseKey, List<KavKeyObj> variantKeys, short pageIndex) {
            this.documentBaseKey = documentBaseKey;
            // Copied into a set for constant-time lookups; duplicate keys collapse.
            this.variantKeys = new HashSet<>(variantKeys);
            this.pageIndex = pageIndex;
            this.lookUp = new ListMap<>();
        }

        @Override
        public void visit(LayoutDocument document, short pageOffset, MRasterField rasterField, List<MElement> elements) {
            // a page index of -1 matches every page
            if ((documentBaseKey == document.getKey().getDokkeyi())
             && variantKeys.contains(new KavKeyObj(document.getKey().getDokkavkeyi())) 
             && ((-1 == pageIndex) || (pageIndex == pageOffset))) {
                lookUp.add(document.getKey(), rasterField);
            }
        }
    }

    /**
     * Mirrors controls added to or removed from the article-creation model into the article
     * details group. Changes are ignored while that group does not exist or no article of the
     * raster field is selected.
     */
    private class AflModelListener implements IPEModelListener {
        public AflModelListener() {}

        @Override
        public void modelChanged(ModelChangeEvent event) {
            String targetGroup = "ARTICLE_DETAILS_GROUP";

            PropertiesGroup artDetailsGroup = getGroup(targetGroup);
            if (null == artDetailsGroup || selectedArticlesOfRasterfield.size() < 1) {
                return;
            }

            if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_REMOVED) {
                // Removes the exact control instance that was recorded when the property was
                // added.
                removeFromGroup(targetGroup, mapAddedAflControls.get(event.getPropertyId()));
            } else if (event.getType() == ModelChangeEvent.ModelChangeType.PROPERTIES_ADDED) {
                // The same property data instance is recorded here and added to the group, so a
                // later removal finds it by property id.
                mapAddedAflControls.put(event.getPropertyId(),
                        createAflModel.getPropertyData(event.getPropertyId()));
                addToGroup(targetGroup, createAflModel.getPropertyData(event.getPropertyId()));
            }
        }
    }

    /**
     * Adds headless commands for printing the given documents in either the PLR or the PLR
     * switch-outs mode. Each call to adaptModel adds a new commands group.
     */
    public static class PLRPrintAdapter {
        public final static String GROUPID_COMMANDS = "CommandsGroup";
        public final static String ACTION_PRINT_PLR_HEADLESS = "PrintPLRHeadless";
        public final static String ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS = "PrintPLRSwitchOutsHeadless";

        final List<DokKeyObj> documentsToPrint;
        final LayoutInteractionModel layoutInteractionModel;

        public PLRPrintAdapter(LayoutInteractionModel layoutInteractionModel, List<DokKeyObj> documentsToPrint) {
            this.layoutInteractionModel = layoutInteractionModel;
            this.documentsToPrint       = documentsToPrint;
        }

        public void adaptModel() {
            final PropertiesGroup commandsGroup = new PropertiesGroup(GROUPID_COMMANDS);
            layoutInteractionModel.addPropertiesGroup(commandsGroup);

            IPropertyDataFactory factory = IF.getPropertyDataFactory();
            IPropertiesGroupAction printPLRAction = factory.createAction(ACTION_PRINT_PLR_HEADLESS, "", "");
            commandsGroup.addAction(printPLRAction);
            
            IPropertiesGroupAction printPLRSwitchOutsAction = factory.createAction(ACTION_PRINT_PLR_SWITCHOUTS_HEADLESS, "", "");
            commandsGroup.addAction(printPLRSwitchOutsAction);

            IPEActionListener<PropertiesGroupActionEvent> actionListener = new IPEActionListener<PropertiesGroupActionEvent>() {

                @Override
                public void actionPerformed(PropertiesGroupActionEvent event) {
                    // One listener serves both actions and tells them apart by comparing the event
                    // source by identity. Any other source prints in PLR mode.
                    LayoutInteractionModelPrinter.PrintMode printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
                    if (event.getSource() == printPLRAction) {
                        printMode = LayoutInteractionModelPrinter.PrintMode.PLR;
                    } else if (event.getSource() == printPLRSwitchOutsAction) {
                        printMode = LayoutInteractionModelPrinter.PrintMode.PLR_SWITCH_OUTS;
                    }
                    layoutInteractionModel.print(printMode, null, documentsToPrint);
                }
            };
            printPLRAction.addListener(actionListener);
            printPLRSwitchOutsAction.addListener(actionListener);
        }
    }
}
