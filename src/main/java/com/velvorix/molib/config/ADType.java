package com.velvorix.molib.config;

public enum ADType {
    /**
     * The string value equals the constant name, e.g. REWARDVIDEO gives "REWARDVIDEO".
     */
    REWARDVIDEO("REWARDVIDEO"),
    FULLSCREENVIDEO("FULLSCREENVIDEO"),
    ;

    private final String method;

     ADType(String method) {
        this.method = method;
    }

    public String getValue(){
        return method;
    }
}
