package Constant;

/**
 * Server endpoint addresses, each formed by appending a path name to URL.
 */
public class AppConfig {

    /**
     * API_KEY and API_VALUE are kept as a name and value pair. Both are mutable statics.
     */
    public static String API_KEY = "api";
    public static String API_VALUE = "YOUR_API_VALUE";

    /**
     * The endpoint strings below are concatenated once, when the class initialises. Reassigning
     * URL later leaves them pointing at the old base.
     */
    public static String URL = System.getProperty("app.url", "https://service.example/User/call/");

    /**
     * This is the only final endpoint here; the others can be reassigned at run time.
     */
    public static final String CHECK_UPDATE = URL + "check_update";
    /** Registration Section */

    /** preregistration url */
    public static String URL_REG = URL + "pre_resgister";
    /** complete register */
    public static String URL_COMPLETE_REG = URL + "complete_registration";
    /** resend register otp */
    public static String URL_RESEND_REGOTP = URL + "resend_register_otp";
    /** verify email */
    public static String URL_VERIFY_EMAIL = URL + "resend_email_verification";
    /** make call */
    public static String URL_CALL = URL + "make_call";
    /** user login */
    public static String URL_LOGIN = URL + "login_check";
    /** directly login */
    public static String URL_DIRECT_LOGIN = URL + "make_login";
    /** change password */
    public static String URL_CHANGE_PSWD = URL + "change_password";
    /** forgot password */
    public static String URL_FORGOT_PSWD = URL + "forgot_password";
    /** resend otp */
    public static String URL_RESEND_OTP = URL + "resend_otp";
    /** reset password */
    public static String URL_RESET_PSWD = URL + "reset_password";
    /** update profile */
    public static String URL_UPDATE_PROFILE = URL + "update_profile";


    /** Address Section */
    /** get all address of user */
    public static String URL_GET_ADDRESS = URL + "get_addresses";
    /** Update Address */
    public static String URL_UPDATE_ADDRESS = URL + "update_address";
    /** delete address */
    public static String URL_DELETE_ADDRESS = URL + "delete_address";


    /** Order Section */
    /** Get Services	*/
    public static String URL_GET_SERVICES = URL + "get_services";
    /** Get Acconditioner types	*/
    public static String URL_GET_AC_TYPES = URL + "get_ac_types";
    /** Get Acconditioner types by service	*/
    public static String URL_GETACTYPES_BYSERVICE = URL + "get_ac_types_by_service";
    /** View Services	*/
    public static String URL_VIEW_DATA = URL + "view_data";
    /** Place orders	*/
    public static String URL_PLACE_ORDER = URL + "place_order";
    /** Order history	*/
    public static String URL_ORDER_HISTORY = URL + "order_history";
    /** Retry orders	*/
    public static String URL_REFIND = URL + "refind";

    /** Cancel order	*/
    public static String URL_CANCEL = URL + "cancel_order";
    /** Searching Orders	*/
    public static String URL_VIEW_SEARCHING_ORDERS = URL + "view_my_searching_orders";
    /** Get Current order	*/
    public static String URL_VIEW_ONGOING_ORDERS = URL + "view_ongoing_orders";
    /** Get Expired orders	*/
    public static String URL_VIEW_EXPIRED_ORDERS = URL + "view_my_expired_orders";

    /** Get pricecard	*/
    public static String URL_GET_PRICECARD = URL + "get_price_card";
    /** view Order Details */
    public static String URL_ORDER_DETAILS = URL + "view_orders";

    /** final invoice */
    public static String URL_GET_INVOICE = URL + "get_final_fare_and_invoice";

    /**
     * Path names are sent as written, so spelling must match the server's route names.
     */
    public static String URL_MAKE_TRANSACTION = URL + "make_transaction";
    /**
     * Paired with URL_MAKE_TRANSACTION.
     */
    public static String URL_TRANSACTION_HISTORY = URL + "transaction_history";

}
