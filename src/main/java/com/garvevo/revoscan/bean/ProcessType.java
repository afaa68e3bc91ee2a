/*
 * Names one of three processing stages, or None when no stage applies.
 */
package com.garvevo.revoscan.bean;

public enum ProcessType {

    None,
    TypeFuse,
    TypeMeshing,
    TypeTexturing
}
