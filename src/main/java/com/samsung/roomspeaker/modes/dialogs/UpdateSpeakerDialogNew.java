/*
 * Runs a full-screen, step-by-step dialog for updating speakers. Callers queue speakers with
 * addDeviceForUpdate while the intro step shows. The OK button then moves to an optional notice
 * step (when any queued speaker reports a numeric version below 1022) or straight to the running
 * step. The running step sends commands to each queued speaker and ticks a progress bar on a
 * Handler. The dialog listens for device removals, treats a removed queued IP as a speaker going
 * down to update, and ends on a completed screen when the queue empties or on a timeout error when
 * progress reaches 99.
 */
package com.samsung.roomspeaker.modes.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.roomspeaker.MainActivity;
import com.samsung.roomspeaker.R;
import com.samsung.roomspeaker._genmodel.IntentSender;
import com.samsung.roomspeaker._genwidget.CustomizedBaseDialog;
import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.remote.CommandRemoteController;
import com.samsung.roomspeaker.common.remote.DeviceObserver;
import com.samsung.roomspeaker.common.remote.device.Device;
import com.samsung.roomspeaker.common.speaker.model.Speaker;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UpdateSpeakerDialogNew extends CustomizedBaseDialog implements
        DeviceObserver {

    /**
     * Holds the layout id of the step now shown; the OK button and onDeviceRemove both branch on
     * it.
     */
    private int currentUpdateStep;

    private Context context;
    private Handler mHandler;

    /**
     * Set to true by runStep3 and never cleared after that, so addDeviceForUpdate ignores speakers
     * once the update has started.
     */
    private boolean isUpdateRunning;

    private TextView dialogTitle;
    private View updateStep1, updateStep2, updateStep3, updateStep4;
    private TextView spksToUpdateCountStep1, spksToUpdateCountStep3;
    private TextView progressMessage;

    private TextView updateComplete;
    private View timeoutError;
    private TextView timeoutErrorMessage;
    private View btnOk;

    private ProgressBar progress;
    private TextView progressInPercent;

    /**
     * Tick counter on the 0 to 100 progress scale; each progressCounter run adds one.
     */
    private int newUpdateProgress = 0;

    /**
     * Counts every speaker ever queued and never drops on removal, so spksCount minus
     * listForUpdate.size() gives how many have already gone away.
     */
    private int spksCount = 0;
    private ArrayList<Speaker> listForUpdate;
    /**
     * Removal events shrink listForUpdate but not this list, so wasSpkUpdating still answers true
     * for a removed speaker until dismiss clears it.
     */
    private ArrayList<String> listForUpdateIps;

    private static final int MAX_PROGRESS_VALUE = 100;
    /**
     * Static, yet reassigned by every constructor; with a maximum of 100 they come to 10, 30, 80
     * and 99.
     */
    private static int TEN_PERCENT, THIRTY_PERCENT, EIGHTY_PERCENT, NINETY_NINE_PERCENT;

    /**
     * 90 seconds, or 90000 ms per tick once progress has reached 80.
     */
    private static final long SECOND_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(90);
    private static final long FIRST_TIMEOUT = 7500;
    /**
     * Delay between progress ticks; runStep1 sets it to FIRST_TIMEOUT and progressCounter switches
     * it to SECOND_TIMEOUT at 80.
     */
    private long PROGRESS_TIMEOUT;

    private boolean shouldReconfigureNetwork;

    public UpdateSpeakerDialogNew(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        TEN_PERCENT = calculatePercentValue(10);
        THIRTY_PERCENT = calculatePercentValue(30);
        EIGHTY_PERCENT = calculatePercentValue(80);
        NINETY_NINE_PERCENT = calculatePercentValue(99);
        initialize();
    }

    /**
     * Each run checks the current tick and then reposts itself. Worked timing: the first post plus
     * the runs at 0 through 79 wait 7.5 s each (81 × 7.5 s = 607.5 s). The runs at 80 through 98
     * wait 90 s each (19 × 90 s = 1710 s). The timeout screen therefore appears about 38.6 minutes
     * after step 3 starts, unless the queue empties first.
     */
    private Runnable progressCounter = new Runnable()
    {
        @Override
        public void run()
        {
            if (newUpdateProgress == TEN_PERCENT) {
                updateStrings(progressMessage, R.string.system_checking);
            } else if (newUpdateProgress == THIRTY_PERCENT) {
                updateStrings(progressMessage, R.string.software_updating);
            } else if (newUpdateProgress == EIGHTY_PERCENT) {
                PROGRESS_TIMEOUT = SECOND_TIMEOUT;
            } else if (newUpdateProgress == NINETY_NINE_PERCENT) {
                // Returns without calling updateProgress, so the chain of posts stops here and the
                // timeout screen stays.
                mHandler.removeCallbacksAndMessages(null);
                runTimeoutMessage();
                return;
            }

            updateProgress(this);
        }
    };

    /**
     * Advances one tick, shows it as a percentage, then schedules the given runnable again after
     * the current PROGRESS_TIMEOUT, which keeps the loop running.
     */
    private void updateProgress(Runnable runnable) {
        newUpdateProgress++;
        progress.setProgress(newUpdateProgress);
        progressInPercent.setText((calculatePercentage(newUpdateProgress) + " %"));
        mHandler.postDelayed(runnable, PROGRESS_TIMEOUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speaker_update_dialog_new);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The same button serves every step. In step 1 it goes to the notice step only if some
        // queued speaker needs network reconfiguration. In the completed and timeout screens it
        // notifies the listener and closes. During step 3 the button is hidden, so no branch
        // exists for it.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentUpdateStep == R.id.auto_update_step_1) {
                    if (shouldReconfigureNetwork) {
                        runStep2();
                    } else {
                        runStep3();
                    }
                } else if (currentUpdateStep == R.id.auto_update_step_2) {
                    runStep3();
                } else if (currentUpdateStep == R.id.auto_update_step_4 || currentUpdateStep == R.id.auto_update_timeout_error) {
                    notifyUpdateCompleted();
                    dismiss();
                }
            }
        });
        // Every start resets the dialog to the intro screen with the current count.
        runStep1();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Unregisters the observer so no more removal events reach the dialog after it closes.
        if (MultiRoomUtil.getDeviceRemoteController() != null) {
            MultiRoomUtil.getDeviceRemoteController().removeDeviceObserver(this);
        }

        // Cancels pending progress ticks; without this a tick could later show the timeout screen
        // on a dismissed dialog.
        mHandler.removeCallbacksAndMessages(null);
        listForUpdate.clear();
        listForUpdateIps.clear();
        spksCount = 0;
        btnOk.setOnClickListener(null);

        // The flag is only ever set to true, so one old-version speaker queued during this
        // dialog's life is enough to open the add-speaker flow.
        if (shouldReconfigureNetwork) {
            IntentSender.getInstance(context).startAddSpeakerActivityAfterUpdate();
        }
    }

    /**
     * Called from the constructor, before onCreate inflates any views; the observer is registered
     * only if a device controller exists at that moment.
     */
    private void initialize() {
        mHandler = new Handler();
        listForUpdate = new ArrayList<Speaker>();
        listForUpdateIps = new ArrayList<String>();
        if (MultiRoomUtil.getDeviceRemoteController() != null) {
            MultiRoomUtil.getDeviceRemoteController().addDeviceObserver(this);
        }
    }

    private void initViews() {
        dialogTitle = (TextView) findViewById(R.id.auto_update_dialog_title);
        updateStep1 = findViewById(R.id.auto_update_step_1);
        spksToUpdateCountStep1 = (TextView) findViewById(R.id.auto_apdate_spks_to_update_count_step_1);
        updateStep2 = findViewById(R.id.auto_update_step_2);
        updateStep3 = findViewById(R.id.auto_update_step_3);
        spksToUpdateCountStep3 = (TextView) findViewById(R.id.auto_update_spks_to_update_count_step_3);
        progressMessage = (TextView) findViewById(R.id.auto_update_initializing_message);
        updateStep4 = findViewById(R.id.auto_update_step_4);
        updateComplete = (TextView) findViewById(R.id.auto_update_completed);
        timeoutError = findViewById(R.id.auto_update_timeout_error);
        timeoutErrorMessage = (TextView) findViewById(R.id.auto_update_timeout_error_message);
        btnOk = findViewById(R.id.auto_update_btn_start);
        progress = (ProgressBar) findViewById(R.id.auto_update_progress_bar);
        // Makes the bar's scale match the 0 to 100 tick counter.
        progress.setMax(MAX_PROGRESS_VALUE);
        progressInPercent = (TextView) findViewById(R.id.auto_update_progress_text);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The context is cast to Activity before the instanceof check, so it must be an Activity.
        // The event is still passed to super afterwards, so default back handling runs as well as
        // the exit dialog.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            final Activity activity = (Activity) context;
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showExitDialog();
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Intro screen. It resets the tick delay to the short value and leaves isUpdateRunning false,
     * so speakers can still be queued and the count text keeps refreshing.
     */
    private void runStep1() {
        dialogTitle.setText(R.string.software_update);
        PROGRESS_TIMEOUT = FIRST_TIMEOUT;
        currentUpdateStep = R.id.auto_update_step_1;
        // Each visibility is changed only when it differs, so repeated calls leave views that are
        // already right untouched.
        if (updateStep1.getVisibility() != View.VISIBLE) {
            updateStep1.setVisibility(View.VISIBLE);
        }
        updateStrings(spksToUpdateCountStep1, R.string.auto_update_s1_you_need_to_update_n_speakers, String.valueOf(spksCount));
        if (updateStep2.getVisibility() != View.GONE) {
            updateStep2.setVisibility(View.GONE);
        }
        if (updateStep3.getVisibility() != View.GONE) {
            updateStep3.setVisibility(View.GONE);
        }
        if (updateStep4.getVisibility() != View.GONE) {
            updateStep4.setVisibility(View.GONE);
        }
        if (timeoutError.getVisibility() != View.GONE) {
            timeoutError.setVisibility(View.GONE);
        }
        if (btnOk.getVisibility() != View.VISIBLE) {
            btnOk.setVisibility(View.VISIBLE);
        }

        isUpdateRunning = false;
    }

    /**
     * Notice screen shown before updating when network reconfiguration will be needed; it sends
     * nothing and starts no timer.
     */
    private void runStep2() {
        currentUpdateStep = R.id.auto_update_step_2;
        dialogTitle.setText(R.string.software_update_notice);
        if (updateStep1.getVisibility() != View.GONE) {
            updateStep1.setVisibility(View.GONE);
        }
        if (updateStep2.getVisibility() != View.VISIBLE) {
            updateStep2.setVisibility(View.VISIBLE);
        }
        if (updateStep3.getVisibility() != View.GONE) {
            updateStep3.setVisibility(View.GONE);
        }
        if (updateStep4.getVisibility() != View.GONE) {
            updateStep4.setVisibility(View.GONE);
        }
        if (timeoutError.getVisibility() != View.GONE) {
            timeoutError.setVisibility(View.GONE);
        }
        if (btnOk.getVisibility() != View.VISIBLE) {
            btnOk.setVisibility(View.VISIBLE);
        }

        isUpdateRunning = false;
    }

    /**
     * Running screen. It fills the count text, locks the queue, sends the commands and starts the
     * progress timer.
     */
    private void runStep3() {
        currentUpdateStep = R.id.auto_update_step_3;
        dialogTitle.setText(R.string.software_update);
        if (updateStep1.getVisibility() != View.GONE) {
            updateStep1.setVisibility(View.GONE);
        }
        if (updateStep2.getVisibility() != View.GONE) {
            updateStep2.setVisibility(View.GONE);
        }
        if (updateStep3.getVisibility() != View.VISIBLE) {
            updateStep3.setVisibility(View.VISIBLE);
        }
        // Example: with 3 speakers queued and none removed yet, this gives "0", and the text gets
        // "0", "3", "0" as its format arguments.
        String updatedCount = String.valueOf(spksCount - listForUpdate.size());
        spksToUpdateCountStep3.setText(
                String.format(
                        (context.getString(R.string.menu_tree_missing_231) + "\n" + context.getString(R.string.menu_tree_missing_232)),
                        updatedCount, String.valueOf(spksCount), updatedCount
                )
        );
        if (updateStep4.getVisibility() != View.GONE) {
            updateStep4.setVisibility(View.GONE);
        }
        if (timeoutError.getVisibility() != View.GONE) {
            timeoutError.setVisibility(View.GONE);
        }
        // Hidden so the user cannot leave or restart the update while it runs.
        if (btnOk.getVisibility() != View.GONE) {
            btnOk.setVisibility(View.GONE);
        }

        // Set before sending so no speaker can be added to the list while sendUpdateCommand
        // iterates over it.
        isUpdateRunning = true;
        sendUpdateCommand();
        startTimeoutErrorTimer();
    }

    /**
     * Completed screen, reached from onDeviceRemove once every queued speaker has dropped off; the
     * message differs when network reconfiguration follows.
     */
    private void runStep4() {
        currentUpdateStep = R.id.auto_update_step_4;
        if (updateStep1.getVisibility() != View.GONE) {
            updateStep1.setVisibility(View.GONE);
        }
        if (updateStep2.getVisibility() != View.GONE) {
            updateStep2.setVisibility(View.GONE);
        }
        if (updateStep3.getVisibility() != View.GONE) {
            updateStep3.setVisibility(View.GONE);
        }
        if (updateStep4.getVisibility() != View.VISIBLE) {
            updateStep4.setVisibility(View.VISIBLE);
        }
        if (timeoutError.getVisibility() != View.GONE) {
            timeoutError.setVisibility(View.GONE);
        }
        if (btnOk.getVisibility() != View.VISIBLE) {
            btnOk.setVisibility(View.VISIBLE);
        }

        int updateResourceString = R.string.update_completed;

        if (shouldReconfigureNetwork) {
            updateResourceString = R.string.menu_tree_missing_235;
        }

        updateStrings(updateComplete, updateResourceString);
        isUpdateRunning = true;
    }

    /**
     * Timeout screen, reached when progress hits 99. It shows how many queued speakers never
     * dropped off, using the size of listForUpdate.
     */
    private void runTimeoutMessage() {
        currentUpdateStep = R.id.auto_update_timeout_error;
        if (updateStep1.getVisibility() != View.GONE) {
            updateStep1.setVisibility(View.GONE);
        }
        if (updateStep2.getVisibility() != View.GONE) {
            updateStep2.setVisibility(View.GONE);
        }
        if (updateStep3.getVisibility() != View.GONE) {
            updateStep3.setVisibility(View.GONE);
        }
        if (updateStep4.getVisibility() != View.GONE) {
            updateStep4.setVisibility(View.GONE);
        }
        if (timeoutError.getVisibility() != View.VISIBLE) {
            timeoutError.setVisibility(View.VISIBLE);
        }
        if (btnOk.getVisibility() != View.VISIBLE) {
            btnOk.setVisibility(View.VISIBLE);
        }

        updateStrings(timeoutErrorMessage, R.string.menu_tree_missing_236, String.valueOf(
                listForUpdate.size()
        ));
    }

    private void startTimeoutErrorTimer() {
        // Clears any earlier ticks so only one progress chain runs; newUpdateProgress itself is
        // not reset here.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(progressCounter, PROGRESS_TIMEOUT);
    }

    /**
     * Each queued speaker first gets the auto-update command, then 350 ms later a sleep-timer
     * command with option "start" and value 60. A separate Handler is used, so
     * mHandler.removeCallbacksAndMessages does not cancel these delayed sends. If no command
     * controller exists, nothing is sent, but the progress timer still starts.
     */
    private void sendUpdateCommand() {
        if (MultiRoomUtil.getCommandRemoteController() != null) {
            final CommandRemoteController controller = MultiRoomUtil.getCommandRemoteController();
            final Handler handler = new Handler();
            final String cmdTurnOnAutoUpdate =
                    String.format("UIC?cmd=<name>SetAutoUpdate</name><p type=\"str\" name=\"autoupdate\" val=\"%s\"/>", "on");
            final String cmdUpdateSpk =
                    String.format(
                            "UIC?cmd=<name>SetSleepTimer</name><p type=\"str\" name=\"option\" val=\"%s\"/>\n" +
                                    "<p type=\"dec\" name=\"sleeptime\" val=\"%s\"/>",
                            "start", "60");

            for (Speaker spk : listForUpdate) {
                final String ip = spk.getIp();
                controller.sendCommandToSpeaker(ip, cmdTurnOnAutoUpdate);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controller.sendCommandToSpeaker(ip, cmdUpdateSpk);
                    }
                }, 350);
            }
        }
    }

    /**
     * Loads the string resource and fills its format placeholders with params in order.
     */
    private void updateStrings(TextView view, int strId, String... params) {
        String s = getContext().getResources().getString(strId, (Object[]) params);

        view.setText(s);
    }

    @Override
    public void onDeviceAdd(Device device) {

    }

    /**
     * Matches the removed device to a queued speaker by IP. It removes only the first match and
     * breaks at once, which keeps the for-each loop from continuing over a list it has just
     * changed. The step-3 count text is refreshed even when another step is showing.
     */
    @Override
    public void onDeviceRemove(Device device) {
        String s = device == null ? "" : device.getIp();

        for (Speaker spk : listForUpdate) {
            if (s.equals(spk.getIp())) {
                listForUpdate.remove(spk);
                String updatedCount = String.valueOf(spksCount - listForUpdate.size());
                spksToUpdateCountStep3.setText(
                        String.format(
                                (context.getString(R.string.menu_tree_missing_231) + "\n" + context.getString(R.string.menu_tree_missing_232)),
                                updatedCount, String.valueOf(spksCount), updatedCount
                        )
                );
                break;
            }
        }

        // This check applies only while step 3 runs. There, any removal event that leaves the list
        // empty jumps to the completed screen, even when the removed device was not in the list.
        if (currentUpdateStep == R.id.auto_update_step_3 && listForUpdate.isEmpty()) {
            // Stops the progress chain first so a pending tick cannot replace the completed screen
            // with the timeout screen.
            mHandler.removeCallbacksAndMessages(null);
            runStep4();
        }
    }

    @Override
    public void onDevicesClear() {

    }

    /**
     * Queues a speaker only before the update starts; duplicates are detected with contains, so
     * they depend on Speaker equality. The count text is refreshed only while the intro step is
     * current.
     */
    public void addDeviceForUpdate(Speaker spk) {
        if (!isUpdateRunning) {
            if (!listForUpdate.contains(spk)) {
                listForUpdate.add(spk);
                listForUpdateIps.add(spk.getIp());
                spksCount++;

                if (shouldReconfigureNetworkSettings(spk)) {
                    shouldReconfigureNetwork = true;
                }
                if (currentUpdateStep == R.id.auto_update_step_1) {
                    updateStrings(spksToUpdateCountStep1, R.string.auto_update_s1_you_need_to_update_n_speakers,
                            String.valueOf(spksCount));
                }
            }
        }
    }

    /**
     * A speaker needs the network reconfiguration path when its numeric version is below 1022.
     */
    private boolean shouldReconfigureNetworkSettings(Speaker spk) {
        return spk.getNumericVersion() < 1022;
    }

    /**
     * Answers from the IP list, which removals do not shrink, so it covers every speaker queued
     * since the dialog was last dismissed.
     */
    public boolean wasSpkUpdating(String ip) {
        return listForUpdateIps.contains(ip);
    }

    /**
     * Turns a percentage into a progress value; with a maximum of 100, 80 gives 80 × 100 / 100 =
     * 80.
     */
    private int calculatePercentValue(final int percent) {
        final int maxValue = MAX_PROGRESS_VALUE;
        return ((percent * maxValue) / 100);
    }

    /**
     * Turns a progress value back into a percentage with integer division; with a maximum of 100,
     * 57 gives 57.
     */
    private int calculatePercentage(final int currentProgress) {
        final int maxValue = MAX_PROGRESS_VALUE;
        return ((currentProgress * 100) / maxValue);
    }

    /**
     * Lets the owner react when the user closes the completed or timeout screen with OK.
     */
    public static interface OnUpdateCompletedListener {
        void onUpdateCompleted();
    }

    private OnUpdateCompletedListener mUpdateCompletedListener;

    public void setUpdateCompletedListener(final OnUpdateCompletedListener mUpdateCompletedListener) {
        this.mUpdateCompletedListener = mUpdateCompletedListener;
    }

    /**
     * Clears the listener after calling it, so it fires at most once per listener that is set.
     */
    private void notifyUpdateCompleted() {
        if (mUpdateCompletedListener != null) {
            mUpdateCompletedListener.onUpdateCompleted();
            mUpdateCompletedListener = null;
        }
    }
}
