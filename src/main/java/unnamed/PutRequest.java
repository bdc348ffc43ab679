package unnamed;

/**
 * A request sent with the {@link HttpMethod#PUT} method.
 */
public class PutRequest extends BaseRequest {

    public PutRequest(String url, String baseUrl, RequestFactory factory, String payload) {
        super(url, baseUrl, factory, HttpMethod.PUT, payload);
    }

}
