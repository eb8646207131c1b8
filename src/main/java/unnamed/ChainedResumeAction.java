/*
 * Waits for a parent's children one at a time before finishing the parent. Each completion moves
 * the cursor to the next child and registers a fresh action on it. Once no child is left to wait
 * on, the owner's finishing state is finalized with the payload and completed.
 */
package unnamed;

public final class ChainedResumeAction extends ResumeAction {

  public final JobCore owner;
  public final FinishingState next;
  public final ChildNode cursor;
  public final Object payload;

  public ChainedResumeAction(
      JobCore owner, FinishingState next, ChildNode cursor, Object payload) {
    this.owner = owner;
    this.next = next;
    this.cursor = cursor;
    this.payload = payload;
  }

  @Override
  public final Object invoke(Object cause) {
    this.resume((Throwable) cause);
    return VoidResult.INSTANCE;
  }

  @Override
  public final void resume(Throwable throwable) {
    ChildNode cursor = JobCore.nextChild(this.cursor);
    if (cursor != null) {
      do {
        Object interest =
                JobHandles.invokeOnCompletion(
                        cursor.childJob,
                        new ChainedResumeAction(owner, next, cursor, payload),
                        1);
        // A handle other than NoOpHandle.INSTANCE ends this call and leaves the rest to the new
        // action; NoOpHandle moves straight to the next child.
        if (interest != NoOpHandle.INSTANCE) {
          return;
        }
        cursor = JobCore.nextChild(cursor);
      } while (cursor != null);
    }
    owner.complete(owner.finalizeState(next, payload));
  }
}
