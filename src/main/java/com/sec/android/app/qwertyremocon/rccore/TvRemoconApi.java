/*
 * Wraps a native remote-control library as static methods and adds the Java-side key handling and
 * event forwarding around it. The event methods map an integer id onto
 * TvRemoconEventListener.RCEventID and pass it to the listener held by the shared instance. The
 * RSA methods each make a fresh 16-byte AES key from a random UUID, store it in static state and
 * RSA-encrypt it with a public key. The matching AES methods then encrypt or decrypt with whatever
 * key was stored last. A key-making method must therefore run before its AES method: AES128Key for
 * the plain pair, AES128HTTPKey for HTTP, and one slot of AES128RoomspeakerKeys per speaker index.
 */
package com.sec.android.app.qwertyremocon.rccore;

import android.text.TextUtils;

import com.samsung.roomspeaker.common.debug.WLog;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static natives and helpers plus one listener field. Instances matter only as the
 * carrier of that listener.
 */
public class TvRemoconApi {
	private static final String LOG_TAG = "TvRemoconApi";

	/**
	 * Calling any native method before its library is loaded throws UnsatisfiedLinkError, which
	 * GetUUID catches explicitly.
	 */
	public static native int SendData(String msg);
	public static native int SendData(int keycode);

	public static final int TV_STATUS_DTV		= 0x00;	
	public static final int TV_STATUS_APP		= 0x01;
	protected static native String getUUID();
	protected static native boolean setUUID(String uid);
	public static native int Create(String ipaddr, String name, String path);
	public static native int Destroy();
	public static native int ConnectDevice(String ipaddr, String devicename, String devicepath, String modelname, int auth);
	public static native int SendRemocon(REMOCONCODE code, int touchmode, boolean hold);	
	public static native void SendRemoconString(String key);
	public static native int RequestDeviceStatus();
	public static native int ConnectInteractiveDevice();
	public static native int RefreshDiscovery();
	public static native int CloseConnection();
	public static native int CloseInteractiveConnection();
	public static native void SetAreaInfo(String key);
	public static native int ConnectRoomSpeakerDevice(int idx, String ipaddr);
	public static native int ConnectSecurityRoomSpeakerDevice(int idx, String ipaddr, String keyval, int sessionid);
	public static native boolean IsRoomSpeakerConnect(int idx);
	public static native int CloseRoomSpeakerConnection(int idx);	
	public static native int OnPowerSuspendModeChange(boolean type);
	public static native TVINFO GetServerInfo();
	public static native int GetDeviceStatus();
	public static native TVINFO GetSavedServerInfo();
	public static native TVINFO[] GetServerInfoArray();
	public static native boolean IsConnect();
	public static native boolean IsInteractiveConnect();
		
	public static native void SendPinch(short x, short y, short len, short angle);
	
	public static native void SendRoomSpeakerAES128Key(int idx, byte []aes128key, int len);
	
	public static native int SendRoomSpeakerAction(int idx, String bssid, String ipAddress, String systemId, String locId);
	public static native int SendSpeakerAction(String bssid, String ipAddress, String systemId, String groupId);	
		
	public static native int SendInteractiveAction(String message);
	public static native void SendTouchPress(short x, short y);
	public static native void SendTouchMove(short x, short y, short x_vel, short y_vel);
	public static native void SendTouchRelease(short x, short y);
	public static native void SendTouchFlick(short x, short y, short x_vel, short y_vel, short len, short angle);
	public static native void SendStretch(short x, short y, short len, short angle);
	public static native void SendTouchEventPress(int x, int y, int p3, int p4, int p5, int p6);
	public static native void SendTouchEventMove(int x, int y, int p3, int p4, int p5, int p6);	
	public static native void SendTouchEventRelease(int x, int y, int p3, int p4, int p5, int p6);	
	public static native void SendTouchEventKeyPress(int x, int y, int p3, int p4, int p5, int p6);
	public static native void SendTouchEventKeyRelease(int x, int y, int p3, int p4, int p5, int p6);
	public static native int SendKeyInputEnd();
	public static native void SendMultiTouchBegin(int x, int y, int pointer_id, int p4);
	public static native void SendMultiTouchEnd(int x, int y, int pointer_id, int p4);
	public static native void SendMultiTouchMove(int x, int y, int pointer_id, int p4);
	public static native void SendAccelerometer(float fx,float fy,float fz);
	public static native void SendHTTPAES128Key(byte []aes128key, int len);
	public static native float GetCoreLibVersion();
	public static native int SecurityConnectRoomSpeakerAES128Key(int idx, String systemId, byte []aes128key, int len);

