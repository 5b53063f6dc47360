package hk.com.cyrolia.funtownsdk;

/**
 * The checksums sent with the API's requests: digests of the values they go with.
 */
class ApiCheckSum {

    static String getAPICheckSum(String gameType, String userID, String passwd, String uid, String accessToken, String gameData, long timestamp) {
        return ApiCrypt.getSHA256(gameType + userID + passwd + uid + accessToken + gameData + ApiCrypt.getMD5(Long.toString(timestamp)));
    }

    static String getCSEnquiryCheckSum(String uid, String server, String platform, String version, long timestamp) {
        return ApiCrypt.getMD5(uid + server + platform + version + Long.toString(timestamp));
    }
}
