/*
 * Package-private string constants for the Qobuz screens: two label forms and a tab identifier.
 */
package com.samsung.roomspeaker.modes.controllers.services.qobuz;

final class Const {
	
	static final String RECOMMENDATION_STRING_FOR_REPLACE = "Recommen\n-dation"; 
	static final String RECOMMENDATION_STRING_FOR_SEARCH ="Recommendation"; 
	static final String TAB_SEARCH_ID = "2";
}
