package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules of the coroutine, future and lifecycle runtime that no job reaches. */
@RunWith(RobolectricTestRunner.class)
public class CoroutineRuntimeTest {
  /** A context element holding a job that records its cancellation. */
  static class Job extends ContextElement implements Cancellable {
    /**
     * Null until cancelWith runs; then holds the exception passed in.
     */
    CancellationException cause;
    /**
     * Registered under the CANCELLABLE key so context lookups and minusKey find it as the job.
     */
    Job() { super(ElementKeys.CANCELLABLE); }
    public void cancelWith(CancellationException c) { cause = c; }
  }

  static class Node extends PointerCountedNode {
    Node(NodeBase prev, int pointers) { super(0, prev, pointers); }
    /**
     * A node counts as full after 16 retain calls.
     */
    public int getCapacity() { return 16; }
    public void cleanupNode(int i, CoroutineContext c) {}
  }

  @Test
  public void limitedDispatcherCapsParallelismAndRunsEveryTask() {
    // The delegate gets one worker only; it runs 16 tasks, then hands itself back to the delegate;
    // a failing task is skipped.
    List<Runnable> pending = new ArrayList<>();
    // Queues each runnable instead of running it, so the test decides when a worker runs.
    Dispatcher manual = new Dispatcher() {
      public void dispatchTask(CoroutineContext c, Runnable r) { pending.add(r); }
    };
    LimitedDispatcher one = new LimitedDispatcher(manual, 1);
    AtomicInteger ran = new AtomicInteger();
    one.dispatchTask(EmptyContext.INSTANCE, () -> { throw new IllegalStateException("bad task"); });
    for (int i = 0; i < 20; i++) one.dispatchTask(EmptyContext.INSTANCE, ran::incrementAndGet);
    // Parallelism 1 means the 21 tasks start a single worker on the delegate.
    assertEquals(1, pending.size());
    pending.get(0).run();
    // The worker ran 16 tasks, the failing one plus 15 counters, before yielding.
    assertEquals(15, ran.get());
    // It re-dispatched itself to carry on with the remaining five.
    assertEquals(2, pending.size());
    pending.get(1).run();
    assertEquals(20, ran.get());
    // The worker slot was released, so the next task starts a new worker.
    one.dispatchTask(EmptyContext.INSTANCE, ran::incrementAndGet);
    assertEquals(3, pending.size());
  }

  @Test
  public void closedExecutorDispatcherCancelsTheJobAndFallsBack() throws Exception {
    ExecutorService pool = Executors.newSingleThreadExecutor();
    ExecutorDispatcher dispatcher = new ExecutorDispatcher(pool);
    dispatcher.close();
    assertTrue(pool.isShutdown());
    Job job = new Job();
    String[] thread = new String[1];
    CountDownLatch ran = new CountDownLatch(2);
    // The closed pool rejects the task; the job in its context is cancelled with the rejection as
    // cause, and the task still runs on a default dispatcher worker.
    dispatcher.dispatchTask(job, () -> { thread[0] = Thread.currentThread().getName(); ran.countDown(); });
    // An empty context has no job to cancel, but the task still runs on the fallback.
    dispatcher.dispatchTask(EmptyContext.INSTANCE, ran::countDown);
    assertTrue(ran.await(5, TimeUnit.SECONDS));
    assertTrue(thread[0].startsWith("DefaultDispatcher-worker-"));
    assertTrue(job.cause.getCause() instanceof RejectedExecutionException);
  }

  @Test
  public void contextKeepsOneElementPerKey() {
    Dispatcher first = new LimitedDispatcher(DefaultDispatcher.INSTANCE, 1);
    Dispatcher second = new LimitedDispatcher(DefaultDispatcher.INSTANCE, 2);
    Job job = new Job();
    CoroutineContext ctx = first.plus(job);
    assertSame(first, ctx.get(ElementKeys.DISPATCHER));
    assertSame(job, ctx.get(ElementKeys.CANCELLABLE));
    // Adding an element with a key already present replaces it; other keys are kept.
    CoroutineContext replaced = ctx.plus(second);
    assertSame(second, replaced.get(ElementKeys.DISPATCHER));
    assertSame(job, replaced.get(ElementKeys.CANCELLABLE));
    // Removing one of two elements leaves the survivor itself, not a wrapper around it.
    assertSame(job, replaced.minusKey(ElementKeys.DISPATCHER));
    assertSame(EmptyContext.INSTANCE, job.minusKey(ElementKeys.CANCELLABLE));
    assertSame(job, job.minusKey(ElementKeys.DISPATCHER));
    // Adding an empty context returns the receiver unchanged.
    assertSame(first, first.plus(EmptyContext.INSTANCE));
    // A context without thread-context elements yields the shared NO_THREAD_ELEMENTS marker.
    assertSame(CommonUtils.NO_THREAD_ELEMENTS, CommonUtils.collectSegments(replaced, null));
  }

