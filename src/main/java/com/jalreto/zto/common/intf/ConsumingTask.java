/*
 * Wraps Android's AsyncTask so subclasses supply hooks instead of overriding it. jobPre runs first
 * on the UI thread, doJob works on the first given entity in the background, and jobDone gets the
 * outcome back on the UI thread. Exceptions from those three hooks are logged and swallowed.
 */
package com.jalreto.zto.common.intf;

import android.os.AsyncTask;

import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.util.LogUtil;

/**
 * 数据访问类线程 使用时请继承并实现抽象的方法
 */
public abstract class ConsumingTask<E extends Entity> extends AsyncTask<E, E, E> {

    private static final String TAG = "ConsumingTask";

    /**
     * 方法说明： 任务执行前只执行一次的工作
     */
    abstract protected void jobPre();

    /**
     * 方法说明： 任务执行过程中的工作
     */
    abstract protected E doJob(E obj);

    /**
     * 方法说明： 任务执行过程中 需要更新界面的工作
     */
    abstract protected void updateProgress(E obj);

    /**
     * 方法说明： 任务执行完毕后执行的工作
     */
    abstract protected void jobDone(E obj);

    /**
     * 方法说明： 任务被强制取消后执行的工作
     */
    abstract protected void doCancel();

    @Override
    protected void onPreExecute() {
        try {
            jobPre();
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }
    }

    @Override
    protected E doInBackground(E... params) {
        E entity = params[0];
        try {
            entity = doJob(params[0]);
            // A null from doJob, like an exception thrown by it, leaves the input entity as the
            // result passed on to jobDone.
            entity = (entity == null) ? params[0] : entity;
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }
        return entity;
    }

    @Override
    protected void onPostExecute(E result) {
        try {
            jobDone(result);
        } catch (Exception e) {
            LogUtil.e(TAG, e, e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(E... values) {
        updateProgress(values[0]);
    }

    public void cancel() {
        // Asks to interrupt the running thread; doCancel then runs at once on the thread that
        // called cancel().
        cancel(true);
        doCancel();
    }

}
