/**
 * Makes non-null the default for every declaration in this package.
 */
@NonNullByDefault
package com.drasalor.webservices.common.lfc.departments;

import com.drasalor.common.nullable.NonNullByDefault;
