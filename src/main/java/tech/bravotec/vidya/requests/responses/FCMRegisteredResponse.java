package tech.bravotec.vidya.requests.responses;

/**
 * Holds the id and registration_id of a registration reply; the field names double as JSON keys,
 * and the constructor lets code build one without parsing.
 */
public class FCMRegisteredResponse {
    private int id;
    private String registration_id;

    public FCMRegisteredResponse(int id, String registration_id) {
        this.id = id;
        this.registration_id = registration_id;
    }

    public int getId() {
        return id;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
