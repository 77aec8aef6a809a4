package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.epof.android.client.ui.navigationdrawer.NavigationItem;

/**
 * Static lists of drawer items. Each call returns a new array, so a caller may change it freely.
 */
public class NavigationService
{
	/**
	 * Get all EPost Pay Items
	 * @return items 
	 */
	public static NavigationItem[]  getPayItems()
	{
		return new NavigationItem[]{NavigationItem.EPostPayment};
	}
	
	/**
	 * Get all navigation items (currently none)
	 */
	public static NavigationItem[]  getItems()
	{
		return new NavigationItem[]{};
	}
	
}
