/*
 * Backend replacement (see Backend): the routes of the Ordering area.
 */
package backend;

public class Ordering {

	static void register() {
	}
}
