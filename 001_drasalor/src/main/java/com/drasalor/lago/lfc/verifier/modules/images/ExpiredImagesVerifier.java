/*
 * Reports each placed component's element whose linked image fails the date-validity test built in
 * performSql. It works with either context type: the old context limits elements by work page
 * range plus variant or katkey, and the newer one by its own element clause. Both paths feed one
 * SQL query, and its rows are deduplicated per element and image before they become IMAGE results.
 */
package com.drasalor.lago.lfc.verifier.modules.images;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.verifier.IVerification2;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationContext2;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ExpiredImagesVerifier extends Verification implements IVerification2 {

  public ExpiredImagesVerifier(SQLAccess sqlAcc, VerificationContext verificationContext) throws ComoException {
    super(sqlAcc, verificationContext);
  }
  
  public ExpiredImagesVerifier(SQLAccess sqlAcc, VerificationContext2 verificationContext2) throws ComoException {
    super(sqlAcc, verificationContext2);
  }

  @Override
  public Locale locale() {
    // With no context, messages fall back to US English.
    if (null != context) {
      return context.locale();
    }
    return Locale.US;
  }

  @Override
  public boolean callForEachPageRange() {
    return false;
  }
  
  @Override
  public boolean callForEachObject() {
    return false;
  }

  @Override
  public boolean callForEachVariant() {
    return false;
  }

  @Override
  public VerificationResult[] run() throws ComoException {
    // VerificationContext2 is checked first, so that type always takes the element-clause path.
    if (context instanceof VerificationContext2) {
      return run_context2((VerificationContext2)context);
    }
    return run_context1((VerificationContext)context);
  }
  
  private VerificationResult[] run_context1(VerificationContext context1) throws ComoException {
    String pageRangeClause = context1.createWorkpageRangesClause("prosnei", "prosnli");
    String kavKatClause;
    // When all variants are selected, one katkey condition replaces an IN list over every kavkey.
    if (context1.isAllVariants()) {
      kavKatClause = "prokatkeyi = " + context1.katkey().getKatkeyi();
    } else {
      InClauseCreator gen = new InClauseCreator("prokavkeyi");
      for (int i = 0; i < context1.kavkeys.length; i++) {
        gen.addkey(context1.kavkeys[i].getKavkeyi());
      }
      kavKatClause = gen.getClause();
    }
    
    // The page-range clause and the variant/katkey clause are joined with AND and passed to
    // performSql as a single condition.
    return performSql(pageRangeClause + " AND " + kavKatClause);
  }
  
  private VerificationResult[] run_context2(VerificationContext2 context2) throws ComoException {
    String prokeyClause = context2.createElementClause("prokeyi", "prokavkeyi");
    return performSql(prokeyClause);
  }
  
  private VerificationResult[] performSql(String proLimitSql) throws ComoException {
    List<VerificationResult> messages = new ArrayList<>();
    
    // The database's current date is used, not the JVM clock, so the expiry test matches server
    // time.
    Date now = sqlAcc.getCurrentDate();
    
    // A row matches when bldnvls = 1, or when it is not true both that bldvfrd <= now and that
    // bldused is >= now or <= the default range end. A link with bvwkavkeyi 0 applies to every
    // variant of the element.
    String sql =
      "SELECT bldkeyi, bldbezc, prokeyi, prokavkeyi, probezc, prosnei, prosnli, komkavkeyi \n"
      + "FROM bld, bvw, kom, pro\n"
      + "WHERE (bldnvls = 1 OR NOT (bldvfrd <= :1 AND (bldused >= :2 OR bldused <= :3)))\n"
      + " AND bldkeyi = bvwbldkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value
      + " AND bvwobjkeyi = komkeyi AND komkavkeyi = bvwkavkeyi AND komplas = " + ComponentPlacementStatusEnum.Placed.value
      + " AND prokeyi = komprokeyi AND (prokavkeyi = bvwkavkeyi OR 0 = bvwkavkeyi) AND " + proLimitSql
      + "\nORDER BY bldkeyi, prosnei, probezc";
    sqlAcc.compile(sql);
    
    // Index 0 and 1 fill :1 and :2 with the same now; index 2 fills :3.
    sqlAcc.bind(0, now);
    sqlAcc.bind(1, now);
    sqlAcc.bind(2, CMDate.getDefaultDateRangeEnd());
    sqlAcc.execute();
    
    // Keyed by element and holding the images already reported, so each element/image pair yields
    // one message even when several variant rows match.
    Map<ProKeyObj, Set<BldKeyObj>> alreadyReported = new HashMap<>();
    while (sqlAcc.fetch()) {
      int bldkeyi = sqlAcc.getLongValue(0);
      String bldbezc = sqlAcc.getStringValue(1);
      int prokeyi = sqlAcc.getLongValue(2);
      int prokavkeyi = sqlAcc.getLongValue(3);
      String probezc = sqlAcc.getStringValue(4);
      int prosnei = sqlAcc.getLongValue(5);
      int prosnli = sqlAcc.getLongValue(6);
      // A komkavkeyi of 0 marks the component as global.
      boolean globalComp = 0 == sqlAcc.getLongValue(7);

      // For a global component the variant is zeroed in the dedup key, so rows (pro 7, kav 3) and
      // (pro 7, kav 4) with image 9 produce only the first message.
      ProKeyObj refpro = new ProKeyObj(prokeyi, (globalComp?0:prokavkeyi));
      BldKeyObj refbld = new BldKeyObj(bldkeyi);

      //avoid to create duplicate messages
      Set<BldKeyObj> tmp = alreadyReported.get(refpro);
      if (null == tmp) {
        tmp = new HashSet<>();
        alreadyReported.put(refpro, tmp);
      }

      // Set.add returns false for an image already seen for this key, which suppresses the
      // duplicate.
      if (tmp.add(refbld)) {
        VerificationResult msg
          = new VerificationResult(VerificationCategoryEnum.IMAGE,
                new ProKeyObj(prokeyi, prokavkeyi),
                probezc,
                (globalComp?null:new KavKeyObj[]{new KavKeyObj(prokavkeyi)}),
                prosnei, prosnli,
                ImageVerificationRes.ExpiredImageOnElement.getLocalizedString(locale(), bldbezc, probezc));
        messages.add(msg);
      }
    }
    
    return messages.toArray(new VerificationResult[messages.size()]);
  }
}
