package com.midadex.soleng.urlformatter.basic.bindings;

import com.midadex.soleng.urlformatter.basic.BasicQueryBuilder;

/**
 * The parameter bindings a {@link BasicQueryBuilder} starts with: one of each binding.
 */
public class DefaultBindings {

    /**
     * Each binding is built once, when the class loads, and the same instances are shared by every
     * user of the array.
     */
    public static final BasicQueryBuilder.ParamBinding[] DEFAULT_BINDINGSS = {
        new N(), new A(), new Af(), new An(), new Ar(), new Au(), new D(), new Df(), new Di(),
        new Dk(), new Dn(), new Do(), new Dp(), new Dr(), new Drs(), new Dx()
    };
}
