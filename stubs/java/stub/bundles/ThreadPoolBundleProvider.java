// Stand-in for the runtime's thread-pool bundle: runs submitted tasks on a small pool.
package stub.bundles;

import com.huawei.hae.mcloud.rt.mbus.access.CallbackEx;
import com.huawei.hae.mcloud.rt.mbus.access.CallbackResults;
import com.huawei.hae.mcloud.rt.mbus.access.IMBusAccessCallback;
import com.huawei.hae.mcloud.rt.mbus.access.IServiceProvider;
import com.huawei.hae.mcloud.rt.mbus.access.MBusAccess;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The task's result goes to the result callback as the first result. Called through the bus's
 * callService, the task's end reaches the caller's callback: success, or failure when the task
 * threw; called synchronously, the call waits for the task and throws what it threw.
 */
public class ThreadPoolBundleProvider implements IServiceProvider {
    /** The bus's codes (MBusErrorCode): success, and a failure of the invoked method. */
    private static final int SUCCESS = 0;
    private static final int FAILED = -201;
    private final ExecutorService mPool = Executors.newFixedThreadPool(2);

    @Override
    public void onAttached(MBusAccess busAccess) {
    }

    public void submitTask(final Callable<?> task, final IMBusAccessCallback callback) throws Exception {
        try {
            mPool.submit(() -> run(task, callback)).get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public void submitTaskAsync(final CallbackEx<Void> done, final Callable<?> task,
                                final IMBusAccessCallback callback) {
        mPool.submit(() -> {
            try {
                run(task, callback);
                done.callResult(SUCCESS, null);
            } catch (Exception e) {
                done.callResult(FAILED, null);
            }
        });
    }

    private static Void run(Callable<?> task, IMBusAccessCallback callback) throws Exception {
        Object result = task.call();
        if (callback != null) {
            callback.onResult(new CallbackResults(result));
        }
        return null;
    }
}
