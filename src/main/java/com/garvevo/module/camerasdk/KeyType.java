/*
 * Maps key codes to key types: each constant keeps its code in index, and getMode turns a code
 * back into a constant, or null when nothing matches.
 */
package com.garvevo.module.camerasdk;

public enum KeyType {
    KEY_TYPE_PLAY(72),
    KEY_TYPE_PLUS(96),
    KEY_TYPE_MINUS(85),
    KEY_TYPE_METRO_PLAY(114),
    KEY_TYPE_METRO_PLUS(115),
    KEY_TYPE_METRO_MINUS(-117),
    KEY_TYPE_METRO_MENU(-98),
    ;
    private int index;

    KeyType(int index) {
        this.index = index;
    }
    /**
     * A code read as a signed byte and the same byte read unsigned both resolve, for example -117
     * + 256 = 139 and -98 + 256 = 158.
     */
    public static KeyType getMode(int node) {
        switch (node){
            case 72 : return KEY_TYPE_PLAY;
            case 96 : return KEY_TYPE_PLUS;
            case 85 : return KEY_TYPE_MINUS;
            case 114 : return KEY_TYPE_METRO_PLAY;
            case 115 : return KEY_TYPE_METRO_PLUS;
            case -117 : return KEY_TYPE_METRO_MINUS;
            case -98 : return KEY_TYPE_METRO_MENU;
            // unsigned forms of the two negative (byte) codes
            case 139 : return KEY_TYPE_METRO_MINUS;
            case 158 : return KEY_TYPE_METRO_MENU;
            default: return null;
        }
    }

    public int getIndex() {
        return index;
    }
}