  @Test
  public void jobsAndContinuations() {
    // The owner completes only after every unfinished child has finished.
    class Owner extends JobCore {
      Object done;
      public void complete(Object s) { done = s; }
    }
    Owner owner = new Owner();
    JobCore c1 = new JobCore() {}, c2 = new JobCore() {}, c3 = new JobCore() {};
    // c2 is already finished, so the chain does not wait on it.
    c2.finalizeState(null, "early");
    ChildNode n3 = new ChildNode(c3, null), n1 = new ChildNode(c1, new ChildNode(c2, n3));
    // The head node has no job and only points at the chain c1, c2, c3.
    ChainedResumeAction action = new ChainedResumeAction(owner, null, new ChildNode(null, n1), "done");
    assertSame(VoidResult.INSTANCE, action.invoke(null));
    // c1 and c3 are unfinished, so the owner is not completed yet.
    assertNull(owner.done);
    c1.finalizeState(null, "x");
    assertNull(owner.done);
    c3.finalizeState(null, "y");
    // Only when the last unfinished child, c3, ends does the owner get the state given to the
    // action.
    assertEquals("done", owner.done);

    // A failure reaches the continuation as a ResultFailure, a value as itself.
    List<Object> got = new ArrayList<>();
    IllegalStateException ex = new IllegalStateException("x");
    SuspendingCompletion sc = new SuspendingCompletion(EmptyContext.INSTANCE, got::add);
    sc.resumeWith(new ResultFailure(ex));
    new SuspendingCompletion(EmptyContext.INSTANCE, got::add).resumeWith("v");
    // A FailedState passed to complete is turned into the same ResultFailure as a failed
    // resumeWith; ResultFailures holding the same exception compare equal.
    new SuspendingCompletion(EmptyContext.INSTANCE, got::add).complete(new FailedState(ex));
    assertEquals(List.of(new ResultFailure(ex), "v", new ResultFailure(ex)), got);

    // toSafeString falls back to class name and identity hash when toString throws.
    Continuation plain = r -> {};
    Continuation broken = new Continuation() {
      public void resumeWith(Object r) {}
      public String toString() { throw new IllegalStateException(); }
    };
    String hex = CommonUtils.identityHexString(broken);
    assertEquals(broken.getClass().getName() + "@" + hex, CommonUtils.toSafeString(broken));
    // When toString works, its text is used before the @ and identity hash.
    assertEquals(plain + "@" + CommonUtils.identityHexString(plain), CommonUtils.toSafeString(plain));
  }

