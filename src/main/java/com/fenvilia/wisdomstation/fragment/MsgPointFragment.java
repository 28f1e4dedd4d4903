/*
 * Abstract fragment that makes each subclass implement changeMsgPonit to show or hide its message
 * dot.
 */
package com.fenvilia.wisdomstation.fragment;

/** 带消息红点的页面。 */
public abstract class MsgPointFragment extends BaseFragment {
    public abstract void changeMsgPonit(boolean isShow);
}
