/*
 * Backend replacement (see Backend): the routes of the Forms area.
 */
package backend;

public class Forms {

	static void register() {
	}
}
