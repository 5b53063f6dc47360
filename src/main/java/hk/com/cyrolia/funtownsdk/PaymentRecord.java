package hk.com.cyrolia.funtownsdk;

import java.util.Objects;

/**
 * One reported purchase, queued in the preferences until the server has verified it. Records with
 * the same fields are equal, so a verified one can be found again in a freshly read queue.
 */
class PaymentRecord {
    final String orderID;
    final String payload;
    final String signature;
    final String sku;
    final String cyroliaID;
    final String inGameID;
    final String gameServer;

    PaymentRecord(String orderID, String payload, String signature, String sku, String cyroliaID, String inGameID, String gameServer) {
        this.orderID = orderID;
        this.payload = payload;
        this.signature = signature;
        this.sku = sku;
        this.cyroliaID = cyroliaID;
        this.inGameID = inGameID;
        this.gameServer = gameServer;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PaymentRecord)) {
            return false;
        }
        PaymentRecord r = (PaymentRecord) o;
        return Objects.equals(orderID, r.orderID) && Objects.equals(payload, r.payload)
                && Objects.equals(signature, r.signature) && Objects.equals(sku, r.sku)
                && Objects.equals(cyroliaID, r.cyroliaID) && Objects.equals(inGameID, r.inGameID)
                && Objects.equals(gameServer, r.gameServer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderID, payload, signature, sku, cyroliaID, inGameID, gameServer);
    }
}
