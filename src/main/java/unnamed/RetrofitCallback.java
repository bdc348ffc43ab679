/*
 * Receives a call's result: onResponse with an ApiResponse, or onFailure with the error thrown.
 */
package unnamed;

import retrofit2.Call;

public interface RetrofitCallback<T>
{
    void onResponse(final Call<T> call, final ApiResponse<T> response);

    void onFailure(final Call<T> call, final Throwable throwable);
}
