/*
 * Gson model of one passenger entry. Keys absent from the JSON stay null, and unknown keys such as
 * password are dropped.
 */
package co.obdetro.latincab.model;

public class Passenger {
    private String id;
    private String email;
    private String name;
    private String phone;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
