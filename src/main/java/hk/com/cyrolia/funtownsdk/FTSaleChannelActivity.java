package hk.com.cyrolia.funtownsdk;

/**
 * Sale-channel page: the customer-enquiry page's header and WebView, loading the payment gateway.
 */
public class FTSaleChannelActivity extends FTCSEnquiryActivity {

	@Override
	String getPageTitle() {
		return "賣場";
	}

	@Override
	String getPageUrl() {
		return CyroliaSDK.sharedInstance().getPaymentGatewayUrl();
	}
}
