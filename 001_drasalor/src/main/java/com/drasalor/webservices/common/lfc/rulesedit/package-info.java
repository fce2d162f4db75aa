@NonNullByDefault
package com.drasalor.webservices.common.lfc.rulesedit;

import com.drasalor.common.nullable.NonNullByDefault;
