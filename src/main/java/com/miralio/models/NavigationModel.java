/*
 * Serializable holder for one int navigation type, passed between activities as an intent extra.
 */
package com.miralio.models;

import java.io.Serializable;

public class NavigationModel implements Serializable {

    private final int type;

    public NavigationModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
