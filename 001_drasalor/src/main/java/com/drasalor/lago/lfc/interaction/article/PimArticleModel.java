/*
 * Specializes ArticleModel for the PIM article view; both constructors hand their arguments
 * straight to the parent. Beyond that the class adds only its configuration id and a public view
 * of one inherited query. The first constructor starts from a KatKeyObj, default variants and one
 * ArtKeyObj, and passes on any ComoException from the parent. The second starts from a collection
 * of ArtKeyObj values plus a RestoreBridgeState used as the initial price selection.
 */
package com.drasalor.lago.lfc.interaction.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.pim.article.RestoreBridgeState;
import com.drasalor.lago.views.util.IUserSettingsAccessor;

import java.util.Collection;
import java.util.Locale;

public class PimArticleModel extends ArticleModel {

   /**
    * Taken from PimArticleModelConfigItem so the model and its configuration item report the same
    * id; getModelConfigurationId returns it.
    */
   public static final ConfigurableUiItem MODEL_ID = PimArticleModelConfigItem.MODEL_ID;

   public PimArticleModel(final AbstractSimpleDialog simpleDialog, final Locale locale, final IEditArtDataProvider activateArticleDialog, final KatKeyObj kat_key,
            final KavKeyObj[] defaultVariants, final ArtKeyObj existingArticleId, final boolean readOnly,
            final IUserSettingsAccessor userSettingsAccessor, final LagoUser currentUser,
            final String easyJcrServerUrl) throws ComoException {
      super(simpleDialog, locale, activateArticleDialog, kat_key, defaultVariants, existingArticleId, readOnly, userSettingsAccessor, currentUser, easyJcrServerUrl);
   }

   public PimArticleModel(final AbstractSimpleDialog simpleDialog, final Locale locale, final IEditArtDataProvider dataProvider, final Collection<ArtKeyObj> articles, final boolean readOnly,
            final IUserSettingsAccessor userSettingsAccessor,
            final LagoUser currentUser, final String easyJcrServerUrl,
            final RestoreBridgeState initialPriceSelection) {
      // Unlike the first constructor, this one passes a fixed true to the parent alongside the
      // caller's readOnly flag.
      super(simpleDialog, locale, dataProvider, articles, true, readOnly, userSettingsAccessor, currentUser, easyJcrServerUrl, initialPriceSelection);
   }

   @Override
   public ConfigurableUiItem getModelConfigurationId() {
      return MODEL_ID;
   }

   /**
    * Makes the inherited hasNewCreatedUnsavedPrice result available publicly under this name, with
    * no extra logic.
    */
   public boolean hasNewUnsavedPrice() {
      return hasNewCreatedUnsavedPrice();
   }
}
