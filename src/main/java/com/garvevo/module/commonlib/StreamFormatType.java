/*
 * Stream format constants; COUNT comes last, so its ordinal, 7, equals the number of formats
 * before it.
 */
package com.garvevo.module.commonlib;

public enum StreamFormatType {
    STREAM_FORMAT_TYPE_Z16Y8Y8,
    STREAM_TYPE_RGB,
    STREAM_FORMAT_TYPE_MJPG,
    STREAM_FORMAT_TYPE_Z16Y8Y8P,
    STREAM_FORMAT_TYPE_PAIR,
    STREAM_FORMAT_TYPE_CPAIR,
    STREAM_FORMAT_TYPE_S64Y8Y8,
    STREAM_FORMAT_TYPE_COUNT
}
