package com.garvevo.module.scanmanange;

public enum ScanRegErrorCode {
	OK,                  //normal
	DROP,                //discard
	SEQ_FULL,            //insufficient discarding
	EXCEPTION,           //abnormal scanning and discarding
	ERR_PRE_BEGIN,       //pre processing failed to initialize
	UNSTEADY,            //physical mark loss
	FEW_AMOUNT,          //tracking is too small
	FEW_SPLIT,           //too few splices
	NOT_MATCH,           //no match
	ERR_PRE_PROC,        //Abnormal processing and discarding
	ERR_PLANE,           // plane exception
	FEW_MARK,            //less physical markers
	ERR_MARK_OVERLAP,    //and physical overlap
	ERR_PRE_END,         //end of pre processing tail
	FUNCTION_LIMITED;    //function limited on this device

	/**
	 * Get the code at the given ordinal, or null if it is out of range.
	 */
	public static ScanRegErrorCode getMode(int mode) {
		ScanRegErrorCode[] modes = ScanRegErrorCode.values();
		// The code is found by ordinal, so reordering the constants changes every mapping.
		// getMode(0) returns OK, and getMode(15) or getMode(-1) returns null.
		return mode < modes.length && mode >= 0 ? modes[mode] : null;
	}

}
