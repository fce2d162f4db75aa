/*
 * Package-private contract for editing element types: list or fetch types, create or update from
 * an AdminElementTypeTO, list available workgroups and fill a model's workgroup data.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.util.List;

interface IElementTypeModelDataProvider {
 public List<ElementTypeTO> getElementTypes();
 public ElementTypeTO getElementType(EtyKeyObj keyObj);
 public void update(AdminElementTypeTO object);
 public EtyKeyObj create(AdminElementTypeTO model);
 public List<AgrData> getAvailableWorkgroups();
 public void fillWorkgroupInfo(AdminElementTypeTO model);
}
