/*
 * Bean holding a Workplan array; both accessors are final and the array starts as null.
 */
package com.drasalor.webservices.common.model.workplan;

public class Workplans {

    private Workplan[] workplans = null;

    final public Workplan[] getWorkplans() {
        return this.workplans;
    }


    final public void setWorkplans(final Workplan[] workplans) {
        this.workplans = workplans;
    }
}
