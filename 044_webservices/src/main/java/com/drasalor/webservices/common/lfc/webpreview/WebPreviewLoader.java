/*
 * Lists web-preview template names and builds preview URLs for a template name and a set of keys.
 * Both go through the shared preview utilities and one DataProvider created per loader.
 */
package com.drasalor.webservices.common.lfc.webpreview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.webpreview.PreviewTemplate;
import com.drasalor.lago.lfc.webpreview.WebPreviewUtils;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;

public class WebPreviewLoader {

    private final SQLAccess sqlAccess;
    private final DataProvider dataProvider;

    /**
     * Creating the DataProvider loads the preview configuration right away, so a missing setting
     * makes this constructor throw a RuntimeException.
     */
    public WebPreviewLoader(SQLAccess sqlAccess, LagoUser user) {
        this.sqlAccess = sqlAccess;
        this.dataProvider = new DataProvider(this.sqlAccess, user);
    }

    public String[] getTemplates() throws ComoException {
        String[] retStrs = null;
        PreviewTemplate[] templates = null;

        //get templates
        templates = WebPreviewUtils.getTemplates(this.dataProvider);

        // The names keep the order in which the utilities return the templates.
        retStrs = new String[templates.length];

        for (int i = 0; i < templates.length; i++) {
            retStrs[i] = templates[i].getName();
        }

        return retStrs;
    }

    public String[] getPreviewURL(String templateName, ProKeyObj[] proKeys) throws ComoException {
        // The template is built from the name alone with an empty second argument, and the
        // decryptor comes from the servlet instance.
        PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
        PreviewTemplate template = new PreviewTemplate(templateName, "");

        return WebPreviewUtils.getPreviewURL(pwCrypt, dataProvider, template, proKeys);
    }
}
