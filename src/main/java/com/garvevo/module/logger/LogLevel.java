/*
 * Severity levels handed to the native logger's init, declared from trace through off.
 */
package com.garvevo.module.logger;

public enum LogLevel {
  LOG_LEVEL_TRACE,
  LOG_LEVEL_DEBUG,
  LOG_LEVEL_INFO,
  LOG_LEVEL_WARN,
  LOG_LEVEL_ERROR,
  LOG_LEVEL_CRITICAL,
  LOG_LEVEL_OFF
}
