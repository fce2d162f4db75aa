/*
 * Builds and shows an OK/Cancel dialog for editing the unique fields of one catalog type. The
 * constructor wires a database accessor from the data provider's master accessor and cursor
 * factory. It then passes that accessor to EditUniqueFieldsDataModel2.createFor to build the
 * property editor model. showUniquenessDialog gathers the model root's properties into a layout
 * group, opens the dialog and saves the model when OK is pressed. View model listeners can be
 * registered and removed, but nothing in this class notifies them.
 */
package com.drasalor.lago.views.admin.uniqueness;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.impl.util.ListenerSupport;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataRequester;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.EditUniqueFieldsResId;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.webservices.common.lfc.uniqueness.UniquenessDataLoader;
import com.drasalor.webservices.common.lfc.uniqueness.interaction.EditUniqueFieldsDataModel2;
import com.drasalor.webservices.common.lfc.uniqueness.interaction.EditUniqueFieldsDbAccLfc;
import com.drasalor.webservices.common.lfc.uniqueness.interaction.IEditUniqueFieldsDbAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.UniqueFieldsTableInitilizationTO;

import java.util.Locale;

public class UniquenessDialogView implements IPropertyDataRequester {

    protected final Locale locale;
    private KtyKeyObj catalogTypeKey;
    /**
     * Id of the property group handed to the dialog.
     */
    public static final String UNIQENESS_ID = "UNIQENESS_ID";
    private IPEModel model;
    private IEditUniqueFieldsDbAccessor dbAcc;
    private AdminDataProvider dataProvider;
    protected final ListenerSupport<ViewModel.IViewModelListener> viewModelListeners;

    public UniquenessDialogView(KtyKeyObj ktyKey, int key, AdminDataProvider dataProvider, Locale locale, String configItem,
                                ModelConfigurationAccessor configurationAccessor, LagoDbObjType context,
                                UniquenessDataLoader dataLoader, UniqueFieldsTableInitilizationTO uniqueTableInitTo) {
        catalogTypeKey = ktyKey;
        this.locale = locale;
        this.dataProvider = dataProvider;
        // Must run before the model is created, because createFor receives this accessor.
        // dataProvider must be non-null here.
        dbAcc = new EditUniqueFieldsDbAccLfc(this.dataProvider.getMasterAccessor(), this.dataProvider.getCursorFactory());
        // Declared as IPEModel, but showUniquenessDialog casts it to EditUniqueFieldsDataModel2,
        // so it depends on createFor returning that type.
        model = EditUniqueFieldsDataModel2.createFor(locale, dbAcc, catalogTypeKey, key, context, dataLoader, uniqueTableInitTo);
        viewModelListeners = new ListenerSupport<ViewModel.IViewModelListener>();
    }

    public void showUniquenessDialog() {
        PropertiesGroup group = new PropertiesGroup(UNIQENESS_ID);
        group.setLayoutGroup(true);
        group.setHorizontalVertical(true);

        EditUniqueFieldsDataModel2 dataModel = (EditUniqueFieldsDataModel2) model;
        PropertiesGroup dataModelPropertiesGroup = dataModel.getRoot();
        // Adds each property of the model's root group to the dialog group, so the dialog shows
        // the same fields that saveChanges later writes.
        for (IPropertyData<?> eachProperty : dataModelPropertiesGroup.getProperties()) {
            group.addPropertyData(eachProperty);
        }

        // Only OK triggers a save. Cancel closes the dialog without touching the model.
        AbstractSimpleDialog.IButtonClickListener buttonClickListener = pressedButton -> {
                if (pressedButton == IPEDialog.ButtonId.OK) {
                    try {
                        model.saveChanges(null, null);
                    } catch (ComoException e) {
                        // A failed save is logged and the listener returns. No error is shown to
                        // the user, and the dialog is not reopened.
                        Logger.APPLICATION.error("Error occurs when trying to call saveChanges method: ", e);
                        return;
                    }
                }
        };
        // The title is looked up in the resource texts for the view's locale.
        AbstractSimpleDialog.getInstance().showCustomDialog(ResourceMgr.getInstance(locale).getText(EditUniqueFieldsResId.DialogTitle)
                , group, AbstractSimpleDialog.OK_CANCEL, buttonClickListener);
    }

    public void addViewModelListener(ViewModel.IViewModelListener listener) {
        viewModelListeners.addListener(listener);
    }

    public void removeViewModelListener(ViewModel.IViewModelListener listener) {
        viewModelListeners.removeListener(listener);
    }
}
