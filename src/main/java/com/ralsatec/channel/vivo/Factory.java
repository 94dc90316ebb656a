/*
 * Gives the framework this channel's four implementations by returning the getInstance() result of
 * Sdk, User, Pay and Lifecycle. Sdk, User and Pay each create their instance on the first call and
 * return that same object afterwards.
 */
package com.ralsatec.channel.vivo;

import com.ralsatec.base.IFactoryBase;
import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.base.IPayBase;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.base.IUserBase;

public class Factory implements IFactoryBase {
    /**
     * 获得sdkbase
     *
     * @return ISdkbase
     */
    @Override
    public ISdkBase getSdk() {
        return Sdk.getInstance();
    }

    /**
     * 获得userbase
     *
     * @return IUserbase
     */
    @Override
    public IUserBase getUser() {
        return User.getInstance();
    }

    /**
     * 获得payBase
     *
     * @return IPaybase
     */
    @Override
    public IPayBase getPay() {
        return Pay.getInstance();
    }

    /**
     * 获得LifeCycleBase
     *
     * @return ILifeCycleBase
     */
    @Override
    public ILifecycleBase getLifecycle() {
        return Lifecycle.getInstance();
    }
}
