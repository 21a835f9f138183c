/*
 * Backend replacement (see Backend): the pictures that the seeded data names, each kind answered with
 * its placeholder file in data/pictures (a plain solid shape, told apart by colour): the splash picture,
 * the banner, the module icons and the dishes' pictures at their URLs' paths, the restaurants' pictures
 * through LinkImg.ashx and the users' avatars. A picture that no row names answers 404; uploads are
 * answered where they are kept.
 */
package backend;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

public class Pictures {

	/** The tables and fields that hold whole picture URLs, and the placeholder each kind is answered with. */
	private static final String[][] URLS = { { "wappic", "picurl", "splash.png" }, { "apppic", "PicURL", "banner.png" },
			{ "appsubject", "AppIcon", "icon.png" }, { "appnav", "AppIcon", "icon.png" }, { "dishes", "CpPic", "dish.png" } };

	static void register() {
		Backend.route("/pic", req -> {
			synchronized (Backend.class) {
				for (String[] u : URLS) {
					for (JSONObject row : Backend.table(u[0])) {
						if (row.optString(u[1]).replaceFirst("^https?://[^/]*", "").equals(req.path)) {
							return file(u[2]);
						}
					}
				}
			}
			return Backend.notFound();
		});
		// LinkImg.ashx?id=<_ctpic>, the app puts a "/" before it in some places
		Backend.route("/cyfw/LinkImg.ashx", req -> Backend.find("restaurants", "_ctpic",
				String.valueOf(req.query.get("id")).replaceFirst("^/", "")) == null ? Backend.notFound() : file("restaurant.png"));
		// UserAvatar/<MID>_big.jpg
		Backend.route("/pc/UserAvatar", req -> req.arg(0).endsWith("_big.jpg")
				&& Backend.find("users", "MID", req.arg(0).replace("_big.jpg", "")) != null ? file("avatar.png") : Backend.notFound());
	}

	private static Backend.Response file(String name) throws Exception {
		File f = new File(System.getProperty("backend.data", "stubs/backend/data"), "pictures/" + name);
		return new Backend.Response(200, "image/png", Files.readAllBytes(f.toPath()));
	}
}
