/*
 * Declares an empty final class with no fields or methods.
 */
package norteren.android.js;

public final /* synthetic */ class CK$$ExternalSyntheticApiModelOutline0 {
}
