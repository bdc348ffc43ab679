/*
 * Immutable value type holding the content of a log body, with a Builder that requires content
 * before it creates one.
 */
package unnamed;

public final class LogMessage extends ReportModel.Event.Body.Log {
    public final String content;

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Equality compares content against any Log implementation, not only this class.
        if (obj instanceof ReportModel.Event.Body.Log) {
            return this.content.equals(((ReportModel.Event.Body.Log) obj).getContent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Empty content, whose String hash is 0, hashes to 1000003.
        return this.content.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "Log{content=" + this.content + "}";
    }

    public LogMessage(String str) {
        this.content = str;
    }

    public static final class Builder extends ReportModel.Event.Body.Log.Builder {
        public String content;

        @Override
        public ReportModel.Event.Body.Log.Builder setContent(String str) {
            if (str != null) {
                this.content = str;
                return this;
            }
            throw new NullPointerException("Null content");
        }

        @Override
        public ReportModel.Event.Body.Log build() {
            // The names of unset properties are collected with a leading space, so a builder
            // without content throws "Missing required properties: content". Because setContent
            // already rejects null, only content that was never set reaches this error.
            String str2 = "";
            if (this.content == null) {
                str2 = str2 + " content";
            }
            if (str2.isEmpty()) {
                return new LogMessage(this.content);
            }
            throw new IllegalStateException("Missing required properties:" + str2);
        }
    }
}
