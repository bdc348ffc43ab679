/*
 * Wraps a billing response code with a readable message and answers which of a few codes it holds.
 */
package unnamed;

/**
 * Represents the result of an in-app billing operation.
 */
public class BillingResult {
    public int responseCode;
    public String message;

    public BillingResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // A null or blank message falls back to the code's description alone; otherwise the
        // description is appended, so "x" becomes "x (response: " plus the description plus ")".
        if (message == null || message.trim().length() == 0) {
            this.message = ResponseCodes.getDescription(responseCode);
        }
        else {
            this.message = message + " (response: " + ResponseCodes.getDescription(responseCode) + ")";
        }
    }
    
    public String getMessage() { 
    	return message; 
    }
    
    public boolean isBillingUnavailable() { 
    	return responseCode == 3;
    	
    }
    
    public boolean isUserCanceled() {
    	return (responseCode == -1005);
    }
    
    /**
     * Any code other than 0 counts as a failure, including -1005.
     */
    public boolean isFailure() { return !isSuccess(); }
    public boolean isItemAlreadyOwned() { 
    	return responseCode == 7; 
    }
    public boolean isSuccess() {     
    	return (responseCode == 0); 
    }
    @Override
    public String toString() { 
    	return "IabResult: " + getMessage(); 
    }
}
