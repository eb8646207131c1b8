package unnamed;

/**
 * An action run when a job completes.
 */
public abstract class ResumeAction {
    public abstract Object invoke(Object cause);

    public abstract void resume(Throwable cause);
}
