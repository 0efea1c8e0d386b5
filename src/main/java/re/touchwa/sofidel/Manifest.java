/*
 * Exposes two custom permission names as string constants, each prefixed with the application's
 * package identifier.
 */
package re.touchwa.sofidel;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "re.touchwa.eventUpUnilever.permission.MAPS_RECEIVE";
    public static final String C2D_MESSAGE = "re.touchwa.eventUpUnilever.permission.C2D_MESSAGE";
  }
}
