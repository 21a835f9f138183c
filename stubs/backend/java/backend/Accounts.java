/*
 * Backend replacement (see Backend): start-up picture, app settings, login and profiles.
 */
package backend;

import org.json.JSONObject;

public class Accounts {

	static void register() {
		// The splash picture: "0" when the app already holds the newest one (or none is set).
		Backend.route("/dshwcf/DshApp/GetWapPic", req -> {
			JSONObject pic = Backend.table("wappic").isEmpty() ? null : Backend.table("wappic").get(0);
			JSONObject out = new JSONObject().put("errcode", "0");
			if (pic == null || pic.getString("pictime").equals(req.arg(0))) {
				return out.put("picurl", "0");
			}
			return out.put("picurl", pic.getString("picurl")).put("pictime", pic.getString("pictime"));
		});
		Backend.route("/dshwcf/DshApp/GetAppSys", req -> Backend.table("appsys").get(0));
		// login/{account}/{password}: the user's fields, or MID "0" when they do not match.
		Backend.route("/pc/loginwcf/login", req -> {
			JSONObject user = Backend.find("users", "ManageID", req.arg(0));
			if (user == null || !user.getString("Password").equals(req.arg(1))) {
				return new JSONObject().put("MID", "0");
			}
			JSONObject out = new JSONObject();
			for (String key : new String[] { "MID", "ManageID", "UserName", "UserType", "Nickname", "Sex", "Signature", "SystemID" }) {
				out.put(key, user.optString(key));
			}
			return out;
		});
		Backend.route("/rspwcf/RspService/myinfo", req -> {
			JSONObject user = Backend.find("users", "MID", req.arg(0));
			if (user == null) {
				return new JSONObject();
			}
			return new JSONObject().put("Mobile", user.optString("Mobile")).put("Address", user.optString("Address"));
		});
	}
}
