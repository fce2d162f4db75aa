/*
 * Holds one batch-archive entry's project, folio version and variant type keys.
 */
package com.drasalor.lago.link.v3.service.automatjobs;

import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;

record SingleProjectContainer(KatKeyObj prj, PavKeyObj pav, KvtKeyObj kvt) {}
