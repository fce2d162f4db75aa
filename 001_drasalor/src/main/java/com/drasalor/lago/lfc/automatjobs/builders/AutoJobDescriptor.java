package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes one auto job to create: a fixed type and user, an optional priority, flags, and typed
 * parameters looked up by class.
 */
public class AutoJobDescriptor {

    public static final short DEFAULT_PRIORITY = 0;
    public static final int   DEFAULT_FLAGS    = 0;
    /**
     * Not read by this class.
     */
    public static final short DEFAULT_TRIES    = 3;

    private final AutoJobTypeEnum type;
    private final String          user;

    /**
     * Boxed so that "never set" can be told apart from an explicit priority of 0.
     */
    private Short priority;
    private int   flags;
    private final Map<Class<?>, Object> values;

    /**
     * Create new job description. Job specific parameters must be set using
     * {@link #setParam(Object)}.
     * 
     * @param type
     *            autojob type (autojob description)
     * @param user
     *            user to start auto job (current user)
     */
    public AutoJobDescriptor(final AutoJobTypeEnum type, final String user) {
        this.type = type;
        this.user = user;
        this.flags = DEFAULT_FLAGS;
        this.values = new HashMap<>();

        // The fields are assigned before these checks, but a throw means the instance is never
        // returned.
        if (this.type == null) {
            throw new NullPointerException("Job type must not be null.");
        }

        if (this.user == null) {
            throw new NullPointerException("Job user must not be null.");
        }
    }

    /**
     * @return autojob type (autojob description)
     */
    public AutoJobTypeEnum getType() {
        return this.type;
    }

    /**
     * @return user to start auto job
     */
    public String getUser() {
        return this.user;
    }

    /**
     * Set priority instead of using default one.
     * 
     * @param priority
     *            new priority
     */
    public void setPriority(final short priority) {
        // Once set, the priority cannot be reset to "unset".
        this.priority = priority;
    }

    /**
     * Get priority. If {@link #isPrioritySet()} returns {@code false}, default
     * priority will be returned.
     * 
     * @return autojob priority
     */
    public short getPriority() {
        if (this.priority == null) {
            return DEFAULT_PRIORITY;
        } else {
            return this.priority;
        }
    }

    /**
     * Check whether priority was set or default priority is used.
     * 
     * @return whether priority is set
     */
    public boolean isPrioritySet() {
        return (this.priority != null);
    }

    /**
     * Set flags. Flags should be bit-wise OR of autojob flags.
     * 
     * @param flags
     *            new autojob flags
     */
    public void setFlags(final int flags) {
        this.flags = flags;
    }

    /**
     * @return autojob flags
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * Sets extra parameter, stored under its class.
     * 
     * @param param
     *            parameter to add
     */
    public void setParam(final Object param) {
        // The key is the exact runtime class. A second parameter of the same class replaces the
        // first. A subclass instance is not found under its parent class. Arrays are keyed by
        // array type, for example StaKeyObj[].class. A null parameter throws NullPointerException.
        this.values.put(param.getClass(), param);
    }

    /**
     * Removes the parameter stored under exactly this class, if any.
     * 
     * @param clazz
     *            class of the parameter to remove
     */
    public void removeParam(final Class<?> clazz) {
        this.values.remove(clazz);
    }

    /**
     * Checks whether parameter is set or not.
     * 
     * @param clazz
     *            class of needed parameter
     * @return
     *            {@code true} if parameter value exists, {@code false}
     *            otherwise
     */
    public boolean isParam(final Class<?> clazz) {
        // True only when a non-null value is stored under exactly this class.
        return this.values.get(clazz) != null;
    }

    /**
     * Get extra parameter. It is necessary to specify {@code class},
     * so that method can recognize return type.
     * 
     * @param clazz
     *            class of needed parameter
     * @param <T>
     *            type of return value
     * @return value of `type` of given `class`
     * @throws ComoException
     *             if parameter is missing
     */
    public <T> T getParam(Class<T> clazz) throws ComoException {
        // The cast cannot fail, because values are stored under their own class.
        T param = clazz.cast(this.values.get(clazz));
        if (param == null) {
            throw new ComoException("Parameter missing: " + clazz.getSimpleName(), ErrorType.CANNOT_CREATE_AUTOJOB);
        }
        return param;
    }

    @Override
    public String toString() {
        // Parameters appear in HashMap iteration order, which is unspecified.
        return "AutoJobDescriptor[type=" + type + ", user=" + user + ", parameters=" + values.values() + "]";
    }
}
