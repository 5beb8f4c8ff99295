// Stand-in for the ZBar scanner library (com.dm.zbar.android.scanner.ZBarConstants), which is not
// served here: the extra names of ZBarScannerActivity.
package com.dm.zbar.android.scanner;

public interface ZBarConstants {
	String SCAN_MODES = "SCAN_MODES";
	String SCAN_RESULT = "SCAN_RESULT";
	String ERROR_INFO = "ERROR_INFO";
}
