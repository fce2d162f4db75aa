package com.drasalor.lago.link.v1.modelbbn;

import java.util.ArrayList;
import java.util.List;

/**
 * A role of a LAGO user as LAGO LINK sees it: key, name (BEZ) and the names of the
 * RightsFlagEnum flags set for the role (see AccessResourceImpl.newUser, Rights.hasRight).
 */
public class BbnRole {

    private int id;
    private String name;
    private final List<String> rights = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Live list; callers add the right names to it.
     */
    public List<String> getRights() {
        return rights;
    }
}
