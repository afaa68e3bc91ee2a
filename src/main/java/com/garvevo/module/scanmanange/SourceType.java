/*
 * Lists the kinds of model source and maps an ordinal, given as an int or as decimal text, back to
 * its constant.
 */
package com.garvevo.module.scanmanange;

import android.text.TextUtils;

public enum SourceType {
	SOURCE_TYPE_UNKNOW,
	SOURCE_TYPE_SERIAL_SCAN,         //SerialScanning
	SOURCE_TYPE_IMPORT,              //import3Dmodel
	SOURCE_TYPE_MERGE,               //fusion model
	SOURCE_TYPE_PHOTO_SCAN,          //photoscan
	SOURCE_TYPE_MIXED_SCAN,           //mixed scan
	SOURCE_TYPE_PHOTO_MEASURE,        //photo measure
	SOURCE_TYPE_BINO_FRAMEWORK;              //binocular frame

	public static SourceType getTypeWithValue(int value) {
		for (SourceType item : SourceType.values()) {
			if (item.ordinal() == value) {
				return item;
			}
		}
		return SOURCE_TYPE_UNKNOW;
	}

	/**
	 * Matches the text against each ordinal's decimal string, so "3" gives SOURCE_TYPE_MERGE,
	 * while "03", " 3" or null give SOURCE_TYPE_UNKNOW.
	 */
	public static SourceType getTypeWithValue(String value) {
		for (SourceType item : SourceType.values()) {
			if (TextUtils.equals(String.valueOf(item.ordinal()), value)) {
				return item;
			}
		}
		return SOURCE_TYPE_UNKNOW;
	}


}
