/*
 * Static helpers that translate between the identifiers used in whiteboard drag and drop. The
 * property id of a drag source list is mapped to a drag object type, that type is mapped to a
 * database object type, and encoded key strings are decoded into typed keys for that database
 * type. resolveDraggedItemTable goes the other way, from the prefix of an encoded key back to a
 * source property id. decodePageOffset reads the page side from an id prefix. The class holds no
 * state and cannot be instantiated.
 */
package com.drasalor.lago.views.whiteboard.common;

import com.drasalor.common.dnd.DragObjectType;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.assembly.AssemblyInteractionModelTools;
import com.drasalor.lago.lfc.interaction.assembly.modes.assignment.AssemblyAssignmentPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.layout.AssemblyLayoutPropertyId;
import com.drasalor.lago.lfc.interaction.assembly.modes.pagelayout.AssemblyPagelayoutPropertyId;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class DndUtils {

	/**
	 * Keys of this length or shorter are treated as having no table prefix, so a bare "pro" gives
	 * an empty result.
	 */
	private static final int TABLE_DESCRIPTOR_LEGNTH = 3;

	private DndUtils() {
	}

	/**
	 * Return the object drag name
	 * 
	 * @param dragSourcePropertyId
	 * @return
	 */
	public static DragObjectType getDragObjectType(String dragSourcePropertyId) {

		// The checks run in order and the first match wins; UNKNOWN remains when none matches.
		// dragSourcePropertyId must not be null, because equals is called on it.
		DragObjectType type = DragObjectType.UNKNOWN;
		if (dragSourcePropertyId
				.equals(AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS.getPropertyId())) {
			type = DragObjectType.ELEMENT;
		} else if (dragSourcePropertyId
				.equals(AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES.getPropertyId())
					||
					dragSourcePropertyId
				.equals(AssemblyAssignmentPropertyId.ID_RASTERFIELD_ARTICLES.getPropertyId()))
		 {
			// Two different source lists, result articles and raster field articles, both yield
			// ARTICLE.
			type = DragObjectType.ARTICLE;
		} else if (dragSourcePropertyId
				.equals(AssemblyPagelayoutPropertyId.ID_RESULT_PAGELAYOUTS.getPropertyId())) {
			type = DragObjectType.PAGE_LAYOUT;
		} else if (dragSourcePropertyId
				.equals(AssemblyPagelayoutPropertyId.ID_RESULT_ELEMENTLAYOUTS.getPropertyId())) {
			type = DragObjectType.ELEMENT_LAYOUT;
		} else if (dragSourcePropertyId
				.equals(AssemblyLayoutPropertyId.ID_RESULT_COMPONENT_TEMPLATES.getPropertyId())) {
			type = DragObjectType.COMPONENT_TEMPLATE;
		} else if (dragSourcePropertyId
				.equals(AssemblyLayoutPropertyId.ID_RESULT_COMPONENTS.getPropertyId())) {
			type = DragObjectType.COMPONENT;
		} else if (dragSourcePropertyId
				.equals(AssemblyPagelayoutPropertyId.ID_RESULT_DEPARTMENTS.getPropertyId())) {
			type = DragObjectType.DEPARTMENT;
		} else if (dragSourcePropertyId
				.equals(AssemblyPagelayoutPropertyId.ID_RESULT_MASTER_PAGES.getPropertyId())) {
			type = DragObjectType.MASTER_PAGE;
		} else if (dragSourcePropertyId
				.equals(AssemblyPagelayoutPropertyId.ID_RESULT_GRIDS.getPropertyId())) {
			type = DragObjectType.GRID;
		} else if (dragSourcePropertyId
				.equals(AssemblyLayoutPropertyId.ID_RESULT_ASSETS.getPropertyId())
					||
				dragSourcePropertyId
				.equals(AssemblyLayoutPropertyId.ID_RESULT_IMAGE_ASSIGNMENTS.getPropertyId())
					||
					dragSourcePropertyId.equals(AssemblyLayoutPropertyId.ID_RESULT_ASSET_SEARCH.getPropertyId())
				) {
			// Assets, image assignments and asset search results all map to ASSET.
			type = DragObjectType.ASSET;
		}  else if (dragSourcePropertyId
				.equals(AssemblyLayoutPropertyId.ID_RESULT_LOGOS.getPropertyId())) {
			type = DragObjectType.LOGO_VARIANT;
		}
		 else if (dragSourcePropertyId.contains("Page")) {
			// This substring test runs after every exact comparison, so the exact ids above win
			// even if they contain "Page"; the test is case-sensitive, so "page" does not match.
			type = DragObjectType.PAGE;
		}

		return type;
	}

	/**
	 * Converts from drag object type to LAGO db type
	 * 
	 * @param dragObjectType
	 * @return
	 */
	public static LagoDbObjType convertToDbObjType(DragObjectType dragObjectType) {
		// Picks the first database type whose objName equals the drag type's value and falls back
		// to DBOBJTYPE_NONE; dragObjectType must not be null.
		Optional<LagoDbObjType> result = Arrays.stream(LagoDbObjType.values())
				.filter(dbType -> dbType.objName.equals(dragObjectType.value)).findFirst();
		return result.orElse(LagoDbObjType.DBOBJTYPE_NONE);
	}

	/**
	 * Keys that decode to null are skipped, so the result can be shorter than the input while
	 * keeping the input order.
	 */
	public static List<TypedKey> convertToTypedKey(LagoDbObjType type, List<String> encodedKeys) {
		List<TypedKey> keys = new ArrayList<>();
		for (String encodedKey : encodedKeys) {
			DataSetKey key = decode(type, encodedKey);
			if (key != null) {
				keys.add(TypedKey.createKey(key));
			}
		}
		return keys;
	}

	private static DataSetKey decode(LagoDbObjType type, String encodedKey) {
		DataSetKey retKey = null;

		// type must not be null, because switching on a null enum throws NullPointerException;
		// types without a case, such as DBOBJTYPE_NONE, leave retKey null, so convertToTypedKey
		// drops every key of those types.
		switch (type) {
		case DBOBJTYPE_PRO:
			retKey = AssemblyInteractionModelTools.decodeProductKey(encodedKey);
			break;
		case DBOBJTYPE_ART:
			retKey = AssemblyInteractionModelTools.decodeArticleKey(encodedKey);
			break;
		case DBOBJTYPE_RAS:
			retKey = AssemblyInteractionModelTools.decodeRasterPageKey(encodedKey);
			break;
		case DBOBJTYPE_RAF:
			retKey = AssemblyInteractionModelTools.decodeRasterElementKey(encodedKey);
			break;
		case DBOBJTYPE_KYP:
			retKey = AssemblyInteractionModelTools.decodeComponentTemplateKey(encodedKey);
			break;
		case DBOBJTYPE_KOM:
			retKey = AssemblyInteractionModelTools.decodeComponentKey(encodedKey);
			break;
		case DBOBJTYPE_DEP:
			retKey = AssemblyInteractionModelTools.decodeDepartmentKey(encodedKey);
			break;
		case DBOBJTYPE_MPG:
			retKey = AssemblyInteractionModelTools.decodeMasterPageKey(encodedKey);
			break;
		case DBOBJTYPE_GRD:
			retKey = AssemblyInteractionModelTools.decodeGridKey(encodedKey);
			break;
		case DBOBJTYPE_BLD:
			retKey = AssemblyInteractionModelTools.decodeAssetKey(encodedKey);
			break;
		case DBOBJTYPE_LVA:
			retKey = AssemblyInteractionModelTools.decodeLogoVariantKey(encodedKey);
			break;
		case DBOBJTYPE_RFA:
			retKey = AssemblyInteractionModelTools.decodeRasterFieldKey(encodedKey);
			break;
			
		case DBOBJTYPE_DPG:
			retKey = AssemblyInteractionModelTools.decodeDocumentKey(encodedKey);
			break;
			
		default:
			break;
		
		}
		return retKey;
	}
	
	
	
	public static Optional<DokKeyObj> decodeDocumentKey(String id) {
		try {
		System.out.println("");
		}catch(Throwable t){
			Logger.APPLICATION.error(t);
		}
		return Optional.empty();
	}

	/**
	 * Returns 0 for ids starting with "Left-", 1 for "Right-", and -1 for null or anything else;
	 * the test is case-sensitive, so "left-3" gives -1.
	 */
	public static int decodePageOffset(String id) {
		if (id != null) {
			if (id.startsWith("Left-")) {
				return 0;
			} else if (id.startsWith("Right-")) {
				return 1;
			}
		}
		return -1;
	}

	/**
	 * Figures out the table name to which the dragged item belongs to
	 * 
	 * @param key E.g. pro-1pro-ISBN
	 * @return E.g. Elements
	 */
	public static String resolveDraggedItemTable(String key) {
		String tableDescriptorSeparator = "-";

		// A null, empty or too short key yields an empty string instead of a property id.
		if (StringUtils.isEmpty(key) || key.length() <= TABLE_DESCRIPTOR_LEGNTH) {
			return "";
		}

		// Only the text before the first hyphen is used; for "pro-1pro-ISBN" that is "pro". A key
		// without a hyphen is used whole.
		String tableDescriptor = key.split(tableDescriptorSeparator)[0];
		String propertyId;

		// Each case maps back to an id that getDragObjectType recognizes; for example, "ras" gives
		// the page layouts id, which in turn yields PAGE_LAYOUT.
		switch (tableDescriptor) {
		case "ras":
			propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_PAGELAYOUTS.getPropertyId();
			break;
		case "raf":
			propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_ELEMENTLAYOUTS.getPropertyId();
			break;
		case "dep":
			propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_DEPARTMENTS.getPropertyId();
			break;
		case "mpg":
			propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_MASTER_PAGES.getPropertyId();
			break;
		case "grd":
			propertyId = AssemblyPagelayoutPropertyId.ID_RESULT_GRIDS.getPropertyId();
			break;
		case "pro":
			propertyId = AssemblyAssignmentPropertyId.ID_RESULT_ELEMENTS.getPropertyId();
			break;
		case "kyp":
			propertyId = AssemblyLayoutPropertyId.ID_RESULT_COMPONENT_TEMPLATES.getPropertyId();
			break;
		case "lva":
			propertyId = AssemblyLayoutPropertyId.ID_RESULT_LOGOS.getPropertyId();
			break;
		case "kom":
			propertyId = AssemblyLayoutPropertyId.ID_RESULT_COMPONENTS.getPropertyId();
			break;
		default:
			// Every prefix not listed above falls back to the result articles list, so such a key
			// is treated as an article.
			propertyId = AssemblyAssignmentPropertyId.ID_RESULT_ARTICLES.getPropertyId();
			break;
		}

		return propertyId;
	}

}
