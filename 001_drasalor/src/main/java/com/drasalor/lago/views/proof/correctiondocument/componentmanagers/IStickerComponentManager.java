/*
 * Extends the base manager with sticker lookups that resolve a set of configuration names to
 * matching sticker type configurations or to their stickers' graphic ids.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.util.List;
import java.util.Set;

public interface IStickerComponentManager extends IBaseComponentManager {

    List<StickerTypeDescriptionTO> getStickerConfigurations(Set<String> configNames);

    Set<IGraphicComponentId> getStickerIds(Set<String> configNames);
}
