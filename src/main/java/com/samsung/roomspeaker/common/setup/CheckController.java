package com.samsung.roomspeaker.common.setup;

import android.os.Handler;
import android.os.Message;

import com.samsung.roomspeaker.common.debug.WLog;
import com.samsung.roomspeaker.common.setup.processors.CheckProcessor;
import com.samsung.roomspeaker.common.setup.processors.CheckProcessorFactory;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Controller for start and stop searching speaker, listen to the headphone plug
 * event, and disconnection of the wireless network
 */
public class CheckController {

    /**
     * Log tag shared with the processors, which log under the same name.
     */
    public static final String TAG = CheckController.class.getSimpleName();

    /**
     * Message type for updating progress dialog
     */
    public static final int UPDATE_PROGRESS_BAR_VALUE = 17241;

    /**
     * Callback for results of process
     * 
     */
    public interface Callback {

        /**
         * Called when find speaker
         */
        void onSuccess();

        /**
         * Called when status of process is failed
         */
        void onFail();
        
        /**
         * Stop all UI activities concerning the process
         */
        void onStop();

        /**
         * Update progress bar
         * 
         * @param value progress value
         */
        void onProgressUpdated(int value);
    }

    /**
     * Status of process
     */
    private static enum TaskState {
        /**
         * IDLE waits for startChecking, CHECK runs one processor pass, and FINISHED ends the
         * thread for good.
         */
        IDLE, CHECK, FINISHED
    }

    /**
     * Callback for results of process
     */
    private Callback checkCallback;
    
    /**
     * Thread for checking process 
     */
    private CheckTaskThread checkTaskThread;
    
    /**
     * Helper for stopping thread
     */
    private final FinalizerHelper finalizerHelper;

    /**
     * Constructor for external code to create CheckController
     * 
     * @param checkCallback - callback for results of process
     * @param type - type of process
     */
    public CheckController(final Callback checkCallback, SetupType type) {
        this.checkCallback = checkCallback;
        CheckProcessorFactory processorFactory = new CheckProcessorFactory(checkCallback);
        CheckProcessor checkProcessor = processorFactory.getProcessor(type);
        // The no-argument Handler binds to the calling thread's Looper, so the controller must be
        // built on a Looper thread; progress and results are delivered there.
        Handler handlerImpl = new HandlerImpl(this);
        checkTaskThread = new CheckTaskThread(checkProcessor, handlerImpl);
        
        // The helper holds only the thread, so the controller can still be collected; its
        // finalizer then stops the thread.
        finalizerHelper = new FinalizerHelper(checkTaskThread);
    }

    /**
     * Start checking process
     */
    public void start() {
    	WLog.v(TAG, "start");
        // Start is honoured only from IDLE: a start during a search is ignored, and after clean()
        // the state is FINISHED, so start does nothing.
        if (checkTaskThread.getTaskState() == TaskState.IDLE) {
            if (checkCallback != null) {
                checkCallback.onProgressUpdated(0);
            }

            //Start the thread only once
            if (!checkTaskThread.isAlive()) {
                WLog.d(TAG, "start thread");
                checkTaskThread.start();
            }

            // Switches to CHECK and wakes the run loop from its wait.
            checkTaskThread.startChecking();
        }
    }

    /**
     * Stop checking process
     */
    public void stop() {
    	WLog.v(TAG, "stop");
        // Only a running search can be stopped; in IDLE or FINISHED this does nothing.
        if (checkTaskThread.getTaskState() == TaskState.CHECK) {
            checkTaskThread.cancelChecking();
        }
    }
    
    /**
     * Call it, when it's no more needed
     */
    public void clean(){
    	WLog.v(TAG, "clean");
        // Leaves the state FINISHED, so this controller cannot be started again.
        checkTaskThread.finishThread();
        checkCallback = null;
    }
    
    /**
     * Helper class for class {@link CheckController}
     * 
     */
    private static final class FinalizerHelper {

        private final CheckTaskThread taskThread;
        
        FinalizerHelper(CheckTaskThread taskThread) {
            this.taskThread = taskThread;
        }

