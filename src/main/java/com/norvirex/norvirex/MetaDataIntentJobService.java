package com.norvirex.norvirex;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

/** The metadata sync as queued work, for screens that wait for it (see MetaDataIntentService.sync). */
public class MetaDataIntentJobService extends JobIntentService {
    private static final int JOB_ID = 1002;

    public static void enqueue(Context context, Intent work) {
        enqueueWork(context, MetaDataIntentJobService.class, JOB_ID, work);
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueue(context, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        MetaDataIntentService.sync(this);
    }
}
