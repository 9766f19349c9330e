/*
 * Checks a URL over HTTP after a connection comes up and reports to its ConnectionController. On
 * success it publishes a UrlState for the connected URL; otherwise it tries the next server. The
 * background loop sleeps, enqueues an OkHttp call, then sleeps for waitTime, which
 * ResponseCallback cuts short by interrupting the worker. Up to maxRetries + 1 probes run.
 * Cancelling the task cancels the pending call and interrupts the worker.
 */
package com.jalvevan.connection;

import android.os.AsyncTask;

import com.jalvevan.store.Payloaded;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HttpRetryTask extends AsyncTask<Void, Void, Boolean> {

    private final long waitTime;
    private final String url;
    private final String successUrl;
    private final int maxRetries;
    private final long initialDelay;
    private final long retryDelay;
    private final ConnectionController owner;
    /**
     * Written by ResponseCallback on OkHttp's thread and read by the loop after its wait.
     */
    Thread workerThread;
    boolean success;
    private Call call;

    /**
     * successUrl is only passed back to setUrlState; url is the address actually requested.
     */
    public HttpRetryTask(ConnectionController controller, String successUrl, String url, long initialDelay, long waitTime, long retryDelay, int maxRetries) {
        this.owner = controller;
        this.successUrl = successUrl;
        this.url = url;
        this.initialDelay = initialDelay;
        this.waitTime = waitTime;
        this.retryDelay = retryDelay;
        this.maxRetries = maxRetries;
    }

    @SuppressWarnings("WeakerAccess")
    protected Boolean fetch(Void... voids) {

        // Stored so that the callback and onCancelled can interrupt this thread.
        workerThread = Thread.currentThread();

        this.success = false;

        OkHttpClient client =
                new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        int retryCount = 0;

        do {
            // Example: with maxRetries 2, three probes run: one after initialDelay, then two after
            // retryDelay each.
            long delay = (retryCount > 0) ? retryDelay : initialDelay;

            try {
                Thread.sleep(delay);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Checked after the delay, so a cancel during the delay stops before a new request.
            if (isCancelled()) {
                return false;
            }

            // Stored so that onCancelled can cancel the call in flight.
            call = client.newCall(request);
            call.enqueue(new ResponseCallback(this));

            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
            }

            // the callback sets the result and interrupts the worker thread when a response arrives,
            // which cuts the wait short. See ResponseCallback.onResponse(..)

            if (success) {
                return true;
            }

            if (workerThread.isInterrupted()) { // interrupted
                return false;
            }
            // no successful response within the wait time: cancel the call and retry
            call.cancel();
            retryCount++;
        } while (retryCount <= maxRetries);

        return false;
    }

    /**
     * Runs on the main thread through onPostExecute, so owner methods are called there.
     */
    protected void onResult(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            owner.setUrlState(successUrl);
        } else {
            owner.tryNextServer();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (call != null) {
            call.cancel();
            call = null;
        }

        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return fetch(voids);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Publishes a message state through setState while the check is pending.
        owner.setState(new MessageState(Payloaded.decode("")));
    }

}
