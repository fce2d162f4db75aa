/*
 * Builds the component tree for a StandardModuleView. It is a horizontally divided root whose
 * first pane stacks the toolbar row above the content box, and whose second pane is a bridge
 * reference to the view's DETAILS_MODEL_GROUP. The constructor chooses the content component and
 * then buildView assembles everything, so every part is set once build returns. The toolbar and
 * sidebar mirror their PropertiesGroups through ToolBarPopulator, which copies action sets once
 * and then follows child additions and removals. Filter groups and loose filter properties from
 * the view's filter model become toolbar filter components. Listener registration is passed
 * through to the view model.
 */
package com.drasalor.lago.lfc.interaction.moduleview;

import com.drasalor.lago.lfc.interaction.impl.layout.ToolBarGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IChildListChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.IFrameworkObject;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFBridgeReference;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFHDividedBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFToolBar;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFVBox;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.ILayoutComponentFactory;
import com.drasalor.lago.views.admin.AdminModuleView;

import java.util.ArrayList;
import java.util.List;

public class ModuleViewLayoutAdapter implements IModuleViewLayout<String, IStructuredSelectPropertyData> {

    /** The Constant with the layout id. */
    public static final String ROOT_CONTAINER = "rootContainer";

    public static final String CONTENT_BOX = "contentBox";

    public static final String ROOT_PROPERTIES_GROUP = "rootPropertiesGroup";

    public static final String TOOL_BAR_BOX = "toolBarBox";

    public static final String SIDE_BAR_BOX = "sideBarBox";

    public static final String TOOL_BAR_AND_MASTER_VIEW_BOX = "toolBarAndMasterViewBox";

    /** We store the moduleView as is */
    private final StandardModuleView moduleView;

    /**
     * One factory, fetched when the class is initialised, is shared by every instance to create
     * all containers and references.
     */
    private final static ILayoutComponentFactory LCF = IF.getLayoutComponentFactory();

    /**
     * The only final layout part. The other parts below are assigned inside buildView, which the
     * constructor always calls.
     */
    private final IFHDividedBox rootContainer;

    private IFToolBar toolBar;

    private IFToolBar sideBar;

    private IFBridgeReference bridgeContainer;

    private IFVBox contentBox;


    private IFHBox toolBarBox;


    private IFVBox sideBarBox;

    /**
     * The constructor is private, so this is the only way to obtain an adapter, and the returned
     * layout is already fully built.
     */
    public static ModuleViewLayoutAdapter build(StandardModuleView standardModuleView) {
        return new ModuleViewLayoutAdapter(standardModuleView);
    }

    private ModuleViewLayoutAdapter(StandardModuleView moduleView) {
        super();
        this.moduleView = moduleView;
        // The root fills its parent in both directions.
        this.rootContainer = LCF.createHDividedBox(ROOT_CONTAINER);
        rootContainer.setPercentHeight(100);
        rootContainer.setPercentWidth(100);

        IFComponent contentAreaComponent = null;
        //If the module extends CustomModuleView, we take the actual layout including the masterData group into the contenArea 
        if (moduleView instanceof CustomModuleView) {
            // A CustomModuleView supplies its own content area layout, which that class hangs
            // under MASTER_DATA_GROUP, so no masterData check is needed here.
            CustomModuleView customModuleView = (CustomModuleView) moduleView;
            contentAreaComponent = customModuleView.getContentAreaLayout();
        } else {
            // for all other views, we take the old master data
            contentAreaComponent = moduleView.getMasterData();
            // Any other view must have called setMasterData before the layout is built. Otherwise
            // construction fails with an IllegalArgumentException naming the view.
            if (contentAreaComponent == null) {
                String message = "The view model %s doesn't provide a masterData: masterData property must be provided by calling setMasterData()";
                throw new IllegalArgumentException(String.format(message, moduleView));
            } else {
                // The master data is stretched to fill the content area.
                contentAreaComponent.setPercentHeight(100);
                contentAreaComponent.setPercentWidth(100);
            }
        }

        buildView(contentAreaComponent);
    }

    /**
     * Root container to embed in the surrounding user interface.
     */
    public IFLayoutContainer getView() {
        return rootContainer;
    }

    @Override
    public ModuleViewModel<String, IStructuredSelectPropertyData> getModuleViewModel() {
        return moduleView;
    }

