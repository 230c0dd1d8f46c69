package com.ixrerex.dlna;

class DLNAFlags {
	boolean spFlag;
	boolean lopTimeBaseFlag;
	boolean lopByteBaseFlag;
	boolean playContainerFlag;

	int ucdmS0IncFlag;
	int ucdmSnIncFlag;

	boolean rtspPauseFlag;
	boolean tmStreamingFlag;
	boolean tmInteractiveFlag;
	boolean tmBackgroundFlag;
	boolean httpStallingFlag;

	boolean dlna15Flag;

	boolean linkProtectedFlag;
	boolean lopClearTextFullFlag;
	boolean lopClearTextFlag;

	DLNAFlags() {
		spFlag = false;
		lopTimeBaseFlag = false;
		lopByteBaseFlag = false;
		playContainerFlag = false;
		ucdmS0IncFlag = 0;
		ucdmSnIncFlag = 0;
		rtspPauseFlag = false;
		tmStreamingFlag = false;
		tmInteractiveFlag = false;
		tmBackgroundFlag = false;
		httpStallingFlag = false;
		dlna15Flag = false;
		linkProtectedFlag = false;
		lopClearTextFullFlag = false;
		lopClearTextFlag = false;
	}

	/**
	 * Reads one character per flag starting at index 0, and any character other than '0' means
	 * true. The string needs at least 19 characters because of the reads at indexes 16 to 18.
	 */
	public DLNAFlags(String hexFlags) {
		int loop = 0;
		spFlag = (hexFlags.charAt(loop++) != '0');

		lopTimeBaseFlag = (hexFlags.charAt(loop++) != '0');
		lopByteBaseFlag = (hexFlags.charAt(loop++) != '0');
		playContainerFlag = (hexFlags.charAt(loop++) != '0');

		// Integer.parseInt accepts decimal digits only, so a character 'a' to 'f' here throws
		// NumberFormatException.
		ucdmS0IncFlag = Integer.parseInt(String.valueOf(hexFlags
				.charAt(loop++)));
		ucdmSnIncFlag = Integer.parseInt(String.valueOf(hexFlags
				.charAt(loop++)));

		rtspPauseFlag = (hexFlags.charAt(loop++) != '0');
		tmStreamingFlag = (hexFlags.charAt(loop++) != '0');
		tmInteractiveFlag = (hexFlags.charAt(loop++) != '0');
		tmBackgroundFlag = (hexFlags.charAt(loop++) != '0');
		httpStallingFlag = (hexFlags.charAt(loop++) != '0');

		dlna15Flag = (hexFlags.charAt(loop++) != '0');

		// Uses fixed index 16, and the next two reads take indexes 17 and
		// 18.
		linkProtectedFlag = (hexFlags.charAt(16) != '0');
		lopClearTextFullFlag = (hexFlags.charAt(17) != '0');

		lopClearTextFlag = (hexFlags.charAt(18) != '0');
	}
}
