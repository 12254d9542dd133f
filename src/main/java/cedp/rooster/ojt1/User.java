/*
 * Holds one notification's fields as strings, filled through setters. Getters exist only for the
 * sender name, title, message, created time and sender image, so fld_id1, from_id and to_name can
 * be set but not read back outside the class.
 */
package cedp.rooster.ojt1;

/**
 * One notification as NotificationActivity reads it from getnotifications and NotificationAdapter
 * shows it.
 */
public class User {
    /**
     * Every field stays null until its setter is called, and nothing here checks or converts the
     * values.
     */
    private String fld_id1;
    private String from_id;
    private String from_name;
    private String to_name;
    private String title;
    private String message;
    private String created_on;
    private String from_image;

    public void setFld_id1(String fld_id1) {
        this.fld_id1 = fld_id1;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getFrom_image() {
        return from_image;
    }

    public void setFrom_image(String from_image) {
        this.from_image = from_image;
    }
}
