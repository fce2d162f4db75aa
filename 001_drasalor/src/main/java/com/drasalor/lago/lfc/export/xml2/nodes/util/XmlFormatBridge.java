/*
 * Turns typed values such as ids, numbers, dates, prices, booleans and file paths into attribute
 * strings, and passes them to the subclass through addAttribute and addContent. Most add methods
 * drop a zero, empty or null value unless the attribute is marked required, in which case a
 * placeholder is written instead. Ids are built as the prefix, a dot and the key. Variant keys can
 * be passed through the variant key mapper of the shared VarInfo. One XmlFormatter, held in a
 * static field, serves every instance.
 */
package com.drasalor.lago.lfc.export.xml2.nodes.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.data.VarInfo;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

public abstract class XmlFormatBridge extends XmlExportWorker {
    /**
     * Built by the first constructor call from that call's export config; every later instance
     * reuses it, whatever config its own common object carries.
     */
    static transient XmlFormatter formatter = null;

    public XmlFormatBridge(final XmlExportCommon common) {
        super(common);
        if (formatter == null) {
            formatter = new XmlFormatter(common.getConfig());
        }
    }

    /**
     * Builds prefix + ".key" or prefix + ".key.var". Only a KAV prefix maps the main key, while
     * the var part is mapped whenever doMap is set. Example: key 7, var 3, doMap false gives
     * prefix + ".7.3"; a var of 0 or less adds no third part.
     */
    public String createId(final Schema.Id prefix, int key, final int var, final boolean doMap) throws ComoException {
        if (prefix == Schema.Id.KAV && doMap) {
            key = this.getCommon().get(VarInfo.class).getVarKeyMapper().mapVarKey(key);
        }
        String value = prefix + "." + key;
        if (var > 0) {
            final int key2 = doMap ? this.getCommon().get(VarInfo.class).getVarKeyMapper().mapVarKey(var) : var;
            value = value + "." + key2;
        }
        return value;
    }

    public void addId(final Schema.Attribute attribute, final Schema.Id prefix, final int key) throws ComoException {
        this.addId(attribute, prefix, key, 0);
    }

    public void addId(final Schema.Attribute attribute, final Schema.Id prefix, final int key, final int var) throws ComoException {
        // A non-required attribute whose key is 0 or less is left out entirely.
        if (attribute.required || key > 0) {
            final boolean doMap =
                this.getCommon().get(VarInfo.class).getVarKeyMapper().isNormalizeVariantIds();
            this.addString(attribute, this.createId(prefix, key, var, doMap));
        }
    }

    /**
     * Writes one id per key, separated by single spaces, into a single attribute.
     */
    public void addIds(final Schema.Attribute attribute, final Schema.Id prefix, int[] keys) throws ComoException {
        final StringBuilder buf = new StringBuilder();
        boolean doMap =
            this.getCommon().get(VarInfo.class).getVarKeyMapper().isNormalizeVariantIds();
        // For VariantIds the keys are mapped here, when normalizing is on, and gathered into an
        // IntArray with its sort flag set. The resulting array then replaces the caller's keys.
        if (attribute == Schema.Attribute.VariantIds) {
            final IntArray keyArr = new IntArray();
            keyArr.setSortFlag(true);
            for (final int key : keys) {
                if (doMap) {
                    keyArr.addUni(this.getCommon().get(VarInfo.class).getVarKeyMapper().mapVarKey(key));
                }
                else {
                    keyArr.addUni(key);
                }
                // When extending variant ids, the variant type assignments of each original,
                // unmapped key are added as well, using their kvt keys.
                if (this.getCommon().get(VarInfo.class).getVarKeyMapper().isExtendVariantIds()) {
                    final KavKeyObj kavKey = new KavKeyObj(key);
                    for (final KvtKeyObj kvtKey : this.getCommon().get(VarInfo.class).getVarKeyMapper().getVariantTypeAssignments(kavKey)) {
                        keyArr.addUni(kvtKey.getKvtkeyi());
                    }
                }
            }
            keys = keyArr.getArray();
            // The keys were already mapped above, so createId must not map them a second time.
            doMap = false;
        }
        for (int i = 0; i < keys.length; ++i) {
            // Keys of 0 or less are dropped unless the attribute is required. If every key is
            // dropped, an empty string reaches addString, which writes it only for a required
            // attribute.
            if (attribute.required || keys[i] > 0) {
                if (buf.length() > 0) {
                    buf.append(' ');
                }
                buf.append(this.createId(prefix, keys[i], 0, doMap));
            }
        }
        this.addString(attribute, buf.toString());
    }

    public void addEntity(final Schema.Attribute attribute, final Schema.Entity entity) {
        this.addString(attribute, entity.toString());
    }

    public void addPrice(final Schema.Attribute attribute, final String value) {
        this.addString(attribute, XmlFormatBridge.formatter.formatPrice(value));
    }

    public void addBool(final Schema.Attribute attribute, final boolean value) {
        this.addEntity(attribute, value ? Schema.Entity.TRUE : Schema.Entity.FALSE);
    }

    /**
     * Takes an int despite its name; zero and negative values are omitted for non-required
     * attributes.
     */
    public void addLong(final Schema.Attribute attribute, final int value) {
        if (attribute.required || value > 0) {
            this.addString(attribute, Integer.toString(value));
        }
    }

    public void addDouble(final Schema.Attribute attribute, final double value) {
        // Same rule as addLong: 0.0 and negative values are skipped unless the attribute is
        // required.
        if (attribute.required || value > 0.0) {
            this.addString(attribute, XmlFormatBridge.formatter.formatDouble(value));
        }
    }

    public void addNumeric(final Schema.Attribute attribute, final BigDecimal value) {
        // A null value on a required attribute is written as the formatter's text for zero.
        if (value != null || attribute.required) {
            this.addString(attribute, XmlFormatBridge.formatter.formatNumeric(value));
        }
    }

    public void addDate(final Schema.Attribute attribute, final Date date) {
        // A null or default date counts as absent. A required attribute then gets the formatted
        // default date, so it is never left empty.
        if (date != null && !CMDate.isDefaultDate(date)) {
            this.addString(attribute, XmlFormatBridge.formatter.formatDate(date));
        }
        else if (attribute.required) {
            this.addString(attribute, XmlFormatBridge.formatter.formatDate(CMDate.getDefaultDate()));
        }
    }

    public void addDateTime(final Schema.Attribute attribute, final Date date) {
        if (date != null && !CMDate.isDefaultDate(date)) {
            this.addString(attribute, XmlFormatBridge.formatter.formatDateTime(date));
        }
        else if (attribute.required) {
            this.addString(attribute, XmlFormatBridge.formatter.formatDateTime(CMDate.getDefaultDate()));
        }
    }

    public void addFilePath(final Schema.Attribute attribute, final String value) {
        String path = value;
        if (path != null) {
            // Backslashes become forward slashes, so "a\b\c.png" is written as "a/b/c.png".
            path = path.replace('\\', '/');
        }
        this.addString(attribute, path);
    }

    public void addString(final Schema.Attribute attribute, final String value) {
        // All the add methods end here: a non-required attribute with a null or empty value is
        // dropped, and a required one gets "" in place of null.
        if (attribute.required || (value != null && value.length() > 0)) {
            this.addAttribute(attribute, (value != null) ? value : "");
        }
    }

    public void addCData(final String cdata) throws IOException {
        // Null or empty content writes nothing.
        if (cdata != null && cdata.length() > 0) {
            this.addContent(cdata);
        }
    }

    abstract void addContent(final String p0) throws IOException;

    abstract void addAttribute(final Schema.Attribute p0, final String p1);
}
