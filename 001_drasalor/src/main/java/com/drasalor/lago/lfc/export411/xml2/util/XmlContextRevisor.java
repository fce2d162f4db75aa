/*
 * Context revisor that passes every object through unchanged and logs each non-null one, so that
 * the newest change date among the logged records can be read afterwards; clearLog starts a fresh
 * log.
 */
package com.drasalor.lago.lfc.export411.xml2.util;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class XmlContextRevisor extends DefaultContextRevisor {
    private final List<Object> log = new ArrayList<>();

    public void clearLog() {
        log.clear();
    }

    public Date getArticleChangeDate() {
        // Starts from the default date. Only ArtData, PrsData and AflData entries count, because
        // other objects leave date identical to changeDate and the identity check skips them. The
        // result is the latest of their dates, or the default date if there are none.
        Date changeDate = CMDate.getDefaultDate();
        for (Object object : log) {
            Date date = changeDate;
            if (object instanceof ArtData) {
                date = ((ArtData) object).getArtdlad();
            } else if (object instanceof PrsData) {
                date = ((PrsData) object).getPrsdlad();
            } else if (object instanceof AflData) {
                date = ((AflData) object).getAfldlad();
            }
            if (date != changeDate && date.after(changeDate)) {
                changeDate = date;
            }
        }

        return changeDate;
    }

    @Override
    public Object reviseData(Object object) {
        if (object != null) {
            log.add(object);
        }

        return object;
    }

}
