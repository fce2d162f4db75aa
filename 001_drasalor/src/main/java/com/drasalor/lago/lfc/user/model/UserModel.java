/*
 * Holds one user's editable state: identity (id and user name), contact and login details, an
 * authority type, a lock flag, a system-user marker, a work-hours value per weekday, and four
 * collections of integer IDs for roles, project types, clusters and workgroups. The name and key
 * exposed through INamedModel both come from userName. The collection setters pass their argument
 * through SafeGuard.notNull, while the getters hand out the live collection, which
 * UserConverter.createEmptyUser adds to directly. Instances are built inside this package, as
 * UserConverter does.
 */
package com.drasalor.lago.lfc.user.model;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.impl.INamedModel;
import com.drasalor.lago.model.enums.BnuSysEnum;
import com.drasalor.lago.model.enums.UserAuthorityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;

public class UserModel implements INamedModel {

    /**
     * Taken from the record key by dataSetToModel; createDuplicate sets it back to 0.
     */
    private int id;
    private String userName;
    /**
     * Neither this nor password is mapped by UserConverter, so models built from a BnuData have
     * both null.
     */
    private String userPassword;

    /**
     * Package-private: code outside this package cannot construct a model directly.
     */
    UserModel() {

    }

    /**
     * LAGO only for models built directly; dataSetToModel replaces it with whatever getEnum
     * returns for the record's value.
     */
    private UserAuthorityType userAuthorityType = UserAuthorityType.LAGO;
    private Date lastLogin;
    private String password;
    private String fullName;
    private String phone;
    private String address;
    private String email;
    private String info;
    private short locked;
    private BnuSysEnum systemUser;

    /**
     * All seven days, weekend included, default to 8 until a record or setter overrides them.
     */
    private short workHoursMonday = 8;
    private short workHoursTuesday = 8;
    private short workHoursWednesday = 8;
    private short workHoursThursday = 8;
    private short workHoursFriday = 8;
    private short workHoursSaturday = 8;
    private short workHoursSunday = 8;

    /**
     * Each starts as an empty mutable ArrayList, so a fresh model's getters return an empty
     * collection rather than null and callers may add to it directly.
     */
    private Collection<Integer> roles = new ArrayList<Integer>();
    private Collection<Integer> projectTypes = new ArrayList<Integer>();
    private Collection<Integer> clusters = new ArrayList<Integer>();
    private Collection<Integer> workgroups = new ArrayList<Integer>();

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * getName, setName and getKey all use userName, so renaming a user also changes its
     * INamedModel key.
     */
    @Override
    public String getName() {
        return userName;
    }

    @Override
    public void setName(String name) {
        setUserName(name);
    }

    public UserAuthorityType getUserAuthorityType() {
        return userAuthorityType;
    }

    public void setUserAuthorityType(UserAuthorityType userAuthorityType) {
        this.userAuthorityType = userAuthorityType;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public short getLocked() {
        return locked;
    }

    public void setLocked(short locked) {
        this.locked = locked;
    }

    /**
     * The live collection, not a copy; UserConverter.createCopy wraps it in a new ArrayList before
     * handing it to the copy.
     */
    public Collection<Integer> getRoles() {
        return roles;
    }

    /**
     * The null check keeps the collections non-null; the argument is stored as given, so the
     * caller keeps a shared reference.
     */
    public void setRoles(Collection<Integer> roles) {
        SafeGuard.notNull(roles, "roles must not be null");
        this.roles = roles;
    }

    /**
     * createEmptyUser adds accessible project-type keys straight into this collection.
     */
    public Collection<Integer> getProjectTypes() {
        return projectTypes;
    }

    public void setProjectTypes(Collection<Integer> projectTypes) {
        SafeGuard.notNull(projectTypes, "projectTypes must not be null");
        this.projectTypes = projectTypes;
    }

    public Collection<Integer> getClusters() {
        return clusters;
    }

    public void setClusters(Collection<Integer> clusters) {
        SafeGuard.notNull(clusters, "clusters must not be null");
        this.clusters = clusters;
    }

    public short getWorkHoursMonday() {
        return workHoursMonday;
    }

    public void setWorkHoursMonday(short workHoursMonday) {
        this.workHoursMonday = workHoursMonday;
    }

    public short getWorkHoursTuesday() {
        return workHoursTuesday;
    }

    public void setWorkHoursTuesday(short workHoursTuesday) {
        this.workHoursTuesday = workHoursTuesday;
    }

    public short getWorkHoursWednesday() {
        return workHoursWednesday;
    }

    public void setWorkHoursWednesday(short workHoursWednesday) {
        this.workHoursWednesday = workHoursWednesday;
    }

    public short getWorkHoursThursday() {
        return workHoursThursday;
    }

    public void setWorkHoursThursday(short workHoursThursday) {
        this.workHoursThursday = workHoursThursday;
    }

    public short getWorkHoursFriday() {
        return workHoursFriday;
    }

    public void setWorkHoursFriday(short workHoursFriday) {
        this.workHoursFriday = workHoursFriday;
    }

    public short getWorkHoursSaturday() {
        return workHoursSaturday;
    }

    public void setWorkHoursSaturday(short workHoursSaturday) {
        this.workHoursSaturday = workHoursSaturday;
    }

    public short getWorkHoursSunday() {
        return workHoursSunday;
    }

    public void setWorkHoursSunday(short workHoursSunday) {
        this.workHoursSunday = workHoursSunday;
    }

    public Collection<Integer> getWorkgroups() {
        return workgroups;
    }

    public void setWorkgroups(Collection<Integer> workgroups) {
        SafeGuard.notNull(workgroups, "workgroups must not be null");
        this.workgroups = workgroups;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public BnuSysEnum getSystemUser() {
        return systemUser;
    }

    public void setSystemUser(BnuSysEnum systemUser) {
        this.systemUser = systemUser;
    }

    @Override
    public String getKey() {
        return userName;
    }

    /**
     * Sorts by String.compareTo on user names, which is case-sensitive: for "anna" and "Bob", 'a'
     * (97) is above 'B' (66), so "Bob" comes first. A null o1 gives -1 even when o2 is null too,
     * and both names must be non-null.
     */
    public static final Comparator<UserModel> COMPARE_BY_NAME = new Comparator<UserModel>() {
        @Override
        public int compare(UserModel o1, UserModel o2) {
            if (o1 == null) {
                return -1;
            } else if (o2 == null) {
                return 1;
            }
            return o1.getName().compareTo(o2.getName());
        }
    };

}
