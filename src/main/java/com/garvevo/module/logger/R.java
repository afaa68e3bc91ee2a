package com.garvevo.module.logger;

public final class R  {
  private R() {
  }
}
