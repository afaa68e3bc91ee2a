package com.garvevo.module.shareproject;

public final class R {
  private R() {}
}
