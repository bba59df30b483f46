package com.elrotix.cia.constants;

public enum ViewType
{
	Favorites,
	Mayorships,
	Nearby,
	Search;

	/**
	 * For example, Nearby yields "com.elrotix.cia.constants.ViewType.Nearby". Renaming the
	 * package, class or constant changes the string.
	 */
	public String getActionString()
	{
		return ViewType.class.getName() + "." + name();
	}
}
