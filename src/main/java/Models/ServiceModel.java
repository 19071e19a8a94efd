/*
 * Service entry with public fields. The constructor sets the id, title and both icons, and leaves
 * selected null and imageid zero until they are assigned.
 */
package Models;

public class ServiceModel {

    public String id;
    public String ServiceTitle;
    public String white_icon;
    public String blue_icon;
    public String selected;

    public int imageid;

    public ServiceModel(String id, String ServiceTitle, String white_icon, String blue_icon){
        this.id = id;
        this.ServiceTitle = ServiceTitle;
        this.white_icon = white_icon;
        this.blue_icon = blue_icon;
    }
}
