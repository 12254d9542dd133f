/*
 * Plain data holder with five string properties: an image description and address, a video address
 * and description, and a date. Each has a getter and a setter, with no validation or derived
 * values.
 */
package cedp.rooster.ojt1;

public class NewLearntPojo
{
    /**
     * Every field starts as null and holds only what its setter was last given.
     */
    private String img_desc;
    private String image_url;
    private String vid_url;
    private String vid_desc;
    private String date;
    public String getImg_desc() {
        return img_desc;
    }

    public void setImg_desc(String img_desc) {
        this.img_desc = img_desc;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getVid_url() {
        return vid_url;
    }

    public void setVid_url(String vid_url) {
        this.vid_url = vid_url;
    }

    public String getVid_desc() {
        return vid_desc;
    }

    public void setVid_desc(String vid_desc) {
        this.vid_desc = vid_desc;
    }
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
