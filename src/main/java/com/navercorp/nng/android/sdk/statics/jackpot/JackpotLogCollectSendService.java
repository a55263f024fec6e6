/*
 * Performs the same queued log sending as a started Service. Each start command starts a SendTask
 * or, during a send, queues a marker, and the completion listener either runs one more send per
 * marker or stops the service. SendCompletionListener is the callback this service and the job
 * service both hand to SendTask; its timestamp is the task's creation time, which is logged as the
 * task key.
 */
package com.navercorp.nng.android.sdk.statics.jackpot;

import link.sdk.internal.core.runtime.util.log.Logger2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.internal.core.base.common.stats.jackpot.SendTask;

/**
 * <p>
 * 잭팟 로그수집서비스
 * </p>
 */
public class JackpotLogCollectSendService extends Service {

    public static final Logger2 LOG = Logger2.Companion.getLogger("JackpotLogCollectSendService");

    public interface SendCompletionListener {
        void onSendCompleted(long timestamp);
    }

    public ExecutorService executor = null;
    public ConcurrentLinkedQueue<PendingServiceEntry> waitQueue = new ConcurrentLinkedQueue<>();
    public SendTask sendTask = null;
    /**
     * Volatile so that the id written in onStartCommand is visible when finishService reads it on
     * any thread.
     */
    public volatile int lastStartId;
    public SendCompletionListener sendListener = new SendCompletionListener() {
        @Override
        public void onSendCompleted(long timestamp) {
            LOG.log("JackpotLog Send Completed. Task key=%s,SendWaitQueue Size=%s ",
                    timestamp , waitQueue.size());

            if(waitQueue.isEmpty() || waitQueue.poll() == null) {
                finishService(JackpotLogCollectSendService.this);
            } else {
                startSendTask();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * onStartCommand below does not call super, so this legacy callback is not invoked through it
     * and only logs if it is called.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        LOG.log("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.log("onStartCommand");
        lastStartId = startId;

        if(sendTask == null) {
            startSendTask();
        } else {
            waitQueue.add(new PendingServiceEntry());
            LOG.log("JackpotLog add SendWaitQueue. size=%s", waitQueue.size());
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start commands arrive.
        return START_NOT_STICKY;
    }

    public static void finishService(JackpotLogCollectSendService service) {
        LOG.log("JackpotLog stop SendService.");

        // The id is read before sendTask is cleared, so a start command that begins a new send
        // after this point is not stopped with it.
        int startId = service.lastStartId;
        // async process 종료, task 종료
        service.sendTask = null;
        service.executor.shutdown();

        // stopSelf(startId) stops the service only when startId is the most recent start id it
        // received, so a newer start command keeps it running.
        service.stopSelf(startId);
    }

    public final void startSendTask() {
        LOG.log("JackpotLog start SendTask.");

        long timestamp = System.currentTimeMillis();
        SendTask task = new SendTask(this.getBaseContext(), timestamp, sendListener);

        if(executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(task);

        sendTask = task;
    }

    public class PendingServiceEntry {
    }
}
