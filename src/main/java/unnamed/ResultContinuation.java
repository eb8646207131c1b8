package unnamed;

public final class ResultContinuation extends StateMachineContinuation {
  public ValueCollector collector;

  /** Result passed in when the state machine resumes. */
  public Object result;

  /** Label to resume state machine from where it was suspended. */
  public int label;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Setting the high bit flags a resume, and collect is re-entered with this continuation.
    label |= Integer.MIN_VALUE;
    return DeletionNavigationSignal.collect(null, null, this);
  }

  public ResultContinuation(Continuation completion) {
    super(completion);
  }
}
