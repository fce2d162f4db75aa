/*
 * Runs a comma-separated list of named verification modules and gathers all their findings into
 * one array. run splits the list, resolves each token to a VerificationEnum and hands it to
 * run(VerificationEnum), which picks the verifier class either by an explicit switch case or
 * reflectively from the enum's class. Each verifier is then executed through runForPageRanges,
 * which creates a new instance per page-range slice, each with its own narrowed
 * VerificationContext. Unknown names, unhandled modules and failures inside a module become
 * message-only results instead of aborting the run, so later modules in the list still execute.
 */
package com.drasalor.lago.lfc.verifier.modules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationContext;
import com.drasalor.lago.lfc.verifier.VerificationEnum;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.lfc.verifier.modules.changenotification.ChangeNotesVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentEleOpenCorrectionsVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentEleUncheckedVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentLocalComponentVerifier;
import com.drasalor.lago.lfc.verifier.modules.documents.DocumentVarCountVerifier;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementContextPlcAmbiguousVerifier;
import com.drasalor.lago.lfc.verifier.modules.imageorders.ImageOrderVerifier;
import com.drasalor.lago.lfc.verifier.modules.images.PlacedPlaceholderImagesVerifier;
import com.drasalor.lago.lfc.verifier.modules.rasterfields.RasterFieldsVerifier_DocVarsEmpty;
import com.drasalor.lago.lfc.verifier.modules.rasterfields.RasterFieldsVerifier_RasterfieldEmpty;
import com.drasalor.lago.lfc.verifier.modules.rasterpages.RasterPagesVerifier;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class MasterVerification
  {

    /**
     * Raw comma-separated module list as given by the caller; when it is null, run returns an
     * empty array.
     */
    private final String whatToCheck;
    private final SQLAccess sqlAcc;
    /**
     * Caller's context: its locale selects the message language, and its page ranges, user, katkey
     * and kavkeys are copied into the per-range contexts built in runForPageRanges(Class, Ranges).
     */
    private final VerificationContext context;

    /**
     * Only stores the three arguments; nothing is checked or queried until run is called.
     */
    public MasterVerification(final SQLAccess sqlAcc, final String whatToCheck, final VerificationContext context) throws ComoException
      {
        this.sqlAcc = sqlAcc;
        this.context = context;
        this.whatToCheck = whatToCheck;
      }

    /**
     * Processes tokens strictly in list order and appends each module's results behind the
     * previous ones, so the output order follows the request. Example: "A,,B" splits into ["A",
     * "", "B"]; the empty middle token is skipped and the results for A precede those for B.
     */
    public VerificationResult[] run() throws ComoException
      {
        String[] arr = null;
        if (null != this.whatToCheck)
            arr = this.whatToCheck.split(",");

        final List<VerificationResult> results = new ArrayList<VerificationResult>();

        if (null != arr)
            for (int i = 0; i < arr.length; i++)
            {
                // Empty tokens from doubled or leading commas are ignored, and an empty
                // whatToCheck yields one empty token and so an empty result array. Tokens are not
                // trimmed here, so surrounding spaces reach getEnum unchanged.
                if (null != arr[i] && 0 != arr[i].length())
                {
                    final VerificationEnum enumeration = VerificationEnum.getEnum(arr[i]);
                    // A name that getEnum cannot resolve is reported as a result carrying only the
                    // UnknownModule message with the token substituted, and the loop goes on with
                    // the next token.
                    if (null == enumeration)
                    {
                        VerificationResult msg = new VerificationResult(null, null, null, null, 0, 0,
                                ModulesRes.UnknownModule.getLocalizedString(this.context.locale(), arr[i]));

                        results.add(msg);
                    }
                    else
                        results.addAll(this.run(enumeration));
                }

            }

        return results.toArray(new VerificationResult[results.size()]);
      }

    /**
     * Runs one module inside a catch of Throwable, so that anything thrown is turned into a single
     * ErrorInModule result named by the module's localized name. This includes the ComoException
     * raised for reflection problems in runForPageRanges(Class, Ranges) and errors from a
     * verifier's run.
     */
    private List<VerificationResult> run(final VerificationEnum verificationEnum) throws ComoException
      {
        // The instances built in the switch receive this unnarrowed context, but they act only as
        // templates, since runForPageRanges reads just their class and callForEachPageRange.
        final VerificationContext context = this.context;

        final List<VerificationResult> resultList = new ArrayList<VerificationResult>();
        try
          {
            VerificationResult[] result;
            switch (verificationEnum)
              {

                // Explicit cases construct the verifier directly, yet each still runs through
                // runForPageRanges, so the instance built here only decides the per-range mode and
                // supplies the class that is re-created reflectively.
                case EleLayoutConflicts:
                    result = this.runForPageRanges(new RasterPagesVerifier(this.sqlAcc, context));
                    break;
                case RasterfldEmpty:
                    result = this.runForPageRanges(new RasterFieldsVerifier_RasterfieldEmpty(this.sqlAcc, context));
                    break;
                case DocVarEmpty:
                    result = this.runForPageRanges(new RasterFieldsVerifier_DocVarsEmpty(this.sqlAcc, context));
                    break;
                case ChangeNotes:
                    result = this.runForPageRanges(new ChangeNotesVerifier(this.sqlAcc, context));
                    break;
                case OpenImgOrdersForArtOrEle:
                    result = this.runForPageRanges(new ImageOrderVerifier(this.sqlAcc, context));
                    break;
                case PHImgsInUse:
                    result = this.runForPageRanges(new PlacedPlaceholderImagesVerifier(this.sqlAcc, context));
                    break;

                case VarCount1Lvl2Lvl:
                    result = this.runForPageRanges(new DocumentVarCountVerifier(this.sqlAcc, context));
                    break;
                case EleContextPlcAmbiguous:
                    result = this.runForPageRanges(new ElementContextPlcAmbiguousVerifier(this.sqlAcc, context));
                    break;
                    
                case DocumentLocalComponents:
                	result = this.runForPageRanges(new DocumentLocalComponentVerifier(this.sqlAcc, context));
                	break;
                case DocumentEleUnchecked:
                	result = this.runForPageRanges(new DocumentEleUncheckedVerifier(sqlAcc, context));
                	break;
                case DocumentEleOpenCorrections:
                	result = this.runForPageRanges(new DocumentEleOpenCorrectionsVerifier(sqlAcc, context));
                	break;
                // Modules without an explicit case are instantiated from the enum's class, which
                // must offer a public constructor taking (SQLAccess, VerificationContext).
                default:
                    result = null;
                    Throwable throwable = null;
                    // When no class is registered the module cannot run; this is reported as an
                    // UnHandledModule result rather than logged as an error.
                    if (null == verificationEnum.claSs)
                      {
                        VerificationResult msg = new VerificationResult(null, null, null, null, 0, 0,
                                ModulesRes.UnHandledModule.getLocalizedString(context.locale(), verificationEnum.getLocalizedName(context.locale())));
                        result = new VerificationResult[]
                          {
                            msg
                          };
                      }
                    else
                        try
                          {
                            Verification verification;
                            // getConstructor finds only public constructors, and an exception
                            // thrown inside the constructor arrives wrapped in
                            // InvocationTargetException.
                            verification = (Verification) verificationEnum.claSs.getConstructor(new Class[]
                              { SQLAccess.class, VerificationContext.class }).newInstance(new Object[]
                              { this.sqlAcc, context });
                            result = this.runForPageRanges(verification);
                          }
                        catch (NoSuchMethodException e)
                          {
                            throwable = e;
                          }
                        catch (SecurityException e)
                          {
                            throwable = e;
                          }
                        catch (InvocationTargetException e)
                          {
                            throwable = e;
                          }
                        catch (ExceptionInInitializerError e)
                          {
                            throwable = e;
                          }
                        catch (IllegalAccessException e)
                          {
                            throwable = e;
                          }
                        catch (InstantiationException e)
                          {
                            throwable = e;
                          }
                    // Reflection failures are logged and reported with the numeric enum key,
                    // whereas the catch-all below uses the localized module name.
                    if (null != throwable)
                      {
                        Logger.APPLICATION.error("There is an implementation problem in the Verification", throwable);
                        VerificationResult msg = new VerificationResult(null, null, null, null, 0, 0,
                                ModulesRes.ErrorInModule.getLocalizedString(context.locale(), Integer.toString(verificationEnum.key), throwable.toString()));

                        result = new VerificationResult[]
                          {
                            msg
                          };
                      }
                    break;
              }
            // A null array from any branch simply adds nothing.
            if (null != result)
                for (int j = 0; j < result.length; j++)
                    resultList.add(result[j]);

          }
        catch (Throwable t)
          {
            // Everything else ends here, including ComoException and runtime errors from a
            // verifier, so one failing module leaves the others in the list unaffected.
            VerificationResult msg = new VerificationResult(null, null, null, null, 0, 0,
                    ModulesRes.ErrorInModule.getLocalizedString(context.locale(), verificationEnum.getLocalizedName(context.locale()), t.toString()));

            resultList.add(msg);
          }
        return resultList;
      }

    /**
     * Decides how a verifier is split over the context's page ranges. With no ranges set it runs
     * once over 0..Integer.MAX_VALUE. With ranges set it runs once with all of them, unless
     * callForEachPageRange asks for one run per range. Example: ranges 1-3 and 7-9 in per-range
     * mode give two runs, the first with a context holding only 1-3, and the results are
     * concatenated in range order.
     */
    private VerificationResult[] runForPageRanges(final Verification verification) throws ComoException
      {

        final List<VerificationResult> allResults = new ArrayList<VerificationResult>();
        if (!this.context.isPageRangeSet())
          {
            Ranges ranges = new Ranges();
            ranges.add(0, Integer.MAX_VALUE);
            allResults.addAll(this.runForPageRanges(verification.getClass(), ranges));
          }
        else
        // without iteration the module runs with all ranges at once
        if (!verification.callForEachPageRange())
          {
            allResults.addAll(this.runForPageRanges(verification.getClass(), this.context.pageRanges));
          }
        else
          // otherwise the module runs once per page range
          for (int i = 0; i < this.context.pageRanges.size(); i++)
            {
              // A new single-entry Ranges per iteration keeps each run's context limited to
              // exactly one range.
              Ranges ranges = new Ranges();
              final Ranges.Range range = this.context.pageRanges.get(i);
              ranges.add(range.from(), range.to());
              allResults.addAll(this.runForPageRanges(verification.getClass(), ranges));
            }

        return allResults.toArray(new VerificationResult[allResults.size()]);
      }

    /**
     * Builds a context restricted to the given ranges, reflectively creates a new verifier of the
     * class with it, and returns that verifier's results in order; a null result gives an empty
     * list.
     */
    private List<VerificationResult> runForPageRanges(final Class<? extends Verification> claSs, final Ranges ranges) throws ComoException
      {
        Verification verifier = null;
        // the context holds only the given ranges
        final VerificationContext context = new VerificationContext(this.sqlAcc, this.context.locale(),
                this.context.user(), this.context.katkey(),
                // for all variants the kavkeys are null
                this.context.isAllVariants() ? null : this.context.kavkeys,
                ranges);
        final List<VerificationResult> resultList = new ArrayList<VerificationResult>();
        VerificationResult[] result;
        Throwable throwable = null;
        try
          {

            // Needs a public (SQLAccess, VerificationContext) constructor. Verifiers constructed
            // in the switch of run(VerificationEnum) are constructed again here, so their
            // constructors run twice.
            verifier = claSs.getConstructor(new Class[]
              { SQLAccess.class, VerificationContext.class }).newInstance(new Object[]
              { this.sqlAcc, context });

            // Exceptions from run other than the types caught below pass straight up to the
            // catch-all in run(VerificationEnum).
            result = verifier.run();
            if (null != result)
                for (int j = 0; j < result.length; j++)
                    resultList.add(result[j]);
          }
        catch (NoSuchMethodException e)
          {
            throwable = e;
          }
        catch (SecurityException e)
          {
            throwable = e;
          }
        catch (InvocationTargetException e)
          {
            throwable = e;
          }
        catch (ExceptionInInitializerError e)
          {
            throwable = e;
          }
        catch (IllegalAccessException e)
          {
            throwable = e;
          }
        catch (InstantiationException e)
          {
            throwable = e;
          }
        // Reflection failures are logged and rethrown as a ComoException, which
        // run(VerificationEnum) catches and reports as an ErrorInModule result.
        if (null != throwable)
          {
            final ComoException exc = new ComoException("There is an implementation (refelection ) problem in the Verification", ErrorType.UNDEFINED,
                    throwable);
            Logger.APPLICATION.error(exc.getLocalizedMessage(), throwable);
            throw exc;
          }
        return resultList;
      }

  }
