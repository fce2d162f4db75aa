/*
 * Routes a parsed attribute to a registered setter chosen by its attribute class. Seven maps, one
 * per value kind, hold consumers keyed by the enum's value and filled through the put methods.
 * processAttribute then tries each kind in a fixed order. A consumer has to be registered before
 * processAttribute is called for that class. Registering the same class twice in one map replaces
 * the earlier consumer, because HashMap.put overwrites.
 */
package com.drasalor.lago.lfc.blob.inxp.in.xml;

import com.drasalor.lago.lfc.blob.inxp.in.InAttributeColor;
import com.drasalor.lago.lfc.blob.inxp.in.InAttributeGradient;
import com.drasalor.lago.lfc.blob.inxp.in.InColorData;
import com.drasalor.lago.lfc.blob.inxp.in.InGradientData;
import com.drasalor.lago.lfc.blob.inxp.in.enums.InAttributeClassEnum;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttribute;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeDouble;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeIdName;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeLong;
import com.drasalor.lago.lfc.blob.inxp.ix.IxAttributeShort;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.IntConsumer;
import java.util.function.ObjDoubleConsumer;

public class IxAttributeHelper {
    /**
     * Keys are name.value rather than the enum constant, so two constants with the same value
     * would share one slot in each map.
     */
    private final Map<Integer, DoubleConsumer> doubleAttributes = new HashMap<>();
    private final Map<Integer, Consumer<Short>> shortAttributes = new HashMap<>();
    private final Map<Integer, IntConsumer> integerAttributes = new HashMap<>();
    /**
     * Tint and color consumers both take an InAttributeColor; which of the two maps applies
     * depends only on the sign of the attribute's tint.
     */
    private final Map<Integer, ObjDoubleConsumer<String>> tintAttributes = new HashMap<>();
    private final Map<Integer, BiConsumer<String, InColorData>> colorAttributes = new HashMap<>();
    private final Map<Integer, BiConsumer<String, InGradientData>> gradientAttributes = new HashMap<>();
    private final Map<Integer, Consumer<String>> nameAttributes = new HashMap<>();

    void putD(InAttributeClassEnum name, DoubleConsumer consumer) {
        doubleAttributes.put(name.value, consumer);
    }

    void putS(InAttributeClassEnum name, Consumer<Short> consumer) {
        shortAttributes.put(name.value, consumer);
    }

    void putI(InAttributeClassEnum name, IntConsumer consumer) {
        integerAttributes.put(name.value, consumer);
    }

    void putT(InAttributeClassEnum name, ObjDoubleConsumer<String> consumer) {
        tintAttributes.put(name.value, consumer);
    }

    void putC(InAttributeClassEnum name, BiConsumer<String, InColorData> consumer) {
        colorAttributes.put(name.value, consumer);
    }

    void putG(InAttributeClassEnum name, BiConsumer<String, InGradientData> consumer) {
        gradientAttributes.put(name.value, consumer);
    }

    void putN(InAttributeClassEnum name, Consumer<String> consumer) {
        nameAttributes.put(name.value, consumer);
    }

    /**
     * Stops at the first kind that accepts, so at most one consumer runs per call. Example: a
     * color attribute with tint 40, whose class is registered with both putT and putC, reaches
     * only the tint consumer; with tint -1 it reaches only the color consumer. Returns false when
     * nothing matches, including when a consumer exists but attr has another runtime type.
     */
    boolean processAttribute(InAttributeClassEnum name, IxAttribute attr) {
        return processDoubleAttribute(name, attr) || processShortAttribute(name, attr)
                || processIntegerAttribute(name, attr) || processTintAttribute(name, attr)
                || processColorAttribute(name, attr) || processGradientAttribute(name, attr)
                || processNameAttribute(name, attr);
    }

    /**
     * Each process method has this shape: look up by name.value, require both a consumer and the
     * matching attribute subtype, unwrap the value, call the consumer and report true.
     */
    private boolean processDoubleAttribute(final InAttributeClassEnum name, final IxAttribute attr) {
        DoubleConsumer doubleConsumer = doubleAttributes.get(name.value);
        if (doubleConsumer != null && attr instanceof IxAttributeDouble doubeAttr) {
            doubleConsumer.accept(doubeAttr.getValue());
            return true;
        }
        return false;
    }

    private boolean processShortAttribute(final InAttributeClassEnum name, final IxAttribute attr) {
        Consumer<Short> shortConsumer = shortAttributes.get(name.value);
        if (shortConsumer != null && attr instanceof IxAttributeShort shortAttr) {
            shortConsumer.accept(shortAttr.getValue());
            return true;
        }
        return false;
    }

    private boolean processIntegerAttribute(final InAttributeClassEnum name, final IxAttribute attr) {
        IntConsumer intConsumer = integerAttributes.get(name.value);
        if (intConsumer != null && attr instanceof IxAttributeLong intAttr) {
            intConsumer.accept(intAttr.getValue());
            return true;
        }
        return false;
    }

    private boolean processTintAttribute(final InAttributeClassEnum name, final IxAttribute attr) {
        ObjDoubleConsumer<String> tintConsumer = tintAttributes.get(name.value);
        // A tint of zero or more means the consumer gets only the name and tint, for example 25.0.
        // Negative tints fall through to processColorAttribute.
        if (tintConsumer != null && attr instanceof InAttributeColor colorAttr && colorAttr.getTint() >= 0) {
            String colorName = colorAttr.getColorName();
            double tint = colorAttr.getTint();
            tintConsumer.accept(colorName, tint);
            return true;
        }
        return false;
    }

    private boolean processColorAttribute(final InAttributeClassEnum name, final IxAttribute attr) {
        BiConsumer<String, InColorData> colorConsumer = colorAttributes.get(name.value);
        // This is the mirror of the tint check, so the tint and color consumers never both fire
        // for one attribute.
        if (colorConsumer != null && attr instanceof InAttributeColor colorAttr && colorAttr.getTint() < 0) {
            String colorName = colorAttr.getColorName();
            InColorData colorData = colorAttr.getColorData();
            colorConsumer.accept(colorName, colorData);
            return true;
        }
        return false;
    }

    private boolean processGradientAttribute(final InAttributeClassEnum name, final IxAttribute attr) {
        BiConsumer<String, InGradientData> gradientConsumer = gradientAttributes.get(name.value);
        // Gradient attributes have no tint test: any InAttributeGradient with a registered
        // consumer is accepted.
        if (gradientConsumer != null && attr instanceof InAttributeGradient colorAttr) {
            String colorName = colorAttr.getColorName();
            InGradientData gradientData = colorAttr.getGradientData();
            gradientConsumer.accept(colorName, gradientData);
            return true;
        }
        return false;
    }

    private boolean processNameAttribute(final InAttributeClassEnum name, final IxAttribute attr) {
        Consumer<String> nameConsumer = nameAttributes.get(name.value);
        if (nameConsumer != null && attr instanceof IxAttributeIdName idNameAttr) {
            String value = idNameAttr.getName();
            nameConsumer.accept(value);
            return true;
        }
        return false;
    }
}
