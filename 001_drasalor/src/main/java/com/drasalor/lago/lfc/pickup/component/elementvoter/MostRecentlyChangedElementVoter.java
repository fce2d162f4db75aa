/*
 * Picks, for each target, the one candidate source element whose components carry the latest
 * komdlad date, queried from the pro and kom tables through the shared SQLAccess. With textOnly
 * set, only text components count. Targets with no candidates are left out of the result. So are
 * targets where no candidate has matching component rows.
 */
package com.drasalor.lago.lfc.pickup.component.elementvoter;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.Date;
import java.util.List;

/**
 * Choose the element in each row of <code>sourceElements</code> that has the
 * most recent modification date.
 */
public class MostRecentlyChangedElementVoter implements ISourceElementVoter {

    private final SQLAccess acc;
    private final boolean textOnly;

    public MostRecentlyChangedElementVoter(final SQLAccess acc) {
        this(acc, false);
    }

    public MostRecentlyChangedElementVoter(final SQLAccess acc, final boolean textOnly) {
        this.acc = acc;
        this.textOnly = textOnly;
    }

    public SourceElements vote(SourceElements sourceElements) throws ComoException {
        SourceElements result = new SourceElements();
        for (int i = 0; i < sourceElements.size(); ++i) {
            final ProKeyObj curTargetElementKey = sourceElements.getTargetElement(i);
            if (curTargetElementKey != null) {
                List<ProKeyObj> curSourceElementKeys = sourceElements.getSourceElements(curTargetElementKey);
                if ((curSourceElementKeys != null) && (curSourceElementKeys.size() > 0)) {
                    final ProKeyObj proKey = this.getMostRecentlyChangedElement(curSourceElementKeys);
                    if (proKey != null) {
                        result.add(proKey, curTargetElementKey);
                    }
                }
            }
        }
        return result;
    }

    /**
     * See which element from the passed list has the most recent modification
     * date.
     * 
     * @param elementKeys a non-empty list (otherwise an exception is thrown)
     * @return null if none of the elements could be found, otherwise an
     *         instance of {@link ProKeyObj}.
     */
    @Nullable
    private final ProKeyObj getMostRecentlyChangedElement(final List<ProKeyObj> elementKeys) throws ComoException {
        if (elementKeys.isEmpty()) {
            throw new IllegalArgumentException("List 'elementKeys' must not be empty.");
        }
        // A single candidate is returned without any query, even if it has no component rows.
        if (elementKeys.size() == 1) {
            return elementKeys.get(0);
        }

        // The keys are split into one or more IN clause texts. Each one runs as its own query, and
        // the best row is tracked across all of them.
        final String inClauses[] = SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
        // Rows with komkavkeyi 0 are included, so components stored under kav key 0 count for
        // every variant of the element.
        String aBaseCmd = "SELECT prokeyi, prokavkeyi, komdlad FROM pro, kom " + "WHERE (prokeyi,prokavkeyi) IN %IN% AND komprokeyi = prokeyi " + "AND (komkavkeyi = prokavkeyi OR komkavkeyi = 0)";
        if (textOnly) {
            aBaseCmd += " AND komtyps = " + ComponentTypeEnum.TYPE_TEXT.value;
        }

        Date aRefDate = null;
        int prokeyi = 0;
        int prokavkeyi = 0;

        for (int i = 0; i < inClauses.length; ++i) {
            final String aCmd = StringTools.searchAndReplace(aBaseCmd, "%IN%", inClauses[i]);
            this.acc.compile(aCmd);
            this.acc.execute();
            while (this.acc.fetch()) {
                int nProKey = this.acc.getLongValue(0);
                final int nKavKey = this.acc.getLongValue(1);
                final Date aDate = this.acc.getDateValue(2);
                // A later date wins; on an equal date the higher prokeyi wins. For example, rows
                // (10,1) and (12,1) with the same date give (12,1). On an equal date and equal
                // prokeyi, the row seen first stays.
                if (aRefDate == null || aDate.after(aRefDate)) {
                    aRefDate = aDate;
                    prokeyi = nProKey;
                    prokavkeyi = nKavKey;
                } else if (aDate.equals(aRefDate)) {
                    if (nProKey > prokeyi) {
                        prokeyi = nProKey;
                        prokavkeyi = nKavKey;
                    }
                }
            }
        }
        // A prokeyi that is still 0 means no row was fetched, hence null.
        return prokeyi == 0 ? null : new ProKeyObj(prokeyi, prokavkeyi);
    }

}
