package unnamed;

/**
 * Counts of resumed and started activities, and whether pause and stop were dispatched.
 */
public final class LifecycleState {
    public final LifecycleEventRegistry registry = new LifecycleEventRegistry();
    public int resumeCount;
    public int startCount;
    public boolean paused;
    public boolean stopped;
}
