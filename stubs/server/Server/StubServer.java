/*
 * handle URL-decodes the form body into a map and passes it to call, which checks the api value
 * and then switches on the path after /User/call/; an unknown name yields null, sent as a 404, and
 * a RuntimeException becomes an Invalid request answer. Each answer is a Row built by ok or fail,
 * with status and msg first. call, reset and the public methods synchronize on the one instance.
 * Times are stored as formatted text and compared as text, and status() reports a New Order or
 * Retrying order as Expired once ExpireOn has passed, without storing that change.
 */
package Server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the business's backend server (not to be had): an HTTP server on 127.0.0.1, port from the
 * system property server.port (default 18080), answering form-encoded POSTs under /User/call/&lt;name&gt; with
 * JSON built from in-memory state, which is seeded from stubs/server/seed.json (read from the working directory).
 * SMS and calls it would send are printed to System.out.
 *
 * Java API, for tests and the start command only (the technician's side is another app):
 * start() starts the server once per class loader and resets all state from the seed on every call;
 * lastOtp(mobile); placeOrder(userId, serviceId, acTypeId, charge, quantity, addressId, paymentMode, description)
 * returns the OrderId (IllegalArgumentException with the answer's msg when the details are invalid); moveOrder(orderId, status) sets Assigned, Accepted, Reached, Inspecting, Working or
 * Payment Pending and assigns a technician of the order's service when it has none; expireOrder(orderId) puts its
 * ExpireOn in the past; order(orderId) gives the order as view_orders does; addresses(userId); transactions(userId);
 * password(userId).
 */
public class StubServer implements HttpHandler {

    static final String API = "YOUR_API_VALUE"; // AppConfig.API_VALUE's default
    static final String PATH = "/User/call/";
    static final int PAGE = 10;
    static final List<String> CANCELLABLE = Arrays.asList("New Order", "Retrying", "Expired", "Assigned", "Accepted");
    static final List<String> ONGOING = Arrays.asList("Assigned", "Accepted", "Reached", "Inspecting", "Working", "Payment Pending");
    static StubServer instance;

    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final Random random = new Random();
    String duration;
    List<Row> users, services, acTypes, charges, technicians, priceCard, addresses, orders, transactions;
    Map<String, String> otps, pending;
    int addressSeq, orderSeq, transactionSeq;

    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("server.port", 18080)), 0);
                instance = new StubServer();
                http.createContext(PATH, instance);
                http.start();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        instance.reset();
        return instance;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        Row answer;
        try {
            answer = call(ex.getRequestURI().getPath().substring(PATH.length()), p);
        } catch (RuntimeException e) {
            answer = fail("Invalid request");
        }
        byte[] out = new JSONObject(answer == null ? fail("Unknown path") : answer).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
            duration = seed.getString("SearchDuration");
            users = rows(seed, "users");
            services = rows(seed, "services");
            acTypes = rows(seed, "acTypes");
            charges = rows(seed, "charges");
            technicians = rows(seed, "technicians");
            priceCard = rows(seed, "priceCard");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        addresses = new ArrayList<>();
        orders = new ArrayList<>();
        transactions = new ArrayList<>();
        otps = new HashMap<>();
        pending = new HashMap<>();
        addressSeq = 0;
        orderSeq = 0;
        transactionSeq = 0;
    }

    synchronized Row call(String name, Map<String, String> p) {
        if (!API.equals(p.get("api"))) return fail("Unauthorized");
        String userId = arg(p, "UserId");
        Row user, o = find(orders, "OrderId", arg(p, "OrderId"), "UserId", userId);
        switch (name) {
            case "login_check":
                user = find(users, "Mobile", arg(p, "Mobile"), "Password", arg(p, "Password"));
                if (user == null) return fail("Invalid mobile number or password");
                Row data = pick(user, "UserId", "FirstName", "LastName", "Email", "Mobile");
                data.put("SearchDuration", duration);
                return ok("Login Successful", "data", data);
            case "change_password":
                user = find(users, "UserId", userId);
                if (user == null || !s(user, "Password").equals(arg(p, "CurrentPassword"))) return fail("Current password is wrong");
                pending.put(userId, arg(p, "NewPassword"));
                sendOtp(user);
                return ok("OTP sent to your mobile number");
            case "reset_password":
                user = find(users, "Mobile", arg(p, "Mobile"));
                if (user == null || !arg(p, "OTP").equals(otps.get(s(user, "Mobile"))) || !pending.containsKey(s(user, "UserId"))) return fail("Invalid OTP");
                user.put("Password", pending.remove(s(user, "UserId")));
                otps.remove(s(user, "Mobile"));
                return ok("Password changed successfully");
            case "resend_otp":
                user = find(users, "Mobile", arg(p, "Mobile"));
                if (user == null) return fail("Mobile number not registered");
                sendOtp(user);
                return ok("OTP sent again to your mobile number");
            case "update_profile":
                user = find(users, "UserId", userId);
                if (user == null) return fail("User not found");
                user.put("FirstName", arg(p, "FirstName"));
                user.put("LastName", arg(p, "LastName"));
                return ok("Profile updated successfully");
            case "get_addresses":
                List<Row> list = addressRows(userId);
                return list.isEmpty() ? fail("No address found") : ok("Addresses", "data", list);
            case "update_address":
                if (!arg(p, "PIN").matches("\\d{6}")) return fail("Enter a valid 6 digit PIN");
                Row a;
                if (arg(p, "AddressId").isEmpty()) {
                    a = map("AddressId", String.valueOf(++addressSeq), "UserId", userId);
                    addresses.add(a);
                } else {
                    a = find(addresses, "AddressId", arg(p, "AddressId"), "UserId", userId);
                    if (a == null) return fail("Address not found");
                }
                for (String k : new String[]{"Name", "Mobile", "Address", "PIN", "Latitude", "Longitude"}) a.put(k, arg(p, k));
                return ok("Address saved successfully", "AddressId", a.get("AddressId"));
            case "delete_address":
                a = find(addresses, "AddressId", arg(p, "AddressId"), "UserId", userId);
                if (a == null) return fail("Address not found");
                addresses.remove(a);
                return ok("Address deleted successfully");
            case "get_services":
                return ok("Services", "data", project(services, "ServiceId", "Name", "WhiteIcon", "BlueIcon"));
            case "get_ac_types":
                return ok("AC types", "data", project(acTypes, "AcTypeId", "Name"));
            case "get_ac_types_by_service":
                list = new ArrayList<>();
                for (Row r : filter(charges, "ServiceId", arg(p, "ServiceId"))) {
                    Row row = pick(r, "AcTypeId", "Charge");
                    row.put("Name", acName(r));
                    list.add(row);
                }
                return list.isEmpty() ? fail("No AC types found for this service") : ok("AC types", "data", list);
            case "get_price_card":
                list = new ArrayList<>();
                for (Row r : priceCard) {
                    if (arg(p, "AcTypeId").isEmpty() || arg(p, "AcTypeId").equals(s(r, "AcTypeId"))) {
                        Row row = pick(r, "Name", "Price", "Unit");
                        row.put("AcType", acName(r));
                        list.add(row);
                    }
                }
                return page(list, arg(p, "Time").isEmpty() ? now(0) : arg(p, "Time"), arg(p, "Offset"));
            case "place_order":
                return placeOrder(p);
            case "view_orders":
                if (o == null) return fail("Order not found");
                return ok("Order details", "data", Collections.singletonList(details(o)));
            case "view_my_searching_orders":
            case "view_my_expired_orders":
            case "view_ongoing_orders":
            case "order_history":
                String time = arg(p, "Time").isEmpty() ? now(0) : arg(p, "Time");
                list = new ArrayList<>();
                for (Row r : filter(orders, "UserId", userId)) {
                    String st = status(r);
                    if (name.equals("view_ongoing_orders")) {
                        if (!ONGOING.contains(st)) continue;
                        Row row = pick(r, "OrderId", "Service", "AcType", "TechnicianFirstName", "TechnicianLastName", "TechnicianMobile", "Address");
                        row.put("Status", st);
                        row.put("StatusCode", st.toLowerCase().replace(" ", ""));
                        list.add(0, row);
                        continue;
                    }
                    if (name.equals("view_my_searching_orders") && !st.equals("New Order") && !st.equals("Retrying")) continue;
                    if (name.equals("view_my_expired_orders") && !st.equals("Expired")) continue;
                    if (name.equals("order_history") && s(r, "CreatedOn").compareTo(time) > 0) continue;
                    Row row = pick(r, "OrderId", "OrderNumber", "Service", "AcType", "Quantity");
                    row.put("Status", st);
                    row.put("CanRetry", st.equals("Expired"));
                    row.put("CanCancel", CANCELLABLE.contains(st));
                    if (name.equals("view_my_searching_orders")) row.put("ExpireOn", r.get("ExpireOn"));
                    list.add(0, row);
                }
                if (name.equals("order_history")) return page(list, time, arg(p, "Offset"));
                return list.isEmpty() ? fail("No orders found") : ok("Orders", "data", list);
            case "refind":
                if (o == null || !status(o).equals("Expired")) return fail("This order cannot be retried");
                o.put("Status", "Retrying");
                o.put("ExpireOn", now(60000L * Integer.parseInt(duration)));
                return ok("Searching again..." + found(o) + " Technicians Found...");
            case "cancel_order":
                if (o == null || !CANCELLABLE.contains(status(o))) return fail("This order cannot be cancelled");
                o.put("Status", "Cancelled By User");
                return ok("Order cancelled successfully");
            case "make_call":
                if (arg(p, "From").isEmpty() || arg(p, "To").isEmpty()) return fail("Number not available");
                System.out.println("Call bridged: " + arg(p, "From") + " <-> " + arg(p, "To"));
                return ok("You will get a call shortly connecting you to " + arg(p, "To"));
            case "get_final_fare_and_invoice":
                if (o == null || !(status(o).equals("Payment Pending") || status(o).equals("Completed"))) return fail("Invoice not generated yet");
                return ok("Invoice", "Amount", String.valueOf(amount(o)), "InvoicePath",
                        "http://127.0.0.1:" + Integer.getInteger("server.port", 18080) + "/invoice/" + s(o, "OrderNumber") + ".pdf", "PaymentMode", o.get("PaymentMode"));
            case "make_transaction":
                if (o == null || !status(o).equals("Payment Pending")) return fail("No payment pending for this order");
                transactions.add(map("UserId", userId, "OrderId", o.get("OrderId"), "OrderNumber", o.get("OrderNumber"),
                        "TransactionId", arg(p, "PaymentId").isEmpty() ? "TXN" + (100000 + ++transactionSeq) : arg(p, "PaymentId"), "Amount", String.valueOf(amount(o)), "Date", now(0)));
                o.put("Status", "Completed");
                return ok("Payment received");
            case "transaction_history":
                list = transactionRows(userId);
                return list.isEmpty() ? fail("No transactions found") : ok("Transactions", "data", list);
            default:
                return null;
        }
    }

    Row placeOrder(Map<String, String> p) {
        Row service = find(services, "ServiceId", arg(p, "ServiceId"));
        Row acType = find(acTypes, "AcTypeId", arg(p, "AcTypeId"));
        Row a = find(addresses, "AddressId", arg(p, "AddressId"), "UserId", arg(p, "UserId"));
        if (service == null || acType == null || a == null || !arg(p, "Charge").matches("\\d+") || !arg(p, "Quantity").matches("\\d+")) {
            return fail("Invalid order details");
        }
        String id = String.valueOf(++orderSeq);
        Row o = pick(a, "Name", "Address", "PIN", "Mobile");
        o.putAll(map("OrderId", id, "UserId", arg(p, "UserId"), "OrderNumber", "ORD" + (1000 + orderSeq), "ServiceId", service.get("ServiceId"),
                "Service", service.get("Name"), "AcType", acType.get("Name"), "Charge", arg(p, "Charge"), "Quantity", arg(p, "Quantity"),
                "TotalAmount", String.valueOf(Integer.parseInt(arg(p, "Charge")) * Integer.parseInt(arg(p, "Quantity"))),
                "PaymentMode", arg(p, "PaymentMode"), "Description", arg(p, "Description"), "ExtraEffort", "0", "Discount", "0",
                "CreatedOn", now(0), "ExpireOn", now(60000L * Integer.parseInt(duration)), "Status", "New Order",
                "TechnicianFirstName", "", "TechnicianLastName", "", "TechnicianMobile", ""));
        orders.add(o);
        return ok("Order Placed Succesfully..." + found(service) + " Technicians Found...", "OrderId", id);
    }

    Row details(Row o) {
        String st = status(o);
        Row row = pick(o, "OrderId", "OrderNumber", "Service", "AcType", "Charge", "Quantity", "TotalAmount", "PaymentMode",
                "ExtraEffort", "Discount", "Name", "Address", "PIN", "Mobile", "CreatedOn", "TechnicianMobile", "ExpireOn");
        row.put("TechnicianName", (s(o, "TechnicianFirstName") + " " + s(o, "TechnicianLastName")).trim());
        row.put("CanRetry", st.equals("Expired") ? "Yes" : "No");
        row.put("CanCancel", CANCELLABLE.contains(st) ? "Yes" : "No");
        row.put("Status", st);
        return row;
    }

    String status(Row o) {
        String st = s(o, "Status");
        boolean searching = st.equals("New Order") || st.equals("Retrying");
        return searching && now(0).compareTo(s(o, "ExpireOn")) > 0 ? "Expired" : st;
    }

    String acName(Row row) {
        return s(find(acTypes, "AcTypeId", s(row, "AcTypeId")), "Name");
    }

    int found(Row serviceOrOrder) {
        return filter(technicians, "ServiceId", s(serviceOrOrder, "ServiceId")).size();
    }

    int amount(Row o) {
        return Integer.parseInt(s(o, "TotalAmount")) + Integer.parseInt(s(o, "ExtraEffort")) - Integer.parseInt(s(o, "Discount"));
    }

    void sendOtp(Row user) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(s(user, "Mobile"), otp);
        System.out.println("SMS to " + s(user, "Mobile") + ": Your OTP is " + otp);
    }

    Row page(List<Row> all, String time, String offset) {
        int from = offset.isEmpty() ? 0 : Integer.parseInt(offset);
        if (from >= all.size()) return fail("No more records found");
        List<Row> rows = all.subList(from, Math.min(from + PAGE, all.size()));
        return ok("Records", "data", rows, "NextOffset", String.valueOf(from + rows.size()), "Time", time);
    }

    List<Row> addressRows(String userId) {
        return project(filter(addresses, "UserId", userId), "AddressId", "Name", "Address", "PIN", "Mobile", "Latitude", "Longitude");
    }

    List<Row> transactionRows(String userId) {
        List<Row> list = project(filter(transactions, "UserId", userId), "OrderId", "OrderNumber", "TransactionId", "Amount", "Date");
        Collections.reverse(list);
        return list;
    }

    // Java API (tests and the start command)

    public synchronized String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    public synchronized String placeOrder(String userId, String serviceId, String acTypeId, String charge, String quantity,
                                          String addressId, String paymentMode, String description) {
        Map<String, String> p = new HashMap<>();
        String[] values = {userId, serviceId, acTypeId, charge, quantity, addressId, paymentMode, description};
        String[] keys = {"UserId", "ServiceId", "AcTypeId", "Charge", "Quantity", "AddressId", "PaymentMode", "Description"};
        for (int i = 0; i < keys.length; i++) p.put(keys[i], values[i]);
        Row answer = placeOrder(p);
        if (!Boolean.TRUE.equals(answer.get("status"))) throw new IllegalArgumentException(s(answer, "msg"));
        return s(answer, "OrderId");
    }

    public synchronized void moveOrder(String orderId, String status) {
        Row o = find(orders, "OrderId", orderId);
        List<Row> techs = filter(technicians, "ServiceId", s(o, "ServiceId"));
        if (s(o, "TechnicianMobile").isEmpty() && !techs.isEmpty()) {
            o.putAll(map("TechnicianFirstName", techs.get(0).get("FirstName"), "TechnicianLastName", techs.get(0).get("LastName"),
                    "TechnicianMobile", techs.get(0).get("Mobile")));
        }
        o.put("Status", status);
    }

    public synchronized void expireOrder(String orderId) {
        find(orders, "OrderId", orderId).put("ExpireOn", now(-1000));
    }

    public synchronized JSONObject order(String orderId) {
        return new JSONObject(details(find(orders, "OrderId", orderId)));
    }

    public synchronized JSONArray addresses(String userId) {
        return new JSONArray(addressRows(userId));
    }

    public synchronized JSONArray transactions(String userId) {
        return new JSONArray(transactionRows(userId));
    }

    public synchronized String password(String userId) {
        return s(find(users, "UserId", userId), "Password");
    }

    // helpers

    static class Row extends LinkedHashMap<String, Object> {
    }

    String now(long plusMillis) {
        return fmt.format(new Date(System.currentTimeMillis() + plusMillis));
    }

    static String arg(Map<String, String> p, String k) {
        return p.get(k) == null ? "" : p.get(k);
    }

    static String s(Row m, String k) {
        return m == null || m.get(k) == null ? "" : String.valueOf(m.get(k));
    }

    static Row map(Object... kv) {
        Row m = new Row();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Row ok(String msg, Object... kv) {
        Row m = map("status", true, "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    static Row fail(String msg) {
        return map("status", false, "msg", msg);
    }

    static Row pick(Row m, String... keys) {
        Row out = new Row();
        for (String k : keys) out.put(k, s(m, k));
        return out;
    }

    static List<Row> project(List<Row> list, String... keys) {
        List<Row> out = new ArrayList<>();
        for (Row r : list) out.add(pick(r, keys));
        return out;
    }

    static List<Row> filter(List<Row> list, String... kv) {
        List<Row> out = new ArrayList<>();
        for (Row r : list) {
            boolean match = true;
            for (int i = 0; i < kv.length; i += 2) match &= s(r, kv[i]).equals(kv[i + 1]);
            if (match) out.add(r);
        }
        return out;
    }

    static Row find(List<Row> list, String... kv) {
        List<Row> out = filter(list, kv);
        return out.isEmpty() ? null : out.get(0);
    }

    static List<Row> rows(JSONObject seed, String key) throws Exception {
        List<Row> list = new ArrayList<>();
        JSONArray array = seed.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Row m = new Row();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, o.getString(k));
            }
            list.add(m);
        }
        return list;
    }
}