  @Test
  public void atomicUpdatersCasOnlyFromTheExpectedValue() {
    AtomicUpdaters updaters = new AtomicUpdaters(
        AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, Thread.class, "thread"),
        AtomicReferenceFieldUpdater.newUpdater(WaiterNode.class, WaiterNode.class, "next"),
        AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, WaiterNode.class, "head"),
        AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, ListenerNode.class, "status"),
        AtomicReferenceFieldUpdater.newUpdater(FutureBase.class, Object.class, "result"));
    FutureBase future = new FutureBase() {};
    assertTrue(updaters.casResult(future, null, "v"));
    // The result can only be set from null: the second CAS fails and v stays.
    assertFalse(updaters.casResult(future, null, "w"));
    assertEquals("v", future.result);
    assertTrue(updaters.casStatus(future, null));
    // A status CAS from null stores the TOMBSTONE marker, so a repeat from null fails.
    assertSame(ListenerNode.TOMBSTONE, future.status);
    assertFalse(updaters.casStatus(future, null));
  }

  @Test
  public void pointerCountedNodeIsRemovedOnlyWhenFullAndUnpointed() {
    // A chain s0, s1, s2, s3 in which only s1 starts with one pointer.
    Node s0 = new Node(null, 0), s1 = new Node(s0, 1), s2 = new Node(s1, 0), s3 = new Node(s2, 0);
    // Sixteen retains fill s1, but its pointer keeps it linked.
    for (int i = 0; i < 16; i++) s1.retain();
    assertSame(s1, s0.next());
    assertFalse(s1.isRemoved());
    // Dropping the last pointer of a full node marks it removed and returns true.
    assertTrue(s1.tryRelease());
    assertTrue(s1.isRemoved());
    // A removed node can no longer be acquired.
    assertFalse(s1.tryAcquire());
    s1.remove();
    assertSame(s2, s0.next());
    // remove links both neighbours of s1 to each other.
    assertSame(s0, s2.prev);
    assertTrue(s2.tryAcquire());
    // Releasing s2 while it is not full returns false.
    assertFalse(s2.tryRelease());
    for (int i = 0; i < 16; i++) s2.retain();
    // Filling an unpointed node unlinks it at once.
    assertSame(s3, s0.next());
    for (int i = 0; i < 16; i++) s3.retain();
    // s3 has no node after it and stays linked even when full and unpointed.
    assertFalse(s3.isRemoved());
    assertSame(s3, s0.next());
  }

  @Test
  public void safeLazyRunsItsSupplierOnceAndRetriesAfterAThrow() {
    AtomicInteger calls = new AtomicInteger();
    SafeLazy lazy = new SafeLazy(() -> {
      if (calls.incrementAndGet() == 1) throw new IllegalStateException("first");
      return calls.get();
    });
    assertEquals("Lazy value not initialized yet.", lazy.toString());
    // The throw from the first supplier call reaches the caller and nothing is cached.
    assertThrows(IllegalStateException.class, lazy::getValue);
    assertEquals(2, lazy.getValue());
    assertEquals(2, lazy.getValue());
    assertEquals("2", lazy.toString());
    // The second call's result is cached, so the supplier ran twice in all.
    assertEquals(2, calls.get());
    SafeLazy nothing = new SafeLazy(() -> { calls.incrementAndGet(); return null; });
    assertNull(nothing.getValue());
    assertNull(nothing.getValue());
    // A null result is cached as well: the supplier ran once for both reads.
    assertEquals(3, calls.get());
  }

  @Test
  public void lifecycleReportFragmentAndPauseStopRules() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LifecycleDispatchCallbacks callbacks = new LifecycleDispatchCallbacks();
    callbacks.onActivityCreated(activity, null);
    callbacks.onActivityCreated(activity, null);
    assertTrue(activity.getFragmentManager().findFragmentByTag(
        "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") instanceof LifecycleReportFragment);
    // Creating the same activity twice adds only one report fragment.
    assertEquals(1, activity.getFragmentManager().getFragments().size());

    LifecycleState idle = new LifecycleState();
    new TaskRunnable(6, idle).run();
    // Kind 6 with no started or resumed activity dispatches pause then stop, ending on ON_STOP.
    assertTrue(idle.paused && idle.stopped);
    assertEquals(LifecycleEvent.ON_STOP, idle.registry.lastEvent);
    LifecycleState started = new LifecycleState();
    started.startCount = 1;
    new TaskRunnable(6, started).run();
    // One started activity blocks the stop, leaving only ON_PAUSE.
    assertTrue(started.paused && !started.stopped);
    assertEquals(LifecycleEvent.ON_PAUSE, started.registry.lastEvent);
    LifecycleState resumed = new LifecycleState();
    resumed.resumeCount = 1;
    new TaskRunnable(6, resumed).run();
    // A resumed activity blocks both, and no event is sent.
    assertFalse(resumed.paused || resumed.stopped);
    assertNull(resumed.registry.lastEvent);
  }

  @Test
  public void trimStackTraceDropsFramesUpToTheLastMatch() {
    RuntimeException e = new RuntimeException();
    StackTraceElement a = new StackTraceElement("A", "m", null, 1), b = new StackTraceElement("B", "m", null, 2),
        c = new StackTraceElement("C", "m", null, 3);
    e.setStackTrace(new StackTraceElement[] {a, b, a, c});
    DeviceUtils.trimStackTrace(e, "A");
    // Frames up to and including the last frame of class A are dropped: [A, B, A, C] becomes [C].
    assertArrayEquals(new StackTraceElement[] {c}, e.getStackTrace());
    DeviceUtils.trimStackTrace(e, "Z");
    // With no matching class the trace is left as it is.
    assertArrayEquals(new StackTraceElement[] {c}, e.getStackTrace());
  }
}
