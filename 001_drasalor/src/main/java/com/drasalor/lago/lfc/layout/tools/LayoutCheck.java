package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutAccessor;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class offers informations to check the state of a layout e.g. wether it
 * needs formatting or it may cause some conflicts
 * 
 */
public final class LayoutCheck {

	/**
	 * {@link LayoutComponent} root boxes are often not perfect sized. This
	 * constant defines the quantity to which two doubles are considered to be
	 * the same.
	 */
	public final static int PRECISION = 4;

	/**
	 * Simple data class to hold information about a layout element on a
	 * specific page.
	 */
	public static class ElementLayoutInfo {
		public final ProKeyObj elementKey;
		public final RasKeyObj pagelayoutKey;
		public final String elementName;

		/**
		 * Creates a new data holder for information about a layout element and
		 * the corresponding page layout mapping.
		 * 
		 * @param proKey
		 *            The key of the element.
		 * @param rasKey
		 *            The key of the page layout.
		 * @param elementName
		 *            The name of the layout element.
		 */
		public ElementLayoutInfo(ProKeyObj proKey, RasKeyObj rasKey,
				String elementName) {
			elementKey = proKey;
			pagelayoutKey = rasKey;
			this.elementName = elementName;
		}
	}

	/**
	 * Returns every element of the document that is mapped to more than one page layout, with all
	 * of its mappings. The result is empty when no element conflicts. The data is read from the
	 * database.
	 */
	public static ElementLayoutInfo[] getConflictingElementInformation(
			SQLAccess sqlAcc, int dokkeyi) throws ComoException {
		List<ElementLayoutInfo> infos = getElementInfo(sqlAcc, dokkeyi);
		List<ElementLayoutInfo> conflicts = getConflicts(infos);
		return conflicts.toArray(new ElementLayoutInfo[conflicts.size()]);
	}

	/**
	 * Same as the overload above, but only elements whose page, relative to the document start,
	 * equals relpage are considered.
	 */
	public static ElementLayoutInfo[] getConflictingElementInformation(
			SQLAccess sqlAcc, int dokkeyi, int relpage) throws ComoException {
		List<ElementLayoutInfo> infos = getElementInfo(sqlAcc, dokkeyi, relpage);
		List<ElementLayoutInfo> conflicts = getConflicts(infos);
		return conflicts.toArray(new ElementLayoutInfo[conflicts.size()]);
	}

	/**
	 * Model-based variant of the relpage overload. It reads the loaded layout model instead of the
	 * database and returns the list itself rather than an array.
	 */
	public static List<ElementLayoutInfo> getConflictingElementInformation(
			LayoutModel model, int dokkeyi, int relpage) throws ComoException {
		List<ElementLayoutInfo> infos = getElementInfo(model, dokkeyi, relpage);
		List<ElementLayoutInfo> conflicts = getConflicts(infos);
		return conflicts;
	}

	/**
	 * Groups the infos by element key and keeps only elements that end up with two or more
	 * entries. Example: element 7 found on layouts 3, 3 and 5 keeps [3, 5] and is reported with
	 * both. Element 8 found on 3 and 3 keeps [3] and is not reported.
	 */
	private static List<ElementLayoutInfo> getConflicts(
			List<ElementLayoutInfo> infos) {
		ListMap<Integer, ElementLayoutInfo> elementMap = new ListMap<Integer, ElementLayoutInfo>();
		for (ElementLayoutInfo info : infos) {
			Integer key = info.elementKey.getProkeyi();
			List<ElementLayoutInfo> elementList = elementMap.get(key);
			// An entry is dropped only when its layout equals the layout of the first entry kept
			// for that element. Comparison is by raskeyi alone.
			if ((!elementList.isEmpty())
					&& (info.pagelayoutKey.getRaskeyi() == elementList.get(0).pagelayoutKey
							.getRaskeyi()))
				continue;
			elementMap.add(key, info);
		}
		List<ElementLayoutInfo> result = new ArrayList<ElementLayoutInfo>();
		for (Integer key : elementMap.keySet()) {
			List<ElementLayoutInfo> entries = elementMap.get(key);
			// A single entry means the element uses one layout only, which is no conflict.
			if (entries.size() > 1) {
				result.addAll(entries);
			}
		}
		return result;
	}

