package unnamed;

import com.zendesk.service.ErrorResponse;

/**
 * Carries only a message: isNetworkError() always returns false and getStatus() always returns -1.
 */
public class ZendeskErrorResponse implements ErrorResponse
{
    public final String message;
    
    public ZendeskErrorResponse(final String message) {
        this.message = message;
    }
    
    public String getReason() {
        return this.message;
    }
    
    public boolean isNetworkError() {
        return false;
    }
    
    public int getStatus() {
        return -1;
    }
}
