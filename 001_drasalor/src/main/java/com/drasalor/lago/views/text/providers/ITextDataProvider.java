/*
 * Declares the back-end operations a text view relies on, in addition to the user-configuration
 * calls it inherits. These cover loading and saving component models, deciding whether and how
 * local content is synchronised across project variants, and supplying placeholder trees,
 * table-matrix data and placeholder updates for tables and text.
 */
package com.drasalor.lago.views.text.providers;

import com.drasalor.lago.lfc.userconfig.IUserConfigDataProvider;
import com.drasalor.lago.views.text.markup.ComponentModel;
import com.drasalor.lago.views.text.markup.TableMatrixDataModel;
import com.drasalor.lago.views.text.markup.TableModel;
import com.drasalor.lago.views.text.placeholder.PlaceholderModel;
import com.drasalor.webservices.common.model.component.ComponentKeyModel;

import java.util.Locale;

public interface ITextDataProvider extends IUserConfigDataProvider {

    ComponentModel loadComponent(ComponentKeyModel componentKey, Locale applocale);

    /**
     * The saved model is returned, so callers receive a ComponentModel back rather than relying
     * only on the one they passed in.
     */
    ComponentModel saveComponent(ComponentModel componentModel, boolean extendProjectVariants);

    String getProjectVariantsOfLocalContentToSynchrinize(ComponentModel componentModel);

    boolean maySynchronizeLocalContent(ComponentModel componentModel);

    boolean isSynchContentOfSameLanguage();

    boolean isSynchContentOfSameLanguageAskUser();

    PlaceholderModel getPlaceHolders();

    TableMatrixDataModel getTableMatrixData(ComponentModel c);

    void updateTablePlaceholders(TableModel tc);

    void updateTextPlaceholders(ComponentModel componentModel);
}
