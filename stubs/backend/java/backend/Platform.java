/*
 * Backend replacement (see Backend): the routes of the Platform area.
 */
package backend;

public class Platform {

	static void register() {
	}
}
