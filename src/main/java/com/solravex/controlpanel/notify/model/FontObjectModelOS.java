/*
 * Mutable holder for a single font-related name string.
 */
package com.solravex.controlpanel.notify.model;

public class FontObjectModelOS {
    private String nameTypeLeft;

    public FontObjectModelOS(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }

    public String getNameTypeLeft() {
        return nameTypeLeft;
    }

    public void setNameTypeLeft(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }
}
