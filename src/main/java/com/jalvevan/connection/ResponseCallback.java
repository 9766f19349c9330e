/*
 * OkHttp callback for HttpRetryTask probes. A response stores its success flag on the task and
 * interrupts the task's waiting worker. Failures are ignored, so the wait runs its full length.
 */
package com.jalvevan.connection;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ResponseCallback implements Callback {
    final HttpRetryTask task;

    ResponseCallback(HttpRetryTask task) {
        this.task = task;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // do nothing
    }

    @Override
    public void onResponse(Call call, Response response) {
        task.success = response.isSuccessful();
        task.workerThread.interrupt();
    }
}
