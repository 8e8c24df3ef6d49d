/*
 * Ad formats, each holding a string equal to its constant name, returned by getValue.
 */
package com.velvorix.molib.config;

public enum ADType {
    REWARDVIDEO("REWARDVIDEO"),
    FULLSCREENVIDEO("FULLSCREENVIDEO"),
    ;

    private final String value;

     ADType(String value) {
        this.value = value;
    }

    public String getValue(){
        return value;
    }
}
