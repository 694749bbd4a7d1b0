/*
 * Maps offer type names to constants that each carry the lowercase string sent in requests.
 * fromString matches case-insensitively, so "CPI" and "cpi" both give CPI.
 */
package com.lorvinia.rubicko.model;

public enum OffersType {
    INSTALL("install"),
    RETENTION("retention"),
    CPR("cpr"),
    CPI("cpi"),
    ACTION("action");
    private String value;


    OffersType(String value) {
        this.value = value;
    }

    /**
     * When no constant matches, lookupValue repeats the same comparison and returns null. A null
     * text never equals a value, so it also yields null.
     */
    public static OffersType fromString(String text) {
        for (OffersType b : OffersType.values()) {
            if (b.value.equalsIgnoreCase(text)) {
                return b;
            }
        }
        return lookupValue(text);
    }

    private static OffersType lookupValue(String text) {

        for (OffersType b : OffersType.values()) {
            if (b.getValue().equalsIgnoreCase(text)) {

                return b;
            }

        }
        return null;
    }

    public String getValue() {
        return value;
    }

}
