package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Locale;

/**
 * Internal class to bridge the data formatting and identifier encoding/mapping
 * for all nodes of the generated XML schema.
 * <p>
 */
abstract class XmlFormatBridge
{
  /**
   * The only formatter for this node, so every date and number it writes uses the locale passed in
   * here. It is transient, so default Java serialization leaves it out.
   */
  final transient XmlFormatter formatter;

  final VarKeyMapper varKeyMapper;

  protected XmlFormatBridge (final Locale locale, final VarKeyMapper varKeyMapper)
  {
    /* Create formatter */
    formatter = new XmlFormatter(locale);

    /* Remember variant key mapping */
    this.varKeyMapper = varKeyMapper;
  }

  /**
   * Retrieve an identifier.
   * <p>
   * Combines the given key and the possibly given variant key to an
   * identifier. This may use a variant mapping.
   *
   * @param prefix type of the @c key
   * @param key identifier of regular type
   * @param variantKey possibly a variant identifier
   * @param doMap variant id mapping will be used if @c true
   * @return XML identifier in the form <pre>PRE.KEY[.VARKEY]</pre>
   */
  public String getId (final Schema.Id prefix,
                              final int key,
                              int variantKey,
                              final boolean doMap)
  {
    // Only a KAV key is mapped itself; other prefixes keep the raw key. With no mapping, key 12
    // and variant key 7 give the prefix's string form followed by ".12.7".
    int mapKey = key;

    /* Use mapping if necessary */
    if ((prefix == Schema.Id.KAV) && doMap) mapKey = varKeyMapper.mapVarKey(key);

    /* Render regular key */
    String value = prefix + "." + mapKey;

    /* Render variant key */
    if (variantKey != 0) {
      /* Use mapping if necessary */
      if (doMap) variantKey = varKeyMapper.mapVarKey(variantKey);

      /* Append key */
      value = value + "." + variantKey;
    }

    /* Return identifier */
    return value;
  }

  /**
   * Add one identifier for a regular entity.
   *
   * @param attribute attribute to add
   * @param prefix type of the @c key
   * @param key identifier of regular type
   */
  public void addId (final Schema.Attribute attribute,
                             final Schema.Id prefix,
                             final int key)
  {
    // A variant key of 0 means no variant suffix is appended.
    addId(attribute, prefix, key, 0);
  }

  /**
   * Add one identifier for a possibly variant entity.
   *
   * @param attribute attribute to add
   * @param prefix type of the @c key
   * @param key identifier of regular type
   * @param variantKey possibly a variant identifier
   */
  public void addId (final Schema.Attribute attribute,
                             final Schema.Id prefix,
                             final int key,
                             final int variantKey)
  {
    /* Add identifier if available or required */
    if (attribute.required || (key != 0)) {
      // The mapper's normalize setting decides whether mapping is used, not the caller. A zero key
      // is still written when the attribute is required, as "<prefix>.0".
      addString(attribute, getId(prefix, key, variantKey, varKeyMapper.isNormalizeVariantIds()));
    }
  }

  /**
   * Add a list of identifiers for regular entities.
   *
   * @param attribute attribute to add
   * @param prefix type of the @c key
   * @param keys array of identifier of regular type
   */
  /* Add a list of identifiers to the given attribute */
  public void addIds (final Schema.Attribute attribute,
                              final Schema.Id prefix,
                              int[] keys)
  {
    /* Start empty list */
    final StringBuilder buf = new StringBuilder();

    /* Prepare mapping, if necessary */
    boolean doMap = varKeyMapper.isNormalizeVariantIds();

    /* Filter list of variants */
    if (attribute == Schema.Attribute.VariantIds) {
      // For VariantIds the caller's keys are replaced by this collected array, so the output
      // follows the array's sorted order, not the input order.
      final IntArray keyArr = new IntArray();
      keyArr.setSortFlag(true);

      /* Go through keys for well-known ids */
      for (int key : keys) {
        /* Filter keys using normalized mapping */
        if (doMap) {
          keyArr.addUni(varKeyMapper.mapVarKey(key));
        } else {
          keyArr.addUni(key);
        }

        /* Now add possibly assigned variant types */
        if (varKeyMapper.isExtendVariantIds()) {
          // The variant type lookup uses the unmapped key, even when the key itself was added in
          // mapped form.
          final KavKeyObj kavKey = new KavKeyObj(key);

          /* Add all assigned variant type keys */
          for (KvtKeyObj kvtKey : varKeyMapper.getVariantTypeAssignments(kavKey)) {
            // Variant type keys are added unmapped, next to the variant keys.
            keyArr.addUni(kvtKey.getKvtkeyi());
          }
        }
      }

      /* Use only the remaining keys */
      keys = keyArr.getArray();
      // The keys are already mapped. Leaving doMap set would make getId map them a second time.
      doMap = false; // mapped above!
    }

    /* Go through keys */
    for (int i=0; i<keys.length; ++i) {
      /* Add identifier if available or required */
      if (attribute.required || (keys[i] != 0)) {
        /* Add separator */
        if (buf.length() > 0) buf.append(' ');

        /* Append next ID */
        buf.append(getId(prefix, keys[i], 0, doMap));
      }
    }

    /* Add string literal list of ids */
    addString(attribute, buf.toString());
  }

