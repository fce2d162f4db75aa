/*
 * Marker for admin columns; adds nothing to IBaseColumn's width contract.
 */
package com.drasalor.lago.views.common;

public interface IAdminColumn extends IBaseColumn {
}
