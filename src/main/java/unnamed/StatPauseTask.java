/*
 * Runnable that calls WorkerRunner.pause with the context, a page name derived from that same
 * context, and the config. When the context is null it logs an error and does nothing.
 */
package unnamed;

import android.content.Context;

/**
 * 打点服务暂停的异步任务
 */
public final class StatPauseTask implements Runnable {

    public final Context context;

    public final StatConfig config;

    public StatPauseTask(Context context,StatConfig config){
        this.context = context;
        this.config = config;
    }

    @Override
    public final void run() {
        if(this.context == null){
            WorkerRunner.getLogger().error("The Context of StatService.onPause() can not be null!");
            return;
        }
        WorkerRunner.pause(this.context, DebugLogger.getPageName(this.context),config);
    }
}
