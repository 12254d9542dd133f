package cedp.rooster.ojt1;

/**
 * One digi-note topic: its id, its title and the student's note ("null" when there is none).
 */
public class DigiNotesPojo {
    private String id;
    private String title;
    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
