/*
 * Backend replacement (see Backend): the routes of the Mine area.
 */
package backend;

public class Mine {

	static void register() {
	}
}
