/*
 * Resets the shared WatermarkTask state, then runs the batch through WatermarkWorkerStarter, whose
 * constructor returns only after the three workers are joined and finished is set.
 */
package com.garsazo.photostamp.app;

import com.garsazo.photostamp.support.SwingWorker;

/**
 * worker task.
 * 
 *
 */
final class WorkerTask extends SwingWorker {

    /**
     * watermark task.
     */
    private WatermarkTask task;


    /**
     * worker task.
     * @param  watermarkTask watermarkTask
     */
    WorkerTask(final WatermarkTask watermarkTask) {
        super();
        task = watermarkTask;
    }

    /**
     * @return Object
     */
    @Override
    public final Object construct() {
        // Cleared first, so a repeated go counts from zero and an earlier cancel does not stop the
        // new run.
        this.task.processed = 0;
        this.task.finished = false;
        this.task.cancelled = false;

        return new WatermarkWorkerStarter(this.task);
    }
}
