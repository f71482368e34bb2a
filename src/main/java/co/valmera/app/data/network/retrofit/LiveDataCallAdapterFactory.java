/*
 * Plugs into Retrofit as a call adapter factory. get checks a method's declared return type, and
 * for LiveData of ApiResult of T it returns an Adapter whose response type is T, so the converter
 * parses the body as T. adapt wraps each Call in a LiveData that enqueues it when first activated
 * and posts the outcome. A non-2xx or empty response becomes a failure through
 * RetrofitException.httpError. A thrown failure goes through
 * RxErrorHandlingCallAdapterFactory.asRetrofitException, the same mapping the Rx calls use.
 */
package co.valmera.app.data.network.retrofit;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import livedata.ApiResult;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Adapts calls declared as {@code LiveData<ApiResult<T>>}: the call runs once, when the LiveData is
 * first observed, and its one result is posted as an ApiResult (a failure as a RetrofitException).
 */
public final class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    public static CallAdapter.Factory create() {
        return new LiveDataCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not take the type, so Retrofit tries its
        // other factories; a raw LiveData with no type argument is declined the same way.
        if (getRawType(returnType) != LiveData.class || !(returnType instanceof ParameterizedType)) return null;
        Type resultType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // A LiveData of anything else fails loudly instead of falling through. For example,
        // LiveData<User> throws here.
        if (getRawType(resultType) != ApiResult.class || !(resultType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData calls must be declared as LiveData<ApiResult<T>>");
        }
        // The type inside ApiResult becomes the response type, so LiveData<ApiResult<User>> makes
        // Retrofit convert the body to User.
        return new Adapter<>(getParameterUpperBound(0, (ParameterizedType) resultType));
    }

    private static final class Adapter<R> implements CallAdapter<R, LiveData<ApiResult<R>>> {
        private final Type responseType;

        Adapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<ApiResult<R>> adapt(Call<R> call) {
            return new LiveData<ApiResult<R>>() {
                // Each adapted call gets its own flag, because the flag belongs to this LiveData
                // instance.
                private final AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    // Only the first activation enqueues. Later onActive calls, after observers
                    // leave and return, do nothing, because a Retrofit Call cannot be enqueued
                    // twice.
                    if (!started.compareAndSet(false, true)) return;
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(@NonNull Call<R> call, @NonNull Response<R> response) {
                            R body = response.body();
                            // A 2xx response with no body, such as a 204, is posted as a failure
                            // just like any non-2xx response.
                            if (response.isSuccessful() && body != null) {
                                postValue(ApiResult.success(body));
                            } else {
                                postValue(ApiResult.failure(RetrofitException.httpError(response)));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<R> call, @NonNull Throwable t) {
                            postValue(ApiResult.failure(RxErrorHandlingCallAdapterFactory.asRetrofitException(t)));
                        }
                    });
                }
            };
        }
    }
}
