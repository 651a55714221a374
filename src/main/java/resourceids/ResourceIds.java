/*
 * Three resource identifiers kept as compile-time int constants.
 */
package resourceids;

public final class ResourceIds {

    public static final int firstId = 2131624184;
    public static final int secondId = 2131624196;
    public static final int thirdId = 2131624197;

}
