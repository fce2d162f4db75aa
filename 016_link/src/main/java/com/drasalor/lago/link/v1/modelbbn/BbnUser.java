/*
 * Holds one user's fields as a mutable bean. Each scalar field has a plain getter and setter with
 * no checks. The role list is created with the object and is filled only through the list that
 * getRoles returns. Nothing here ties the fields to each other, so a caller may set them in any
 * order.
 */
package com.drasalor.lago.link.v1.modelbbn;

import com.drasalor.lago.link.common.model.PasswordPolicyCheckResult;
import com.drasalor.lago.model.enums.UserAuthorityType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A LAGO user (BNU row) with its roles, as identified by AccessResourceImpl. The password policy
 * result is set anew on every identify call.
 */
public class BbnUser {

    /**
     * Primitive int, so an unset id reads as 0 rather than null.
     */
    private int id;
    private String name;
    private String longName;
    private String shortName;
    private String phone;
    private String email;
    private String info;
    /**
     * Also a primitive int, so it reads 0 until set, and the class puts no range on it.
     */
    private int productivity;
    /** ISO-8601 instant of the last login. */
    private String lastLogin;
    private UserAuthorityType type;
    /**
     * java.util.Date is mutable, and the setter and getter pass the same object through, so a
     * caller that changes the returned Date also changes this user's value.
     */
    private Date lastPasswordChangedDate;
    /**
     * Defaults to false until setSystemUser is called.
     */
    private boolean systemUser;
    /**
     * Null until setPasswordPolicyCheckResult is called, so readers must allow for null.
     */
    private PasswordPolicyCheckResult passwordPolicyCheckResult;
    /**
     * Final and created here, so the list is never null and never replaced; there is no setter for
     * it.
     */
    private final List<BbnRole> roles = new ArrayList<>();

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

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getProductivity() {
        return productivity;
    }

    public void setProductivity(int productivity) {
        this.productivity = productivity;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public UserAuthorityType getType() {
        return type;
    }

    public void setType(UserAuthorityType type) {
        this.type = type;
    }

    public Date getLastPasswordChangedDate() {
        return lastPasswordChangedDate;
    }

    public void setLastPasswordChangedDate(Date lastPasswordChangedDate) {
        this.lastPasswordChangedDate = lastPasswordChangedDate;
    }

    public boolean isSystemUser() {
        return systemUser;
    }

    public void setSystemUser(boolean systemUser) {
        this.systemUser = systemUser;
    }

    public PasswordPolicyCheckResult getPasswordPolicyCheckResult() {
        return passwordPolicyCheckResult;
    }

    public void setPasswordPolicyCheckResult(PasswordPolicyCheckResult passwordPolicyCheckResult) {
        this.passwordPolicyCheckResult = passwordPolicyCheckResult;
    }

    /**
     * Live list; AccessResourceImpl adds the roles to it.
     */
    public List<BbnRole> getRoles() {
        return roles;
    }
}
