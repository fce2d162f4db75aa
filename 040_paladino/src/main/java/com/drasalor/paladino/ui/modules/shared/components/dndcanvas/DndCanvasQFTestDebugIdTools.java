/*
 * Fills a JavaScriptCanvasCall.Builder with identifying data for a canvas object, read from the
 * object's debug id string. extractDebugIdData picks a description prefix by content type and
 * pulls key values out of the id with StringUtils lookups, using the two private helpers for the
 * document keys and the spread page range. extractDebugIdFromDrawers only sets a description,
 * chosen by the concrete id class. Each substringBetween lookup whose markers are absent yields
 * null, which is then passed to the builder. All members are static and no state is kept.
 */
package com.drasalor.paladino.ui.modules.shared.components.dndcanvas;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.paladino.core.modules.whiteboard.provider.layout.XLineId;
import com.drasalor.paladino.core.modules.whiteboard.view.prelayout.contentids.DocumentInfoStickerObjectId;
import com.drasalor.paladino.core.modules.whiteboard.view.prelayout.contentids.PageInfoStickerObjectId;

import org.apache.commons.lang3.StringUtils;

public class DndCanvasQFTestDebugIdTools {

	/**
	 * Throws on every call, including one made through reflection, so no instance can exist.
	 */
	private DndCanvasQFTestDebugIdTools() {
		throw new IllegalStateException(
				"You do not need to instantiate an instance of DndCanvasQFTestDebugIdTools. All methods are static.");
	}

	private static final String CHARACTER_RIGHT_SQUARE_BRACKET = "]";
	private static final String CHARACTER_AT = "@";
	private static final String CHARACTER_HYPHEN = "-";
	private static final String CHARACTER_COMMA = ",";

	public static void extractDebugIdData(LayoutObjectId layoutObjectId, JavaScriptCanvasCall.Builder builder, double zoomFactor) {
		String layoutObjectDebugId = layoutObjectId.getDebugId();
		ContentObjectType type = layoutObjectId.getContentType();
		// Each case sets the description prefix first, then the keys that type's id carries; a
		// null type makes the switch throw NullPointerException.
		switch (type) {
		case SPREAD:
			builder.withDescription("Spread-");
			populateDocumentKeyData(layoutObjectDebugId, builder);
			populateSpreadIdentifier(layoutObjectDebugId, builder);
            break;
		case PAGE:
			// Any id not starting with "LeftPage-" is treated as a right page. Both this lookup
			// and populateDocumentKeyData read the value after "dokkeyi=", so two builder fields
			// receive the same value.
			builder.withDescription(layoutObjectDebugId.startsWith("LeftPage-") ? "LeftPage-" : "RightPage-")
					.withDpgdokkeyi(StringUtils.substringBetween(layoutObjectDebugId, "dokkeyi=", ","))
					.withDpgKavkeyi(StringUtils.substringBetween(layoutObjectDebugId, "dokkavkeyi=", "]"));
			populateDocumentKeyData(layoutObjectDebugId, builder);
            break;
		case RASTER_FIELD:
			builder.withDescription("Rasterfield-")
					.withDpgsnrs(StringUtils.substringBetween(layoutObjectDebugId, "dpgsnrs=", "]"))
					.withDpgdokkeyi(StringUtils.substringBetween(layoutObjectDebugId, "dpgdokkeyi=", ","))
					.withDpgKavkeyi(StringUtils.substringBetween(layoutObjectDebugId, "dpgkavkeyi=", ","))
					.withPositionX(String.valueOf(layoutObjectId.getDocumentPositionX() * zoomFactor ))
					.withPositionY(String.valueOf(layoutObjectId.getDocumentPositionY() * zoomFactor ));
			populateDocumentKeyData(layoutObjectDebugId, builder);
			String[] idDataTokens = layoutObjectDebugId.split(CHARACTER_COMMA);
			// Only an id of exactly eight comma-separated tokens yields the raster field details,
			// taken from the sixth, seventh and eighth tokens; any other count leaves those fields
			// unset.
			if (idDataTokens != null && idDataTokens.length == 8) {
				builder.withRasterfieldPageOffset(idDataTokens[5])
						.withRasterfieldPageIndex(idDataTokens[6])
						.withRasterfieldNumber(idDataTokens[7]);
			}
            break;
		case ELEMENT:
			builder.withDescription("Element-")
					.withProkeyi(StringUtils.substringBetween(layoutObjectDebugId, "prokeyi=", ","))
					.withProkavkeyi(StringUtils.substringBetween(layoutObjectDebugId, "prokavkeyi=", "]"))
					.withElementPageNumber(StringUtils.substringAfterLast(layoutObjectDebugId, "@"));
            break;
		case COMPONENT:
			builder.withDescription("Component-")
					.withKomkeyi(StringUtils.substringBetween(layoutObjectDebugId, "komkeyi=", ","))
					.withKomkavkeyi(StringUtils.substringBetween(layoutObjectDebugId, "komkavkeyi=", "]"));
			populateDocumentKeyData(layoutObjectDebugId, builder);
			populateSpreadIdentifier(layoutObjectDebugId, builder);
            break;
		case DOCUMENT_INFO:
            //Nothing to do
            break;
		// Other types are logged as an error with the exception attached, but nothing is thrown,
		// so the builder stays as it was and the caller carries on.
		default:
			IllegalArgumentException exception = new IllegalArgumentException(DndCanvasQFTestDebugIdTools.class.getName()
					+ ": type has an illegal argument of " + type.name());
			Logger.APPLICATION.error(exception.getMessage(), exception);
		}
	}

	/**
	 * The first matching instanceof branch wins; a null id or any other id class leaves the
	 * builder untouched.
	 */
	public static void extractDebugIdFromDrawers(IGraphicComponentId graphicComponentId, JavaScriptCanvasCall.Builder builder,  double zoomFactor) {
        if (graphicComponentId instanceof PageInfoStickerObjectId pageInfoStickerObjectId) {
			builder.withDescription(pageInfoStickerObjectId.getDebugId());
        } else if (graphicComponentId instanceof XLineId) {
			builder.withDescription("XLineDrawer");
        } else if (graphicComponentId instanceof DocumentInfoStickerObjectId documentInfoStickerObjectId) {
			builder.withDescription(documentInfoStickerObjectId.getDebugId());
        } else if (graphicComponentId instanceof StickerId stickerId) {
			builder.withDescription(stickerId.getDebugId());
        }
	}

	private static void populateDocumentKeyData(String layoutObjectDebugId, JavaScriptCanvasCall.Builder builder) {
		builder.withDokkeyi(StringUtils.substringBetween(layoutObjectDebugId, "dokkeyi=", ","))
				.withDokkavkeyi(StringUtils.substringBetween(layoutObjectDebugId, "dokkavkeyi=", "]"));
	}

	private static void populateSpreadIdentifier(String layoutObjectDebugId, JavaScriptCanvasCall.Builder builder)
	{
		// The first page runs from the first "@" to the next hyphen, and the last page is
		// everything after the last hyphen, e.g. an id ending "@12-13" gives 12 and 13. With no
		// hyphen at all, lastIndexOf gives -1, so the last page becomes the whole id.
		builder.withFirstSpreadPage(StringUtils.substringBetween(layoutObjectDebugId, CHARACTER_AT, CHARACTER_HYPHEN))
				.withLastSpreadPage(StringUtils.substring(layoutObjectDebugId, layoutObjectDebugId.lastIndexOf(CHARACTER_HYPHEN) +1));
	}
}
