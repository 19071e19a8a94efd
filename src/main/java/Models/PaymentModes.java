package Models;

/**
 * One payment mode option. is_selected marks the mode currently chosen in the list.
 */
public class PaymentModes {

    private String id;
    private String name;
    private boolean is_selected;

    public PaymentModes(String id, String name, boolean is_selected) {
        this.id = id;
        this.name = name;
        this.is_selected = is_selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
