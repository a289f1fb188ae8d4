// Stand-in for the app's ERP server, used for runs and tests here (not the real server).
// ErpState holds the warehouse state loaded from stubs/erp-data.json, in memory only, and answers
// each "ida.app.framework" method from it. The answer types are the ones the app's service
// classes cast to: struct -> HashMap, array -> Object[], Integer, Double, Boolean, String, Date.
package erpstub;

import org.apache.xmlrpc.XmlRpcException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Reads the JSON data file once, turns each "DaysAgo" offset into a time counted back from load
 * time, and builds a per-location stock table from the Stock section and the Packages list. login
 * and execute are synchronized, so calls from the server's threads see the state one at a time.
 * execute checks the database, uid, password and model, then picks a handler by method name; each
 * handler reads or edits the JSON tree and the stock table. Before changing anything, the
 * stock-changing handlers check every entry, so a refused call leaves both untouched. Some
 * refusals come back as an XML-RPC fault, others as a struct whose Code is 0 (Integer) or "0"
 * (String), depending on the method.
 */
final class ErpState {
    private static final long DAY = 86_400_000L;
    private static final double EPS = 1e-9;

    private final JSONObject data;
    /** location -> package number -> quantity; zero entries are dropped. */
    private final Map<String, Map<String, Double>> stock = new TreeMap<>();
    private final String db;
    private final String recv;
    private final String ship;

