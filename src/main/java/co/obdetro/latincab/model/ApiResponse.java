/*
 * Gson target for every ApiResponse call in ApiService. Each screen reads only the fields its
 * endpoint sends, and the rest stay null. success and status are separate string flags that
 * callers compare with "1". The JSON key "passenger" maps to passengerList, an array as in the
 * login reply.
 */
package co.obdetro.latincab.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse {
    private String success;
    private String status;
    private String message;
    private String id;

    @SerializedName("passenger")
    private List<Passenger> passengerList;

    private List<Ride> rides;

    public String getSuccess() {
        return success;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public List<Passenger> getPassengerList() {
        return passengerList;
    }

    public List<Ride> getRides() {
        return rides;
    }
}
