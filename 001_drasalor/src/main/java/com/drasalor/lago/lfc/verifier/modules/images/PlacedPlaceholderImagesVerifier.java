/*
 * Lists the distinct images with bldtmps = 1 that are linked to placed components of elements
 * lying wholly inside the context's work page range, for the selected kavkeys. The kavkeys are
 * sent in chunks through one reused SQLAccess, and each row becomes a PLACEHOLDERIMAGES result
 * that carries the context's page range.
 */
package com.drasalor.lago.lfc.verifier.modules.images;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationCategoryEnum;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class PlacedPlaceholderImagesVerifier extends Verification {
  /**
   * The same object as the inherited context, kept with its concrete type to reach kavkeys and the
   * work page bounds; locale is still read through the inherited field.
   */
  private final VerificationContext verificationContext;

  public PlacedPlaceholderImagesVerifier(SQLAccess sqlAcc, VerificationContext context) throws ComoException {
    super(sqlAcc, context);
    this.verificationContext = context;
  }

  @Override
  public VerificationResult[] run() throws ComoException {
    List<VerificationResult> messages = new ArrayList<>();

    // The element must start at or after wpFrom and end at or before wpTo; an element that only
    // overlaps the range is excluded.
    String baseCmd =
        "SELECT DISTINCT bldkeyi, bldbezc FROM bld, bvw, kom, pro"
            + " WHERE bldtmps = 1 AND bldkeyi = bvwbldkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value
            + " AND bvwobjkeyi = komkeyi AND komkavkeyi = bvwkavkeyi AND komplas = " + ComponentPlacementStatusEnum.Placed.value
            + " AND prokeyi = komprokeyi AND prokavkeyi = bvwkavkeyi"
            + " AND prosnei >= " + verificationContext.getWpFrom()
            + " AND prosnli <= " + verificationContext.getWpTo()
            + " AND bvwkavkeyi IN (";

    SQLAccess acc = getSqlAcc();
    int chunkSize = 200;
    int from = 0;
    int to;
    do {
      // Each chunk holds chunkSize + 1 keys (indexes from..to inclusive); for example, 250 kavkeys
      // give the chunks 0..200 and 201..249.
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
      // DISTINCT works only within one chunk, so an image linked under kavkeys in two chunks is
      // reported twice.
      while (acc.fetch()) {
        BldKeyObj mediaKey = new BldKeyObj(acc.getLongValue(0));
        String mediaName = acc.getStringValue(1);
        String msg = ImageVerificationRes.placeholderImageInPlacedComponent.getLocalizedString(context.locale());

        // Each result carries the whole kavkeys array and the full work page range, not the
        // matching element's pages.
        VerificationResult vr = new VerificationResult(VerificationCategoryEnum.PLACEHOLDERIMAGES, mediaKey,
                mediaName,
                verificationContext.kavkeys,
                new Ranges.Range(verificationContext.getWpFrom(), verificationContext.getWpTo()),
                msg);
        messages.add(vr);
      }

      from = to + 1;
    } while (from < verificationContext.kavkeys.length);

    return messages.toArray(new VerificationResult[messages.size()]);
  }
}
