/*
 * Runs jackpot log sending as a scheduled job. Each onStartJob either starts a SendTask on a
 * single-thread executor or, while one is in flight, queues a marker entry. When a task reports
 * completion, the listener starts one more send per queued marker and, once the queue is empty,
 * shuts the executor down and tells the scheduler the job is finished. sendTask marks whether a
 * send is in flight and is cleared by finishJob and onStopJob.
 */
package com.navercorp.nng.android.sdk.statics.jackpot;

import link.sdk.internal.core.runtime.util.log.Logger2;
import sdk.internal.core.base.common.stats.jackpot.SendTask;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 잭팟 로그수집서비스 - API OS 레벨 21 이상에서 동작
 * </p>
 */
@TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
public class JackpotLogCollectJobService extends JobService {

    public Logger2 logger = Logger2.Companion.getLogger("JackpotLogCollectJobService");
    public JobParameters jobParams;
    public ExecutorService executor = null;
    public ConcurrentLinkedQueue<PendingJobEntry> waitQueue = new ConcurrentLinkedQueue<>();
    public SendTask sendTask = null;
    public JackpotLogCollectSendService.SendCompletionListener sendListener =
            new JackpotLogCollectSendService.SendCompletionListener() {
                @Override
                public void onSendCompleted(long timestamp) {
                    logger.log("JackpotLog Send Completed. Task key=%s,SendWaitQueue Size=%s ",
                            timestamp , waitQueue.size());

                    // poll removes one queued marker, so each start request that arrived during a
                    // send leads to one further send.
                    if(waitQueue.isEmpty() || waitQueue.poll() == null) {
                        finishJob(JackpotLogCollectJobService.this);
                    } else {
                        startSendTask();
                    }
                }
            };

    @Override
    public boolean onStartJob(JobParameters params) {
        // execute task
        jobParams = params;

        // jobParams now holds the latest params, which finishJob later passes to jobFinished; a
        // null sendTask means no send is in flight.
        if(sendTask == null) {
            startSendTask();
        } else {
            // 전송 중이면 작업을 Queue에 적재
            waitQueue.add(new PendingJobEntry());
            logger.log("JackpotLog add SendWaitQueue. size=%s", waitQueue.size());
        }

        // 만일 true를 반환했다면 반드시 jobFinished를 호출해야 합니다.
        // The send runs on the executor, so the job stays open until finishJob calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // System에 의해서 jobScheduler가 캔슬되었을 때 콜 됩니다.
        // jobSchedule이 완료가 안되었다면 true를.. 아니면 false를 반환.
        logger.log("JackpotLog stop by system.");

        sendTask = null;
        if (executor != null) {
            executor.shutdown();
        }
        // Returning false asks the scheduler not to reschedule the stopped job; shutdown does not
        // interrupt a task that is already running.
        return false;
    }

    public static void finishJob(JackpotLogCollectJobService service) {
        service.logger.log("JackpotLog stop SendService.");

        service.sendTask = null;
        service.executor.shutdown();

        // needsReschedule is false, so the scheduler treats this run as done.
        service.jobFinished(service.jobParams, false);
    }

    public final void startSendTask() {
        logger.log("JackpotLog start SendTask.");

        long timestamp = System.currentTimeMillis();
        SendTask task = new SendTask(this.getBaseContext(), timestamp, sendListener);

        // A shut-down executor accepts no new tasks, so a fresh single-thread executor is created
        // after finishJob or onStopJob.
        if(executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(task);

        sendTask = task;
    }

    public class PendingJobEntry {
    }
}
