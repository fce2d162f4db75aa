/*
 * Finds open image orders (iorstas = 0) in the current katkey for the selected kavkeys and turns
 * each matching row into an IMAGEORDER verification result with a localized message. It runs two
 * passes over the same kavkey list: the first joins orders to articles, the second joins them to
 * elements. Both passes split the kavkeys into chunks, so each IN list stays bounded, and reuse
 * one SQLAccess for every query.
 */
package com.drasalor.lago.lfc.verifier.modules.imageorders;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.IorKeyObj;

import java.util.ArrayList;
import java.util.List;

public class ImageOrderVerifier extends Verification {
  /**
   * The same object as the inherited context, kept with its concrete type so run can read kavkeys;
   * katkey and locale are still read through the inherited field.
   */
  private final VerificationContext verificationContext;

  public ImageOrderVerifier(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
    super(sqlAcc, context);
    this.verificationContext = context;
  }

  @Override
  public VerificationResult[] run() throws ComoException {
    List<VerificationResult> messages = new ArrayList<>();

    // first check for open orders for the article(s) (not the elements)
    String baseCmd =
        "SELECT iorkeyi, artbezc FROM ior, art WHERE iorartkeyi = artkeyi AND iorstas = 0"
            + " AND iorkatkeyi = " + context.katkey().getKatkeyi()
            + " AND artkavkeyi IN (";

    SQLAccess acc = getSqlAcc();
    // Each chunk covers from..to inclusive, so it holds chunkSize + 1 keys: with 450 kavkeys the
    // chunks are 0..200, 201..401 and 402..449.
    int chunkSize = 200;
    int from = 0;
    int to;
    do {
      to = from + chunkSize;
      // Clamps the last chunk to the final array index so the loop below never reads past the end.
      if (to >= verificationContext.kavkeys.length) to = verificationContext.kavkeys.length - 1;

      String cmd = new String(baseCmd);
      for (int i = from; i <= to; i++) {
        cmd += verificationContext.kavkeys[i].getKavkeyi();
        // A comma goes between keys only, so the list closes cleanly with the ")" appended next.
        if (i < to) cmd += ",";
      }
      cmd += ")";
      // Each chunk is compiled and fully fetched before the next compile, because the one
      // SQLAccess holds only one statement at a time.
      acc.compile(cmd);
      acc.execute();
      while (acc.fetch()) {
        IorKeyObj iorKey = new IorKeyObj(acc.getLongValue(0));
        String artName = acc.getStringValue(1);
        String msg = ImageOrderVerifierRes.openImageOrderForArticle.getLocalizedString(context.locale());
        // Every result carries the whole kavkeys array rather than the variant that matched, with
        // a page range of 0..0.
        VerificationResult vr = new VerificationResult(VerificationCategoryEnum.IMAGEORDER,
            iorKey,
            artName,
            verificationContext.kavkeys,
            0, 0,
            msg);
        messages.add(vr);
      }

      from = to + 1;
    } while (from < verificationContext.kavkeys.length);

    // now check for elements
    baseCmd =
        "SELECT iorkeyi, probezc FROM ior, pro WHERE iorprokeyi = prokeyi AND iorstas = 0"
            + " AND iorkatkeyi = " + context.katkey().getKatkeyi()
            + " AND prokavkeyi IN (";

    // Restarts at index 0 so the element pass walks the same chunk boundaries as the article pass.
    from = 0;
    do {
      to = from + chunkSize;
      if (to >= verificationContext.kavkeys.length) to = verificationContext.kavkeys.length - 1;

      String cmd = new String(baseCmd);
      for (int i = from; i <= to; i++) {
        cmd += verificationContext.kavkeys[i].getKavkeyi();
        if (i < to) cmd += ",";
      }
      cmd += ")";
      acc.compile(cmd);
      acc.execute();
      while (acc.fetch()) {
        IorKeyObj iorKey = new IorKeyObj(acc.getLongValue(0));
        String eleName = acc.getStringValue(1);
        String msg = ImageOrderVerifierRes.openImageOrderForElement.getLocalizedString(context.locale());
        VerificationResult vr = new VerificationResult(VerificationCategoryEnum.IMAGEORDER,
            iorKey,
            eleName,
            verificationContext.kavkeys,
            0, 0,
            msg);
        messages.add(vr);
      }

      from = to + 1;
    } while (from < verificationContext.kavkeys.length);

    // Article hits come first, then element hits, each in the order the database returned them.
    return messages.toArray(new VerificationResult[messages.size()]);
  }

  @Override
  public boolean callForEachPageRange() {
    return false;
  }
}
