/*
 * Holds one color resource identifier as a compile-time int constant.
 */
package resourceids;

public final class ColorResourceIds {

	public static final int colorIdFirst = 2131623940;
}
