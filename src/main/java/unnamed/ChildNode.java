package unnamed;

/**
 * One child job in a job's list of children.
 */
public final class ChildNode {
    public final JobCore childJob;
    public ChildNode next;

    public ChildNode(JobCore childJob, ChildNode next) {
        this.childJob = childJob;
        this.next = next;
    }
}
