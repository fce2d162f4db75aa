/*
 * Decides whether a transfer object is printed by taking its type, or a decoration's visibility
 * type, and checking it against the configuration's visible object types.
 */
package com.drasalor.lago.lfc.interaction.layout.print;

import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectDecorationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

public class PrintConfigurationUtils {

	private PrintConfigurationUtils() {
		// hide constructor for utility class
	}

	public static boolean mayPrint(final LayoutPrintConfiguration printConfiguration, final ITransferObject object) {
		LayoutObjectType visibilityType = null;
		if (object instanceof LayoutObjectTO) {
			visibilityType = ((LayoutObjectTO) object).getType();
		}
		else if (object instanceof LayoutStickerTO) {
			visibilityType = ((LayoutStickerTO) object).getType();
		}
		else if (object instanceof LayoutObjectDecorationTO) {
			visibilityType = ((LayoutObjectDecorationTO) object).getVisibilityType();
		}
		// Any other kind of object, null included, or one without a type, is never printed.
		if (visibilityType != null) {
			return printConfiguration.getVisibleObjectTypes().contains(visibilityType);
		}
		else {
			return false;
		}
	}
}
