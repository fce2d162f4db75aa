package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Detects changed images (kom rows with komirfs = 1) for a fixed set of products. The results go
 * either into a change log or into verifier results.
 */
class KomBldChangesDetectorForPro {

    /**
     * a parameter holder for dynamic pieces of SQL,
     * should be replaced before statement execution with real content
     */
    protected final static String PROKEYCLAUSE_PLC = "%PROKEYCLAUSE%";

    /**
     * SQL statement for detecting changes in images
     * per selected product group
     */
    private final static String SQL_KOM_CHANGES =
        "SELECT komkeyi, komkavkeyi, komprokeyi, kombezc FROM kom WHERE "+PROKEYCLAUSE_PLC+" AND komirfs = 1 ";
    
    /**
     * required column key to fill product key <-> image key relation
     */
    private final static String SQL_PRO_KEYLIST = "komprokeyi";


    private final SQLAccess sqlAcc;
    
    /**
     * Both the IN clause and the lookup set in the fetch loops are built from this array. The set
     * lookup matches on ProKeyObj's equals/hashCode, fed with product key and variant.
     */
    private final ProKeyObj[] prosToInspect;
    
    public KomBldChangesDetectorForPro(
        final SQLAccess sqlAcc, final ProKeyObj[] prosToInspect) {
     this.sqlAcc = sqlAcc;
     this.prosToInspect = prosToInspect;
 }

    /**
     * main implementation method
     * that detects and returns image changes
     * and packs it to changes log container.
     * 
     * @see ChangeNotificationLog#addUpdate(KomKeyObj, String) 
     */
    public void getPerTable(final ChangeNotificationLog rLog)
    throws ComoException {
        
        // convert an array of product keys to internal container
        final Set<ProKeyObj> prosToInspectSet = new HashSet<ProKeyObj>();
        // The IN clause filters on komprokeyi only. Rows for every variant of an inspected product
        // therefore come back, and the loop below drops the unwanted ones.
        final InClauseCreator gen = new InClauseCreator( SQL_PRO_KEYLIST );
        for(int i = 0; i < prosToInspect.length; i++) {
            gen.addkey(prosToInspect[i].getProkeyi());
            
            prosToInspectSet.add(prosToInspect[i]);
        }
        
        // insert ProkeyList into a master query
        final  String changesSql =
            SQL_KOM_CHANGES.replace(PROKEYCLAUSE_PLC, gen.getClause());
        
        // compile and execute master query
        sqlAcc.compile(changesSql);
        sqlAcc.execute();
        
        // One lookup key is reused and overwritten for each row. It is never stored in the set, so
        // changing it does not disturb the set.
        final ProKeyObj ref = new ProKeyObj();
        
        // take all detected images returned by the master query
        while (sqlAcc.fetch() == true) {

            final int komkeyi = sqlAcc.getLongValue(0);
            final int komkavkeyi = sqlAcc.getLongValue(1);

            // THE RULE in DETAILS:
            // if image is changed, and it is connected 
            // with product variant below
            // but not with concretized product itself -> 
            // we don't add this concrete product to result set:
            {
                final int komprokeyi = sqlAcc.getLongValue(2);
                ref.setProkeyi(komprokeyi);
                ref.setProkavkeyi(komkavkeyi);
                // An image with komkavkeyi 0 belongs to the base product and is always kept. A
                // variant image is kept only if that exact (product, variant) pair was requested.
                // Example: if only (5, 0) is requested, the row komprokeyi 5, komkavkeyi 3 is
                // skipped.
                if(komkavkeyi != 0 && !prosToInspectSet.contains(ref))
                    continue;
            }
            
            // store it
            rLog.addUpdate(new KomKeyObj(komkeyi, komkavkeyi),
                sqlAcc.getStringValue(3));
        }
    }
    
    /**
     * main implementation method
     * that detects image changes
     * and adds a verifier result for each of them.
     */
    public void getPerTable(List<VerificationResult> results, Locale locale)
    throws ComoException {
        
        // convert an array of product keys to internal container
        final Set<ProKeyObj> prosToInspectSet = new HashSet<ProKeyObj>();
        // Same query and filter rule as the change log variant above. Keep both in step so log and
        // verifier report the same images.
        final InClauseCreator gen = new InClauseCreator( SQL_PRO_KEYLIST );
        for(int i = 0; i < prosToInspect.length; i++) {
            gen.addkey(prosToInspect[i].getProkeyi());
            
            prosToInspectSet.add(prosToInspect[i]);
        }
        
        // insert ProkeyList into a master query
        final  String changesSql =
            SQL_KOM_CHANGES.replace(PROKEYCLAUSE_PLC, gen.getClause());
        
        // compile and execute master query
        sqlAcc.compile(changesSql);
        sqlAcc.execute();
        
        final ProKeyObj ref = new ProKeyObj();
        
        // take all detected images returned by the master query
        while (sqlAcc.fetch() == true) {

            final int komkeyi = sqlAcc.getLongValue(0);
            final int komkavkeyi = sqlAcc.getLongValue(1);

            // THE RULE in DETAILS:
            // if image is changed, and it is connected 
            // with product variant below
            // but not with concretized product itself -> 
            // we don't add this concrete product to result set:
            {
                final int komprokeyi = sqlAcc.getLongValue(2);
                ref.setProkeyi(komprokeyi);
                ref.setProkavkeyi(komkavkeyi);
                // Same variant rule as in the change log variant.
                if(komkavkeyi != 0 && !prosToInspectSet.contains(ref))
                    continue;
            }
            
            // store it
            results.add(createVerifierResult(locale,
                new KomKeyObj(komkeyi, komkavkeyi),
                sqlAcc.getStringValue(3)));
        }
    }
    
    
    /**
     * affected product model: A verifier result is created with a reference to the image.
     */
    private VerificationResult createVerifierResult(final Locale locale,
        final KomKeyObj key, final String bezc) throws ComoException {
        // The label is kombezc followed by the image key's checksum in brackets. A variant array
        // is attached only for a non-zero komkavkeyi; for base product images it is null.
        VerificationResult result =
            new VerificationResult(
                VerificationCategoryEnum.IMAGE,
                key,
                bezc + "[" + Checksum.calc(key.getKomkeyi()) + "]",
                (0 == key.getKomkavkeyi()
                    ? null
                    : new KavKeyObj[] { new KavKeyObj(key.getKomkavkeyi())
                    }),
                0,
                0,
                ChangesRes.ChangeNotes_BldChanged
                    .getLocalizedString(locale)
            );
        
        return result;
    }
    
}