	public static native void RequestBluetoothMAC(String strClientName);
	public static native void RequestInteractiveImage(String strAssetPath);
	
	/**
	 * Target of every forwarded event; while it is null, OnCommandResultCallback and
	 * OnDeviceDiscoveryCallback drop their events.
	 */
	private TvRemoconEventListener m_CBEvtListener;
	/**
	 * Filled either by getinstance or by the first constructor call, and never cleared afterwards.
	 */
	private static TvRemoconApi m_gTvRemocon = null;

	/* Counting no of alive objects */
	private static int countObjects = 0;

	/**
	 * Creates the instance on first use, so the static callbacks always have an object to read the
	 * listener from.
	 */
	public static TvRemoconApi getinstance() {
		if (m_gTvRemocon == null) {
			m_gTvRemocon = new TvRemoconApi();
		}
		return m_gTvRemocon;
	}

	/**
	 * Every construction is counted, but only the first object becomes the shared instance. A
	 * listener set on any later object is never reached by the callbacks.
	 */
	public TvRemoconApi() {
		countObjects++;

		if (null == m_gTvRemocon) {
			m_gTvRemocon = this;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs only when the garbage collector finalizes an object, so the count lags behind
		// objects that are merely unreachable.
		countObjects--;
		super.finalize();
	}

	public void setcallbackHdr(TvRemoconEventListener cbhdr) {
		m_CBEvtListener = cbhdr;
	}

	public TvRemoconEventListener getcallbackHdr() {
		return m_CBEvtListener;
	}

	public static void OnCommandResultCallback(
		int eventID, int paramA, int paramB,
		String paramStr, byte[] paramBlob
	) {
		// The event id is used as an ordinal, so it must lie in 0 to values().length-1; any other
		// value throws ArrayIndexOutOfBoundsException to the caller.
		TvRemoconEventListener.RCEventID evtid = TvRemoconEventListener.RCEventID.values()[eventID];

		// Going through getinstance creates the shared instance if none exists yet, but a new
		// instance has no listener.
		TvRemoconEventListener callbackHandler = TvRemoconApi.getinstance().getcallbackHdr();
		if (null != callbackHandler) {
			callbackHandler.onCommandResultCallback(
				evtid, paramA, paramB, paramStr, paramBlob);
		}

		return;
	}

	public static void OnDeviceDiscoveryCallback(int eventID, TVINFO tvinfo) {
		// Same ordinal rule as OnCommandResultCallback: an out-of-range id throws before the
		// listener is consulted.
		TvRemoconEventListener.RCEventID evtid = TvRemoconEventListener.RCEventID.values()[eventID];

		TvRemoconEventListener callbackHandler = TvRemoconApi.getinstance().getcallbackHdr();
		if (null != callbackHandler) {
			callbackHandler.onDeviceDiscoveryCallback(evtid, tvinfo);
		}

		return;
	}

	public static int SendRemocon(REMOCONCODE code, int touchmode) {
		// Two-argument form that always sends with hold set to false.
		return SendRemocon(code, touchmode, false);
	}
	
	/**
	 * @param 		command String
	 */
	public static void SendMultiControlCommand(String command){
		// The identifier is appended as a query-style pair, e.g. "a=1" is sent as
		// "a=1&user_identifier=" followed by the UUID string.
		String uuid = GetUUID();		
		SendInteractiveAction(command + "&" + "user_identifier=" + uuid);
	}
	/*
	 * @param       None
	 * @return      uuid
	 * @description Get uuid , if there is no uuid, make the new one
	 */
	public static String GetUUID()
	{
		String uuid = null;
		

		// If the native library is missing, the error is only printed and uuid stays null, which
		// leads to a freshly generated value below.
		try {
			uuid = getUUID();
		} catch (UnsatisfiedLinkError err) {
			err.printStackTrace();
		}
		
		// Both null and "" trigger generation. If setUUID cannot store the value, every call
		// returns a different random UUID.
		if(TextUtils.isEmpty(uuid)) {
			UUID temp;
			temp = UUID.randomUUID();
			uuid = temp.toString();
			try {
				setUUID(uuid);
			} catch (UnsatisfiedLinkError err) {
				err.printStackTrace();
			}
		}
		return uuid;
	}
	

    /**
     * Written by OnRSACallback and read by OnEncryptCallback and OnDecryptCallback. While it is
     * null, SecretKeySpec throws inside their try blocks, so they return 0.
     */
    private static byte[] AES128Key = null;
    /**
     * Written only by OnHTTPRSACallback. OnHTTPEncryptCallback returns -1 while it is null.
     */
    private static byte[] AES128HTTPKey = null;

	/**
	 * ucKey needs at least 135 bytes, because 129 are copied from offset 6. A shorter array throws
	 * inside the try and the method returns 0. pucCommand receives the RSA-encrypted session key,
	 * and the return value is its length.
	 */
	public static int OnRSACallback(byte[] ucKey, int keyLength, byte[] pucCommand) {

		WLog.d("RSA", "OnRSACallback " + ucKey.length + " " + keyLength );
		
		int encrypt_len = 0;
	
		try {
			Cipher cipherRSA = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			byte [] modulus = new byte[129];
			// BigInteger reads these 129 bytes as a signed big-endian number. If the first copied
			// byte has its top bit set, the modulus is negative and key generation fails into the
			// catch.
			System.arraycopy(ucKey, 6, modulus, 0, 129 );
			
	    	BigInteger rsaKey = new BigInteger(modulus);    	
	    	// The public exponent is fixed at 3 rather than taken from ucKey.
	    	BigInteger exponent = new BigInteger("3", 10);
	    	
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        PublicKey pubKey = keyFactory.generatePublic(new RSAPublicKeySpec(rsaKey, exponent));
	        
	        cipherRSA.init(Cipher.ENCRYPT_MODE, pubKey);
			
			UUID temp;
			
			temp = UUID.randomUUID();

			long longHi = temp.getMostSignificantBits();
			long longLo = temp.getLeastSignificantBits();
			
			BigInteger bigIntegerHow = new BigInteger(Long.toString(longHi));
			BigInteger bigIntegerLow = new BigInteger(Long.toString(longLo));
			
			// ByteBuffer writes big-endian, so most-significant bits 0x0102030405060708 become key
			// bytes 01 02 03 04 05 06 07 08, followed by the eight least-significant bytes.
			byte[] hiUUID = ByteBuffer.allocate(8).putLong(longHi).array();
			byte[] loUUID = ByteBuffer.allocate(8).putLong(longLo).array();

			// A new array replaces any earlier key before encryption is attempted, so even a later
			// failure leaves the new key in place.
			AES128Key = new byte[16];
			
			System.arraycopy(hiUUID, 0, AES128Key, 0, 8);
			System.arraycopy(loUUID, 0, AES128Key, 8, 8);
			
			WLog.d("RSA", "UID " + AES128Key.toString() + " UID bytes = " + AES128Key.length);

			// PKCS#1 output is as long as the modulus in bytes, not 16.
			byte[] encrytpedUID = cipherRSA.doFinal(AES128Key);

			WLog.d("RSA", "Cipher UID length" + encrytpedUID.length );
			
			// If pucCommand is shorter than the output, the copy throws and the method returns 0,
			// although AES128Key has already changed.
			System.arraycopy(encrytpedUID, 0, pucCommand, 0, encrytpedUID.length);

			encrypt_len = encrytpedUID.length;
				
		} catch (Exception e) {
			WLog.d("RSA", "RSA public key" + e.getLocalizedMessage() );
		}
		
		return encrypt_len;
	}

	
	/**
	 * Encrypts all of ucPlain (plainLen is only logged) with AES128Key. PKCS7 padding always adds
	 * at least one byte, so 20 plain bytes become 32 and exactly 16 also become 32. pucCipher must
	 * hold that padded length or the copy throws and 0 is returned.
	 */
	public static int OnEncryptCallback(byte[] ucPlain, int plainLen, byte[] pucCipher){
		int padded_len = 0;
		
		WLog.d("AES", "OnEncryptCallback " + ucPlain.length + " " + plainLen );
		
		try{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			SecretKeySpec keySpec = new SecretKeySpec(AES128Key, "AES/ECB/PKCS7Padding");

			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			
			byte [] tmp_cipher = cipher.doFinal(ucPlain);
			
			WLog.d("AES", "Cipher length " + pucCipher.length );

			System.arraycopy(tmp_cipher, 0, pucCipher, 0, tmp_cipher.length);

			padded_len = tmp_cipher.length;
			
		}catch(Exception e){
			WLog.d("AES", "AES error" + e.getLocalizedMessage() );
			WLog.d("AES", "OnDecryptCallback " + pucCipher.length + " " + pucCipher.length );
		}
			
		return padded_len;
	}

	/**
	 * Decrypts all of ucCipher with the same AES128Key used for encryption and returns the
	 * unpadded length, e.g. the 32-byte result of a 20-byte plaintext gives 20. An input whose
	 * length is not a multiple of 16, or whose padding is wrong, throws and yields 0.
	 */
	public static int OnDecryptCallback(byte[] ucCipher, int cipherLen, byte[] pucPlain) {
		WLog.d("AES", "OnDecryptCallback " + ucCipher.length + " " + cipherLen );
		
		int plain_length = 0;
		
		try{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			SecretKeySpec keySpec = new SecretKeySpec(AES128Key, "AES/ECB/PKCS7Padding");

			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			
			byte [] tmp_plain = cipher.doFinal(ucCipher);

			// The UTF-8 text is built only for the log line; pucPlain receives the raw bytes.
			String strPlain = new String(tmp_plain,"utf-8");

			WLog.d("AES", "Cipher length " + tmp_plain.length  + " str = " + strPlain );

			System.arraycopy(tmp_plain, 0, pucPlain, 0, tmp_plain.length);

			plain_length = tmp_plain.length;

		}catch(Exception e){
			WLog.d("AES", "AES error" + e.getLocalizedMessage() );
		}

		return plain_length;
	}
	
	/**
	 * Follows the same key layout and RSA steps as OnRSACallback, but stores the key in
	 * AES128HTTPKey. The encrypted key goes to SendHTTPAES128Key instead of into a caller buffer.
	 */
	public static int OnHTTPRSACallback(byte[] ucKey, int keyLength) {

		WLog.d("RSAHTTP", "OnHTTPRSACallback " + ucKey.length + " " + keyLength );
		
		int encrypt_len = 0;
		try {
			Cipher cipherRSA = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			byte [] modulus = new byte[129];
			System.arraycopy(ucKey, 6, modulus, 0, 129 );
			
	    	BigInteger rsaKey = new BigInteger(modulus);    	
	    	BigInteger exponent = new BigInteger("3", 10);
	    	
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        PublicKey pubKey = keyFactory.generatePublic(new RSAPublicKeySpec(rsaKey, exponent));
	        
	        cipherRSA.init(Cipher.ENCRYPT_MODE, pubKey);
			
			UUID temp;
			
			temp = UUID.randomUUID();

			long longHi = temp.getMostSignificantBits();
			long longLo = temp.getLeastSignificantBits();
			
			BigInteger bigIntegerHow = new BigInteger(Long.toString(longHi));
			BigInteger bigIntegerLow = new BigInteger(Long.toString(longLo));
			
			byte[] hiUUID = ByteBuffer.allocate(8).putLong(longHi).array();
			byte[] loUUID = ByteBuffer.allocate(8).putLong(longLo).array();

			// The new HTTP key is in place before encryption or sending is tried, so a failure
			// after this line still leaves it set.
			AES128HTTPKey = new byte[16];
			
			System.arraycopy(hiUUID, 0, AES128HTTPKey, 0, 8);
			System.arraycopy(loUUID, 0, AES128HTTPKey, 8, 8);

			byte[] encrytpedUID = cipherRSA.doFinal(AES128HTTPKey);
			
			WLog.d("RSAHTTP", "Cipher UID length" + encrytpedUID.length );

			// An UnsatisfiedLinkError here is an Error, not an Exception, so it escapes the catch
			// below and reaches the caller.
			SendHTTPAES128Key(encrytpedUID, encrytpedUID.length);

			encrypt_len = encrytpedUID.length;
				
		} catch (Exception e) {
			WLog.d("RSAHTTP", "RSA public key" + e.getLocalizedMessage() );
		}

		return encrypt_len;
	}
	

	/**
	 * Returns -1 when no HTTP key has been made yet and 0 when encryption or the copy into
	 * pucCipher fails. Otherwise it returns the padded length, computed as in OnEncryptCallback.
	 */
	public static int OnHTTPEncryptCallback(byte[] ucPlain, int plainLen, byte[] pucCipher){
		int padded_len = 0;
		
		WLog.d("AES", "OnEncryptCallback " + ucPlain.length + " " + plainLen );

		if(AES128HTTPKey == null){
			return -1;
		}
		
		try{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			SecretKeySpec keySpec = new SecretKeySpec(AES128HTTPKey, "AES/CBC/PKCS7Padding");

			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			
			byte [] tmp_cipher = cipher.doFinal(ucPlain);
			
			WLog.d("AES", "Cipher length " + pucCipher.length );

			System.arraycopy(tmp_cipher, 0, pucCipher, 0, tmp_cipher.length);

			padded_len = tmp_cipher.length;
			
		}catch(Exception e){
			WLog.d("AES", "AES error" + e.getLocalizedMessage() );
		}
			
		return padded_len;
	}
	/**
	 * idx selects one of the 32 key slots. An index outside 0 to 31 throws at the copy, is caught,
	 * and the method returns 0 without sending anything.
	 */
	public static int OnRoomspeakerRSACallback(int idx, byte[] ucKey, int keyLength) {

		WLog.d("RSAHTTP", "OnHTTPRSACallback " + ucKey.length + " " + keyLength );
		
		int encrypt_len = 0;
		try {
			Cipher cipherRSA = Cipher.getInstance("RSA/ECB/PKCS1Padding");

			byte [] modulus = new byte[129];
			System.arraycopy(ucKey, 6, modulus, 0, 129 );
			
	    	BigInteger rsaKey = new BigInteger(modulus);    	
	    	BigInteger exponent = new BigInteger("3", 10);
	    	
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        PublicKey pubKey = keyFactory.generatePublic(new RSAPublicKeySpec(rsaKey, exponent));
	        
	        cipherRSA.init(Cipher.ENCRYPT_MODE, pubKey);
			
			UUID temp;
			
			temp = UUID.randomUUID();

			long longHi = temp.getMostSignificantBits();
			long longLo = temp.getLeastSignificantBits();
			
			BigInteger bigIntegerHow = new BigInteger(Long.toString(longHi));
			BigInteger bigIntegerLow = new BigInteger(Long.toString(longLo));
			
			byte[] hiUUID = ByteBuffer.allocate(8).putLong(longHi).array();
			byte[] loUUID = ByteBuffer.allocate(8).putLong(longLo).array();

			// The slot is overwritten in place rather than replaced, so any reference already
			// holding this slot's array sees the new key.
			System.arraycopy(hiUUID, 0, AES128RoomspeakerKeys[idx], 0, 8);
			System.arraycopy(loUUID, 0, AES128RoomspeakerKeys[idx], 8, 8);

			byte[] encrytpedUID = cipherRSA.doFinal(AES128RoomspeakerKeys[idx]);
			
			WLog.d("RSAHTTP", "Cipher UID length" + encrytpedUID.length );

			// As with SendHTTPAES128Key, a missing native library throws an Error that the catch
			// below does not handle.
			SendRoomSpeakerAES128Key(idx, encrytpedUID, encrytpedUID.length);

			encrypt_len = encrytpedUID.length;
				
		} catch (Exception e) {
			WLog.d("RSAHTTP", "RSA public key" + e.getLocalizedMessage() );
		}

		return encrypt_len;
	}
	
	/**
	 * Allocated once at class load with 16 bytes per slot. makeAES128key and
	 * OnRoomspeakerRSACallback overwrite a slot, and OnRoomspeakerEncryptCallback reads it.
	 */
	private static final byte[][] AES128RoomspeakerKeys = new byte[32][16];
	/**
	 * Uses the embedded key table instead of a caller-supplied key, reading the modulus from the
	 * same offset 6 as the callbacks. It fills slot idx and returns the RSA-encrypted key, or null
	 * if any step fails, so callers must check for null.
	 */
	public static byte[] makeAES128key(int idx) {
		char[] publicKey = { 0x30, 0x81, 0x87, 0x02, 0x81, 0x81, 0x00, 0xd5, 0x0a, 0xa1, 0x32, 0xe5,
				0xa6, 0xde, 0x69, 0xda, 0xa4, 0x9f, 0xb6, 0x2a, 0xf4, 0x61, 0x25, 0xa9,
				0xcf, 0x71, 0xa3, 0x98, 0x6c, 0xe1, 0x20, 0x6d, 0xf7, 0x7d, 0x4b, 0x13, 0x1b, 0xaf,
				0x6a, 0x30, 0xf7, 0xae, 0x46, 0x11, 0x95, 0x54,
				0x66, 0xe7, 0x8a, 0xa8, 0x6e, 0xf3, 0x9b, 0x48,
				0x23, 0x6d, 0x98, 0xd8, 0xf2, 0xe1, 0x68, 0x5f,
				0xde, 0x15, 0x16, 0x1a, 0xdb, 0x91, 0xa3, 0x91, 0x9e, 0xc8, 0x8c, 0x6e, 0xf6,
				0x23, 0x8a, 0xe2, 0x7f, 0x0d, 0xbd, 0xb0, 0x8b, 0x0c, 0xe3,
				0xe2, 0xda, 0xe3, 0x73, 0xdd, 0xcf, 0x1b, 0x7e, 0x71, 0x05,
				0x83, 0x5b, 0xdb, 0x6c, 0x35, 0xd8, 0x73, 0x23, 0x9a, 0xa6,
				0x0f, 0x2c, 0xb8, 0x6b, 0xeb, 0x80, 0x63, 0x53, 0xe0, 0x29, 0x18, 0x1d,
				0x7b, 0x83, 0x75, 0x21, 0x1b, 0x52, 0x52, 0xa6, 0x06,
				0x1f, 0x98, 0xd8, 0x40, 0xb3, 0xa8, 0xa5, 0x1b, 0xf5,
				0x02, 0x01, 0x03
				
		};
		
	
		 
		byte[] ucKey = new byte[publicKey.length];
		// Each char is narrowed to its low 8 bits, so entries above 0x7f become negative bytes,
		// the form BigInteger's signed reading expects.
		for(int i = 0; i < ucKey.length; i++)
		{
			ucKey[i] = (byte)publicKey[i];
		}
		
		WLog.d("RSAHTTP", "publicKey[0] = " + publicKey[0]);
		
		byte[] pucCommand = null;
		try {
			Cipher cipherRSA = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			byte [] modulus = new byte[129];
			System.arraycopy(ucKey, 6, modulus, 0, 129 );
			
	    	BigInteger rsaKey = new BigInteger(modulus);    	
	    	BigInteger exponent = new BigInteger("3", 10);
	    	
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        PublicKey pubKey = keyFactory.generatePublic(new RSAPublicKeySpec(rsaKey, exponent));
	        
	        cipherRSA.init(Cipher.ENCRYPT_MODE, pubKey);
			
			UUID temp;
			
			temp = UUID.randomUUID();

			long longHi = temp.getMostSignificantBits();
			long longLo = temp.getLeastSignificantBits();
			
			BigInteger bigIntegerHow = new BigInteger(Long.toString(longHi));
			BigInteger bigIntegerLow = new BigInteger(Long.toString(longLo));
			
			byte[] hiUUID = ByteBuffer.allocate(8).putLong(longHi).array();
			byte[] loUUID = ByteBuffer.allocate(8).putLong(longLo).array();

			System.arraycopy(hiUUID, 0, AES128RoomspeakerKeys[idx], 0, 8);
			System.arraycopy(loUUID, 0, AES128RoomspeakerKeys[idx], 8, 8);

			// Slot idx changes before encryption, so even a null result can leave a new key in
			// that slot.
			pucCommand = cipherRSA.doFinal(AES128RoomspeakerKeys[idx]);
 			
		} catch (Exception e) {
			WLog.d("RSAHTTP", "RSA public key : " + e.getLocalizedMessage() );
		}
		
		return pucCommand;
	}

	/**
	 * Reads slot idx without a null check, since every slot is allocated at class load. Padding
	 * and buffer rules match OnEncryptCallback, and an index outside 0 to 31 is caught and yields
	 * 0.
	 */
	public static int OnRoomspeakerEncryptCallback(int idx, byte[] ucPlain, int plainLen, byte[] pucCipher){
		int padded_len = 0;
		
		WLog.d("AES", "OnEncryptCallback " + ucPlain.length + " " + plainLen );
		
		try{
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			SecretKeySpec keySpec = new SecretKeySpec(AES128RoomspeakerKeys[idx], "AES/CBC/PKCS7Padding");

			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			
			byte [] tmp_cipher = cipher.doFinal(ucPlain);
			
			WLog.d("AES", "Cipher length " + pucCipher.length );

			System.arraycopy(tmp_cipher, 0, pucCipher, 0, tmp_cipher.length);

			padded_len = tmp_cipher.length;
			
		}catch(Exception e){
			WLog.d("AES", "AES error" + e.getLocalizedMessage() );
		}
			
		return padded_len;
	}
}
