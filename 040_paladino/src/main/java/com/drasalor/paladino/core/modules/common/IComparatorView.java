/*
 * A module content view, observed through an ETables-typed content observer, that additionally
 * accepts a list of image comparator info transfer objects.
 */
package com.drasalor.paladino.core.modules.common;

import com.drasalor.lago.views.common.ETables;
import com.drasalor.paladino.core.modules.common.views.IContentViewObserver;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;

import java.util.List;

public interface IComparatorView extends ModuleContentView<IContentViewObserver<ETables>> {

  void setImageInfo (List<ImageComparatorImageInfoTO> imageInfo);

}
