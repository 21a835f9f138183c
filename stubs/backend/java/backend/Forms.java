/*
 * Backend replacement (see Backend): the routes of the Forms area: the repair request form
 * (settings, areas and their addresses, repair projects, picture uploads, SaveBaseinfo into the
 * platform's repair table) and the service-supervision post form (types, projects, savewantpost
 * into the mine area's posts table), and the service guide.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Forms {

	/** The repair table (owned by Platform) and the supervision posts table (owned by Mine). */
	public static final String REPAIRS = "repairs";
	public static final String POSTS = "posts";
	/** Uploaded pictures: the path answered -> the file's bytes. */
	public static final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	static void register() {
		uploads.clear();
		Backend.route("/rspwcf/RspService/getRepairSetSys", req -> Backend.table("repair_settings").get(0));
		// areas are the rows of ParentNo "0"; the addresses of an area are the rows whose ParentNo is its Area_Serial
		Backend.route("/rspwcf/RspService/arealist", req -> Backend.array(Backend.where("repair_areas", "ParentNo", req.arg(0))));
		Backend.route("/rspwcf/RspService/projectlist", req -> Backend.array(Backend.table("repair_projects")));
		Backend.route("/sspwcf/SspService/getSSPtypeList", req -> Backend.array(Backend.table("ssp_types")));
		Backend.route("/sspwcf/SspService/projectlist", req -> Backend.array(Backend.table("ssp_projects")));
		Backend.route("/dshwcf/DshApp/GetSiteServiceList", req -> Backend.datalist(Backend.where("service_guide", "lx", req.arg(0))));
		Backend.route("/rsp/upload/upload", req -> upload(req, "/rsp"));
		Backend.route("/ssp/upload/upload", req -> upload(req, "/ssp"));
		// the repair form sends its own Btime and Bstate "0"; a new post is not accepted yet and unread
		Backend.route("/rspwcf/RspService/SaveBaseinfo", req -> save(req, REPAIRS, new JSONObject()));
		Backend.route("/sspwcf/SspService/savewantpost", req -> save(req, POSTS, new JSONObject()
				.put("Btime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).put("Bstate", "0").put("Readcount", "0")));
	}

	/** One multipart part "file1": keeps its bytes and answers the path they are kept under. */
	private static Object upload(Backend.Request req, String area) {
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		String delimiter = body.substring(0, body.indexOf("\r\n"));
		int start = body.indexOf("\r\n\r\n") + 4;
		int end = body.lastIndexOf("\r\n" + delimiter);
		int filenameAt = body.indexOf("filename=\"");
		if (!delimiter.startsWith("--") || start < 4 || end < start || filenameAt < 0 || filenameAt > start) {
			return new Backend.Response(400, "text/plain", "bad upload".getBytes());
		}
		String filename = body.substring(filenameAt + 10, body.indexOf('"', filenameAt + 10));
		String path = area + "/upload/files/" + Backend.newId() + "_" + filename;
		byte[] bytes = new byte[end - start];
		System.arraycopy(req.body, start, bytes, 0, bytes.length);
		uploads.put(path, bytes);
		return new Backend.Response(200, "text/plain; charset=utf-8", path.getBytes(StandardCharsets.UTF_8));
	}

	/** Stores the posted request or post over the defaults, with a new InfoID; answers the JSON string "ok". */
	private static Object save(Backend.Request req, String table, JSONObject row) throws Exception {
		JSONObject body = req.json();
		Iterator<String> keys = body.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			row.put(key, body.get(key));
		}
		row.put("InfoID", Backend.newId());
		synchronized (Backend.class) {
			Backend.table(table).add(row);
		}
		return "\"ok\"";
	}
}
