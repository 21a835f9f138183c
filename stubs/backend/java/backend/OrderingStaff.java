/*
 * Backend replacement (see Backend): the routes of the OrderingStaff area.
 */
package backend;

public class OrderingStaff {

	static void register() {
	}
}
