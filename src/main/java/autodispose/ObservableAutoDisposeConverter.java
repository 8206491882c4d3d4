/*
 * Turns an Observable into an ObservableAutoDisposer whose every subscribe, subscribeWith and test
 * call wraps the source in a new ScopedObservable built from scope(), which comes from the
 * AutoDisposeConverter base. Nothing is subscribed until one of those calls; each call then puts
 * an AutoDisposingObserver between the source and the given observer or callbacks. The three
 * constructors only pass a ScopeConfig, a scope Maybe or a LifecycleScopeProvider on to the base.
 */
package autodispose;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.TestObserver;

/** An auto-disposing converter for {@link io.reactivex.Observable} types. */
@Deprecated
public class ObservableAutoDisposeConverter<T> extends AutoDisposeConverter
    implements Function<Observable<? extends T>, ObservableAutoDisposer<T>> {
  public ObservableAutoDisposeConverter(ScopeConfig config) {
    super(config);
  }

  public ObservableAutoDisposeConverter(Maybe<?> scopeObservable) {
    super(scopeObservable);
  }

  public ObservableAutoDisposeConverter(LifecycleScopeProvider<?> scope) {
    super(scope);
  }

  @Override
  public ObservableAutoDisposer<T> apply(final Observable<? extends T> observable) throws Exception {
    return new ObservableAutoDisposer<T>() {
      @Override
      public TestObserver<T> test() {
        // test goes through subscribe(Observer), so the TestObserver is wrapped like any other
        // observer.
        TestObserver<T> test = new TestObserver<>();
        subscribe(test);
        return test;
      }

      @Override
      public TestObserver<T> testAndDispose(boolean delayDispose) {
        TestObserver<T> test = new TestObserver<>();
        // When delayDispose is true the TestObserver is disposed before it subscribes, so it is
        // returned already disposed.
        if (delayDispose) {
          test.dispose();
        }
        subscribe(test);
        return test;
      }

      @Override
      public void subscribe(final Observer<T> observer) {
        // scope() is read at subscribe time, and each call builds its own ScopedObservable, so
        // separate subscriptions share no wrapper.
        new ScopedObservable<>(
                observable, scope())
            .subscribe(observer);
      }

      @Override
      public <E extends Observer<? super T>> E subscribeWith(E observer) {
        return new ScopedObservable<>(
                observable, scope())
            .subscribeWith(observer);
      }

      @Override
      public Disposable subscribe() {
        return new ScopedObservable<>(observable, scope()).subscribe();
      }

      @Override
      public Disposable subscribe(Consumer<? super T> onNext) {
        return new ScopedObservable<>(observable, scope())
            .subscribe(onNext);
      }

      @Override
      public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return new ScopedObservable<>(observable, scope())
            .subscribe(onNext, onError);
      }

      @Override
      public Disposable subscribe(
          Consumer<? super T> onNext,
          Consumer<? super Throwable> onError,
          Action onComplete) {
        return new ScopedObservable<>(observable, scope())
            .subscribe(onNext, onError, onComplete);
      }

      @Override
      public Disposable subscribe(
          Consumer<? super T> onNext,
          Consumer<? super Throwable> onError,
          Action onComplete,
          Consumer<? super Disposable> onSubscribe) {
        return new ScopedObservable<>(observable, scope())
            .subscribe(onNext, onError, onComplete, onSubscribe);
      }
    };
  }

  /**
   * An Observable that does nothing until subscribed; it only holds the source and the scope.
   */
  static final class ScopedObservable<T> extends Observable<T> {

    private final ObservableSource<T> source;
    private final Maybe<?> scope;

    ScopedObservable(ObservableSource<T> source, Maybe<?> scope) {
      this.source = source;
      this.scope = scope;
    }

    @Override
    protected void subscribeActual(Observer<? super T> downstream) {
      // For each subscriber, the source sees an AutoDisposingObserver made from the scope and the
      // downstream, never the downstream itself.
      source.subscribe(new AutoDisposingObserver<>(scope, downstream));
    }
  }
}
