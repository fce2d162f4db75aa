package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.lago.lfc.export411.xml2.Schema;
import com.drasalor.lago.lfc.export411.xml2.nodes.XmlNodeDirect;

/**
 * Base class for nodes that may share their parents document.
 * <p>
 */
public abstract class XmlNodeDirectDetail
  extends XmlNodeMemory
{
  private final XmlNodeDirect parent;

  /* Object constructor: Performs initialization */
  protected XmlNodeDirectDetail (final XmlNodeDirect parent, final Schema.Element element)
  {
    // The locale and key mapper come from the parent, so IDs and numbers match the parent's
    // document. The time zone comes from the session.
    super(element, parent.getConfig().getLocale(), parent.getVarKeyMapper());

    /* Remember parameters */
    this.parent = parent;
  }

  public XmlNodeDirect getParent()
  {
    return parent;
  }
}
