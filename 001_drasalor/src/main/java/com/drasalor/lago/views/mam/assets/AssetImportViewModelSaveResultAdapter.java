/*
 * Turns a save result into the view's list of result keys. When the result is a String, it uses
 * that String as the import job name and uploads the shared list of selected files. An
 * unsupported-format error is shown in a dialog once a view is attached. Other backend errors are
 * logged. The result string is returned whatever the upload outcome.
 */
package com.drasalor.lago.views.mam.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AssetImportViewModelSaveResultAdapter implements ISaveResultAdapter<String>
{
    /**
     * Set after construction, because the view creates this adapter inside its own constructor.
     */
    private StandardModuleView view;
    private IAssetImportDataProvider dataProvider;
    private Locale locale;
    /**
     * Shared with the view, which fills and clears it.
     */
    private List<File> selectedFiles;

    /**
     * constructor
     *
     * @param selectedFiles
     *            the files to upload
     * @param dataProvider
     *            the data provider
     * @param locale
     *            the locale
     */
    public AssetImportViewModelSaveResultAdapter(List<File> selectedFiles, IAssetImportDataProvider dataProvider,
            Locale locale)
    {
        this.selectedFiles = selectedFiles;
        this.view = null;
        this.dataProvider = dataProvider;
        this.locale = locale;
    }

    /**
     * sets the view for this users dialog
     *
     * @param view
     */
    public void setView(StandardModuleView view)
    {
        this.view = view;
    }

    @Override
    public List<String> adaptResult(Object saveResult)
    {
        try
        {
            if (saveResult instanceof String)
            {
                if (selectedFiles != null)
                {
                    try
                    {
                        this.dataProvider.startUpload((String) saveResult, selectedFiles);
                    }
                    catch (ComoException ce)
                    {
                        // Without a view, or for any other error type, the exception is rethrown
                        // to the outer catch, where it is only logged.
                        if (ErrorType.MEDIA_UNSUPPORTED_FORMAT.equals(ce.getErrorType()) && view != null)
                        {
                            AbstractSimpleDialog.getInstance().showErrorDialog("", ce);
                        }
                        else
                        {
                            throw ce;
                        }
                    }
                }
            }
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error("An error occurred during asset upload.", e);
        }
        // A one-element list holding the result text.
        return Arrays.asList(saveResult.toString());
    }

    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys)
    {
        // No extra row information is supplied.
        return null;
    }
}
