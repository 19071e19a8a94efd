/*
 * Read-only row of a price chart holding the AC type, name, price and unit as strings, all set
 * once in the constructor. The getters drop the txt_ prefix of the fields.
 */
package Models;

public class PriceChartModel {
    String txt_actype;
    String txt_name;
    String txt_price;
    String txt_unit;

    public PriceChartModel(String txt_actype, String txt_name, String txt_price, String txt_unit) {
        this.txt_actype = txt_actype;
        this.txt_name = txt_name;
        this.txt_price = txt_price;
        this.txt_unit = txt_unit;
    }

    public String get_actype() {
        return txt_actype;
    }

    public String get_name() {
        return txt_name;
    }

    public String get_price() {
        return txt_price;
    }

    public String get_unit() {
        return txt_unit;
    }
}
