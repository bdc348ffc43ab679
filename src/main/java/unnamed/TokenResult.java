/*
 * Value holding an access token, its expiration timestamp and a status, exposed through
 * ServiceResult's generic getters. getMessage returns the token and getTimeoutMillis returns the
 * expiration. equals accepts any ServiceResult and compares those three getters, while hashCode
 * mixes the same three values. The nested Builder collects the fields through the same setter
 * names, and build requires the timestamp.
 */
package unnamed;

public final class TokenResult extends ServiceResult
{

    public final String token;
    public final long tokenExpirationTimestamp;

    public final ServiceResult.Status2 responseCode;

    public TokenResult(String token, long tokenExpirationTimestamp, ServiceResult.Status2 status)
    {
        this.token = token;
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        responseCode = status;
    }

    @Override
    public ServiceResult.Status2 getStatus()
    {
        return responseCode;
    }

    @Override
    public String getMessage()
    {
        return token;
    }

    @Override
    public long getTimeoutMillis()
    {
        return tokenExpirationTimestamp;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean flag = true;
        if (obj != this)
        {
            if (obj instanceof ServiceResult)
            {
                obj = (ServiceResult)obj;
                // Comparisons with null in mind: a null token matches only a null message, and the
                // same rule holds for the status.
                if (token == null ? ((ServiceResult) (obj)).getMessage() != null : !token.equals(((ServiceResult) (obj)).getMessage()))
                {
                    return false;
                }
                if (tokenExpirationTimestamp != ((ServiceResult) (obj)).getTimeoutMillis())
                {
                    return false;
                }
                if (responseCode == null ? ((ServiceResult) (obj)).getStatus() != null : !responseCode.equals(((ServiceResult) (obj)).getStatus()))
                {
                    return false;
                }
            } else
            {
                return false;
            }
        }
        return flag;
    }

    @Override
    public int hashCode()
    {
        int i;
        if (token == null)
        {
            i = 0;
        } else
        {
            i = token.hashCode();
        }
        // Folds the long into an int by xoring its high and low halves, for example 0x100000002
        // gives 3.
        int j = (int)(tokenExpirationTimestamp ^ tokenExpirationTimestamp >>> 32);
        int k;
        if (responseCode == null)
        {
            k = 0;
        } else
        {
            k = responseCode.hashCode();
        }
        // The token hash is xored with the constant and multiplied by it, then xored with the
        // timestamp hash, multiplied again and xored with the status hash.
        return (j ^ (i ^ 0xf4243) * 0xf4243) * 0xf4243 ^ k;
    }

    @Override
    public String toString()
    {
        return (new StringBuilder("TokenResult{token=")).append(token).append(", tokenExpirationTimestamp=").append(tokenExpirationTimestamp).append(", responseCode=").append(responseCode).append("}").toString();
    }

    public static final class Builder extends ServiceResult.Builder
    {

        public String token;
        /**
         * Boxed so that an unset timestamp stays null and build can detect it.
         */
        public Long tokenExpirationTimestamp;
        public ServiceResult.Status2 responseCode;

        @Override
        public ServiceResult.Builder setMessage(String message)
        {
            token = message;
            return this;
        }

        @Override
        public ServiceResult.Builder setTimeoutMillis(long millis)
        {
            tokenExpirationTimestamp = millis;
            return this;
        }

        @Override
        public ServiceResult.Builder setStatus(ServiceResult.Status2 status)
        {
            responseCode = status;
            return this;
        }

        @Override
        public ServiceResult build()
        {
            String s = "";
            // Only the timestamp is required, while the token and status may stay null. Without
            // setTimeoutMillis, build throws "Missing required properties:
            // tokenExpirationTimestamp".
            if (tokenExpirationTimestamp == null)
            {
                s = (new StringBuilder()).append("").append(" tokenExpirationTimestamp").toString();
            }
            if (!s.isEmpty())
            {
                throw new IllegalStateException((new StringBuilder("Missing required properties:")).append(s).toString());
            }
            else
            {
                return new TokenResult(token, tokenExpirationTimestamp.longValue(), responseCode);
            }
        }
    }

}
