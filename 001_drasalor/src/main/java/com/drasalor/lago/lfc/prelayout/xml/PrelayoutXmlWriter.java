/*
 * Serializes a tree of prelayout objects to XML through the supplied XmlWriter, acting as an
 * IPrelayoutDriver. startObject opens an element named after the object type and writes its child
 * values, and endObject closes that element. Calls must be paired and nested in tree order for the
 * output to be well formed. Each write catches IOException and records it in one shared error flag
 * instead of throwing. Because each write first resets that flag, isError reports only the outcome
 * of the most recent write.
 */
package com.drasalor.lago.lfc.prelayout.xml;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.xml.XmlWriter;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.prelayout.tables.TableMatrixPLModel;
import com.drasalor.lago.lfc.tablegen.TabMatrixData;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;

import java.io.IOException;

public class PrelayoutXmlWriter implements IPrelayoutDriver {

	private final XmlWriter xmlOut;

	private static final String Background = "Background";
	private static final String Status = "Status";
	private static final String StatusColor = "StatusColor";
	private static final String Message = "Message";
	private static final String Bounds = "Bounds";
	private static final String X = "X";
	private static final String Y = "Y";
	private static final String Width = "Width";
	private static final String Height = "Height";
	private static final String Table = "Table";
	private static final String Cell = "Cell";
	private static final String Row = "Row";
	private static final String Col = "Col";
	private static final String Icon = "Icon";
	private static final String Color = "Color";
	private static final String Name = "Name";
	private static final String Image = "Image";
	private static final String DepartmentName = "DepartmentName";
	private static final String Tooltip = "Tooltip";
	private static final String MarkPlacedInvalid = "MarkPlacedInvalid";
	private static final String ComponentType = "ComponentType";

	private boolean error;

	public PrelayoutXmlWriter(XmlWriter xmlOut) {
		this.xmlOut = xmlOut;
	}

	@SuppressWarnings("rawtypes")
	private String toString(PrelayoutObject dataObj) {

		// Maps each known object type to its element name; a type not listed here falls through to
		// the enum constant's name.
		switch (dataObj.getObjectType()) {
		case COMPONENT:
			return "Component";
		case ELEMENT:
			return "Element";
		case MARK:
			return "Mark";
		case PAGE:
			return "Page";
		case PRELAYOUT_MODEL:
			return "PrelayoutModel";
		case RASTER_COMPONENT:
			return "RasterComponent";
		case RASTER_FIELD:
			return "RasterField";
		case SPREAD:
			return "Spread";
		}

		return dataObj.getObjectType().name();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void startObject(PrelayoutObject dataObj) {
		doStart(toString(dataObj));

		// Bounds are written only when present, and each coordinate is converted with
		// Fixed.float2FixValue before it is written as text.
		if (dataObj.getBounds() != null) {
			doStart(Bounds);
			put(X, Fixed.float2FixValue(dataObj.getBounds().x));
			put(Y, Fixed.float2FixValue(dataObj.getBounds().y));
			put(Width, Fixed.float2FixValue(dataObj.getBounds().width));
			put(Height, Fixed.float2FixValue(dataObj.getBounds().height));
			doEnd(Bounds);
		}

		// Colors are written as the packed RGB integer from getRGB. A missing color becomes null,
		// which put skips, so the element is left out.
		put(Color, dataObj.getColor() != null ? dataObj.getColor().getRGB() : null);
		put(Background, dataObj.getBackground() != null ? dataObj.getBackground().getRGB() : null);

		put(Image, dataObj.getImage() != null ? dataObj.getImage().getIconName() : null);

		final int n = dataObj.getIconCount();
		// Writes one Icon element per icon, in index order, all under the same element name.
		for (int i = 0; i < n; ++i)
			put(Icon, dataObj.getIcon(i).getIconName());

		put(Name, dataObj.getName());
		put(Message, dataObj.getMessage());

		// Adds the fields that only some object types carry, and each cast matches the type that
		// getObjectType reported.
		switch (dataObj.getObjectType()) {
		case COMPONENT:
			PrelayoutComponent component = (PrelayoutComponent) dataObj;
			// The boolean is boxed and written as the text true or false.
			put(MarkPlacedInvalid, component.isMarkPlacedInvalid());
			break;
		case RASTER_COMPONENT:
			PrelayoutRasterComponent rasterCmp = (PrelayoutRasterComponent) dataObj;
			put(ComponentType, rasterCmp.getComponentType());
			break;
		case RASTER_FIELD:
			PrelayoutRasterField rasterfield = (PrelayoutRasterField) dataObj;
			put(DepartmentName, rasterfield.getDepartmentName());
			put(Tooltip, rasterfield.getTooltip());

			final TableMatrixPLModel tableModel = rasterfield.getTableMatrix();
			if (tableModel != null) {
				final TabMatrixGen tabGen = tableModel.getTableMatrixGenerator();
				// Only a valid generator's matrix is written; otherwise the Table element is left
				// out entirely.
				if (tabGen.isValid()) {
					TabMatrixData table = tabGen.getMatrixData();

					doStart(Table);
					final int n1 = table.getRowCount();
					for (int y = 0; y < n1; ++y) {
						TabMatrixData.TabMatrixRow row = table.getRow(y);

						final int m = row.getEleCount();
						for (int x = 0; x < m; ++x) {
							TabMatrixData.TabRowEle ele = row.getRowEle(x);
							doStart(Cell);
							// Row and Col are the zero-based loop indexes, so the second element
							// of the first row gets Row 0 and Col 1.
							xmlOut.addAttribute(Row, Integer.toString(y));
							xmlOut.addAttribute(Col, Integer.toString(x));

							// This write does not go through put, so it repeats the
							// reset-then-catch pattern directly on the shared flag.
							error = false;
							try {
								xmlOut.addCData(ele.getText());
							} catch (IOException e) {
								error = true;
							}

							doEnd(Cell);
						}
					}
					doEnd(Table);
				}
			}
			break;
		case SPREAD:
			final PrelayoutSpread spread = (PrelayoutSpread) dataObj;
			put(Status, spread.getStatus());
			put(StatusColor, spread.getStatusColor() != null ? spread.getStatusColor().getRGB() : null);
			break;
		case ELEMENT:
		case MARK:
		case PAGE:
		case PRELAYOUT_MODEL:
		default:
			break;
		}
	}

	private void doStart(String elementName) {
		error = false;
		try {
			xmlOut.startElement(elementName);
		} catch (IOException e) {
			error = true;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void endObject(PrelayoutObject dataObj) {
		// Closes the element with the same name startObject opened, derived again from the object
		// type.
		doEnd(toString(dataObj));
	}

	private void doEnd(String elementName) {
		error = false;
		try {
			xmlOut.endElement(elementName);
		} catch (IOException e) {
			error = true;
		}
	}

	private void put(String name, Object text) {
		error = false;
		// A null value produces no element at all; otherwise the value's toString text becomes the
		// element's CData content.
		if (text != null)
			try {
				xmlOut.startElement(name);
				xmlOut.addCData(text.toString());
				xmlOut.endElement(name);
			} catch (IOException e) {
				error = true;
			}
	}

	public boolean isError() {
		return error;
	}

}
