/*
 * Holds two image resource identifiers as compile-time int constants.
 */
package resourceids;

public final class ImageResourceIds {

	public static final int imageIdFirst = 2131231026;

	public static final int imageIdSecond = 2131231027;
}
