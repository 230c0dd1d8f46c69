/*
 * Holds the parts of one protocol-info entry: MIME type, transfer type, PN, PS, OP, CI and a flags
 * string. At construction it hands a non-empty flags string to DLNAFlags for parsing. The no-arg
 * constructor leaves dlnaFlags null. toString lists the raw fields, not the parsed flags.
 */
package com.ixrerex.dlna;

public class DLNAProtocolInfo
{
    public final static String NOT_DEFINED_EXTENSION = "temp";
    public static final int MIMETYPE_HTTP_GET = 1;
    public static final int MIMETYPE_RTP_RTSP = 2;
    String mimeType;
    String PN;
    String PS;
    int OP;
    int CI;
    int transferType;
    boolean isRtpTransfer = false;
    private String flags;
    DLNAFlags dlnaFlags;
    
    public DLNAProtocolInfo()
    {    	
    	this.transferType = 0;
        this.mimeType = "";
        this.PN       = "";
        this.PS       = "";
        this.OP       = 0;
        this.CI       = 0;
        this.flags    = "";    
    	
    }
    
    public DLNAProtocolInfo(String _mimeType, String _PN, String _PS, String _flags, int _transferType, int _OP, int _CI)
    {
    	this.transferType = _transferType;
        this.mimeType     = _mimeType;
        this.PN           = _PN;
        this.PS           = _PS;
        this.OP           = _OP;
        this.CI           = _CI;
        this.flags        = _flags;
        // Reads the just-assigned field, so dlnaFlags is null when _flags is null or empty.
        this.dlnaFlags    = parseFlags(flags);        
    }    
    

    public String toString()
    {
        String protocolInfoStr = "<<protocolInfo>>\n" + "transferType : [" + Integer.toString(this.transferType) +"]"+ "mimeType : ["+ this.mimeType + "] PN : ["+ 
        this.PN + "] OP : ["+ Integer.toString(this.OP) +"] PS : ["+ this.PS +"]CI : [" + Integer.toString(this.CI) +"] FLAGS : [" + this.flags+"]";
        
        return protocolInfoStr;        
    }
   
    /**
     * Returns null rather than an object for a null or empty string, so callers must check the
     * result before use.
     */
    public DLNAFlags parseFlags(String flagString)
    {
        DLNAFlags res = null;
        
        if ( flagString == null || flagString.length() == 0)
        {
        	//invalid.
        }
        else
        {
            res = new DLNAFlags(flagString);
        }
        
        return res;
    }
   
    
    public String getMimeTypeString()
    {
        return mimeType;
    }
}
