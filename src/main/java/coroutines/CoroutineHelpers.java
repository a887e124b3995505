/*
 * Starts a suspend block as a cancellable coroutine, or resumes an existing continuation with
 * Unit, through kotlinx dispatching. When starting or resuming throws, the failure is handed to
 * completion and then rethrown to the caller.
 */
package coroutines;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineHelpers {
  // Completes the continuation with the failure, then rethrows it.
  private static final void resumeWithException(Continuation completion, Throwable ex) {
    Result.Companion companion = Result.Companion;
    completion.resumeWith(ResultKt.createFailure(ex));
    // sneakyThrow rethrows ex unchanged even when it is checked; the outer throw is never reached
    // and only marks that this method does not return.
    throw CoroutineHelpers.<RuntimeException>sneakyThrow(ex);
  }

  public static final void startCoroutine(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
    try {
      // The block is created with receiver and completion, wrapped by the context's interceptor,
      // then resumed with Unit, passing onCancellation along.
      Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
      Result.Companion companion = Result.Companion;
      DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
    } catch (Throwable e) {
      resumeWithException(completion, e);
    }

  }

  public static void startCoroutine$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object unused) {
    // When bit value 4 is set in mask, onCancellation becomes null; the last parameter is ignored.
    if ((mask & 4) != 0) {
      onCancellation = null;
    }

    startCoroutine(block, receiver, completion, onCancellation);
  }

  public static final void resumeWithUnit(Continuation forwardCompletion, Continuation completion) {
    try {
      Continuation intercepted = IntrinsicsKt.intercepted(forwardCompletion);
      Result.Companion companion = Result.Companion;
      DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, (Function1)null);
    } catch (Throwable e) {
      resumeWithException(completion, e);
    }

  }

  /**
   * Type erasure makes the cast a no-op, so any Throwable escapes without a throws clause.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
