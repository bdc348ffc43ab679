/*
 * Immutable logging configuration: the constructor copies each field of a Builder through its
 * static accessors. build first runs applyDefaults, which fills every component left null with one
 * made by ComponentFactory. The tag defaults to "X-LOG", while the flags stay false and stackDepth
 * 0 unless the builder's public fields are set directly.
 */
package unnamed;

public class LogConfig {
   public final String tag;
   public final boolean verbose;
   public final boolean showThread;
   public final int stackDepth;
   public final boolean showTimestamp;
   public final LogTrimmer trimmer;
   public final LogFlusher flusher;
   public final LogPolicy policy;
   public final ThreadTask formatter;
   public final LogPrinter printer;
   public final LogSink sink;

   /**
    * Calling this constructor directly skips applyDefaults, so component fields may be null.
    */
   public LogConfig(LogConfig.Builder builder) {
      this.tag = LogConfig.Builder.getTag(builder);
      this.verbose = LogConfig.Builder.isVerbose(builder);
      this.showThread = LogConfig.Builder.isShowThread(builder);
      this.stackDepth = LogConfig.Builder.getStackDepth(builder);
      this.showTimestamp = LogConfig.Builder.isShowTimestamp(builder);
      this.trimmer = LogConfig.Builder.getTrimmer(builder);
      this.flusher = LogConfig.Builder.getFlusher(builder);
      this.policy = LogConfig.Builder.getPolicy(builder);
      this.formatter = LogConfig.Builder.getFormatter(builder);
      this.printer = LogConfig.Builder.getPrinter(builder);
      this.sink = LogConfig.Builder.getSink(builder);
   }

   public static class Builder {
      /**
       * Used as the tag unless setTag or a direct field write changes it.
       */
      public String tag = "X-LOG";
      public boolean verbose;
      public boolean showThread;
      public int stackDepth;
      public boolean showTimestamp;
      public LogTrimmer trimmer;
      public LogFlusher flusher;
      public LogPolicy policy;
      public ThreadTask formatter;
      public LogPrinter printer;
      public LogSink sink;

      public static String getTag(LogConfig.Builder builder) {
         return builder.tag;
      }

      public static boolean isVerbose(LogConfig.Builder builder) {
         return builder.verbose;
      }

      public static LogSink getSink(LogConfig.Builder builder) {
         return builder.sink;
      }

      public static boolean isShowThread(LogConfig.Builder builder) {
         return builder.showThread;
      }

      public static int getStackDepth(LogConfig.Builder builder) {
         return builder.stackDepth;
      }

      public static boolean isShowTimestamp(LogConfig.Builder builder) {
         return builder.showTimestamp;
      }

      public static LogTrimmer getTrimmer(LogConfig.Builder builder) {
         return builder.trimmer;
      }

      public static LogFlusher getFlusher(LogConfig.Builder builder) {
         return builder.flusher;
      }

      public static LogPolicy getPolicy(LogConfig.Builder builder) {
         return builder.policy;
      }

      public static ThreadTask getFormatter(LogConfig.Builder builder) {
         return builder.formatter;
      }

      public static LogPrinter getPrinter(LogConfig.Builder builder) {
         return builder.printer;
      }

      /**
       * The only fluent setter; other settings are written to the public fields.
       */
      public LogConfig.Builder setTag(String tag) {
         this.tag = tag;
         return this;
      }

      // Fills every component that was not set with its default
      public final void applyDefaults() {
         // Each check replaces only a null, so components assigned beforehand are kept.
         if(this.trimmer == null) {
            this.trimmer = ComponentFactory.createTaskQueue();
         }

         if(this.flusher == null) {
            this.flusher = ComponentFactory.createTracker();
         }

         if(this.policy == null) {
            this.policy = ComponentFactory.createHasher();
         }

         if(this.formatter == null) {
            this.formatter = ComponentFactory.createSerializer();
         }

         if(this.printer == null) {
            this.printer = ComponentFactory.createCodec();
         }

         if(this.sink == null) {
            this.sink = ComponentFactory.createStorage();
         }

      }

      public LogConfig build() {
         // This changes the builder itself, so the filled-in defaults remain on it after build.
         this.applyDefaults();
         return new LogConfig(this);
      }
   }
}
