package unnamed;

import com.zendesk.service.ErrorResponse;

/**
 * Carries only a message: a() always returns false and q() always returns -1.
 */
public class ZendeskErrorResponse implements ErrorResponse
{
    public final String message;
    
    public ZendeskErrorResponse(final String message) {
        this.message = message;
    }
    
    public String b() {
        return this.message;
    }
    
    public boolean a() {
        return false;
    }
    
    public int q() {
        return -1;
    }
}
