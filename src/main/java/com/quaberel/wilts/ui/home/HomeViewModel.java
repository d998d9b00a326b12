/*
 * Polls LocationService.isRunning on the main thread once a second and publishes the result as
 * three LiveData values: a status word, a message and a color code (1 running, 2 stopped). Polling
 * starts in the constructor and keeps going because the runnable reposts itself. onCleared removes
 * the pending callback, which ends the loop.
 */
package com.quaberel.wilts.ui.home;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quaberel.wilts.core.LocationService;

public class HomeViewModel extends ViewModel {

    private final MutableLiveData<String> status;
    private final MutableLiveData<String> message;
    private final MutableLiveData<Integer> statusColor;  // 1 for green, 2 for red
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper, so setValue is allowed here. Values are set on every tick even when
     * the state has not changed.
     */
    private final Runnable statusChecker = new Runnable() {
        @Override
        public void run() {
            if (LocationService.isRunning) {
                // Wilts is running
                statusColor.setValue(1);
                status.setValue("Running");
                message.setValue("Wilts is running in the background. You live location is being shared with Wilts.");
            } else {
                // Wilts is stopped
                statusColor.setValue(2);
                status.setValue("Stopped");
                message.setValue("Wilts service has stopped!");
            }
            // Schedule the next check
            handler.postDelayed(this, 1000);
        }
    };

    public HomeViewModel() {
        status = new MutableLiveData<>();
        message = new MutableLiveData<>();
        statusColor = new MutableLiveData<>();
        startStatusCheck();
    }

    private void startStatusCheck() {
        handler.post(statusChecker);
    }

    public LiveData<String> getMessageText() {
        return message;
    }

    public LiveData<String> getStatusText() {
        return status;
    }

    public LiveData<Integer> getStatusColor() {
        return statusColor;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this, the runnable would keep reposting forever, and because it is an inner
        // class it would also keep this ViewModel reachable after its owner is gone.
        handler.removeCallbacks(statusChecker);
    }
}
