/*
 * Holds one air-conditioner type with its id, service, charges and icon, plus an isSelected flag.
 * Values are set through setters after the default constructor, so unset strings stay null and
 * isSelected stays false.
 */
package Models;

public class ACTypes {

    /**
     * The icon reference is stored exactly as given and is null if never set.
     */
    private String ac_icon;

    public String getAc_icon() {
        return ac_icon;
    }

    public void setAc_icon(String ac_icon) {
        this.ac_icon = ac_icon;
    }

    /**
     * Defaults to false. getIsSelected returns the primitive, so it never yields null.
     */
    private boolean isSelected;
    private String id;
    private String service;
    private String airConditionType;
    /**
     * Charges are kept as strings exactly as given. Parse them before doing any arithmetic, and
     * expect null when a value is unset.
     */
    private String minChargesForTechVisit;
    private String charges;
    private String userCancellationCharges;
    private String techCancellationCharges;

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAirConditionType() {
        return airConditionType;
    }

    public void setAirConditionType(String airConditionType) {
        this.airConditionType = airConditionType;
    }

    public String getMinChargesForTechVisit() {
        return minChargesForTechVisit;
    }

    public void setMinChargesForTechVisit(String minChargesForTechVisit) {
        this.minChargesForTechVisit = minChargesForTechVisit;
    }

    public String getCharges() {
        return charges;
    }

    public void setCharges(String charges) {
        this.charges = charges;
    }

    public String getUserCancellationCharges() {
        return userCancellationCharges;
    }

    public void setUserCancellationCharges(String userCancellationCharges) {
        this.userCancellationCharges = userCancellationCharges;
    }

    public String getTechCancellationCharges() {
        return techCancellationCharges;
    }

    public void setTechCancellationCharges(String techCancellationCharges) {
        this.techCancellationCharges = techCancellationCharges;
    }
}
