package com.garvevo.module.camerasdk;

public final class R {
    private R(){}
}
