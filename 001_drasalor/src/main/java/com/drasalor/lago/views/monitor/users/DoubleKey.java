/*
 * Immutable key that pairs an ApplicationId with an interval index, and overrides equals and
 * hashCode so that two keys with the same pair match as map or set keys.
 */
package com.drasalor.lago.views.monitor.users;

import com.drasalor.common.tools.misc.ApplicationId;

public class DoubleKey {
    
    private final ApplicationId appid;
    private final int intervalIndex;
    
    public DoubleKey(ApplicationId id,int ividx) {
        appid = id;
        intervalIndex = ividx;
    }
    public int getIntervalIndex() {
        return intervalIndex;
    }
    
    public ApplicationId getApplicationId() {
        return appid;
    }
    
    @Override
    public boolean equals(Object key) {
        if(this == key) {
            return true;
        }
        // An exact class check, not instanceof, so an instance of a subclass never equals a
        // DoubleKey.
        if(key == null || key.getClass() != DoubleKey.class) {
            return false;
        }
        else {
            DoubleKey dkkey = (DoubleKey)key;
            return (dkkey.appid.value == appid.value && dkkey.intervalIndex == intervalIndex); 
        }
    }
    
    @Override
    public int hashCode() {
        // Example: an application hash of 7 and interval index 2 give 7 + 31 * 2 = 69.
        return appid.hashCode() + 31 * intervalIndex;
    }

}