  /**
   * Add an entity to a faked string attribute with internal value type
   * @c Entity.
   *
   * @param attribute attribute to add
   * @param entity constant entity to add
   */
  /* Add an entity literal to the given attribute */
  public void addEntity (final Schema.Attribute attribute,
                                 final Schema.Entity entity)
  {
    /* Add literal representation of entity */
    addString(attribute, entity.toString());
  }

  /**
   * Add a price to a faked Long attribute.
   *
   * @param attribute attribute to add
   * @param value price as string to add
   */
  public void addPrice (final Schema.Attribute attribute,
                                final String value)
  {
    /* Convert price from internal to XML format */
    addString(attribute, formatter.formatPrice(value));
  }

  /**
   * Add a bool to a faked Entity attribute.
   *
   * @param attribute attribute to add
   * @param value bool to add
   */
  public void addBool (final Schema.Attribute attribute,
                               final boolean value)
  {
    /* Add literal representation of bool */
    addEntity(attribute, (value ? Schema.Entity.TRUE : Schema.Entity.FALSE));
  }

  /**
   * Add an integer to the given attribute.
   *
   * @param attribute attribute to add
   * @param value integer to add
   */
  public void addLong (final Schema.Attribute attribute,
                               final int value)
  {
    /* Add attribute if available or required */
    if (attribute.required || (value != 0)) {
      // Zero counts as absent. A required attribute still gets "0".
      addString(attribute, Integer.toString(value));
    }
  }

  /**
   * Add a double value to the given attribute.
   *
   * @param attribute attribute to add
   * @param value double value to add
   */
  public void addDouble (final Schema.Attribute attribute,
                                 final double value)
  {
    /* Add attribute if available or required */
    if (attribute.required || (value != 0)) {
      // 0.0 and -0.0 count as absent. NaN is not equal to 0, so it is written.
      addString(attribute, formatter.formatDouble(value));
    }
  }

  /**
   * Add a decimal to the given attribute.
   *
   * @param attribute attribute to add
   * @param value decimal value to add
   */
  public void addNumeric (final Schema.Attribute attribute,
                                  final BigDecimal value)
  {
    /* Add attribute if available or required */
    if ((value != null) || attribute.required) {
      // A null value on a required attribute is written as the zero string, because formatNumeric
      // turns null into zero.
      addString(attribute, formatter.formatNumeric(value));
    }
  }

  /**
   * Add a date to the given attribute.
   *
   * @param attribute attribute to add
   * @param date date to add
   */
  public void addDate (final Schema.Attribute attribute,
                               final Date date)
  {
    // The default date counts as absent, just like null. A required attribute then gets the
    // default date in formatted form.
    if (date != null && !CMDate.isDefaultDate(date)) {
      addString(attribute, formatter.formatDate(date));
    } else if (attribute.required) {
      addString(attribute, formatter.formatDate(CMDate.getDefaultDate()));
    }
  }

  /**
   * Add a datetime to the given attribute.
   *
   * @param attribute attribute to add
   * @param datetime datetime to add
   */
  public void addDateTime (final Schema.Attribute attribute,
                                   final Date datetime)
  {
    if (datetime != null && !CMDate.isDefaultDate(datetime)) {
      addString(attribute, formatter.formatDateTime(datetime));
    } else if (attribute.required) {
      addString(attribute, formatter.formatDateTime(CMDate.getDefaultDate()));
    }
  }

  /**
   * Add a filename to the given attribute.
   * <br>
   * This replaces platform dependent \ by /.
   * @param attribute attribute to add
   * @param value path to add
   */
  public void addFilePath (final Schema.Attribute attribute,
                                   final String value)
  {
    // A null path is passed on unchanged, so addString writes "" only if the attribute is
    // required.
    String newFileName = value;

    /* Workaround: Return path with "/" instead of "\". */
    if (newFileName != null) newFileName = newFileName.replace('\\', '/');

    /* Use string formatter */
    addString(attribute, newFileName);
  }

  /* Add a string attribute */
  public void addString (final Schema.Attribute attribute,
                                 final String value)
  {
    /* Add attribute if available or required and not empty */
    if (attribute.required || ((value != null) && (value.length() > 0))) {
      // Null becomes "" so a required attribute always appears.
      addAttribute(attribute, (value != null ? value : ""));
    }
  }

  /* Add a character data element */
  public void addCData (final String cdata)
    throws IOException
  {
    // Null or empty text adds no child at all, not even an empty one.
    if ((cdata != null) && (cdata.length() > 0)) addContent(cdata);
  }

  /**
   * Subclasses decide where the attribute goes. XmlFormatBridge only decides whether it is written
   * and how its value is formatted.
   */
  abstract void addAttribute(Schema.Attribute key, final String value);

  abstract void addContent(final String text)
    throws IOException;
}
