/*
 * Maps each authorization state to a localized display name and a one-character code.
 */
package com.renmevex.sipc.data.entity;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;

public enum AuthorizationStatus {
    /**
     * Codes do not follow declaration order (STOP is '1', START is '0'), so ordinal() cannot stand
     * in for getValue().
     */
    STOP(R.string.enum_stop,'1'),
    START(R.string.enum_start,'0'),
    INVALID(R.string.enum_invalid,'2'),
    APPROVAL(R.string.enum_approval,'3'),
    NOTPASS(R.string.enum_notpass,'4');
    private String name;
    private char value;

    /**
     * The name is read from string resources once, at enum initialization, and keeps that
     * language.
     */
    private  AuthorizationStatus(int key, char value) {
        this.name = StermApplication.getInstance().getString(key);
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public char getValue() {
        return value;
    }
}
