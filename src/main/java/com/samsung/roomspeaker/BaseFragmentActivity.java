/*
 * Requires every subclassed activity on API 23 and later to hold four runtime permissions: fine
 * and coarse location, plus external storage read and write. onCreate and onResume call
 * checkPermission. It gathers the missing permissions and shows a dialog that lists the missing
 * groups in red. The dialog's button either opens the system permission settings or sends the
 * runtime request. The result arrives in onRequestPermissionsResult, which either records success
 * and calls the subclass hook actionAfterGetPermissions, or stores a deny flag in shared
 * preferences and finishes the activity. The static flags are shared by all subclasses, so a
 * denial in one activity makes the next one created close itself.
 */
package com.samsung.roomspeaker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker.common.AppSharedPreference;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.dialog.BaseDialog;
import com.samsung.roomspeaker.modes.dialogs.DialogFactory;
import com.samsung.roomspeaker.modes.dialogs.GetPermissionOneBtnDialog;
import com.samsung.roomspeaker.resource.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity {
    private static final String TAG = BaseFragmentActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions; only results carrying it are handled here, and
     * any other code goes to the superclass.
     */
    private final int REQUEST_PERMISSIONS = 1000;
    BaseDialog checkPermissionDialog;
    /**
     * Static, so shared across activities: onCreate runs the check only while this is true, and it
     * is cleared once a runtime request is actually sent.
     */
    public static boolean firstTurn = true;
    private final String LOCATION ="Location";
    private final String STORAGE ="Storage";
    /**
     * Set after a denial; on API 23 and later the next onCreate clears it and finishes at once
     * instead of asking again.
     */
    public static boolean CanclePermissionsDialog = false;
    /**
     * Once true, onResume stops re-checking permissions.
     */
    public static boolean AllPermissionsGranted =false;
    /**
     * True when a missing permission gets no rationale from the OS but a past denial is stored,
     * meaning the system prompt will not appear, so the dialog button opens the settings screen
     * instead.
     */
    public boolean doNotShowAgainbyOS=false;
    /**
     * Number of permissions sent in the last request, compared with the length of the callback's
     * array.
     */
    public int requestPermissionSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiRoomUtil.setContext(getApplicationContext(), Constants.isAppDeviceType);

        WLog.d(TAG, "onCreate() is called.");
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if(CanclePermissionsDialog){
                CanclePermissionsDialog = false;
                finish();
            }else if(firstTurn){
                checkPermission();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WLog.d(TAG,"onResume() is called.");
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            // The dialog test stops onResume, which runs right after onCreate, from stacking a
            // second dialog over the one onCreate just showed.
            if(!AllPermissionsGranted && (checkPermissionDialog==null || !checkPermissionDialog.isShowing())) {
                checkPermission();
            }
        }
    }

    // Returns true when the permission is not granted yet and has been added to the list.
    private boolean addPermission(List<String> permissionsList, String permission) {
        boolean needPermission=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WLog.d(TAG, "addPermission :: permission "+permission);
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // The rationale check returns false both before the first request and after the
                // user chose not to be asked again; the stored deny flag tells these two cases
                // apart.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    boolean isDeny = MultiRoomUtil.getSharedPreference().readBoolean(AppSharedPreference.PERMISSION_DENY, false );
                    if(isDeny) doNotShowAgainbyOS = true;
                }
                WLog.d(TAG, "addPermission :: deny");
                 }
            else{
                WLog.d(TAG, "addPermission :: allow");
                needPermission = false;
            }
        }
        return needPermission;
    }

    private boolean checkPermission(){
        WLog.d(TAG,"checkPermission is called.");
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            // Reset on each check so a value left from an earlier run cannot route the button to
            // settings.
            doNotShowAgainbyOS= false;
            List<String> permissions= new ArrayList<>();
            final List<String> permissionsList = new ArrayList<>();
            // Both location calls always run, so each missing permission lands in permissionsList;
            // the group counts as missing if either one is, e.g. fine granted and coarse missing
            // still lists Location.
            boolean bLocation = addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION);
            if(addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION) || bLocation) bLocation = true;
            else bLocation = false;
            boolean bStorage = addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
            if(addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE) || bStorage) bStorage = true;
            else bStorage = false;

            if(bLocation) permissions.add(LOCATION);
            if(bStorage) permissions.add(STORAGE);
            if (permissions.size() > 0) {
                WLog.d("CheckPermission", "enter permission check!!!");
                String msg = getString(R.string.permissions_request)+"\n\n"+getString(R.string.permissions_request_2)+"\n\n";
                // start marks where the numbered list begins, so only that list, up to end, is
                // colored red below.
                int start =msg.length();
                // With both groups missing, the list reads "1. " plus the location text, then "2.
                // " plus the storage text.
                for(int i=0; i<permissions.size(); i++){
                    msg += "\n"+Integer.toString(i+1)+". ";
                    if(permissions.get(i).equals(LOCATION))
                        msg += getString(R.string.permissions_request_location)+"\n";
                    else if(permissions.get(i).equals(STORAGE))
                        msg += getString(R.string.permissions_request_storage)+"\n";
                }
                int end = msg.length();
                SpannableStringBuilder sp = new SpannableStringBuilder(msg);
                sp.setSpan(new ForegroundColorSpan(Color.RED),start , end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                checkPermissionDialog = DialogFactory.GetPermissionOneBtnDialog(BaseFragmentActivity.this, getString(R.string.samsung_multiroom), sp, R.string.ok,new GetPermissionOneBtnDialog.ActionListener() {
                    @Override
                    public void onFirstButtonClick() {
                        if(doNotShowAgainbyOS) {
                            WLog.d(TAG,"checkPermission :: doNotShowAgainbyOS true");
                            IntentSender.getInstance(getApplicationContext()).startAndroidPermissionSettings();
                            checkPermissionDialog.dismiss();
                        }
                        else{
                            WLog.d(TAG,"checkPermission :: doNotShowAgainbyOS false");
                            CanclePermissionsDialog = false;
                            // Recorded before the request so the callback can tell a full result
                            // from a partial or empty one.
                            requestPermissionSize = permissionsList.size();
                            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PERMISSIONS);
                            WLog.d(TAG,"checkPermission :: permissionsList size ="+permissionsList.size());
                            if(firstTurn == true)
                                firstTurn = false;
                        }
                    }
                });
                // Outside-touch cancel is off so the user cannot dismiss the dialog by tapping
                // around it.
                checkPermissionDialog.setCanceledOnTouchOutside(false);
                checkPermissionDialog.show();
            }else {
                // Nothing is missing: the flag is set, but actionAfterGetPermissions is not called
                // from this path.
                AllPermissionsGranted = true;
            }
        }
        // The result is always true and is ignored by the callers shown.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                case REQUEST_PERMISSIONS: {
                    WLog.d(TAG,"onRequestPermissionsResult :: REQUEST_PERMISSIONS permissions length=  "+permissions.length);
                    // Each of the four permissions starts at 0, which equals
                    // PackageManager.PERMISSION_GRANTED, so ones already held and left out of the
                    // request count as granted; e.g. requesting only the two storage permissions
                    // and getting both granted still passes the check below.
                    Map<String, Integer> permissons = new HashMap<String, Integer>();
                    permissons.put(Manifest.permission.ACCESS_FINE_LOCATION, 0);
                    permissons.put(Manifest.permission.ACCESS_COARSE_LOCATION, 0);
                    permissons.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                    permissons.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                    // A result whose length differs from the request, such as an empty array from
                    // an interrupted request, is not judged; the flag stays false so the next
                    // onResume checks again.
                    if (permissions.length ==requestPermissionSize) {
                        for (int i = 0; i < permissions.length; i++){
                            permissons.put(permissions[i], grantResults[i]);
                            WLog.d(TAG,"onRequestPermissionsResult :: permissions = "+permissions[i]+", grantResults =  "+ grantResults[i]);
                        }
                        if (permissons.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && permissons.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                && permissons.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && permissons.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            WLog.d("onRequestPermissionsResult", "ALL_PERMISSION_GRANTED");

                            // Clearing the stored deny flag lets a later missing permission go
                            // through the normal request again instead of the settings screen.
                            MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.PERMISSION_DENY, false);
                            AllPermissionsGranted = true;
                            actionAfterGetPermissions();

                        } else {
                            WLog.d("onRequestPermissionsResult", "PERMISSION_DENIED");
                            // Stored so a later check, once the OS stops showing its prompt, sends
                            // the user to settings.
                            MultiRoomUtil.getSharedPreference().writeBoolean(AppSharedPreference.PERMISSION_DENY, true);
                            // Set before finish so the next activity created closes itself as
                            // well.
                            CanclePermissionsDialog = true;
                            AllPermissionsGranted = false;
                            finish();
                        }
                    }
                    else {
                        AllPermissionsGranted = false;
                    }

                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    /**
     * Called only from the request callback after all four permissions come back granted;
     * subclasses start their permission-dependent work here.
     */
    public abstract void actionAfterGetPermissions();
}
