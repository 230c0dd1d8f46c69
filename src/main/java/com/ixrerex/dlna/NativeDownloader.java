/*
 * Runs one DLNA download through native calls on DLNAInterface. The constructor picks the native
 * download root folder. start looks up the media info for a server and object, then either maps
 * its error into a downloader code or launches the native download and keeps its file id. mFileId
 * is the shared state: 0 means not started, a negative value is an error code, and a positive
 * value is a running native job that cancel, getProgress and getCurrentDownloadFilePath pass to
 * the native layer. A cancel made before a job exists is only recorded as a flag, which start
 * checks before launching.
 */
package com.ixrerex.dlna;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class NativeDownloader {

	static final int DEFAULT_MAX_CONCURRENT_JOB_COUNT = 1;

	
	/**
	 * 0 until start assigns it; after that, either the positive native job id or a negative
	 * downloader error code.
	 */
	private int mFileId;
	private int mErrorCode;	
	/**
	 * Set by cancel while no job id exists; start then skips the native launch.
	 */
	private boolean Canceled = false;
	private String downloadFilePath = null;
	

	
	/**
	 * Sets the native root path. Null uses the external storage root, and an existing directory is
	 * used with a trailing slash. A missing directory is created with mkdir, with a fallback to
	 * the default if that fails; mkdir makes only the last folder, so a path whose parent is
	 * absent ends on the default.
	 */
	NativeDownloader(String filepath, 
			                int max_job_num
			                ) {
		
		if(filepath==null) {
			// use default path
			DLNAInterface.DMDSetDownLoadRootPath(getDefaultDownloadFolderPath());
			Log.i("NativeDownloader", "path is null set defaultPath : "+getDefaultDownloadFolderPath());
		}
		else {
			File filelist = new File(filepath);
			if(filelist.isDirectory()) {
				String correctedPath = filepath + "/";
				Log.i("NativeDownloader", "Download Path set - " + correctedPath);
				DLNAInterface.DMDSetDownLoadRootPath(correctedPath);				
			}
			else if(!filelist.isDirectory()) {
				Log.i("NativeDownloader", "Can not find Directory.");
				filelist.mkdir();
				if(!filelist.isDirectory()) {
					// getDefaultDownloadFolderPath returns null when external storage is not in
					// the mounted state, and that null is passed on as is.
					DLNAInterface.DMDSetDownLoadRootPath(getDefaultDownloadFolderPath());
					Log.i("NativeDownloader", "path is not valid. set defaultPath : "+getDefaultDownloadFolderPath());
				}
				else {
					Log.i("NativeDownloader", "Directory has been created.");
					DLNAInterface.DMDSetDownLoadRootPath(filepath + "/");
				}

			}
		}
	
		mFileId = 0;   // 0 - not started
		mErrorCode=0;
	}

	// constructor 
	NativeDownloader() {
		this(null, DEFAULT_MAX_CONCURRENT_JOB_COUNT);
	}	

	// constructor
	public NativeDownloader(String filepath) {
		this(filepath, DEFAULT_MAX_CONCURRENT_JOB_COUNT);
	}
	
	// start download. 
	// returns Download fileID (negative number means Error).
	public int start(String serverUDN, String objectID) {
		start(serverUDN, objectID, null);

		return mFileId;
	}

	public void start(String serverUDN, String objectID, String fileRename) {
        if(fileRename==null)
            Log.i("NativeDownloader", "get mediaInfo : server:"+serverUDN+" objID:"+objectID+"filename - "+"Media title");
        else
            Log.i("NativeDownloader", "get mediaInfo : server:"+serverUDN+" objID:"+objectID+"filename:"+fileRename);
		DLNAMediaInfo downloadObj = DLNAInterface.getMediaInfoEx(serverUDN, objectID);

		if(downloadObj==null ) {
			Log.i("NativeDownloader", "GetMediaInfo has fatal error.");
			// A missing media info maps to -7, which getErrorMsg reports as a fatal error.
			mFileId = -7;
			setError(mFileId);
			return;
		}
		else if(downloadObj.hasError()) {

			// Each media-info code becomes a downloader code held in both mFileId and mErrorCode.
			// For example, -4 becomes -6 (reported as a network error), -10 becomes -11 (not
			// authorized), and any unlisted code becomes -5 (content not found).
			int ErrorCode = downloadObj.getErrorCode();			
			
			Log.i("NativeDownloader", "Error Code : "+ErrorCode);
			
			// map media info error codes to downloader error codes
			if(ErrorCode == -1) {
				mFileId = -5;
				setError(mFileId);				
			}
			else if(ErrorCode == -2) {
				mFileId = -5;
				setError(mFileId);
			}
			else if(ErrorCode == -3) {
				mFileId = -5;
				setError(mFileId);
			}
			else if(ErrorCode == -4) {
				mFileId = -6;
				setError(mFileId);
			}
			else if(ErrorCode == -5) {
				mFileId = -6;
				setError(mFileId);
			}
			else if(ErrorCode == -6) {
				mFileId = -7;
				setError(mFileId);
			}
			else if(ErrorCode == -7) {
				mFileId = -7;
				setError(mFileId);
			}
			else if(ErrorCode == -8) {
				mFileId = -5;
				setError(mFileId);
			}
			else if(ErrorCode == -10) {
				mFileId = -11;
				setError(mFileId);
			}
			else {
				mFileId = -5;
				setError(mFileId);
			}			
		}
		else if(isCanceled()) {
			// No native call is made, so mFileId stays 0 and the one-argument start returns 0.
			Log.i("NativeDownloader","Download not started");
		}
		else {

			Log.i("NativeDownloader", "Download start");

			mFileId = DLNAInterface.DMDStartDownload(serverUDN, downloadObj.defaultUri,
                    (fileRename == null?downloadObj.title:fileRename), downloadObj.size);

			// This lookup can record an error of its own through the progress query it makes when
			// the native path is null; a failure below then overwrites it with mFileId.
			String currentDownloadFilePath = getCurrentDownloadFilePath();
			Log.i("NativeDownloader", "now download started : "+currentDownloadFilePath);
			// Zero counts as failure as well as a negative id, and the returned value becomes the
			// error code.
			if(mFileId <= 0) {
				Log.i("NativeDownloader", "Download Failed with Stack");
				setError(mFileId);
			}
			else {
				Log.i("NativeDownloader", "File download start : "+mFileId);
			}
			Log.i("NativeDownloader", "Download start end");
		}
	}



	
	// cancel running job
	public void cancel() {
	    
		// Branches on mFileId: 0 reserves the cancel, a negative id means start failed, and a
		// positive id stops the native job.
		if(mFileId==0) {
			Log.i("NativeDownloader", "Download start not completed. reserve cancel ops.");
			setCancel();			
		}
	    else if(mFileId<0) {
			Log.i("NativeDownloader", "Download cancel is not available");
	    }
	    else {
			Log.i("NativeDownloader", "File download cancel : "+mFileId);
			DLNAInterface.DMDStopDownload(mFileId);
			Log.i("NativeDownloader", "File download cancel end");
		}
	}		
	
	
	// get current progress. return -1 on error
    public long getProgress() {

        long returnValue = 0;

        Log.i("NativeDownloader", "onProgressUpdate call DMDGetCurrentProgress");		  
        returnValue = DLNAInterface.DMDGetCurrentProgress(mFileId);
        if(returnValue < 0) {
        	Log.i("NativeDownloader","Progress updates fail with stack Error.");
        	// The native value becomes the error code and the caller sees -1; for example, a
        	// native -4 is stored and getErrorMsg then reports a file write error.
        	setError((int)returnValue);
        	returnValue = -1; 
        }       
		return returnValue;
	}

	// return current DownloadingFile Path. return null on errors
	public String getCurrentDownloadFilePath() {

        // Retries a reserved cancel. If a job id was assigned after the flag was set, cancel now
        // stops that job; with the id still 0 it only sets the flag again.
        if(isCanceled()) {
			cancel();
		}

        String returnfilePath = null;

        if(downloadFilePath!=null) {
            returnfilePath = downloadFilePath;
        }
        else {
            returnfilePath = DLNAInterface.DMDGetDownloadFilePath(mFileId);
            // A null path counts as an error only when the job reports progress above 0, and that
            // getProgress call may also record its own error.
            if ( returnfilePath == null && getProgress() > 0 ) {
                Log.i("NativeDownloader","Internal Error. Download["+mFileId+"] is not available.");
                setError(-2);
            }
        }

        return returnfilePath;
    }



	private void setError(int errorCode) {
		mErrorCode = errorCode;
	}
	
	public int getErrorCode() {
		return mErrorCode;
		
	}
	

	/**
	 * Codes with no case, including 0, -8 and -9, give "not defined".
	 */
	public String getErrorMsg() {
		String Message = "not defined";
		
		switch(mErrorCode) {
		case -1 :
			Message = "User canceled"; break;
			
		case -2 :
			Message = "Internal Error. DownloadInfo not exist."; break;
			
		case -3 :
			Message = "Error with file open."; break;

		case -4 :
			Message = "Error with file write."; break;

		case -6 :
			Message = "Error with network connection."; break;

		case -7 :
			Message = "Fatal error."; break;

		case -5 :
			Message = "Content not found."; break;
		case -10 :
			Message = "There are no space left on device."; break;
		case -12 :
			Message = "Download file is too large cannot be used in the file system."; break;
		case -11 :
			Message = "Download not authorized."; break;
		}
				
		
		return Message;
	}
	
	
	private String getDefaultDownloadFolderPath() {

		String defaultForderPath = null;
		String SDStatus = Environment.getExternalStorageState();
		
		if ( SDStatus.equals(Environment.MEDIA_MOUNTED)) 
			{
			String externalStorageDirectory = Environment.getExternalStorageDirectory().getPath();
			String downloadRootPath = externalStorageDirectory;
			Log.i("NativeDownloader", "set defaultForderPath externalStorageDirectory : "+externalStorageDirectory);
            defaultForderPath =  downloadRootPath;
			}
		else {
			Log.i("NativeDownloader", "Can not find External Storage");
		}
		
        return defaultForderPath;
	}		



	private boolean isCanceled() {
		return Canceled;
	}
	
	private void setCancel() {
		Log.i("NativeDownloader", "downloader canceled");
		Canceled = true;
		mErrorCode = -1;
	}
	

	
	  
    
}
