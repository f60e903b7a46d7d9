/*
 * One entry of the rides reply, filled by Gson. Only driver_name is renamed, the other fields
 * match their JSON keys, and every value stays a string, date included.
 */
package co.obdetro.latincab.model;

import com.google.gson.annotations.SerializedName;

public class Ride {
    @SerializedName("driver_name")
    private String driverName;

    private String origin;
    private String destination;
    private String date;
    private String status;

    public String getDriverName() {
        return driverName;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
