package com.garvevo.module.commonlib;

public final class R  {

  private R() {
  }
}
