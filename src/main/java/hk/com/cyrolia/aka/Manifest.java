package hk.com.cyrolia.aka;

/**
 * Holds custom permission names under the package hk.com.cyrolia.aka.
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission to receive remote notifications from the provider.
     */
    public static final String C2D_MESSAGE = "hk.com.cyrolia.aka.permission.C2D_MESSAGE";
  }
}
