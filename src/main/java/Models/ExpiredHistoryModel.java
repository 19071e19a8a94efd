/*
 * Read-only record of an expired order for history lists. All values are fixed in the constructor
 * and exposed by getters, including whether the order can be retried or cancelled.
 */
package Models;

public class ExpiredHistoryModel {
    String orderid;
    String ordernumber;
    String servicetype;
    String actype;
    String quantity;
    String  status;
    /**
     * These boxed Boolean flags may be null. can_retry and can_cancel return them unchanged, so
     * unboxing a null in a condition throws NullPointerException.
     */
    Boolean canretry;
    Boolean canCancel;


    public ExpiredHistoryModel(String orderid, String ordernumber, String servicetype, String actype, String quantity, String  status, Boolean canretry, Boolean canCancel) {
        this.orderid = orderid;
        this.ordernumber = ordernumber;
        this.servicetype = servicetype;
        this.actype = actype;
        this.quantity = quantity;
        this.status = status;
        this.canretry = canretry;
        this.canCancel = canCancel;
    }

    public String get_orderid() {
        return orderid;
    }

    public String get_ordernumber() {
        return ordernumber;
    }

    public String get_servicetype() {
        return servicetype;
    }

    public String get_actype() {
        return actype;
    }

    public String get_quantity() {
        return quantity;
    }

    public String  get_status() {
        return status;
    }


    public Boolean  can_retry() {
        return canretry;
    }
    public Boolean  can_cancel() {
        return canCancel;
    }

}
