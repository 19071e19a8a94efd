/*
 * Mutable bean describing one order. It holds the status in three forms, the service and AC type,
 * the charges, the assigned technician's contact details and the payment mode. It also holds the
 * contact name, a comment, and the from-location's coordinates and address. Only the default
 * constructor exists, so every field is null until its setter runs. Every value, including numbers
 * and flags, is a String.
 */
package Models;

public class Orders {

    private String orderId;
    /**
     * The status comes as three separate strings (text, code name and id), and each has its own
     * setter. Nothing here keeps them consistent, so set all three together.
     */
    private String orderStatus;
    private String orderStatusCodename;
    private String orderStatusId;
    private String orderService;
    private String airCondType;
    /**
     * Charge values are text. Parse them before arithmetic, and handle null and non-numeric input,
     * because nothing here validates them.
     */
    private String actualCharges;
    private String minChargesForTechVisit;
    private String userCancellationCharges;
    /**
     * The technician's name is split into first and last parts. Join them for display, and expect
     * either part to be null before a technician is set.
     */
    private String technicianFname;
    private String technicianLname;
    private String technicianEmail;
    private String technicianMobileNo;
    private String orderPaymentMode;


    /**
     * The contact name and comment are free text, stored unchanged.
     */
    private String contactPersonName;
    private String comment;
    /**
     * Coordinates are stored as strings. Convert them, for example with Double.parseDouble, before
     * use. The longitude field keeps the spelling fromLangitude.
     */
    private String fromLatitude;
    private String fromLangitude;
    private String fromAddress;
    /**
     * isReacted is a String, not a boolean, so compare its text instead of treating it as a flag.
     * It is null when never set.
     */
    private String isReacted;
    /**
     * msg is a free-form text field with no link to the other fields.
     */
    private String msg;

    public String getTechnicianFname() {
        return technicianFname;
    }

    public void setTechnicianFname(String technicianFname) {
        this.technicianFname = technicianFname;
    }

    public String getTechnicianLname() {
        return technicianLname;
    }

    public void setTechnicianLname(String technicianLname) {
        this.technicianLname = technicianLname;
    }

    public String getTechnicianEmail() {
        return technicianEmail;
    }

    public void setTechnicianEmail(String technicianEmail) {
        this.technicianEmail = technicianEmail;
    }

    public String getTechnicianMobileNo() {
        return technicianMobileNo;
    }

    public void setTechnicianMobileNo(String technicianMobileNo) {
        this.technicianMobileNo = technicianMobileNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusCodename() {
        return orderStatusCodename;
    }

    public void setOrderStatusCodename(String orderStatusCodename) {
        this.orderStatusCodename = orderStatusCodename;
    }

    public String getOrderStatusId() {
        return orderStatusId;
    }

    public void setOrderStatusId(String orderStatusId) {
        this.orderStatusId = orderStatusId;
    }

    public String getOrderService() {
        return orderService;
    }

    public void setOrderService(String orderService) {
        this.orderService = orderService;
    }

    public String getAirCondType() {
        return airCondType;
    }

    public void setAirCondType(String airCondType) {
        this.airCondType = airCondType;
    }

    public String getActualCharges() {
        return actualCharges;
    }

    public void setActualCharges(String actualCharges) {
        this.actualCharges = actualCharges;
    }

    public String getMinChargesForTechVisit() {
        return minChargesForTechVisit;
    }

    public void setMinChargesForTechVisit(String minChargesForTechVisit) {
        this.minChargesForTechVisit = minChargesForTechVisit;
    }

    public String getUserCancellationCharges() {
        return userCancellationCharges;
    }

    public void setUserCancellationCharges(String userCancellationCharges) {
        this.userCancellationCharges = userCancellationCharges;
    }

    public String getOrderPaymentMode() {
        return orderPaymentMode;
    }

    public void setOrderPaymentMode(String orderPaymentMode) {
        this.orderPaymentMode = orderPaymentMode;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFromLatitude() {
        return fromLatitude;
    }

    public void setFromLatitude(String fromLatitude) {
        this.fromLatitude = fromLatitude;
    }

    /**
     * The accessor names follow the field's spelling, so callers must use getFromLangitude and
     * setFromLangitude.
     */
    public String getFromLangitude() {
        return fromLangitude;
    }

    public void setFromLangitude(String fromLangitude) {
        this.fromLangitude = fromLangitude;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getIsReacted() {
        return isReacted;
    }

    public void setIsReacted(String isReacted) {
        this.isReacted = isReacted;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
