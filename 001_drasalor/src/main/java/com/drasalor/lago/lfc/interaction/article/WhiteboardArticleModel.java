/*
 * Article model for the whiteboard bridge that passes both construction modes on to ArticleModel
 * and reports the whiteboard configuration item as its model id. Before saving, it replaces the
 * held original articles with ArtData loaded through dataProvider for the keys being saved, then
 * runs the base save.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class WhiteboardArticleModel extends ArticleModel {

    /**
     * Same item as WhiteboardArticleModelConfigItem.MODEL_ID, so the ids built by the
     * configuration model and the id this model reports refer to one item.
     */
    public static final IConfigurableUiItem MODEL_ID = WhiteboardArticleModelConfigItem.MODEL_ID;

    public WhiteboardArticleModel(AbstractSimpleDialog simpleDialog, Locale locale,
            IEditArtDataProvider dataProvider, KatKeyObj katkey, KavKeyObj[] defaultKavs,
            ArtKeyObj templateArticle, boolean pimStyle, IUserSettingsAccessor userSettingsAccessor, LagoUser user,
            String restServiceUrl)
            throws ComoException {
        super(simpleDialog, locale, dataProvider, katkey, defaultKavs, templateArticle, pimStyle,
                userSettingsAccessor, user, restServiceUrl);
    }

    public WhiteboardArticleModel(AbstractSimpleDialog simpleDialog, Locale locale,
                                  IEditArtDataProvider dataProvider, Collection<ArtKeyObj> artsToEdit, boolean showPreview, IUserSettingsAccessor userSettingsAccessor,
                                  LagoUser user, String restServiceUrl) {
        // Passes a fixed false and a trailing null to the base constructor alongside the caller's
        // arguments.
        super(simpleDialog, locale, dataProvider, artsToEdit, false, showPreview, userSettingsAccessor, user, restServiceUrl, null);
    }

    @Override
    public IConfigurableUiItem getModelConfigurationId() {
        return MODEL_ID;
    }

    /**
     * With a null or empty list, the originals held from construction or an earlier call stay in
     * place and only the base save runs.
     */
    public List<ArticleTO> saveChanges(List<ArtKeyObj> articlesToSave, ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer)
        throws ComoException {
        if (articlesToSave != null && !articlesToSave.isEmpty()) {
            // toArray(new ArtKeyObj[] {}) sizes the array to the list, so three keys give a
            // three-element array loaded in one call.
            ArtData[] dataSets = dataProvider.loadAll(
                articlesToSave.toArray(new ArtKeyObj[] {}), ArtData.class);

            // Arrays.asList gives a fixed-size list backed by dataSets, which becomes the
            // originals the base save works with.
            originalArticles = Arrays.asList(dataSets);
        }
        return super.saveChanges(progressMonitor, answer);
    }

}
