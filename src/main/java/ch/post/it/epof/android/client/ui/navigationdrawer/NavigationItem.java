/*
 * Lists the entries the navigation drawer menu can show and dispatch on.
 */
package ch.post.it.epof.android.client.ui.navigationdrawer;

public enum NavigationItem {
	SPBShipments,
	SPBExtras,
	SPBOrders,
	EPostPayment,
	DatabaseManager
}
