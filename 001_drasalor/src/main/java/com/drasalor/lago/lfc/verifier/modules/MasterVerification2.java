/*
 * Runs a comma-separated list of verification modules against a shared VerificationContext2 and
 * gathers their findings into one array. run splits the list and resolves each token to a
 * VerificationEnum. run(VerificationEnum) then either constructs one of two verifiers directly or
 * creates the enum's class reflectively, and calls its run once. There is no page-range splitting:
 * each verifier sees the shared context as is. Unknown names, unhandled modules and module
 * failures become message-only results, so the remaining modules still run.
 */
package com.drasalor.lago.lfc.verifier.modules;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.verifier.Verification;
import com.drasalor.lago.lfc.verifier.VerificationContext2;
import com.drasalor.lago.lfc.verifier.VerificationEnum;
import com.drasalor.lago.lfc.verifier.VerificationResult;
import com.drasalor.lago.lfc.verifier.modules.changenotification.ChangeNotesVerifier;
import com.drasalor.lago.lfc.verifier.modules.elements.ElementContextPlcAmbiguousVerifier;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the requested verifications with a {@link VerificationContext2}.
 */
public class MasterVerification2
  {

    /**
     * Comma-separated module names; when this is null, run returns an empty array.
     */
    private final String whatToCheck;
    private final SQLAccess sqlAcc;
    /**
     * Passed unchanged to every verifier created here, and supplies the locale for all messages.
     */
    private final VerificationContext2 context;

    public MasterVerification2(final SQLAccess sqlAcc, final String whatToCheck, final VerificationContext2 context) throws ComoException
      {
        this.sqlAcc = sqlAcc;
        this.context = context;
        this.whatToCheck = whatToCheck;
      }

    /**
     * Tokens are processed in order. Empty ones, such as the middle of "A,,B", are skipped, and
     * unresolvable ones yield an UnknownModule result carrying the token.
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
                if (null != arr[i] && 0 != arr[i].length())
                {
                    final VerificationEnum enumeration = VerificationEnum.getEnum(arr[i]);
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
     * Runs one module over the whole shared context. The outer catch of Throwable turns any
     * exception, including one thrown by a verifier's run, into an ErrorInModule result named by
     * the localized module name.
     */
    private List<VerificationResult> run(final VerificationEnum verificationEnum) throws ComoException
      {
        final List<VerificationResult> resultList = new ArrayList<VerificationResult>();
        try
          {
            VerificationResult[] result;
            switch (verificationEnum)
              {

              // Explicit cases pass the shared context straight to the constructor and run the
              // verifier once.
              case ChangeNotes:
                result = new ChangeNotesVerifier(this.sqlAcc, this.context).run();
                break;
              case EleContextPlcAmbiguous:
                result = new ElementContextPlcAmbiguousVerifier(this.sqlAcc, this.context).run();
                break;

              // Other modules are built from the enum's class, which must have a public
              // constructor taking (SQLAccess, VerificationContext2). A class with only a
              // VerificationContext constructor fails here with NoSuchMethodException.
              default:
                result = null;
                Throwable throwable = null;
                if (null == verificationEnum.claSs)
                 {
                    VerificationResult msg = new VerificationResult(null, null, null, null, 0, 0,
                            ModulesRes.UnHandledModule.getLocalizedString(this.context.locale(), verificationEnum.getLocalizedName(this.context.locale())));
                    result = new VerificationResult[]
                      {
                        msg
                      };
                  }
                else
                    try
                      {
                        Verification verification;
                        verification = (Verification) verificationEnum.claSs.getConstructor(new Class[]
                          { SQLAccess.class, VerificationContext2.class }).newInstance(new Object[]
                          { this.sqlAcc, this.context });
                        // Exceptions thrown by run, other than the types caught below, propagate
                        // to the outer catch.
                        result = verification.run();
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
                // Reflection problems are logged and reported with the numeric enum key instead of
                // the module name used by the outer catch.
                if (null != throwable)
                  {
                    Logger.APPLICATION.error("There is an implementation problem in the Verification", throwable);
                    VerificationResult msg = new VerificationResult(null, null, null, null, 0, 0,
                            ModulesRes.ErrorInModule.getLocalizedString(this.context.locale(), Integer.toString(verificationEnum.key), throwable.toString()));

                    result = new VerificationResult[]
                      {
                        msg
                      };
                  }
                break;
              }
            // A null result adds nothing.
            if (null != result)
                for (int j = 0; j < result.length; j++)
                    resultList.add(result[j]);

          }
        catch (Throwable t)
          {
            VerificationResult msg = new VerificationResult(null, null, null, null, 0, 0,
                    ModulesRes.ErrorInModule.getLocalizedString(this.context.locale(), verificationEnum.getLocalizedName(this.context.locale()), t.toString()));

            resultList.add(msg);
          }
        return resultList;
      }

  }
