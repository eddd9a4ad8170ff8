// Stand-in for the ad SDK's country record: its code and its dialling prefix.
package com.calldorado.android.service.scrapping;

public class Country {
    private final String code;
    private final String prefix;

    public Country(String code, String prefix) {
        this.code = code;
        this.prefix = prefix;
    }

    /** The dialling prefix. */
    public String a() {
        return prefix;
    }

    /** The country code. */
    public String b() {
        return code;
    }

    @Override
    public String toString() {
        return code + " +" + prefix;
    }
}
