/*
 * Backend replacement (see Backend): the routes of the Mine area and its tables.
 * "posts" (service-supervision posts; forms' savewantpost appends): InfoID, Title, TypeID ("01" 投诉,
 *   "02" 建议, "03" 咨询, "04" 表扬), TypeName, Project_Serial, Project_Name, Mobile, Bcontent, Bsource,
 *   BuserID (the author's MID), BuserName, imglist, Btime ("yyyy-MM-dd HH:mm:ss"), Bstate ("0" not
 *   accepted yet, "1" accepted), Readcount (the hall's saveReadcount adds one).
 * "replies": ID, InfoID, Bcontent, BuserID, BuserName, Btime.
 * "market" (MarketType "0" sell, "1" buy) and "lostget" (MarketType "0" lost, "1" found): ID, MarketType,
 *   Title, Content, Linkman, Mobile, MID (the owner), Ptime; market also Lb, Price; lostget also Place.
 * "messages": ID, MID, Title, msg, state ("0" unread, "1" read), timestmp (paging key), Mtime.
 * The counts also read the platform's "repairs" (BuserID, Bstate) and the ordering "orders" (UserID, BookState).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine {

	static void register() {
		Backend.route("/dshwcf/DshApp/GetMyCount", req -> {
			String mid = req.arg(0);
			if (Backend.find("users", "MID", mid) == null) {
				return new JSONObject().put("errcode", "1");
			}
			JSONObject out = new JSONObject().put("errcode", "0");
			out.put("msgcount", count("messages", "MID", mid, "state", "0"));
			for (String t : new String[] { "01", "02", "03", "04" }) {
				out.put("ft_" + t, count("posts", "BuserID", mid, "TypeID", t));
			}
			out.put("bx_dsl", count("repairs", "BuserID", mid, "Bstate", "0"));
			out.put("bx_dwg", count("repairs", "BuserID", mid, "Bstate", "1", "2"));
			out.put("bx_dpj", count("repairs", "BuserID", mid, "Bstate", "3"));
			out.put("bx_dhf", count("repairs", "BuserID", mid, "Bstate", "4"));
			out.put("Market_all", count("market", "MID", mid, null));
			out.put("Market_Sale", count("market", "MID", mid, "MarketType", "0"));
			out.put("Market_Buy", count("market", "MID", mid, "MarketType", "1"));
			out.put("Lostget_all", count("lostget", "MID", mid, null));
			out.put("Lostget_Lost", count("lostget", "MID", mid, "MarketType", "0"));
			out.put("Lostget_get", count("lostget", "MID", mid, "MarketType", "1"));
			return out;
		});
		// The user's orders by BookState "1" to "4", as rows {TimeID: state, TimeName: count}.
		Backend.route("/cyfw/cyfwWcf/GetMyBookInfoCount", req -> {
			JSONArray out = new JSONArray();
			for (String s : new String[] { "1", "2", "3", "4" }) {
				out.put(new JSONObject().put("TimeID", s).put("TimeName", count("orders", "UserID", req.arg(0), "BookState", s)));
			}
			return out;
		});
		// GetMyMsgList/{mid}/{timestmp}: newest first, ten a page; "1" starts at the newest, any other
		// value gives the messages older than it.
		Backend.route("/dshwcf/DshApp/GetMyMsgList", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : Backend.where("messages", "MID", req.arg(0))) {
				if (req.arg(1).equals("1") || m.getString("timestmp").compareTo(req.arg(1)) < 0) {
					rows.add(m);
				}
			}
			rows.sort((a, b) -> b.optString("timestmp").compareTo(a.optString("timestmp")));
			return Backend.datalist(rows.subList(0, Math.min(10, rows.size())));
		});
		// GetMyMsgInfo/{ID}/{state}: the message's text; an unread message is now read.
		Backend.route("/dshwcf/DshApp/GetMyMsgInfo", req -> {
			JSONObject m = Backend.find("messages", "ID", req.arg(0));
			if (m == null) {
				return Backend.notFound();
			}
			if (!"1".equals(req.arg(1))) {
				m.put("state", "1");
			}
			return new JSONObject().put("msg", m.getString("msg"));
		});
		// sspbaseinfolist/{TypeID|all}/{page}[/{mid}]: newest first, ten a page, only the author's when
		// mid is given; answered as the WCF string that holds the list's JSON text.
		Backend.route("/sspwcf/SspService/sspbaseinfolist", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject p : Backend.table("posts")) {
				if ((req.arg(0).equals("all") || req.arg(0).equals(p.optString("TypeID")))
						&& (req.arg(2).isEmpty() || req.arg(2).equals(p.optString("BuserID")))) {
					rows.add(p);
				}
			}
			rows.sort((a, b) -> b.optString("Btime").compareTo(a.optString("Btime")));
			int page = Integer.parseInt(req.arg(1));
			return JSONObject.quote(new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10))).toString());
		});
		Backend.route("/sspwcf/SspService/getBaseModel", req -> Backend.find("posts", "InfoID", req.arg(0)));
		Backend.route("/sspwcf/SspService/getReplayList", req -> JSONObject.quote(Backend.array(Backend.where("replies", "InfoID", req.arg(0))).toString()));
		// A reply to a post: {InfoID, Bcontent, BuserID, BuserName}; "ok" once stored.
		Backend.route("/sspwcf/SspService/savebaseinfpost", req -> {
			JSONObject in = req.json();
			if (Backend.find("posts", "InfoID", in.optString("InfoID")) == null || in.optString("Bcontent").isEmpty()) {
				return JSONObject.quote("fail");
			}
			Backend.table("replies").add(new JSONObject().put("ID", Backend.newId()).put("InfoID", in.getString("InfoID"))
					.put("Bcontent", in.getString("Bcontent")).put("BuserID", in.optString("BuserID"))
					.put("BuserName", in.optString("BuserName")).put("Btime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return JSONObject.quote("ok");
		});
		// GetMarketList/{timestamp}/{findval}/{lx}/{lb}/{jg}/{mid}: the app sends the "all" values
		// (itsoftall, 全部) but for mid, which picks the owner's items.
		Backend.route("/dshwcf/DshApp/GetMarketList", req -> Backend.datalist(owned("market", req.arg(5))));
		// GetLostgetList/{timestamp}/{findval}/{lx}/{mid}
		Backend.route("/dshwcf/DshApp/GetLostgetList", req -> Backend.datalist(owned("lostget", req.arg(3))));
		// GetLostgetInfo/{ID}: a lost-and-found or a market item (the market screen reads it here too).
		Backend.route("/dshwcf/DshApp/GetLostgetInfo", req -> {
			JSONObject item = Backend.find("lostget", "ID", req.arg(0));
			if (item == null) {
				item = Backend.find("market", "ID", req.arg(0));
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if (item != null) {
				rows.add(item);
			}
			return Backend.datalist(rows).put("errcode", item == null ? "1" : "0");
		});
	}

	/** How many rows of table have field = value and whose field2 is one of values2 (any when field2 is null). */
	private static String count(String table, String field, String value, String field2, String... values2) {
		int n = 0;
		for (JSONObject r : Backend.where(table, field, value)) {
			if (field2 == null || java.util.Arrays.asList(values2).contains(r.optString(field2))) {
				n++;
			}
		}
		return String.valueOf(n);
	}

	/** Newest first; all rows for "itsoftall", else the owner's. */
	private static List<JSONObject> owned(String table, String mid) {
		List<JSONObject> rows = new ArrayList<JSONObject>(mid.equals("itsoftall") ? Backend.table(table) : Backend.where(table, "MID", mid));
		rows.sort((a, b) -> b.optString("Ptime").compareTo(a.optString("Ptime")));
		return rows;
	}
}
