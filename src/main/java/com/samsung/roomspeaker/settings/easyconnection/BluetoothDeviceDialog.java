/*
 * Shows a dialog that lists Bluetooth devices passed to addDevice and reports the user's choice or
 * the dialog's closing to an optional listener. The constructor creates the list adapter, and
 * onCreate builds the view around it. Picking an item reports that device and then dismisses the
 * dialog. The Cancel button reports closing and cancels the dialog. The dismiss override reports
 * closing and empties the list.
 */
package com.samsung.roomspeaker.settings.easyconnection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker.dialog.simple.ButtonType;
import com.samsung.roomspeaker.dialog.simple.DialogViewBuilder;
import com.samsung.roomspeaker.dialog.simple.OnButtonClickListener;
import com.samsung.roomspeaker.dialog.simple.OnListItemClickListener;
import com.samsung.roomspeaker.dialog.simple.SimpleDialog;

public class BluetoothDeviceDialog extends SimpleDialog {

    /**
     * Created in the constructor rather than in onCreate, so addDevice can fill the list before
     * the view exists.
     */
    private final BluetoothDeviceAdapter mDeviceAdapter;
    /**
     * Optional; while it is null, selections and closes are not reported to anyone.
     */
    private OnBluetoothDeviceDialogListener mDialogListener;

    public BluetoothDeviceDialog(final Context context) {
        super(context);
        mDeviceAdapter = new BluetoothDeviceAdapter(context);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = new DialogViewBuilder(getContext()).setHeaderText("Select device")
                .setListAdapter(mDeviceAdapter).setListItemClickListener(new OnListItemClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, AdapterView parent, int which) {
                        if (mDialogListener != null) {
                            // The cast expects each adapter item to be a BluetoothDevice, as
                            // addDevice supplies.
                            mDialogListener.onSelectDevice((BluetoothDevice) parent.getAdapter().getItem(which));
                        }
                        dialog.dismiss();
                    }
                }).setEmptyListViewText(R.string.no_result).setButtonText(R.string.cancel, ButtonType.FIRST)
                .setDialog(this)
                .setButtonClickListener(new OnButtonClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, ButtonType which) {
                        // Only the first button, labelled Cancel, is handled; any other button
                        // type does nothing.
                        if (which == ButtonType.FIRST) {
                            if (mDialogListener != null) {
                                mDialogListener.onCloseDialog();
                            }
                            dialog.cancel();
                            mDeviceAdapter.clear();
                        }
                    }
                }).build();
        setContentView(view);
    }

    public void addDevice(final BluetoothDevice newDevice) {
        mDeviceAdapter.add(newDevice);
    }

    public interface OnBluetoothDeviceDialogListener {
        void onSelectDevice(final BluetoothDevice device);
        void onCloseDialog();
    }

    public void setDialogListener(final OnBluetoothDeviceDialogListener listener) {
        mDialogListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mDialogListener != null) {
            mDialogListener.onCloseDialog();
        }
        // Clearing here means a reopened dialog starts with an empty list and needs fresh
        // addDevice calls.
        mDeviceAdapter.clear();
    }
}
