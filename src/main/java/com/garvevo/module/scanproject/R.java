package com.garvevo.module.scanproject;

public final class R {

    private R() {}
}
