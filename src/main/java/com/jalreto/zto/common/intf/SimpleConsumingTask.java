package com.jalreto.zto.common.intf;

import com.jalreto.zto.common.Entity.Entity;

/**
 * 普通的线程 请继承并实现抽象的方法
 */
public abstract class SimpleConsumingTask<E extends Entity> extends ConsumingTask<E> {

    /**
     * 重载方法：任务执行前只执行一次的工作
     */
    @Override
    protected void jobPre() {

    }

    /**
     * 重载方法：任务执行过程中 需要更新界面的工作
     */
    @Override
    protected void updateProgress(E obj) {

    }

    /**
     * 重载方法：任务被强制取消后执行的工作
     */
    @Override
    protected void doCancel() {

    }

}