	private static List<ElementLayoutInfo> getElementInfo(SQLAccess sqlAcc,
			int dokkeyi, int relpage) throws ComoException {
		// relpage is the element's page counted from the document start. Example: prosnei 12,
		// doksnei 10, prosnrs 1 gives relpage 3. Rows qualify only if they have a field number, a
		// non-zero page layout on that page, and a raster field with the same number in that
		// layout.
		String command = "SELECT prokeyi, kav, dpgraskeyi, probezc, prorfns "
				+ "FROM ( "
				+ "SELECT prokeyi, probezc, prorfns, "
				+ "dokkavkeyi AS kav, (prosnei - doksnei + prosnrs) AS relpage, "
				+ "dokkeyi " + "FROM pro "
				+ "JOIN dok ON dokkavkeyi = prokavkeyi AND prosnei <= doksnli "
				+ "AND prosnli >= doksnei " + "WHERE dokkeyi = :1 "
				+ "AND prorfns > 0) tmp1 "
				+ "JOIN dpg ON dpgdokkeyi = dokkeyi AND dpgkavkeyi = kav "
				+ "AND dpgsnrs = relpage " + "AND relpage = :2 "
				+ "AND dpgraskeyi IS NOT NULL AND dpgraskeyi <> 0 "
				+ "AND EXISTS ( " + "SELECT 1 FROM rfp "
				+ "WHERE rfpraskeyi = dpgraskeyi AND rfprfns = prorfns " + ")";

		sqlAcc.compile(command);
		sqlAcc.bind(0, dokkeyi);
		// The bind calls follow the order of the placeholders :1 and :2.
		sqlAcc.bind(1, relpage);
		sqlAcc.execute();
		return fetchElementInfo(sqlAcc);
	}

	private static List<ElementLayoutInfo> getElementInfo(SQLAccess sqlAcc,
			int dokkeyi) throws ComoException {
		// Same query as the relpage overload without the page filter, so every page of the
		// document is examined.
		String command = "SELECT prokeyi, kav, dpgraskeyi, probezc, prorfns "
				+ "FROM ( "
				+ "SELECT prokeyi, probezc, prorfns, "
				+ "dokkavkeyi AS kav, (prosnei - doksnei + prosnrs) AS relpage, "
				+ "dokkeyi " + "FROM pro "
				+ "JOIN dok ON dokkavkeyi = prokavkeyi AND prosnei <= doksnli "
				+ "AND prosnli >= doksnei " + "WHERE dokkeyi = :1 "
				+ "AND prorfns > 0) tmp1 "
				+ "JOIN dpg ON dpgdokkeyi = dokkeyi AND dpgkavkeyi = kav "
				+ "AND dpgsnrs = relpage " + "AND dpgraskeyi IS NOT NULL "
				+ "AND dpgraskeyi <> 0 " + "AND EXISTS ( "
				+ "SELECT 1 FROM rfp "
				+ "WHERE rfpraskeyi = dpgraskeyi AND rfprfns = prorfns " + ")";

		sqlAcc.compile(command);
		sqlAcc.bind(0, dokkeyi);
		sqlAcc.execute();
		return fetchElementInfo(sqlAcc);
	}

	private static List<ElementLayoutInfo> fetchElementInfo(SQLAccess sqlAcc)
			throws ComoException {
		List<ElementLayoutInfo> infos = new ArrayList<ElementLayoutInfo>();
		// Build ElementLayoutInfo with prokeyi, kav, dpgraskeyi, and probezc
		while (sqlAcc.fetch()) {
			ElementLayoutInfo info = new ElementLayoutInfo(new ProKeyObj(
					sqlAcc.getLongValue(0), sqlAcc.getLongValue(1)),
					new RasKeyObj(sqlAcc.getLongValue(2)),
					sqlAcc.getStringValue(3));
			infos.add(info);
		}
		return infos;
	}

	/**
	 * Works per document variant. Virtual variants, pages without data and pages without a page
	 * layout or raster fields are skipped silently, so an empty list is a valid result.
	 */
	private static List<ElementLayoutInfo> getElementInfo(LayoutModel model,
			int dokkeyi, int relpage) throws ComoException {
		List<ElementLayoutInfo> infos = new ArrayList<ElementLayoutInfo>();
		List<DokKeyObj> documentKeys = model.getDocumentVariants(dokkeyi);
		for (DokKeyObj documentKey : documentKeys) {
			LayoutDocument document = model.getDocument(documentKey);
			if (document.isVirtual())
				continue;
			// getPageData takes an absolute page, the working start plus relpage. getRasterFields
			// below takes relpage itself.
			DpgData page = document.getPageData(document.getWorkingPageFrom()
					+ relpage);
			if (page == null)
				continue;
			if (page.getDpgraskeyi() == 0)
				continue;
			RasKeyObj layoutKey = new RasKeyObj(page.getDpgraskeyi());
			PageLayoutAccessor pageLayout = model.getDataProvider()
					.getPageLayout(layoutKey);
			if (pageLayout == null)
				continue;
			RfpData[] fields = pageLayout.getRasterFields(relpage);
			if (fields.length == 0)
				continue;
			Set<Integer> fieldNumbers = new HashSet<Integer>();
			for (RfpData field : fields) {
				fieldNumbers.add((int) field.getRfprfns());
			}
			// Every element of the variant is tested against the field numbers of this one page.
			for (ProKeyObj elementKey : model.getElements(documentKey)) {
				LayoutElement element = model.getElement(elementKey);
				// A field number of 0 means the element is bound to no field. This matches prorfns
				// > 0 in the SQL variants.
				if (element.getProrfns() == 0) {
					continue;
				}
				Integer fieldNumber = (int) element.getProrfns();
				if (fieldNumbers.contains(fieldNumber)) {
					ElementLayoutInfo info = new ElementLayoutInfo(elementKey,
							layoutKey, element.getName());
					infos.add(info);
				}
			}
		}
		return infos;
	}

