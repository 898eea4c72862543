/*
 * Holds four layout resource identifiers as compile-time constants that callers inline when
 * compiled.
 */
package resourceids;

public final class LayoutResourceIds {

	public static final int layoutIdFirst = 2131493008;

	public static final int layoutIdSecond = 2131493009;

	public static final int layoutIdThird = 2131493010;

	public static final int layoutIdFourth = 2131493014;
}
