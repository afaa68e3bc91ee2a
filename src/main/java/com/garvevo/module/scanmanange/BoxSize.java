/*
 * Mutable holder for three double box dimensions, X, Y and Z, each 0.0 until set. The fields are
 * public and also have getters and setters, so both access styles read and write the same values.
 */
package com.garvevo.module.scanmanange;

/**
 * 盒子尺寸
 */
public class BoxSize {
    public double m_boxSizeX;

    public double m_boxSizeY;

    public double m_boxSizeZ;


    public double getM_boxSizeX() {
        return m_boxSizeX;
    }

    public void setM_boxSizeX(double m_boxSizeX) {
        this.m_boxSizeX = m_boxSizeX;
    }

    public double getM_boxSizeY() {
        return m_boxSizeY;
    }

    public void setM_boxSizeY(double m_boxSizeY) {
        this.m_boxSizeY = m_boxSizeY;
    }

    public double getM_boxSizeZ() {
        return m_boxSizeZ;
    }

    public void setM_boxSizeZ(double m_boxSizeZ) {
        this.m_boxSizeZ = m_boxSizeZ;
    }
}
