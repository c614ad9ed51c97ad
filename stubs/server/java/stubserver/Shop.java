// Stand-in for the shop's server: its in-memory state (seeded from store.json) and the answers of its API endpoints.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

class Shop {
    static volatile String lastOtp;
    private static final String[] STATUS = {"Pending", "Delivered", "Cancelled", "Refunded", "Accepted", "Ready", "Delivery Picked", "Rejected", "Returned"};
    private final JsonObject db;
    private final Map<String, Integer> seq = new HashMap<>();
    private final Random random = new Random();
    private final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    Shop(JsonObject db) {
        this.db = db;
    }

    JsonObject data() {
        return db;
    }

    /** The request's query, form or JSON-body fields (case-insensitive names) and its JSON body. */
    static class Req {
        final Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        JsonElement body = JsonNull.INSTANCE;

        Req(String query, String text) {
            form(query);
            String t = text.trim();
            if (t.startsWith("{") || t.startsWith("[")) {
                body = JsonParser.parseString(t);
                if (body.isJsonObject()) for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet())
                    if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), str(e.getValue()));
            } else form(t);
        }

        private void form(String s) {
            if (s == null) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (!kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        String s(String k) {
            return p.get(k);
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(p.get(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        boolean b(String k) {
            return "true".equalsIgnoreCase(p.get(k));
        }
    }

    // ---- JSON helpers

    static String str(JsonElement e) {
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? new BigDecimal(p.getAsString()).stripTrailingZeros().toPlainString() : p.getAsString();
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(v.toString());
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    static JsonObject res(boolean ok, Object data, String... msg) {
        JsonArray m = new JsonArray();
        for (String s : msg) m.add(s);
        return o("Success", ok, "Message", m, "Data", data == null ? new JsonArray() : data);
    }

    private static JsonElement g(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = g(o, k);
        return e == null ? null : e.isJsonPrimitive() ? str(e) : e.toString();
    }

    static double d(JsonObject o, String k) {
        JsonElement e = g(o, k);
        return e == null ? 0 : e.getAsDouble();
    }

    static int i(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = g(o, k);
        return e != null && e.getAsBoolean();
    }

    /** Money as a JSON number: whole amounts without a fraction. */
    static Number n(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.rint(r) ? (Number) (long) r : (Number) r;
    }

    static JsonArray array(JsonObject o, String k) {
        if (!(g(o, k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonElement e : array(o, k)) r.add(e.getAsJsonObject());
        return r;
    }

    private List<JsonObject> all(String k) {
        return list(db, k);
    }

    private JsonObject byId(String table, String key, int id) {
        for (JsonObject x : all(table)) if (i(x, key) == id) return x;
        return null;
    }

    private JsonObject add(String table, JsonObject x) {
        array(db, table).add(x);
        return x;
    }

    private int next(String key) {
        int n = seq.containsKey(key) ? seq.get(key) : max(db, key);
        seq.put(key, n + 1);
        return n + 1;
    }

    private static int max(JsonElement e, String key) {
        int m = 0;
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) m = Math.max(m, max(x, key));
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            boolean num = v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber();
            m = Math.max(m, en.getKey().equals(key) && num ? v.getAsInt() : max(v, key));
        }
        return m;
    }

    private String now(long plusMinutes) {
        return iso.format(new Date(System.currentTimeMillis() + plusMinutes * 60000));
    }

    private long minutesUntil(String date) {
        try {
            return Math.max(0, (iso.parse(date).getTime() - System.currentTimeMillis()) / 60000);
        } catch (Exception e) {
            return 0;
        }
    }

    private String code(String what, Object who) {
        String c = String.format("%06d", random.nextInt(1000000));
        lastOtp = c;
        System.out.println("[shop stand-in] " + what + " for " + who + " OTP:" + c);
        return c;
    }

    // ---- catalogue

    private JsonObject rules() {
        return db.getAsJsonObject("Rules");
    }

    private JsonObject item(int id) {
        return byId("Items", "ItemId", id);
    }

    private JsonObject unit(JsonObject it, int unitId) {
        List<JsonObject> us = list(it, "Units");
        for (JsonObject u : us) if (i(u, "UnitId") == unitId) return u;
        return us.isEmpty() ? null : us.get(0);
    }

    private Number revised(JsonObject it, JsonObject u) {
        return u == null || s(it, "Discount") == null ? null : n(d(u, "UnitPrice") * (100 - d(it, "Discount")) / 100);
    }

    private double price(JsonObject it, JsonObject u) {
        Number r = revised(it, u);
        return r != null ? r.doubleValue() : d(u, "UnitPrice");
    }

    private double minPrice(JsonObject it) {
        double m = Double.MAX_VALUE;
        for (JsonObject u : list(it, "Units")) m = Math.min(m, price(it, u));
        return m == Double.MAX_VALUE ? 0 : m;
    }

    private double maxPrice(JsonObject it) {
        double m = 0;
        for (JsonObject u : list(it, "Units")) m = Math.max(m, price(it, u));
        return m;
    }

    private String attr(JsonObject it, Object attributeId) {
        return s(it.getAsJsonObject("Attributes"), String.valueOf(attributeId));
    }

    private JsonObject user(int id) {
        for (JsonObject u : all("Users")) if (id != 0 && (i(u, "FrontUserId") == id || i(u, "AdminUserId") == id)) return u;
        return null;
    }

    private boolean isAdmin(int id) {
        JsonObject u = user(id);
        return u != null && i(u, "AdminUserId") == id;
    }

    private boolean fav(JsonObject u, int itemId) {
        return u != null && g(u, "Favourites") != null && u.getAsJsonArray("Favourites").contains(new JsonPrimitive(itemId));
    }

    private JsonObject row(JsonObject it, JsonObject u) {
        JsonObject c = byId("Categories", "CategoryId", i(it, "CategoryId"));
        JsonObject r = o("ItemId", i(it, "ItemId"), "ItemName", s(it, "ItemName"), "ItemDescription", s(it, "ItemDescription"),
                "Spicyness", i(it, "Spicyness"), "IsVegItem", b(it, "IsVegItem"), "IsVegNonVegSpecific", b(it, "IsVegNonVegSpecific"),
                "IsRecommended", b(it, "IsRecommended"), "IsNew", b(it, "IsNew"), "ImagePath", s(it, "ImagePath"), "Discount", s(it, "Discount"),
                "IsVisibleOnlyMinPrice", false, "IsItem", true, "ItemType", i(it, "ItemType"), "IsComboItem", b(it, "IsComboItem"),
                "OutOfStock", i(it, "Stock") <= 0, "IsFavouriteItem", fav(u, i(it, "ItemId")), "MinPrice", n(minPrice(it)),
                "MaxPrice", n(maxPrice(it)), "CategoryId", i(it, "CategoryId"), "CategoryName", s(c, "CategoryName"), "Rating", d(it, "Rating"));
        List<JsonObject> us = list(it, "Units");
        for (int k = 0; k < 2; k++) {
            JsonObject un = k < us.size() ? us.get(k) : null;
            String x = k == 0 ? "" : "1";
            r.add("ItemPrice" + x, j(un == null ? null : n(d(un, "UnitPrice"))));
            r.add("RevisedSellingPrice" + x, j(revised(it, un)));
            r.add("UnitDescription" + x, j(s(un, "UnitName")));
        }
        return r;
    }

    private boolean matches(JsonObject it, String filter) {
        if (filter == null || filter.trim().isEmpty()) return true;
        Map<String, Boolean> ok = new LinkedHashMap<>();
        for (String e : filter.split(",")) {
            int a = e.indexOf('_'), z = e.lastIndexOf('_');
            if (a < 0 || z <= a) continue;
            String id = e.substring(0, a).trim(), v = e.substring(a + 1, z);
            String name = s(byId("Attributes", "AttributeId", Integer.parseInt(id)), "AttributeName");
            boolean m;
            if ("Price".equalsIgnoreCase(name) || "Discount".equalsIgnoreCase(name)) {
                String[] r = v.split("-");
                double x = "Price".equalsIgnoreCase(name) ? minPrice(it) : d(it, "Discount");
                m = x >= Double.parseDouble(r[0]) && x <= Double.parseDouble(r[1]);
            } else if ("Rating".equalsIgnoreCase(name)) {
                m = d(it, "Rating") >= Double.parseDouble(v);
            } else m = v.equalsIgnoreCase(attr(it, id));
            ok.put(id, m || Boolean.TRUE.equals(ok.get(id)));
        }
        return !ok.containsValue(false);
    }

    private JsonArray images(JsonObject it) {
        JsonArray a = new JsonArray();
        List<String> paths = new ArrayList<>();
        if (g(it, "Images") != null) for (JsonElement e : it.getAsJsonArray("Images")) paths.add(e.getAsString());
        else paths.add(s(it, "ImagePath"));
        for (String p : paths) a.add(o("ImagePath", p));
        return a;
    }

    private JsonObject offer(String banner, JsonObject it, JsonObject u) {
        JsonObject un = it == null ? null : unit(it, 0);
        Number rev = revised(it, un);
        return o("BannerPath", banner, "ItemId", i(it, "ItemId"), "UnitId", i(un, "UnitId"), "ItemName", it == null ? "" : s(it, "ItemName"),
                "ItemDescription", it == null ? "" : s(it, "ItemDescription"), "Price", un == null ? null : String.valueOf(n(d(un, "UnitPrice"))),
                "RevisedSellingPrice", rev == null ? "0" : String.valueOf(rev), "IsFavouriteItem", it != null && fav(u, i(it, "ItemId")),
                "ItemType", i(it, "ItemType"));
    }

    private JsonObject similar(JsonObject it, JsonObject u) {
        Number rev = revised(it, unit(it, 0));
        return o("ItemId", i(it, "ItemId"), "ItemType", i(it, "ItemType"), "ItemName", s(it, "ItemName"), "ItemDescription", s(it, "ItemDescription"),
                "ImagePath", s(it, "ImagePath"), "RevisedSellingPrice", rev == null ? "" : String.valueOf(rev),
                "SellingPrice", String.valueOf(n(price(it, unit(it, 0)))), "IsFavouriteItem", fav(u, i(it, "ItemId")), "OutOfStock", i(it, "Stock") <= 0);
    }

    private List<JsonObject> group(JsonObject it) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject x : all("Items")) if (g(it, "Group") == null ? x == it : i(x, "Group") == i(it, "Group")) r.add(x);
        return r;
    }

    private JsonObject with(JsonObject it, String k, String v) {
        JsonObject a = g(it, "Attributes") == null ? new JsonObject() : it.getAsJsonObject("Attributes").deepCopy();
        a.addProperty(k, v);
        return a;
    }

    /** The variant in the item's group that has the item's attributes, with attributeId set to value. */
    private JsonObject variant(JsonObject it, String attributeId, String value) {
        JsonObject want = with(it, attributeId, value), best = null;
        for (JsonObject x : group(it)) {
            if (want.equals(x.get("Attributes"))) return x;
            if (best == null && value.equalsIgnoreCase(String.valueOf(attr(x, attributeId)))) best = x;
        }
        return best;
    }

    private JsonArray attributes(JsonObject it) {
        JsonArray r = new JsonArray();
        if (g(it, "Attributes") == null) return r;
        for (String k : new TreeMap<>(it.getAsJsonObject("Attributes").asMap()).keySet()) {
            JsonObject a = byId("Attributes", "AttributeId", Integer.parseInt(k));
            JsonArray values = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject x : group(it)) {
                String v = attr(x, k);
                if (v == null || seen.contains(v)) continue;
                seen.add(v);
                boolean available = false;
                for (JsonObject y : group(it)) available |= with(it, k, v).equals(y.get("Attributes"));
                values.add(o("AttributeId", Integer.parseInt(k), "AttributeName", s(a, "AttributeName"), "AttributeValue", v,
                        "AttributeType", i(a, "AttributeType"), "IsActiveAttribute", v.equals(attr(it, k)), "IsAvailableCombination", available));
            }
            r.add(o("AttributeId", Integer.parseInt(k), "AttributeName", s(a, "AttributeName"), "AttributeValueId", 0, "AttributeValue", attr(it, k),
                    "IsActive", true, "ItemId", i(it, "ItemId"), "IsActiveAttribute", true, "AttributeType", i(a, "AttributeType"), "AttributeValueList", values));
        }
        return r;
    }

    // ---- orders

    private JsonObject order(int id, boolean placed) {
        JsonObject o = byId("Orders", "OrderId", id);
        return o != null && b(o, "Placed") == placed ? o : null;
    }

    private JsonObject coupon(String code) {
        for (JsonObject c : all("Coupons")) if (code != null && code.equalsIgnoreCase(s(c, "Code"))) return c;
        return null;
    }

    private String couponProblem(JsonObject c, double subTotal) {
        if (c == null) return "Invalid coupon code";
        String today = now(0);
        if (today.compareTo(s(c, "StartDate")) < 0 || today.compareTo(s(c, "ExpiryDate")) > 0) return "This coupon has expired";
        if (g(c, "TotalMaxNoOfUses") != null && i(c, "Uses") >= i(c, "TotalMaxNoOfUses")) return "This coupon has been used up";
        if (subTotal < d(c, "MinimumOrderAmt")) return "Minimum order amount for this coupon is " + s(db.getAsJsonObject("Settings"), "CurrencyCode") + " " + n(d(c, "MinimumOrderAmt"));
        return null;
    }

    private int prepTime(JsonObject ord) {
        int lines = list(ord, "Lines").size();
        return lines == 0 ? 0 : i(rules(), "OrderPreparationTime") + 5 * (lines - 1);
    }

    private JsonObject totals(JsonObject ord) {
        if (g(ord, "Totals") != null) return ord.getAsJsonObject("Totals");
        double sub = 0;
        for (JsonObject l : list(ord, "Lines")) sub += d(l, "Price") * i(l, "Quantity");
        JsonObject c = coupon(s(ord, "CouponCode"));
        double pct = c == null ? 0 : Math.round(sub * d(c, "Percent")) / 100.0;
        double flat = c == null ? 0 : Math.min(d(c, "Flat"), sub - pct);
        boolean delivery = i(ord, "OrderType") != 2;
        JsonObject area = byId("Areas", "Id", i(ord, "AreaId"));
        double fee = !delivery || area == null || b(c, "FreeDelivery") || sub - pct - flat >= d(rules(), "FreeDeliveryAmount") ? 0 : d(area, "DeliveryFee");
        double express = delivery && b(ord, "Express") ? d(rules(), "ExpressDeliveryCharge") : 0;
        return o("SubTotal", n(sub), "CouponCode", c == null ? null : s(c, "Code"), "CouponPercent", c == null ? null : d(c, "Percent"),
                "CouponPercentAmount", n(pct), "CouponFlatAmount", n(flat), "DeliveryFee", fee, "ExpressDeliveryCharge", n(express),
                "TotalAmount", n(Math.max(0, sub - pct - flat + fee + express)));
    }

    private JsonObject line(JsonObject l) {
        JsonObject it = item(i(l, "ItemId"));
        int q = i(l, "Quantity");
        return o("OrderDetailsId", i(l, "OrderDetailsId"), "ItemId", i(it, "ItemId"), "ItemName", s(it, "ItemName"),
                "ItemUnitName", s(unit(it, i(l, "UnitId")), "UnitName"), "Quantity", q, "Price", n(d(l, "Price")),
                "OrderOptionAmount", n(d(l, "Price") * q), "IsVegItem", b(it, "IsVegItem"), "IsVegNonVegSpecific", b(it, "IsVegNonVegSpecific"),
                "OrderItemOptionRecord", l.get("Options"), "SpecialInstruction", s(l, "SpecialInstruction"));
    }

    private String shortage(JsonObject ord) {
        Map<Integer, Integer> want = new LinkedHashMap<>();
        for (JsonObject l : list(ord, "Lines")) want.merge(i(l, "ItemId"), i(l, "Quantity"), Integer::sum);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Integer> e : want.entrySet()) {
            JsonObject it = item(e.getKey());
            if (e.getValue() > i(it, "Stock"))
                sb.append(sb.length() == 0 ? "" : "<br>").append("<b>").append(s(it, "ItemName")).append("</b>: only ").append(Math.max(0, i(it, "Stock"))).append(" left in stock");
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private void restock(JsonObject ord, int sign) {
        for (JsonObject l : list(ord, "Lines")) {
            JsonObject it = item(i(l, "ItemId"));
            it.addProperty("Stock", i(it, "Stock") + sign * (i(l, "Quantity") - i(l, "Returned")));
        }
    }

    private int remaining(JsonObject ord) {
        int st = i(ord, "OrderStatus");
        return st == 1 || st == 2 || st == 3 || st == 7 || st == 8 ? 0 : (int) minutesUntil(s(ord, "DueDate"));
    }

    private void notify(int userId, String name, int type, int ref, String text) {
        add("Notifications", o("UserId", userId, "NotificationName", name, "NotificationType", type, "RefDocId", ref, "Description", text, "CreatedDate", now(0)));
    }

    private void walletCredit(JsonObject ord, int type, double amount) {
        JsonObject u = user(i(ord, "UserId"));
        if (u == null || g(u, "WalletId") == null || amount <= 0) return;
        walletTransaction(u, type, true, amount, i(ord, "OrderId"));
    }

    private void walletTransaction(JsonObject u, int type, boolean credit, double amount, int orderId) {
        add("WalletTransactions", o("WalletTransactionId", next("WalletTransactionId"), "WalletId", i(u, "WalletId"), "UserId", i(u, "FrontUserId"),
                "TransactionType", type, "IsCredited", credit, "Amount", n(amount), "OrderId", orderId, "CreatedDate", now(0)));
    }

    private double walletBalance(int walletId) {
        double bal = 0;
        for (JsonObject x : all("WalletTransactions")) if (i(x, "WalletId") == walletId) bal += (b(x, "IsCredited") ? 1 : -1) * d(x, "Amount");
        return bal;
    }

    private static String walletNumber(int walletId) {
        return "W" + (100000 + walletId);
    }

    // the admin's date range, "M-d-yyyy" both ends included; no range: any date
    private boolean placedBetween(JsonObject ord, String start, String end) {
        SimpleDateFormat f = new SimpleDateFormat("M-d-yyyy");
        try {
            String d = s(ord, "OrderDate");
            return d.compareTo(iso.format(f.parse(start))) >= 0 && d.compareTo(iso.format(new Date(f.parse(end).getTime() + 86400000L))) < 0;
        } catch (Exception e) {
            return true;
        }
    }

    private JsonObject orderRow(JsonObject ord, int total) {
        int rem = remaining(ord);
        JsonObject t = totals(ord);
        return o("OrderId", i(ord, "OrderId"), "TotalCount", total, "IsOrderingForNow", true, "OrderType", i(ord, "OrderType"),
                "OrderStatus", i(ord, "OrderStatus"), "OrderDate", s(ord, "OrderDate"), "AcceptedDate", s(ord, "AcceptedDate"),
                "DateDifference", rem > 0 ? String.format("%02d:%02d", rem / 60, rem % 60) : null, "RemainingMinutes", rem,
                "RefundReason", s(ord, "RefundReason"), "TotalAmount", t.get("TotalAmount"), "IsCompleteReturnOrder", b(ord, "IsCompleteReturnOrder"),
                "IsValidToReturn", i(ord, "OrderStatus") == 1 && !b(ord, "IsCompleteReturnOrder"), "CustomerName", s(ord, "Name"),
                "Phone", s(ord, "Phone"), "LocationName", s(byId("Branches", "Id", i(ord, "BranchId")), "Name"), "Read", b(ord, "Read"));
    }

    private JsonObject orderDetail(JsonObject ord) {
        JsonObject t = totals(ord);
        JsonArray items = new JsonArray();
        for (JsonObject l : list(ord, "Lines")) {
            JsonObject x = line(l);
            JsonArray opts = l.getAsJsonArray("Options");
            x.add("OrderItemOptionRecordGroup", opts == null || opts.size() == 0 ? JsonNull.INSTANCE : o("OrderItemOptionRecordlist", opts));
            for (String k : new String[]{"CouponCode", "CouponPercentAmount", "CouponFlatAmount"}) x.add(k, t.get(k));
            x.add("CouponPercent", j(g(t, "CouponPercent") == null ? 0.0 : d(t, "CouponPercent")));
            x.add("OrderDiscountRecordGroup", new JsonArray());
            x.addProperty("PromotionTotalAmount", 0);
            x.addProperty("ReturnedQuantity", i(l, "Returned"));
            items.add(x);
        }
        return o("OrderId", i(ord, "OrderId"), "OrderNumber", "ORD-" + i(ord, "OrderId"), "RemainingMinutes", remaining(ord),
                "SubTotal", t.get("SubTotal"), "OrderStatus", i(ord, "OrderStatus"), "PaymentStatus", i(ord, "PaymentStatus"),
                "Payment", i(ord, "Payment"), "OrderType", i(ord, "OrderType"), "IsSentToLogistics", b(ord, "IsSentToLogistics"),
                "OrderDate", s(ord, "OrderDate"), "DueDate", s(ord, "DueDate"), "CustomerName", s(ord, "Name"), "CustomerEmail", s(ord, "Email"),
                "Phone", s(ord, "Phone"), "CustomerAddress", s(ord, "Address"), "RefundReason", s(ord, "RefundReason"), "TaxAmount", null,
                "DeliveryFee", t.get("DeliveryFee"), "TotalAmount", t.get("TotalAmount"), "ReturnCode", s(ord, "ReturnCode"),
                "ItemContainerAmount", null, "DeliveryPickedPerson", s(ord, "DeliveryPickedPerson"), "ContactNo", s(ord, "ContactNo"),
                "VehicleNo", s(ord, "VehicleNo"), "BranchName", s(byId("Branches", "Id", i(ord, "BranchId")), "Name"), "OrderedItem", items);
    }

    private String addressText(JsonObject a) {
        JsonObject area = byId("Areas", "Id", i(a, "AreaId")), city = byId("Cities", "Id", i(a, "CityId"));
        StringBuilder sb = new StringBuilder(String.valueOf(s(a, "Address1")));
        for (String x : new String[]{s(a, "Address2"), s(area, "Name"), s(city, "Name")}) if (x != null && !x.isEmpty()) sb.append(", ").append(x);
        return sb.toString();
    }

    private JsonObject addressRecord(JsonObject a) {
        JsonObject city = byId("Cities", "Id", i(a, "CityId")), state = byId("States", "Id", i(city, "StateId"));
        return o("FrontEndCustomerId", i(a, "FrontEndCustomerId"), "Address1", s(a, "Address1"), "Address2", s(a, "Address2"),
                "IsCompanyAddress", b(a, "IsCompanyAddress"), "Latitude", g(a, "Latitude"), "Longitude", g(a, "Longitude"),
                "CityId", i(a, "CityId"), "CityName", s(city, "Name"), "StateName", s(state, "Name"),
                "CountryName", s(byId("Countries", "Id", i(state, "CountryId")), "Name"), "AreaId", i(a, "AreaId"),
                "AreaName", s(byId("Areas", "Id", i(a, "AreaId")), "Name"), "ZipCode", s(a, "ZipCode"));
    }

    private JsonObject addAddress(JsonObject u, String a1, String a2, int cityId, int areaId, boolean company) {
        JsonObject a = o("FrontEndCustomerId", next("FrontEndCustomerId"), "Address1", a1, "Address2", a2, "CityId", cityId, "AreaId", areaId,
                "ZipCode", null, "Latitude", null, "Longitude", null, "IsCompanyAddress", company);
        array(u, "Addresses").add(a);
        return a;
    }

    private JsonObject address(int id) {
        for (JsonObject u : all("Users")) for (JsonObject a : list(u, "Addresses")) if (i(a, "FrontEndCustomerId") == id) return a;
        return null;
    }

    private JsonObject profile(JsonObject u) {
        return o("FrontUserId", i(u, "FrontUserId"), "AdminUserId", g(u, "AdminUserId"), "UserFlag", i(u, "UserFlag"), "Email", s(u, "Email"),
                "FirstName", s(u, "FirstName"), "LastName", s(u, "LastName"), "Phone", s(u, "Phone"), "RestaurantId", 1,
                "CustomerType", g(u, "CustomerType"), "IsNotificationOn", b(u, "IsNotificationOn"), "IsVerified", b(u, "IsVerified"),
                "AuthenticationKey", s(u, "AuthenticationKey"), "WalletId", g(u, "WalletId"));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    private JsonObject userByLogin(String email, String phone) {
        for (JsonObject u : all("Users")) {
            String p = digits(s(u, "Phone"));
            if (email != null && email.trim().equalsIgnoreCase(s(u, "Email"))) return u;
            if (phone != null && !p.isEmpty() && (digits(phone).equals(p) || digits(phone).equals(digits(s(u, "CountryCode")) + p))) return u;
        }
        return null;
    }

    private JsonArray ids(JsonObject it, String k, JsonObject u) {
        JsonArray r = new JsonArray();
        if (g(it, k) != null) for (JsonElement e : it.getAsJsonArray(k)) r.add(similar(item(e.getAsInt()), u));
        return r;
    }

    private static JsonArray arr(List<JsonObject> xs) {
        JsonArray a = new JsonArray();
        for (JsonObject x : xs) a.add(x);
        return a;
    }

    private JsonArray places(String table, String parentKey, int parent, String idName) {
        JsonArray a = new JsonArray();
        for (JsonObject x : all(table))
            if (parentKey == null || parent == 0 || i(x, parentKey) == parent)
                a.add(o(idName, i(x, "Id"), "Name", s(x, "Name"), "Value", s(x, "Name")));
        return a;
    }

    // ---- endpoints

    JsonObject answer(String name, Req r) {
        JsonObject settings = db.getAsJsonObject("Settings");
        String cur = s(settings, "CurrencyCode");
        JsonArray data = new JsonArray();
        switch (name.toLowerCase()) {
            case "getrestaurantsettingsformobile":
                data.add(settings);
                return res(true, data);
            case "getmaincategorylistforplaceorder":
            case "getmastercategorylistforplaceorder":
            case "getallitemcategoriesformobile": {
                boolean main = name.toLowerCase().startsWith("getmain"), cats = name.toLowerCase().startsWith("getallitem");
                String parent = main ? null : cats ? "MasterCategoryId" : "MainCategoryId";
                for (JsonObject c : all(main ? "MainCategories" : cats ? "Categories" : "MasterCategories")) {
                    if (parent != null && r.i(parent) != 0 && i(c, parent) != r.i(parent)) continue;
                    JsonObject x = c.deepCopy();
                    x.addProperty("AdvanceOrderDateTime", "");
                    x.addProperty("DeliveryAvailableMessage", "");
                    if (cats) for (Map.Entry<String, JsonElement> e : o("IsActive", true, "RestaurantId", 1, "DisplayOrder", i(c, "CategoryId")).entrySet())
                        x.add(e.getKey(), e.getValue());
                    data.add(x);
                }
                return res(true, data);
            }
            case "getallitemsformobile": {
                JsonObject u = user(r.i("frontuserid"));
                int cat = r.i("categoryId");
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject it : all("Items")) {
                    boolean keep = r.b("iscomboitem") ? b(it, "IsComboItem") : cat == -2 ? s(it, "Discount") != null : cat == 0 || i(it, "CategoryId") == cat;
                    if (keep && !b(it, "Hidden") && matches(it, r.s("filter"))) found.add(it);
                }
                if ("true".equals(r.s("ishighertolower")) || "false".equals(r.s("ishighertolower"))) {
                    found.sort(Comparator.comparingDouble(this::minPrice));
                    if (r.b("ishighertolower")) Collections.reverse(found);
                }
                for (JsonObject it : found) data.add(row(it, u));
                return res(true, data);
            }
            case "getuserfavouriteitemlist": {
                JsonObject u = user(r.i("frontuserid"));
                if (u != null) for (JsonObject it : all("Items")) if (fav(u, i(it, "ItemId"))) data.add(row(it, u));
                return res(u != null, data);
            }
            case "addupdatefavouriteitem": {
                JsonObject u = user(r.i("frontuserid")), it = item(r.i("itemid"));
                if (u == null || it == null) return res(false, null, u == null ? "Please login to add item in Favourite list" : "Item not found");
                JsonArray f = array(u, "Favourites");
                f.remove(new JsonPrimitive(r.i("itemid")));
                if (r.b("flag")) f.add(r.i("itemid"));
                return res(true, null, r.b("flag") ? "Item added to Favourite" : "Item removed from Favourite");
            }
            case "addnotifytome": {
                JsonObject it = item(r.i("ItemId"));
                if (it == null || user(r.i("UserId")) == null) return res(false, null, "Try Again");
                add("NotifyMe", o("ItemId", r.i("ItemId"), "UserId", r.i("UserId"), "CreatedDate", now(0)));
                return res(true, null, "We will notify you when " + s(it, "ItemName") + " is back in stock");
            }
            case "getunitlistbyitem": {
                JsonObject it = item(r.i("itemId"));
                if (it == null) return res(false, null, "Item not found");
                for (JsonObject un : list(it, "Units"))
                    data.add(o("UnitId", i(un, "UnitId"), "UnitName", s(un, "UnitName"), "UnitPrice", n(d(un, "UnitPrice")),
                            "SellingPrice", n(d(un, "UnitPrice")), "RevisedSellingPrice", revised(it, un), "UnitDescription", s(un, "UnitDescription")));
                return res(true, data);
            }
            case "getitemcustomizationsbyitemid":
            case "getitembyitemid":
            case "itemdetail": {
                JsonObject it = item(r.i("itemId")), u = user(r.i("userId") + r.i("frontuserid"));
                if (it != null && r.i("attributeId") != 0) {
                    JsonObject v = variant(it, String.valueOf(r.i("attributeId")), String.valueOf(r.s("attributeValue")));
                    it = v == null ? it : v;
                }
                if (it == null) return res(false, null, "Item not found");
                JsonObject un = unit(it, 0);
                data.add(o("ItemId", i(it, "ItemId"), "ItemName", s(it, "ItemName"), "ItemDescription", s(it, "ItemDescription"),
                        "ItemPrice", n(price(it, un)), "RevisedSellingPrice", revised(it, un), "ImagePath", s(it, "ImagePath"),
                        "IsVegItem", b(it, "IsVegItem"), "IsFavouriteItem", fav(u, i(it, "ItemId")), "ItemType", i(it, "ItemType"),
                        "OutOfStock", i(it, "Stock") <= 0, "IsCrossSell", i(it, "CrossSellItemId") != 0, "ItemCrossSellItemId", i(it, "CrossSellItemId"),
                        "ItemPageSpecification", s(it, "Specification"), "ItemImage", images(it), "ItemAttribute", attributes(it),
                        "Options", g(it, "Options")));
                if (name.equalsIgnoreCase("getitembyitemid")) data.get(0).getAsJsonObject().add("ItemPrice", j(n(d(un, "UnitPrice"))));
                return res(true, data);
            }
            case "placeordersimilaritemslistformobile":
            case "placeorderboughttogetheritemsformobile": {
                JsonObject it = item(r.i("itemId"));
                if (it != null) data = ids(it, name.toLowerCase().contains("similar") ? "Similar" : "Together", user(r.i("userId")));
                return res(data.size() > 0, data);
            }
            case "placeorderfilterlist": {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject it : all("Items")) if (r.i("categoryid") == 0 || i(it, "CategoryId") == r.i("categoryid")) items.add(it);
                for (JsonObject a : all("Attributes")) {
                    List<String> values = new ArrayList<>();
                    if (s(a, "Range") != null) values.add(s(a, "Range"));
                    else for (JsonObject it : items) {
                        String v = attr(it, i(a, "AttributeId"));
                        if (v != null && !values.contains(v)) values.add(v);
                    }
                    if (values.isEmpty() || items.isEmpty()) continue;
                    JsonArray vs = new JsonArray();
                    for (String v : values)
                        vs.add(o("AttributeId", i(a, "AttributeId"), "AttributeName", s(a, "AttributeName"), "AttributeValue", v,
                                "IsActive", true, "UserId", 0, "AttributeType", i(a, "AttributeType")));
                    JsonObject f = a.deepCopy();
                    f.addProperty("CategoryId", r.i("categoryid"));
                    f.addProperty("AllowMultiSelect", true);
                    f.add("AttributeValueList", vs);
                    f.remove("Range");
                    data.add(f);
                }
                return res(data.size() > 0, data);
            }
            case "getappofferimage": {
                JsonObject u = user(r.i("frontuserid"));
                for (JsonObject bn : all("Banners")) data.add(offer(s(bn, "BannerPath"), item(i(bn, "ItemId")), u));
                return res(true, data);
            }
            case "getapprecommendedimages": {
                JsonObject u = user(r.i("frontuserid"));
                for (JsonObject it : all("Items")) if (b(it, "IsRecommended") && !b(it, "Hidden")) data.add(offer(s(it, "ImagePath"), it, u));
                return res(true, data);
            }
            case "getcouponlistformobile":
                for (JsonObject c : all("Coupons"))
                    if (couponProblem(c, Double.MAX_VALUE) == null)
                        data.add(o("CouponId", i(c, "CouponId"), "Code", s(c, "Code"), "Description", s(c, "Description"), "CouponImagePath", s(c, "CouponImagePath")));
                return res(true, data);
            case "getcoupondata": {
                JsonObject c = byId("Coupons", "CouponId", r.i("CouponId"));
                if (c == null) return res(false, null, "Coupon not found");
                JsonObject x = c.deepCopy();
                x.addProperty("CouponImagePath", s(c, "CouponImagePath").replace("~", "http://203.0.113.10:744/ShopApp"));
                data.add(x);
                return res(true, data);
            }
            case "getallcountries":
                return res(true, places("Countries", null, 0, "Id"));
            case "getallstates":
                return res(true, places("States", "CountryId", r.i("countryId"), "Id"));
            case "getallcities":
            case "getcitiesforuserfront":
                return res(true, places("Cities", "StateId", r.i("stateId"), "Id"));
            case "getcitydata":
                return res(true, places("Cities", "StateId", r.i("StateId"), "CityId"));
            case "getallareas":
            case "getareasforuserfront":
                return res(true, places("Areas", "CityId", r.i("cityId"), "Id"));
            case "getareadata":
                return res(true, places("Areas", "CityId", r.i("CityId"), "AreaId"));
            case "getcountrycode": {
                JsonObject c = byId("Countries", "Id", r.i("CountryId"));
                return res(c != null, null, c == null ? "" : s(c, "DialCode"));
            }
            case "getbranchlistbyrestaurantid":
                for (JsonObject x : all("Branches")) data.add(o("RestaurantLocationId", i(x, "Id"), "LocationName", s(x, "Name")));
                return res(true, data);
            case "getrestaurantsbranchbyrestaurantid": {
                for (JsonObject x : all("Branches"))
                    if (x.getAsJsonArray("AreaIds").contains(new JsonPrimitive(r.i("areaId")))) data.add(o("Id", i(x, "Id"), "Name", s(x, "Name")));
                if (data.size() == 0) for (JsonObject x : all("Branches")) data.add(o("Id", i(x, "Id"), "Name", s(x, "Name")));
                return res(true, data);
            }
            case "gerestaurantinfoformobile": {
                JsonObject info = db.getAsJsonObject("Info");
                for (JsonElement day : info.getAsJsonArray("Days")) {
                    JsonObject x = info.deepCopy();
                    x.remove("Days");
                    x.add("WeekDayName", day.getAsJsonArray().get(0));
                    x.add("DayFromTime", day.getAsJsonArray().get(1));
                    x.add("DayToTime", day.getAsJsonArray().get(2));
                    data.add(x);
                }
                return res(true, data);
            }
            case "getcatalog":
                return res(true, db.getAsJsonArray("Catalog"));
            case "getreasontitledetails":
                for (JsonObject x : all("Reasons")) if (i(x, "FaultId") == r.i("faultId")) data.add(o("Id", i(x, "Id"), "Name", s(x, "Name")));
                return res(true, data);
            case "getcustomerfeedbackquestion": {
                JsonObject ord = order(r.i("orderid"), true);
                for (JsonObject q : all("FeedbackQuestions")) {
                    JsonObject x = q.deepCopy();
                    x.addProperty("FrontEndCustomerId", i(ord, "UserId"));
                    x.addProperty("RestaurantId", 1);
                    data.add(x);
                }
                return ord == null ? res(false, null, "Order not found") : res(true, data);
            }
            case "savecustomerfeedback": {
                if (!r.body.isJsonArray() || r.body.getAsJsonArray().size() == 0) return res(false, null, "No answers");
                for (JsonElement e : r.body.getAsJsonArray()) add("Feedback", e.getAsJsonObject());
                return res(true, null, "Thanks for your Feedback");
            }
            case "getlognotificationlist": {
                JsonObject u = user(r.i("userid"));
                List<JsonObject> ns = new ArrayList<>();
                for (JsonObject x : all("Notifications")) if (u != null && i(x, "UserId") == i(u, "FrontUserId")) ns.add(x);
                ns.sort(Comparator.comparing((JsonObject x) -> s(x, "CreatedDate")).reversed());
                return res(true, arr(ns));
            }

            // ---- accounts
            case "authenticatefrontuser": {
                boolean byMail = r.s("countryCode") == null || "null".equals(r.s("countryCode"));
                JsonObject u = userByLogin(byMail ? r.s("emailAddress") : null, byMail ? null : r.s("emailAddress"));
                if (u == null || !s(u, "Password").equals(r.s("password"))) return res(false, o(), "Invalid Username or Password");
                if (!b(u, "IsVerified"))
                    return res(true, o("IsVerified", false, "Email", s(u, "Email"), "Phone", s(u, "Phone"), "FrontUserId", i(u, "FrontUserId")), "Please verify your account");
                u.addProperty("AuthenticationKey", UUID.randomUUID().toString());
                u.addProperty("DeviceId", r.s("DeviceId"));
                return res(true, profile(u), "Login successful");
            }
            case "frontuserregistration": {
                String email = r.s("Email"), phone = digits(r.s("Phone"));
                if (email == null || email.trim().isEmpty() || phone.isEmpty() || r.s("Password") == null || r.s("Password").isEmpty())
                    return res(false, null, "Please fill in email, phone and password");
                if (userByLogin(email, phone) != null)
                    return res(false, null, "This email or phone number is already registered");
                JsonObject u = o("FrontUserId", next("FrontUserId"), "UserFlag", 0, "Email", email.trim(), "Password", r.s("Password"),
                        "FirstName", r.s("FirstName"), "LastName", r.s("LastName"), "Phone", phone, "CountryCode", r.s("CountryCode"),
                        "IsVerified", false, "IsNotificationOn", true, "CustomerType", r.i("CustomerType") == 0 ? 1 : r.i("CustomerType"),
                        "CompanyName", r.s("CompanyName"), "TINNo", r.s("TINNo"), "SalesmanCode", r.s("SalesmanCode"),
                        "AuthenticationKey", UUID.randomUUID().toString(), "WalletId", next("WalletId"), "Favourites", new JsonArray());
                if (r.s("Address1") != null) addAddress(u, r.s("Address1"), r.s("Address2"), r.i("CityId"), r.i("AreaId"), false);
                if (r.s("CompanyAddress") != null) addAddress(u, r.s("CompanyAddress"), r.s("CompanyName"), r.i("CompanyCityId"), r.i("CompanyAreaId"), true);
                u.addProperty("Otp", code("registration", email));
                add("Users", u);
                return res(true, profile(u), "Registered successfully, an OTP was sent to your phone");
            }
            case "verifyotp": {
                JsonObject u = user(r.i("FrontUserId"));
                if (u == null || r.s("OTP") == null || !r.s("OTP").trim().equals(s(u, "Otp"))) return res(false, null, "Wrong OTP, Please Try Again");
                u.remove("Otp");
                u.addProperty("IsVerified", true);
                if (s(u, "AuthenticationKey") == null) u.addProperty("AuthenticationKey", UUID.randomUUID().toString());
                return res(true, profile(u), "Verified successfully");
            }
            case "resendotpfrontuser":
            case "sendotptonewnumber": {
                JsonObject u = user(r.i("FrontUserId"));
                if (u == null) return res(false, null, "User not found");
                if (r.s("Phone") != null) {
                    JsonObject other = userByLogin(null, r.s("Phone"));
                    if (other != null && other != u) return res(false, null, "This phone number is already registered");
                    u.addProperty("Phone", digits(r.s("Phone")));
                    if (r.s("CountryCode") != null) u.addProperty("CountryCode", r.s("CountryCode"));
                }
                u.addProperty("Otp", code("verification", s(u, "Email")));
                return res(true, null, "OTP sent to " + s(u, "Phone"));
            }
            case "forgotpassworduserfront": {
                JsonObject u = r.s("Email") != null ? userByLogin(r.s("Email"), null) : userByLogin(null, r.s("Phone"));
                if (u == null) return res(false, null, "No account found with these details");
                u.addProperty("ResetCode", code("password reset", s(u, "Email")));
                data.add(o("FrontUserId", i(u, "FrontUserId")));
                return res(true, data, "A reset code was sent to your phone and email");
            }
            case "updatepasswordforcommonapp": {
                JsonObject u = user(r.i("frontuserid"));
                String pw = r.s("newpassword");
                if (u == null || r.s("resetpasswordcode") == null || !r.s("resetpasswordcode").trim().equals(s(u, "ResetCode")))
                    return res(false, null, "Invalid reset code");
                if (pw == null || pw.isEmpty()) return res(false, null, "Please enter a new password");
                u.addProperty("Password", pw);
                u.remove("ResetCode");
                return res(true, null, "Password changed successfully");
            }
            case "turnnotificationonoff": {
                JsonObject u = user(r.i("FrontUserId"));
                if (u != null) u.addProperty("IsNotificationOn", r.b("isNotificationOn"));
                return res(u != null, null, u == null ? "User not found" : "Saved");
            }
            case "updateadmindeviceid": {
                JsonObject u = user(r.i("userId"));
                if (u != null) u.addProperty(r.b("isAdmin") ? "AdminDeviceId" : "DeviceId", r.s("deviceId"));
                return res(u != null && (!r.b("isAdmin") || isAdmin(r.i("userId"))), null);
            }
            case "frontuserprofile": {
                JsonObject u = user(r.i("userid"));
                if (u == null) return res(false, null, "User not found");
                JsonArray as = new JsonArray();
                for (JsonObject a : list(u, "Addresses")) as.add(addressRecord(a));
                JsonObject p = profile(u);
                p.add("FrontUserAddressRecord", as);
                data.add(p);
                return res(true, data);
            }
            case "managefrontuserprofile": {
                JsonObject u = user(r.i("CreatedBy"));
                if (u == null) return res(false, null, "Please login first");
                if (r.s("Address1") == null || r.s("Address1").trim().isEmpty() || byId("Areas", "Id", r.i("AreaId")) == null)
                    return res(false, null, "Please enter the address, city and area");
                addAddress(u, r.s("Address1"), r.s("Address2"), r.i("CityId"), r.i("AreaId"), false).addProperty("ZipCode", r.s("ZipCode"));
                return res(true, null, "Address added Successfully");
            }

            // ---- cart
            case "insertordertempdetails": {
                JsonObject it = item(r.i("ItemId"));
                int q = r.i("Quantity");
                if (it == null || q <= 0) return res(false, null, "Invalid item or quantity");
                JsonObject ord = order(r.i("OrderId"), false);
                if (ord == null) ord = add("Orders", o("OrderId", next("OrderId"), "Placed", false, "Lines", new JsonArray(), "UserId", r.i("CreatedBy")));
                if (r.i("OrderTypeId") != 0) ord.addProperty("OrderType", r.i("OrderTypeId"));
                JsonObject un = unit(it, r.i("ItemUnitId"));
                double p = price(it, un);
                JsonArray opts = new JsonArray();
                JsonElement rec = r.body.isJsonObject() ? r.body.getAsJsonObject().get("OrderItemOptionRecord") : null;
                if (rec != null && rec.isJsonArray()) for (JsonElement e : rec.getAsJsonArray())
                    for (JsonObject om : list(it, "Options")) for (JsonObject v : list(om, "Values"))
                        if (i(v, "ItemOptionsValueId") == i(e.getAsJsonObject(), "ItemOptionsValueId") && (i(v, "ItemUnitId") == -1 || i(v, "ItemUnitId") == i(un, "UnitId"))) {
                            p += d(v, "ItemOptionPrice");
                            opts.add(o("OptionMasterName", s(om, "OptionMasterName"), "OptionValueName", s(v, "OptionValueName"), "ItemOptionPrice", n(d(v, "ItemOptionPrice"))));
                        }
                JsonObject l = null;
                for (JsonObject x : list(ord, "Lines"))
                    if (i(x, "ItemId") == i(it, "ItemId") && i(x, "UnitId") == i(un, "UnitId") && x.get("Options").equals(opts)
                            && String.valueOf(s(x, "SpecialInstruction")).equals(String.valueOf(r.s("SpecialInstruction")))) l = x;
                if (l != null && i(l, "Quantity") + q > 25) return res(false, null, "You can't add more than 25 of an item");
                if (l == null) {
                    l = o("OrderDetailsId", next("OrderDetailsId"), "ItemId", i(it, "ItemId"), "UnitId", i(un, "UnitId"), "Quantity", 0, "Price", n(p),
                            "Options", opts, "SpecialInstruction", r.s("SpecialInstruction"), "IsCrossSellItem", r.b("IsCrossSellItem"), "RefDetailsId", r.s("RefDetailsId"));
                    ord.getAsJsonArray("Lines").add(l);
                }
                l.addProperty("Quantity", i(l, "Quantity") + q);
                data.add(o("OrderId", i(ord, "OrderId"), "OrderDetailsId", i(l, "OrderDetailsId"), "OrderPreparationTime", prepTime(ord)));
                return res(true, data, "Item added to cart");
            }
            case "getorderdetails": {
                JsonObject ord = order(r.i("orderId"), false);
                if (ord == null || list(ord, "Lines").isEmpty()) return res(false, null, "Your cart is empty");
                if (r.s("IsExpressDelivery") != null) ord.addProperty("Express", r.b("IsExpressDelivery"));
                if (r.s("timeslot") != null) ord.addProperty("TimeSlot", r.s("timeslot"));
                if (r.i("areaId") != 0) ord.addProperty("AreaId", r.i("areaId"));
                if (r.i("branchid") != 0) ord.addProperty("BranchId", r.i("branchid"));
                JsonObject t = totals(ord);
                for (JsonObject l : list(ord, "Lines")) {
                    JsonObject x = line(l);
                    for (Map.Entry<String, JsonElement> e : t.entrySet()) x.add(e.getKey(), e.getValue());
                    x.addProperty("Deliveryfee", d(t, "DeliveryFee"));
                    x.add("TaxAmount", JsonNull.INSTANCE);
                    x.add("ItemContainerAmount", JsonNull.INSTANCE);
                    x.addProperty("IsAvailableExpressDelivery", i(ord, "OrderType") != 2);
                    x.addProperty("ExpressDeliveryCharge", n(d(rules(), "ExpressDeliveryCharge")));
                    x.addProperty("DeliveryTime", b(ord, "Express") ? i(rules(), "ExpressDeliveryTime") + " minutes" : s(rules(), "DeliveryTime"));
                    x.add("OrderDiscountRecord", new JsonArray());
                    x.addProperty("PromotionTotalAmount", 0);
                    x.add("OrderFreeItemsRecord", new JsonArray());
                    x.addProperty("OrderPreparationTime", prepTime(ord));
                    data.add(x);
                }
                return res(true, data);
            }
            case "increasedecreaseitemquantity":
            case "deleteorderdetails": {
                JsonObject ord = order(r.i("orderId"), false);
                JsonArray lines = ord == null ? new JsonArray() : ord.getAsJsonArray("Lines");
                JsonObject l = null;
                for (JsonElement e : lines) if (i(e.getAsJsonObject(), "OrderDetailsId") == r.i("orderDetailsId") + r.i("OrderDetailId")) l = e.getAsJsonObject();
                if (l == null) return res(false, null, "Item not found in the cart");
                int q = name.toLowerCase().startsWith("delete") ? 0 : i(l, "Quantity") + (r.b("isIncrease") ? 1 : -1);
                if (q > 25) return res(false, null, "You can't add more than 25 of an item");
                l.addProperty("Quantity", q);
                if (q <= 0) lines.remove(l);
                return res(true, null, String.valueOf(prepTime(ord)));
            }
            case "getorderitemshortage": {
                JsonObject ord = order(r.i("orderId"), false);
                String why = ord == null ? null : shortage(ord);
                if (why == null) return res(false, null, "No shortage");
                data.add(o("ResponseMessage", why + "<br>Press OK to adjust your cart."));
                return res(true, data);
            }
            case "adjustcartshortageitem": {
                JsonObject ord = order(r.i("orderId"), false);
                if (ord == null) return res(false, null, "Your cart is empty");
                Map<Integer, Integer> left = new HashMap<>();
                int count = 0;
                for (JsonObject l : list(ord, "Lines")) {
                    int id = i(l, "ItemId"), have = left.containsKey(id) ? left.get(id) : Math.max(0, i(item(id), "Stock"));
                    int q = Math.min(have, i(l, "Quantity"));
                    left.put(id, have - q);
                    l.addProperty("Quantity", q);
                    if (q == 0) ord.getAsJsonArray("Lines").remove(l);
                    count += q;
                }
                data.add(o("TotalQuantity", count, "TotalAmount", totals(ord).get("SubTotal"), "OrderPreparationTime", prepTime(ord)));
                return res(true, data, "Your cart was adjusted to the stock available");
            }
            case "checkoutorderapplycoupon": {
                JsonObject ord = order(r.i("orderid"), false), c = coupon(r.s("couponcode"));
                String why = ord == null ? "Your cart is empty" : couponProblem(c, d(totals(ord), "SubTotal"));
                if (why == null) ord.addProperty("CouponCode", s(c, "Code"));
                data.add(o("IsValidCoupon", why == null ? 1 : 0, "Message", why == null ? "Coupon " + s(c, "Code") + " applied" : why));
                return res(why == null, data);
            }
            case "getcheckoutorderdetails": {
                JsonObject ord = order(r.i("orderid"), false);
                if (ord == null || list(ord, "Lines").isEmpty()) return res(false, null, "Your cart is empty");
                if (r.i("ordertype") != 0) ord.addProperty("OrderType", r.i("ordertype"));
                ord.addProperty("BranchId", r.i("branchid"));
                ord.addProperty("UserId", r.i("userid"));
                double sub = d(totals(ord), "SubTotal");
                boolean delivery = i(ord, "OrderType") != 2;
                double min = d(settings, delivery ? "MinimumDeliveryAmount" : "MinimumTakoutAmount"), max = d(settings, "MaxOrderAmount");
                String why = byId("Branches", "Id", r.i("branchid")) == null ? "Please choose a branch" : shortage(ord);
                if (why == null && sub < min) why = "The minimum order amount is " + cur + " " + n(min);
                if (why == null && max > 0 && sub > max) why = "The maximum order amount is " + cur + " " + n(max);
                return res(why == null, null, why == null ? "OK" : why);
            }
            case "savecheckoutorderdetails": {
                JsonObject ord = order(r.i("OrderId"), false);
                if (ord == null || list(ord, "Lines").isEmpty()) return res(false, null, "Your cart is empty");
                String why = shortage(ord);
                if (why != null) return res(false, null, why);
                JsonObject a = address(r.i("AddressId"));
                ord.addProperty("OrderType", r.i("OrderType") == 0 ? 1 : r.i("OrderType"));
                if (a != null) ord.addProperty("AreaId", i(a, "AreaId"));
                else if (r.i("AreaId") != 0) ord.addProperty("AreaId", r.i("AreaId"));
                JsonObject t = totals(ord);
                if (r.i("PaymentOption") == 5 && d(t, "TotalAmount") > 0) return res(false, null, "This order is not free, please choose a payment method");
                int user = r.i("FrontUserId") != 0 ? r.i("FrontUserId") : r.i("CreatedBy");
                JsonObject u = user(user);
                ord.addProperty("Placed", true);
                ord.addProperty("UserId", user);
                ord.addProperty("OrderStatus", 0);
                ord.addProperty("PaymentStatus", 0);
                ord.addProperty("Payment", r.i("PaymentOption"));
                ord.addProperty("BranchId", r.i("RestaurantLocationId"));
                ord.addProperty("OrderDate", now(0));
                ord.addProperty("DueDate", now(prepTime(ord) + (b(ord, "Express") ? i(rules(), "ExpressDeliveryTime") : i(rules(), "DeliveryMinutes"))));
                ord.addProperty("Name", r.s("Name") != null ? r.s("Name") : u == null ? null : s(u, "FirstName") + " " + s(u, "LastName"));
                ord.addProperty("Phone", r.s("PhoneNumber") != null ? r.s("PhoneNumber") : s(ord, "GuestPhone"));
                ord.addProperty("Email", r.s("Email") != null ? r.s("Email") : s(u, "Email"));
                ord.addProperty("Address", a != null ? addressText(a) : r.s("Address1") != null ? addressText(o("Address1", r.s("Address1"),
                        "Address2", r.s("Address2"), "AreaId", r.i("AreaId"), "CityId", r.i("CityId"))) : null);
                ord.add("Totals", t);
                restock(ord, -1);
                JsonObject c = coupon(s(ord, "CouponCode"));
                if (c != null) c.addProperty("Uses", i(c, "Uses") + 1);
                notify(user, "Order " + i(ord, "OrderId") + " placed", 0, i(ord, "OrderId"), "Total " + cur + " " + t.get("TotalAmount"));
                return res(true, null, String.valueOf(i(ord, "OrderId")));
            }
            case "chargecustomer": {
                JsonObject ord = order(r.i("orderId"), true);
                if (ord == null) return res(false, null, "Order not found");
                int type = r.i("PaymentTypeId");
                ord.addProperty("Payment", type);
                ord.addProperty("PaymentStatus", type == 4 ? 3 : type == 5 ? 4 : 1);
                return res(true, null, "Payment recorded");
            }
            case "sendotptoguestuser":
            case "resendotpguestuser": {
                JsonObject ord = order(r.i("orderId"), false);
                if (ord == null || (r.s("phoneNumber") == null && s(ord, "GuestPhone") == null)) return res(false, null, "Try again");
                if (r.s("phoneNumber") != null) ord.addProperty("GuestPhone", r.s("phoneNumber"));
                if (r.s("email") != null) ord.addProperty("GuestEmail", r.s("email"));
                ord.addProperty("GuestOtp", code("guest phone", s(ord, "GuestPhone")));
                return res(true, null, "OTP sent");
            }
            case "verifyguestuserotp": {
                JsonObject ord = order(r.i("orderId"), false);
                boolean ok = ord != null && r.s("otp") != null && r.s("otp").trim().equals(s(ord, "GuestOtp"));
                if (ok) ord.addProperty("GuestVerified", true);
                return res(ok, null, ok ? "Phone number verified successfully" : "Failed to verify OTP");
            }

            // ---- placed orders
            case "selectorderbyfrontuserid": {
                int uid = r.i("FrontUserId"), size = Math.max(1, r.i("PageSize") == 0 ? 10 : r.i("PageSize")), page = Math.max(1, r.i("CurrentPage"));
                JsonObject u = user(uid);
                List<JsonObject> mine = new ArrayList<>();
                for (JsonObject x : all("Orders"))
                    if (b(x, "Placed") && u != null && (isAdmin(uid) || i(x, "UserId") == i(u, "FrontUserId"))
                            && (r.s("OrderStatus") == null || i(x, "OrderStatus") == r.i("OrderStatus")) && placedBetween(x, r.s("StartDate"), r.s("EndDate"))) mine.add(x);
                mine.sort(Comparator.comparing((JsonObject x) -> s(x, "OrderDate")).reversed());
                for (int k = (page - 1) * size; k < Math.min(mine.size(), page * size); k++) data.add(orderRow(mine.get(k), mine.size()));
                return res(true, data);
            }
            case "getorderdetailsdata": {
                JsonObject ord = order(r.i("OrderId"), true);
                if (ord == null) return res(false, null, "Order not found");
                ord.addProperty("Read", true);
                data.add(orderDetail(ord));
                return res(true, data);
            }
            case "getorderdetailsdataforreturn": {
                JsonObject ord = order(r.i("OrderId"), true);
                if (ord == null || i(ord, "OrderStatus") != 1) return res(false, null, "Only delivered orders can be returned");
                JsonArray items = new JsonArray();
                for (JsonObject l : list(ord, "Lines")) {
                    int q = i(l, "Quantity") - i(l, "Returned");
                    if (q > 0) items.add(o("ItemName", s(item(i(l, "ItemId")), "ItemName"), "SalesInvoiceDetailsId", String.valueOf(i(l, "OrderDetailsId")),
                            "Quantity", q, "Price", n(d(l, "Price")), "ItemTotalPrice", n(d(l, "Price") * q)));
                }
                data.add(o("OrderReturnId", String.valueOf(i(ord, "OrderReturnId")), "SalesInvoiceId", "INV-" + i(ord, "OrderId"), "OrderedItem", items));
                return res(true, data);
            }
            case "saveorderreturndetails": {
                JsonObject ord = order(r.i("OrderId"), true);
                if (ord == null || i(ord, "OrderStatus") != 1) return res(false, null, "Only delivered orders can be returned");
                double amount = 0;
                JsonElement lst = r.body.getAsJsonObject().get("OrderreturnDetailLst");
                if (lst != null && lst.isJsonArray()) for (JsonElement e : lst.getAsJsonArray())
                    for (JsonObject l : list(ord, "Lines"))
                        if (String.valueOf(i(l, "OrderDetailsId")).equals(s(e.getAsJsonObject(), "SalesInvoiceDetailsId"))) {
                            int q = Math.max(0, Math.min(i(e.getAsJsonObject(), "Quantity"), i(l, "Quantity") - i(l, "Returned")));
                            l.addProperty("Returned", i(l, "Returned") + q);
                            JsonObject it = item(i(l, "ItemId"));
                            it.addProperty("Stock", i(it, "Stock") + q);
                            amount += q * d(l, "Price");
                        }
                if (amount == 0) return res(false, null, "Please choose the items to return");
                boolean complete = true;
                for (JsonObject l : list(ord, "Lines")) complete &= i(l, "Returned") >= i(l, "Quantity");
                ord.addProperty("OrderReturnId", next("OrderReturnId"));
                ord.addProperty("ReturnCode", "RET-" + i(ord, "OrderId") + "-" + i(ord, "OrderReturnId"));
                ord.addProperty("ReturnReason", r.s("ReturnReason"));
                ord.addProperty("IsCompleteReturnOrder", complete);
                if (complete) ord.addProperty("OrderStatus", 8);
                JsonObject t = totals(ord);
                double refund = d(t, "SubTotal") == 0 ? 0 : amount * Math.min(1, d(t, "TotalAmount") / d(t, "SubTotal"));
                walletCredit(ord, 9, refund);
                notify(i(ord, "UserId"), "Return for order " + i(ord, "OrderId"), 0, i(ord, "OrderId"), "Refund of " + cur + " " + n(refund) + " to your wallet");
                return res(true, null, "Order Return Request Sent Successfully");
            }
            case "updateorderstatus": {
                JsonObject ord = order(r.i("OrderId"), true);
                if (ord == null || i(ord, "UserId") != r.i("userid") && !isAdmin(r.i("userid"))) return res(false, null, "Order not found");
                if (i(ord, "OrderStatus") != 0 && i(ord, "OrderStatus") != 4) return res(false, null, "This order can no longer be cancelled");
                JsonObject reason = byId("Reasons", "Id", r.i("reasonId"));
                ord.addProperty("OrderStatus", 2);
                ord.addProperty("RefundReason", reason != null ? s(reason, "Name") : r.s("OtherReason"));
                restock(ord, 1);
                walletCredit(ord, 9, d(totals(ord), "TotalAmount") * (i(ord, "PaymentStatus") == 1 ? 1 : 0));
                notify(i(ord, "UserId"), "Order " + i(ord, "OrderId") + " cancelled", 0, i(ord, "OrderId"), s(ord, "RefundReason"));
                return res(true, null, "Order Cancelled Successfully");
            }
            case "changeorderstatus": {
                JsonObject ord = order(r.i("OrderId"), true);
                int st = r.i("OrderStatus"), was = ord == null ? 0 : i(ord, "OrderStatus");
                if (ord == null || !isAdmin(r.i("UserId"))) return res(false, null, "Not allowed");
                if (was == 2 || was == 3 || was == 7 || was == 8 || st < 0 || st >= STATUS.length) return res(false, null, "This order is closed");
                ord.addProperty("OrderStatus", st);
                if (st == 4) ord.addProperty("AcceptedDate", now(0));
                if (st == 1 && i(ord, "PaymentStatus") == 3) ord.addProperty("PaymentStatus", 1);
                for (String k : new String[]{"DeliveryPickedPerson", "ContactNo", "VehicleNo"}) if (r.s(k) != null) ord.addProperty(k, r.s(k));
                if (r.i("ReasonId") != 0) ord.addProperty("RefundReason", s(byId("Reasons", "Id", r.i("ReasonId")), "Name"));
                if (st == 7) restock(ord, 1);
                if (st == 3) walletCredit(ord, 9, d(totals(ord), "TotalAmount"));
                notify(i(ord, "UserId"), "Order " + i(ord, "OrderId") + ": " + STATUS[st], 0, i(ord, "OrderId"), "Your order is now " + STATUS[st].toLowerCase());
                if (st == 1) notify(i(ord, "UserId"), "Rate order " + i(ord, "OrderId"), 2, i(ord, "OrderId"), "Tell us how we did");
                return res(true, null, "Order " + STATUS[st] + " Successfully");
            }
            case "updateordertologistics": {
                JsonObject ord = order(r.i("orderId"), true);
                if (ord == null || !isAdmin(r.i("userid"))) return res(false, null, "Not allowed");
                ord.addProperty("IsSentToLogistics", true);
                return res(true, null, "Order Sent To Logistics Successfully");
            }
            case "gettotalunreadorders": {
                int[] count = new int[10];
                for (JsonObject x : all("Orders"))
                    if (b(x, "Placed") && placedBetween(x, r.s("startdate"), r.s("enddate"))) count[i(x, "OrderStatus")]++;
                data.add(o("TotalPendingUnRead", count[0], "TotalAcceptedUnRead", count[4], "TotalReadyForDeliveryUnRead", count[5],
                        "TotalDeliveryPickedUnRead", count[6], "TotalDeliveredUnRead", count[1], "TotalRejectedUnRead", count[7],
                        "TotalCancelledUnRead", count[2], "TotalRefundedUnRead", count[3], "TotalReturnedUnRead", count[8], "TotalPreOrderUnRead", count[9]));
                return res(true, data);
            }
            case "gettotalnoofordersbyrestaurantid": {
                int[] count = new int[STATUS.length];
                int total = 0;
                for (JsonObject x : all("Orders")) if (b(x, "Placed")) {
                    count[i(x, "OrderStatus")]++;
                    total++;
                }
                JsonArray list = new JsonArray();
                for (int st : new int[]{0, 4, 6, 1, 2, 3, 7, 8}) {
                    double pct = total == 0 ? 0 : count[st] * 100.0 / total;
                    list.add(o("OrderStatusName", STATUS[st], "OrderCount", count[st], "StatusPercentage", n(pct), "OthersPercentage", n(100 - pct)));
                }
                data.add(o("TotalOrders", total, "DashboardOrderStatusList", list));
                return res(true, data);
            }

            // ---- table bookings and wallet
            case "managetablebooking": {
                JsonObject u = user(r.i("CreatedBy")), br = byId("Branches", "Id", r.i("BranchId"));
                Date when = null;
                try {
                    when = new SimpleDateFormat("MM-dd-yyyy HH:mm").parse(r.s("BookingTime"));
                } catch (Exception ignored) {
                }
                String why = u == null ? "Please login first" : r.i("NoOfGuest") <= 0 ? "Please enter the number of guests"
                        : br == null ? "Please choose a branch" : when == null ? "Please choose a booking time" : when.before(new Date()) ? "The booking time has passed" : null;
                if (why != null) return res(false, null, why);
                add("TableBookings", o("TableBookigId", next("TableBookigId"), "UserId", i(u, "FrontUserId"), "NoOfGuest", r.i("NoOfGuest"),
                        "Preference", r.s("Preference"), "BookingTimeString", r.s("BookingTime"), "BookingDate", iso.format(when),
                        "BranchId", i(br, "Id"), "StatusEnum", 0));
                return res(true, null, "You have Successfully Booked Table");
            }
            case "gettablebookingdetails": {
                JsonObject u = user(r.i("frontuserId"));
                for (JsonObject x : all("TableBookings")) {
                    JsonObject owner = user(i(x, "UserId"));
                    if (r.s("frontuserId") != null && (u == null || owner != u)) continue;
                    JsonObject y = x.deepCopy();
                    String pref = s(x, "Preference");
                    y.add("Preference", j(pref == null || pref.trim().isEmpty() ? null : pref));
                    y.addProperty("Expiredstatus", s(x, "BookingDate").compareTo(now(0)) < 0 ? "Expired" : "Valid");
                    y.addProperty("Name", s(owner, "FirstName") + " " + s(owner, "LastName"));
                    y.addProperty("Phone", s(owner, "Phone"));
                    y.addProperty("BranchName", s(byId("Branches", "Id", i(x, "BranchId")), "Name"));
                    data.add(y);
                }
                return res(true, data);
            }
            case "updatetablebookingstatus": {
                JsonObject x = byId("TableBookings", "TableBookigId", r.i("tableBookingId"));
                int st = r.i("status");
                if (x == null || st < 1 || st > 3 || (st == 3 ? user(i(x, "UserId")) != user(r.i("userid")) : !isAdmin(r.i("userid"))))
                    return res(false, null, "Not allowed");
                x.addProperty("StatusEnum", st);
                String what = st == 1 ? "accepted" : st == 2 ? "rejected" : "cancelled";
                notify(i(x, "UserId"), "Table booking " + what, 3, i(x, "TableBookigId"), "Your booking for " + s(x, "BookingTimeString") + " was " + what);
                return res(true, null, "Booking " + what);
            }
            case "sendmoneytowallet": {
                JsonObject u = user(r.i("UserId")), to = null;
                for (JsonObject x : all("Users"))
                    if (g(x, "WalletId") != null && walletNumber(i(x, "WalletId")).equalsIgnoreCase(String.valueOf(r.s("ReceiverWalletNumber")).trim())) to = x;
                double amount;
                try {
                    amount = Double.parseDouble(r.s("Amount"));
                } catch (Exception e) {
                    amount = 0;
                }
                String why = u == null || g(u, "WalletId") == null ? "Please login first" : to == null ? "Invalid wallet number"
                        : to == u ? "You cannot send money to your own wallet" : amount <= 0 ? "Please enter a valid amount"
                        : amount > walletBalance(i(u, "WalletId")) ? "Insufficient wallet balance" : null;
                if (why != null) return res(false, null, why);
                walletTransaction(u, 1, false, amount, 0);
                walletTransaction(to, 1, true, amount, 0);
                return res(true, null, cur + " " + n(amount) + " sent to " + walletNumber(i(to, "WalletId")));
            }
            case "viewwallettransaction": {
                // the wallet screen asks by user (walletid=0&userid=) for its balance and number
                int wid = r.i("walletid") != 0 ? r.i("walletid") : i(user(r.i("userid")), "WalletId");
                List<JsonObject> ts = new ArrayList<>();
                for (JsonObject x : all("WalletTransactions")) if (i(x, "WalletId") == wid) ts.add(x);
                ts.sort(Comparator.comparing((JsonObject x) -> s(x, "CreatedDate")));
                double bal = walletBalance(wid);
                double run = 0;
                for (JsonObject x : ts) {
                    run += (b(x, "IsCredited") ? 1 : -1) * d(x, "Amount");
                    JsonObject y = x.deepCopy();
                    y.addProperty("TransactionTypeEnum", i(x, "TransactionType"));
                    y.addProperty("UpdatedWalletBalance", n(run));
                    y.addProperty("UserWalletBalance", n(bal));
                    y.addProperty("CompanyWalletBalance", 0);
                    y.addProperty("IsRefunded", i(x, "TransactionType") == 9);
                    y.addProperty("CurrencyCode", cur);
                    y.addProperty("TransactionTime", s(x, "CreatedDate").substring(11, 16));
                    y.addProperty("WalletNumber", walletNumber(wid));
                    for (String k : new String[]{"WalletPrepaidCardId", "SenderReceiverWalletId", "CardTransactionId"}) y.add(k, JsonNull.INSTANCE);
                    data.add(y);
                }
                return res(true, data);
            }
            default:
                return null;
        }
    }
}