    ErpState(String file) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            db = data.getString("Database");
            recv = data.getString("ReceivingLocation");
            ship = data.getString("ShippingLocation");
            long now = System.currentTimeMillis();
            JSONObject s = data.getJSONObject("Stock");
            for (String loc : keys(s)) {
                JSONObject q = s.getJSONObject(loc);
                for (String p : keys(q)) add(loc, p, q.getDouble(p));
            }
            for (JSONObject p : list(data, "Packages")) {
                p.put("ReceivedAt", now - (long) (p.getDouble("ReceivedDaysAgo") * DAY));
                add(p.getString("Bin"), p.getString("PackageNo"), p.getDouble("Qty"));
            }
            for (JSONObject h : list(data, "PutawayHistory")) {
                long at = now - (long) (h.getDouble("PutawayDaysAgo") * DAY);
                h.put("PutawayAt", at);
                h.put("GRAt", at - h.getLong("GRMinutesBefore") * 60_000L);
            }
            for (JSONObject po : list(data, "POs"))
                for (JSONObject it : list(po, "Items"))
                    for (JSONObject gr : list(it, "GRItems"))
                        if (gr.has("ReceivedDaysAgo"))
                            gr.put("ReceivedDate", day(now - (long) (gr.getDouble("ReceivedDaysAgo") * DAY)));
        } catch (JSONException e) {
            throw new IOException("bad data file " + file + ": " + e.getMessage(), e);
        }
    }

    /** /xmlrpc/common login: ["wms", user, password] -> uid, or false. */
    synchronized Object login(Object[] p) throws XmlRpcException {
        try {
            if (p.length < 3 || !db.equals(p[0])) return Boolean.FALSE;
            for (JSONObject u : list(data, "Users"))
                if (u.getString("login").equals(p[1]) && u.getString("password").equals(p[2]))
                    return Integer.valueOf(u.getInt("uid"));
            return Boolean.FALSE;
        } catch (JSONException e) {
            throw fault("bad data: " + e.getMessage());
        }
    }

    /** /xmlrpc/object execute: ["wms", uid, password, "ida.app.framework", METHOD, args...]. */
    synchronized Object execute(Object[] p) throws XmlRpcException {
        if (p.length < 5) throw fault("execute needs database, uid, password, model and method");
        if (!db.equals(p[0])) throw fault("Unknown database " + p[0]);
        try {
            JSONObject user = null;
            for (JSONObject u : list(data, "Users"))
                if (p[1] instanceof Integer && u.getInt("uid") == (Integer) p[1]) user = u;
            if (user == null || !user.getString("password").equals(p[2])) throw fault("Access denied");
            if (!"ida.app.framework".equals(p[3])) throw fault("Unknown model " + p[3]);
            Object[] a = Arrays.copyOfRange(p, 5, p.length);
            switch (String.valueOf(p[4])) {
                case "activate_product": return map("Code", 0); // the licence server's part: always refused
                case "ui_access": return uiAccess(user);
                case "sync_product": return syncProduct();
                case "get_picking_in": return pickings("PickingsIn", str(arg(a, 0)));
                case "get_picking_out": return pickings("PickingsOut", str(arg(a, 0)));
                case "goods_receiving": return goods("PickingsIn", recv, true, a);
                case "goods_issue": return goods("PickingsOut", ship, false, a);
                case "assert_location": return isLocation(str(arg(a, 0)));
                case "stock_move": return stockMove(mapArg(a, 0));
                case "new_cycle_count": return newNumber("CycleCount", "CC%06d");
                case "cycle_count": return cycleCount(mapArg(a, 0));
                case "query_stock": return queryStock(str(arg(a, 0)), str(arg(a, 1)));
                case "putaway_statistics": return putawayStatistics(str(arg(a, 0)), str(arg(a, 1)));
                case "get_auth": return getAuth();
                case "set_auth": return setAuth(arg(a, 0));
                case "get_asn": return getAsn(str(arg(a, 0)));
                case "submit_asn": return submitAsn(str(arg(a, 0)));
                case "get_po": return getPo(str(arg(a, 0)));
                case "get_barcode_format": return barcodeFormat(str(arg(a, 0)));
                case "get_package_no": return newNumber("Package", "PK%06d");
                case "get_box_no": return newNumber("Box", "BX%06d");
                case "submit_po": return submitPo(mapArg(a, 0));
                case "get_package_putaway": return packagePutaway(str(arg(a, 0)));
                case "putaway": return putaway(arg(a, 0), str(arg(a, 1)), user.getString("login"));
                default: throw fault("Unknown method " + p[4]);
            }
        } catch (JSONException e) {
            throw fault("bad data: " + e.getMessage());
        }
    }

    // ---- menus, products, sync accounts ----

    private Object uiAccess(JSONObject user) throws JSONException {
        HashMap<String, Object> r = new HashMap<>();
        JSONObject names = data.getJSONObject("MenuNames");
        JSONArray menus = user.getJSONArray("Menus");
        for (int i = 0; i < menus.length(); i++) r.put(menus.getString(i), names.optString(menus.getString(i), ""));
        return r;
    }

    private Object syncProduct() throws JSONException {
        HashMap<String, Object> r = new HashMap<>();
        for (JSONObject p : list(data, "Products")) r.put(p.getString("Barcode"), p.getString("PackageNo"));
        return r;
    }

    private Object getAuth() throws JSONException {
        List<Object> r = new ArrayList<>();
        for (JSONObject s : list(data, "SyncAccounts"))
            r.add(map("taobao_user_nick", s.getString("taobao_user_nick"), "id", s.getInt("id"),
                    "is_active", s.getBoolean("is_active")));
        return r.toArray();
    }

    private Object setAuth(Object id) throws JSONException, XmlRpcException {
        int n = (int) num(id, "id");
        JSONObject chosen = find(list(data, "SyncAccounts"), "id", String.valueOf(n));
        if (chosen == null) throw fault("Unknown sync account " + n);
        for (JSONObject s : list(data, "SyncAccounts")) s.put("is_active", s == chosen);
        return Boolean.TRUE;
    }

    // ---- receipts and deliveries by picking ----

    private Object pickings(String kind, String code) throws JSONException {
        List<Object> res = new ArrayList<>();
        for (JSONObject pk : list(data, kind)) {
            if (!code.equals(pk.getString("Name")) && !code.equals(pk.getString("PO"))) continue;
            List<Object> moves = new ArrayList<>();
            for (JSONObject m : list(pk, "Moves")) {
                double open = m.getDouble("Qty") - m.getDouble("Done");
                if (open > EPS)
                    moves.add(map("Material", m.getString("PackageNo"), "Qty", open, "Code", barcodeOf(m.getString("PackageNo"))));
            }
            if (!moves.isEmpty()) res.add(map("Name", pk.getString("Name"), "PO", pk.getString("PO"), "Moves", moves.toArray()));
        }
        return map("res", res.toArray());
    }

    /** goods_receiving (stock in at the receiving location) / goods_issue (stock out of the shipping location). */
    private Object goods(String kind, String loc, boolean in, Object[] a) throws JSONException, XmlRpcException {
        String name = str(arg(a, 0));
        Map<?, ?> body = mapArg(a, 1);
        JSONObject pk = find(list(data, kind), "Name", name);
        if (pk == null) throw fault("Unknown picking " + name);
        Map<String, Double> q = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : body.entrySet()) {
            String pkg = str(e.getKey());
            double n = num(e.getValue(), pkg);
            double open = 0;
            for (JSONObject m : list(pk, "Moves"))
                if (m.getString("PackageNo").equals(pkg)) open += m.getDouble("Qty") - m.getDouble("Done");
            if (n < 0) throw fault(pkg + ": negative quantity " + n);
            if (open <= EPS && n > 0) throw fault(pkg + " is not open on " + name);
            if (n > open + EPS) throw fault(pkg + ": " + fmt(n) + " is more than the open " + fmt(open) + " on " + name);
            if (!in && qty(loc, pkg) < n - EPS) throw fault(pkg + ": only " + fmt(qty(loc, pkg)) + " at " + loc);
            q.put(pkg, n);
        }
        for (Map.Entry<String, Double> e : q.entrySet()) {
            double left = e.getValue();
            for (JSONObject m : list(pk, "Moves")) {
                if (!m.getString("PackageNo").equals(e.getKey()) || left <= EPS) continue;
                double take = Math.min(left, m.getDouble("Qty") - m.getDouble("Done"));
                m.put("Done", m.getDouble("Done") + take);
                left -= take;
            }
            add(loc, e.getKey(), in ? e.getValue() : -e.getValue());
        }
        return Boolean.TRUE;
    }

    // ---- stock: moves, counts, queries ----

    private Object stockMove(Map<?, ?> m) throws JSONException, XmlRpcException {
        String src = str(m.get("Source"));
        if (src.isEmpty()) src = recv; // putaway sends no source: goods come from the receiving location
        String dst = str(m.get("Target"));
        Map<?, ?> moves = m.get("Moves") instanceof Map ? (Map<?, ?>) m.get("Moves") : null;
        if (!isLocation(dst)) return map("Code", 0, "Msg", "Unknown target location " + dst);
        if (!isLocation(src)) return map("Code", 0, "Msg", "Unknown source location " + src);
        if (src.equals(dst)) return map("Code", 0, "Msg", "Source and target are both " + src);
        if (moves == null || moves.isEmpty()) return map("Code", 0, "Msg", "Nothing to move");
        for (Map.Entry<?, ?> e : moves.entrySet()) {
            String pkg = str(e.getKey());
            double n = num(e.getValue(), pkg);
            String from = n >= 0 ? src : dst;
            if (qty(from, pkg) < Math.abs(n) - EPS)
                return map("Code", 0, "Msg", pkg + ": only " + fmt(qty(from, pkg)) + " at " + from + ", " + fmt(Math.abs(n)) + " asked");
        }
        for (Map.Entry<?, ?> e : moves.entrySet()) {
            String pkg = str(e.getKey());
            double n = num(e.getValue(), pkg);
            add(src, pkg, -n);
            add(dst, pkg, n);
        }
        return map("Code", 1, "Msg", "Moved " + moves.size() + " item(s) from " + src + " to " + dst);
    }

    private Object cycleCount(Map<?, ?> m) throws JSONException, XmlRpcException {
        String ref = str(m.get("Ref"));
        String loc = str(m.get("Location"));
        Map<?, ?> inv = m.get("Inv") instanceof Map ? (Map<?, ?>) m.get("Inv") : null;
        if (ref.isEmpty()) return map("Code", 0, "Msg", "No count number");
        if (!isLocation(loc)) return map("Code", 0, "Msg", "Unknown location " + loc);
        if (inv == null || inv.isEmpty()) return map("Code", 0, "Msg", "Nothing counted");
        for (Map.Entry<?, ?> e : inv.entrySet())
            if (num(e.getValue(), str(e.getKey())) < 0)
                return map("Code", 0, "Msg", str(e.getKey()) + ": a count cannot be negative");
        for (Map.Entry<?, ?> e : inv.entrySet()) {
            String pkg = str(e.getKey());
            add(loc, pkg, num(e.getValue(), pkg) - qty(loc, pkg));
        }
        return map("Code", 1, "Msg", "Count " + ref + " at " + loc + ": " + inv.size() + " item(s) set");
    }

    private Object queryStock(String loc, String pkg) throws JSONException {
        for (JSONObject p : list(data, "Products"))
            if (p.getString("Barcode").equals(pkg)) pkg = p.getString("PackageNo"); // a scanned barcode works too
        HashMap<String, Object> r = new HashMap<>();
        for (Map.Entry<String, Map<String, Double>> e : stock.entrySet()) {
            if (!loc.isEmpty() && !loc.equals(e.getKey())) continue;
            HashMap<String, Object> at = new HashMap<>();
            for (Map.Entry<String, Double> q : e.getValue().entrySet())
                if (pkg.isEmpty() || pkg.equals(q.getKey())) at.put(q.getKey(), q.getValue());
            if (!at.isEmpty()) r.put(e.getKey(), at);
        }
        return r;
    }

    private Object putawayStatistics(String start, String end) throws JSONException, XmlRpcException {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy"); // the time part (" 00:00:00") is ignored
        f.setLenient(false);
        long from, to;
        try {
            from = f.parse(start).getTime();
            to = f.parse(end).getTime() + DAY; // the end day is included
        } catch (ParseException e) {
            throw fault("Dates must be MM/dd/yyyy HH:mm:ss: " + start + ", " + end);
        }
        List<Object> r = new ArrayList<>();
        for (JSONObject h : list(data, "PutawayHistory")) {
            long at = h.getLong("PutawayAt");
            if (at >= from && at < to)
                r.add(map("GRTime", new Date(h.getLong("GRAt")), "PutawayTime", new Date(at),
                        "Operator", h.getString("Operator"), "Quantity", h.getInt("Quantity")));
        }
        return r.toArray();
    }

    // ---- ASN and PO receiving (labelled packages) ----

    private Object getAsn(String doNo) throws JSONException {
        JSONObject asn = find(list(data, "ASNs"), "DONo", doNo);
        if (asn == null || asn.getBoolean("Received")) return new HashMap<String, Object>();
        HashMap<String, Object> r = new HashMap<>();
        for (String k : new String[]{"PartNo", "VendorAWB", "PONo", "POItem", "AWB", "DONo", "Brand"}) r.put(k, asn.getString(k));
        List<Object> boxes = new ArrayList<>();
        for (JSONObject b : list(asn, "Boxes")) {
            List<Object> pkgs = new ArrayList<>();
            double boxQty = 0;
            for (JSONObject p : list(b, "Packages")) {
                pkgs.add(map("PackageNo", p.getString("PackageNo"), "LotNo", p.getString("LotNo"), "DateCode", p.getString("DateCode"),
                        "COO", p.getString("COO"), "PackageQty", p.getDouble("PackageQty")));
                boxQty += p.getDouble("PackageQty");
            }
            boxes.add(map("BoxNo", b.getString("BoxNo"), "BoxQty", boxQty, "Packages", pkgs.toArray()));
        }
        r.put("Boxes", boxes.toArray());
        return r;
    }

    private Object submitAsn(String doNo) throws JSONException, XmlRpcException {
        JSONObject asn = find(list(data, "ASNs"), "DONo", doNo);
        if (asn == null) throw fault("Unknown DO " + doNo);
        if (asn.getBoolean("Received")) throw fault("DO " + doNo + " is already received");
        double total = 0;
        int count = 0;
        for (JSONObject b : list(asn, "Boxes"))
            for (JSONObject p : list(b, "Packages")) {
                if (find(list(data, "Packages"), "PackageNo", p.getString("PackageNo")) != null)
                    throw fault("Package " + p.getString("PackageNo") + " is already received");
                total += p.getDouble("PackageQty");
                count++;
            }
        JSONObject line = poLine(asn.getString("PONo"), asn.getString("POItem"));
        if (line != null && total > line.getDouble("OpenQty") + EPS)
            throw fault("DO " + doNo + " brings " + fmt(total) + ", PO line has only " + fmt(line.getDouble("OpenQty")) + " open");
        String wh = line != null ? line.getString("Warehouse") : data.getString("DefaultWarehouse");
        long now = System.currentTimeMillis();
        for (JSONObject b : list(asn, "Boxes"))
            for (JSONObject p : list(b, "Packages"))
                register(p.getString("PackageNo"), b.getString("BoxNo"), asn.getString("PartNo"), p.getString("DateCode"),
                        p.getString("LotNo"), p.getString("COO"), p.getDouble("PackageQty"), recv, wh, now);
        if (line != null) receiveOnLine(line, doNo, total, now);
        asn.put("Received", true);
        return map("message", "DO " + doNo + " received: " + count + " package(s), " + fmt(total) + " at " + recv);
    }

    private Object getPo(String poNo) throws JSONException {
        JSONObject po = find(list(data, "POs"), "PONo", poNo);
        if (po == null) return new HashMap<String, Object>();
        String vc = po.optString("VendorCode", "");
        JSONObject vendor = data.getJSONObject("Vendors").optJSONObject(vc);
        List<Object> items = new ArrayList<>();
        for (JSONObject it : list(po, "Items")) {
            List<Object> grs = new ArrayList<>();
            for (JSONObject gr : list(it, "GRItems"))
                grs.add(map("DONo", gr.getString("DONo"), "ReceivedDate", gr.getString("ReceivedDate"), "ReceivedQty", gr.getDouble("ReceivedQty")));
            HashMap<String, Object> i = map("LineNo", it.getInt("LineNo"), "GRItems", grs.toArray());
            for (String k : new String[]{"Brand", "Warehouse", "UOM", "Location", "PartNo"}) i.put(k, it.getString(k));
            for (String k : new String[]{"Price", "OpenQty", "TotalQty"}) i.put(k, it.getDouble(k));
            items.add(i);
        }
        return map("PONo", poNo, "VendorName", vendor == null ? "" : vendor.getString("Name"), "Company", po.getString("Company"),
                "VendorCode", vc.isEmpty() ? (Object) Boolean.FALSE : vc, "Items", items.toArray());
    }

    private Object barcodeFormat(String vendorCode) throws JSONException {
        JSONObject v = data.getJSONObject("Vendors").optJSONObject(vendorCode);
        HashMap<String, Object> r = new HashMap<>();
        if (v == null) return r;
        JSONObject f = v.getJSONObject("BarcodeFormat");
        for (String kind : keys(f)) {
            HashMap<String, Object> prefixes = new HashMap<>();
            for (String k : keys(f.getJSONObject(kind))) {
                String prefix = f.getJSONObject(kind).getString(k);
                // XML 1.0 cannot carry control characters such as the 0x1D delimiter, so such a value is
                // left out; the app's BarCodeMapping then keeps its default delimiter, Config.delimiter (0x1D).
                if (prefix.chars().allMatch(ch -> ch >= 0x20 || ch == '\t' || ch == '\n' || ch == '\r')) prefixes.put(k, prefix);
            }
            r.put(kind, prefixes);
        }
        return r;
    }

    private Object submitPo(Map<?, ?> m) throws JSONException, XmlRpcException {
        String poNo = str(m.get("PO"));
        String doNo = str(m.get("DONo"));
        JSONObject line = poLine(poNo, str(m.get("LineNo")));
        if (find(list(data, "POs"), "PONo", poNo) == null) return map("Code", "0", "Msg", "Unknown PO " + poNo);
        if (line == null) return map("Code", "0", "Msg", "PO " + poNo + " has no line " + str(m.get("LineNo")));
        if (doNo.isEmpty()) return map("Code", "0", "Msg", "A DO number is needed");
        Object[] pkgs = m.get("Packages") instanceof Object[] ? (Object[]) m.get("Packages") : new Object[0];
        if (pkgs.length == 0) return map("Code", "0", "Msg", "No packages");
        Set<String> seen = new LinkedHashSet<>();
        double total = 0;
        for (Object o : pkgs) {
            if (!(o instanceof Map)) throw fault("Packages must be structs");
            Map<?, ?> p = (Map<?, ?>) o;
            String no = str(p.get("PackageNo"));
            String bin = str(p.get("Bin"));
            double q = num(p.get("PackageQty"), no);
            if (no.isEmpty()) return map("Code", "0", "Msg", "A package has no number");
            if (!seen.add(no) || packageNoUsed(no)) return map("Code", "0", "Msg", "Package number " + no + " is already used");
            if (q <= 0) return map("Code", "0", "Msg", "Package " + no + " has no quantity");
            if (!bin.isEmpty() && !isLocation(bin)) return map("Code", "0", "Msg", "Unknown bin " + bin);
            total += q;
        }
        if (total > line.getDouble("OpenQty") + EPS)
            return map("Code", "0", "Msg", fmt(total) + " is more than the open " + fmt(line.getDouble("OpenQty")));
        long now = System.currentTimeMillis();
        for (Object o : pkgs) {
            Map<?, ?> p = (Map<?, ?>) o;
            String bin = str(p.get("Bin")).isEmpty() ? recv : str(p.get("Bin"));
            String wh = str(p.get("Warehouse")).isEmpty() ? line.getString("Warehouse") : str(p.get("Warehouse"));
            register(str(p.get("PackageNo")), str(p.get("BoxNo")), line.getString("PartNo"), str(p.get("DateCode")),
                    str(p.get("LotNo")), str(p.get("COO")), num(p.get("PackageQty"), "PackageQty"), bin, wh, now);
        }
        receiveOnLine(line, doNo, total, now);
        return map("Code", "1", "Msg", "DO " + doNo + ": " + pkgs.length + " package(s), " + fmt(total) + " received");
    }

    private Object packagePutaway(String code) throws JSONException {
        List<Object> r = new ArrayList<>();
        for (JSONObject p : list(data, "Packages")) {
            String box = p.getString("BoxNo");
            if (!code.equals(p.getString("PackageNo")) && (box.isEmpty() || !code.equals(box))) continue;
            double boxQty = 0;
            for (JSONObject o : list(data, "Packages"))
                if (o == p || (!box.isEmpty() && box.equals(o.getString("BoxNo")))) boxQty += o.getDouble("Qty");
            HashMap<String, Object> a = map("PackageQty", p.getDouble("Qty"), "BoxQty", boxQty, "LastBin", lastBin(p.getString("PartNo")));
            for (String k : new String[]{"Bin", "Warehouse", "PackageNo", "BoxNo", "PartNo", "DateCode", "LotNo", "COO"}) a.put(k, p.getString(k));
            r.add(a);
        }
        return r.toArray();
    }

    private Object putaway(Object nos, String target, String operator) throws JSONException, XmlRpcException {
        if (!(nos instanceof Object[])) throw fault("putaway needs an array of package numbers");
        if (!isLocation(target)) return map("Code", "0", "Msg", "Unknown location " + target);
        Set<String> wanted = new LinkedHashSet<>();
        for (Object o : (Object[]) nos) wanted.add(str(o));
        if (wanted.isEmpty()) return map("Code", "0", "Msg", "No packages");
        List<JSONObject> pkgs = new ArrayList<>();
        for (String no : wanted) {
            JSONObject p = find(list(data, "Packages"), "PackageNo", no);
            if (p == null) return map("Code", "0", "Msg", "Unknown package " + no);
            if (qty(p.getString("Bin"), no) < p.getDouble("Qty") - EPS)
                return map("Code", "0", "Msg", "Package " + no + " is not complete in " + p.getString("Bin"));
            pkgs.add(p);
        }
        long now = System.currentTimeMillis();
        JSONArray history = data.getJSONArray("PutawayHistory");
        for (JSONObject p : pkgs) {
            String no = p.getString("PackageNo");
            add(p.getString("Bin"), no, -p.getDouble("Qty"));
            add(target, no, p.getDouble("Qty"));
            p.put("Bin", target);
            history.put(new JSONObject().put("Operator", operator).put("Quantity", 1).put("PartNo", p.getString("PartNo"))
                    .put("Bin", target).put("GRAt", p.getLong("ReceivedAt")).put("PutawayAt", now));
        }
        return map("Code", "1", "Msg", pkgs.size() + " package(s) put away to " + target);
    }

    // ---- helpers ----

    private void register(String no, String box, String part, String dateCode, String lot, String coo, double qty,
                          String bin, String warehouse, long at) throws JSONException {
        data.getJSONArray("Packages").put(new JSONObject().put("PackageNo", no).put("BoxNo", box).put("PartNo", part)
                .put("DateCode", dateCode).put("LotNo", lot).put("COO", coo).put("Qty", qty).put("Bin", bin)
                .put("Warehouse", warehouse).put("ReceivedAt", at));
        add(bin, no, qty);
    }

    private void receiveOnLine(JSONObject line, String doNo, double qty, long at) throws JSONException {
        line.put("OpenQty", Math.max(0, line.getDouble("OpenQty") - qty));
        line.getJSONArray("GRItems").put(new JSONObject().put("DONo", doNo).put("ReceivedDate", day(at)).put("ReceivedQty", qty));
    }

    private JSONObject poLine(String poNo, String lineNo) throws JSONException {
        JSONObject po = find(list(data, "POs"), "PONo", poNo);
        return po == null ? null : find(list(po, "Items"), "LineNo", lineNo);
    }

    private boolean packageNoUsed(String no) throws JSONException {
        if (find(list(data, "Packages"), "PackageNo", no) != null) return true;
        for (JSONObject asn : list(data, "ASNs"))
            for (JSONObject b : list(asn, "Boxes"))
                if (find(list(b, "Packages"), "PackageNo", no) != null) return true;
        return false;
    }

    private boolean boxNoUsed(String no) throws JSONException {
        if (find(list(data, "Packages"), "BoxNo", no) != null) return true;
        for (JSONObject asn : list(data, "ASNs"))
            if (find(list(asn, "Boxes"), "BoxNo", no) != null) return true;
        return false;
    }

    private String newNumber(String counter, String format) throws JSONException {
        JSONObject c = data.getJSONObject("Counters");
        while (true) {
            int n = c.getInt(counter);
            c.put(counter, n + 1);
            String s = String.format(format, n);
            if (counter.equals("Package") && packageNoUsed(s)) continue;
            if (counter.equals("Box") && boxNoUsed(s)) continue;
            return s;
        }
    }

    private String lastBin(String partNo) throws JSONException {
        String bin = "";
        long latest = Long.MIN_VALUE;
        for (JSONObject h : list(data, "PutawayHistory"))
            if (h.getString("PartNo").equals(partNo) && h.getLong("PutawayAt") > latest) {
                latest = h.getLong("PutawayAt");
                bin = h.getString("Bin");
            }
        return bin;
    }

    private String barcodeOf(String packageNo) throws JSONException {
        JSONObject p = find(list(data, "Products"), "PackageNo", packageNo);
        return p == null ? packageNo : p.getString("Barcode");
    }

    private boolean isLocation(String loc) throws JSONException {
        JSONArray l = data.getJSONArray("Locations");
        for (int i = 0; i < l.length(); i++) if (l.getString(i).equals(loc)) return true;
        return false;
    }

    private double qty(String loc, String pkg) {
        Map<String, Double> m = stock.get(loc);
        Double v = m == null ? null : m.get(pkg);
        return v == null ? 0 : v;
    }

    private void add(String loc, String pkg, double n) {
        Map<String, Double> m = stock.computeIfAbsent(loc, k -> new TreeMap<>());
        double v = qty(loc, pkg) + n;
        if (Math.abs(v) < EPS) m.remove(pkg); else m.put(pkg, v);
        if (m.isEmpty()) stock.remove(loc);
    }

    private static List<JSONObject> list(JSONObject o, String key) throws JSONException {
        List<JSONObject> r = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) r.add(a.getJSONObject(i));
        return r;
    }

    private static JSONObject find(List<JSONObject> l, String key, String value) {
        for (JSONObject o : l) if (o.optString(key).equals(value)) return o;
        return null;
    }

    private static List<String> keys(JSONObject o) {
        List<String> r = new ArrayList<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) r.add(it.next());
        return r;
    }

    /** A struct from alternating keys and values; ints stay Integer, quantities are passed as double. */
    private static HashMap<String, Object> map(Object... kv) {
        HashMap<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object arg(Object[] a, int i) throws XmlRpcException {
        if (i >= a.length) throw fault("Missing argument " + (i + 1));
        return a[i];
    }

    private static Map<?, ?> mapArg(Object[] a, int i) throws XmlRpcException {
        Object o = arg(a, i);
        if (!(o instanceof Map)) throw fault("Argument " + (i + 1) + " must be a struct");
        return (Map<?, ?>) o;
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString().trim();
    }

    private static double num(Object o, String what) throws XmlRpcException {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o));
        } catch (NumberFormatException e) {
            throw fault("Not a number for " + what + ": " + o);
        }
    }

    private static String fmt(double q) {
        return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q);
    }

    private static String day(long at) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(at));
    }

    private static XmlRpcException fault(String msg) {
        return new XmlRpcException(msg);
    }
}
