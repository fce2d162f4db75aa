@NonNullByDefault
package com.drasalor.webservices.common.lfc.property2.generic.table;

import com.drasalor.common.nullable.NonNullByDefault;
