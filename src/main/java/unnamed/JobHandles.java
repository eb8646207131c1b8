package unnamed;

public final class JobHandles {
    /**
     * Registers handler to run when job is finalized and returns handler. A job already finalized
     * returns NoOpHandle.INSTANCE and handler does not run. mode is always 1.
     */
    public static Object invokeOnCompletion(JobCore job, ResumeAction handler, int mode) {
        return job.addHandler(handler) ? handler : NoOpHandle.INSTANCE;
    }
}
