package unnamed;

import java.util.ArrayList;

/**
 * A job: it is finalized once, and then runs the actions registered to wait for it.
 */
public abstract class JobCore {
    /** Actions waiting for the job; null once the job is finalized. */
    private ArrayList<ResumeAction> handlers = new ArrayList<>();

    public static ChildNode nextChild(ChildNode node) {
        return node.next;
    }

    /**
     * The first call finalizes the job and invokes the waiting actions with the cause: proposed's
     * FailedState exception, or null. Later calls change nothing. Returns proposed.
     */
    public Object finalizeState(FinishingState finishing, Object proposed) {
        ArrayList<ResumeAction> waiting;
        synchronized (this) {
            waiting = this.handlers;
            if (waiting == null) {
                return proposed;
            }
            this.handlers = null;
        }
        Throwable cause = proposed instanceof FailedState ? ((FailedState) proposed).exception : null;
        for (ResumeAction action : waiting) {
            action.invoke(cause);
        }
        return proposed;
    }

    /** Hook run after completion; subclasses override it. */
    public void complete(Object state) {
    }

    /** Registers action to run at finalization; false when the job is already finalized. */
    synchronized boolean addHandler(ResumeAction action) {
        if (this.handlers == null) {
            return false;
        }
        this.handlers.add(action);
        return true;
    }
}
