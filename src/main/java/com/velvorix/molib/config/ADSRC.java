/*
 * Ad sources with fixed integer codes from getAdsrc; codes skip 5, so they differ from ordinals.
 */
package com.velvorix.molib.config;

public enum ADSRC {

    IRONSOURCE(0),
    FACEBOOK(1),
    ADMOB(2),
    UNITY(3),
    APPLOVIN(4),
    TT(6),
    MOPUB(7),
    MDINTERACTION(8),
    ;

    private int adsrc;

    ADSRC(int adsrc) {
        this.adsrc = adsrc;
    }

    public int getAdsrc() {
        return adsrc;
    }
}
