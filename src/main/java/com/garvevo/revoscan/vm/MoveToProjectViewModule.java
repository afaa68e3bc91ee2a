/*
 * A view module with no members of its own; all of its behavior comes from BaseViewModule.
 */
package com.garvevo.revoscan.vm;

import com.garvevo.common.base.viewmodule.BaseViewModule;

public final class MoveToProjectViewModule extends BaseViewModule {

}// end of class
