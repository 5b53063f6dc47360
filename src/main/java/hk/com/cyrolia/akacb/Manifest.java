package hk.com.cyrolia.akacb;

public final class Manifest 
{
    public static final class permission 
    {
        /**
         * Permission name carries the package prefix "hk.com.cyrolia.akacb".
         */
        public static final String C2D_MESSAGE="hk.com.cyrolia.akacb.permission.C2D_MESSAGE";
    }
}
