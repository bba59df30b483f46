package com.elrotix.cia.foursquare.model.subtypes;

/**
 * A venue category; its icon URL is prefix + size + suffix.
 */
public class Category {
	private Icon icon;

	public Icon getIcon() {
		return icon;
	}

	public static class Icon {
		private String prefix;
		private String suffix;

		public String getPrefix() {
			return prefix;
		}

		public String getSuffix() {
			return suffix;
		}
	}
}
