/*
 * Backend replacement (see Backend): the routes of the OrderingStaff area (staff side of food ordering).
 * Works on the Ordering area's tables (restaurants, dish_categories, dishes, orders, order_items) and on its own
 * (stubs/backend/data/ordering_staff.json):
 *  staff_rights      MID (staff user), CtID (restaurant _id the user manages)
 *  delivery_staff    ID, CtID, HM_Name, HM_Tel, HM_Photo, HM_AddUser
 *  services          HM_Url (a serving server, no trailing "/")
 *  serving           ID (order_items ID), OrderID, Issc ("1" served): the serving queue, filled by UpdateHM_Service
 *  vip_registrations ID, HM_Account, HM_Name, HM_Sex, HM_Tel, BCID (restaurant _id), HM_State ("1" approved)
 *  uploads           ID, url, size (the bytes stay in memory, answered at url)
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderingStaff {

	static final String P = "/cyfw/cyfwWcf/";
	static final String W = "/wcf/Ordering/";
	static final int PAGE = 10;
	static final String OK = "\"ok\"";
	static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	static void register() {
		pictures.clear();
		// Restaurants the staff member may manage.
		Backend.route(P + "GetCtxxRightsList", req -> Backend.array(managed(req.arg(0))));
		Backend.route(W + "GetDishTypeRights", req -> managed(req.arg(0)).isEmpty() ? "\"no\"" : OK);

		// Orders of the staff member's restaurants.
		// GetMyBookInfoFind/{state}/{MID}/{cursor: dcTime with T and H}/{phone or all}/{person or all}/{from}/{to}:
		// the page after the cursor, oldest first.
		Backend.route(P + "GetMyBookInfoFind", req -> {
			String after = req.arg(2).replace('T', ' ').replace('H', ':');
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : orders(req.arg(1))) {
				String day = o.getString("dcTime").substring(0, 10);
				if (o.getString("BookState").equals(req.arg(0)) && o.getString("dcTime").compareTo(after) > 0
						&& (req.arg(3).equals("all") || o.optString("UserTel").contains(req.arg(3)))
						&& (req.arg(4).equals("all") || o.optString("UserName").contains(req.arg(4)))
						&& day.compareTo(req.arg(5)) >= 0 && day.compareTo(req.arg(6)) <= 0) {
					out.add(o);
				}
			}
			out.sort((x, y) -> x.optString("dcTime").compareTo(y.optString("dcTime")));
			return Backend.array(out.subList(0, Math.min(PAGE, out.size())));
		});
		// GetMyReplyCount/{MID}: orders per state 0..4, as {TimeID: state, TimeName: count}.
		Backend.route(P + "GetMyReplyCount", req -> {
			int[] n = new int[5];
			for (JSONObject o : orders(req.arg(0))) {
				int s = Integer.parseInt(o.getString("BookState"));
				if (s < n.length) {
					n[s]++;
				}
			}
			JSONArray out = new JSONArray();
			for (int s = 0; s < n.length; s++) {
				out.put(new JSONObject().put("TimeID", String.valueOf(s)).put("TimeName", String.valueOf(n[s])));
			}
			return out;
		});

		// Delivery staff of a restaurant.
		Backend.route(P + "GetPsUserList", req -> Backend.array(Backend.where("delivery_staff", "CtID", req.arg(0))));
		Backend.route(P + "SavePsUser", req -> {
			JSONObject b = req.json();
			JSONObject p = Backend.find("delivery_staff", "ID", b.optString("ID"));
			if (p == null) {
				p = new JSONObject().put("ID", Backend.newId()).put("CtID", b.getString("CtID"));
				Backend.table("delivery_staff").add(p);
			}
			for (String k : new String[] { "HM_Name", "HM_Tel", "HM_Photo", "HM_AddUser" }) {
				p.put(k, b.optString(k));
			}
			return OK;
		});
		Backend.route(P + "DelPsUser", req -> Backend.table("delivery_staff").remove(Backend.find("delivery_staff", "ID", req.arg(0)))
				? OK : "\"no\"");

		// Dishes: takeaway flags ({TimeID: dish ID, TimeName: 1|0}), delete, add or edit.
		Backend.route(P + "UpdateCYFW_Cpxx", req -> {
			JSONArray a = new JSONArray(req.bodyText());
			for (int i = 0; i < a.length(); i++) {
				JSONObject d = Backend.find("dishes", "ID", a.getJSONObject(i).getString("TimeID"));
				if (d != null) {
					d.put("Iswm", a.getJSONObject(i).getString("TimeName"));
				}
			}
			return OK;
		});
		Backend.route(P + "DelCpxx", req -> {
			Backend.table("dishes").remove(Backend.find("dishes", "ID", req.arg(0)));
			return OK;
		});
		Backend.route(P + "SaveCpxx", req -> {
			JSONObject b = req.json();
			JSONObject ct = Backend.find("restaurants", "_id", b.getString("CtID"));
			JSONObject type = Backend.find("dish_categories", "_id", b.getString("CplbID"));
			JSONObject d = Backend.find("dishes", "ID", b.getString("ID"));
			if (d == null) {
				d = new JSONObject().put("ID", Backend.newId()).put("CpDw", "份");
				Backend.table("dishes").add(d);
			}
			for (String k : new String[] { "CtID", "CplbID", "CpName", "CpPrice", "CpPic", "Cpxh", "Cpkw", "Cpptjf", "Iswm", "Iszz" }) {
				d.put(k, b.optString(k));
			}
			d.put("CtName", ct == null ? "" : ct.getString("_ctname")).put("Lbmc", type == null ? "" : type.getString("_lbmc"))
					.put("CpPricexw", b.optString("CpPrice"));
			return OK;
		});

		// A new restaurant (ID "") or a changed one; the saving user then manages it.
		Backend.route(W + "SaveCanTing", req -> {
			JSONObject b = req.json();
			JSONObject ct = Backend.find("restaurants", "_id", b.optString("ID"));
			if (ct == null) {
				ct = new JSONObject().put("_id", Backend.newId()).put("_ctpic", "");
				Backend.table("restaurants").add(ct);
				JSONObject user = Backend.find("users", "UserName", b.optString("HM_Operator"));
				if (user != null) {
					Backend.table("staff_rights").add(new JSONObject().put("MID", user.getString("MID")).put("CtID", ct.getString("_id")));
				}
			}
			ct.put("_ctname", b.getString("HM_Name")).put("_ctaddress", b.optString("HM_Address")).put("HM_Tel", b.optString("HM_Tel"))
					.put("_ctfzr", b.optString("HM_Operator")).put("_ctyysj", b.optString("HM_ACSD") + "-" + b.optString("HM_CCED"))
					.put("HM_Iswmkf", b.optBoolean("HM_Iswmkf") ? "1" : "0").put("HM_Iszzkf", b.optBoolean("HM_Iszzkf") ? "1" : "0")
					.put("HM_XiaoQu", b.optString("HM_XiaoQu", "01")).put("HM_Number", b.optString("HM_Number"))
					.put("HM_SDSJ", b.optInt("HM_SDSJ"));
			if (b.has("HM_Pic")) {
				ct.put("_ctpic", b.getString("HM_Pic"));
			}
			return OK;
		});

		// Applications for ordering rights: "yes" when the account already applied at that restaurant.
		Backend.route(W + "SaveVIP", req -> {
			JSONObject b = req.json();
			for (JSONObject r : Backend.where("vip_registrations", "BCID", b.optString("BCID"))) {
				if (r.getString("HM_Account").equals(b.optString("HM_Account"))) {
					return "\"yes\"";
				}
			}
			JSONObject r = new JSONObject().put("ID", Backend.newId()).put("HM_State", "0");
			for (String k : new String[] { "HM_Account", "HM_Name", "HM_Sex", "HM_Tel", "BCID" }) {
				r.put(k, b.optString(k));
			}
			Backend.table("vip_registrations").add(r);
			return OK;
		});

		// Serving: the servers, the queue they refresh, the restaurants with their counts, dishes and lines.
		Backend.route(W + "GetHM_Service", req -> Backend.array(Backend.table("services")));
		// Every item of an accepted, not yet completed order joins the queue unserved.
		Backend.route(W + "UpdateHM_Service", req -> {
			synchronized (Backend.class) { // the app asks twice at once; each item joins the queue once
				for (JSONObject o : Backend.table("orders")) {
					if (o.getString("BookState").equals("2") || o.getString("BookState").equals("3")) {
						for (JSONObject it : Backend.where("order_items", "OrderID", o.getString("ID"))) {
							if (Backend.find("serving", "ID", it.getString("ID")) == null) {
								Backend.table("serving").add(new JSONObject().put("ID", it.getString("ID")).put("OrderID", o.getString("ID")).put("Issc", "0"));
							}
						}
					}
				}
			}
			return OK;
		});
		// Get_MyCanTingAll/{MID}/{from}/{to}: the user's restaurants with the quantities waiting and served.
		Backend.route(W + "Get_MyCanTingAll", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject ct : managed(req.arg(0))) {
				double[] n = new double[2];
				for (JSONObject line : lines(ct.getString("_id"), null, null)) {
					n[line.getString("Issc").equals("1") ? 1 : 0] += line.getDouble("HM_PartNum");
				}
				out.put(new JSONObject().put("ID", ct.getString("_id")).put("HM_Name", ct.getString("_ctname"))
						.put("HM_XiaoQu", ct.optString("HM_XiaoQu", "01")).put("HM_Url", "http://hqservice.example/")
						.put("HM_Pic", "http://hqservice.example/cyfw/LinkImg.ashx?id=" + ct.optString("_ctpic"))
						.put("HM_DscCount", String.valueOf(n[0])).put("HM_YscCount", String.valueOf(n[1])));
			}
			return out;
		});
		// GetHM_OrderMenu_Sc/{CtID}/0 and GetHM_OrderMenu_Ysc/{CtID}/1: the dishes waiting or served, with their quantity.
		Backend.Route dishes = req -> {
			Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
			for (JSONObject line : lines(req.arg(0), req.arg(1), null)) {
				JSONObject d = out.get(line.getString("MID"));
				if (d == null) {
					d = new JSONObject().put("MID", line.getString("MID")).put("HM_Name", line.getString("HM_Name"))
							.put("HM_PartNum", 0.0).put("IsVIP", JSONObject.NULL);
					out.put(line.getString("MID"), d);
				}
				d.put("HM_PartNum", d.getDouble("HM_PartNum") + line.getDouble("HM_PartNum"));
				if (!line.isNull("IsVIP")) {
					d.put("IsVIP", "1");
				}
			}
			return new JSONArray(out.values());
		};
		Backend.route(W + "GetHM_OrderMenu_Sc", dishes);
		Backend.route(W + "GetHM_OrderMenu_Ysc", dishes);
		// GetHM_OrderMenu_ScMx/{CtID}/{Issc}/{dish ID}: that dish's lines.
		Backend.route(W + "GetHM_OrderMenu_ScMx", req -> Backend.array(lines(req.arg(0), req.arg(1), req.arg(2))));
		// [{ID, HM_OrderID, MID, Issc}]: lines change to served or back.
		Backend.route(W + "SaveHM_OrderMenu_Issc", req -> {
			JSONArray a = new JSONArray(req.bodyText());
			for (int i = 0; i < a.length(); i++) {
				JSONObject line = Backend.find("serving", "ID", a.getJSONObject(i).getString("ID"));
				if (line != null) {
					line.put("Issc", a.getJSONObject(i).getString("Issc"));
				}
			}
			return OK;
		});

		// Picture uploads (multipart field imgFile): {"url": where the picture is then answered}.
		Backend.Route upload = req -> {
			byte[] pic = filePart(req.body);
			if (pic == null) {
				return new Backend.Response(400, "application/json", "{\"error\":1}".getBytes());
			}
			String id = Backend.newId();
			String url = "http://service.example/cyfw/Editor/Pic/" + id + ".jpg";
			pictures.put(id + ".jpg", pic);
			Backend.table("uploads").add(new JSONObject().put("ID", id).put("url", url).put("size", pic.length));
			return new JSONObject().put("error", 0).put("url", url);
		};
		Backend.route("/cyfw/Editor/UploadDcImg", upload);
		Backend.route("/KindEditorHandler/UploadCyImg", upload);
		Backend.route("/cyfw/Editor/Pic", req -> pictures.containsKey(req.arg(0))
				? new Backend.Response(200, "image/jpeg", pictures.get(req.arg(0))) : Backend.notFound());
	}

	/** The restaurants the user (MID) manages. */
	static List<JSONObject> managed(String mid) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : Backend.where("staff_rights", "MID", mid)) {
			JSONObject ct = Backend.find("restaurants", "_id", r.getString("CtID"));
			if (ct != null) {
				out.add(ct);
			}
		}
		return out;
	}

	/** The orders of the restaurants the user (MID) manages. */
	static List<JSONObject> orders(String mid) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject ct : managed(mid)) {
			out.addAll(Backend.where("orders", "CtID", ct.getString("_id")));
		}
		return out;
	}

	/** The queue's lines of a restaurant, served or not (issc null: both), of one dish (null: all), with their order's details. */
	static List<JSONObject> lines(String ctId, String issc, String dish) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : Backend.table("serving")) {
			JSONObject o = Backend.find("orders", "ID", s.getString("OrderID"));
			JSONObject it = Backend.find("order_items", "ID", s.getString("ID"));
			if (o == null || it == null || !o.getString("CtID").equals(ctId) || (issc != null && !s.getString("Issc").equals(issc))
					|| (dish != null && !it.getString("CpID").equals(dish))) {
				continue;
			}
			boolean vip = false;
			for (JSONObject r : Backend.where("vip_registrations", "BCID", ctId)) {
				vip |= r.getString("HM_State").equals("1") && r.getString("HM_Account").equals(o.optString("UserName"));
			}
			out.add(new JSONObject().put("ID", s.getString("ID")).put("HM_OrderID", o.getString("ID")).put("MID", it.getString("CpID"))
					.put("HM_Name", it.getString("CpName")).put("Issc", s.getString("Issc")).put("IsVIP", vip ? "1" : JSONObject.NULL)
					.put("HM_OrderSDID", o.optString("BookType").equals("1") ? "1" : "0")
					.put("HM_DeliveryAddress", o.optString("UserAddress")).put("HM_PersonName", o.optString("UserName"))
					.put("HM_PartNum", Double.parseDouble(it.getString("PartNum"))).put("HM_Operator_Date", o.getString("dcTime"))
					.put("HM_Remark", o.optString("UserMemo")));
		}
		return out;
	}

	/** The bytes of the multipart body's imgFile part, or null. */
	static byte[] filePart(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		if (eol < 0) {
			return null;
		}
		String delimiter = "\r\n" + text.substring(0, eol);
		int part = text.indexOf("name=\"imgFile\"");
		int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
		int end = start < 0 ? -1 : text.indexOf(delimiter, start);
		if (end < 0) {
			return null;
		}
		return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
	}
}
