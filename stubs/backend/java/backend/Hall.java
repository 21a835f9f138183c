/*
 * Backend replacement (see Backend): the routes of the Hall area: the hall's modes, modules, banner
 * and news, the supervision statistics and read counts (from Mine's posts table).
 */
package backend;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class Hall {

	static void register() {
		Backend.route("/dshwcf/DshApp/GetAppmode", req -> Backend.array(Backend.table("appmode")));
		Backend.route("/dshwcf/DshApp/GetAppSubject", req -> Backend.array(Backend.table("appsubject")));
		// GetAppNav/{nav}: the modules of that navigation group.
		Backend.route("/dshwcf/DshApp/GetAppNav", req -> Backend.array(Backend.where("appnav", "Nav", req.arg(0))));
		Backend.route("/dshwcf/DshApp/GetAppPic", req -> Backend.datalist(Backend.table("apppic")));
		// GetNewsList/{timestamp}/{findval}/{TypeNo}: the news of a type, all of them when TypeNo is empty.
		Backend.route("/dshwcf/DshApp/GetNewsList", req -> {
			String type = req.arg(2);
			return Backend.datalist(type.isEmpty() ? Backend.table("news") : Backend.where("news", "TypeNo", type));
		});
		// GetNewsInfo/{ID}: the news as a page for the web view.
		Backend.route("/dshwcf/DshApp/GetNewsInfo", req -> {
			JSONObject news = Backend.find("news", "ID", req.arg(0));
			if (news == null) {
				return Backend.notFound();
			}
			String page = "<html><head><meta charset=\"utf-8\"><title>" + news.getString("Title") + "</title></head><body><h3>"
					+ news.getString("Title") + "</h3><p>" + news.getString("AddTime") + "</p><p>" + news.getString("Content")
					+ "</p></body></html>";
			return new Backend.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		});
		// Counts and shares (in %) of the supervision posts by type: 01 投诉, 03 咨询, 02 建议, 04 表扬.
		Backend.route("/sspwcf/SspService/lxtj", req -> {
			String[][] types = { { "tousu", "01" }, { "zixun", "03" }, { "jianyi", "02" }, { "biaoyang", "04" } };
			int total = Backend.table("posts").size();
			JSONObject out = new JSONObject();
			for (String[] t : types) {
				int n = Backend.where("posts", "TypeID", t[1]).size();
				out.put(t[0], String.valueOf(n));
				out.put(t[0] + "bl", total == 0 ? "0" : String.format("%.1f", n * 100.0 / total));
			}
			return out;
		});
		// saveReadcount/{InfoID}: counts one more read of the post.
		Backend.route("/sspwcf/SspService/saveReadcount", req -> {
			JSONObject post = Backend.find("posts", "InfoID", req.arg(0));
			if (post == null) {
				return "\"no\"";
			}
			synchronized (Backend.class) {
				post.put("Readcount", String.valueOf(post.optInt("Readcount", 0) + 1));
			}
			return "\"ok\"";
		});
	}
}
