package unnamed;

public final class JobHandles {
    /**
     * Registers h to run when job is finalized and returns h. A job already finalized returns
     * NoOpHandle.INSTANCE and h does not run. mode is always 1.
     */
    public static Object invokeOnCompletion(JobCore job, ResumeAction h, int mode) {
        return job.addHandler(h) ? h : NoOpHandle.INSTANCE;
    }
}
