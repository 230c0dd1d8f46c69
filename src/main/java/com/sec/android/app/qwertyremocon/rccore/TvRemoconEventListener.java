/*
 * Declares the callbacks a listener receives for device discovery and for command results,
 * together with the numeric event IDs that both use. Each RCEventID constant returns its own code
 * from getInt, and getMSG maps a code back, so getMSG(x.getInt()) returns x for every constant,
 * with MSG_INVALID reached through the default branch. The codes fall in groups by tens: 11 to 12,
 * 21 to 23, 31 to 34 and 41 to 54. The keyboard status constants are single-bit masks.
 */
package com.sec.android.app.qwertyremocon.rccore;

public interface TvRemoconEventListener {
	/**
	 * Each constant overrides the abstract getInt with a body that returns a fixed code. A new
	 * constant needs both that body and a matching case in getMSG; without the case, getMSG
	 * returns MSG_INVALID for its code.
	 */
	public enum RCEventID {
		MSG_INVALID {
			public int getInt() {
				return -1;
			}
		},
		MSG_UPNP_DEVICE_ADDED {
			public int getInt() {
				return 11;
			}
		},
		MSG_UPNP_DEVICE_DELETED {
			public int getInt() {
				return 12;
			}
		},
		MSG_TV_CONNECT_SUCCESS {
			public int getInt() {
				return 21;
			}
		},
		MSG_TV_CONNECT_FAIL {
			public int getInt() {
				return 22;
			}
		},
		MSG_TV_DISCONNECT {
			public int getInt() {
				return 23;
			}
		},
		MSG_AUTHENTICATE {
			public int getInt() {
				return 31;
			}
		},
		MSG_AUTH_FULL {
			public int getInt() {
				return 32;
			}
		},
		MSG_AUTH_DENY {
			public int getInt() {
				return 33;
			}
		},
		MSG_AUTH_FAIL {
			public int getInt() {
				return 34;
			}
		},
		MSG_REMOCON {
			public int getInt() {
				return 41;
			}
		},
		MSG_TV_STATUS_REMOCON {
			public int getInt() {
				return 42;
			}
		},
		MSG_TV_STATUS_KEYBOARD {
			public int getInt() {
				return 43;
			}
		},
		MSG_KEYBOARD_SYNC {
			public int getInt() {
				return 44;
			}
		},
		MSG_APP_EXIT {
			public int getInt() {
				return 45;
			}
		},
		MSG_METADATA_RECEIVE {
			public int getInt() {
				return 46;
			}
		},
		MSG_BT_ADDRESS {
			public int getInt() {
				return 47;
			}
		},
		MSG_IMAGE_RECEIVE {
			public int getInt() {
				return 48;
			}
		},	
		MSG_REMOTE_TYPE {
			public int getInt() {
				return 49;
			}
		},
		MSG_ROOMSPEAKER_METADATA_RECEIVE {
			public int getInt() {
				return 50;
			}
		},
		MSG_ROOMSPEAKER_DISCONNECT {
			public int getInt() {
				return 51;
		}
		},
		MSG_BHUB_CHECK {
			public int getInt() {
				return 52;
			}
		},
		MSG_HUB_LIST_UPDATE {
			public int getInt() {
				return 53;
			}
		},
		MSG_HUB_ABSENT {
			public int getInt() {
				return 54;
			}
		};
		
		/**
		 * For example, getMSG(33) returns MSG_AUTH_DENY, while 13, 0 or -1 each fall to the
		 * default and return MSG_INVALID.
		 */
		public static RCEventID getMSG(int id) {
			RCEventID msg;
			switch (id) {
			case 11:
				msg = MSG_UPNP_DEVICE_ADDED;
				break;
			case 12:
				msg = MSG_UPNP_DEVICE_DELETED;
				break;
			case 21:
				msg = MSG_TV_CONNECT_SUCCESS;
				break;
			case 22:
				msg = MSG_TV_CONNECT_FAIL;
				break;
			case 23:
				msg = MSG_TV_DISCONNECT;
				break;
			case 31:
				msg = MSG_AUTHENTICATE;
				break;
			case 32:
				msg = MSG_AUTH_FULL;
				break;
			case 33:
				msg = MSG_AUTH_DENY;
				break;
			case 34:
				msg = MSG_AUTH_FAIL;
				break;
			case 41:
				msg = MSG_REMOCON;
				break;
			case 42:
				msg = MSG_TV_STATUS_REMOCON;
				break;
			case 43:
				msg = MSG_TV_STATUS_KEYBOARD;
				break;
			case 44:
				msg = MSG_KEYBOARD_SYNC;
				break;
			case 45:
				msg = MSG_APP_EXIT;
				break;
			case 46:
				msg = MSG_METADATA_RECEIVE;
				break;
			case 47:
				msg = MSG_BT_ADDRESS;				
				break;
			case 48:
				msg = MSG_IMAGE_RECEIVE;				
				break;
			case 49:
				msg = MSG_REMOTE_TYPE;
				break;
			case 50:
				msg = MSG_ROOMSPEAKER_METADATA_RECEIVE;
				break;
			case 51:
				msg = MSG_ROOMSPEAKER_DISCONNECT;
				break;
			case 52:
				msg = MSG_BHUB_CHECK;
				break;
			case 53:
				msg = MSG_HUB_LIST_UPDATE;
				break;
			case 54:
				msg = MSG_HUB_ABSENT;
				break;
			default:
				msg = MSG_INVALID;
				break;
			}
			return msg;
		}
		/**
		 * Supplied by each constant's own body; MSG_INVALID returns -1, the only negative code.
		 */
		public abstract int getInt();
	}
	/**
	 * Interface fields are implicitly public, static and final. Each value is a distinct power of
	 * two, so a status can combine several with bitwise OR and test them with AND. For example,
	 * TEXTINPUT | PASSWORD is 0x05, and 0x05 & TV_STATUS_KEYBOARD_PASSWORD is nonzero.
	 */
	static int TV_STATUS_KEYBOARD_TEXTINPUT = 0x01;
	static int TV_STATUS_KEYBOARD_TEXTAREA = 0x02;	
	static int TV_STATUS_KEYBOARD_PASSWORD = 0x04;	
	static int TV_STATUS_KEYBOARD_CHAR = 0x08;	
	static int TV_STATUS_KEYBOARD_FULLSTRING = 0x10;
	static int TV_STATUS_KEYBOARD_JOYSTICK = 0x20;
	static int TV_STATUS_KEYBOARD_NUMBER = 0x40;
	static int TV_STATUS_KEYBOARD_SPECIAL1 = 0x80;
	static int TV_STATUS_KEYBOARD_IR_NUMBER = 0x100;
	static int TV_STATUS_KEYBOARD_URL = 0x200;
	static int TV_STATUS_KEYBOARD_SEARCH = 0x400;
	static int TV_STATUS_KEYBOARD_EDITCHANNELNAME = 0x800;
	/**
	 * Highest bit in use; a further flag would take 0x2000 so that it overlaps none of these.
	 */
	static int TV_STATUS_KEYBOARD_DONEKEY = 0x1000;

	// Event callbacks
	public abstract void onDeviceDiscoveryCallback(RCEventID id, TVINFO tv);

	public abstract void onCommandResultCallback(RCEventID id, int ret_code,
			int eventCode, String strMsg, byte[] data);
}
