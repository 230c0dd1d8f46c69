/*
 * Lists access point security modes, each with the capability text that Command compares against,
 * an encryption scheme name, and the byte sent to the speaker. Each constant overrides the three
 * abstract getters, and NONE returns null text and byte 0. Several constants share a byte, so the
 * byte can't be mapped back to a single constant.
 */
package com.samsung.roomspeaker.settings.easyconnection.command;

public enum SecurityType
{
    NONE {
        @Override
        public String getAuthentication() { return null; }

        @Override
        public String getEncryptionScheme() { return null; }

        @Override
        public byte getByte() { return 0; }
    },
    /**
     * Command matches this text against either of the first two capabilities.
     */
    WEP {
        @Override
        public String getAuthentication() { return "WEP"; }

        @Override
        public String getEncryptionScheme() { return null; }

        @Override
        public byte getByte() { return 1; }
    },
    WPA_PSK_TKIP {
        @Override
        public String getAuthentication() { return "WPA-PSK-TKIP"; }

        @Override
        public String getEncryptionScheme() { return "TKIP"; }

        @Override
        public byte getByte() { return 2; }
    },
    /**
     * Its byte 4 equals the mixed-mode byte, and Command doesn't return this constant's byte
     * directly. A lone CCMP WPA network reaches 4 through the mixed-mode fallback.
     */
    WPA_PSK_AES {
        @Override
        public String getAuthentication() { return "WPA-PSK-CCMP"; }

        @Override
        public String getEncryptionScheme() { return "AES"; }

        @Override
        public byte getByte() { return 4; }
    },
    /**
     * Sends byte 2 like WPA_PSK_TKIP, and Command maps this exact text to WPA_PSK_TKIP.
     */
    WPA_PSK_AES_TKIP {
        @Override
        public String getAuthentication() { return "WPA-PSK-CCMP+TKIP"; }

        @Override
        public String getEncryptionScheme() { return null; }

        @Override
        public byte getByte() { return 2; }
    },
    /**
     * Byte 4, unlike the other WPA2 modes, which use 3. Command sends "WPA2-PSK-TKIP" as 4 through
     * the mixed-mode fallback, not through this constant.
     */
    WPA2_PSK_TKIP {
        @Override
        public String getAuthentication() { return "WPA2-PSK-TKIP"; }

        @Override
        public String getEncryptionScheme() { return "TKIP"; }

        @Override
        public byte getByte() { return 4; }
    },
    WPA2_PSK_AES {
        @Override
        public String getAuthentication() { return "WPA2-PSK-CCMP"; }

        @Override
        public String getEncryptionScheme() { return "AES"; }

        @Override
        public byte getByte() { return 3; }
    },
    WPA2_PSK_AES_TKIP {
        @Override
        public String getAuthentication() { return "WPA2-PSK-CCMP+TKIP"; }

        @Override
        public String getEncryptionScheme() { return null; }

        @Override
        public byte getByte() { return 3; }
    },
    /**
     * Command picks this when the first capability is WPA and the second is WPA2. It is also the
     * fallback for WPA or WPA2 text that matches no exact string.
     */
    WPA_PSK_TKIP_WPA2_PSK_AES {
        @Override
        public String getAuthentication() { return "WPA-PSK+WPA2-PSK"; }

        @Override
        public String getEncryptionScheme() { return null; }

        @Override
        public byte getByte() { return 4; }
    };

    public abstract String getAuthentication();
    public abstract String getEncryptionScheme();
    public abstract byte getByte();
}
