package com.garvevo.module.scanmanange;

public final class R {
    private R() {
    }
}
