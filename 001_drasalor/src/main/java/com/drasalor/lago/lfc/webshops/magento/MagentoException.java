/*
 * Wraps a Magento XML-RPC fault as a vendor exception with message "MAGENTO-<code>: <text>", also
 * passing fault text and code on.
 */
package com.drasalor.lago.lfc.webshops.magento;

import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.VendorException;

final class MagentoException extends VendorException {
  private static final long serialVersionUID = -3510563999061163320L;

  public MagentoException(int faultCode, String faultString) {
    super("MAGENTO-" + faultCode + ": " + faultString, ErrorType.WEBSHOP_VENDOR_FAULT, faultString, faultCode);
  }
}
