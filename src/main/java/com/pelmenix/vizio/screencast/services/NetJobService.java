/*
 * Runs as a JobScheduler job that starts NetworkService for one network check and then schedules
 * itself again under id 0, with a 5 s minimum latency and deadline on any network, so the check
 * keeps repeating about every five seconds.
 */
package com.pelmenix.vizio.screencast.services;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NetJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Intent serviceIntent = new Intent(getApplicationContext(),NetworkService.class);
        getApplicationContext().startService(serviceIntent);
        Context context = getApplicationContext();
        ComponentName jobComponent = new ComponentName(context, NetJobService.class);
        // Scheduling with an id that is already pending replaces that job, so only one copy of
        // this job stays queued.
        JobInfo jobInfo = new JobInfo.Builder(0, jobComponent).setMinimumLatency(5000).setOverrideDeadline(5000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build();
        JobScheduler jobScheduler;
        // getSystemService(Class) exists only from API 23; older releases look the scheduler up by
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            jobScheduler = context.getSystemService(JobScheduler.class);
        } else {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        jobScheduler.schedule(jobInfo); // reschedule this job so the network check repeats
        // Returning true tells the scheduler the job is still running until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }
}
