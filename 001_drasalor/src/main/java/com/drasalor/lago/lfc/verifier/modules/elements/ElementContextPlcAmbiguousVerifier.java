/*
 * Reports pro/kav pairs that have more than one aez row and whose components hold placeholders of
 * type FLDT_ARTC, FLDT_PRSC or FLDT_PRSG; it also reports components whose blob cannot be parsed.
 * run() gets the components of such pairs with one SQL statement, then loads each one's
 * BLOB_KOMKOM blob and parses it into a layout object. checkBlob scans that object's stories for
 * placeholder marks. Findings become PLACEHOLDER results naming the pro found by getElementForKom.
 * Once a pair has been reported, following consecutive components of the same pair are skipped.
 */
package com.drasalor.lago.lfc.verifier.modules.elements;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.story.mark.IPlaceholderMark;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.lfc.verifier.IVerification2;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationContext2;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ElementContextPlcAmbiguousVerifier extends Verification implements IVerification2
{
    private final TextTools textTools;
    private final VerificationContext2 verificationContext;

    /**
     * Passes null as the context to Verification; locale() below falls back to Locale.US when no
     * context is present.
     */
    public ElementContextPlcAmbiguousVerifier(final SQLAccess sqlAcc, final VerificationContext2 context)
    {
        super(sqlAcc, null);
        this.verificationContext = context;
        this.textTools = new TextTools();
    }

    /**
     * Builds a VerificationContext2 from the classic context, resolving its pro keys through the
     * shared sqlAcc.
     */
    public ElementContextPlcAmbiguousVerifier(final SQLAccess sqlAcc, final VerificationContext context)
                                                                                                        throws ComoException
    {
        super(sqlAcc, context);
        final ProKeyObj[] prokeys = context.getProkeys(this.sqlAcc);
        this.verificationContext = new VerificationContext2(sqlAcc, context.locale(), context.user(), context.katkey(),
                        prokeys, context.isAllVariants(), false);
        this.textTools = new TextTools();
    }

    @Override
    public Locale locale()
    {
        if (null != this.context)
        {
            return this.context.locale();
        }
        return Locale.US;
    }

    @Override
    public boolean callForEachObject()
    {
        return false;
    }

    @Override
    public boolean callForEachVariant()
    {
        return false;
    }

    @Override
    public boolean callForEachPageRange()
    {
        return true;
    }

    @Override
    public VerificationResult[] run() throws ComoException
    {
        final List<VerificationResult> messages = new ArrayList<>();
        // Restricts the pro rows to the elements and variants of the context.
        final String prokeyClause = this.verificationContext.createElementClause("prokeyi", "prokavkeyi");

        // pick only pros with multiple aezs
        final String prokeyAezClause = "SELECT prokeyi, prokavkeyi, prosnei, prosnli FROM pro JOIN aez " + "\n"
                        + " ON prokeyi = aez.aezprokeyi AND prokavkeyi = aez.aezkavkeyi " + "\n" //
                        + " WHERE " + prokeyClause + "\n" //
                        + " GROUP BY prokeyi, prokavkeyi, prosnei, prosnli " + "\n" //
                        + " HAVING 1 < COUNT(aezprokeyi)";

        // components may be stored in kav 0 or in the element's kav, so pick both

        final String komkeyClause = "SELECT komkeyi, komkavkeyi, komprokeyi, prosnei, prosnli FROM kom " + "\n" //
                        + " JOIN (" + prokeyAezClause + ") tmp1 " + "\n" //
                        + " ON komprokeyi = prokeyi AND komkavkeyi IN (0,prokavkeyi) " + "\n" //
                        + " WHERE komtyps IN (1,2,7) " + "\n" //
                        + " ORDER BY prosnei, komprokeyi, komsnrs, komnums, komkavkeyi";

        // komkavkeyi is the last sort key, so rows of one pro with different kavs can interleave,
        // and a kav-0 component is listed once for each matching pro kav.
        this.sqlAcc.compile(komkeyClause);
        this.sqlAcc.execute();
        // All rows are read into memory first, because the loop below runs further statements on
        // the same sqlAcc.
        final List<KomKeyExt> koms = new ArrayList<>();
        while (this.sqlAcc.fetch())
        {
            koms.add(new KomKeyExt(this.sqlAcc));
        }
        this.sqlAcc.endSelect();

        // Key of the pair reported last; -1 stands for no pair yet.
        int lastkomprokeyi = -1;
        int lastkomkavkeyi = -1;

        final int length = koms.size();
        for (int i = 0; i < length; i++)
        {
            final KomKeyExt kom = koms.get(i);
            // Only a component of the pair reported last is skipped. Example: for rows (pro 7, kav
            // 2), (7, 2), (7, 0), once the first is reported the second is skipped, but the third
            // is checked again because its kav differs.
            if ((kom.komprokeyi != lastkomprokeyi) || (kom.komkavkeyi != lastkomkavkeyi))
            {
                final BloData blob = new BloData();
                blob.setBloobjkeyi(kom.komkeyi);
                blob.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);
                blob.setBlokavkeyi(kom.komkavkeyi);
                // When selRow returns false the component produces no message.
                if (DataHandler.selRow(blob, this.sqlAcc))
                {
                    boolean containsArtPrsContextPlc;
                    try
                    {
                        final IxLayObj layObj = this.textTools.createLayoutObject();
                        layObj.setContent(blob.getBloblob());
                        containsArtPrsContextPlc = this.checkBlob(layObj);
                    }
                    catch (final ComoException exc)
                    {
                        // A blob that cannot be parsed is reported as ComponentBlobError with the
                        // component's name, which is loaded separately because KomKeyExt holds
                        // only keys and pages.
                        containsArtPrsContextPlc = false;
                        final ProData prodata = getElementForKom(this.sqlAcc, kom.komprokeyi, kom.komkavkeyi);
                        final KomData komdata = new KomData();
                        komdata.setKomkeyi(kom.komkeyi);
                        komdata.setKomkavkeyi(kom.komkavkeyi);
                        DataHandler.selRow(komdata, this.sqlAcc);

                        // Pro key and name stay null when getElementForKom returns no pro.
                        final VerificationResult msg = new VerificationResult(VerificationCategoryEnum.PLACEHOLDER,
                                        (null == prodata) ? null : prodata.createKeyObj(),
                                        (null == prodata) ? null : prodata.getProbezc(), new KavKeyObj[] {
                                                        new KavKeyObj(kom.komkavkeyi) },
                                        kom.prosnei, kom.prosnli,
                                        ElementsVerifierRes.ComponentBlobError.getLocalizedString(this.locale(),
                                                        komdata.getKombezc()));
                        messages.add(msg);
                    }

                    if (containsArtPrsContextPlc)
                    {
                        // Only a reported pair is remembered, so pairs without a finding keep
                        // being checked component by component.
                        lastkomprokeyi = kom.komprokeyi;
                        lastkomkavkeyi = kom.komkavkeyi;
                        final ProData prodata = getElementForKom(this.sqlAcc, kom.komprokeyi, kom.komkavkeyi);
                        final VerificationResult msg = new VerificationResult(VerificationCategoryEnum.PLACEHOLDER,
                                        (null == prodata) ? null : prodata.createKeyObj(),
                                        (null == prodata) ? null : prodata.getProbezc(), new KavKeyObj[] {
                                                        new KavKeyObj(kom.komkavkeyi) },
                                        kom.prosnei, kom.prosnli,
                                        ElementsVerifierRes.EleContextPlcAmbiguous.getLocalizedString(this.locale()));
                        messages.add(msg);
                    }
                }
            }
        }

        return messages.toArray(new VerificationResult[messages.size()]);
    }

    /**
     * Returns true at the first mark of type FLDT_ARTC, FLDT_PRSC or FLDT_PRSG in any story, and
     * false once every story has been scanned without one.
     */
    private boolean checkBlob(final IxLayObj layObj) throws ComoException
    {
        boolean containsArtPrsContextPlc = false;

        final int storycount = layObj.getTextCount();
        int cursor = 0;
        IxStory story = null;
        for (int i = 0; i < storycount; i++)
        {
            story = layObj.getText(i);
            // Each story is searched from position 0 again.
            cursor = 0;
            IPlaceholderMark markdata;
            do
            {
                markdata = (IPlaceholderMark) story.find(cursor, MarkTypeEnum.PLHMARK);
                if (null != markdata)
                {
                    // Moving the cursor to the mark's end makes the next find start after it: a
                    // mark at 10 with length 4 continues the search at 14.
                    cursor = markdata.getStartPosition() + markdata.getLength();
                    switch (markdata.getPlaceholderType())
                    {
                        case FLDT_ARTC:
                        case FLDT_PRSC:
                        case FLDT_PRSG:
                            containsArtPrsContextPlc = true;
                            return containsArtPrsContextPlc;
                        default:
                        {
                            // nothing to do, other placeholders alright in this context
                            markdata.getField();
                        }
                        break;
                    }
                }
            }
            while (null != markdata);
        }

        return containsArtPrsContextPlc;
    }

    /**
     * Find pro of <code>prokeyi</code> and <code>kavkeyi</code>, if possible
     * 
     * @param sqlAcc
     * @param prokeyi
     * @param kavkeyi
     * @return the pro, if found, <code>null</code> otherwise
     * @throws ComoException
     */
    private static ProData getElementForKom(final SQLAccess sqlAcc, final int prokeyi, final int kavkeyi)
                                                                                                         throws ComoException
    {
        // A component stored under a real kav maps straight to the pro of that kav, filled by
        // selRow.
        if (0 != kavkeyi)
        {
            final ProData prodata = new ProData();
            prodata.setProkeyi(prokeyi);
            prodata.setProkavkeyi(kavkeyi);
            DataHandler.selRow(prodata, sqlAcc);
            return prodata;
        }

        // component in kav 0: pick the pro with the lowest prokavkeyi
        final String sql = "SELECT %I FROM %T WHERE (prokeyi,prokavkeyi) IN (SELECT prokeyi, min(prokavkeyi) FROM pro WHERE prokeyi = "
                        + prokeyi + " GROUP BY prokeyi)";
        final Query<ProData> query = new Query<>(sql, ProData.class, sqlAcc);
        final List<ProData> list = query.list();
        // Any row count other than one, including none, gives null, and the caller then leaves pro
        // key and name empty.
        if (1 != list.size())
        {
            return null;
        }
        return list.get(0);
    }

    /**
     * Keys and pages of one component row, held so that the blob loop can run after the select has
     * ended.
     */
    private static class KomKeyExt
    {
        final int komkeyi;
        final int komkavkeyi;
        final int komprokeyi;
        final int prosnei;
        final int prosnli;

        KomKeyExt(final int komkeyi, final int komkavkeyi, final int komprokeyi, final int prosnei,
                        final int prosnli)
        {
            this.komkeyi = komkeyi;
            this.komkavkeyi = komkavkeyi;
            this.komprokeyi = komprokeyi;
            this.prosnei = prosnei;
            this.prosnli = prosnli;
        }

        /**
         * Reads the current fetched row; columns 0 to 4 are komkeyi, komkavkeyi, komprokeyi,
         * prosnei and prosnli, matching the SELECT list in run().
         */
        KomKeyExt(final SQLAccess fetchAccess) throws ComoException
        {
            this(fetchAccess.getLongValue(0), fetchAccess.getLongValue(1),
                            fetchAccess.getLongValue(2), fetchAccess.getLongValue(3),
                            fetchAccess.getLongValue(4));
        }
    }
}
