/*
 * Backend replacement (see Backend): the routes of the Platform area: the repair requests
 * (table "repairs", fields named as the repair form's SaveBaseinfo body names them; Bstate "0"
 * submitted, "1" accepted, "2" signed in, "3" repaired, "4" finished, "5" visited) and the staff
 * counts. Table "pt_staff" says what each staff MID handles: the repairs of a department (Dept_Serial =
 * the repair's AcceptDept) or the supervision posts of a project (Project_Serial, mine's "posts").
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Platform {

	static void register() {
		// newRepairlist/{state|all}/.../{page}: newest first, ten a page, answered as the WCF string
		// that holds the list's JSON text.
		Backend.route("/rspwcf/RspService/newRepairlist", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : Backend.table("repairs")) {
				if (req.arg(0).equals("all") || req.arg(0).equals(r.optString("Bstate"))) {
					rows.add(r);
				}
			}
			rows.sort((a, b) -> b.optString("Btime").compareTo(a.optString("Btime")));
			int page = Math.max(1, Integer.parseInt(req.arg(4).isEmpty() ? "1" : req.arg(4)));
			JSONArray out = new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * 10), Math.min(rows.size(), page * 10)));
			return JSONObject.quote(out.toString());
		});
		Backend.route("/rspwcf/RspService/getBaseModel", req -> Backend.find("repairs", "InfoID", req.arg(0)));
		Backend.route("/sspwcf/SspService/getNotAcceptCount", req -> count(req.arg(0), "Project_Serial", "posts", "Project_Serial", "0"));
		Backend.route("/rspwcf/RspService/getslcount/sl", req -> count(req.arg(0), "Dept_Serial", "repairs", "AcceptDept", "0"));
		Backend.route("/rspwcf/RspService/wgwccount", req -> count(req.arg(0), "Dept_Serial", "repairs", "AcceptDept", "1", "2"));
		Backend.route("/rspwcf/RspService/wxwgcount", req -> count(req.arg(0), "Dept_Serial", "repairs", "AcceptDept", "3"));
	}

	/** The rows of table that the staff member handles (his key equals their field) in one of the states, as a bare integer. */
	private static String count(String mid, String key, String table, String field, String... states) {
		int n = 0;
		for (JSONObject staff : Backend.where("pt_staff", "MID", mid)) {
			if (!staff.has(key)) {
				continue;
			}
			for (JSONObject r : Backend.where(table, field, staff.optString(key))) {
				if (Arrays.asList(states).contains(r.optString("Bstate"))) {
					n++;
				}
			}
		}
		return String.valueOf(n);
	}
}
