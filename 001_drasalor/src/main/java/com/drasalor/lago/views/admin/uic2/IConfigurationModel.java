package com.drasalor.lago.views.admin.uic2;

import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.List;

public interface IConfigurationModel {
   /**
    * Returns properties available for displaying for Data with the given keytype.
    */
   List<IConfigurableUiItem> getModelPropertyConfigItems(IMasterDataAccessor accessor, KtyKeyObj ktyKey);

   /**
    * Create configuration item id from input vector of strings
    */
   static String createId(CharSequence... ids) {
      // Joins the parts with underscores, e.g. createId("VIEW", "42") gives "VIEW_42"; a null part
      // appears as the text "null".
      return String.join("_", ids);
   }
}
