/*
 * Hands every return type to a stock RxJava2CallAdapterFactory and wraps any adapter it gives
 * back. When the adapted result is an Observable, its errors are replaced by the output of
 * asRetrofitException. That same mapper also serves LiveDataCallAdapterFactory's onFailure, so
 * both call styles report failures the same way.
 */
package co.valmera.app.data.network.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * RxJava2's call adapter, with every failure handed on as a RetrofitException (callers cast it).
 */
public final class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final RxJava2CallAdapterFactory original = RxJava2CallAdapterFactory.create();

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> adapter = original.get(returnType, annotations, retrofit);
        // Null when the stock factory does not handle the type, which lets Retrofit move on to the
        // LiveData factory.
        return adapter == null ? null : new Wrapper<>(adapter);
    }

    static RetrofitException asRetrofitException(Throwable throwable) {
        // The checks run in order. An existing RetrofitException passes through untouched, so it
        // is never wrapped twice. An HttpException keeps its response, and so its status code and
        // error body. Any other IOException counts as a network failure. Everything else counts as
        // unexpected.
        if (throwable instanceof RetrofitException) return (RetrofitException) throwable;
        if (throwable instanceof HttpException) {
            return RetrofitException.httpError(((HttpException) throwable).response());
        }
        if (throwable instanceof IOException) return RetrofitException.networkError((IOException) throwable);
        return RetrofitException.unexpectedError(throwable);
    }

    private static final class Wrapper<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> wrapped;

        Wrapper(CallAdapter<R, ?> wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return wrapped.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            Object result = wrapped.adapt(call);
            // Only Observable results are rewrapped. Any other adapted type is returned exactly as
            // the stock adapter made it.
            if (result instanceof Observable) {
                return ((Observable<?>) result).onErrorResumeNext((Throwable t) -> Observable.error(asRetrofitException(t)));
            }
            return result;
        }
    }
}
