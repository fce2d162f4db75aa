/*
 * Returns the distinct product variant keys, other than the source document's own, of products
 * that overlap the page range of a matching document. A document matches, directly or through a
 * level-0 dve copy, when it has the source's DOK_FIELD_SEITENTHEMA value and lies in a catalogue
 * that matches the source catalogue in katsaikeyi and the KAT_FIELD_WERBEMITTEL column. A single
 * query does all the work on the given SQLAccess.
 */
package com.drasalor.kaufland.document;

import static com.drasalor.kaufland.KauflandUserfields.DOK_FIELD_SEITENTHEMA;
import static com.drasalor.kaufland.KauflandUserfields.KAT_FIELD_WERBEMITTEL;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.HashSet;
import java.util.Set;

public final class KLTargetVariantFinder
{
    private final SQLAccess sqlAcc;


    /**
     * Creates an instance of this target variant finder.
     *
     * @param sqlAcc the data access used to query for retrieve required information, must not be
     *               <code>null</code>
     */
    public KLTargetVariantFinder(final SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }


    public KavKeyObj[] find(final DokKeyObj sourceDocumentKey) throws ComoException
    {
        // Column names are resolved from field numbers on each call, so the SQL text is rebuilt
        // every time.
        final String seitenthema = DokData.getDokFieldName(DOK_FIELD_SEITENTHEMA);
        final String werbemittel = KatData.getKatFieldName(KAT_FIELD_WERBEMITTEL);

        // The UNION repeats each document under the variant of every level-0 dve row, so a
        // document also counts for the variants it is shared into; :1 and :2 each appear twice in
        // the text.
        final String command = "SELECT DISTINCT( prokavkeyi ) FROM ( SELECT dokkeyi, dokkavkeyi, dokkatkeyi, doksnei, "
                + "doksnli, " + seitenthema + " FROM dok UNION SELECT dokkeyi, dvekvekeyi, dokkatkeyi, doksnei, "
                + "doksnli, " + seitenthema + " FROM dok JOIN dve ON dokkeyi = dvedokkeyi "
                + "AND dokkavkeyi = dvekavkeyi WHERE dvelvls = 0 ) tmp1 JOIN pro ON dokkavkeyi = prokavkeyi AND "
                + "prosnli >= doksnei AND prosnei <= doksnli WHERE " + seitenthema
                + " = ( SELECT " + seitenthema + " FROM dok WHERE dokkeyi = :1 AND dokkavkeyi = :2 ) AND "
                + "dokkatkeyi IN ( SELECT katkeyi FROM kat WHERE katsaikeyi <> 0 AND ( katsaikeyi, " + werbemittel
                + " ) IN ( SELECT katsaikeyi, " + werbemittel + " FROM kat WHERE katkeyi = "
                + "( SELECT dokkatkeyi FROM dok WHERE dokkeyi = :1 AND dokkavkeyi = :2 ) ) "
                + "AND " + werbemittel + " LIKE '%' ) AND protyps <> :3 AND prokavkeyi <> :2";

        this.sqlAcc.compile(command);
        this.sqlAcc.bind(0, sourceDocumentKey.getDokkeyi());
        this.sqlAcc.bind(1, sourceDocumentKey.getDokkavkeyi());
        // Products whose protyps equals the page kind are excluded by the :3 condition.
        this.sqlAcc.bind(2, ElementKindEnum.KIND_PAGE.value);
        this.sqlAcc.execute();

        final Set<KavKeyObj> targets = new HashSet<>();
        while (this.sqlAcc.fetch())
        {
            targets.add(new KavKeyObj(this.sqlAcc.getLongValue(0)));
        }

        // The order of the returned keys is not defined, because they come from a HashSet.
        return targets.toArray(new KavKeyObj[targets.size()]);
    }

}
