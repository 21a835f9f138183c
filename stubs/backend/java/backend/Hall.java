/*
 * Backend replacement (see Backend): the routes of the Hall area.
 */
package backend;

public class Hall {

	static void register() {
	}
}
