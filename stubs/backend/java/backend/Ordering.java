/*
 * Backend replacement (see Backend): the routes of the Ordering area (food ordering, customer side).
 * Tables (stubs/backend/data/ordering.json):
 *  restaurants     _id, _ctname, _ctfzr, _ctpic, _ctyysj, _ctaddress, HM_Tel, HM_Iswmkf/HM_Iszzkf ("1" takeaway / self-service open)
 *  dish_categories _id, _lbmc, CtID
 *  dishes          ID, CtID, CtName, CplbID, Lbmc, CpName, CpPrice, CpPricexw, CpPic, CpDw, Cpxh, Cpkw, Cpptjf, Iswm, Iszz
 *  serving_times   ID, CtID, TimeName
 *  payment_ways    ID ("1" cash, "2" online, "3" signed bill), Name
 *  sys_params      ParamName, ParamValue
 *  addresses       ID, UserID (MID), UserName, HM_AddUser, Address, UserTel, DefaultAddress ("1" default)
 *  orders          ID, OrderBm, CtID, CtName, CtPic, CtPhone, UserID, UserName, UserTel, UserAddress, UserType, UserTime,
 *                  UserMemo, dcTime (yyyy-MM-dd HH:mm:ss), dcNum, Amount, BookType ("1" takeaway, "2" self-service),
 *                  BookState (0 rejected, 1 waiting, 2 accepted, 3 delivering, 4 done, 5 cancelled), SignUser, SignTel,
 *                  SignDept, SlUserID, SlUserMemo, SendUserID, PayNum
 *  order_items     ID, OrderID, CpID, CpName, PartNum, PartPrice (number)
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ordering {

	static final String P = "/cyfw/cyfwWcf/";
	static final int PAGE = 10;

	static void register() {
		// GetCtxxList/{type}: "1" takeaway restaurants, else self-service ones.
		Backend.route(P + "GetCtxxList", req -> Backend.array(Backend.where("restaurants",
				req.arg(0).equals("1") ? "HM_Iswmkf" : "HM_Iszzkf", "1")));
		Backend.route("/wcf/Ordering/GetSysParam", req -> Backend.array(Backend.table("sys_params")));
		Backend.route(P + "GetCplbList", req -> Backend.array(Backend.where("dish_categories", "CtID", req.arg(0))));
		// GetCpxxList/{ctid}/{category or all}/{name text or all}
		Backend.route(P + "GetCpxxList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject d : Backend.where("dishes", "CtID", req.arg(0))) {
				if ((req.arg(1).equals("all") || d.getString("CplbID").equals(req.arg(1)))
						&& (req.arg(2).equals("all") || d.getString("CpName").contains(req.arg(2)))) {
					out.add(d);
				}
			}
			return Backend.array(out);
		});
		Backend.route(P + "GetCanTingTime", req -> Backend.array(Backend.where("serving_times", "CtID", req.arg(0))));
		// CYFWZffsList/{MID}: the payment ways offered to that user (none to an unknown one).
		Backend.route(P + "CYFWZffsList", req -> Backend.array(Backend.find("users", "MID", req.arg(0)) == null
				? new ArrayList<JSONObject>() : Backend.table("payment_ways")));

		Backend.route(P + "GetAddressList", req -> Backend.array(Backend.where("addresses", "UserID", req.arg(0))));
		// SaveAddress: a new address when ID is empty or absent, else the address's text and phone change.
		Backend.route(P + "SaveAddress", req -> {
			JSONObject b = req.json();
			JSONObject a = Backend.find("addresses", "ID", b.optString("ID"));
			if (a == null) {
				a = new JSONObject().put("ID", Backend.newId()).put("UserID", b.optString("UserID"))
						.put("UserName", b.optString("UserName")).put("HM_AddUser", b.optString("HM_AddUser"))
						.put("DefaultAddress", b.optString("DefaultAddress", "0"));
				Backend.table("addresses").add(a);
			}
			a.put("Address", b.optString("Address")).put("UserTel", b.optString("UserTel"));
			return Backend.xmlString("ok");
		});
		Backend.route(P + "DelAddress", req -> {
			Backend.table("addresses").remove(Backend.find("addresses", "ID", req.arg(0)));
			return Backend.xmlString("ok");
		});
		// SetAddress/{ID}/{MID}: that address becomes the user's only default one.
		Backend.route(P + "SetAddress", req -> {
			for (JSONObject a : Backend.where("addresses", "UserID", req.arg(1))) {
				a.put("DefaultAddress", a.getString("ID").equals(req.arg(0)) ? "1" : "0");
			}
			return Backend.xmlString("ok");
		});

		// SaveBookInfo: stores the order (state 1, waiting) and its items.
		Backend.route(P + "SaveBookInfo", req -> {
			JSONObject b = req.json();
			JSONObject ct = Backend.find("restaurants", "_id", b.getString("CtID"));
			JSONArray items = b.getJSONArray("BookInfo_Item");
			if (ct == null || items.length() == 0) {
				return Backend.xmlString("error");
			}
			String id = Backend.newId();
			int num = 0;
			double amount = 0;
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.getJSONObject(i);
				JSONObject dish = Backend.find("dishes", "ID", it.getString("CpID"));
				num += Integer.parseInt(it.getString("PartNum"));
				amount += it.getDouble("PartPrice");
				Backend.table("order_items").add(new JSONObject().put("ID", Backend.newId()).put("OrderID", id)
						.put("CpID", it.getString("CpID")).put("CpName", dish == null ? "" : dish.getString("CpName"))
						.put("PartNum", it.getString("PartNum")).put("PartPrice", it.getDouble("PartPrice")));
			}
			JSONObject o = new JSONObject().put("ID", id).put("OrderBm", "DC" + id).put("CtID", ct.getString("_id"))
					.put("CtName", ct.getString("_ctname")).put("CtPic", ct.getString("_ctpic")).put("CtPhone", ct.getString("HM_Tel"))
					.put("dcTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
					.put("dcNum", String.valueOf(num)).put("Amount", String.valueOf(amount)).put("BookState", "1")
					.put("SlUserID", "").put("SlUserMemo", "").put("SendUserID", "");
			for (String k : new String[] { "UserID", "UserName", "UserTel", "UserAddress", "UserType", "UserTime", "UserMemo",
					"BookType", "SignUser", "SignTel", "SignDept", "PayNum" }) {
				o.put(k, b.optString(k));
			}
			Backend.table("orders").add(o);
			return Backend.xmlString("ok");
		});
		// GetMyBookInfo/{MID}/{cursor: dcTime with T and H for " " and ":"}/{BookState}: a page of the user's orders, newest first.
		Backend.route(P + "GetMyBookInfo", req -> {
			String before = req.arg(1).replace('T', ' ').replace('H', ':');
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : Backend.where("orders", "UserID", req.arg(0))) {
				if (o.getString("BookState").equals(req.arg(2)) && o.getString("dcTime").compareTo(before) < 0) {
					out.add(o);
				}
			}
			out.sort((x, y) -> y.optString("dcTime").compareTo(x.optString("dcTime")));
			return Backend.array(out.subList(0, Math.min(PAGE, out.size())));
		});
		Backend.route(P + "GetBookInfo", req -> Backend.find("orders", "ID", req.arg(0)));
		Backend.route(P + "GetBookInfo_Item", req -> Backend.array(Backend.where("order_items", "OrderID", req.arg(0))));
		// ReplyDingDan: an order changes state (customer's receipt, staff's accept/reject/dispatch/complete).
		Backend.route(P + "ReplyDingDan", req -> {
			JSONObject b = req.json();
			JSONObject o = Backend.find("orders", "ID", b.getString("ID"));
			if (o == null) {
				return Backend.notFound();
			}
			o.put("BookState", b.getString("BookState")).put("SlUserMemo", b.optString("SlUserMemo"))
					.put("SlUserID", b.optString("SlUserID"));
			if (b.has("SendUserID")) {
				o.put("SendUserID", b.getString("SendUserID"));
			}
			return Backend.xmlString("ok");
		});
		Backend.route(P + "DelBookInfo", req -> {
			JSONObject o = Backend.find("orders", "ID", req.arg(0));
			if (o == null) {
				return Backend.notFound();
			}
			o.put("BookState", "5");
			return Backend.xmlString("ok");
		});
	}
}
