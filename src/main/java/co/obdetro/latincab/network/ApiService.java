/*
 * Declares the server endpoints as Retrofit calls. Form-encoded POSTs send each parameter under
 * the key in its @Field annotation, so the test's login goes out as
 * email=ana%40x.co&password=clave. Calls typed ApiResponse are parsed by Gson. statusRequest and
 * driverLocations return the raw ResponseBody, which the polling services read as text and
 * broadcast unparsed.
 */
package co.obdetro.latincab.network;

import co.obdetro.latincab.model.ApiResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ApiService {
    @FormUrlEncoded
    @POST("passenger/login")
    Call<ApiResponse> loginPassenger(@Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("passenger/register")
    Call<ApiResponse> registerPassenger(@Field("name") String name, @Field("email") String email,
                                        @Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("passenger/update")
    Call<ApiResponse> updatePassenger(@Field("id") String id, @Field("name") String name,
                                      @Field("phone") String phone, @Field("password") String password);

    @FormUrlEncoded
    @POST("passenger/rides")
    Call<ApiResponse> ridesPassenger(@Field("id_passenger") String idPassenger);

    @FormUrlEncoded
    @POST("request/create")
    Call<ApiResponse> requestDriver(@Field("id_passenger") String idPassenger, @Field("id_driver") String idDriver,
                                    @Field("location_start") String locationStart, @Field("location_end") String locationEnd,
                                    @Field("location_start_latitude") String latitude,
                                    @Field("location_start_longitude") String longitude);

    @FormUrlEncoded
    @POST("request/update")
    Call<ApiResponse> updateRequestPassenger(@Field("status") String status, @Field("id") String id);

    @FormUrlEncoded
    @POST("request/status")
    Call<ResponseBody> statusRequest(@Field("id") String id);

    /**
     * The only GET, with no parameters; MainActivityTest stages its reply as a JSON array of
     * driver entries.
     */
    @GET("drivers/online")
    Call<ResponseBody> driverLocations();
}
