/*
 * Read-only record of one past order. It holds the id, number, service, AC type, quantity and
 * status as strings, all set in the constructor, with no setters.
 */
package Models;

public class OrderHistoryModel {
    /**
     * The fields are package-private, so other classes in Models can read them directly without
     * going through the getters.
     */
    String orderid;
    String ordernumber;
    String servicetype;
    String actype;
    String quantity;
    String  status;


    public OrderHistoryModel(String orderid, String ordernumber, String servicetype, String actype, String quantity, String  status) {
        this.orderid = orderid;
        this.ordernumber = ordernumber;
        this.servicetype = servicetype;
        this.actype = actype;
        this.quantity = quantity;
        this.status = status;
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



}
