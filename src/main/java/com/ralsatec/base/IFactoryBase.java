/*
 * Declares the four services a channel adapter hands to the core: SDK, account, payment and
 * lifecycle.
 */
package com.ralsatec.base;

/**
 * A channel adapter's entry: the core loads the class named in its configuration and reaches the
 * channel through these four.
 */
public interface IFactoryBase {
    ISdkBase getSdk();

    IUserBase getUser();

    IPayBase getPay();

    ILifecycleBase getLifecycle();
}
