package com.velvorix.umlib;

public final class R {
    private R() {}
}
