/*
 * Does for a Maybe what the Observable converter does: apply returns a SingleAutoDisposer whose
 * subscribe, subscribeWith and test calls each wrap the source in a new ScopedFlowable built from
 * scope(). That wrapper is itself a Maybe and, when subscribed, subscribes an
 * AutoDisposingMaybeObserver holding the scope and the downstream to the source. Constructors only
 * forward their scope argument to the AutoDisposeConverter base.
 */
package autodispose;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.TestObserver;

/** An auto-disposing converter for {@link Maybe} types. */
@Deprecated
public class SingleAutoDisposeConverter<T> extends AutoDisposeConverter
    implements Function<Maybe<? extends T>, SingleAutoDisposer<T>> {
  public SingleAutoDisposeConverter(ScopeConfig config) {
    super(config);
  }

  public SingleAutoDisposeConverter(Maybe<?> scopeSingle) {
    super(scopeSingle);
  }

  public SingleAutoDisposeConverter(LifecycleScopeProvider<?> scope) {
    super(scope);
  }

  @Override
  public SingleAutoDisposer<T> apply(final Maybe<? extends T> single) throws Exception {
    return new SingleAutoDisposer<T>() {

      @Override
      public TestObserver<T> test() {
        // Subscribed through subscribe(MaybeObserver), so the TestObserver gets the same scope
        // wrapping.
        TestObserver<T> test = new TestObserver<>();
        subscribe(test);
        return test;
      }

      @Override
      public TestObserver<T> testAndDispose(boolean delayDispose) {
        TestObserver<T> test = new TestObserver<>();
        // When delayDispose is true, cancelling first returns a TestObserver that is already
        // cancelled when the subscription starts.
        if (delayDispose) {
          test.cancel();
        }
        subscribe(test);
        return test;
      }

      @Override
      public void subscribe(MaybeObserver<T> observer) {
        // A fresh ScopedFlowable per call, with scope() read at that moment, keeps subscriptions
        // apart.
        new ScopedFlowable<>(
                single, scope())
            .subscribe(observer);
      }

      @Override
      public <E extends MaybeObserver<? super T>> E subscribeWith(E observer) {
        return new ScopedFlowable<>(
                single, scope())
            .subscribeWith(observer);
      }

      @Override
      public Disposable subscribe() {
        return new ScopedFlowable<>(single, scope())
            .subscribe();
      }

      @Override
      public Disposable subscribe(Consumer<? super T> onSuccess) {
        return new ScopedFlowable<>(single, scope())
            .subscribe(onSuccess);
      }

      @Override
      public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return new ScopedFlowable<>(single, scope())
            .subscribe(onSuccess, onError);
      }

      @Override
      public Disposable subscribe(
          Consumer<? super T> onSuccess,
          Consumer<? super Throwable> onError,
          Action onComplete) {
        return new ScopedFlowable<>(single, scope())
            .subscribe(onSuccess, onError, onComplete);
      }
    };
  }

  /**
   * Lazy: holds the source and scope until subscribeActual runs.
   */
  static final class ScopedFlowable<T> extends Maybe<T> {
    private final MaybeSource<T> source;
    private final Maybe<?> scope;

    ScopedFlowable(MaybeSource<T> source, Maybe<?> scope) {
      this.source = source;
      this.scope = scope;
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> downstream) {
      // The source is subscribed with the wrapping observer, not with the downstream directly.
      source.subscribe(new AutoDisposingMaybeObserver<>(scope, downstream));
    }
  }
}
