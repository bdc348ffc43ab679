/*
 * Declares how a Retrofit Call is adapted into some return type T. The nested Factory picks an
 * adapter from a method's return type and annotations, and getRawType delegates to TypeUtils.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.Retrofit;

public interface CallAdapter<T> {
    public Type responseType();

    public <R> T adapt(Call<R> call);

    public static abstract class Factory {
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        public static Class<?> getRawType(Type type) {
            return TypeUtils.getRawType(type);
        }
    }

}
