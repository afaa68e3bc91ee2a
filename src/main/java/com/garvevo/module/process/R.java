package com.garvevo.module.process;

public final class R {
  private R() {
  }
}