    /**
     * Assembles the tree from the chosen content component. The order matters: each toolbar is
     * populated before the filter model's components are applied.
     */
    private void buildView(IFComponent contentAreaComponent) {
        //The box that contains the toolBarBox & it's filterComponents + The masterData view 
        IFVBox toolBarAndMasterViewBox = LCF.createVBox(TOOL_BAR_AND_MASTER_VIEW_BOX);
        toolBarAndMasterViewBox.setPercentHeight(100);
        toolBarAndMasterViewBox.setPercentWidth(100);


        //The box containing the toolBar
        toolBarBox = LCF.createHBox(TOOL_BAR_BOX);
        toolBarBox.setPercentHeight(100);
        toolBarBox.setPercentWidth(100);

        //The toolBar
        toolBar = LCF.createToolBar("TOOLBAR_GROUP");
        // The populator's constructor dereferences the group, so the view must provide a
        // TOOLBAR_GROUP group or a NullPointerException follows.
        ToolBarPopulator populator = new ToolBarPopulator(toolBar, moduleView.getGroup("TOOLBAR_GROUP"));
        populator.populate();
        toolBar.setPercentHeight(100);
        // The toolbar gets false and the sidebar true for this orientation flag.
        toolBar.setHorizontalVertical(false);
        toolBar.setPercentWidth(100);

        toolBarBox.addChild(toolBar);

        //The box containing the sidebar:View Options
        sideBarBox = LCF.createVBox(SIDE_BAR_BOX);
        sideBarBox.setPercentHeight(100);
        sideBarBox.setPercentWidth(100);

        //View options The sideBar
        sideBar = LCF.createToolBar("SIDEBAR_GROUP");
        // The sidebar starts hidden. If its group is a ToolBarGroup, populate runs afterwards and
        // replaces this with the group's own visibility.
        sideBar.setVisible(false);
        sideBar.setHorizontalVertical(true);
        populator = new ToolBarPopulator(sideBar, moduleView.getGroup("SIDEBAR_GROUP"));
        populator.populate();
        sideBar.setPercentHeight(100);
        sideBar.setPercentWidth(100);

        sideBarBox.addChild(sideBar);

        //Create the filterComponents
        IPEModel filterModel = moduleView.getFilterModel();
        if (filterModel != null) {
            //Get the filter groups
            List<PropertiesGroup> rootGroups = filterModel.getGroups(null);
            //Get the filter properties
            List<IPropertyId> rootProperties = filterModel.getProperties(null);
            ArrayList<PropertiesGroup> filterComponents = new ArrayList<>();
            filterComponents.addAll(rootGroups); // Add all filter groups
            // Loose properties are wrapped in one synthetic group placed after the real groups.
            // For example, 2 groups and 3 properties give 3 filter components, the last holding
            // the 3 properties. With no loose properties, no empty group is added.
            if (rootProperties.size() > 0) {
                //Move the properties in the rootPropertiesGroup 
                PropertiesGroup rootPropertiesGroup = new PropertiesGroup(ROOT_PROPERTIES_GROUP);
                for (IPropertyId filterpropertyId : rootProperties) {
                    rootPropertiesGroup.addChild(filterModel.getPropertyData(filterpropertyId));
                }
                filterComponents.add(rootPropertiesGroup);
            }

            // Runs after populate, so it replaces any filter components that a ToolBarGroup set on
            // the toolbar.
            toolBar.setFilterComponents(filterComponents);
        }

        //Add the masterData to the content area
        contentBox = LCF.createVBox(CONTENT_BOX);
        contentBox.setPercentHeight(100);
        contentBox.setPercentWidth(100);
        // An AdminModuleView that does not use its own content layout shows a data reference to
        // MASTER_DATA_GROUP, and in that case the chosen content component is not added.
        if (moduleView instanceof AdminModuleView<?> && !((AdminModuleView<?>) moduleView).isUseOwnContentLayout()) {
            contentBox.addChild(LCF.createDataReference(moduleView, "MASTER_DATA_GROUP"));
        } else {
            contentBox.addChild(contentAreaComponent);
        }
        // The toolbar row is added first so that it sits above the content box.
        toolBarAndMasterViewBox.addChild(toolBarBox);
        toolBarAndMasterViewBox.addChild(contentBox);


        // The detail editing area becomes the second pane of the divided root, beside the toolbar
        // and master view column.
        this.bridgeContainer = LCF.createBridgeReference(moduleView, "DETAILS_MODEL_GROUP");
        bridgeContainer.setPercentHeight(100);
        bridgeContainer.setPercentWidth(100);
        rootContainer.addChild(toolBarAndMasterViewBox);
        rootContainer.addChild(bridgeContainer);
    }




    @Override
    public IFToolBar getToolBar() {
        return toolBar;
    }

    @Override
    public IFToolBar getSidebar() {
        return sideBar;
    }

    @Override
    public IFVBox getContentBox() {
        return contentBox;
    }

    @Override
    public IFBridgeReference getBridgeContainer() {
        return bridgeContainer;
    }

    /**
     * Listeners are attached to the view model, not to this adapter, so they receive the model's
     * events.
     */
    public void addViewModelListener(ViewModel.IViewModelListener simpleViewModelListener) {
        this.moduleView.addViewModelListener(simpleViewModelListener);
    }

    public void removeViewModelListener(ViewModel.IViewModelListener simpleViewModelListener) {
        this.moduleView.removeViewModelListener(simpleViewModelListener);
    }

    /**
     * Keeps an IFToolBar in step with a PropertiesGroup: action sets are copied once by populate,
     * while children added to or removed from the group afterwards are mirrored through a
     * listener.
     */
    private static class ToolBarPopulator {

        private final IFToolBar ifToolBar;

        private final PropertiesGroup contentGroup;

        ToolBarPopulator(IFToolBar ifToolBar, PropertiesGroup contentGroup) {
            this.ifToolBar = ifToolBar;
            this.contentGroup = contentGroup;

            // Registered before populate is called, so children added from then on reach the
            // toolbar. Changes to action sets are not followed by this listener.
            contentGroup.addChildListChangeListener(new IChildListChangeListener() {

                @Override
                public void childRemoved(IFrameworkObject source, IFrameworkObject removedChild) {
                    ifToolBar.removeChild(removedChild);
                }

                @Override
                public void childAdded(IFrameworkObject source, IFrameworkObject newChild) {
                    ifToolBar.addChild(newChild);
                }

            });
        }

        /**
         * Must be called once after construction to copy the group's current action sets onto the
         * toolbar.
         */
        protected void populate() {
            for (PropertiesGroupActionSet actionSet : contentGroup.getActionSets()) {
                ifToolBar.addActionSet(actionSet);
            }
            
            // A ToolBarGroup also supplies filter components and a visibility, which override the
            // toolbar's earlier settings.
            if(contentGroup instanceof ToolBarGroup) {
                ToolBarGroup tbg = (ToolBarGroup) contentGroup;
    
                ifToolBar.setFilterComponents(tbg.getFilterComponents());
                ifToolBar.setVisible(tbg.isVisible());
            }
        }
    }
}