	/**
	 * Checks wether the current model instance is using images which are not
	 * visible for the current user because of ImageRightsChecker.
	 * 
	 * @throws ComoException
	 */
	public static boolean isUsingInvisibleImages(LayoutModel model,
			ImageRightsChecker filter) throws ComoException {
		boolean bUsesInvisibleImages = false;
		// Only components modified in this model are examined. Unchanged components never make the
		// result true, and an empty list yields false.
		List<LayoutComponent> components = model.getModifiedComponents();
		for (LayoutComponent component : components) {
			if (component.getKomtyps() != ComponentTypeEnum.TYPE_PICT.value)
				continue;
			if (!component.isModifiedKomField(16))
				continue;
			BldKeyObj mediaKey = new BldKeyObj(component.getKomlf1i());
			// The first image the filter rejects decides the result, so the loop stops there.
			if (!filter.maySee(mediaKey)) {
				bUsesInvisibleImages = true;
				break;
			}
		}
		return bUsesInvisibleImages;
	}

	public static enum ResizeCheckResult {
		OK, NO_RESIZE, NO_RESIZE_TABLE, NO_RESIZE_LAY_OBJ
	}

	/**
	 * Checks wether a component may be resized to the given width and height.
	 * @param model
	 *            A layout model which should/must be attached to the
	 *            component's parent document.
	 * @param component
	 *            Several checks involve the blob to offer a proper check
	 *            result.
	 * @param width
	 *            The desired new width.
	 * @param height
	 *            The desired new height.
	 * @return ResizeCheckResult.OK if the component may be resized to the given
	 *         height and width without any problems. Otherwise the reason is
	 *         given why the component may not be resized.
	 * @throws ComoException
	 */
	public static ResizeCheckResult mayResizeComponent(LayoutModel model,
			LayoutComponent component, double width, double height)
			throws ComoException {
		ResizeCheckResult result = ResizeCheckResult.OK;
		// Layout objects and text components take their current size from the blob's bounding box,
		// not from the component's width and height.
		if (component.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value
				|| component.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value) {
			IxLayObj layObj = component.getBlob();
			BoundingBox oldBounds = layObj.getBoundingBox();
			double oldWidth = oldBounds.getRight() - oldBounds.getLeft();
			double oldHeight = oldBounds.getBottom() - oldBounds.getTop();
			// This test runs before the table test, so a table asked for its current size reports
			// NO_RESIZE rather than NO_RESIZE_TABLE.
			if (NumberTools.equalsDoubles(width, oldWidth, PRECISION)
					&& NumberTools.equalsDoubles(height, oldHeight, PRECISION)) {
				return ResizeCheckResult.NO_RESIZE;
			}
			if (isTable(layObj)) {
				return ResizeCheckResult.NO_RESIZE_TABLE;
			}
			// create temporarily a clone of the layObj for size checking
			// reasons.
			if (component.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value) {
				// A fresh layout object gets a copy of the content, so the component's own blob is
				// not resized by this check. If the copy keeps its old bounds after setSize, the
				// object did not accept the new size.
				byte[] content = layObj.getContent();
				TextTools tt = model.getDataProvider().getTextTools();
				layObj = tt.createLayoutObject();
				layObj.setContent(content);
				Fixed fWidth = new Fixed(Fixed.float2FixValue(width));
				Fixed fHeight = new Fixed(Fixed.float2FixValue(height));
				layObj.setSize(fWidth, fHeight);
				BoundingBox newBounds = layObj.getBoundingBox();
				double newWidth = newBounds.getRight() - newBounds.getLeft();
				double newHeight = newBounds.getBottom() - newBounds.getTop();
				if (NumberTools.equalsDoubles(newWidth, oldWidth, PRECISION)
						&& NumberTools.equalsDoubles(newHeight, oldHeight,
								PRECISION)) {
					result = ResizeCheckResult.NO_RESIZE_LAY_OBJ;
				}
			}
		} else {
			// All other component types compare against the size stored on the component.
			if (NumberTools.equalsDoubles(width, component.getWidth(),
					PRECISION)
					&& NumberTools.equalsDoubles(height,
							component.getHeight(), PRECISION)) {
				return ResizeCheckResult.NO_RESIZE;
			}
		}
		return result;
	}

	/**
	 * Walks nested content: stories hold layout objects and layout objects hold stories. A table
	 * at any depth counts.
	 */
	private static boolean isTable(IxStory story) throws ComoException {
		if (story.getTableCount() > 0)
			return true;
		int n = story.getLayoutCount();
		for (int i = 0; i < n; i++) {
			if (isTable(story.getLayout(i)))
				return true;
		}

		return false;

	}

	private static boolean isTable(IxLayObj layObj) throws ComoException {
		if (layObj.getTableCount() > 0)
			return true;
		int n = layObj.getTextCount();
		for (int i = 0; i < n; i++) {
			if (isTable(layObj.getText(i)))
				return true;
		}
		return false;
	}

	/**
	 * Private constructor; this utility class is not meant to be
	 * instantiated.
	 */
	private LayoutCheck() {
	}
}
