/*
 * Keeps the web-text editor link in step with the component selection. Only the first selected
 * component is examined. If it is a text component, a URL is built from the application URL, the
 * current user, the component key and a document version key. The URL is written into the web-text
 * URL property, and the web-text toolbar action is enabled or disabled to match.
 */
package com.drasalor.lago.lfc.interaction.layout.listener;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.IComponentContextProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.views.common.WebModuleURLTools;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Observer of component selection changes. Sets the link to online content in components
 * to the layout properties interaction model.
 */
public class ComponentSelectionListener implements IComponentContextProvider.IComponentSelectionListener {

    protected final IWhiteboardPrelayoutInteractionModel interactionModel;

    public ComponentSelectionListener(IWhiteboardPrelayoutInteractionModel interactionModel) {
        SafeGuard.notNull(interactionModel);
        this.interactionModel = interactionModel;
    }

    @Override
    public void componentsSelectionChanged(List<KomKeyObj> selectedComponentKeys) {
        // These defaults leave the action disabled and the URL empty when nothing is selected or
        // the first component is not text.
        boolean enableWebText = false;
        String url = "";
        LayoutModel layoutModel = interactionModel.getLayoutModel();
        ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();

        // The list itself must be non-null, because isEmpty is called on it directly.
        if (!selectedComponentKeys.isEmpty()) {
            KomKeyObj firstComponentKey = selectedComponentKeys.get(0);
            LayoutComponent layoutComponent = layoutModel.getComponent(firstComponentKey);
            // A key with no component in the layout model gives a null type, which never equals
            // TYPE_TEXT and so leaves web text disabled.
            ComponentTypeEnum type = layoutComponent != null ? layoutComponent.getComponentType() : null;
            enableWebText = ComponentTypeEnum.TYPE_TEXT.equals(type);
            if (enableWebText) {
                // The version key comes from the active assembly model's current document only
                // when the model is the concrete WhiteboardPrelayoutInteractionModel and has an
                // active assembly model; otherwise 0 is used.
                KavKeyObj kavKey = new KavKeyObj(interactionModel instanceof WhiteboardPrelayoutInteractionModel wpim
                        && wpim.activeAssemblyModel != null
                                ? wpim.activeAssemblyModel.getCurrentDocumentKey().getDokkavkeyi()
                                : 0);
                String user = dataProvider.getUser();
                url = WebModuleURLTools.buildWebTextEditorUrl(LagoContext.getLagoUrl(), user, firstComponentKey, kavKey);
            }
        }

        @SuppressWarnings("unchecked")
        ITypedPropertyData<String> propData =
                (ITypedPropertyData<String>) interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_LAYOUT_WEB_TEXT_URL);
        // Without this property, neither the URL nor the action state is touched. With it, a
        // non-text selection overwrites any earlier URL with the empty string.
        if (propData != null) {
            propData.setValue(url);
            // Even for a text component, the action stays disabled when the built URL is blank.
            enableWebText &= StringUtils.isNotBlank(url);
            interactionModel.manageAction("TOOLBAR_GROUP",
                    LayoutInteractionModelBuilder.ACTION_WEB_TEXT, enableWebText);
        }
    }

}
