package com.jalreto.zto.common.intf;

import com.jalreto.zto.common.Entity.Entity;

/**
 * 更新界面使用的线程 使用时请继承父类ConsumingTask
 */
public abstract class UIConsumingTask<E extends Entity> extends ConsumingTask<E> {

}
