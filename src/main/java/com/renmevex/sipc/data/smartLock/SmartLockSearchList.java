package com.renmevex.sipc.data.smartLock;

import java.util.List;

/**
 * One page of smart locks. The list is held by reference.
 */
public class SmartLockSearchList {

    private List<SmartLockSearchedItem> smartLocks;

    public List<SmartLockSearchedItem> getSmartLocks() {
        return smartLocks;
    }
}
