/*
 * Shared string constants. Most are broadcast intent action names that the senders and receivers
 * of order events must use identically. The rest are a user-type value and three keys for stored
 * order data.
 */
package Constant;

public class Const  {

  public static final String USERTYPE = "users";


  //Broadcast actions
  public static final String BROAD_CAST_ACCEPTED="android.intent.action.BROAD_CAST_ACCEPTED";
  /**
   * Receivers match actions by the exact string value, and several values here differ from their
   * constant names, so refer to the constants instead of retyping the text.
   */
  public static final String BROAD_CAST_CANCEL_RIDE="android.intent.action.BROAD_CAST_CANCEL_RIDE";
  public static final String BROAD_CAST_RIDE_RAISED="android.intent.action.BROAD_CAST_RIDE_RAISED";

  public static final String BROAD_CAST_ORDER_COMPLETED="android.intent.action.BROAD_CAST_ORDER_COMPLETED";

  public static final String BROAD_WORK_COMPLETED="android.intent.action.BROAD_CAST_WORK_COMPLETED";

  public static final String BROAD_CAST_ADMIN_CANCEL="android.intent.action.BROAD_CAST_ADMIN_CANCEL";

  public static final String BROAD_CAST_NO_TECHNICIAN="android.intent.action.BROAD_CAST_NO_TECHNICIAN";

  public static final String BROAD_CAST_SYSTEM_CANCELLED="android.intent.action.BROAD_SYSTEM_CANCELLED";

  /**
   * These are storage keys for order data. Their values must stay the same so that anything saved
   * earlier can still be found.
   */
  public static final String ORDERS_JSON = "sp_orders_json";

  public static final String CURRENT_ORDER = "sp_current_order";

  public static final String BROAD_CAST_ASSIGNED_ONE_MIN_OVER = "android.intent.action.ASSIGNED_ONE_MIN_OVER";
  public static final String BROAD_CAST_ASSIGNED = "android.intent.action.ASSIGNED";

  public static final String BROAD_CAST_PAYMENT_PENDING = "android.intent.action.BROAD_CAST_PAYMENT_PENDING";
  public static final String BROAD_CAST_TECHNICIAN_CANCELLED = "android.intent.action.BROAD_TECHNICIAN_CANCELLED";

  public static final String ORDER_HISTORY = "user_order_history";


}
