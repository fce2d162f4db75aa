/*
 * Base for job steps run by a JobRunner. accept stores the runner, calls the subclass's doAccept,
 * and clears the runner in a finally block, so getContext works only during accept or after
 * setRunner. A concurrent accept on one instance would replace the shared runner field.
 */
package com.drasalor.lago.transfer.runners.helpers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.transfer.runners.JobContext;
import com.drasalor.lago.transfer.runners.JobRunner;

public abstract class JobHelper<T>
{
  private JobRunner runner;


  public T accept(JobRunner runner)
        throws ComoException
  {
    SafeGuard.notNull(runner);

    setRunner(runner);

    try
    {
      return doAccept();
    }
    finally
    {
      setRunner(null);
    }
  }



  protected abstract T doAccept()
                      throws ComoException;


  public void setRunner(JobRunner runner)
  {
    this.runner = runner;
  }


  public JobRunner getRunner()
  {
    return runner;
  }


  protected JobContext getContext()
  {
    return getRunner().getContext();
  }
}
