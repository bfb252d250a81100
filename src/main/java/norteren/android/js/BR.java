/*
 * Declares one static int constant, _all, with the value zero.
 */
package norteren.android.js;

public class BR {

  public static final int _all = 0;

}
