// Stand-in for the Facebook SDK, a sharing and sign-in service that is not rebuilt (see widget/ShareDialog).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
