/*
 * Holds the static configuration for the whiteboard certificate bridge model: its model id and a
 * configuration model that offers a certificates group plus an action that shows it. The lambda
 * ignores both of its arguments and builds a fresh two-item list on each call.
 */
package com.drasalor.lago.lfc.interaction.document;

import com.drasalor.common.tools.annotations.ConfigurableUII;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelPropertyConfigItem;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItemType;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.DocumentsGroupViewResId;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.config.toolbar.WhiteboardDocumentToolbarConfigItem;

import java.util.ArrayList;
import java.util.List;

public class WhiteboardCertDocumentBridgeModelConfigItem
{

  private WhiteboardCertDocumentBridgeModelConfigItem()
  {
    // private constructor, no need for instance
  }

  public static final IConfigurableUiItem MODEL_ID              = WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE;
  public static final String              ID_GROUP_CERTIF_DOCS  = "ID_GROUP_CERTIF_DOCS";

  @ConfigurableUII(view = "WhiteboardCertDocumentBridgeModel")
  public static IConfigurationModel getConfigurationModel()
  {
    // The action comes first in the list and the group second, and the action keeps a reference to
    // the group it shows.
    return (masterDataAccessor, ktyKey) -> {
      final List<IConfigurableUiItem> infoProperties = new ArrayList<IConfigurableUiItem>();

      // Certificates Group
      final ModelPropertyConfigItem groupCertificates = new ModelPropertyConfigItem(
          ConfigurableUiItemType.GROUP, ID_GROUP_CERTIF_DOCS,
          DocumentsGroupViewResId.DocumentsGroupView_certDocsTabName,
          WhiteboardDocumentToolbarConfigItem.SUBGROUP_WHITEBOARD_DOC_BRIDGE);
      // The action id combines the model id with "ShowGroup_ID_GROUP_CERTIF_DOCS", which is the
      // ShowGroup constant's name, an underscore and the group id.
      infoProperties
          .add(new ModelPropertyConfigItem(ConfigurableUiItemType.ACTION, IConfigurationModel
              .createId(MODEL_ID.getId(), CommonResourcesResId.ShowGroup.name() + "_"
                  + ID_GROUP_CERTIF_DOCS), CommonResourcesResId.ShowGroup, groupCertificates));
      // The group's parent is the whiteboard document bridge subgroup, which is the same item as
      // MODEL_ID.
      infoProperties.add(groupCertificates);
      return infoProperties;
    };
  }
}
