/*
 * Turns a numeric attribute class type read from a stream into a new, empty attribute object that
 * carries the given class id, ready for its readContents. Types with their own classes in this
 * package get those classes, and the remaining scalar and buffer types get the generic Ix classes.
 * The numbers match what each shown constructor passes to its superclass, e.g. 1 for font, 11 for
 * gradient, 15 for dash stroke, 18 for dashed values and 20 for gradient stops.
 */
package com.drasalor.lago.lfc.blob.inxp.in;

import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeBuffer;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeChar;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeFactory;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributePoint;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;

public class InAttributeFactory extends IxAttributeFactory {

	@Override
	public IxAttribute CreateClass(int classType, int classId) throws CloneNotSupportedException {
		IxAttribute attr = null;

		switch (classType) {
		case 1: // font
			attr = new InAttributeFont(classId);
			break;

		case 2: // char
			attr = new IxAttributeChar(classId);
			break;

		case 3: // short
			attr = new IxAttributeShort(classId);
			break;

		case 4: // long
			attr = new IxAttributeLong(classId);
			break;

		case 5: // double
			attr = new IxAttributeDouble(classId);
			break;

		case 6: // id name
			attr = new IxAttributeIdName(classId);
			break;

		case 7: // tabs
			attr = new InAttributeTabs(classId);
			break;

		case 8: // point
			attr = new IxAttributePoint(classId);
			break;

		case 9: // color
			attr = new InAttributeColor(classId);
			break;

		case 10: // buffer
			attr = new IxAttributeBuffer(classId);
			break;

		case 11: // gradient
			attr = new InAttributeGradient(classId);
			break;

		case 12: // table gradient
			attr = new InAttributeTableGradient(classId);
			break;

		case 15: // dash stroke
			attr = new InAttributeDashStroke(classId);
			break;

		case 16: // stripe stroke
			attr = new InAttributeStripeStroke(classId);
			break;

		case 17: // nested styles
			attr = new InAttributeNestedStyles(classId);
			break;

		case 18: // dashed values
			attr = new InAttributeDashedValues(classId);
			break;

		case 20: // gradient stops
			attr = new InAttributeGradientStops(classId);
			break;

		case 21: // bullet character
			attr = new InAttributeBulletCharacter(classId);
			break;

		default:
			// Class types 13, 14, 19, any above 21 and any below 1 land here, so callers must
			// handle the exception to skip or reject such attributes.
			throw new CloneNotSupportedException("Unsupported attrubute class type");
		}

		return attr;
	}

}