        @Override
        protected void finalize() throws Throwable {
            try {
                if (taskThread.getTaskState() != TaskState.FINISHED) {
                    taskThread.finishThread();
                }
            } finally {
                super.finalize();
            }
        }

    }
    
    /**
     * Thread for checking process 
     */
    private static class CheckTaskThread extends Thread {
        long start;
        long stop;

        private volatile TaskState taskState;
        private int checkGeneration;
        private CheckProcessor checkProcessor;
        private Handler handler;

        public CheckTaskThread(CheckProcessor checkProcessor, Handler handler) {
            super("CheckTaskThread");
            this.checkProcessor = checkProcessor;
            this.handler = handler;
            taskState = TaskState.IDLE;
        }

        /**
         * Getter for taskState
         * 
         * @return value of taskState
         */
        public synchronized TaskState getTaskState() {
            return taskState;
        }

        public synchronized void startChecking() {
        	WLog.v(TAG, "startChecking()");
     // Start time for the elapsed-time log at the end of a pass.
     start= System.nanoTime();
            taskState = TaskState.CHECK;
            checkGeneration++;
            notify();
        }

        public synchronized void cancelChecking() {
        	WLog.v(TAG, "cancelChecking()");
            taskState = TaskState.IDLE;
            // The processor sees the flag only between attempts, so process() may run on for up to
            // one pause.
            checkProcessor.cancel();
            // Drops queued progress messages and posted results, so none reach the callback after
            // a stop.
            handler.removeCallbacksAndMessages(null);

            notify();
        }

        public synchronized void finishThread() {
        	WLog.v(TAG, "finishThread()");
            taskState = TaskState.FINISHED;
            checkProcessor.cancel();
            handler.removeCallbacksAndMessages(null);
            notify();
        }

        @Override
        public void run() {
            // Searching sleeps most of the time, so it runs below UI priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            
            for (;;) {
                switch (getTaskState()) {
                    case CHECK:
                    	WLog.d(TAG, "task started");
                        int generation;
                        synchronized (this) {
                            generation = checkGeneration;
                        }
                        // Blocks this thread for up to the whole search period.
                        checkProcessor.process(handler);

                        synchronized (this) {
                            // Goes back to IDLE after a pass that was not stopped, restarted or
                            // finished, so the loop waits for the next startChecking.
                            if (taskState == TaskState.CHECK && generation == checkGeneration) {
                                taskState = TaskState.IDLE;
                            }
                        }
stop = System.nanoTime();
long diff = TimeUnit.NANOSECONDS.toMillis(stop-start);
WLog.d(TAG, "task processed("+diff+" milliseconds)");
                        break;
                    case FINISHED:
                    	WLog.d(TAG, "thread finished");
                        return;
                    case IDLE:
                        synchronized (this) {
                            try {
                                // Woken by startChecking, cancelChecking or finishThread; the
                                // state is read again on the next iteration.
                                if (taskState == TaskState.IDLE) {
                                    wait();
                                }
                            } catch (InterruptedException e) {
                                // Restore the interrupted status
                                Thread.currentThread().interrupt();
                            }
                        }
                        break;
                }
            }
        }
    }
    
    /**
     * Handler for progress update messages of the checking process
     * 
     */
    private static final class HandlerImpl extends Handler {

        private WeakReference<CheckController> checkControllerReference;

        public HandlerImpl(CheckController checkController) {
            this.checkControllerReference = new WeakReference<CheckController>(checkController);
        }

        @Override
        public void handleMessage(Message msg) {
            // Weak, so queued messages do not keep the controller alive.
            CheckController checkController = checkControllerReference.get();

            if (msg.what == UPDATE_PROGRESS_BAR_VALUE) {
                // Progress is forwarded only while CHECK, so messages arriving after a stop are
                // dropped.
                if (checkController != null
                        && checkController.checkTaskThread.getTaskState() == TaskState.CHECK) {
                    if (checkController.checkCallback != null) {
                        checkController.checkCallback.onProgressUpdated(msg.arg1);
                    }
                }
            }
        }

    }
}
